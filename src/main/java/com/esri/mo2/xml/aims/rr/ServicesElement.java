package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.aims.ServiceDetail;

/**
 * Keeps the caller's service array rather than a copy; it is null until set.
 */
public class ServicesElement {

    /**
     * Holds value of property ServiceArray.
     */
    private ServiceDetail[] serviceArray;
    
    /**
     * Getter for property ServiceArray.
     * @return Value of property ServiceArray.
     */
    public ServiceDetail[] getServiceArray() {
        return this.serviceArray;
    }
    
    /**
     * Setter for property ServiceArray.
     * @param ServiceArray New value of property ServiceArray.
     */
    public void setServiceArray(ServiceDetail[] ServiceArray) {
        this.serviceArray = ServiceArray;
    }
    
}
