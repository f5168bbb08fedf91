/*
 * Declares a mutable set of ids chosen on a Selectable target, with union, difference,
 * intersection and a membership test; SelectionCursor walks it through iterator and getTarget.
 */
package com.esri.mo2.data.feat;

import java.util.Iterator;

/**
 * A set of data ids selected on a target.
 */
public interface SelectionSet extends Selectable, Cloneable {
	public Object clone();
	public void clear();
	public int size();
	public Iterator iterator();
	public Selectable getTarget();
	public void add(Comparable id);
	public void add(SelectionSet that);
	public void subtract(Comparable id);
	public void subtract(SelectionSet that);
	public void intersect(SelectionSet that);
	public boolean in(Comparable id);
}
