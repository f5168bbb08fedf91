package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.SpatialFilter;

/**
 * Represents a spatial filter in the DCL.
 * @see com.esri.mo2.data.feat.SpatialFilter
 */

public class SpatialFilterElement {
   private FeatureGeometry featureGeometry;

   /**
    * getRelation accepts only 0 and 1. The no-argument constructor leaves this at 0.
    */
   private int relationCode;


   /**
    * The code is stored unchecked, so an out-of-range value fails later, in getRelation.
    */
   public SpatialFilterElement(int relationCode, FeatureGeometry featureGeometry) {
      this.relationCode = relationCode;
      this.featureGeometry = featureGeometry;
   }
   public SpatialFilterElement() {
   }

   /**
    * Gets the relation between the  SpatialFilter and a feature in the source layer.
    *
    * @return a String representation of the int spatial relation code.
    * @see com.esri.mo2.data.feat.SpatialFilter
    */
   public String getRelation() {

      // Codes 0 and 1 index SpatialRelationNames, and any other code throws
      // IllegalArgumentException.
      switch (relationCode) {
         case 0: // intentional fall-through
         case 1:
            return SpatialFilter.SpatialRelationNames[relationCode];
         default:
            throw new IllegalArgumentException();
      }
   }

   /**
    * Gets the FeatureGeometry of the SpatialFilterElement Object.
    *
    * @return the FeatureGeometry of the SpatialFilterElement object whose Type is appropriate for
    * the target text layer.
    */
   public FeatureGeometry getFeatureGeometry() {
      return featureGeometry;
   }

   /**
    * Sets the FeatureGeometric of the SpatialFilter
    *
    * @param featureGeometry the FeatureGeometry of the SpatialFilterElement Object whose Type is appropriate for
    * the target text layer.
    */
   public void setFeatureGeometry(FeatureGeometry featureGeometry) {
      this.featureGeometry = featureGeometry;

   }

   /**
    * Sets the relation between the SpatialFilter and a feature in the source layer.
    *
    * @param relation the String that represents the relation.
    */
   public void setRelation(String relation) {
      boolean flowFlag = EnvelopeElement.flowFlag;
      // Matching ignores case. A null relation throws NullPointerException, and a name matching
      // neither entry throws IllegalArgumentException.
      if (relation.equalsIgnoreCase(SpatialFilter.SpatialRelationNames[0]))
      {
         relationCode = 0;
         if (!flowFlag)
            return;
      }
      if (relation.equalsIgnoreCase(SpatialFilter.SpatialRelationNames[1]))
      {
         relationCode = 1;
         if (!flowFlag)
            return;
      }
      throw new IllegalArgumentException();
   }

   /*
    * Returns the relation as an integer code.
    *
    * @see com.esri.mo2.data.feat.SpatialFilter
    */
   public int getRelationAsInt() {
      return relationCode;
   }
}
