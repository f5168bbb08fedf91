/*
 * Holds a start and a feature count, both 0 in the no-argument form, unlike FeatureRange's start
 * of -1.
 */
package com.esri.mo2.file.shp;

class FeatureSpan {

    protected int mStart;
    protected int mNumFeatures;

    FeatureSpan() {
        mStart = 0;
        mNumFeatures = 0;
    }

    FeatureSpan(int start,
            int numFeatures) {
        mStart = start;
        mNumFeatures = numFeatures;
    }
}
