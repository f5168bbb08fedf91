package com.esri.mo2.xml.aims.rr;

/**
 * Holds image, features and geocode parts; nothing stops more than one being set, and unset parts
 * stay null.
 */
public class RequestElement {

    private GetImageElement image;
    private GetFeaturesElement features;
    private GetGeocodeElement geocode;
    
    /**
     * Setter for property image.
     * @param image New value of property image.
     */
    public void setImage(GetImageElement image) {
        this.image = image;
    }
    
    /**
     * Getter for property image.
     * @return Value of property image.
     */
    public GetImageElement getImage() {
        return this.image;
    }
    
    /**
     * Setter for property features.
     * @param features New value of property features.
     */
    public void setFeatures(GetFeaturesElement features) {
        this.features = features;
    }
    
    /**
     * Getter for property features.
     * @return Value of property features.
     */
    public GetFeaturesElement getFeatures() {
        return this.features;
    }
    
    /**
     * The parameter is named geocoder but is stored in the geocode field.
     */
    public void setGeocode(GetGeocodeElement geocoder) {
        this.geocode = geocoder;
    }
    
    public GetGeocodeElement getGeocode() {
        return this.geocode;
    }
    
}
