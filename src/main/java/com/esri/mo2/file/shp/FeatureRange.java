/*
 * Holds a start and a feature count; the no-argument form uses start -1 with count 0.
 */
package com.esri.mo2.file.shp;

class FeatureRange {

    protected int mStart;
    protected int mNumFeatures;

    FeatureRange() {
        mStart = -1;
        mNumFeatures = 0;
    }

    FeatureRange(int start,
            int numFeatures) {
        mStart = start;
        mNumFeatures = numFeatures;
    }
}
