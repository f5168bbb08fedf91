/*
 * Supplies JavaBeans design-time information for ProjectToolBar: a bean descriptor, the
 * superclass's BeanInfo as additional info, and 16 and 32 pixel color palette icons. Its
 * constructor fills the six public static button icons from the SRC paths, so they stay null until
 * an instance is made.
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

public class ProjectToolBarBeanInfo extends SimpleBeanInfo {
  private static final Class beanClass = ProjectToolBar.class;

  /**
   * Shared by all instances; each construction replaces them with freshly loaded images.
   */
  public static ImageIcon OPEN_ICON;
  public static ImageIcon SAVE_ICON;
  public static ImageIcon CLOSE_ICON;
  public static ImageIcon COPYTOFILE_ICON;
  public static ImageIcon PRINT_ICON;
  public static ImageIcon SAVEAS_ICON;

  /**
   * Paths read by loadIcons at construction; they are not final, so a change takes effect only for
   * instances created afterwards.
   */
  public static String OPEN_ICON_SRC = "cmn/openFile.gif";
  public static String SAVE_ICON_SRC = "cmn/save.gif";
  public static String CLOSE_ICON_SRC = "cmn/closeFile.gif";
  public static String COPYTOFILE_ICON_SRC = "tb/copytofile.gif";
  public static String PRINT_ICON_SRC = "cmn/print.gif";
  public static String SAVEAS_ICON_SRC = "cmn/saveas.gif";

  /** Constructor * */
  public ProjectToolBarBeanInfo() {
    loadIcons();
  }

  /** BeanInfo implementation * */
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      // Merging in the superclass's BeanInfo exposes inherited properties too; an
      // IntrospectionException becomes an Error.
      BeanInfo[] bi = {Introspector.getBeanInfo(beanClass.getSuperclass())
              };
      return bi;
    } catch (IntrospectionException ex) {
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

    // Any other icon kind, such as monochrome, skips both checks and returns null.
    if (iconKind == BeanInfo.ICON_COLOR_16x16) {
      img = Resource.getIcon("/com/esri/mo2/res/ico/bean/16/projectbar16.gif");
    }
    if (iconKind == BeanInfo.ICON_COLOR_32x32) {
      img = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/projectbar32.gif");
    }
    return img;
  }

  private void loadIcons() {
    OPEN_ICON = new ImageIcon(Resource.getIcon(OPEN_ICON_SRC));
    SAVE_ICON = new ImageIcon(Resource.getIcon(SAVE_ICON_SRC));
    CLOSE_ICON = new ImageIcon(Resource.getIcon(CLOSE_ICON_SRC));
    COPYTOFILE_ICON = new ImageIcon(Resource.getIcon(COPYTOFILE_ICON_SRC));
    PRINT_ICON = new ImageIcon(Resource.getIcon(PRINT_ICON_SRC));
    SAVEAS_ICON = new ImageIcon(Resource.getIcon(SAVEAS_ICON_SRC));
  }
}
