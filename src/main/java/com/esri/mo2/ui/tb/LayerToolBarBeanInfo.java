/*
 * Describes the layer toolbar to bean builder tools: the bean class is resolved once by reflection
 * and cached, the descriptor and extra bean info come from that class and its superclass, and each
 * construction loads the two public static button icons from resource paths.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

import javax.swing.ImageIcon;

public class LayerToolBarBeanInfo extends SimpleBeanInfo
{
    /**
     * Static fields initialize in textual order, so layerToolBarClass is still null here and gets
     * filled by this call; it has no initializer of its own, so the later declaration does not
     * reset it.
     */
    private final static Class beanClass = LayerToolBarBeanInfo.layerToolBarClass == null ? ( LayerToolBarBeanInfo.layerToolBarClass =
                                                                                           classForName("com.esri.mo2.ui.tb.LayerToolBar")) : LayerToolBarBeanInfo.layerToolBarClass;
	
	/* Image Icons for the BeanInfo */
	public static ImageIcon ADDLAYER_ICON;
	public static ImageIcon DELETE_ICON;

	/** Source for the image icon used when adding a layer through the add layer button */
	 public static String ADDLAYER_ICON_SRC = "cmn/add_data.gif";
	/** Source for the image icon used when deleting a layer through the delete layer button */
	 public static String DELETE_ICON_SRC = "cmn/delete.gif";
	
    public LayerToolBarBeanInfo()
    {
		loadIcons();
    }
 
    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            // The superclass of LayerToolBar is BaseToolBar, so builders also see the properties
            // inherited from it.
            BeanInfo bi = Introspector.getBeanInfo(beanClass.getSuperclass());
            BeanInfo[] afterBi = { bi };
            return afterBi;
        }
        catch(IntrospectionException ex)
        {
            // Turns the checked exception into an unchecked Error, so this method needs no throws
            // clause.
            throw new Error(ex.toString());
        }
    }
	
    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(beanClass);
    }
	
	public Image getIcon(int iconKind)
	{
		Image image = null;
		
		// Only the two color sizes have icons; monochrome or other kinds return null.
		if(iconKind == BeanInfo.ICON_COLOR_16x16 )
		{
			image = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/layerbar16.gif");	
		}
		
		if(iconKind == BeanInfo.ICON_COLOR_32x32)
		{
			image = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/layerbar32.gif");	
		}
		
		return image;
	}

	private void loadIcons()
	{
		// Every new instance reassigns both shared icons, so the latest construction wins.
		ADDLAYER_ICON = new ImageIcon(Resource.getIcon(ADDLAYER_ICON_SRC));
		DELETE_ICON = new ImageIcon(Resource.getIcon(DELETE_ICON_SRC));
	}
	

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex)
        {
            // Rethrown as an unchecked error so the static initializer that calls this needs no
            // try block.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }    
  
	static Class layerToolBarClass;
}
