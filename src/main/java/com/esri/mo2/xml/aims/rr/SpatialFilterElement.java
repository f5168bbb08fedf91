package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.SpatialFilter;

public class SpatialFilterElement {

    /**
     * Holds the index of the spatial relation.
     */
    private int relationType;
    
    /**
     * Holds value of property featureGeometry.
     */
    private FeatureGeometry featureGeometry;
    
    /**
     * num is stored unchecked, so a value outside the accepted range fails only later, in
     * getRelation.
     */
    public SpatialFilterElement(int num, FeatureGeometry featureGeometry) {
        this.relationType = num;
        this.featureGeometry = featureGeometry;
    }

    /**
     * Getter for property relation.
     * @return Value of property relation.
     */
    public String getRelation() {
       
        // Only relation indexes 0 and 1 are accepted; any other value throws
        // IllegalArgumentException.
        switch (relationType) {
                case 0:
                case 1:
                    return SpatialFilter.SpatialRelationNames[relationType];
            default:
                throw new IllegalArgumentException();
        }
        
    }
    
    /**
     * Getter for property featureGeometry.
     * @return Value of property featureGeometry.
     */
    public FeatureGeometry getFeatureGeometry() {
        return this.featureGeometry;
    }
    
}
