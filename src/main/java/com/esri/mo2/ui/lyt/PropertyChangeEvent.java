package com.esri.mo2.ui.lyt;

import java.awt.Component;
import java.util.EventObject;

/**
 * An event indicating a property has been changed and so the 
 * view (e.g. a selected layout element showing in a property dialog)
 * needs to be updated.
 */
public class PropertyChangeEvent extends EventObject {

    /**
     * EventObject rejects a null source with IllegalArgumentException.
     */
    public PropertyChangeEvent(Component source) {
		super( source);
    }
    
}
