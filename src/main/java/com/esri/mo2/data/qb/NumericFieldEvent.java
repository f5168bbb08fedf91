package com.esri.mo2.data.qb;

import java.util.EventObject;

/**
 * Event object describes the addition or removal of a numeric field from an
 * expression tree
 */
public class NumericFieldEvent extends EventObject {

    /**
     * Defaults to false, but the constructor always overwrites it.
     */
    private boolean numericFieldFlag = false;

    /**
     * Create a new instance specifying whether there now exists a numeric fd or
     * not
     */
    public NumericFieldEvent(Object source, boolean flag) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        numericFieldFlag = flag;
    }

    /**
     * @return true if there has been a change such that there now exists a
     * numeric field in the tree.
     */
    public boolean hasNumericField() {
        return numericFieldFlag;
    }

}
