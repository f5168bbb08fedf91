/*
 * Describes a geocentric translation datum transformation that reuses everything from Molodensky:
 * the three axis shifts parsed by the inherited constructor, forward and inverse shifting, cloning
 * and equivalence. Only its factory method and its PE string differ.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

public class GeocentricTranslation extends Molodensky
{
   GeocentricTranslation()
   {
   }
  
   public GeocentricTranslation(GeodeticRow aQueryResult, int filtered)	throws InvalidRowDataException
   {
      super(aQueryResult, filtered);
   }
   
   public GeodeticObject createObject(GeodeticRow aQueryResult, int filtered)	throws InvalidRowDataException
   {
      return new GeocentricTranslation(aQueryResult, filtered);
   }
    /**
     * Emits the three shifts in X, Y, Z order as
     * METHOD["Geocentric_Translation"],PARAMETER["X_Axis_Translation",dx],... with no enclosing
     * bracket around the whole.
     */
    public String getPEString()
    {
        StringBuffer peString = new StringBuffer();
        peString.append("METHOD[\"Geocentric_Translation\"]"); 
        peString.append(",PARAMETER[\"X_Axis_Translation\",");        
        peString.append(_dx);
        peString.append("]");
        peString.append(",PARAMETER[\"Y_Axis_Translation\",");
        peString.append(_dy);
        peString.append("]");        
        peString.append(",PARAMETER[\"Z_Axis_Translation\",");
        peString.append(_dz);
        peString.append("]");        
        return peString.toString();
    }  
}
