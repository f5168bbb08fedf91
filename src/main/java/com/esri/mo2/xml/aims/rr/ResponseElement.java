package com.esri.mo2.xml.aims.rr;

/**
 * Each part is an independent field; any part whose setter is never called stays null.
 */
public class ResponseElement {

    /**
     * Holds value of property Services.
     */
    private ServicesElement services;
    
    private AimsMapServiceInfo aimsMapServiceInfo;
    /**
     * Shares the GetFeaturesElement type that RequestElement uses for its features.
     */
    private GetFeaturesElement aimsFeatures;
    private GeocodeElement geocode;
    
    
    /**
     * Setter for property Services.
     * @param Services New value of property Services.
     */
    public void setServices(ServicesElement Services) {
        this.services = Services;
    }
    
    /**
     * Getter for property Services.
     * @return Value of property Services.
     */
    public ServicesElement getServices() {
        return this.services;
    }
    
    public void setAimsMapServiceInfo(AimsMapServiceInfo aimsMapServiceInfo) {
        this.aimsMapServiceInfo = aimsMapServiceInfo;
    }
    
    public AimsMapServiceInfo getAimsMapServiceInfo() {
        return aimsMapServiceInfo;
    }
    

    
    /**
     * Getter for property aimsFeatures.
     * @return Value of property aimsFeatures.
     */
    public GetFeaturesElement getAimsFeatures() {
        return this.aimsFeatures;
    }
    
    /**
     * Setter for property aimsFeatures.
     * @param geocode New value of property aimsFeatures.
     */
    public void setAimsFeatures(GetFeaturesElement geocode) {
        // Despite its name, the parameter is stored in aimsFeatures; the geocode field is not
        // touched.
        this.aimsFeatures = geocode;
    }
    
    
    /**
     * Getter for property geocode.
     * @return Value of property geocode.
     */
    public GeocodeElement getGeocode() {
        return this.geocode;
    }
    
    /**
     * Setter for property geocode.
     * @param geocode New value of property geocode.
     */
    public void setGeocode(GeocodeElement geocode) {
        this.geocode = geocode;
    }
    
}
