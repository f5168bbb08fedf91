/*
 * Describes the Layer bean to JavaBeans design tools: the dataset, visible and rendererDetails
 * properties, and icons chosen by kind. The Layer class and the editor classes for dataset and
 * rendererDetails are looked up by name once and cached in static fields, and a class that cannot
 * be found becomes a NoClassDefFoundError.
 */
package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LayerBeanInfo extends SimpleBeanInfo 
{
	// Attributes

	Class layerClass = layerClassCache == null? (layerClassCache = loadClass("com.esri.mo2.ui.bean.Layer")) : layerClassCache ;
	String icon16Path = "/com/esri/mo2/res/ico/bean/16/Workspace16c.gif";
	String icon32Path = Layer.designIconPath();
	String largeIconPath;
	String extraIconPath;

  static Class layerClassCache;
  static Class datasetEditorClass;
  static Class rendererEditorClass;


/**
 * On an IntrospectionException the trace is printed and null returned, which under the BeanInfo
 * contract tells the tool to fall back to automatic introspection.
 */
public PropertyDescriptor[] getPropertyDescriptors()
{
	try
	{
		PropertyDescriptor p1 = new PropertyDescriptor ("dataset", 
			layerClass, "getDataset", "setDataset");

		p1.setPropertyEditorClass( datasetEditorClass == null? (datasetEditorClass=loadClass("com.esri.mo2.ui.bean.DatasetEditor")) :  datasetEditorClass);

		p1.setDisplayName("Dataset");
		p1.setShortDescription("Dataset Details");
		// visible uses isVisible and setVisible, which Layer inherits from Component; no editor or
		// display name is set, so the tool's defaults apply.
		PropertyDescriptor p2 = new PropertyDescriptor ("visible", 
			layerClass, "isVisible", "setVisible");
			
		PropertyDescriptor p3 = new PropertyDescriptor ("rendererDetails", 
			layerClass, "getRendererDetails", "setRendererDetails");
		
		p3.setDisplayName("RendererDetails");
		p3.setShortDescription("Renderer Details");
		
		p3.setPropertyEditorClass( rendererEditorClass == null? (rendererEditorClass=loadClass("com.esri.mo2.ui.bean.RendererEditor")) :  rendererEditorClass);
		PropertyDescriptor rv[] = new PropertyDescriptor[3];
		
		rv[0]=p1;
		rv[1]=p2;
		rv[2]=p3;
		
		return rv;
	}
	catch(IntrospectionException e)
	{
		e.printStackTrace();
		return null;		
	}

}
	
	public Image getIcon(int iconKind)
	{
		switch (iconKind) 
		{
			case BeanInfo.ICON_COLOR_16x16 :
				return icon16Path != null ? loadImage(icon16Path) : null;
			case BeanInfo.ICON_COLOR_32x32 : 
				return icon32Path != null ? loadImage(icon32Path) : null;
			// The mono icons come from largeIconPath and extraIconPath, which give a null icon
			// while those fields are null.
			case BeanInfo.ICON_MONO_16x16 : 
				return largeIconPath != null ? loadImage(largeIconPath) : null;
			case BeanInfo.ICON_MONO_32x32 :
				return  extraIconPath != null ? loadImage(extraIconPath) : null;		
		}
	// Any icon kind other than the four handled above also yields null.
	return null;		
	}
	
	static Class loadClass(String className)
	  {
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException ce)
		{
			throw new NoClassDefFoundError(ce.getMessage());
		}	
	  }
}
