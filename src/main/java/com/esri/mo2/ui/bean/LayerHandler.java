package com.esri.mo2.ui.bean;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Makes the map layers of one kind of dataset for the Layer bean, and supplies the tab that edits
 * such a dataset in the bean's dataset editor.
 * @see Layer#addLayerHandler
 */
public interface LayerHandler
{
	/**
	 * Returns the layer for the dataset name, the part after the handler index.
	 */
	public com.esri.mo2.map.dpy.Layer getLayer(String url) throws IOException;

	/**
	 * Returns a new editor component; it fires a "new" property change with the dataset name.
	 */
	public JComponent getCustomDatasetEditor();

	/**
	 * Returns the name of the editor's tab.
	 */
	public String getName();
}
