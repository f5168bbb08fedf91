/*
 * Describes SelectionToolBar to JavaBeans introspection and supplies the icons the selection
 * toolbar uses. The bean class is loaded by name when this class is initialised. The bean
 * descriptor, the superclass bean info and the palette icons all come from that loaded class. Each
 * constructor call loads all twelve ImageIcons from the relative paths in the *_SRC fields into
 * shared static fields, so those fields stay null until the first instance is built.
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
 * BeanInfo class for SelectionToolBar class.
 */
public class SelectionToolBarBeanInfo extends SimpleBeanInfo {

	public SelectionToolBarBeanInfo() {
		createIcons();
	}

	/**
	 * Returns a one-element array holding the introspected info of SelectionToolBar's direct
	 * superclass, so inherited features are reported too. An IntrospectionException becomes an
	 * unchecked Error carrying only the exception's text.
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
	 * A new descriptor is built on every call, with no customizer class.
	 */
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(beanClass);
	}

	/**
	 * Only the 16x16 and 32x32 colour types get an image; the monochrome types match neither check
	 * and return null.
	 */
	public Image getIcon(int iconType) {
		Image image = null;
		if (iconType == BeanInfo.ICON_COLOR_16x16) {
			image = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/selbar16.gif"); //$NON-NLS-1$
		}
		if (iconType == BeanInfo.ICON_COLOR_32x32) {
			image = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/selbar32.gif"); //$NON-NLS-1$
		}
		return image;
	}

	/**
	 * Set during class initialisation. If the class cannot be found, loadClass's
	 * NoClassDefFoundError is thrown at the first use of this class.
	 */
	private static final Class beanClass = loadClass("com.esri.mo2.ui.tb.SelectionToolBar"); //$NON-NLS-1$

	public static ImageIcon IDENTIFY_ICON;

	public static ImageIcon FIND_ICON;

	public static ImageIcon SEARCH_ICON;

	public static ImageIcon QUERY_ICON;

	public static ImageIcon SELECT_ICON;

	public static ImageIcon CLEAR_SELECTION_ICON;

	public static ImageIcon SELECT_BY_RECTANGLE_ICON;

	public static ImageIcon SELECT_BY_CIRCLE_ICON;

	public static ImageIcon SELECT_BY_POLYLINE_ICON;

	public static ImageIcon SELECT_BY_POLYGON_ICON;

	public static ImageIcon BUFFER_ICON;

	public static ImageIcon ATTRIBUTES_ICON;

	/**
	 * Writes static fields from an instance method, so every new SelectionToolBarBeanInfo reloads
	 * and replaces all twelve shared icons.
	 */
	private void createIcons() {
		IDENTIFY_ICON = new ImageIcon(Resource.getIcon(IDENTIFY_ICON_SRC));
		FIND_ICON = new ImageIcon(Resource.getIcon(FIND_ICON_SRC));
		SEARCH_ICON = new ImageIcon(Resource.getIcon(SEARCH_ICON_SRC));
		QUERY_ICON = new ImageIcon(Resource.getIcon(QUERY_ICON_SRC));
		SELECT_ICON = new ImageIcon(Resource.getIcon(SELECT_ICON_SRC));
		CLEAR_SELECTION_ICON = new ImageIcon(Resource
				.getIcon(CLEAR_SELECTION_ICON_SRC));
		SELECT_BY_RECTANGLE_ICON = new ImageIcon(Resource
				.getIcon(SELECT_BY_RECTANGLE_ICON_SRC));
		SELECT_BY_CIRCLE_ICON = new ImageIcon(Resource
				.getIcon(SELECT_BY_CIRCLE_ICON_SRC));
		SELECT_BY_POLYLINE_ICON = new ImageIcon(Resource
				.getIcon(SELECT_BY_POLYLINE_ICON_SRC));
		SELECT_BY_POLYGON_ICON = new ImageIcon(Resource
				.getIcon(SELECT_BY_POLYGON_ICON_SRC));
		BUFFER_ICON = new ImageIcon(Resource.getIcon(BUFFER_ICON_SRC));
		ATTRIBUTES_ICON = new ImageIcon(Resource.getIcon(ATTRIBUTES_ICON_SRC));
	}

	/**
	 * The *_SRC paths are public and non-final. A change made before an instance is constructed is
	 * picked up by createIcons; later changes leave the icons already built untouched.
	 */
	public static String IDENTIFY_ICON_SRC = "cmn/identify.gif"; //$NON-NLS-1$

	public static String FIND_ICON_SRC = "cmn/find.gif"; //$NON-NLS-1$

	public static String SEARCH_ICON_SRC = "tb/search.gif"; //$NON-NLS-1$

	public static String QUERY_ICON_SRC = "cmn/query.gif"; //$NON-NLS-1$

	public static String SELECT_ICON_SRC = "cmn/select.gif"; //$NON-NLS-1$

	public static String CLEAR_SELECTION_ICON_SRC = "tb/clearhighlight.gif"; //$NON-NLS-1$

	public static String SELECT_BY_RECTANGLE_ICON_SRC = "tb/select_rect.gif"; //$NON-NLS-1$

	public static String SELECT_BY_CIRCLE_ICON_SRC = "tb/select_circle.gif"; //$NON-NLS-1$

	public static String SELECT_BY_POLYLINE_ICON_SRC = "tb/select_line.gif"; //$NON-NLS-1$

	public static String SELECT_BY_POLYGON_ICON_SRC = "tb/select_poly.gif"; //$NON-NLS-1$

	public static String BUFFER_ICON_SRC = "tb/buffer.gif"; //$NON-NLS-1$

	public static String ATTRIBUTES_ICON_SRC = "tb/attributes.gif"; //$NON-NLS-1$

	/**
	 * Turns a missing class into NoClassDefFoundError, keeping only the message, so the static
	 * initialiser needs no checked exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
