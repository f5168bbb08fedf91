package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Associates the image file tab with its layer source and dataset editor.
 */
class ImageFileLayerHandler implements LayerHandler
{
	/*package*/ ImageFileLayerHandler () {}

	private ImageFileDatasetEditor editor;
	
	// ***** Begin: LayerHandler interface
	
   /**
	* Returns a Layer based on the url
	* @param url path of an image file
	* @return The image layer instance created from the specified url
	*/
	public com.esri.mo2.map.dpy.Layer getLayer(String url) throws IOException
	{
		final File f = new File(url);
		// The layer source is the file's parent directory. The file name is then matched against
		// the layer names it lists.
		final com.esri.mo2.map.img.ImageDirectoryFolder src = com.esri.mo2.map.img.ImageDirectoryFolder.getLayerSource(f.getParent());

		final LayerInfo[] layers = src.getLayerInfo();
		String name = f.getName();
		
		System.out.println("name: "+name);

		// When Map.branchFlag is 0, the loop returns at the first case-insensitive name match.
		// Once every entry has been checked it throws LayerNotFoundException; an empty list throws
		// at once.
		for(int i=0;;i++)
		{
			if ((i>0 || Map.branchFlag==0) && i>=layers.length) throw new LayerNotFoundException(name);
			System.err.println("  "+i+": "+layers[i]);
			if (layers[i].getName().equalsIgnoreCase(name)) return src.getLayer(layers[i]);
		}
	}

	public JComponent getCustomDatasetEditor(){		
		// The first call creates the editor, and later calls return a clone of the previous one.
		if(editor==null){
			editor=new ImageFileDatasetEditor();
			if (Map.branchFlag!=0) editor = (ImageFileDatasetEditor) editor.clone();
		}else{
			editor=(ImageFileDatasetEditor)editor.clone();
		}
		return editor;
	}

	/**
	 * Returns the name of the tab this factory is associated with.
	 */
	public String getName()
	{
		return Resource.getBundleText("CIEImageFiles");
	}
	
	// ***** End: LayerHandler interface

}
