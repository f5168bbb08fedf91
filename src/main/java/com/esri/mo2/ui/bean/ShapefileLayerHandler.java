package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

class ShapefileLayerHandler implements LayerHandler
{
	/*package*/ ShapefileLayerHandler () {}

	private ShapefilePanel editor;

	private static final String SHP_EXTENSION = "shp";

	// ***** Begin: LayerHandler Interface

   /**
	* Create a Layer for the specified URL
	* @return layer created from the URL param
	* @param url
	*/
	public com.esri.mo2.map.dpy.Layer getLayer(String url) throws IOException 
	{	
		final File f   = new File(url);
		// The layer source is the parent directory of the given path.
		final com.esri.mo2.file.shp.ShapefileFolder src = com.esri.mo2.file.shp.ShapefileFolder.getLayerSource(f.getParent());

		final com.esri.mo2.map.dpy.LayerInfo[] layers = src.getLayerInfo();
		String name = f.getName();

		final int p = name.lastIndexOf('.');
		// A trailing "shp" extension is removed in any case, so "roads.SHP" becomes "roads" before
		// matching.
		if ( name.substring(p+1).equalsIgnoreCase(SHP_EXTENSION)) name = name.substring(0,name.length()-SHP_EXTENSION.length()-1);

		for(int i=0;;i++)
		{
			// When Map.branchFlag is 0, the first case-insensitive match is returned. Running past
			// the last entry throws LayerNotFoundException, and an empty list throws at once.
			if ((i>0 || Map.branchFlag==0) && i>=layers.length) throw new LayerNotFoundException(name);
			if (layers[i].getName().equalsIgnoreCase(name)) return src.getLayer(layers[i]);
		}
	} 

	public JComponent getCustomDatasetEditor()
	{		
		// The first call creates the editor, and later calls return a clone of the previous one.
		if(editor==null)
		{
			editor=new ShapefilePanel();
			if (Map.branchFlag!=0) editor = (ShapefilePanel) editor.clone();
		}
		else
			editor=(ShapefilePanel)editor.clone();
	
		return editor;
	}
	
	/**
	 * Returns the name of the tab this factory is associated with.
	 */
	public String getName()
	{
		return Resource.getBundleText("CSEShapefileTabName");
	}
	// ***** End: LayerHandler Interface
	
}
