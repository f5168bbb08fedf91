/*
 * Keeps an ordered list of name/value properties in two parallel ArrayLists: position i in names
 * and position i in values form one pair, and every add, remove and set changes both lists
 * together. Names may repeat. Lookups by name act on the first match, while findAllProperties,
 * findAllValues and overrideProperties walk every match. matchingIndices fills a MatchIterator for
 * the merge in overrideProperties, and findAllProperties returns a PropertyIterator that removes
 * pairs back through this object. Empty results come back as null rather than as empty arrays.
 */
package com.esri.mo2.data.gcd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class BasePropertySequence implements PropertySequence, Cloneable
{
	//Data members
	private ArrayList names=null;
	private ArrayList values=null;

	//Constructors
	public BasePropertySequence()
	{
		names=new ArrayList();
		values=new ArrayList();
	}//end constructor

	public BasePropertySequence(String[] paramNames, Object[] paramValues)
	{
		// paramValues must be at least as long as paramNames or the loop throws
		// ArrayIndexOutOfBoundsException; any extra values are ignored.
		names=new ArrayList(paramNames.length);
		values=new ArrayList(paramNames.length);

		for(int i=0; i<paramNames.length;i++)
		{
			names.add(i,paramNames[i]);
			values.add(i,paramValues[i]);
		}

	}//end constructor

	//Implementation
  public Object clone()
  {
     BasePropertySequence rc=null;
     try
     {
         rc=(BasePropertySequence) super.clone();
     }
     catch(CloneNotSupportedException e)
     {
        e.printStackTrace();
     }
     //Clone instance members
     rc.names=(ArrayList) names.clone();
     rc.values=(ArrayList) values.clone();
     
     return rc;
  }//end clone

	public final void clear()
	{
		names.clear();values.clear();
	}//end clear

	public final int getCount()
	{
		return names.size();
	}

	public final String[] getNames()
	{
		// An empty sequence gives null here, and overrideProperties and findAllProperties test for
		// that null.
		if(names.size()==0) return null;

		String[] rc=new String[names.size()];
		return (String[]) names.toArray(rc);
	}

	public final Object[] getValues()
	{
		if(values.size()==0) return null;

		return values.toArray();
	}
	
	public final String getName(int index)throws IndexOutOfBoundsException
	{
		return (String)names.get(index);
	}//end getName

	public final Object getValue(String name)
	{
		// indexOf uses equals and stops at the first match, so with repeated names only the
		// earliest value is returned.
		int index=names.indexOf(name);
        if(index==-1) return null;
		return values.get(index);
	}

	public final void removeProperty(String name)
	{
		// Only the first pair with this name is removed; later duplicates stay.
		int index= names.indexOf(name);
		if(index==-1) return;

		names.remove(index);
		values.remove(index);
	}

	public final void removeProperty(int index) throws IndexOutOfBoundsException
	{
		names.remove(index);
		values.remove(index);
	}
	
	public final void addProperty(String name, Object value)
	{
		names.add(name);
		values.add(value);
	}
	
	/**
	 * Collects every position whose element equals o, for example names [a,b,a] with o=a gives 0
	 * then 2; returns null when nothing matches.
	 */
	private MatchIterator matchingIndices(ArrayList dataMembers, Object o)
	{
	    MatchIterator rc=new MatchIterator(dataMembers);
		Object[] objs=dataMembers.toArray();
	    boolean bMatch=false;
		for(int i=0;i<objs.length;i++)
		{
		    if(objs[i].equals(o))
			{
				rc.add(new Integer(i));
		        bMatch=true;	
			}
	    }
		if(bMatch) return rc; else return null;
	}//end matchingIndices

		
	
	/**
	 * For each incoming pair, every same-named entry not yet written during this call gets the new
	 * value; if there are none, or all were already written, the pair is appended. Example: this
	 * holds [x=1,x=2] and prpSet holds [x=9,x=8,x=7]. The first x sets both to 9, the second finds
	 * 0 and 1 logged and appends x=8, the third appends x=7, giving [x=9,x=9,x=8,x=7].
	 */
	public final void overrideProperties(PropertySequence prpSet)
	{
		if(prpSet.getNames()==null || prpSet.getValues()==null)
			return;
		
		String[] names=prpSet.getNames();
		Object[] values=prpSet.getValues();
		Vector updateLog=new Vector();
				
		for(int i=0; i<names.length; i++)
		{
			MatchIterator mitr=matchingIndices(this.names,names[i]);
		    if(mitr==null)
			{
		        this.names.add(names[i]);
		        this.values.add(values[i]);
		        // Logging the new index keeps a later incoming pair with the same name from
		        // overwriting it.
		        updateLog.addElement(new Integer(this.names.size()-1));
			}//end if	
			else
			{
			    boolean valueChanged=false;
			    while(mitr.hasNext())
			    {
			        int rec=((Integer)mitr.next()).intValue();
			        //Has the value been changed already? If so, skip it.
			        if(updateLog.contains(new Integer(rec)))
					   continue;
					this.values.set(rec,values[i]);
					//Log changed value
					updateLog.addElement(new Integer(rec));
					valueChanged=true;
			    }//end while
			    //Has the name/value been set? If not, add it to the end of list.
			    if(!valueChanged)
				{
				   this.names.add(names[i]);
				   this.values.add(values[i]);
				   updateLog.addElement(new Integer(this.names.size()-1));
				}//end if
			}//end if
		}//end for
		
	}

	public final void overrideProperty(int index, String name, Object value)
	{
		// An out-of-range index is ignored silently, unlike removeProperty(int), which throws.
		if(!(0<=index && index<this.getCount()))
			return;
		
	 	this.names.set(index, name);
	 	this.values.set(index, value);
	}

	public final void printPropSet()
	{
	   ListIterator litr=names.listIterator();
	   ListIterator vitr=values.listIterator();
	   System.out.println("PropertySequence: ");
	   while(litr.hasNext())
	   {
	   		System.out.print(litr.next()+ "  ");
	   		System.out.println(vitr.next());
	   }//end while
	}
    
   public final Object getValue(int index) throws IndexOutOfBoundsException
   {
        return values.get(index);
   }
   
   public final int findProperty(String name)
   {
        return names.indexOf(name);
   }//end findProperty
   
   /**
    * A null or empty prefix gives null; matching names are returned once each, in the order they
    * first appear.
    */
   public final String[] findNamesStartingWith(String prefix)
   {
        Vector temp=new Vector();
        String[] rc=null;
        if(prefix==null || prefix.equals(""))
            return null;
        for(int i=0;i<names.size();i++)
        {
            String name=(String)names.get(i);
            if(name.startsWith(prefix) && !temp.contains(name))
                temp.addElement(name);
        }//end for
        if(temp.size()==0)
            return null;
        else
        {
            rc=new String[temp.size()];
            for(int i=0; i<temp.size();i++)
            {
                rc[i]=(String)temp.elementAt(i);
            }//end for
            return rc;
        }//end if
   }//end findNamesStartingWith
   
   /**
    * Positions are collected from last to first, so removing through the returned iterator does
    * not shift the lower positions that are still to come.
    */
   public final Iterator findAllProperties(String name)
   {
        boolean bFound=false;
        String[] names=getNames();
        if(names==null)
            return null;
        ArrayList valueIndices=new ArrayList();
        
        for(int i=names.length-1; i>=0; i--)
        {
            if(names[i].equals(name))
            {
                valueIndices.add(new Integer(i));
                bFound=true;
            }
        }
        if(bFound)
          return new PropertyIterator(this,valueIndices);
        else
          return null;  
   }//end findAllProperties
   
   public final String[] findAllValues(String name)
   {
        Vector temp=new Vector();
        String[] rc=null;
        String[] names=getNames();
        if(names==null)
            return null;
        ArrayList valueIndices=new ArrayList();
        boolean bFound=false;
        
        for(int i=0;i<names.length;i++)
        {
            if(names[i].equals(name))
            {
                // Each matching value is turned into its toString text, in sequence order.
                temp.addElement(getValue(i).toString());
                bFound=true;
            }
        }//end for
                
        if(!bFound)
         return null;
         
        else
        {
            rc=(String[])temp.toArray(new String[temp.size()]);
            return rc;
        }//end if
   }//end findAllValues
	
}//end class BasePropertySequence
