/*
 * Iterates over Integer positions into an owning BasePropertySequence, as built by
 * findAllProperties. next returns the position, not the value, and remove deletes that name/value
 * pair from the owner.
 */
package com.esri.mo2.data.gcd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

class PropertyIterator implements Iterator
{
    private ArrayList list=null;
    private ListIterator iterator=null;
    private BasePropertySequence owner=null;
    
    public PropertyIterator(BasePropertySequence owner, ArrayList positionList)
    {
        this.owner=owner;
        this.list=positionList;
        iterator=list.listIterator();
    }//end constructor
    
    public boolean hasNext()
    {
        return iterator.hasNext();
    }
    
    public Object next()
    {
        return iterator.next();
    }
    
    public void remove()
    {
        // nextIndex()-1 is the index of the element last returned by next, so remove must follow a
        // call to next.
        int position=((Integer)list.get(iterator.nextIndex()-1)).intValue();
        owner.removeProperty(position);
    }
    
}//end class PropertyIterator
