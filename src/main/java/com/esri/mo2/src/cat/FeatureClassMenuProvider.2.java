package com.esri.mo2.src.cat;

import javax.swing.JMenu;

public class FeatureClassMenuProvider extends ContextMenuProvider
{
    static Class featureClassType;

    public JMenu[] getMenus()
    {
        JMenu[] menus = {createMenu()};
        return menus;
    }

    private JMenu createMenu()
    {   
        JMenu menu;
        menu = new JMenu();
        
        // The FeatureClass class is loaded once and cached in a static field. The menu title is
        // its fully qualified name.
        menu.setText((featureClassType == null ? (featureClassType = loadClass("com.esri.mo2.data.feat.FeatureClass")) : featureClassType).getName());
        menu.add(new ExportShapefileAction());
        return menu;
    }
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A missing class surfaces as an Error, which catch (Exception) blocks do not
            // intercept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
