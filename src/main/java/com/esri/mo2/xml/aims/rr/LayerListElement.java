package com.esri.mo2.xml.aims.rr;

/**
 * Order defaults to true, so a list that never calls setOrder reports true; layerDef stays null
 * until set.
 */
public class LayerListElement {

    /**
     * Holds value of property order.
     */
    private boolean order = true;
    
    /**
     * Holds value of property layerDef.
     */
    private LayerDefElement[] layerDef;
    
    /**
     * Setter for property order.
     * @param order New value of property order.
     */
    public void setOrder(boolean order) {
        this.order = order;
    }
    
    /**
     * Getter for property order.
     * @return Value of property order.
     */
    public boolean getOrder() {
        return this.order;
    }
    
    /**
     * Getter for property layerDef.
     * @return Value of property layerDef.
     */
    public LayerDefElement[] getLayerDef() {
        return this.layerDef;
    }
    
    /**
     * Setter for property layerDef.
     * @param layerDef New value of property layerDef.
     */
    public void setLayerDef(LayerDefElement[] layerDef) {
        // Stores the caller's array itself, so later changes to its elements show through.
        this.layerDef = layerDef;
    }
    
}
