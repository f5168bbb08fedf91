/*
 * Supplies JavaBeans metadata for MapNotesToolBar: a descriptor, 16 and 32 pixel color icons, and
 * the superclass's BeanInfo as additional information.
 */
package com.esri.mo2.ui.mapnotes;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class MapNotesToolBarBeanInfo extends SimpleBeanInfo {
	/**
	 * Resolved when the class is initialised; a missing class surfaces as NoClassDefFoundError.
	 */
	private static final Class beanClass = loadClass("com.esri.mo2.ui.mapnotes.MapNotesToolBar");

	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			final BeanInfo[] infos = new BeanInfo[1];
			// Introspection failures are rethrown as an Error.
			infos[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return infos;
		} catch (final IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(MapNotesToolBarBeanInfo.beanClass);
	}

	/**
	 * Icon kinds other than the two color sizes return null.
	 */
	public Image getIcon(final int iconKind) {
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("/com/esri/mo2/res/ico/cmn/mapnotes.gif");

		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("/com/esri/mo2/res/ico/bean/32/mapnotes32c.gif");
		default:
			return null;
		}
	}

	private static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		}

		catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
