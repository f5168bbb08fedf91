package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.WritableContent;

import java.awt.event.ActionEvent;

class DeleteAction extends ContextMenuAction
{   
    // Begin constructors  
    DeleteAction()
    {
        super("ContextDelete", "cmn/delete.gif");
    }
    
    // End constructors  
    public void actionPerformed(ActionEvent evt){}
    
    protected void setContent(Content content)
    {
        // Enable only if the content is writable.
        super.setContent(content);
        // Recomputed on every setContent call; a null content disables the action.
        setEnabled(content instanceof WritableContent);
    }
}
