package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.draw.Renderer;

import java.awt.Color;

/**
 * <P>
 * A <code>Layer</code> in which the source is a <code>FeatureClass</code>. It displays data and allows for user interaction in the form of data
 * selection.
 */

public interface FeatureLayer extends DatasetLayer, SelectableLayer {

	/**
	 * Adds a feature selection listener.
	 * 
	 * @param fsl The feature selection listener to add
	 */
	public abstract void addFeatureSelectionListener(FeatureSelectionListener fsl);

	/**
	 * Removes a feature selection listener
	 * 
	 * @param fsl The feature selection listener to remove
	 */
	public abstract void removeFeatureSelectionListener(FeatureSelectionListener fsl);

	/**
	 * Returns the FeatureClass this layer draws and selects features from.
	 */
	public com.esri.mo2.data.feat.FeatureClass getFeatureClass();

	/**
	 * Replaces the FeatureClass this layer reads its features from.
	 */
	public void setFeatureClass(com.esri.mo2.data.feat.FeatureClass fc);

	/**
	 * Return the data renderer for this FeatureLayer.
	 * 
	 * @return the renderer that is used to display the data.
	 */

	Renderer getRenderer();

	/**
	 * Set the data renderer for this FeatureLayer.
	 * 
	 * @param renderer the renderer that is used to display the data.
	 */
	void setRenderer(Renderer renderer);

	/**
	 * Returns the <code>Renderer</code> used when labelling features.
	 * 
	 * @see Renderer
	 */
	public Renderer getLabelRenderer();

	/**
	 * Sets the <code>Renderer</code> used when labelling features.
	 * 
	 * @param lr the label renderer
	 * @see Renderer
	 */
	public void setLabelRenderer(Renderer lr);

	/**
	 * Returns true if a labelling has been defined.
	 */
	public boolean hasLabelling();

	/**
	 * Returns true if a selection has been performed.
	 */
	public boolean hasSelection();

	/**
	 * Returns the <code>Renderer</code> used when displaying selected features.
	 * 
	 * @see Renderer
	 */
	public Renderer getSelectionRenderer();

	/**
	 * Sets the <code>Renderer</code> used for displaying selected features.
	 * 
	 * @see Renderer
	 */
	public void setSelectionRenderer(Renderer sr);

	/**
	 * Sets the Color used for showing selected features.
	 */
	public void setSelectionColor(Color c);

	/**
	 * Searches this layer's features with the given filter and returns a cursor over the matches.
	 */
	public com.esri.mo2.data.feat.Cursor search(QueryFilter qf);

	/**
	 * The MapTip field is the field that is used to display maptips.
	 * 
	 * @see #getMapTipField
	 */
	public void setMapTipField(Field field);

	/**
	 * @see #setMapTipField
	 */
	public Field getMapTipField();

	/**
	 * The display field is the field that is used to display features on the map.
	 * 
	 * @see #getDisplayField
	 */
	public void setDisplayField(Field field);

	/**
	 * @see #setDisplayField
	 */
	public Field getDisplayField();

	/**
	 * Sets the SelectionSet that defines this layer's features; read back with getDefinition.
	 */
	public void setDefinition(SelectionSet selectionSet);

	public SelectionSet getDefinition();

	/**
	 * Sets the QueryFilter that defines this layer's features; read back with getDefinitionQuery.
	 */
	public void setDefinitionQuery(QueryFilter query);

	public QueryFilter getDefinitionQuery();

	/**
	 * Get the FeatureLayer that contains only the selected features of this layer
	 */
	public FeatureLayer createSelectionLayer();

	/**
	 * Get the FeatureLayer that contains only the given SelectionSet for this layer
	 */
	public FeatureLayer createSelectionLayer(SelectionSet ss);
}
