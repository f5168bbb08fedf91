/*
 * Pairs a feature id with a cloned copy of an integer box, so later changes to the caller's box do
 * not reach it.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.IntegerBox;

class FeatureBounds {

    protected IntegerBox mBounds;
    protected int mFeatureId;

    FeatureBounds() {
        mBounds = null;
        mFeatureId = 0;
    }

    FeatureBounds(IntegerBox bounds,
            int fid) {
        mBounds = (IntegerBox) bounds.clone();
        mFeatureId = fid;
    }
}
