/*
 * Event for spinner changes that carries only its source object.
 */
package com.esri.mo2.ui.bean;

import java.util.EventObject;

public class SpinnerEvent extends EventObject
{

    public SpinnerEvent(Object source)
    {
        super(source);
    }
}
