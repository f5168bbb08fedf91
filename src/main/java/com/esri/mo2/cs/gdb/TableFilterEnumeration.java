package com.esri.mo2.cs.gdb;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * TableFilterEnumeration allows filtering of members of an enumeration
 * based on whether they are coordinate system set tables or not.
 * Other entries are filtered out of the returned enumeration.
 */
class TableFilterEnumeration implements Enumeration {
    Enumeration source;
    Object next;
    
    TableFilterEnumeration(Enumeration source) {
	this.source = source;
	// Reads one element ahead: next always holds the next matching element, or null at the end, so
	// hasMoreElements never touches the source.
	advance();
    }
    
    public boolean hasMoreElements() {
	return next != null ? true : false;
    }
    
    public Object nextElement() throws NoSuchElementException {
	if (next == null)
	throw new NoSuchElementException();
	Object n= next;
	// Advance before returning so that hasMoreElements already reflects the element after n.
	advance();
	return n;
    }
    
    private void advance() {
	while (true) {
	    if (!source.hasMoreElements()) {
		next = null;
		return;
	    }
	    next = source.nextElement();
	    // Null elements from the source fail the instanceof test and are skipped, so null can
	    // safely mark the end.
	    if (next instanceof CoordinateSystemSetTable)
	    return;
	}
    }
    
}
