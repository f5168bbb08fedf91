package com.esri.mo2.data.qb;

/**
 * Changes in whether a expression tree does or does not contain a numeric field
 * are signalled to the object implementing this interface.
 */
public interface NumericFieldListener {

    /**
     * This method is called when the receiver detects a change in whether it
     * contains a numeric field or not contain a numeric field
     */
    public void numericFieldChanged(NumericFieldEvent event);
}
