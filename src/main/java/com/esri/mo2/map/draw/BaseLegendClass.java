package com.esri.mo2.map.draw;

import java.text.Collator;

/**
 * Holds legend class information such as symbol, value, and label.
 * 
 */

public class BaseLegendClass implements LegendClass
{
    private Symbol symbol;
    private String label;
  /**
  * The value assigned to this LegendClass.
  */
    protected Object _value;
    private boolean exactMethod = true;


	/**
	 * Leaves symbol and label null until the setters are called.
	 */
	public BaseLegendClass()
	{
		super();
	}
  /**
  * Create a legend class with given symbol and value. The label will be the same as the value.
  * @param symbol Symbol that describes this legend class.
  * @param value Value that is assigned to this legend class.
  * @exception IllegalArgumentException.
  */
	public BaseLegendClass(Symbol symbol, Object value)
	{
		this(symbol, value, null);
    }
  /**
  * Create a legend class with given symbol, value, and label.
  * @param symbol Symbol that describes this legend class.
  * @param value Value that is assigned to this legend class.
  * @param label Label used by the legend to describe this legend class.
  * @exception IllegalArgumentException.
  */
	public BaseLegendClass(Symbol symbol, Object value, String label)
	{
		if(symbol==null)
			throw new IllegalArgumentException();

		// A null label defaults to the value's text, or to the empty string when the value is null
		// too, because setLabel rejects null.
		if(label == null)
			label = value == null ? "" : value.toString();

		setLabel(label);
		this.symbol = symbol;
		_value = value;
		exactMethod = true;
	}
  /**
  * Return a clone of this instance of BaseLegendClass
  * @return Object
  */
	public Object clone()
	{

		BaseLegendClass bLC = null;
		try{
			bLC = (BaseLegendClass) super.clone();
			// The symbol is cloned so the copy can be restyled without changing this class's
			// symbol; label and value are the same references in both.
			Symbol clonedSymbol = (Symbol) symbol.clone();
			if(clonedSymbol == null)
				throw new IllegalArgumentException();
			bLC.setSymbol(clonedSymbol);
			bLC.setLabel(label);
			bLC.setValue(_value);
			bLC.setExactMethod(exactMethod);
		}
		catch (CloneNotSupportedException e){}

		return bLC;
	}
  /**
  * Return the value of this legend class.
  * @return Object
  */
	public Object getValue()
	{
		return _value;
	  }
  /**
  * Set the value of this legend class.
  */
	public void setValue(Object value)
	{
		_value = value;
	  }
  /**
  * Return the symbol used by this legend class.
  * @return com.esri.mo2.map.draw.Symbol
  */
    public Symbol getSymbol()
	{
		return symbol;
    }
  /**
  * Return the label used by this legend class.
  * @return String
  */
	public String getLabel()
	{
		return label;
	  }
  /**
  * Set the label used by this legend class.
  */
	public void setLabel(String label)
	{
		if(label == null)
			throw new IllegalArgumentException();
		this.label = label;
	}
  /**
  * Compare an object with this legend class. A given legend class must be an instance of BaseLegendClass.
  * @param obj Object
  * @return int
  */
	public int compareTo(Object obj)
	{
		if(!(obj instanceof BaseLegendClass))
			throw new ClassCastException();

		BaseLegendClass bLC = (BaseLegendClass) obj;

		//The value objects in all supported LegendClass implementations must be Objects using
		//String or Number representations - if they use anything else, don't make them Comparable
		Object o1 = this.getValue();
		Object o2 = bLC.getValue();
		// A null value sorts before any non-null value; two nulls are equal.
		if(o1 == null){
			return (o2 == null ? 0 : -1);
		}

		if(o2 == null)return 1;

		String str1 = null;
		String str2 = null;
		try{
			if(o1 instanceof Range){
				str1 = ((Range) o1).getLower().toString(); //Sort on lower only -- does this make sense?
				// With BaseSymbol.flowFlag set, the range's full toString text replaces its lower
				// bound as the sort key.
				if(BaseSymbol.flowFlag)
					str1 = o1.toString();
			}
			else
				str1 = o1.toString();

			if(o2 instanceof Range){
				str2 = ((Range) o2).getLower().toString(); //Sort on lower only -- does this make sense?
				if(BaseSymbol.flowFlag)
					str2 = o2.toString();
			}
			else
				str2 = o2.toString();
		}
		catch(Exception e)
		{
			throw new ClassCastException();
		}

		// Both strings must parse as numbers for a numeric order, so "9" sorts before "10"; if
		// either fails, the locale Collator compares the text instead, where "10" would come
		// first.
		try{
			 Double d1 = new Double(str1);
			 Double d2 = new Double(str2);
			 return d1.compareTo(d2);
		}
		catch(Exception e){}

		return Collator.getInstance().compare(str1, str2);
	}
  /**
  * Set if this legend class uses the exact method when painting.
  * @param b boolean
  */
    public void setExactMethod(boolean b)
	{
		exactMethod = b;
	}
  /**
  * Return if this legend class uses the exact method when painting.
  * @return boolean
  */
	public boolean getExactMethod()
	{
		return exactMethod;
    }
	/**
	 * Set the Symbol
	 */
	public void setSymbol(Symbol symbol){
		this.symbol = symbol;
	}
}
