/*
 * Holds a cloned integer box, a feature id and an int mNext; the no-argument form leaves bounds
 * null and both ints 0.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.IntegerBox;

class FeatureBoundsLink {

    protected IntegerBox mBounds;
    protected int mFeatureId;
    protected int mNext;

    FeatureBoundsLink() {
        mBounds = null;
        mFeatureId = 0;
        mNext = 0;
    }

    FeatureBoundsLink(IntegerBox bounds,
            int fid,
            int next) {
        mBounds = (IntegerBox) bounds.clone();
        mFeatureId = fid;
        mNext = next;
    }
}
