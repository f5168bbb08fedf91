/*
 * Describes ZoomPanToolBar to JavaBeans introspection and holds the icons for the zoom, pan,
 * extent and identify controls. The bean class is resolved by name once, when this class is
 * initialised. The descriptor, the superclass bean info and the palette icons are all derived from
 * that class. Constructing an instance fills the thirteen shared static ImageIcons from the *_SRC
 * paths, so those icon fields read null until then.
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

/**
 * BeanInfo class for ZoomPanToolBar class.
 */
public class ZoomPanToolBarBeanInfo extends SimpleBeanInfo {

	public ZoomPanToolBarBeanInfo() {
		createIcons();
	}

	/**
	 * Adds the introspected info of ZoomPanToolBar's direct superclass as a single extra entry, so
	 * inherited features appear alongside its own. IntrospectionException is rethrown as an Error
	 * with only the original text.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] beanInfos = { Introspector
					.getBeanInfo(beanClass.getSuperclass()) };
			return beanInfos;
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	/**
	 * Builds a fresh descriptor for each call, naming no customizer.
	 */
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(beanClass);
	}

	/**
	 * The two checks are independent, and only the colour 16x16 and 32x32 types match. For
	 * example, ICON_MONO_16x16 leaves image null, and null is returned.
	 */
	public Image getIcon(int iconType) {
		Image image = null;
		if (iconType == BeanInfo.ICON_COLOR_16x16) {
			image = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/zoombar16.gif"); //$NON-NLS-1$
		}
		if (iconType == BeanInfo.ICON_COLOR_32x32) {
			image = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/zoombar32.gif"); //$NON-NLS-1$
		}
		return image;
	}

	/**
	 * Resolved during static initialisation; a missing class surfaces as the NoClassDefFoundError
	 * from loadClass at the first use of this BeanInfo.
	 */
	private static final Class beanClass = loadClass("com.esri.mo2.ui.tb.ZoomPanToolBar"); //$NON-NLS-1$

	public static ImageIcon ZOOM_IN_ICON;

	public static ImageIcon ZOOM_OUT_ICON;

	public static ImageIcon ZOOM_TO_SELECTED_LAYER_ICON;

	public static ImageIcon ZOOM_TO_FULL_EXTENT_ICON;

	public static ImageIcon GO_PREVIOUS_EXTENT_ICON;

	public static ImageIcon GO_NEXT_EXTENT_ICON;

	public static ImageIcon PAN_ICON;

	public static ImageIcon PAN_ONE_DIRECTION_ICON;

	public static ImageIcon PAN_NORTH_ICON;

	public static ImageIcon PAN_SOUTH_ICON;

	public static ImageIcon PAN_EAST_ICON;

	public static ImageIcon PAN_WEST_ICON;

	public static ImageIcon IDENTIFY_ICON;

	/**
	 * Runs from the constructor after class initialisation, so the *_SRC strings are already set.
	 * Because the targets are static, each new instance swaps in new icons for all thirteen
	 * fields.
	 */
	private void createIcons() {
		ZOOM_IN_ICON = new ImageIcon(Resource.getIcon(ZOOM_IN_ICON_SRC));
		ZOOM_OUT_ICON = new ImageIcon(Resource.getIcon(ZOOM_OUT_ICON_SRC));
		ZOOM_TO_SELECTED_LAYER_ICON = new ImageIcon(Resource
				.getIcon(ZOOM_TO_SELECTED_LAYER_ICON_SRC));
		ZOOM_TO_FULL_EXTENT_ICON = new ImageIcon(Resource
				.getIcon(ZOOM_TO_FULL_EXTENT_ICON_SRC));
		GO_PREVIOUS_EXTENT_ICON = new ImageIcon(Resource
				.getIcon(GO_PREVIOUS_EXTENT_ICON_SRC));
		GO_NEXT_EXTENT_ICON = new ImageIcon(Resource
				.getIcon(GO_NEXT_EXTENT_ICON_SRC));
		PAN_ICON = new ImageIcon(Resource.getIcon(PAN_ICON_SRC));
		PAN_ONE_DIRECTION_ICON = new ImageIcon(Resource
				.getIcon(PAN_ONE_DIRECTION_ICON_SRC));
		PAN_NORTH_ICON = new ImageIcon(Resource.getIcon(PAN_NORTH_ICON_SRC));
		PAN_SOUTH_ICON = new ImageIcon(Resource.getIcon(PAN_SOUTH_ICON_SRC));
		PAN_EAST_ICON = new ImageIcon(Resource.getIcon(PAN_EAST_ICON_SRC));
		PAN_WEST_ICON = new ImageIcon(Resource.getIcon(PAN_WEST_ICON_SRC));
		IDENTIFY_ICON = new ImageIcon(Resource.getIcon(IDENTIFY_ICON_SRC));
	}

	/**
	 * These paths are mutable public statics, so only values present when an instance is
	 * constructed affect the icons.
	 */
	public static String ZOOM_IN_ICON_SRC = "tb/zi.gif"; //$NON-NLS-1$

	public static String ZOOM_OUT_ICON_SRC = "tb/zo.gif"; //$NON-NLS-1$

	public static String ZOOM_TO_SELECTED_LAYER_ICON_SRC = "tb/zoomtheme.gif"; //$NON-NLS-1$

	public static String ZOOM_TO_FULL_EXTENT_ICON_SRC = "tb/zoomfull.gif"; //$NON-NLS-1$

	public static String GO_PREVIOUS_EXTENT_ICON_SRC = "tb/back2ex.gif"; //$NON-NLS-1$

	public static String GO_NEXT_EXTENT_ICON_SRC = "tb/forw2ex.gif"; //$NON-NLS-1$

	public static String PAN_ICON_SRC = "cmn/pan.gif"; //$NON-NLS-1$

	public static String PAN_ONE_DIRECTION_ICON_SRC = "tb/directional.gif"; //$NON-NLS-1$

	public static String PAN_NORTH_ICON_SRC = "tb/pan_north.gif"; //$NON-NLS-1$

	public static String PAN_SOUTH_ICON_SRC = "tb/pan_south.gif"; //$NON-NLS-1$

	public static String PAN_EAST_ICON_SRC = "tb/pan_east.gif"; //$NON-NLS-1$

	public static String PAN_WEST_ICON_SRC = "tb/pan_west.gif"; //$NON-NLS-1$

	/**
	 * The same relative path as SelectionToolBarBeanInfo's identify icon, but held in a separate
	 * static field with its own ImageIcon.
	 */
	public static String IDENTIFY_ICON_SRC = "cmn/identify.gif"; //$NON-NLS-1$

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError with the same message, so the
	 * beanClass initialiser compiles without a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
