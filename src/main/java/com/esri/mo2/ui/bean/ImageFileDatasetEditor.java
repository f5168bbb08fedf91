package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

/**
 * The image file tab of the dataset editor: the path of an image file that has a world file.
 */
class ImageFileDatasetEditor extends TextDatasetPanel
{
	ImageFileDatasetEditor()
	{
		super(Resource.getBundleText("CIEImageFiles"));
	}

	public Object clone()
	{
		return new ImageFileDatasetEditor();
	}
}
