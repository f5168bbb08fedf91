/*
 * Supplies JavaBeans design-time information for MeasureGeocodeToolBar: a bean descriptor, the
 * superclass's BeanInfo as additional info, and 16 and 32 pixel color palette icons. Constructing
 * it loads the toolbar's button and popup icons from the SRC paths into public static fields, so
 * those fields are set only after an instance exists, and each new instance reloads them.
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

public class MeasureGeocodeToolBarBeanInfo extends SimpleBeanInfo {
  private static final Class beanClass = MeasureGeocodeToolBar.class;

  /**
   * Public and static, shared by every user of this class; null until a BeanInfo instance is
   * constructed.
   */
  public static ImageIcon LOCATE_ADDRESS_ICON;
  public static ImageIcon MAP_TIPS_ICON;
  public static ImageIcon MEASURE_ICON;
  public static ImageIcon MEASURE_BY_FEET_ICON;
  public static ImageIcon MEASURE_BY_MILES_ICON;
  public static ImageIcon MEASURE_BY_METERS_ICON;
  public static ImageIcon MEASURE_BY_KILOMETERS_ICON;
  public static ImageIcon CLEAR_MEASURE_TOTALS_ICON;
  public static ImageIcon LAYER_PROPERTY_ICON;

  /**
   * Resource paths passed to Resource.getIcon by loadIcons; they are not final, so changing one
   * before construction changes which image is loaded.
   */
  public static String LOCATE_ADDRESS_ICON_SRC = "cmn/geocode.gif";
  public static String MAP_TIPS_ICON_SRC = "tb/maptips.gif";
  public static String MEASURE_ICON_SRC = "tb/meas.gif";
  public static String MEASURE_BY_FEET_ICON_SRC = "tb/meas_feet.gif";
  public static String MEASURE_BY_MILES_ICON_SRC = "tb/meas_mi.gif";
  public static String MEASURE_BY_METERS_ICON_SRC = "tb/meas_m.gif";
  public static String MEASURE_BY_KILOMETERS_ICON_SRC = "tb/meas_km.gif";
  public static String CLEAR_MEASURE_TOTALS_ICON_SRC = "tb/clearhighlight.gif";
  public static String LAYER_PROPERTY_ICON_SRC = "cmn/properties.gif";

  /** Constructor * */
  public MeasureGeocodeToolBarBeanInfo() {
    loadIcons();
  }

  /** BeanInfo implementation * */
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      // Includes the superclass's BeanInfo so introspection also reports properties inherited from
      // BaseToolBar.
      BeanInfo[] bi = {
        Introspector.getBeanInfo(beanClass.getSuperclass())
              };
      return bi;
    } catch (IntrospectionException ex) {
      // The checked IntrospectionException is rethrown as an Error that carries only its message
      // text.
      throw new Error(ex.toString());
    }
  }

  /** BeanInfo implementation * */
  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(beanClass);

  }

  /** BeanInfo implementation * */
  public Image getIcon(int iconKind) {
    Image img = null;

    // Only the 16x16 and 32x32 color kinds yield an image; the monochrome kinds return null.
    if (iconKind == BeanInfo.ICON_COLOR_16x16) {
      img = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/measbar16.gif");
    }
    if (iconKind == BeanInfo.ICON_COLOR_32x32) {
      img = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/measbar32.gif");
    }
    return img;
  }

  private void loadIcons() {
    LOCATE_ADDRESS_ICON = new ImageIcon(Resource.getIcon(LOCATE_ADDRESS_ICON_SRC));
    MAP_TIPS_ICON = new ImageIcon(Resource.getIcon(MAP_TIPS_ICON_SRC));
    MEASURE_ICON = new ImageIcon(Resource.getIcon(MEASURE_ICON_SRC));
    MEASURE_BY_FEET_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_FEET_ICON_SRC));
    MEASURE_BY_MILES_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_MILES_ICON_SRC));
    MEASURE_BY_METERS_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_METERS_ICON_SRC));
    MEASURE_BY_KILOMETERS_ICON = new ImageIcon(Resource.getIcon(MEASURE_BY_KILOMETERS_ICON_SRC));
    CLEAR_MEASURE_TOTALS_ICON = new ImageIcon(Resource.getIcon(CLEAR_MEASURE_TOTALS_ICON_SRC));
    LAYER_PROPERTY_ICON = new ImageIcon(Resource.getIcon(LAYER_PROPERTY_ICON_SRC));
  }
}
