package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.proj.LatLonProjection;

/**
 *  A referenced coordinate system contains a referenced datum and a projection and is extended
 *  here to include supporting database methods.
 *
 */
public class ReferencedCoordinateSystemImpl
  extends BaseNamedGeodeticObject
  implements ReferencedCoordinateSystem {

  /**
  * Defines a ReferencedCoordinateSystem corresponding to GeographicCoordinateSystem.WGS84 and a LatLonProjection.
  */
  public static ReferencedCoordinateSystem WGS84;
  
  /**
  * Defines a ReferencedCoordinateSystem corresponding to GeographicCoordinateSystem.WGS84_IN_RADIANS and a LatLonProjection.
  */
  public static ReferencedCoordinateSystem WGS84_IN_RADIANS;

  /**
   *  the projection
   */
  private Projection projection;

  // coordinate system id
  private int coordSysId;

  // holds the GCS
  private ReferencedDatum referencedDatum;

  /**
   * These fields are recomputed by updatePrimeMeridian from the datum's GCS. A meridian that
   * Utilities.angleIsZero accepts counts as no offset.
   */
  private double primeMeridianOffset = 0.0;
  private boolean hasPrimeMeridianOffset = false;
  /**
   * The referenced datum and its GCS must be non-null. Every constructor calls this last, after
   * the datum has been assigned.
   */
  private void updatePrimeMeridian()
  {
    PrimeMeridian pm = referencedDatum.getGCS().getPrimeMeridian();
    if (Utilities.angleIsZero(pm.getPrimeMeridian()))
    {
      this.primeMeridianOffset = 0.0;
      this.hasPrimeMeridianOffset = false;
    }
    else
    {
      this.primeMeridianOffset = pm.getPrimeMeridian();
      this.hasPrimeMeridianOffset = true;
    }
  }

  /**
   *  Returns a clone
   */
  public Object clone() {
    // The datum and the projection are cloned so that the copy shares neither. The prime-meridian
    // fields arrive unchanged through super.clone().
    ReferencedCoordinateSystemImpl rcs = (ReferencedCoordinateSystemImpl) super.clone();
    if (this.referencedDatum == null)
    {
      rcs.referencedDatum = null;
    }
    else
      rcs.referencedDatum = (ReferencedDatum) referencedDatum.clone();
        
    if (this.projection == null)
    {
      rcs.projection = null;
    }
    else
      rcs.projection = (Projection) projection.clone();
          
    rcs.coordSysId = this.coordSysId;
        
    return (rcs);
  }

  /**
   * This leaves the datum and the projection null. Almost every method dereferences one of them,
   * so both must be set before use.
   */
  public ReferencedCoordinateSystemImpl() {
  }

  public int getCoordSysID() {
  	return coordSysId;
  }
  
  /**
   *  Creates a ReferencedCoordinateSystemImpl from a geographic coordinate system that supplies the
   *  datum and the projection.
   *
   * @param  gcs        GeographicCoordinateSystem
   * @param  projection Projection
   */
  public ReferencedCoordinateSystemImpl(GeographicCoordinateSystem gcs, Projection projection) throws ValidationException {
    // Names start empty rather than null.
    this._name = new String();
    this._description = new String();
    this._longDescription = new String();
    this.coordSysId = 0;
    // ReferencedDatum clones the GCS, so later changes to gcs do not reach this system.
    this.referencedDatum = new ReferencedDatum(gcs);
    this.projection = projection;
    // The ellipsoid must be set before init(), because init() prepares the projection from its
    // ellipsoid and parameters.
    this.projection.setEllipsoid(referencedDatum.getEllipsoid());
    this.projection.init();
    updatePrimeMeridian();
  }

  /**
   *  Creates a constructor when name, description, and long description are available.
   *
   * @param  gcs        a GeographicCoordinateSystem
   * @param  projection a projection
   * @param  name       String
   * @param  desc       String
   * @param  longDesc   String
   */
  public ReferencedCoordinateSystemImpl(
    GeographicCoordinateSystem gcs,
    Projection projection,
    String name,
    String desc,
    String longDesc)
    throws ValidationException {
    // new String(...) throws NullPointerException on a null argument. Only the seven-argument
    // constructor maps null strings to empty ones.
    this._name = new String(name);
    this._description = new String(desc);
    this._longDescription = new String(longDesc);
    this.coordSysId = 0;
    this.referencedDatum = new ReferencedDatum(gcs);
    this.projection = projection;
    this.projection.setEllipsoid(referencedDatum.getEllipsoid());
    this.projection.init();
    updatePrimeMeridian();
  }

  /**
   *  This constructor should rarely be used without a prime meridian.
   *
   * @param  datum          ReferencedDatum
   * @param  projection     Projection
   * @param  p              PrimeMeridian
   */
  public ReferencedCoordinateSystemImpl(ReferencedDatum datum, Projection projection, PrimeMeridian p) throws ValidationException {
    this._name = new String();
    this._description = new String();
    this._longDescription = new String();
    this.coordSysId = 0;
    // The datum is kept by reference, not cloned, so changes the caller makes to it also affect
    // this system.
    this.referencedDatum = datum;
    this.projection = projection;
    this.projection.setEllipsoid(referencedDatum.getEllipsoid());
    this.projection.init();
    updatePrimeMeridian();
  }

  /**
   *  Constructor rarely used.
   *
   * @param  datum          ReferencedDatum
   * @param  projection     Projection
   * @param p               PrimeMeridian
   * @param  name           String
   * @param  desc           String
   * @param  longDesc       String
   * @param  cs_id          int
   */
  public ReferencedCoordinateSystemImpl(
    ReferencedDatum datum,
    Projection projection,
    PrimeMeridian p,
    String name,
    String desc,
    String longDesc,
    int cs_id)
    throws ValidationException {
    boolean b = BaseNamedGeodeticObject.strictMode;
    if(name != null)
    {
      this._name = new String(name);
      if(b) this._name = new String();
    }
    else
    {
      this._name = new String();
    }
    
    if(desc != null)
    {
      this._description = new String(desc);
      if(b) this._description = new String();
    }
    else
    {
      this._description = new String();
    }
    
    if(longDesc != null)
    {
      this._longDescription = new String(longDesc);
      if(b) this._longDescription = new String();
    }
    else
    {
      this._longDescription = new String();
    }
    
    // cs_id is stored as given. The other object-based constructors use 0.
    this.coordSysId = cs_id;
    this.referencedDatum = datum;
    this.projection = projection;
    this.projection.setEllipsoid(referencedDatum.getEllipsoid());
    this.projection.init();
    updatePrimeMeridian();
  }

  /**
   *  Creates a ReferencedCoordinateSystemImpl object from a GeodeticRow row object.
   *
   * @param  row        GeodeticRow
   */
  public ReferencedCoordinateSystemImpl(GeodeticRow row)
    throws InvalidRowDataException {
    super(row, 0);
    // The row layout is: column 3 is the id, column 4 is the datum key, column 5 is the projection
    // schema key, and the projection parameters start at column 6. A length of 6 or more is
    // required.
    if (row.getLength() > 5) {
      // A non-numeric id throws NumberFormatException, not InvalidRowDataException.
      this.coordSysId = Integer.parseInt(row.getColumn(3));
      // The datum is looked up in the shared database, while the projection schema comes from the
      // row's own database.
      this.referencedDatum = (ReferencedDatum) GeodeticDatabase.getDatabase().getReferencedDatumTable().getObject(row.getColumn(4));

      if (referencedDatum == null) {
        throw new InvalidRowDataException(row);
      }

      ProjectionSchema projectionSchema = (ProjectionSchema) row.getDatabase().getProjectionSchemaTable().getObject(row.getColumn(5));

      if (projectionSchema == null) {
        throw new InvalidRowDataException(row);
      }

      projection = (Projection) projectionSchema.useSchema(row, 6);

      if (projection == null) {
        throw new InvalidRowDataException(row);
      }

      projection.setEllipsoid(referencedDatum.getEllipsoid());

      // A failed init() rejects the row.
      try {
        projection.init();
      }
      catch (ValidationException e) {
        throw new InvalidRowDataException(row);
      }
      
      updatePrimeMeridian();

    }
    else {
      throw new InvalidRowDataException(row);
    }
  }

  /**
   *  Creates a ReferencedCoordinateSystemImpl object from a GeodeticRow row object. The integer
   *  parameter not used.
   *
   * @param  row        GeodeticRow
   * @return            GeodeticObject
   */
  public GeodeticObject createObject(GeodeticRow row, int unUsed)
    throws InvalidRowDataException {
    return new ReferencedCoordinateSystemImpl(row);
  }

  /**
   *  Returns the projection
   *
   * @return    Projection
   */
  public Projection getProjection() {
    return this.projection;
  }

  /**
   *  Returns the Horizon
   *
   * @return    Horizon
   */
  public Horizon getHorizon() {
    return this.projection.getHorizon();
  }

  /**
   *  Returns the Unit from the projection;
   *
   * @return    Unit
   */
  public Unit getUnit() {
    return this.projection.getUnit();
  }

  /**
   *  Returns a ReferencedDatum
   *
   * @return    ReferencedDatum
   */
  public ReferencedDatum getReferencedDatum() {
    return this.referencedDatum;
  }

  /**
   *  Returns the PrimeMeridian object
   *
   * @return    PrimeMeridian
   */
  public PrimeMeridian getPrimeMeridian() {
    return this.referencedDatum.getGCS().getPrimeMeridian();
  }

  /**
   *  Get the Ellipsoid from the referenced datum.
   *
   * @return    Ellipsoid
   */
  public Ellipsoid getEllipsoid() {
    return referencedDatum.getEllipsoid();
  }

  /**
   *  Converts to geographic coordinates using the projection.
   *
   * @param  point Point3D
   */
  public void toGeographic(Point3D point) throws CalculationException {
    this.projection.toGeographic(point);
  }

  /**
   *  Converts from geographic coordinates using the projection.
   *
   * @param  point Point3D
   */
  public void fromGeographic(Point3D point) throws CalculationException {
    this.projection.fromGeographic(point);
  }

  /**
   *  Converts to geographic in the WGS84 datum.
   *
   * @param  point  Point3D
   */
  public void toWGS84Geographic(Point3D point) throws CalculationException {
    // The projection is inverted first, then the datum is shifted to WGS84. fromWGS84Geographic
    // runs the same two steps in reverse order.
    toGeographic(point);
    this.referencedDatum.toWGS84(point);
  }

  /**
   *  Converts from geographic in the WGS84 datum.
   *
   * @param  point  Point3D
   */
  public void fromWGS84Geographic(Point3D point) throws CalculationException {
    this.referencedDatum.fromWGS84(point);
    fromGeographic(point);
  }

  /**
   *  Transforms a 3-tuple from this coordinate system to another via WGS84.
   */
  public void convertTo(ReferencedCoordinateSystem referencedCoordinateSystem, Point3D point) throws CalculationException {
    // Going through WGS84 means each system needs only its own transformation to and from WGS84,
    // not one for every pair of systems.
    toWGS84Geographic(point);
    referencedCoordinateSystem.fromWGS84Geographic(point);
  }

  /**
	Converts from this coordinate system to a target coordinate system.
	* @param	referencedCoordinateSystem		this is the target coordinate system to convert to.
	* @param	point		the point
	* @param	dat		Point3D that contains the precalculated dx,dy,dz shift added to the geographic coordinates.
   */
  public void convertToUseDatumShift(ReferencedCoordinateSystem referencedCoordinateSystem, Point3D point, Point3D dat) throws CalculationException {
  	// The shift is added in this system's geographic units, and no datum transformation is used. z
  	// is shifted as well.
  	toGeographic(point);
  	point.x += dat.x;
  	point.y += dat.y;
  	point.z += dat.z;
  	referencedCoordinateSystem.fromGeographic(point);
  }

  /**
   *  Returns a datum transformation or explanatory string.
   *
   * @return    String
   */
  public String getPEDatumString() {
    // An empty transformation string yields no GEOGTRAN block at all.
    if (this.referencedDatum.getDatumTransformation().getPEString().length() < 1) {
      return "";

    }
    else {
      String datumName = this.referencedDatum.getGCS().getDatum().getName();
      return new StringBuffer().append(
        "GEOGTRAN[\"").append(
        datumName).append(
        "\",GEOGCS[\"GCS_").append(
        datumName).append(
        "\",DATUM[\"D_").append(
        datumName).append(
        "\",").append(
        this.referencedDatum.getEllipsoid().getPEString()).append(
        "],").append(
        this.referencedDatum.getGCS().getPrimeMeridian().getPEString()).append(
        "],GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]],").append(
        this.referencedDatum.getDatumTransformation().getPEString()).append(
        "]").toString();
    }
  }

  /**
   *  Returns an empty string.
   *
   * @return    String
   */
  public String getPEString() {
    return new String("");
  }

  /**
   *  Returns the PE coordinate system string reflecting both the projection and any
   *  datum transformations.
   *
   * @return    String
   */
  public String getPECoordSysString() {
    String datumName = this.referencedDatum.getGCS().getDatum().getName();
    // A latitude/longitude projection yields a bare GEOGCS with no PROJCS wrapper. The ellipsoid
    // comes from the projection, which was set from the datum.
    if (!this.projection.isLatitudeLongitude()) {
      return new StringBuffer().append(
        "PROJCS[\"").append(
        this.getName()).append(
        "\",GEOGCS[\"GCS_").append(
        datumName).append(
        "\",DATUM[\"D_").append(
        datumName).append(
        "\",").append(
        this.projection.getEllipsoid().getPEString()).append(
        "],").append(
        this.referencedDatum.getGCS().getPrimeMeridian().getPEString()).append(
        "],").append(
        this.projection.getPEString()).append(
        "]").toString();

    }
    else {
      return new StringBuffer().append(
        "GEOGCS[\"GCS_").append(
        datumName).append(
        "\",DATUM[\"D_").append(
        datumName).append(
        "\",").append(
        this.projection.getEllipsoid().getPEString()).append(
        "],").append(
        this.referencedDatum.getGCS().getPrimeMeridian().getPEString()).append(
        "]").toString();
    }
  }

  /**
   *  Sets the Unit.
   *
   * @param  unit Unit
   */
  public void setUnit(Unit unit) {
    this.projection.setUnit(unit);
  }

  /**
   *  Sets the ReferencedDatum.
   *
   * @param  rd ReferencedDatum
   */
  public void setReferencedDatum(ReferencedDatum rd) {
    this.referencedDatum = rd;
    // The id follows the GCS only for a LatLonProjection, where the system is that GCS itself.
    if (projection instanceof LatLonProjection && rd.getGCS() != null) {
      this.coordSysId = rd.getGCS().getCoordSysID();
    }
    this.projection.setEllipsoid(referencedDatum.getEllipsoid());
    // As the constructors do: the projection's constants are worked out again on the new ellipsoid.
    try {
      this.projection.init();
    }
    catch (ValidationException e) {
      throw new IllegalArgumentException(e.toString());
    }
  }

  /**
   *  True if absolutely no conversion of any sort between the datums is needed.
   *
   * @param  refCoordSys The target Referenced Coordinate System
   * @return             boolean
   */
  public boolean needsDatumTransformation(ReferencedCoordinateSystem refCoordSys) {
    return this.referencedDatum.isSameDatum(refCoordSys.getReferencedDatum());
  }

  /**
   *  Gets the underlying datum, such as WGS_1984
   *
   * @return    Datum
   */
  public Datum getDatum() {
    return this.referencedDatum.getGCS().getDatum();
  }

  /**
   *  True if there is a datum transformation that takes care of NAD-27 wrinkles and
   *  the like.
   *
   * @return    boolean
   */
  public boolean hasDatumTransformation() {
    return this.referencedDatum.hasDatumTransformation();
  }

  /**
   *  Returns true if equivalent. In order for this condition to hold, the
   *  underlying referenced datum and projection objects must be equivalent.
   *
   * @param  object to be tested
   * @return        boolean
   */
  public boolean isEquivalent(Object object) {
    // Equivalence compares only the datum and the projection. The name, descriptions and
    // coordSysId are ignored.
    if (this == object) {
      return true;
    }
    else {
      if (object instanceof ReferencedCoordinateSystemImpl) {
        ReferencedCoordinateSystemImpl obj = (ReferencedCoordinateSystemImpl) object;
        if (obj.referencedDatum.isEquivalent(this.referencedDatum)) {
          if (obj.projection.isEquivalent(this.projection)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  static 
  {
  	try
		{
			// WGS84 uses the degree-based GCS and WGS84_IN_RADIANS the radian one. Each gets its
			// own LatLonProjection because the constructor sets that projection's ellipsoid and
			// calls init() on it. An exception here is swallowed and leaves the field null.
			WGS84 = new ReferencedCoordinateSystemImpl(GeographicCoordinateSystem.WGS84, 
				new LatLonProjection(GeographicCoordinateSystem.WGS84.getEllipsoid(), GeographicCoordinateSystem.WGS84.getUnit()),
				"WGS84", "WGS84", "WGS84");
			WGS84_IN_RADIANS = new ReferencedCoordinateSystemImpl(GeographicCoordinateSystem.WGS84_IN_RADIANS,
				new LatLonProjection(GeographicCoordinateSystem.WGS84_IN_RADIANS.getEllipsoid(), GeographicCoordinateSystem.WGS84_IN_RADIANS.getUnit()),
				"WGS84","WGS84", "WGS84");	
		}
		catch (Exception e)
		{
		}
  }
}
