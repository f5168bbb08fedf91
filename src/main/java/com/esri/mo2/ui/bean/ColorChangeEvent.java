package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.util.EventObject;

/**
 * This class is the event class that occurs when a ColorButton bean has its
 * colour value changed. It carries the new colour value to listeners.
 * 
 */

public class ColorChangeEvent extends EventObject {

    private Color color = null;

    /**
     * The color is stored as given and may be null.
     */
    public ColorChangeEvent(Object source, Color color) {
        super(source);
        this.color = color;

    }

    public Color getColor() {
        return this.color;
    }

}
