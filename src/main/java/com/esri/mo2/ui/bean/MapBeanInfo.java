/*
 * Supplies JavaBeans metadata for Map: its bean descriptor, a 16x16 and 32x32 color icon, and
 * extra info from Map's superclass. Map is resolved once when this class initialises; a missing
 * class surfaces as NoClassDefFoundError.
 */
package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class MapBeanInfo extends SimpleBeanInfo {

	//cached Map class
	static Class mapClassCache;

	private static final Class beanClass =
		(mapClassCache == null ?
		 (mapClassCache = loadClass("com.esri.mo2.ui.bean.Map")) :
		 mapClassCache
		);

	public MapBeanInfo() {
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			// Returns one entry, the introspected info of Map's superclass; an
			// IntrospectionException becomes an Error.
			BeanInfo[] result = new BeanInfo[1];
			result[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return result;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(beanClass);
	}

	public java.awt.Image getIcon(int iconKind) {
		// Only the two color sizes give an image; monochrome kinds take the default null.
		switch (iconKind) {
		case ICON_COLOR_16x16:
			return loadImage("/com/esri/mo2/res/ico/cmn/map.gif");
		case ICON_COLOR_32x32:
			return loadImage(Map.getIconPath());
		default:
			return null;
		}
	}

	/** load the named class, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
