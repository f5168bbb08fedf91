package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Base for catalog context-menu actions. It holds the content the menu was opened on, which is
 * null until setContent is called.
 */
public abstract class ContextMenuAction extends Action
{
    private Content content;
    
    /** 
     * Constructs an action with the specified text. 
     * @param name the name of the action
     */
    public ContextMenuAction(String name)
    {
        super(name);
    }
    
    /**
     * Constructs an action with the resource text for the given key and an icon.
     * @param name the resource key of the action's text
     * @param iconSource path of the icon as resolved by the Resource class
     */
    
     public ContextMenuAction(String name, String iconSource)
     {
        // Here name is a resource key resolved through ResourceBundle. The one-argument
        // constructor uses name as the display text itself.
        super(ResourceBundle.getResourceText(name));
        setIconSource(iconSource);
        setIcon(new ImageIcon(Resource.getIcon(iconSource)));
     }
     /**
      * Sets this action's <code>content</code> property.
      */
     protected void setContent(Content content)
     {
        this.content = content;
     }

    protected Content getContent()
    {
        return content;
    }

    /**
     * Reports an error by showing an error dialog and logging a message with MessageCentre
     * @param source the component that generated the error (the parent for the error dialog)
     * @param th the error to report
     * @param title the title to use of the error dialog
     */
    static void reportError(Object source, Exception th, String title)
    {
        // source must be a Component or null, or the cast fails before anything is logged.
        // showMessageDialog blocks, so the message is logged only after the dialog is closed.
        JOptionPane.showMessageDialog((Component)source, th.toString(), title, JOptionPane.ERROR_MESSAGE);
        MessageCentre.get().log(source, th);
    }

}
