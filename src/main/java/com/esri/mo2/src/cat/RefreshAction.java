/*
 * Context menu action that asks the catalog model to refresh the selected content when it is a
 * folder, and shows an error dialog if the refresh throws.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.event.ActionEvent;

class RefreshAction extends ContextMenuAction
{
    // Begin constructors
    RefreshAction()
    {
        super("ContextRefresh", "cmn/refresh.gif");
    }
    
    // End constructors

    public void actionPerformed(ActionEvent evt)
    {   
        Content content = getContent();   
        // Null or non-folder content falls through, and the action does nothing.
        if(content instanceof Folder)
        {
            try
            {
                CatalogModel.get().refresh((Folder)content);
            } 
            catch(Exception e)
            {
                reportError(evt.getSource(), e, ResourceBundle.getResourceText("ContextRefresh"));
            } 
        }
    }

    protected void setContent(Content content)
    {
        // Enable only if the content is a folder.
        super.setContent(content);
        // A null content also fails instanceof, so it disables the action.
        setEnabled(content instanceof Folder);
    }
}
