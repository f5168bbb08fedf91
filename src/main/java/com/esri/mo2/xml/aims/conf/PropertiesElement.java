package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * @exclude
 */

public class PropertiesElement {
   /*
    * initialExtent and extentLimit are internal tags for identifying the extents
    * in the extents array
    */
   public static final String initialExtent = "Initial_Extent";
   public static final String extentLimit = "Extent_Limit";

   /**
    * After marshal, this holds the initial extent first and the extent limit second, each tagged
    * by name. Either may be absent, so the array has zero, one or two entries.
    */
   private EnvelopeElement[] extents;

   private MapUnitsElement mapUnitsElement = null;

   private FilterCoordSysElement filterCoordSysElement = null;

   private FeatureCoordSysElement featureCoordSysElement = null;

   private BackgroundElement backgroundElement = null;

   /**
    * Set the Feature CoordSys element
    *
    * @param element the Feature CoordSysElement
    */
   public void setFeatureCoordSysElement(FeatureCoordSysElement element) {
      featureCoordSysElement = element;
   }

   /**
    * Gets Feature CoordSys element
    *
    * @return the Feature CoordsSysElement
    */
   public FeatureCoordSysElement getFeatureCoordSysElement() {
      return featureCoordSysElement;
   }

   /**
    * Sets Filter CoordSys element
    *
    * @param element the Filter CoordSysElement
    */
   public void setFilterCoordSysElement(FilterCoordSysElement element) {
      filterCoordSysElement = element;
   }

   /**
    * Gets Filter CoordSys element
    *
    * @return the Filter CoordSysElement
    */
   public FilterCoordSysElement getFilterCoordSysElement() {
      return filterCoordSysElement;
   }

   /**
    * Sets the BackgroundElement
    *
    * @param element  the BackgroundElement
    */
   public void setBackgroundElement(BackgroundElement element) {
      backgroundElement = element;
   }

   /**
    * Gets the BackgroundElement
    *
    * @return  the BackgroundElement
    */
   public BackgroundElement getBackgroundElement() {
      return backgroundElement;
   }

   /**
    * Sets the extents.
    *
    * @param elements array of EnvelopeElements
    */
   public void setExtents(EnvelopeElement[] elements) {
      extents = elements;
   }

   /**
    * Gets the extents.
    *
    * @return array of EnvelopElements
    */
   public EnvelopeElement[] getExtents() {
      return extents;
   }

   /**
    * Sets the mapUnits element
    *
    * @param element the MapUnitsElement
    */
   public void setMapUnitsElement(MapUnitsElement element) {
      mapUnitsElement = element;
   }

   /**
    * Returns the mapUnitsElement
    *
    * @return the MapUnitsElement
    */
   public MapUnitsElement getMapUnitsElement() {
      return mapUnitsElement;
   }

   /**
    * Marshals the extents of the map properties into envelope elements
    *
    * @param mco MapProperties bean
    *
    */

   public void marshal(MapProperties mco) throws IOException {
      // With no current extent, no initial-extent element is written, and only the extent limit is
      // kept if one is set.
      Envelope initialExtentEnv = mco.getExtent();
      ArrayList extentList = new ArrayList();
      if (initialExtentEnv != null) {
         Envelope fullExtentEnv = mco.getFullExtent();
         // The written initial extent is the overlap of the current extent and the full extent,
         // narrowed again by the extent limit when one is set.
         Envelope clippedExtentEnv = initialExtentEnv.calcIntersection(fullExtentEnv);
         Envelope extentLimitEnv = mco.getExtentLimit();
         if (extentLimitEnv != null) {
            clippedExtentEnv = extentLimitEnv.calcIntersection(clippedExtentEnv);
         }
         EnvelopeElement envelopeElement = new EnvelopeElement();
         envelopeElement.marshal(clippedExtentEnv);
         // The name marks this element as the initial extent
         envelopeElement.setName(PropertiesElement.initialExtent);
         extentList.add(envelopeElement);
      }
      // The limit is read again because the earlier variable is scoped to the block above. Here it
      // is written unclipped.
      Envelope extentLimitEnv = mco.getExtentLimit();
      if (extentLimitEnv != null) {
         EnvelopeElement envelopeElement = new EnvelopeElement();
         envelopeElement.marshal(extentLimitEnv);
         // The name marks this element as the extent limit
         envelopeElement.setName(PropertiesElement.extentLimit);
         extentList.add(envelopeElement);
      }
      // The array is sized to the list, so it holds exactly the elements added above, in the same
      // order.
      try {
         extents = (EnvelopeElement[])Array.newInstance(Class.forName("com.esri.mo2.xml.aims.conf.EnvelopeElement"), extentList.size());
      } catch (Exception e) {
         e.printStackTrace(System.out);
      }
      for (int i = 0; i < extentList.size(); i++) {
         extents[i] = (EnvelopeElement)extentList.get(i);
      }
   }
}
