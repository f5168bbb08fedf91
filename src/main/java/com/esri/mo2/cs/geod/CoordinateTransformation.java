package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * An instance converts geometry between the two systems it was created with.
 */
public interface CoordinateTransformation {

  FeatureGeometry transform(FeatureGeometry geomIn);
  //returns the input geom, but transformed, i.e. tranformed in-place
  
  void dispose();
  //sometimes CoordinateTransformation instances may hold data internally (e.g. a reference to an internal coordinate system)
  //and those instances can be called to dispose their internal data
  
}
