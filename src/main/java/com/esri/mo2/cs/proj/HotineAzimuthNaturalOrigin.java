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
 * A class for Hotine Azimuth Natural Origin objects. Used with CS proj objects.
 */
public class HotineAzimuthNaturalOrigin extends HotineObliqueMercator implements Cloneable {
     
    /** 
     * No-arg constructor
     */
    public HotineAzimuthNaturalOrigin() {}   
    
    /**
     * Constructs this HotineAzimuthNaturalOrigin object from a row in a geodetic table.
     * @param schema the schema of the geodetic object
     * @param row the row in the table
     * @param defaultSpheroid the spheroid used when the spheroid is missing in the 
     * table row
     * @throws InvalidRowDataException
     */
    public HotineAzimuthNaturalOrigin( ProjectionSchema schema, GeodeticRow row, int defaultSpheroid )
        throws InvalidRowDataException {
        // This constructor does not call loadParameters. The createObject factories call it
        // afterwards, so only objects made through them read their fields from slots 2 to 7.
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
    public HotineAzimuthNaturalOrigin(Unit angularUnit, Unit linearUnit, String[] projection, int spheroid, ProjectionSchema schema) throws InvalidDataException {
        super(angularUnit, linearUnit, projection, spheroid, schema);
    }
    /**
     * Loads the specific parameters for this projection into private fields. 
     */
    private void loadParameters() {
        // Slots 2 to 7 are read in the same order assignValues writes them. _rectskew is set from
        // _azc and has no slot of its own, so the two stay equal after a write and reload.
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
        // The units go straight into slots 0 and 1 instead of through super.assignValues. The
        // length check allows a values array with only one slot.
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
       HotineAzimuthNaturalOrigin prg = new HotineAzimuthNaturalOrigin(angularUnit, linearUnit, projection, defaultSpheroid, getSchema());
       // The parameters are loaded after construction because the constructor itself leaves them
       // to the superclass.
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
        // super.clone copies the fields and init rebuilds the derived state for the copy. A
        // ValidationException makes this return null, so callers must check the result.
        obj = (HotineAzimuthNaturalOrigin) super.clone();
    
        try
        {
            ((HotineAzimuthNaturalOrigin)obj).init();
        }
        catch (ValidationException ex)
        {
            return null;
        }
        
        return obj;
    }
   /**
    * Creates a HotineAzimuthNaturalOrigin object from data in a geodetic table row.
    * @param row the row of data to set on this object
    * @param defaultSpheroid the spheroid to use if the spheroid is missing from the row
    * @return the Hotine oblique Mercator
    * @throws InvalidRowDataException
    */   
   public GeodeticObject createObject( GeodeticRow row, int defaultSpheroid )
       throws InvalidRowDataException {
      HotineAzimuthNaturalOrigin prg = new HotineAzimuthNaturalOrigin( getSchema(), row, defaultSpheroid );
      // As with the array factory, the parameters are loaded only once the object exists.
      prg.loadParameters();
      return prg;
   }

    public HotineAzimuthNaturalOrigin (Ellipsoid ellipsoid,
                                double lon0, 
                                double lat0, 
                                double azimuth,
                                double k0, 
                                double x0, 
                                double y0)
                                throws ValidationException 
    {
        // The same azimuth fills both angle arguments of the superclass, which matches _rectskew =
        // _azc in loadParameters.
        super(ellipsoid,  lon0, lat0, azimuth, azimuth, k0, x0, y0);
    } 

 }
