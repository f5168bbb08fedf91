package com.esri.mo2.ui.bean;

import java.util.EventListener;

/**
 * This interface defines a method for receiving color change events from
 * ColorButton beans.
 * 
 */
public interface ColorChangeListener extends EventListener {
    /**
     * Called after each color chosen in the dialog, in the order listeners registered.
     */
    public void colorChanged(ColorChangeEvent evnt);
}
