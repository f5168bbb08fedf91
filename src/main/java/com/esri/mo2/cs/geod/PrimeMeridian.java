package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 ************************************************************************************
 * The Prime Meridian defines the longitude 0 for a <CODE>Datum</CODE>.
 *
 * To instantiate a Prime Meridian: PrimeMeridian pm = new PrimeMeridian(name,
 * longitude)
 *
 ************************************************************************************
 */
public class PrimeMeridian extends BaseNamedGeodeticObject implements PEObject,
    java.lang.Cloneable, Equivalency {
  public Object clone() {
    PrimeMeridian pmc = (PrimeMeridian)super.clone();
    // The copy keeps this meridian's longitude, which is stored in radians.
    pmc.longitude = longitude;
    return pmc;
  }

  /** Intended to be used internally for cloning. */
  PrimeMeridian() {
  }

  /**
   * Creates a Prime Meridian from a row.
   * 
   * @param row
   *          a representation of a Prime Meridian object in the database.
   * @exception InvalidRowDataException
   *          if the row is too short or its longitude cannot be converted
   */
  public PrimeMeridian(GeodeticRow row) throws InvalidRowDataException {
    super(row, 0);
    // The row needs at least five columns. Column 3 names an angular unit and column 4 holds the
    // longitude in that unit.
    if (row.getLength() <= 4)
      throw new InvalidRowDataException(row);
    try {
      Unit unit = (Unit) row.getDatabase().getAngularUnitTable().getObject(
          row.getColumn(3));
      // The longitude is stored after conversion with the unit's convertToMKS, and any failure
      // becomes InvalidRowDataException.
      longitude = unit.convertToMKS(row.getColumn(4));
    } catch (Exception e) {
      e.printStackTrace();
      throw new InvalidRowDataException(row);
    }
  }

  /**
   * Create a Prime Meridian.
   *
   * @param name -
   *          the name of the prime meridian
   * @param longitude -
   *          the longitude in radians relative to Greenwich
   */
  public PrimeMeridian(String name, double longitude) {
    this.longitude = longitude;
    this._name = new String(name);
  }

  public double getPrimeMeridian() {
    return longitude;
  }

  public GeodeticObject createObject(GeodeticRow row, int startColumn)
      throws InvalidRowDataException {
    return new PrimeMeridian(row);
  }

  /**
   * The longitude is written in degrees. For example, pi/2 radians gives PRIMEM["name",90.0]
   * followed by the fixed degree UNIT.
   */
  public String getPEString() {
    return new StringBuffer().append("PRIMEM[\"").append(getName()).append("\",")
        .append(Utilities.radiansToDecimalDegrees(longitude)).append("],UNIT[\"Degree\",0.0174532925199433]").toString();
  }

  /**
   * equivalency - Do they have the same longitude.
   */
  public boolean isEquivalent(Object o) {
    // Only the longitudes are compared, through RelativeCompare. The names are ignored.
    if (this == o)
      return true;
    else if (o instanceof PrimeMeridian) {
      if (RelativeCompare.eq(((PrimeMeridian) o).longitude, this.longitude))
        return true;
    }
    return false;
  }

  public static final PrimeMeridian GREENWICH = new PrimeMeridian("GREENWICH", 0);
  private double longitude;
}
