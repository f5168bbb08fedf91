/*
 * A table that is also a map dataset and reports its feature type and shape field.
 */
package com.esri.mo2.data.feat;

public interface FeatureClass extends Table, MapDataset {
	
    public int getFeatureType();
    public Field getShapeField();
	
}
