/*
 * Limits geometry to a region of the globe held as a clip polygon in longitude/latitude radians.
 * One constructor takes the polygon alone, and another adds a centre and an angular radius used
 * for quick point tests. The ellipsoid constructor builds the polygon itself: it traces a ring of
 * geodetic points around a centre and folds any overflow back across the ±π longitude seam and the
 * poles. clip sends non-envelope polygons through clipToHorizon when a radius is set. There
 * classifyPoint and classifyEnvelope decide whether whole shapes or single rings can be kept or
 * dropped before any polygon clipping runs; all other geometry goes straight to clipToPolygon.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Ring;

import java.util.Vector;

public class PolygonHorizon implements Horizon {

  /**
   * The region, in radians, that clip and inside test against; every constructor sets it.
   */
  private Polygon clipPolygon;

  /**
   * The centre and radius feed only classifyPoint. radius defaults to 0, which makes clip skip the
   * quick tests. The four-argument constructor caches the sine and cosine of the centre latitude.
   */
  private double centerLatitude, centerLongitude, radius = 0.0, cosCenterLatitude, sinCenterLatitude;

  /**
   * Copies the object and clones clipPolygon into the copy; a null polygon stays null. If
   * super.clone throws CloneNotSupportedException, null is returned.
   */
  public Object clone() {
    PolygonHorizon p = null;
    try {
      p = (PolygonHorizon)super.clone();
      if (clipPolygon == null) {
        p.clipPolygon = null;
        return p;
      }
      p.clipPolygon = (Polygon)clipPolygon.clone();
    } catch (CloneNotSupportedException e) {
    }
    return p;
  }

  public PolygonHorizon(Polygon clipPolygon) {
    this.clipPolygon = clipPolygon;
  }

  public PolygonHorizon(Polygon clipPolygon, double centerLatitude, double centerLongitude, double radius) {
    this.clipPolygon = clipPolygon;
    this.centerLatitude = centerLatitude;
    sinCenterLatitude = Math.sin(this.centerLatitude);
    cosCenterLatitude = Math.cos(this.centerLatitude);
    this.centerLongitude = centerLongitude;
    this.radius = radius;
  }

  /**
   * Samples 361 points at one-degree bearings from 0 to 360, each at a distance equal to the
   * semi-major axis from the centre; bearings 0 and 360 share a direction, which closes the ring.
   * The local radius shadows the field, which stays 0 here, so clip on this horizon always uses
   * clipToPolygon.
   */
  public PolygonHorizon(Ellipsoid ellipsoid, double centralMeridianToSet, double centralParallelToSet) {
    double xPtHemi[] = new double[360+1];
    double yPtHemi[] = new double[360+1];

    Point3D source = new Point3D(centralMeridianToSet, centralParallelToSet, 0.0);
    Point3D hemiPnt = new Point3D();

    double radius = ellipsoid.semiMajor();

    // Generate hemisphere around the source point and translate parts outside [-180,180] range

    double dirRad;

    for (int i=0; i <= 360; i++)
      {
    dirRad = Utilities.decimalDegreesToRadians(i);
    ellipsoid.geodeticDirect(source, radius, dirRad, hemiPnt);
    xPtHemi[i] = hemiPnt.x;
    yPtHemi[i] = hemiPnt.y;

          // This branch applies when the nominal path at this bearing runs north of the pole, that
          // is when the centre latitude plus π/2·cos(bearing) exceeds π/2. The point is then
          // compared with a flat estimate, the centre longitude plus π/2·sin(bearing). If it is
          // more than π/4 away, it is treated as wrapped: x moves a full turn toward the estimate,
          // and y is mirrored across the pole (π − y in the north, −π − y in the south). For
          // example, y = 1.2 in the north becomes about 1.94.
          if( (centralParallelToSet + (Math.PI/2.0)*Math.cos(dirRad) > Math.PI/2.0) )
            {
          if (Math.abs(hemiPnt.x - (centralMeridianToSet + ((Math.PI/2.0) * Math.sin(dirRad)))) > Math.PI/4.0)
            {
          if (hemiPnt.x > (centralMeridianToSet + ((Math.PI/2.0) * Math.sin(dirRad))))
            {
              xPtHemi[i] = hemiPnt.x - (2.0*Math.PI);
              if (centralParallelToSet >= 0.0 )
                {
              yPtHemi[i] = ((Math.PI/2.0) - hemiPnt.y) + Math.PI/2.0;  // Reference North Pole
                }
              else
                {
              yPtHemi[i] = (-(Math.PI/2.0) - hemiPnt.y) - Math.PI/2.0;
                }

            }
          else if (hemiPnt.x < (centralMeridianToSet + ((Math.PI/2.0) * Math.sin(dirRad))))
            {
              xPtHemi[i] = hemiPnt.x + (2.0*Math.PI);
              if (centralParallelToSet >= 0.0 )
                {
              yPtHemi[i] = ((Math.PI/2.0) - hemiPnt.y) + Math.PI/2.0;
                }
              else
                {
              yPtHemi[i] = (-(Math.PI/2.0) - hemiPnt.y) - Math.PI/2.0;
                }
            }
            }
            else
            {
          xPtHemi[i] = hemiPnt.x;
          yPtHemi[i] = hemiPnt.y;
            }
      }
      }

    BasePointsArray ba = new BasePointsArray(xPtHemi, yPtHemi);
    BaseRing br = new BaseRing(ba);
    BasePolygon hemi = new BasePolygon(br);

    // The clipped, unshifted ring seeds clipPolygon. The copies shifted by ±2π below fold back
    // whatever lies beyond the longitude seam.
    Envelope horizLow = new Envelope(-Math.PI, -Math.PI/2.0, 2.0*Math.PI, Math.PI);
    Polygon p1 = (Polygon)((FeatureGeometry)hemi).clone();
    clipPolygon = (Polygon)p1.clip(horizLow);

    // Clip west hemi translation
    p1 = (Polygon)((FeatureGeometry)hemi).clone();
    p1.translate(-2.0*Math.PI, 0.0);
    p1 = (Polygon)p1.clip(horizLow);
    if (p1 != null)
      clipPolygon.combineWith(p1);

    // Clip east hemi translation
    p1 = (Polygon)((FeatureGeometry)hemi).clone();
    p1.translate(2.0*Math.PI, 0.0);
    p1 = (Polygon)p1.clip(horizLow);
    if (p1 != null)
      clipPolygon.combineWith(p1);

    // Translate hemi if center parallel plus hemi radius is greater than pi/2
    if( (centralParallelToSet + radius) > Math.PI/2.0 )
      {
    // Clip north-east hemi translation quadrant
    p1 = (Polygon)((FeatureGeometry)hemi).clone();
    // A y shift of 2(π/2 − c) maps the centre latitude c onto π − c, its mirror across the north
    // pole, and the x shift of ±π moves it to the opposite meridian. For c = π/3 the y shift is
    // π/3.
    p1.translate(Math.PI, 2.0*(Math.PI/2.0-centralParallelToSet));
    p1 = (Polygon)p1.clip(horizLow);
    if (p1 != null)
      clipPolygon.combineWith(p1);

    // Clip north-west hemi translation quadrant
    p1 = (Polygon)((FeatureGeometry)hemi).clone();
    p1.translate(-Math.PI, 2.0*(Math.PI/2.0-centralParallelToSet));
    p1 = (Polygon)p1.clip(horizLow);
    if (p1 != null)
      clipPolygon.combineWith(p1);
      }

    // Translate hemi if center parallel minus hemi radius is less than -pi/2
    if( (centralParallelToSet - radius) < -Math.PI/2.0 )
      {
    // Clip south-east hemi translation quadrant
    p1 = (Polygon)((FeatureGeometry)hemi).clone();
    // Same mirroring across the south pole: a y shift of 2(−π/2 − c) maps c onto −π − c.
    p1.translate(Math.PI, 2.0*(-Math.PI/2.0-centralParallelToSet));
    p1 = (Polygon)p1.clip(horizLow);
    if (p1 != null)
      clipPolygon.combineWith(p1);

    // Clip south-west hemi translation quadrant
    p1 = (Polygon)((FeatureGeometry)hemi).clone();
    p1.translate(-Math.PI, 2.0*(-Math.PI/2.0-centralParallelToSet));
    p1 = (Polygon)p1.clip(horizLow);
    if (p1 != null)
      clipPolygon.combineWith(p1);
      }
  }

  /**
   * Tests the point against clipPolygon only; the centre and radius play no part here.
   */
  public boolean inside(double glon, double gLat) {
    return clipPolygon.clem_containPoint(glon, gLat);
  }

  // 1 = outside the horizon radius, 2 = inside
  private int classifyPoint(double glon, double gLat) {
    // The acos term is the spherical law of cosines and gives the central angle between the centre
    // and the point. For example, from an equatorial centre, a point on the equator π/2 away in
    // longitude gives acos(0) = π/2. Points exactly at the radius count as inside.
    return (Math.acos(cosCenterLatitude * Math.cos(gLat) * Math.cos(centerLongitude - glon) +
        sinCenterLatitude * Math.sin(gLat)) > radius) ? 1 : 2;
  }

  /**
   * OR-ing the point classes gives 1 when every sampled point is outside, 2 when all are inside
   * and 3 when they differ; corners classed 1, 1, 2, 2 give 3. The four corners are checked first,
   * then the centre, then the edge midpoints, and checking stops once 3 is reached.
   */
  private int classifyEnvelope(Envelope e) {
    int result = 0;
    result |= classifyPoint(e.getXMin(), e.getYMin());
    result |= classifyPoint(e.getXMin(), e.getYMax());
    result |= classifyPoint(e.getXMax(), e.getYMax());
    result |= classifyPoint(e.getXMax(), e.getYMin());
    if (result == 3)
      return result;
    else
      result |= classifyPoint(e.getXMin()+(e.getWidth()/2.0), e.getYMin()+(e.getHeight()/2.0));
    if (result == 3)
      return result;
    else
      return result | classifyPoint(e.getXMin()+(e.getWidth()/2.0), e.getYMin()+(e.getHeight()/2.0)) |
          classifyPoint(e.getXMin(), e.getYMin()+(e.getHeight()/2.0)) |
          classifyPoint(e.getXMin()+(e.getWidth()/2.0), e.getYMin()) |
          classifyPoint(e.getXMax(), e.getYMin()+(e.getHeight()/2.0)) |
          classifyPoint(e.getXMin()+(e.getWidth()/2.0), e.getYMax());
  }

  /**
   * Decides from envelopes first: the whole polygon's envelope, then the OR over every ring's
   * envelope. It returns null when all are outside and the polygon unchanged when all are inside.
   */
  private FeatureGeometry clipToHorizon(Polygon p) {
    int eClass = 0;
    p.getEnvelope();
    eClass = classifyEnvelope(p.getEnvelopeByRef());
    switch (eClass) {
    case 1:// entirely outside
      return null;
    case 2:// entirely inside
      return p;
    default:
      // determine which rings if any are entirely outside or inside horizon
      Ring rings[] = p.getRings();
      int ringClass = 0;
      boolean containsExt = false;
      for(int i=0; i < rings.length; i++) {
        ringClass |= classifyEnvelope(rings[i].getEnvelopeByRef());
        if (rings[i].getExterior() != null)
          containsExt = true;
      }
      switch (ringClass) {
      case 1:// entirely outside
        return null;
      case 2:// entirely inside
        return p;
      }
      // If any ring reports a non-null exterior, the polygon is clipped against clipPolygon as a
      // whole instead of ring by ring.
      if (containsExt)
        return p.clipToPolygon(clipPolygon);
      Vector vclip = new Vector();
      // loop thru rings checking envelopes and points to see if clip needs to be run
      for(int i=0; i < rings.length; i++) {
        PointCollection pc = rings[i].getPoints();
        double x[] = pc.getXByRef();
        double y[] = pc.getYByRef();
        // Rings whose envelopes are outside fall to default and are dropped. A partial envelope
        // triggers a vertex scan that stops once both classes appear. Mixed vertices mean the ring
        // is intersected with clipPolygon and the resulting rings are kept. All-inside vertices
        // keep the ring unchanged, and all-outside vertices drop it.
        switch (classifyEnvelope(rings[i].getEnvelopeByRef())) {
        case 2:// entirely inside
          vclip.add(rings[i]);
          break;
        case 3:// partial
          int pointClass = 0;
          for(int j=0; (j < x.length) && (pointClass != 3); j++)
            pointClass |= classifyPoint(x[j], y[j]);
          if( pointClass == 3) { // need to clip
            BasePolygon bp = new BasePolygon(rings[i]);
            Polygon clipped = bp.intersection(clipPolygon);
            if (clipped != null) {
              Ring r[] = clipped.getRings();
              for (int j=0; j < r.length; j++)
                vclip.add(r[j]);
            }
          } else if (pointClass == 2)
            vclip.add(rings[i]);
          break;
        default:
          break;
        }
      }
      // Each kept ring becomes an exterior ring of a new polygon; if none are left, null is
      // returned.
      if (vclip.size() == 0)
        return null;
      BasePolygon clippedPoly = new BasePolygon(vclip.size());
      for(int i=0; i < vclip.size(); i++)
        clippedPoly.setExteriorRing((Ring)vclip.get(i), i);
      return clippedPoly;
    }
  }

  /**
   * Only polygons that are not envelopes, and only when the radius exceeds 1e-8, take the
   * classifying path. Everything else is clipped directly against clipPolygon.
   */
  public FeatureGeometry clip(FeatureGeometry g, int gDimension) {
    if (radius > 1.0e-08) {
      if (g instanceof Polygon) {
        if (!(g instanceof Envelope))
          return clipToHorizon((Polygon)g);
        else
          return g.clipToPolygon(clipPolygon);
      } else
        return g.clipToPolygon(clipPolygon);
    } else {
      return g.clipToPolygon(clipPolygon);
    }
  }

  /**
   * Reports one horizon.
   */
  public int size() {
    return 1;
  }
}
