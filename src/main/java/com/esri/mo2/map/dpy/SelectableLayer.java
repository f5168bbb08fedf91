package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;

/**
 * A <code>Layer</code> whose features can be selected.
 * 
 * @see FeatureGraphicsLayer
 * @see GraphicsLayer
 */
public interface SelectableLayer extends Layer, Selectable {
	/**
	 * Sets whether or not the <CODE>Layer</CODE> is selectable. A selectable layer can have its data selected using the select method.
	 */
	public void setSelectable(boolean b);

	/**
	 * Indicates whether or not the <CODE>Layer</CODE> is selectable. A selectable layer can have its data selected using the select method.
	 */
	public boolean isSelectable();

	/**
	 * Sets a SelectionSet in the Layer, if the Layer is selectable.
	 * 
	 * @throws NotSelectableException in case the Layer is not selectable
	 */
	public void setSelectionSet(SelectionSet selectables)
	                                                                            throws NotSelectableException;

	/**
	 * Returns the <CODE>SelectionSet</CODE> of the Layer.
	 */
	public SelectionSet getSelectionSet();

	/**
	 * Selects the features matching the given query.
	 */
	void setSelectedFeatures(QueryFilter query)
	                                           throws NotSelectableException;

	/**
	 * Empties the selection set of a <code>SelectableLayer</code> that is selectable.
	 */
	void clear()
	           throws NotSelectableException;

	/**
	 * Returns the underlying <code>Selectable</code> object being used to conduct searches on
	 */
	public Selectable getSelectableDataset();

	/**
	 * Perform a search based on the specified query
	 * 
	 * @param query the <code>QueryFilter</code> defining the search to be performed
	 * @return the <code>SelectionSet</code> created by the search
	 */
	SelectionSet select(QueryFilter query);

	/**
	 * Return true if this <code>SelectableLayer</code> has a <code>SelectionSet</code>.
	 */
	boolean hasSelectionSet();
}
