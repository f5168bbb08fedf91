/*
 * Spatial index contract: search maps an envelope to a BitArray, alongside existence checks, open
 * and close.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.BitArray;

public interface ShapefileIndex {
  public BitArray search(Envelope extent);

  public boolean isAvailable();

  public boolean exists();

  public void open();

  public void close();
}
