package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.VariableSchema;
import com.esri.mo2.util.MessageCentre;

/**
 *  A referenced datum contains a datum transformation. It is an easy way to couple a projection with
 *  a datum transformation into ReferencedCoordinateSystemImpl. 
 *
 */
public class ReferencedDatum extends BaseNamedGeodeticObject implements Equivalency {

  /**
   * This is database column 3 when the datum is read from a row, and 0 otherwise.
   */
  private int datumTransformationId;

  private DatumTransformation datumTransformation;

  private GeographicCoordinateSystem gcs;

  /**
   *  Returns a clone.
   *
   * @return    Object
   */
  public Object clone() {
    // The transformation and the GCS are cloned so that the copy shares neither with this datum.
    ReferencedDatum datum = (ReferencedDatum) super.clone();
    if (this.datumTransformation == null)
    {
      datum.datumTransformation = null;
    }
    else
      datum.datumTransformation = (DatumTransformation) datumTransformation.clone();
        
    if (this.gcs == null)
    {
      datum.gcs = null;
    }
    else
      datum.gcs = (GeographicCoordinateSystem) gcs.clone();
        
    datum.datumTransformationId = datumTransformationId;
    return datum;
  }


  /**
   * This leaves every field null. getEllipsoid, toWGS84 and fromWGS84 all need
   * datumTransformation.
   */
  ReferencedDatum() {
  }

  /**
   *  Constructs a referenced datum given a Geographic coordinate system.
   *
   * @param  gcs GeographicCoordinateSystem
   */
  ReferencedDatum(GeographicCoordinateSystem gcs) {
    // The GCS is cloned, so later changes to the argument do not affect this datum. Its
    // description, long description and name are copied.
    this.gcs = (GeographicCoordinateSystem) gcs.clone();
    _description = new String(gcs.getDescription());
    _longDescription = new String(gcs.getLongDescription());
    _name = new String(gcs.getName());
    _table = null;
    datumTransformationId = 0;
    // This transformation is a placeholder. It still carries the source ellipsoid, which
    // getEllipsoid reads.
    datumTransformation = new NoneDatumTransformation();
    datumTransformation.setSourceEllipsoid(this.gcs.getEllipsoid());
    // The target is always WGS84, which toWGS84, fromWGS84 and the GEOGTRAN string in
    // ReferencedCoordinateSystemImpl rely on.
    datumTransformation.setTargetEllipsoid(Ellipsoid.WGS84);
  }

  /**
   *  Constructs a referenced datum given a Geographic coordinate system and a datum transformation.
   *
   * @param  gcs GeographicCoordinateSystem
   * @param  datumTransformation DatumTransformation
   */
  public ReferencedDatum(GeographicCoordinateSystem gcs, DatumTransformation datumTransformation) {
    this.gcs = (GeographicCoordinateSystem) gcs.clone();
    _description = new String(gcs.getDescription());
    _longDescription = new String(gcs.getLongDescription());
    _name = new String(gcs.getName());
    _table = null;
    datumTransformationId = 0;
    // The transformation is kept by reference and its ellipsoids are overwritten, so any other
    // holder of the same instance sees the change.
    this.datumTransformation = datumTransformation;
    this.datumTransformation.setSourceEllipsoid(this.gcs.getEllipsoid());
    this.datumTransformation.setTargetEllipsoid(Ellipsoid.WGS84);
  }

  /**
   *  Gets the id of the datum transformation.
   *
   * @return    int
   */
  public int getDatumTransformationID() {
    return this.datumTransformationId;
  }

  /**
   *  Gets the datum transformation.
   *
   * @return    DatumTransformation
   */
  public DatumTransformation getDatumTransformation() {
    return this.datumTransformation;
  }

  /**
   *  Gets the source ellipsoid of the datum transformation.
   *
   * @return    Ellipsoid
   */
  public Ellipsoid getEllipsoid() {
    return this.datumTransformation.sourceEllipsoid();
  }

  /**
   *  Constructs a referenced datum given a geodetic row from the database.
   *
   * @param  row   GeodeticRow
   * @throws InvalidRowDataException thrown if the datum transformation cannot be found.
   */
  public ReferencedDatum(GeodeticRow row) throws InvalidRowDataException {
    super(row, 0);
    // The row layout is: column 3 is the transformation id, column 4 is the transformation schema
    // key, and the transformation parameters start at column 5.
    if (row.getLength() > 3) {

      // strip anything from the first '-' on to get the GCS name
      String name = new String(_name);
      int pos = -1;
      // For example, "ABC-1" becomes "ABC". A name without '-' is used whole.
      if ((pos = name.indexOf('-')) != -1) {
        name = name.substring(0, pos);
      }

      // If no GCS matches the name, gcs stays null and gs.getEllipsoid() below throws
      // NullPointerException.
      GeographicCoordinateSystem gs = (GeographicCoordinateSystem) GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().getObject(name);
      gcs = gs;
      try {
        // An unparsable id is logged, not thrown, and the row is still accepted.
        datumTransformationId = Integer.parseInt(row.getColumn(3));
      }
      catch (NumberFormatException e) {
        MessageCentre.get().log(this, e);
      }
      VariableSchema datumTransformationSchema = (VariableSchema) row.getDatabase().getDatumTransformationSchemaTable().getObject(row.getColumn(4));

      if (datumTransformationSchema == null) {
        throw new InvalidRowDataException(row);
      }

      datumTransformation = (DatumTransformation) datumTransformationSchema.useSchema(row, 5);
      datumTransformation.setFactory(datumTransformationSchema);

      if (datumTransformation == null) {
        throw new InvalidRowDataException(row);
      }

      datumTransformation.setSourceEllipsoid(gs.getEllipsoid());
      datumTransformation.setTargetEllipsoid(Ellipsoid.WGS84);
    }
    else {
      throw new InvalidRowDataException(row);
    }
  }

  /**
   *  Creates a ReferencedDatum object from a database row containing key information.
   *
   * @param  row   GeodeticRow
   * @return                       a new ReferencedDatum object
   * @throws InvalidRowDataException thrown if the datum transformation is invalid
   */
  public GeodeticObject createObject(GeodeticRow row, int startColumn) throws InvalidRowDataException {
    return new ReferencedDatum(row);
  }

  /**
   *  Converts to geographic coordinates in the WGS84 datum.
   *
   * @param  point Point3D
   */
  public void toWGS84(Point3D point) throws CalculationException {
    // forward converts from this datum to WGS84, and inverse converts from WGS84 back to this
    // datum.
    this.datumTransformation.forward(point);
  }

  /**
   *  Converts from geographic coordinates in the WGS84 datum.
   *
   * @param  point the point containing WGS84 coordinates, which are also converted
   * back to this datum.
   */
  public void fromWGS84(Point3D point) throws CalculationException {
    this.datumTransformation.inverse(point);
  }

  /**
   *  Returns true if another datum has an equivalent geographic coordinate system.
   *
   * @param  datum another Datum
   * @return       boolean value to return.
   */
  public boolean isSameDatum(ReferencedDatum datum) {
    // Only the GCSs are compared. The datum transformations are ignored.
    return datum.gcs.isEquivalent(gcs);
  }

  /**
   *  Tests whether the datum transformation has actual math associated with it.
   *
   * @return       boolean true if real datum transformation.
   */
  public boolean hasDatumTransformation() {
    if ((this.datumTransformation != null)) {
      return this.datumTransformation.hasDatumTransformation();
    }
    else return false;

  }

  /**
   *  Returns true if equivalent. In order for this condition to hold, the
   *  underlying geographic coordinate systems must be equivalent or both absent.
   *
   * @param  object	the object to compare
   * @return        boolean true if equal
   */
  public boolean isEquivalent(Object object) {

    // The transformation and its id are ignored, and two datums that both lack a GCS are
    // equivalent.
    if (this == object) {
      return true;
    }
    else {
      if (object instanceof ReferencedDatum) {
        ReferencedDatum rd = (ReferencedDatum) object;
        if (rd.gcs == null) {
          if (gcs == null) {
            return true;
          }
          return false;
        }
        else if (gcs == null) {
          return false;
        }
        else if (rd.gcs.isEquivalent(this.gcs)) {
          return true;
        }
      }
      return false;
    }
  }


  /**
   *  Returns the underlying geographic coordinate system object.
   *
   * @return       GeographicCoordinateSystem
   */
  public GeographicCoordinateSystem getGCS() {
    return this.gcs;
  }
}
