/*
 * Chooses a CoordinateTransformation for a pair of coordinate systems. If either is null, the
 * shared no-op instance is returned. If both are ReferencedCoordinateSystem and the datums of
 * their geographic systems are not equivalent, a ReferencedCoordinateTransformation is built;
 * every other non-null pair gets an UnReferencedCoordinateTransformation. The customScale overload
 * makes the same choice and passes the scale on.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;

public class CoordinateTransformationFactory{
  
  /**
   * One shared instance is enough because it has no fields and its methods change nothing.
   */
  public static NullCoordinateTransformation _nullTransformation = new NullCoordinateTransformation();

  public static CoordinateTransformation create(CoordinateSystem src, CoordinateSystem target) {
    if (src!=null && target!=null) {
      if(src instanceof ReferencedCoordinateSystem && target instanceof ReferencedCoordinateSystem) {
        //use referenced coord trans when the coord systems have different datums
        ReferencedCoordinateSystem rcs = (ReferencedCoordinateSystem) src;
        ReferencedCoordinateSystem rcsTarget = (ReferencedCoordinateSystem) target;
        // Equivalent datums fall through to the unreferenced transformation below, as do pairs
        // where either system is not referenced.
        if (!rcs.getReferencedDatum().getGCS().getDatum().isEquivalent(rcsTarget.getReferencedDatum().getGCS().getDatum())) 
          return new ReferencedCoordinateTransformation((ReferencedCoordinateSystem) src, (ReferencedCoordinateSystem) target);
      } 
      return new UnReferencedCoordinateTransformation(src, target);
    } else
      return _nullTransformation;
  }
  
  public static CoordinateTransformation create(CoordinateSystem src, CoordinateSystem target, double customScale) {
    if (src!=null && target!=null) {
      if(src instanceof ReferencedCoordinateSystem && target instanceof ReferencedCoordinateSystem) {
        //use referenced coord trans when the coord systems have different datums
        ReferencedCoordinateSystem rcs = (ReferencedCoordinateSystem) src;
        ReferencedCoordinateSystem rcsTarget = (ReferencedCoordinateSystem) target;
        if (!rcs.getReferencedDatum().getGCS().getDatum().isEquivalent(rcsTarget.getReferencedDatum().getGCS().getDatum())) 
          return new ReferencedCoordinateTransformation((ReferencedCoordinateSystem) src, (ReferencedCoordinateSystem) target, customScale);
      } 
      return new UnReferencedCoordinateTransformation(src, target, customScale);
    } else
      return _nullTransformation;
  }


  
  public static class NullCoordinateTransformation implements CoordinateTransformation {
  
    public NullCoordinateTransformation() {
      super();
    }
  
    /**
     * Returns the same object untouched, so the caller's geometry is left as it was.
     */
    public FeatureGeometry transform(FeatureGeometry geomIn) {
      return geomIn;
    }

    public void dispose() {
    }

  } 
}
