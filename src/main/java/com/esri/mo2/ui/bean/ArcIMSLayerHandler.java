package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Associates the ArcIMS tab with its layer source and dataset editor.
 */
class ArcIMSLayerHandler implements LayerHandler
{
	/*package*/ ArcIMSLayerHandler () {}

	private ArcIMSDatasetEditor editor;

	/**
	 * Layer creation is delegated entirely to ArcIMSDatasetEditor.createLayer.
	 */
	public com.esri.mo2.map.dpy.Layer getLayer(String url) throws IOException 
	{
		return ArcIMSDatasetEditor.createLayer(url);
	}
	
	public JComponent getCustomDatasetEditor(){		
		// The first call creates the editor. Each later call replaces it with a clone of the
		// previous one, so every call returns a new instance.
		if(editor==null){
			editor=new ArcIMSDatasetEditor();
			if (Map.branchFlag!=0) editor = (ArcIMSDatasetEditor) editor.clone();
		}else{
			editor=(ArcIMSDatasetEditor)editor.clone();
		}
		return editor;
	}

	/**
	 * Returns the name of the tab this factory is associated with.
	 */
	public String getName()
	{
		return Resource.getBundleText("CSEArcIMSTabName");
	}
	
	/**
	 * Returns the unique ID of this factory
	 */
	public String getID()
	{
	    // This constant ID must differ from the IDs of other factories.
	    return "2";
	}
}
