package com.esri.mo2.xml.aims.rr;

/**
 * One legend entry; TocGroupElement reads only label and imageData, so description is stored but
 * not used there.
 */
public class TocClassElement {

    /**
     * Holds value of property label.
     */
    private String label;

    /**
     * Holds value of property description.
     */
    private String description;

    /**
     * Holds value of property imageData.
     */
    private String imageData;

    /**
     * Setter for property label.
     * @param label New value of property label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Getter for property label.
     * @return Value of property label.
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Setter for property Description.
     * @param description New value of property Description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Getter for property Description.
     * @return Value of property Description.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Getter for property imageData, which is Base64 encoded.
     * @return Value of property imageData.
     */
    public String getImageData() {
        return this.imageData;
    }

    /**
     * Setter for property imageData.
     * @param imageData New value of property imageData.
     */
    public void setImageData(String imageData) {
        // Base64 text decoded in TocGroupElement; an entry whose data is null gets no legend class
        // there.
        this.imageData = imageData;
    }

}
