/*
 * Base for parameter-driven projections. Values are kept in an Object array: slot 0 is the angular
 * unit, slot 1 the linear unit, and later slots hold the projection's numbers, filled from a
 * database row or from strings through the schema's converters. Subclasses read their fields from
 * that array after construction and write them back through assignValues, which the lazy getValues
 * relies on. It also renders PE strings for the projection inside a Greenwich geographic system on
 * the ellipsoid, applies no datum shift, and builds horizons that split the longitude range where
 * it crosses ±π.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Datum;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.PrimeMeridian;
import com.esri.mo2.cs.geod.Unit;

public class GenericProjection extends BaseProjection
{
  /**
   * Parameter values by schema position; null until a parsing constructor or getValues allocates
   * it.
   */
  protected Object[] _values;
  protected Horizon _horizon;

  public Object clone()
  {
    return (GenericProjection)super.clone();
  }

  /**
   * Allocates the array sized by the schema and fills it via assignValues. The field is set before
   * assignValues runs, so setValue calls made from there see the array and do not recurse.
   */
  protected Object[] getValues() {
    if (this._values == null) {
      this._values = new Object[getSchema().getNumberOfParameters()];
      assignValues();
    }
    return this._values;
  }

  /**
   * Unboxes a slot as a double; the slot must hold a Double, and an index past the array gives
   * null from getParameterValue.
   */
  protected double getValue(int n) {
    return ((Double)getParameterValue(n)).doubleValue();
  }

  protected void setValue(int n, double value) {
    getValues();
    this._values[n] = new Double(value);
  }

  /**
   * Returns null for an index past the array instead of throwing.
   */
  public Object getParameterValue(int n) {
    getValues();
    if ((this._values != null) && (n < this._values.length)) {
      return this._values[n];
    }
    return null;
  }

  GenericProjection()
  {
  }

  public GenericProjection(ProjectionSchema schema) { super(schema); }

  public GenericProjection(ProjectionSchema schema, GeodeticRow row, int offset)
    throws InvalidRowDataException
  {
    super(schema);
    boolean fallback = BaseProjection.fallbackEnabled;
    try {
      this._angleUnit = null;
      this._linearUnit = null;
      this._ellipsoid = null;

      // Columns offset to offset+n−1 are converted in order, each with the units read so far, so
      // slots 0 and 1 become the units that later numbers are converted with.
      this._values = new Object[schema.getNumberOfParameters()];
      int i = 0;
      boolean checkBound = !fallback;
      while (true) {
        if (checkBound && (i >= schema.getNumberOfParameters())) {
          break;
        }
        this._values[i] = schema.convert(row.getColumn(i + offset), i, this._angleUnit, this._linearUnit);

        // parameter 0 is the angular unit, parameter 1 the linear unit
        setUnit: {
          if (i == 0) {
            this._angleUnit = ((Unit)this._values[i]);
            if (!fallback) break setUnit;
          }
          if (i == 1) {
            this._linearUnit = ((Unit)this._values[i]);
          }
        }
        i = i + 1;
        checkBound = true;
      }

      // A row without a linear unit falls back to the angular unit.
      if (this._linearUnit == null)
        this._linearUnit = this._angleUnit;
    }
    catch (Exception e) {
      // Any failure while reading or converting, including a unit slot of the wrong type, is
      // reported as InvalidRowDataException for the row.
      e.printStackTrace();
      throw new InvalidRowDataException(row);
    } }

  /**
   * Requires _values to be allocated; an array of length 1 gets only the angular unit.
   */
  protected void assignValues() {
    this._values[0] = this._angleUnit;
    if (this._values.length > 1)
      this._values[1] = this._linearUnit;
  }

  public GenericProjection(Unit angleUnit, Unit linearUnit, String[] strings, int offset, ProjectionSchema schema)
    throws InvalidDataException
  {
    super(schema);
    boolean fallback = BaseProjection.fallbackEnabled;
    try {
      this._angleUnit = angleUnit;
      this._linearUnit = linearUnit;
      this._ellipsoid = null;

      // With fallback off, slots 0 and 1 take the given units and strings[offset] and
      // strings[offset+1] are not parsed; the remaining slots parse strings[i + offset] with those
      // units.
      this._values = new Object[schema.getNumberOfParameters()];
      int i = 0;
      boolean checkBound = !fallback;
      while (true) {
        if (checkBound && (i >= schema.getNumberOfParameters())) {
          break;
        }
        // parameter 0 is the angular unit, parameter 1 the linear unit
        setValue: {
          if (i == 0) {
            this._values[i] = this._angleUnit;
            if (!fallback) break setValue;
          }
          if (i == 1) {
            this._values[i] = this._linearUnit;
            if (fallback)
              this._values[i] = schema.convert(strings[i + offset], i, this._angleUnit, this._linearUnit);
          }
          else
          {
            this._values[i] = schema.convert(strings[i + offset], i, this._angleUnit, this._linearUnit);
          }
        }
        i++;
        checkBound = true;
      }

      if (this._linearUnit == null)
        this._linearUnit = this._angleUnit;
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any parse or index failure, including too few strings, is reported as
      // InvalidDataException.
      throw new InvalidDataException();
    } }

  /**
   * Missing units are set on the object itself, to decimal degrees and metres, before the string
   * is built, so later calls see them too.
   */
  public String getPEString() {
    if (this._angleUnit == null) {
      this._angleUnit = AngularUnit.DECIMAL_DEGREES;
    }
    if (this._linearUnit == null) {
      this._linearUnit = LinearUnit.METERS;
    }
    StringBuffer b = new StringBuffer();
    b.append("PROJECTION[\"");
    b.append(getSchema().getPEProjectionName());
    b.append("\"]");
    // Angles in the database's degree, which the GEOGCS around the projection names (PrimeMeridian
    // writes UNIT["Degree",0.0174532925199433]) and PEFactory reads them in, whatever unit they were
    // typed in.
    b.append(getSchema().getPEString(com.esri.mo2.util.Units.getUnit(com.esri.mo2.util.Units.DECIMAL_DEGREES), this._linearUnit, getValues()));
    return b.toString();
  }

  public String getPEDatumString() {
    return "";
  }

  public Datum getDatum() {
    // Each call builds a new Datum named after the ellipsoid.
    return new Datum(this._ellipsoid.getName(), this._ellipsoid);
  }

  public void toWGS84Geographic(Point3D p) throws CalculationException {
    // No datum shift: the WGS84 conversions are the plain projection conversions, matching
    // hasDatumTransformation returning false.
    toGeographic(p);
  }

  public void fromWGS84Geographic(Point3D p) throws CalculationException {
    fromGeographic(p);
  }

  public boolean hasDatumTransformation()
  {
    return false;
  }

  public PrimeMeridian getPrimeMeridian() {
    return PrimeMeridian.GREENWICH;
  }

  public String getPECoordSysString()
  {
    // Projected systems wrap the projection's PE string in PROJCS around a GEOGCS built from the
    // ellipsoid name (GCS_ and D_ prefixes) and Greenwich; latitude/longitude systems return that
    // GEOGCS alone.
    if (!isLatitudeLongitude()) {
      return "PROJCS[\"" + getName() + "\"," + "GEOGCS[\"GCS_" + this._ellipsoid.getName() + "\"," + "DATUM[\"D_" + this._ellipsoid.getName() + "\"," + this._ellipsoid.getPEString() + "]," + PrimeMeridian.GREENWICH.getPEString() + "]," + getPEString() + "]";
    }

    return "GEOGCS[\"GCS_" + this._ellipsoid.getName() + "\"," + "DATUM[\"D_" + this._ellipsoid.getName() + "\"," + this._ellipsoid.getPEString() + "]," + PrimeMeridian.GREENWICH.getPEString() + "]";
  }

  public GeodeticObject createObject(GeodeticRow row, int offset)
    throws InvalidRowDataException
  {
    return new GenericProjection(getSchema(), row, offset);
  }

  public GeodeticObject createObject(Unit angleUnit, Unit linearUnit, String[] strings, int offset)
    throws InvalidDataException
  {
    return new GenericProjection(angleUnit, linearUnit, strings, offset, getSchema());
  }

  public Horizon getHorizon() {
    return this._horizon;
  }

  /**
   * Splits the full longitude range at the central meridian's antimeridian. A zero meridian gives
   * one envelope; otherwise the split is at cm − π for positive cm and cm + π for negative, e.g.
   * cm = 1.0 splits at −2.1416. With fallback off the first matching case returns.
   */
  protected void makeHorizon(double centralMeridian, double minLat, double maxLat) {
    boolean fallback = BaseProjection.fallbackEnabled;
    if (Math.abs(centralMeridian) < 1.E-014D) {
      this._horizon = new EnvelopeHorizon(-3.141592653589793D, 3.141592653589793D, minLat, maxLat);

      if (!fallback) {
        return;
      }
    }
    if (centralMeridian > 0.0D) {
      this._horizon = new DoubleEnvelopeHorizon(-3.141592653589793D, centralMeridian - 3.141592653589793D, 3.141592653589793D, minLat, maxLat);

      if (!fallback) {
        return;
      }
    }

    this._horizon = new DoubleEnvelopeHorizon(-3.141592653589793D, centralMeridian + 3.141592653589793D, 3.141592653589793D, minLat, maxLat);
  }

  /**
   * A range running past ±π is wrapped into two pieces, e.g. minLon = −3.5 and maxLon = −2 pass
   * the bounds −π, −2, 2.7832 and π. A range within ±π gives one envelope. With fallback off, the
   * minLon case wins when both ends overflow.
   */
  protected void makeHorizon(double minLon, double maxLon, double minLat, double maxLat)
  {
    boolean fallback = BaseProjection.fallbackEnabled;
    if (minLon < -3.141592653589793D) {
      this._horizon = new DoubleEnvelopeHorizon(-3.141592653589793D, maxLon, minLon + 6.283185307179586D, 3.141592653589793D, minLat, maxLat);

      if (!fallback) {
        return;
      }
    }
    if (maxLon > 3.141592653589793D) {
      this._horizon = new DoubleEnvelopeHorizon(-3.141592653589793D, maxLon - 6.283185307179586D, minLon, 3.141592653589793D, minLat, maxLat);

      if (!fallback) {
        return;
      }
    }

    this._horizon = new EnvelopeHorizon(minLon, maxLon, minLat, maxLat);
  }

  protected void makeHorizon(double minLon1, double maxLon1, double minLon2, double maxLon2, double minLat, double maxLat) {
    // The first horizon is saved before the second call overwrites _horizon, then both are
    // combined.
    makeHorizon(minLon1, maxLon1, minLat, maxLat);
    Horizon h1 = this._horizon;
    makeHorizon(minLon2, maxLon2, minLat, maxLat);
    this._horizon = new DoubleHorizon(h1, this._horizon);
  }

  public boolean hasEllipsoidalSolution() {
    return true;
  }

  public boolean hasSphereSolution() {
    return true;
  }

  public GeodeticTable getTable() {
    return null;
  }
}
