package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.ValidationException;

/**
 * A class for Hotine Azimuth Center objects. Used with CS proj objects.
 */
public class HotineAzimuthCenter extends ObliqueMercator implements Cloneable {
     
    /** 
     * No-arg constructor
     */
    public HotineAzimuthCenter() {}   
    
    /**
     * Constructs this HotineAzimuthCenter object from a row in a geodetic table.
     * @param schema the schema of the geodetic object
     * @param row the row in the table
     * @param defaultSpheroid the spheroid used when the spheroid is missing in the 
     * table row
     * @throws InvalidRowDataException
     */
    public HotineAzimuthCenter( ProjectionSchema schema, GeodeticRow row, int defaultSpheroid )
        throws InvalidRowDataException {
        // This constructor does not call loadParameters. The createObject factories call it
        // afterwards, so the fields come from slots 2 to 7 only along that path.
        super(schema, row, defaultSpheroid);     
    }   
   
    /**
    * Constructor
    * @param angularUnit the angular unit in the PCS
    * @param linearUnit the linear unit in the PCS
    * @param projection the array of projection parameters (ESRI WKT string)
    * @param spheroid a default spheroid for this object
    * @param schema the projection schema
    * @throws InvalidDataException Thrown when an invalid projection value is found
    */ 
    public HotineAzimuthCenter(Unit angularUnit, Unit linearUnit, String[] projection, int spheroid, ProjectionSchema schema) throws InvalidDataException {
        super(angularUnit, linearUnit, projection, spheroid, schema);
    }
    /**
     * Loads the specific parameters for this projection into private fields. 
     */
    private void loadParameters() {
        // Slots 2 to 7 are read in the order assignValues writes them. _rectskew is copied from
        // _azc and is never stored separately, so the two stay equal after a write and reload.
        _lonc = getValue(2);
        _lat0 = getValue(3);
        _azc = getValue(4);
        _rectskew = _azc;
        _k0 = getValue(5);
        _x0 = getValue(6);
        _y0 = getValue(7);
    }
    /**
     * Assigns the parameters for this projection object to the _values array.
     */
    protected void assignValues()
    {
        // The units are written directly instead of through super.assignValues. The length check
        // allows a values array that holds only the angular unit slot.
        _values[0] = _angleUnit;
        if (_values.length>1)
            _values[1] = _linearUnit;
        setValue(2, _lonc);
        setValue(3, _lat0);
        setValue(4, _azc);
        setValue(5, _k0);
        setValue(6, _x0);
        setValue(7, _y0);
    }
   /**
    * Creates a generic projection from data in a projection array.
    * @param angularUnit the angular unit
    * @param linearUnit the linear unit
    * @param projection the array of projections (generated from the ESRI WKT parser)
    * @param defaultSpheroid the spheroid to use if the spheroid is missing from the row
    * @return the generic projection
    * @throws InvalidDataException
    */    
   public GeodeticObject createObject(Unit angularUnit, Unit linearUnit, String[] projection, int defaultSpheroid )
       throws InvalidDataException {
       HotineAzimuthCenter prg = new HotineAzimuthCenter(angularUnit, linearUnit, projection, defaultSpheroid, getSchema());
       // The parameters are loaded after construction because the constructor leaves them to the
       // superclass.
       prg.loadParameters();
       return prg;
   }
    
    /**
     * Creates a deep copy of this object. 
     * @return a clone of this object
     */
    public Object clone()
    {
        Object obj = null;
        // super.clone copies the fields and init rebuilds the derived state. A ValidationException
        // makes this return null, so callers must check the result.
        obj = (HotineAzimuthCenter) super.clone();
    
        try
        {
            ((HotineAzimuthCenter)obj).init();
        }
        catch (ValidationException ex)
        {
            return null;
        }
        
        return obj;
    }
   /**
    * Creates a HotineAzimuthCenter object from data in a geodetic table row.
    * @param row the row of data to set on this object
    * @param defaultSpheroid the spheroid to use if the spheroid is missing from the row
    * @return the Hotine oblique Mercator
    * @throws InvalidRowDataException
    */   
   public GeodeticObject createObject( GeodeticRow row, int defaultSpheroid )
       throws InvalidRowDataException {
      HotineAzimuthCenter prg = new HotineAzimuthCenter( getSchema(), row, defaultSpheroid );
      // As with the array factory, the parameters are loaded only after the object is built.
      prg.loadParameters();
      return prg;
   }
   

    public HotineAzimuthCenter (Ellipsoid ellipsoid,
                                double lon0, 
                                double lat0, 
                                double azimuth,
                                double k0, 
                                double x0, 
                                double y0)
                                throws ValidationException 
    {
        // The azimuth is passed for both angle arguments, which matches _rectskew = _azc in
        // loadParameters.
        super(ellipsoid,  lon0, lat0, azimuth, azimuth, k0, x0, y0);
    } 

 }
