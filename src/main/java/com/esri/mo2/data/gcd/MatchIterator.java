/*
 * Iterates over Integer positions recorded with add, each pointing into the source list given to
 * the constructor.
 */
package com.esri.mo2.data.gcd;

import java.util.ArrayList;
import java.util.Iterator;

class MatchIterator implements Iterator
{
    private ArrayList source=null;
    private ArrayList matches=null;
    private int position=0;
    
    public MatchIterator(ArrayList source)
    {
        matches=new ArrayList();
        // Starting at -1 means the first next() moves to 0, and hasNext checks position+1 against
        // the match count.
        position=-1;
        this.source=source;
    }
    
    public void add(Integer position)
    {
        matches.add(position);
    }
    
    public boolean hasNext()
    {
        return (position+1<matches.size());
    }
    //returns the index position of a match.
    public Object next()
    {
        position++;
        return matches.get(position);
    }
    
    //Removes from the source;
    public void remove()
    {
        // Deletes the source element at the current match's position, not the entry in matches.
        source.remove(((Integer)matches.get(position)).intValue());
    }
    
}//end class MatchIterator
