package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.EnvelopeElement;

/**
 * Holds an envelope and page units as given; both start null and neither is checked or converted
 * here.
 */
public class LayOutInfoElement {

    
    /**
     * Holds value of property envelope.
     */
    private EnvelopeElement envelope;

    /**
     * Holds value of property pageUnits.
     */
    private String pageUnits;

    
    /**
     * Getter for property envelope.
     * @return Value of property envelope.
     */
    public EnvelopeElement getEnvelope() {
        return this.envelope;
    }
    
    /**
     * Setter for property envelope.
     * @param envelope New value of property envelope.
     */
    public void setEnvelope(EnvelopeElement envelope) {
        this.envelope = envelope;
    }
    
    /**
     * Getter for property pageUnits.
     * @return Value of property pageUnits.
     */
    public String getPageUnits() {
        return this.pageUnits;
    }
    
    /**
     * Setter for property pageUnits.
     * @param pageUnits New value of property pageUnits.
     */
    public void setPageUnits(String pageUnits) {
        this.pageUnits = pageUnits;
    }
    
}
