/*
 * Single shared geodetic database, created lazily from two classpath text files, one of data and
 * one of categories, with abstract lookups of tables, rows, coordinate systems and datums that an
 * implementation class fills in. Callers go through getDatabase, then query tables by name or by
 * accessor, or find coordinate systems by category and name or by numeric code.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.ui.geod.CategoryTree;
import com.esri.mo2.util.MessageCentre;

import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public abstract class GeodeticDatabase
{
  /**
   * Held once for the whole JVM; stays null until a load succeeds.
   */
  private static GeodeticDatabaseImpl instance = null;
  private static Object lock = new Object();

  public static GeodeticDatabase getDatabase()
  {
    // The lock makes concurrent first calls load the files once; later calls only read the stored
    // instance.
    synchronized (lock) {
      if (instance == null)
        try {
          // The class is looked up only to resolve the two absolute resource paths against the
          // classpath.
          Class cls = Class.forName("com.esri.mo2.cs.gdb.GeodeticDatabase");
          URL categoryUrl = cls.getResource("/com/esri/mo2/res/gdb/cat.txt");
          URL databaseUrl = cls.getResource("/com/esri/mo2/res/gdb/GeodeticDB.txt");
          instance = new GeodeticDatabaseImpl(databaseUrl, categoryUrl);
        } catch (Exception e) {
          // On failure the error is logged, null is returned, and the next call tries the load
          // again.
          MessageCentre.get().log("Geodetic Database Problem", e);
        }
    }
    return instance;
  }

  public abstract Iterator iterator(GeodeticTable table);

  public abstract Iterator rowIterator(GeodeticTable table);

  public abstract Enumeration tablesEnumeration();

  public abstract Enumeration coordSetEnumeration();

  public abstract CategoryTree categoryTree();

  public abstract GeodeticTable getPrimeMeridianTable();

  public abstract GeodeticTable getReferencedDatumTable();

  public abstract GeodeticTable getDatumTransformationTable();

  public abstract GeodeticTable getLinearUnitTable();

  public abstract GeodeticTable getAngularUnitTable();

  public abstract GeodeticTable getGeographicCoordinateSystemTable();

  public abstract CoordinateSystemSetTable getCoordinateSystemSetTable(String name);

  public abstract ReferencedCoordinateSystem getCoordinateSystem(String category, String name);

  public abstract ReferencedCoordinateSystem getCoordinateSystem(int code);

  public abstract ReferencedDatum getReferencedDatum(int code);

  public abstract ReferencedCoordinateSystem getCoordinateSystem(String category, String name, String datum);

  public abstract ReferencedCoordinateSystem getCoordinateSystem(String category, String name, String datum, String projection);

  public abstract GeodeticTable getEllipsoidTable();

  public abstract GeodeticTable getParameterSchemaTable();

  public abstract GeodeticTable getProjectionSchemaTable();

  public abstract GeodeticTable getDatumTransformationSchemaTable();

  public abstract GeodeticTable getTable(String name);

  public abstract GeodeticRow getRow(String tableName, String rowName);

  public abstract String findGCSName(GeographicCoordinateSystem gcs);
  
  public abstract Iterator findReferencedDatums( String pGCSName );
}
