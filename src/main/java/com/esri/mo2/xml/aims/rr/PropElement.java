package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.BackgroundElement;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;

/**
 * Groups envelope, image size, layer list, both coordinate systems and background; every field
 * starts null and is stored as given.
 */
public class PropElement {

    /**
     * Holds value of property envelope.
     */
    private EnvelopeElement envelope;

    /**
     * Holds value of property imageSize.
     */
    private ImageSizeElement imageSize;

     /**
     * Holds value of property layerList.
     */
    private LayerListElement layerList;

    /**
     * holds value of property filterCoordSys
     */
    private FilterCoordSysElement filterCoordSys = null;

    /**
     * The accessors for this field and for filterCoordSys end in Element, unlike the field names,
     * so look them up by the accessor names.
     */
    private FeatureCoordSysElement featureCoordSys = null;

    /**
     * Stays null until setBackgroundElement is called; nothing here supplies a default background.
     */
    private BackgroundElement backgroundElement = null;

    public PropElement () {
    }

    public void setBackgroundElement (BackgroundElement element) {
        this.backgroundElement = element;
    }

    public BackgroundElement getBackgroundElement () {
        return this.backgroundElement;
    }

    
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
     * Getter for property imageSize.
     * @return Value of property imageSize.
     */
    public ImageSizeElement getImageSize() {
        return this.imageSize;
    }
    
    /**
     * Setter for property imageSize.
     * @param imageSize New value of property imageSize.
     */
    public void setImageSize(ImageSizeElement imageSize) {
        this.imageSize = imageSize;
    }
   
    /**
     * Getter for property layerList.
     * @return Value of property layerList.
     */
    public LayerListElement getLayerList() {
        return this.layerList;
    }
    
    /**
     * Setter for property layerList.
     * @param layerList New value of property layerList.
     */
    public void setLayerList(LayerListElement layerList) {
        this.layerList = layerList;
    }
    
    /**
     * Setter for property featureCoordSys.
     * @param featureCoordSys Value of property FeatureCoordSysElement
     */
    public void setFeatureCoordSysElement(FeatureCoordSysElement featureCoordSys) {
        this.featureCoordSys = featureCoordSys;
    }

    /**
     * Getter for property featureCoordSys.
     * @return Value of property featureCoordSys.
     */
    public FeatureCoordSysElement getFeatureCoordSysElement() {
        return this.featureCoordSys;
    }
    
    /**
     * Setter for property filterCoordSys.
     * @param filterCoordSys Value of property FilterCoordSysElement
     */
    public void setFilterCoordSysElement(FilterCoordSysElement filterCoordSys) {
        this.filterCoordSys = filterCoordSys;
    }

    /**
     * Getter for property filterCoordSys.
     * @return Value of property filterCoordSys.
     */
    public FilterCoordSysElement getFilterCoordSysElement() {
        return this.filterCoordSys;
    }
}
