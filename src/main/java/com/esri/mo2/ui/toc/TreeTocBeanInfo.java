/*
 * JavaBeans description of TreeToc: a single map property accessed through getMap and setMap, the
 * superclass's introspected info added on, and 16 and 32 pixel colour icons.
 */
package com.esri.mo2.ui.toc;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TreeTocBeanInfo extends SimpleBeanInfo {

    /**
     * Loaded by name when this class initializes. beanClassCache, declared later, is still null
     * then, so loadClass runs, and a missing class surfaces as NoClassDefFoundError.
     */
    private static final Class beanClass = (TreeTocBeanInfo.beanClassCache == null)
            ? (TreeTocBeanInfo.beanClassCache = loadClass("com.esri.mo2.ui.toc.TreeToc"))
            : TreeTocBeanInfo.beanClassCache;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor pd = new PropertyDescriptor("map", beanClass,
                    "getMap", "setMap");
            return new PropertyDescriptor[] {pd};
        } catch (IntrospectionException e) {
            e.printStackTrace();
            // A null return tells introspection to fall back to automatic analysis.
            return null;
        }
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            return new BeanInfo[] {
                        Introspector.getBeanInfo(beanClass.getSuperclass())
                    };
        } catch (IntrospectionException ex) {
            throw new Error(ex.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(beanClass);
    }

    public Image getIcon(int type) {
        switch (type) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("/com/esri/mo2/res/ico/bean/16/treetoc16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("/com/esri/mo2/res/ico/bean/32/treetoc32.gif");
        }
        // Monochrome and any other icon kinds get no image.
        return null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class beanClassCache;
}
