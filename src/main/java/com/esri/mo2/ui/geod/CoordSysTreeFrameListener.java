package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;

/**
 * Told by a CoordSysTreeFrame when its coordinate system is applied (null when none is chosen)
 * and when the frame is closed.
 */
public interface CoordSysTreeFrameListener {

  void apply(ReferencedCoordinateSystem coordinateSystem);

  void close();
}
