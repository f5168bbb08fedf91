package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.gdb.VariableSchema;
import com.esri.mo2.cs.proj.LatLonProjection;

import java.util.ArrayList;
import java.util.Iterator;

/**
 ************************************************************************************
 * A static Factory class to create ReferencedCoordinateSystem and ReferencedDatum
 * objects from a WKT (aka WellKnownText) string.
 ************************************************************************************
 */

public class PEFactory {
  /**
   * Initial capacity of each node's child list; the list grows past it as needed.
   */
  private static final int INITSIZE = 4;

  /**
   * Looks up a coordinate system by its code in the shared geodetic database.
   */
  public static ReferencedCoordinateSystem createCoordSys(int cs) {
    return GeodeticDatabase.getDatabase().getCoordinateSystem(cs);
  }

  public static ReferencedCoordinateSystem createCoordSys(int cs, int datum) {
    ReferencedCoordinateSystem r = GeodeticDatabase.getDatabase()
        .getCoordinateSystem(cs);
    // The datum found for the datum code is set on the system just looked up.
    r.setReferencedDatum(GeodeticDatabase.getDatabase().getReferencedDatum(datum));
    return r;
  }

  /**
   * The literal "UNKNOWN", in any case, gives null. A root keyword other than PROJCS or GEOGCS
   * also gives null.
   */
  public static ReferencedCoordinateSystem createCoordSys(String wkt) {
    if (wkt.equalsIgnoreCase("UNKNOWN"))
      return null;
    WktDocument doc = new WktDocument(wkt);
    ReferencedCoordinateSystem coordsys = parseCoordSys(doc.getRoot());
    // The parse tree is cleared once the system is built, and it is not used again.
    doc.dispose();
    return coordsys;
  }

  public static ReferencedDatum createDatum(String wkt) {
    WktDocument doc = new WktDocument(wkt);
    // The root must have the GEOGCS transformed from as its first child and a node naming the
    // transformation as its third. See parseDatum.
    return parseDatum(doc.getRoot());
  }

  public static ReferencedCoordinateSystem createCoordSys(String wkt, int datum) {
    ReferencedCoordinateSystem r = createCoordSys(wkt);
    if (r != null)
      r.setReferencedDatum(GeodeticDatabase.getDatabase().getReferencedDatum(datum));
    return r;
  }

  public static ReferencedCoordinateSystem createCoordSys(String wkt, String datum) {
    ReferencedCoordinateSystem r = createCoordSys(wkt);
    if (r != null)
      r.setReferencedDatum(createDatum(datum));
    return r;
  }

  /**
   *
   * Create a ReferencedCoordinateSystem object from a node that contains the WKT for a
   * ReferencedCoordinateSystem.
   */
  static ReferencedCoordinateSystem parseCoordSys(WktNode name) {
    String kwd = name.getKeyword();
    ReferencedCoordinateSystem sys = null;

    if (kwd == null)
      return sys;

    // PROJCS and GEOGCS are the only root keywords handled.
    if (kwd.equals("PROJCS")) {
      sys = parseProjectedCs(name);
    } else if (kwd.equals("GEOGCS")) {
      GeographicCoordinateSystem gcs = parseGeographicCs(name);
      if (gcs == null)
        return sys;

      // Get datum and provide a value for the 3 parms
      ReferencedDatum rd = null;
      GeodeticDatabase gdb = GeodeticDatabase.getDatabase();
      String dname = gdb.findGCSName(gcs);
      if (dname != null) {
        // Only the first referenced datum listed under the name is used.
        for (Iterator it = gdb.findReferencedDatums(dname); it.hasNext();) {
          rd = (ReferencedDatum) (it.next());
          break;
        }
      }
      // If the database has no match, a datum built straight from the parsed GCS is used.
      if (rd == null) {
        rd = new ReferencedDatum(gcs);
      }

      // Get prime meriridan and unit
      Unit unit = gcs.getUnit();
      PrimeMeridian pm = gcs.getPrimeMeridian();

      //Construct a ReferencedCoordinateSystem
      Projection proj;
      // Any failure while building the projection or the system returns null rather than throwing.
      try {
        proj = new LatLonProjection(gcs.getEllipsoid(), unit);
        sys = new ReferencedCoordinateSystemImpl(rd, proj, pm);
      } catch (Exception e) {
        return null;
      }
    }
    return sys;
  }

  /**
   *
   * Create a GeographicCoordinateSystem object from the tree representation of the WKT
   * which is rooted at name and contains the GCS info.
   */
  static GeographicCoordinateSystem parseGeographicCs(WktNode name) {
    String dname = null, gname = null, uname = null, pmname = null;
    double major = 0, eccent = 0, uvalue = 0, pmval = 0;

    // Children are matched by keyword in any order. A later DATUM, PRIMEM or UNIT child overwrites
    // the values from an earlier one.
    for (int i = 0; i < name.getChildCount(); i++) {
      WktNode cnode = name.getChild(i);
      String kwd = cnode.getKeyword();
      if (kwd.equals("DATUM")) {
        dname = cnode.getName();

        //Remove the "D_" prefix used by ArcMap format WKTs
        if (dname.startsWith("D_") && dname.length() > 2) {
          // For example, "D_WGS_1984" becomes "WGS_1984". A bare "D_" is kept as it is.
          dname = dname.substring(2);
        }

        // Get major and eccentricity for ellipsoid
        WktNode gnode = cnode.getChild(0);
        // Only the first child of DATUM is read. If it is not a SPHEROID, the datum name is kept
        // but no ellipsoid values are set.
        if (!gnode.getKeyword().equals("SPHEROID")) {
          continue;
        }

        gname = gnode.getName();
        // The tail must hold two comma-separated numbers. For example, "6378137.0,298.25" gives
        // major 6378137.0 and eccent 298.25. Without a comma, substring throws.
        String range = gnode.getTail();
        int i1 = range.indexOf(",");
        major = Double.parseDouble(range.substring(0, i1));
        eccent = Double.parseDouble(range.substring(i1 + 1));
        // Outside strict mode, continue skips the remaining keyword tests for this child.
        if (!BaseNamedGeodeticObject.strictMode)
          continue;
      }
      if (kwd.equals("PRIMEM")) {
        pmname = cnode.getName();
        // Expected in degrees - convert to radians
        pmval = Utilities.decimalDegreesToRadians(Double.parseDouble(cnode.getTail()));
        if (!BaseNamedGeodeticObject.strictMode)
          continue;
      }

      if (kwd.equals("UNIT")) {
        uname = cnode.getName();
        uvalue = Double.parseDouble(cnode.getTail());
      }
    }
    // Check to see if all important data needed to create a GCS has been recovered
    if ((major == 0) || (uvalue == 0) || (gname == null) || (dname == null)
        || (pmname == null) || (uname == null))
      return null;

    // return a GCS object built from the parsed information
    Ellipsoid ellip = new Ellipsoid(gname, major, eccent);
    Datum datum = new Datum(dname, ellip);
    AngularUnit unit = new AngularUnit(uname, "", 3, uvalue);
    PrimeMeridian pm = new PrimeMeridian(pmname, pmval);

    return new GeographicCoordinateSystem(unit, datum, pm);
  }

  /**
   *
   * Create a ProjectedCoordinateSystem object from the tree representation of the WKT
   * which is rooted at name and contains the PCS info.
   */
  static ReferencedCoordinateSystem parseProjectedCs(WktNode name) {
    String uname = null;
    double uvalue = 0;
    String pname = null;
    GeographicCoordinateSystem gcs = null;
    ReferencedCoordinateSystem crs = null;
    Projection proj = null;

    // Get pcs name
    String coname = name.getName();
    // A PCS without a name passes the empty string for all three name arguments below.
    if (coname == null)
      coname = "";

    try {
      for (int i = 0; i < name.getChildCount(); i++) {
        WktNode cnode = name.getChild(i);
        String kwd = cnode.getKeyword();
        if (kwd.equals("GEOGCS")) {
          // The nested GEOGCS is parsed by the same routine. If it fails, gcs stays null and the
          // PCS returns null.
          gcs = parseGeographicCs(cnode);
          if (!BaseNamedGeodeticObject.strictMode)
            continue;
        }
        if (kwd.equals("PROJECTION")) {
          pname = cnode.getName();
          if (!BaseNamedGeodeticObject.strictMode)
            continue;
        }

        // Get unit of coordinate system
        if (kwd.equals("UNIT")) {
          uname = cnode.getName();
          uvalue = Double.parseDouble(cnode.getTail());
        }
      }
      // Check to see if all important data needed to create a PCS has been recovered
      if ((uname == null) || (uvalue == 0) || (pname == null) || (gcs == null))
        return crs;

      // find projection schema, then use to make real projection
      GeodeticDatabase gdb = GeodeticDatabase.getDatabase();

      ProjectionSchema schema = null;
      // schema is reset to null after each non-match, so it is non-null afterwards only if the
      // loop broke on a match.
      for (Iterator it = gdb.getProjectionSchemaTable().iterator(); true;) {
        if (!it.hasNext())
          break;
        schema = (ProjectionSchema) (it.next());
        if (schema.getPEProjectionName().equals(pname) && !BaseNamedGeodeticObject.strictMode) {
          break;
        }
        schema = null;
      }

      if (schema == null)
        return null;
      Unit tunit = gcs.getUnit(); // angular unit
      Unit sunit = new LinearUnit(uname, "", 3, uvalue);

      // The array always has at least one slot, even when the schema has no parameters.
      String[] parms = new String[(schema.getNumberOfParameters() == 0) ? 1
          : schema.getNumberOfParameters()];

      for (int iprm = 0; true; iprm++) {
        if (iprm >= schema.getNumberOfParameters())
          break;
        String pstr = schema.getParameterSchema(iprm).getPEString();
        // Slots for parameters with an empty PE string stay null. A named parameter missing from
        // the WKT makes the whole result null.
        if (!pstr.equals("")) {
          String pval = findParameterValue(pstr, name);
          if (pval == null)
            return null;
          parms[iprm] = pval;
        }
      }

      // Create a projection
      proj = (Projection) schema.useSchema(tunit, sunit, parms, 0);
      if (proj == null)
        return null;

      // Create a datum from the gcs
      if (gcs == null)
        return null;
      ReferencedDatum rd = null;
      String dname = gdb.findGCSName(gcs);
      if (dname != null) {
        for (Iterator it = gdb.findReferencedDatums(dname); it.hasNext();) {
          rd = (ReferencedDatum) (it.next());
          break;
        }
      }
      if (rd == null) {
        rd = new ReferencedDatum(gcs);
      }

      // No prime meridian is passed here, and coname is used for all three names.
      crs = new ReferencedCoordinateSystemImpl(rd, proj, (PrimeMeridian) null, coname,
          coname, coname, 0);
    } catch (Exception e) {
      // Any exception during parsing or construction prints a stack trace and returns null.
      e.printStackTrace();
      return null;
    }
    return crs;
  }

  /**
   *
   * Given a parm of type pstr, parse the tree rooted at name to obtain the parms val
   * for the PARAMETER.
   */
  static String findParameterValue(String pstr, WktNode name) {
    // Look for the parameter value with a keyword of PSTR in the
    // tree rooted at name
    String pname = null;
    String pval = null;

    // Only the direct children of name are searched. The first PARAMETER whose name equals pstr
    // exactly wins. If none matches, null is returned.
    for (int icd = 0; true; icd++) {
      if (icd >= name.getChildCount())
        return pval;
      WktNode node = name.getChild(icd);
      String kwd = node.getKeyword();
      if (kwd.equals("PARAMETER")) {
        pname = node.getName();
        if (pname.equals(pstr)) {
          pval = node.getTail();
          break;
        }
      }
    }
    return pval;
  }

  /**
   *
   * Parse a datum tree rooted at name to obtain the needed info to create a
   * ReferencedDatum
   */
  static ReferencedDatum parseDatum(WktNode name) {
    // Parse a WKT representation of a datum

    ReferencedDatum rd = null;

    // The first child is the GCS transformed from (the second is WGS 1984, which it goes to),
    // the third is a string that indicates which Transformation of the Datum is used.
    GeographicCoordinateSystem gcs = parseGeographicCs(name.getChild(0));
    // With fewer than three children, getChild throws IndexOutOfBoundsException.
    WktNode node = name.getChild(2);
    String tname = node.getName();

    // Now parse the VariableSchema that defines the DatumTransformation
    // by parsing the string value of each parameter.

    GeodeticDatabase gdb = GeodeticDatabase.getDatabase();
    VariableSchema schema = null;
    for (Iterator it = gdb.getDatumTransformationSchemaTable().iterator(); true;) {
      if (!it.hasNext())
        break;
      schema = (VariableSchema) (it.next());
      if (schema.getPEString().equals(tname) && !BaseNamedGeodeticObject.strictMode) {
        break;
      }
      schema = null;
    }
    if (schema == null)
      return null;

    String[] parms = new String[(schema.getNumberOfParameters() == 0) ? 1
        : schema.getNumberOfParameters()];

    // No parms
    parms[0] = new String("");

    // Unlike parseProjectedCs, a parameter missing from the WKT leaves null in its slot instead of
    // aborting. Slot 0 keeps "" unless the first parameter is named.
    for (int icd = 0; true; icd++) {
      if (icd >= schema.getNumberOfParameters())
        break;
      String pstr = schema.getParameterSchema(icd).getPEString();
      if (!pstr.equals("")) {
        String pval = findParameterValue(pstr, name);
        parms[icd] = pval;
      }
    }

    // Create a row that has the parms
    GeodeticRow row = new GeodeticRow(parms);
    DatumTransformation dt = null;
    // If the row is rejected, null is returned.
    try {
      dt = (DatumTransformation) schema.useSchema(row, 0);
    } catch (InvalidRowDataException e) {
      return null;
    }

    rd = new ReferencedDatum(gcs, dt);
    return rd;
  }

  /**
   * A class representing each of the nodes in the syntax tree of a WKT string.
   */
  /*package*/static class WktNode {
    /**
     * Parses text of the form KEYWORD["name",tail or CHILD[...],...]. Each bracketed item after
     * the first comma is parsed recursively into a child node.
     */
    WktNode(String wkt) {
      children = new ArrayList(INITSIZE);

      // Extract the keyword
      int i1 = wkt.indexOf("[");
      int i2 = findClosingBracket(wkt, i1 + 1);
      // The keyword is everything before the first "[". Text without a "[" makes substring throw.
      keyword = wkt.substring(0, i1);

      int i3 = wkt.indexOf(",", i1);
      // The name is taken from the first pair of double quotes in this node's text.
      int i4 = wkt.indexOf('"');
      int i5 = wkt.indexOf('"', i4 + 1);
      // Special case - null names
      if (i4 + 1 == i5) {
        name = new String("");
        if (BaseNamedGeodeticObject.strictMode)
          name = wkt.substring(i4 + 1, i5);
      } else
        name = wkt.substring(i4 + 1, i5);

      while (true) {
        if (i3 == -1) {
          tail = new String("");
          return;
        }
        int i6 = wkt.indexOf("[", i3 + 1);
        // With no further "[", the tail is everything after the first comma up to this node's
        // closing bracket. For example, SPHEROID["s",1.0,2.0] gets the tail "1.0,2.0".
        if (i6 == -1) {
          if (i3 + 1 <= i2 - 1)
            tail = wkt.substring(i3 + 1, i2);
          return;
        }
        i2 = findClosingBracket(wkt, i6 + 1);
        // Construct a node
        addChild(wkt, i3 + 1, i2);
        // Parsing stops when a child is followed directly by this node's closing bracket, or when
        // the text ends.
        if (i2 + 1 >= wkt.length() || (wkt.charAt(i2 + 1) == ']')) {
          tail = new String("");
          return;
        }
        i3 = wkt.indexOf(",", i2);
        if (BaseNamedGeodeticObject.strictMode && i3 + 1 <= i2 - 1)
          tail = wkt.substring(i3 + 1, i2);
      }
    }

    /**
     * Find the position of the closing bracket in a wkt string from a pos that is just after the opening 
     * bracket, but skipping well formed children with brackets.
     */
    int findClosingBracket(String wkt, int i1) {
      // i1 is just past an opening bracket, so the depth starts at 1. Brackets inside quoted names
      // are counted as well. Unbalanced text returns -1.
      int aopen = 1;
      int pos = i1;
      while (true) {
        if (pos >= wkt.length())
          return -1;
        char ch = wkt.charAt(pos);
        if (ch == ']') {
          aopen--;
          if (aopen == 0)
            return pos;
        } else if (ch == '[') {
          aopen++;
        }
        pos++;
      }
    }

    /**
     * Construct and add a node to a tree of WKTRep whose nodes are WKTNodes.
     */
    void addChild(String wkt, int i1, int i2) {
      // i2 is the index of the child's closing bracket, so the +1 includes it.
      WktNode node = new WktNode(wkt.substring(i1, i2 + 1));
      children.add(node);
    }

    WktNode getChild(int i) {
      return (WktNode) (children.get(i));
    }

    String getName() {
      return new String(name);
    }

    String getKeyword() {
      return new String(keyword);
    }

    String getTail() {
      return new String(tail);
    }

    int getChildCount() {
      return children.size();
    }

    /**
     * Clears the subtree recursively. The accessors must not be called on a reset node because its
     * fields are null.
     */
    void reset() {
      keyword = null;
      name = null;
      tail = null;
      for (int i = 0; true; i++) {
        if (i >= children.size())
          break;
        WktNode child = (WktNode) children.get(i);
        child.reset();
      }
      children.clear();
    }

    private String keyword; // keyword of this node
    private String name; // name of the item at this node
    private String tail; // tail value e.g. 6378137.0000... for sphere
    private ArrayList children; // list of children - if any
  }// End Node class

  /**
   * A class that is used to parse a WKT string and return a WKTNode tree represetaion
   * of the WKT.
   */
  /*package*/static class WktDocument {
    WktDocument(String str) {
      root = new WktNode(str);
    }

    WktNode getRoot() {
      return root;
    }

    /**
     * After dispose, getRoot returns null.
     */
    void dispose() {
      root.reset();
      root = null;
    }

    private WktNode root;
  }
}
