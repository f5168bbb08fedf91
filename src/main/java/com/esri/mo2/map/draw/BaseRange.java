package com.esri.mo2.map.draw;

/**
 * This base class provides simple implementations of two of the methods of the {@link Range}
 * interface: <code>isInRange</code> and <code>toString</code>. It can be used to compare comparable
 * objects
 * within a range. It can include or exclude the upper and lower comparisons. Either end of
 * the range can be open. Extend this class to do other types of comparisons such as to compare strings..
 * 
 */
public class BaseRange implements Range
{
    private Comparable upper;
    private Comparable lower;
    private String equality = "lower";

  /**
  * Construct a range from the upper and lower values of the range.
  */
	public BaseRange(Comparable lower, Comparable upper)
	{
		setLower(lower);
		setUpper(upper);
	}
  /**
  * Construct a range from the upper and lower values of the range and a string which
  * can be "all", "upper", "lower", or "none" to indicate which ends of the range to include.
  */
	public BaseRange(Comparable lower, Comparable upper, String equality)
	{
		setLower(lower);
		setUpper(upper);
		setEquality(equality);
	}
  /**
  * Return a clone of this instance of BaseRange.
  * @return Object
  */
	public Object clone(){

		Object clonedObj = null;
		try{
			// Shallow copy: the clone shares the bound objects.
			clonedObj = super.clone();
		}
		catch(CloneNotSupportedException e){
			throw new UnsupportedOperationException();
		}
		return clonedObj;
	}
  /**
  * The upper value of the range.
  * @return Comparable
  */
	public Comparable getUpper()
	{
		return upper;
	}
  /**
  * The upper value of the range.
  */
	public void setUpper(Comparable upper)
	{
		if(upper == null)
			throw new IllegalArgumentException();

		// Both bounds must be the same class. The check only runs once the other bound is set, so
		// the constructor can set lower first.
		if(lower != null && !lower.getClass().equals(upper.getClass()))
			throw new ClassCastException();

		this.upper = upper;
	}
  /**
  * The lower value of the range.
  * @return Comparable
  */
	public Comparable getLower()
	{
		return lower;
	}
  /**
  * The lower value of the range.
  */
	public void setLower(Comparable lower)
	{
		if(lower == null)
			throw new IllegalArgumentException();

		if(upper != null && !upper.getClass().equals(lower.getClass()))
			throw new ClassCastException();

		this.lower = lower;
	}
  /**
  * The equality conditions run by this range.
  * @return String
  */
	public String getEquality()
	{
		return equality;
	}
  /**
  * The equality conditions for this range.
  */
	public void setEquality(String equality)
	{
		// Matching ignores case, and any unrecognised string becomes "lower"; a null argument
		// throws from equalsIgnoreCase.
		if(equality.equalsIgnoreCase("all")){
			this.equality = "all";
			if(!BaseSymbol.flowFlag)
				return;
		}
		if(equality.equalsIgnoreCase("upper")){
			this.equality = "upper";
			if(!BaseSymbol.flowFlag)
				return;
		}
		if(equality.equalsIgnoreCase("none")){
			this.equality = "none";
			if(!BaseSymbol.flowFlag)
				return;
		}
		this.equality = "lower";
	}
  /**
  * Is the given <code>Comparable</code> of the same class as the upper and lower limit and is
  * it between the limits?
  * <p>The equality between either or both ends of the range is tested depending on the
  * equality code given in the constructor. This code can be "all", "upper", "lower", or "none".
  */
	public boolean isInRange(Comparable element)
	{
		return 0 == this.compareTo(element);
	}
  /**
  * Compare the given <code>Comparable</code> with upper and lower limits.
  * Returns 0 if it is the same class as either limit and is betwen them.
  * Returns -1 if it is the same class as either limit and is below the lower limit.
  * Returns 1 if it is the same class as either limit and is above the upper limit.
  * <p>An <code>IllegalArgumentException</code> is thrown if it is null.
  */
	public int compareTo(Comparable element)
	{
		if(element == null)throw new IllegalArgumentException();

		int compareLower = lower.compareTo(element);
		int compareUpper = element.compareTo(upper);

		// equality is compared with ==, which works because setEquality and the field initialiser
		// only ever store these literals. For the range 10 - 20: "lower" gives 10 -> 0, 20 -> 1;
		// "upper" gives 10 -> -1, 20 -> 0; "all" gives 0 for both; "none" gives a nonzero result
		// for both.
		if(equality == "all"){
        	if(compareLower > 0){
				return -1;
			}
			if(compareUpper <= 0)
				return 0;
			else
				return 1;
		}

		if(equality == "upper"){
        	if(compareLower >= 0){
				return -1;
			}
			if(compareUpper <= 0)
				return 0;
			else
				return 1;
		}

		if(equality == "none"){
        	if(compareLower >= 0){
			  	return -1;
			}
			if(compareUpper < 0)
				return 0;
			else
				return 1;
		}

		//default is "lower"
      	if(compareLower > 0){
		  return -1;
		}
		if(compareUpper >= 0)
			return 1;
		else
			return 0;
	}
  /**
  * Return a string describing the range.
  * @return String
  */
	public String toString()
	{
		return new String(lower.toString() + " - " + upper.toString());
	}
	public Comparable getSample(){
		if(getLower() instanceof Number){
			try{
				return midpoint();
			}catch(Exception nfe){}
		}
		return representative();
	}

	private Comparable midpoint() throws Exception{
		Number lowerNumber = (Number)getLower();
		Number upperNumber = (Number)getUpper();

		// Integral types truncate the mean: Integer bounds 3 and 8 give 5.5, returned as 5; Double
		// bounds return 5.5.
		double value = .5*(lowerNumber.doubleValue() + upperNumber.doubleValue());

		if(lowerNumber instanceof Double)
			return new Double(value);
		if(lowerNumber instanceof Float)
			return new Float(value);
		long lValue = (long)value;
		if(lowerNumber instanceof Long)
			return new Long(lValue);
		if(lowerNumber instanceof Integer)
			return new Integer((int) lValue);
		if(lowerNumber instanceof Short)
			return new Short((short) lValue);
		return new Byte((byte) lValue);
	}
	/**
	 * Returns the bound the range includes: upper for "upper", lower for "all" and "lower", and
	 * null for "none", where neither end is included.
	 */
	private Comparable representative(){
		Comparable returnValue = null;
		if(equality == "upper")
			returnValue = getUpper();
		else if(equality == "none")
			returnValue = null;
		else
			returnValue = getLower();
		return returnValue;
	}
}
