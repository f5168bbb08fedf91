package com.esri.mo2.ui.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * <code>ScaleBarBeanInfo</code> provides custom <code>BeanInfo</code> for the
 * <code>ScaleBar</code> class.
 * 
 * @see com.esri.mo2.ui.bean.ScaleBar
 */
public class ScaleBarBeanInfo extends SimpleBeanInfo {

  /**
   * cachedBeanClass is declared later, so it still holds its default null here. ScaleBar is
   * therefore loaded once during class initialization. A missing ScaleBar fails initialization
   * with NoClassDefFoundError.
   */
  private static final Class beanClass = (ScaleBarBeanInfo.cachedBeanClass == null) ? (ScaleBarBeanInfo.cachedBeanClass = ScaleBarBeanInfo
      .loadClass("com.esri.mo2.ui.bean.ScaleBar"))
      : ScaleBarBeanInfo.cachedBeanClass;
  static Class cachedBeanClass;

  /**
   * Returns an array of <code>BeanInfo</code> objects that describe this
   * Bean's superclasses.
   * 
   * @return an array of <code>BeanInfo</code> objects
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      // Describing ScaleBar's superclass makes its inherited properties appear in the bean's info.
      BeanInfo[] bi = { Introspector.getBeanInfo(beanClass.getSuperclass()) };
      return bi;
    }
    catch (IntrospectionException e) {
      // Introspection failures become an unchecked Error.
      throw new Error(e.toString());
    }
  }

  /**
   * Returns a <code>BeanDescriptor</code> identifying this Bean.
   * 
   * @return a <code>BeanDescriptor</code> for the ScaleBar Bean.
   */
  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(beanClass);
  }

  /**
   * Returns an icon image for the ScaleBar Bean.
   * 
   * @param iconType
   *          the type of icon specified by the <code>BeanInfo</code> class.
   * 
   * @return an icon image for the ScaleBar Bean.
   */
  public Image getIcon(int iconType) {
    Image image = null;
    // Monochrome icon types get null.
    if (iconType == BeanInfo.ICON_COLOR_16x16) {
      image = loadImage("/com/esri/mo2/res/ico/bean/16/ScaleBar16c.gif");
    }
    if (iconType == BeanInfo.ICON_COLOR_32x32) {
      image = loadImage("/com/esri/mo2/res/ico/bean/32/ScaleBar32c.gif");
    }
    return image;
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
