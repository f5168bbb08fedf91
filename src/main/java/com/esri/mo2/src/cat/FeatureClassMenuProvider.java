/*
 * Builds one menu titled with the FeatureClass class name and holding an ExportShapefileAction
 * item; that class is looked up by name once and kept in a static field.
 */
package com.esri.mo2.src.cat;

import javax.swing.JMenu;

/**
 * Adds a menu labeled with the FeatureClass class name, holding a single menu item.
 */

public class FeatureClassMenuProvider extends ContextMenuProvider {

	public JMenu[] getMenus() {
		return new JMenu[] { createMenu() };
	}

	private JMenu createMenu() {
    // Only the first call looks up the class; later calls reuse the cached Class.
    featureClass = (featureClass == null ? (featureClass = loadClass("com.esri.mo2.data.feat.FeatureClass")) : featureClass);
		JMenu menu = new JMenu();
		menu.setText(featureClass.getName());
		menu.add(new ExportShapefileAction());
		return menu;
	}
  
  static Class featureClass;
  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
