package com.esri.mo2.xml.aims.conf;

/**
 * Represents a spatial query in the DCL.
 * @see com.esri.mo2.xml.aims.conf.QueryElement
*/


/*
 * Extends QueryElement.
 */



public class SpatialQueryElement extends QueryElement {
   /**
    * The filter is null until set. The where clause and subfields come from QueryElement.
    */
   private SpatialFilterElement spatialFilter = null;
   public SpatialFilterElement getSpatialFilter() {
      return spatialFilter;
   }
   public void setSpatialFilter(SpatialFilterElement element)  {
   spatialFilter = element;
   }
}
