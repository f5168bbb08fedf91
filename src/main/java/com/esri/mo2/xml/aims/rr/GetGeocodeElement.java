package com.esri.mo2.xml.aims.rr;

/**
 * GetGeocode element for ArcXML.
 */
 
public class GetGeocodeElement {

    /**
     * Layer and address are stored by reference and stay null until set.
     */
    private LayerElement layer;
    private AddressElement address;
    /**
     * Both default to 0, and no range is checked.
     */
    private int maxCandidates;
    private int minScore;
    /**
     * Starts true, and nothing in this class assigns it, so it is true for every instance.
     */
    private boolean pinpoint = true;

    /**
     * Returns the maxcandidates number.
     *
     * @return maxCandidates int
     */
    public int getMaxcandidates() {
        return maxCandidates;
    }

    /**
     * Sets maxcandidate number.
     *
     * @param candidate A int variable to set.
     */
    public void setMaxcanditates(int candidate) {
        maxCandidates = candidate;
    }

    /**
     * Returns the minscore number.
     *
     * @return minScore int
     */
    public int getMinscore() {
        return minScore;
    }

    /**
     * Sets minscore number.
     *
     * @param score int to set.
     */
    public void setMinscore(int score) {
        minScore = score;
    }

    /**
     * Returns the pinpoint yes or no
     *
     * @return pinpoint boolean
     */
    public boolean getPinpoint() {
        return pinpoint;
    }

    /**
     * Returns the Address element.
     *
     * @return Address - address
     */
    public AddressElement getAddress() {
        return address;
    }

    /**
     * Sets the Address element.
     *
     * @param address A AddressElement.
     */
    public void setAddress(AddressElement address) {
        this.address = address;
    }

    /**
     * Returns the layer element.
     *
     * @return layer - the layer
     */
    public LayerElement getLayer() {
        return layer;
    }

    /**
     * Sets layer
     *
     * @param layer LayerElement to set.
     */
    public void setLayer(LayerElement layer) {
        this.layer = layer;
    }
}
