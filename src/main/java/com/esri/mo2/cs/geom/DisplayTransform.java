package com.esri.mo2.cs.geom;

/** A transform from map coordinates to device pixels, y growing downward on the device. */
public interface DisplayTransform extends Transform {
}
