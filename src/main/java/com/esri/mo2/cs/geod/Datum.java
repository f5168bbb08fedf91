package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/** <code>Datum</code> represents cartographic datum information.  To be
 * more precise, this is not a datum, but what is sometimes
 * referred to as a Reference Frame.
 */
public class Datum extends BaseNamedGeodeticObject implements PEObject, Cloneable, Equivalency {
	
  private Ellipsoid ellipsoid;
	
	Datum () {
	}
	
	/**
	 * The ellipsoid is looked up in the database's ellipsoid table by the value in column
	 * 3+offset. A missing column or an unknown entry makes the row invalid.
	 */
	public Datum(GeodeticRow reader, int offset) throws InvalidRowDataException {
		 super(reader, offset);

		 if (reader.getLength() <= offset+3) {
			throw new InvalidRowDataException(reader);
		 }

		 ellipsoid = (Ellipsoid)reader.getDatabase().getEllipsoidTable().getObject(
					 reader.getColumn(3+offset));
		 if(ellipsoid == null) {
			throw new InvalidRowDataException(reader);
		 }
	  }
	
	/**
	 *  Creates a Datum with the specified name and Ellipsoid.
	 */
	public Datum(String name, Ellipsoid ellipsoid) {
	  super();
	  // clone for safety
		this.ellipsoid = (Ellipsoid)ellipsoid.clone();
	  _name = new String(name);
	  // init other vars for safety
	  _description = new String("");
	  _longDescription = new String("");
	}
  

	/**
	 * Retrieves the Ellipsoid used by this datum.
	 */
	public Ellipsoid getEllipsoid() {
		return ellipsoid;
	}
	
	public GeodeticObject createObject(
		GeodeticRow reader,
		int offset)
		throws InvalidRowDataException {
		return	new Datum(reader, offset);
	}

	public String getPEString() {
		StringBuffer pe = new StringBuffer("DATUM[");
		// Datum names get a D_ prefix in the PE string.
		pe.append("\"").append("D_").append(getName()).append("\"");
		pe.append(",").append(getEllipsoid().getPEString());
		pe.append("]");
		return pe.toString();		
	}
	
	public Object clone()
	{
		Object cloned = null;
		// The ellipsoid is cloned separately, and a null ellipsoid stays null in the copy.
		Datum cloneOfDatum = (Datum)super.clone();

		// clone the complex data elements
		if (ellipsoid == null)
			cloneOfDatum.ellipsoid = null;
		else {
			cloneOfDatum.ellipsoid = (Ellipsoid) ellipsoid.clone();
		}

		return cloneOfDatum;
	}
	     
	/**
	 * Names compare without regard to case, and the ellipsoids must also be equivalent.
	 */
	public boolean isEquivalent(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj instanceof Datum) {
		 Datum rhs = (Datum)obj;
		 if(rhs.getName().equalsIgnoreCase(this.getName())
		 	&&  rhs.ellipsoid.isEquivalent(this.ellipsoid)) {
		 	return true;	
		 }	
		}
		return false;
	}

	public static final Datum WGS84 = new Datum("WGS84", Ellipsoid.WGS84);	

}
