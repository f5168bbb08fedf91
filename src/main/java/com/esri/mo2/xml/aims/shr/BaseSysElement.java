/*
 * Describes a coordinate system either by PE strings or by numeric ids, and turns that description
 * into a CoordinateSystem through PEFactory. Callers fill in the fields with the setters, then
 * pass the element to the static createCoordinateSystem, which picks one factory call by a fixed
 * priority.
 */
package com.esri.mo2.xml.aims.shr;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.ui.cmn.Action;

/**
 * Coordinate system element.
 */
public class BaseSysElement {

  /**
   * Marks an id as unset; the constructor starts both ids at this value.
   */
  public final static int noId = -1;

  private String coordinateSystemString;
  private String datumTransformString;

  private int id;
  private int datumTransformId;

  public BaseSysElement() {
    int count = callCount;
    coordinateSystemString = null;
    datumTransformString = null;

    id = -1;
    datumTransformId = -1;
  }

  public static CoordinateSystem createCoordinateSystem(BaseSysElement sys) {
    CoordinateSystem cs = null;

    // need to handle specialized factory methods,
    // such as CS and PE strings, and CS and Datum Transform ids

    if (sys.getDatumTransformString() != null) {
      // A datum transform string takes priority over every other field, and the coordinate system
      // string is passed along with it even when that string is null.
      cs = com.esri.mo2.cs.geod.PEFactory.createCoordSys(sys.getCoordinateSystemString(), sys.getDatumTransformString());
    } else if (sys.getCoordinateSystemString() != null) {
      cs = com.esri.mo2.cs.geod.PEFactory.createCoordSys(sys.getCoordinateSystemString());
    } else if (sys.getDatumTransformId() != noId) {
      // The id is passed as it is here, so it may still be noId when only the transform id was
      // set.
      cs = com.esri.mo2.cs.geod.PEFactory.createCoordSys(sys.getId(), sys.getDatumTransformId());
    } else if (sys.getId() != noId) {
      // For example, id 100 with both strings null and no transform id reaches this call as
      // createCoordSys(100).
      cs = com.esri.mo2.cs.geod.PEFactory.createCoordSys(sys.getId());
    } else if (Action.trace) {
      callCount++;
    }

    return cs;
  }

  public void setId(int id) {
    this.id = id;
  }


  public int getId() {
    return id;
  }


  public void setDatumTransformId(int id) {
    this.datumTransformId = id;
  }


  public int getDatumTransformId() {
    return datumTransformId;
  }


  /**
   * A string containing the PE string.
   */
  public void setCoordinateSystemString(String csStr) {
    coordinateSystemString = csStr;
  }


  public String getCoordinateSystemString() {
    return coordinateSystemString;
  }


  /**
   * A string containing the PE string.
   */
  public void setDatumTransformString(String dtStr) {
    datumTransformString = dtStr;
  }


  public String getDatumTransformString() {
    return datumTransformString;
  }

	public static int callCount = 0;
}
