package com.esri.mo2.src.cat;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.file.shp.ShapefileWriter;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class ExportShapefileAction extends ContextMenuAction
{
    // Begin constructors
    ExportShapefileAction()
    {
        super(ResourceBundle.getResourceText("ContextExportShapefile"));
    }
    
    // End constructors
    public void actionPerformed(ActionEvent evt)
    {
        Content content = getContent();
        
        // Only content that can supply FeatureClass data is exported; anything else is ignored
        // silently.
        if(content.isContentTypeAvailable((featureClassType == null ? (featureClassType = loadClass("com.esri.mo2.data.feat.FeatureClass")) : featureClassType).getName()))
        {
            try
            {
                // Get the feature class object of the selected node.                
                FeatureClass featureClass = 
                    (FeatureClass)content.getData((featureClassType == null ? (featureClassType = loadClass("com.esri.mo2.data.feat.FeatureClass")) : featureClassType).getName());

                // Ask for the .shp file where the feature class will be written to  
                String shapefileDescr = ResourceBundle.getResourceText("ContextShapefileDescription");
                // Returns null when the dialog is cancelled, and then nothing is written.
                File sFile = Util.getSaveFile((Component) evt.getSource(), "shp", shapefileDescr); 
                if(sFile != null)
                {
                    String name = sFile.getName();
                    // A chosen name that does not end in ".shp" writes nothing.
                    if(name.endsWith(".shp"))
                    {                                  
                        // Name of the .shp file without its last extension.
                        String workspaceName = name.substring(0, name.length() - 4);
                        
                        // Use it only if it still ends with ".shp".
                        if(workspaceName.endsWith(".shp"))
                            name = workspaceName;
                        
                        // Write the feature class to the shapefile.
                        ShapefileWriter.writeFeatureClass(featureClass, sFile.getParent(), name);
                    }
                } 
            }
            catch(Exception e)
            {
                // Any Exception, including a failed cast or write, is shown in a dialog and
                // logged. A NoClassDefFoundError from loadClass passes through.
                reportError(evt.getSource(), e, ResourceBundle.getResourceText("ContextExportShapefile"));
            } 
        }
    }
    
    /**
     * This cache is separate from the one in FeatureClassMenuProvider, so each class loads
     * FeatureClass on its own.
     */
    static Class featureClassType;
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
