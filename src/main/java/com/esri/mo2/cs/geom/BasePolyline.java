/*
 * Implements a polyline geometry as an array of Path objects, and shares a lazily computed
 * envelope cache with its superclass. Methods that move or replace points clear or recompute that
 * cache. Readers rebuild it on demand through getEnvelopeByRef. Most operations loop over the
 * paths and merge per-path answers, and many relation tests first reject by envelope. Several
 * tests hand off to the other geometry's polyline-specific method and convert the result with
 * Clementini.inverseRelate. Clipping to a polygon walks each segment, gathers crossings with ring
 * and hole edges as sorted stations in a StationList, and switches between inside and outside at
 * each station.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Because the class is Externalizable, serialization goes only through writeExternal and
 * readExternal, and the public no-argument constructor creates the empty instance that
 * readExternal then fills.
 */
public class BasePolyline extends BaseFeatureGeometry implements Polyline, Externalizable {
  /**
   * Stream layout is the path count, then the overall envelope as x, y, width, height, then for
   * each path its own envelope and its x and y arrays as objects; readExternal must read these in
   * exactly this order.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(paths.length);

    // getEnvelopeByRef computes and caches the envelope if it is not cached yet, so writing can
    // itself fill the cache.
    Envelope env = getEnvelopeByRef();

    out.writeDouble(env.getX());
    out.writeDouble(env.getY());
    out.writeDouble(env.getWidth());
    out.writeDouble(env.getHeight());

    for (int i = 0; i < paths.length; i++) {
      env = paths[i].getEnvelopeByRef();
      out.writeDouble(env.getX());
      out.writeDouble(env.getY());
      out.writeDouble(env.getWidth());
      out.writeDouble(env.getHeight());
      // The coordinate arrays are written as whole double[] objects, which readExternal reads back
      // with readObject and casts to double[].
      out.writeObject(paths[i].getPoints().getXByRef());
      out.writeObject(paths[i].getPoints().getYByRef());
    }
  }

  /**
   * Creates a BasePolyline object.
   */
  public BasePolyline() {
    // The single slot stays null until setPath fills it, and this is also the instance
    // readExternal starts from.
    paths = new Path[1];

  }
  
  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    // The count is read first, and a new array is allocated only when the count is positive.
    int numPaths = in.readInt();
    if (numPaths > 0)
      paths = new Path[numPaths];

    double x = in.readDouble();
    double y = in.readDouble();
    double width = in.readDouble();
    double height = in.readDouble();

    // The stored overall envelope goes straight into the cache, so it is not recomputed from the
    // points after reading.
    super._envelope = new Envelope(x, y, width, height);

    for (int i = 0; i < numPaths; i++) {
      Envelope pathEnvelope;

      x = in.readDouble();
      y = in.readDouble();
      width = in.readDouble();
      height = in.readDouble();

      // Each path's stored envelope is handed to its BasePointsArray together with the coordinates
      // rather than being derived again.
      pathEnvelope = new Envelope(x, y, width, height);
      final double[] xpoints = (double[]) in.readObject();
      final double[] ypoints = (double[]) in.readObject();
      paths[i] = new BasePath(new BasePointsArray(xpoints, ypoints, pathEnvelope));
    }
     
  }

  /**
   * Creates a <code>BasePolyline</code> object with the specified number of
   * <code>Path</code> objects.
   */
  public BasePolyline(int nParts) {
    // A polyline needs at least one slot, so zero or negative counts throw; the created slots are
    // null until setPath fills them.
    if (nParts < 1)
      throw new IllegalArgumentException();

    paths = new Path[nParts];
  }

  /**
   * Creates a <code>BasePolyline</code> object with the specified
   * <code>Path</code>.
   */
  public BasePolyline(Path path) {
    // The given path is stored by reference, so later changes to it show in this polyline.
    paths = new Path[1];
    paths[0] = path;
  }

  /**
   * Returns a clone of this object.
   */
  public Object clone() {
    // super.clone copies the field references, so the next step gives the clone its own array
    // before each slot is replaced.
    BasePolyline bPL = (BasePolyline) super.clone();

    bPL.paths = this.paths.clone();

    for (int i = 0; i < paths.length; i++) {
      // Each slot gets the path's own clone, so changing a path of the copy leaves this polyline's
      // path objects alone.
      bPL.paths[i] = (Path) this.paths[i].clone();
    }

    return bPL;
  }

  /**
   * Applies the given <code>PointApplicator</code> to this underlying
   * geometry.
   * 
   * @param pa
   *          the <code>PointApplicator</code> to apply
   */
  public void apply(PointApplicator pa) {
    for (int i = 0; i < this.paths.length; i++) {
      // Points are changed in place, path by path.
      paths[i].getPoints().apply(pa);
    }
    // The cached envelope no longer matches the moved points, so it is dropped and rebuilt on the
    // next envelope request.
    this._envelope = null;
  }

  /**
   * Warps a Polyline geometry by applying the specified PointTransformer and
   * returns the result. The returned geometry is of the same type as the
   * source, and may be in the same spatial reference system (if the underlying
   * PointTransformer instance has the same source and target spatial reference
   * systems). The source geometry is unchanged.
   * 
   * @param pt
   *          the PointTransformer
   * @return the transformed geometry, or <code>null</code> if no path could
   *         be transformed
   */
  public FeatureGeometry warp(PointTransformer pt) {
    // Keeps the positions of the source paths; a slot stays null when the transformer returns null
    // for that path.
    Path[] tempPaths = new Path[this.paths.length];
    int cnt = 0;
    for (int i = 0; i < this.paths.length; i++) {
      PointCollection warp = pt.warp(paths[i].getPoints(), false);
      if (warp != null) {
        tempPaths[i] = new BasePath(warp);
        cnt++;
      }
    }
    if (cnt == 0)
      return null;

    // Packs the successful paths without gaps, for example three paths where the middle one fails
    // give cnt = 2, with source paths 0 and 2 placed at indices 0 and 1.
    BasePolyline p = new BasePolyline(cnt);

    int idx = 0;
    for (int i = 0; i < tempPaths.length; i++) {
      if (tempPaths[i] != null) {
        p.setPath(tempPaths[i], idx++);
      }
    }

    return p;
  }

  /**
   * Sets the specified <code>Path</code>.
   */
  public void setPath(Path path, int index) {
    // The index must lie within the array created by the constructor, or Java throws
    // ArrayIndexOutOfBoundsException.
    paths[index] = path;

    // The cache is cleared because the replaced path can change the bounds.
    _envelope = null;
  }

  /**
   * Gets a reference of the envelope of the <code>Polyline</code>.
   */
  public Envelope getEnvelopeByRef() {
    // Returns the cached object itself, so changes made by a caller change this polyline's cache.
    if (_envelope == null)
      _envelope = computeEnvelope();

    return _envelope;
  }

  /**
   * Gets the envelope of the <code>FeatureGeometry</code>.
   */
  public Envelope getEnvelope() {
    // Fills the cache before calling the superclass, so the superclass call does not start from an
    // empty cache.
    if (_envelope == null)
      _envelope = computeEnvelope();

    return super.getEnvelope();
  }

  /**
   * Starts from the first path's envelope and grows it with each further path, and returns null
   * when the array has no slots.
   */
  private Envelope computeEnvelope() {
    Envelope env = null;

    for (int i = 0; i < this.paths.length; i++) {
      if (i == 0)
        env = paths[i].getEnvelope();

      else
        env.add(paths[i].getEnvelope());
    }
    return env;
  }

  /**
   * Gets the number of <code>Path</code> objects in this <code>Polyline<code>.
   */
  public int size() {
    // Counts slots, including any that setPath has not filled yet.
    return this.paths.length;
  }

  /**
   * Gets the <code>Path</code> specified.
   */
  public Path getPath(int index) {
    return (Path) getGeometry(index);
  }

  /**
   * Gets the <code>Geometry</code> specified. This should be a
   * <code>Path</code>.
   */
  public Geometry getGeometry(int index) {
    return paths[index];
  }

  /**
   * Gets a <code>PathIterator</code> for this <code>FeatureGeometry</code>.
   * The constructed <code>PathIterator</code> should apply the specified
   * <code>AffineTransform</code>.
   */
  public PathIterator getPathIterator(AffineTransform at) {
    // The iterator holds this polyline, so it reads the current paths as it walks them.
    return (PathIterator) new BasePolylineIterator(at, this);
  }

  /**
   * Gets a <code>PathIterator</code> for this <code>FeatureGeometry</code>.
   * The constructed <code>PathIterator</code> should apply the specified
   * <code>AffineTransform</code>.
   */
  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    // The flatness argument is not used, and the result is the same kind of iterator as the
    // one-argument form.
    return (PathIterator) new BasePolylineIterator(at, this);
  }

  /**
   * Tests if a <code>Polyline</code> object contains a point.
   */
  public boolean contains(double x, double y) {
    // A point counts as contained only when some path reports the code 6 for it, after an envelope
    // check that rejects far points first.
    return clem_containPoint(x, y);
  }

  /**
   * Tests if the the <code>Point2D</code> is contained by this
   * <code>Geometry</code>.
   * 
   * @param point
   *          the Point <code>Object</code> to test
   * 
   * @return <code>true</code> if the point is inside this
   *         <code>Geometry</code>; <code>false</code> otherwise
   */
  public boolean contains(Point2D point) {
    // Passes the point's coordinates to the double-based contains, so both forms give the same
    // answer.
    return contains(point.getX(), point.getY());
  }

  /**
   * Tests if this <code>Polyline</code> object contains a rectangle.
   */
  public final boolean contains(final double x, final double y, final double w,
      final double h) {
    // Always false, because a line encloses no area that could hold a rectangle.
    return false;
  }

  /**
   * Tests if this <code>Polyline</code> object contains a rectangle.
   */
  public final boolean contains(final Rectangle2D r) {
    // Always false, for the same reason as the coordinate form.
    return false;
  }

  /**
   * Gets a <code>Polygon</code> from the <code>Polyline</code> by buffering
   * the line to a specific buffer size and resolution.
   */
  public final Polygon buffer(final double bufferSize, final double resolution) {
    // The buffer size must be positive and the resolution no larger than it, or
    // InvalidDistanceException is thrown.
    if (bufferSize <= 0 || resolution > bufferSize) {
      throw new InvalidDistanceException();
    }

    final int count = paths.length;
    switch (count) {
    // A polyline with no paths has nothing to buffer and returns null.
    case (0):
      return null;
    case (1): {
      PointCollection pointArray = paths[0].getPoints();
      int s = pointArray.size();
      // Builds an out-and-back walk of 2s - 1 points. For s = 3 and points A B C the walk is A B C
      // B A, so offsetting it by the buffer size covers both sides of the line.
      int pc = (s * 2) - 1;
      double[] X = new double[pc];
      double[] Y = new double[pc];
      int i = 0;
      for (int k = 0; k < s; k++) {
        // i ends at s - 1, the last index written going out, so the return loop continues from the
        // next slot.
        i = k;
        X[k] = pointArray.getXAt(k);
        Y[k] = pointArray.getYAt(k);
      }

      for (int j = s - 2; j >= 0; j--) {
        i++;
        X[i] = pointArray.getXAt(j);
        Y[i] = pointArray.getYAt(j);
      }

      // OffsetBuilder.offset turns the out-and-back walk into the point list of the single ring of
      // the result.
      PointCollection bPA = OffsetBuilder.offset(new BasePointsArray(X, Y),
          bufferSize, resolution);

      return new BasePolygon(new BaseRing(bPA));
    }
    default: {
      // Each path is buffered on its own and added into an Area, so overlapping buffers of
      // separate paths merge into one region.
      Area array = new Area();
      for (int j = 0; j < count; j++) {
        PointCollection pointArray = paths[j].getPoints();
        int s = pointArray.size();
        int pc = (s * 2) - 1;
        double[] X = new double[pc];
        double[] Y = new double[pc];
        int i = 0;
        for (int k = 0; k < s; k++) {
          i = k;
          X[k] = pointArray.getXAt(k);
          Y[k] = pointArray.getYAt(k);
        }

        for (int l = s - 2; l >= 0; l--) {
          i++;
          X[i] = pointArray.getXAt(l);
          Y[i] = pointArray.getYAt(l);
        }

        PointCollection bPA = OffsetBuilder.offset(
            new BasePointsArray(X, Y), bufferSize, resolution);
        BaseRing ring = new BaseRing(bPA);

        array.add(new Area(ring));
      }
      // The result polygon is built from the merged Area rather than from separate rings.
      return new BasePolygon(array);
    }

    }
  }

  /**
   * Adds <code>FeatureGeometry</code> to the <code>Polyline</code>. The
   * value <code>true</code> is returned if the operation completed
   * successfully. A value of <code>false</code> will be returned if the
   * <code>FeatureGeometry</code> object specified could not be added to the
   * existing <code>FeatureGeometry</code> object.
   * 
   * @param fGeom
   *          the FeatureGeometry to be added
   * @return <code>true</code> if the geometry was added, and false other wise
   */
  public boolean combineWith(FeatureGeometry fGeom) {
    // Only Polyline arguments are merged, and any other geometry returns false with this polyline
    // unchanged.
    if (fGeom instanceof Polyline) {
      Path[] paths2 = ((Polyline) fGeom).getPaths();
      // Keep the existing paths before the array is replaced
      Path[] newPaths = this.paths;

      // The new array holds this polyline's paths first, followed by the other polyline's paths in
      // their order.
      int count = newPaths.length + paths2.length;

      this.paths = new Path[count];
      for (int n = 0; n < newPaths.length; n++) {
        paths[n] = newPaths[n];
      }
      for (int n = newPaths.length, m = 0; n < count; n++, m++) {
        // The other polyline's path objects are shared, not copied, so later changes to them
        // affect both geometries.
        paths[n] = paths2[m];
      }
      // The cache is cleared because the added paths can widen the bounds.
      _envelope = null;
      return true;
    }
    return false;
  }

  /**
   * Clips a <code>Polyline</code> to a <code>Polygon</code> geometry. This
   * function returns the portion of a <code>Polyline</code> that is inside a
   * <code>Polygon</code>.
   */
  public FeatureGeometry clipToPolygon(Polygon polygon) {
    // The relation is worked out from this polyline's side of the pair.
    int r = clem_relate(polygon);
    switch (r) {
    // For codes 0, 5 and 6 a full copy is returned without clipping, code 2 (the disjoint code
    // used in this file) gives null, and every other code goes through segment clipping.
    case 0:
    case 5:
    case 6:
      return (Polyline) clone();
    case 2:
      return null;
    default:
      return clipToPolygonPaths(polygon);
    }
  }

  /**
   * Clips the paths of this polyline against the exterior and interior rings
   * of a polygon and returns the parts that lie inside.
   */
  private Polyline clipToPolygonPaths(Polygon polygon) {
    // A polygon with no exterior rings gives a full copy, and a polyline with no path array gives
    // null.
    Path[] paths = getPaths();
    Ring[] rings = polygon.getExteriorRings();
    if (rings == null) {
      return (Polyline) clone();
    }
    if (paths == null) {
      return null;
    }

    // One StationList, one result list and one point buffer are reused for every ring, path and
    // segment, so each must be cleared or reset before the next use.
    StationList intersection = new StationList();
    Vector clipped = new Vector();
    PointBuffer points = new PointBuffer(100);
    boolean inside = false;

    for (int k = 0; k < rings.length; k++) {
      Ring ring = rings[k];
      // Holes are fetched per exterior ring, and their crossings are put into the same station
      // list as the ring's own crossings.
      Ring[] holes = polygon.getInteriorRings(ring);
      double[] RX = ring.getPoints().getXByRef();
      double[] RY = ring.getPoints().getYByRef();
      // A ring whose last point differs from its first has to be closed
      boolean closeRing = !(RX[0] == RX[RX.length - 1]
          && RY[0] == RY[RX.length - 1]);

      for (int d = 0; d < paths.length; d++) {
        // A path whose envelope misses the ring's envelope cannot be clipped by it and is skipped.
        if (ring.getEnvelopeByRef().clem_disjointEnvelope(
            paths[d].getEnvelopeByRef()))
          continue;

        double[] px = paths[d].getPoints().getXByRef();
        double[] py = paths[d].getPoints().getYByRef();
        points.clear();
        inside = false;
        // When the path starts inside the ring, the first piece opens at the path's first vertex.
        if (ring.clem_containPoint(px[0], py[0])) {
          points.add(px[0], py[0]);
          inside = true;
        }

        for (int n = 1; n < px.length; n++) {
          // Gathers, for the segment from vertex n-1 to vertex n, every place where it crosses
          // this ring and then each of its holes.
          clipSegment(px[n - 1], py[n - 1], px[n], py[n], closeRing, ring,
              intersection);
          if (holes != null) {
            for (int j = 0; j < holes.length; j++) {
              double[] HX = holes[j].getPoints().getXByRef();
              double[] HY = holes[j].getPoints().getYByRef();
              boolean closeHole = !(HX[0] == HX[HX.length - 1]
                  && HY[0] == HY[HX.length - 1]);
              clipSegment(px[n - 1], py[n - 1], px[n], py[n], closeHole,
                  holes[j], intersection);
            }
          }

          // Stations come sorted by distance from the segment start, and each one switches the
          // inside state, closing the open piece or starting a new one.
          Station[] stations = intersection.getStations();
          if (stations != null) {
            UnitVector2D direction = intersection.getDirection();
            for (int s = 0; s < stations.length; s++) {
              // Since the direction has unit length, the station is a distance along the segment;
              // for the segment (0,0) to (10,0), station 4 gives the point (4,0).
              double sx = px[n - 1] + stations[s].station * direction.x;
              double sy = py[n - 1] + stations[s].station * direction.y;
              if (inside) {
                // A piece ends at the crossing point and is stored only if it already holds
                // points.
                if (points.size() > 0) {
                  points.add(sx, sy);
                  clipped.add(new BasePath(points.toPoints()));
                  points.clear();
                }
                inside = false;
              } else {
                // Entering starts a fresh piece whose first point is the crossing itself.
                points.clear();
                points.add(sx, sy);
                inside = true;
              }
            }
          }
          // The segment's end vertex belongs to the piece only while the state is still inside
          // after all its stations.
          if (inside) {
            points.add(px[n], py[n]);
          }
          // Clears the stations and direction so the next segment starts with an empty list.
          intersection.reset();
        }

        // A piece still open after the last segment is kept if it has at least two points, and a
        // lone point is dropped.
        if (points.size() > 1) {
          clipped.add(new BasePath(points.toPoints()));
          points.clear();
        }
      }
    }

    if (clipped.size() > 0) {
      // Pieces from every ring and path end up in one polyline, in the order they were found.
      BasePolyline result = new BasePolyline(clipped.size());
      for (int i = 0; i < clipped.size(); i++) {
        result.setPath((Path) clipped.get(i), i);
      }
      return result;
    }
    return null;
  }
  

  
  /**
   * Records one crossing on a segment: its distance along the segment, a stop or start flag, and
   * the crossing ring edge's vertex projection used to break ties. clipToPolygonPaths does not
   * read the flag and only switches state at each station in order.
   */
  private static class Station implements Comparable {
    private boolean stop;
    private double station;
    private double fromStation;

    private Station(double station, boolean stop, double fromStation) {
      this.stop = stop;
      this.station = station;
      this.fromStation = fromStation;
    }

    /**
     * Orders by station ascending, then by fromStation ascending, so (3, 5) sorts before (3, 7),
     * which sorts before (4, 0).
     */
    public int compareTo(Object station) {
      Station s = (Station) station;
      if (s.station > this.station) {
        return -1;
      }
      if (s.station < this.station) {
        return 1;
      }
      if (s.fromStation > this.fromStation) {
        return -1;
      }
      if (s.fromStation < this.fromStation) {
        return 1;
      }
      return 0;
    }

    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("Station:");
      sb.append(station);
      sb.append("  FromStation:");
      sb.append(fromStation);
      sb.append("  Status:");
      if (stop) {
        sb.append("Stop");
      } else {
        sb.append("Start");
      }
      return sb.toString();
    }
  }

  /**
   * Holds the crossings of one segment with all tested rings, together with that segment's unit
   * direction, until reset clears both.
   */
  private static class StationList {
    private Vector stations = new Vector();
    private UnitVector2D direction;

    private void setDirection(UnitVector2D direction) {
      this.direction = direction;
    }

    private UnitVector2D getDirection() {
      return direction;
    }

    private void addStation(double station, boolean stop, double fromStation) {
      stations.add(new Station(station, stop, fromStation));
    }

    /**
     * Returns null rather than an empty array when there are no crossings, and otherwise a sorted
     * copy, leaving the stored order unchanged.
     */
    private Station[] getStations() {
      if (stations.size() == 0)
        return null;

      Station[] s = (Station[]) stations.toArray(new Station[0]);
      Arrays.sort(s);
      return s;
    }

    private void reset() {
      stations.clear();
      direction = null;
    }
  }
  
  /**
   * Builds a region code for a point against the envelope: bit 1 is left of the minimum x, 4 is
   * right of the maximum x, 8 is below the minimum y and 2 is above the maximum y. RelativeCompare
   * decides each test, so points on the border within its tolerance get no bit.
   */
  private int outcode(Envelope env, double x, double y) {
    int outcode = 0;
    if (RelativeCompare.lt(x, env.getXMin())) {
      outcode |= 1;
    } else if (RelativeCompare.gt(x, env.getXMax())) {
      outcode |= 4;
    }
    if (RelativeCompare.lt(y, env.getYMin())) {
      outcode |= 8;
    } else if (RelativeCompare.gt(y, env.getYMax())) {
      outcode |= 2;
    }
    return outcode;
  }

  /**
   * Adds to the list a station for each place where the given ring's edges meet the segment from
   * (x1, y1) to (x2, y2). Each vertex is measured by its projection on the segment direction (the
   * station) and by its signed offset from the segment's line.
   */
  private void clipSegment(double x1, double y1, double x2, double y2,
      boolean closeRing, Ring ring, StationList intersection) {
    // Early rejection
    double minX = Math.min(x1, x2);
    double minY = Math.min(y1, y2);
    double maxX = Math.max(x1, x2);
    double maxY = Math.max(y1, y2);
    Envelope segmentEnv = new Envelope(minX, minY, maxX - minX, maxY - minY);

    // A ring whose envelope misses the segment's envelope cannot cross it, so no stations are
    // added.
    if (segmentEnv.clem_disjointEnvelope(ring.getEnvelopeByRef())) {
      return;
    }

    PointCollection PA = ring.getPoints();
    double[] X = PA.getXByRef();
    double[] Y = PA.getYByRef();
    // The sign of the area is passed to insideRing, which uses it to tell which side of an edge
    // counts as inside.
    double area = ring.getArea();
    // Preallocated stations and distances for reuse
    double station = 0.0;
    double ringStation = 0.0;
    double segmentStation = 0.0;
    double lastSeg = 0.0;

    double segLength = (new Vector2D(x2 - x1, y2 - y1)).magnitude();
    UnitVector2D vector = new UnitVector2D(x2 - x1, y2 - y1);
    // Each call sets the same direction for the current segment, so the ring and hole calls for
    // one segment agree when stations are turned into points.
    intersection.setDirection(vector);
    Vector2D v = new Vector2D();
    boolean hasPrevious = false;
    // Without closing, the edges are (0,1), (1,2) and so on. With closing, k starts at the last
    // vertex, so for four vertices the edges are (3,0), (0,1), (1,2), (2,3).
    int start = 1;
    int k = 0;
    if (closeRing) { // Start index by closing the ring
      start = 0;
      k = X.length - 1;
    }

    // Holds the code of vertex k; inside the loop the previous value is kept in lastOutCode and
    // replaced by vertex n's code.
    int lastOut = outcode(segmentEnv, X[k], Y[k]);
    for (int n = start; n < X.length; n++, k++) {
      int lastOutCode = lastOut;

      // Wraps k after the closing edge, which in the closing case moves k from the last vertex
      // back to index 0.
      if (k == X.length) {
        k = 0;
      }
      lastOut = outcode(segmentEnv, X[n], Y[n]);

      // When both edge ends share an outside bit, for example both are left of the box (1 & 1),
      // the edge cannot reach the segment. hasPrevious is cleared so the next edge measures its
      // start vertex again.
      if ((lastOut & lastOutCode) != 0) {
        hasPrevious = false;
        continue;
      }
      v.reset(X[n] - x1, Y[n] - y1);
      station = vector.dot(v);
      // The negated cross product is vertex n's signed offset from the segment's line, and the dot
      // product is its distance along the line from (x1, y1).
      lastSeg = -vector.cross(v);

      // After a processed edge, vertex k is the previous vertex n, so the values saved at the end
      // of the last pass are reused rather than computed again.
      if (!hasPrevious) {
        v.reset(X[k] - x1, Y[k] - y1);
        ringStation = vector.dot(v);
        segmentStation = -vector.cross(v);
      }

      boolean isSegmentStationZero = RelativeCompare.eq(segmentStation, 0);

      // Vertex n lies on the segment's line. A station at its projection is added only when vertex
      // k is off the line and the projection falls within the segment, and the flag depends on
      // vertex k's side and on the edge's direction along the segment.
      if (RelativeCompare.eq(lastSeg, 0)) { // Form coincident segment
        if (!isSegmentStationZero && inRange(station, 0, segLength)) {
          if (insideRing(segmentStation, area)) {
            if (station > ringStation) {
              intersection.addStation(station, true, ringStation);
            } else {
              intersection.addStation(station, false, ringStation);
            }
          } else if (station > ringStation) {
            intersection.addStation(station, false, ringStation);
          } else {
            intersection.addStation(station, true, ringStation);
          }
        }
      } else if (isSegmentStationZero) { // Special new start
        if (!inRange(ringStation, 0, segLength)) {
          // ignore
        } else if (insideRing(lastSeg, area)) {
          if (ringStation > station) {
            intersection.addStation(ringStation, true, station);
          } else {
            intersection.addStation(ringStation, false, station);
          }
        } else if (ringStation > station) {
          intersection.addStation(ringStation, false, station);
        } else {
          intersection.addStation(ringStation, true, station);
        }
      } else if (segmentStation * lastSeg < 0) { // Form crossing line
        double crossStation = ringStation + segmentStation
            * (ringStation - station) / (lastSeg - segmentStation);
        if (!inRange(crossStation, 0, segLength)) {
          // ignore
        } else if (insideRing(segmentStation, area)) {
          if (ringStation > crossStation) {
            intersection.addStation(crossStation, false, ringStation);
          } else {
            intersection.addStation(crossStation, true, ringStation);
          }
        } else {
          if (ringStation > crossStation) {
            intersection.addStation(crossStation, true, ringStation);
          } else {
            intersection.addStation(crossStation, false, ringStation);
          }
        }
      }
      // Vertex n's values become the start vertex of the next edge; an edge lying along the line,
      // or one staying on one side, adds no station.
      segmentStation = lastSeg;
      ringStation = station;
      hasPrevious = true;
    }
  }

  /**
   * Compares against 0 and hi using RelativeCompare, so values at either end within its tolerance
   * count as inside the range.
   */
  private boolean inRange(double val, double lo, double hi) {
    return RelativeCompare.ge(val, 0) && RelativeCompare.le(val, hi);
  }

  /**
   * Return whether the station with the crossline in the direction
   * of the line segment is inside the ring or not.
   * @param station The station point.
   * @param area The ring area.
   * @return <code>true</code> if the station is inside the ring.
   */
  public boolean insideRing(double station, double area) {
    // A negative ring area makes negative offsets count as inside, and otherwise positive offsets
    // count; a zero offset is never inside. With area 5 an offset of 2 is inside, but with area -5
    // it is not.
    if (area < 0) {
      return station < 0;
    }
    return station > 0;
  }

  /**
   * Clips a <code>Polyline</code> using a specific <code>Envelope</code>.
   * 
   * @param clipEnv
   *          Envelope object that defines the area to clip
   * 
   * @return <code>FeatureGeometry</code> that represents the portion of this
   *         <code>Polyline</code> that are inside the specified envelope.
   */
  public FeatureGeometry clip(Envelope clipEnv) {
    // Returns null when the envelopes are disjoint and a full copy when this envelope lies inside
    // the clip envelope, so only the mixed case reaches the per-path clipping.
    if (getEnvelopeByRef().clem_disjointEnvelope(clipEnv)) {
      return null;
    }

    if (getEnvelopeByRef().clem_insideEnvelope(clipEnv)) {
      return (FeatureGeometry) clone();
    }

    // This local list hides the field, so the loop below names the field as this.paths; each
    // path's clip adds its pieces to this shared list.
    ArrayList paths = new ArrayList();
    for (int k = 0; k < this.paths.length; k++) {
      this.paths[k].clip(clipEnv, paths);
    }
    if (paths.size() == 0) {
      return null;
    }
    Object[] objs = paths.toArray();

    // Builds a polyline with exactly one slot per piece, so none is left null.
    BasePolyline poly = new BasePolyline(objs.length);

    for (int i = 0; i < objs.length; i++) {
      poly.setPath((Path) objs[i], i);
    }

    objs = null;
    return poly;
  }

  /**
   * Gets the perimeter in coordinate units.
   */
  public double getPerimeter() {
    double perim = 0;
    for (int i = 0; i < paths.length; i++) {
      // Adds up the perimeters of all paths, and an empty array gives 0.
      perim += paths[i].getPerimeter();
    }
    return perim;
  }

  /**
   * Translates the polyline by the provided offsets
   * 
   * @param offsetX
   *          X offset to add, in map units
   * @param offsetY
   *          Y offset to add, in map units
   */
  public void translate(double offsetX, double offsetY) {
    for (int k = 0; k < this.paths.length; k++) {
      this.paths[k].translate(offsetX, offsetY);
    }
    // Unlike the other changes, translate rebuilds the envelope at once instead of only clearing
    // it.
    _envelope = computeEnvelope();
  }

  /**
   * Gets the <code>Path</code> objects of this <code>Polyline</code>.
   */
  public Path[] getPaths() {
    // Returns the internal array itself, so writing into it changes this polyline without clearing
    // the envelope cache.
    return paths;
  }

  /** {@inheritDoc} */
  public boolean hitTest(Point location, double tolerance, HitResult result) {

    boolean retVal = false;
    double searchDistance;

    // partIndex is reset to 0 even when no path is hit.
    result.partIndex = 0;

    searchDistance = tolerance;

    for (int i = 0; i < this.paths.length; i++) {
      // Each hit narrows the search distance to result.distance. With tolerance 5, a hit at
      // distance 3 on path 0 and then one at 1 on path 2 leaves partIndex at 2.
      if (paths[i].getPoints().hitTest(location, searchDistance, result)) {
        retVal = true;
        searchDistance = result.distance;
        result.partIndex = i;
      }
    }

    return retVal;
  }

  /**
   * {@inheritDoc}
   */
  public Point getPoint(int partIndex, int pointIndex) {
    return paths[partIndex].getPoints().getPoint(pointIndex);
  }

  /**
   * {@inheritDoc}
   */
  public boolean segmentHitTest(Point location, double tolerance,
      SegmentHitResult result) {
    boolean retVal = false;
    double searchDistance;

    searchDistance = tolerance;

    for (int i = 0; i < this.paths.length; i++) {
      if (paths[i].getPoints().segmentHitTest(location, searchDistance, result,
          false)) {
        retVal = true;
        searchDistance = result.distance;
        // A segment lies within one path, so both of its ends get the same part index.
        result.start.partIndex = i;
        result.end.partIndex = i;
      }
    }

    return retVal;
  }

  /** {@inheritDoc} */
  public double distanceSqToPoint(double x, double y) {
    // Stays Double.MAX_VALUE when there are no paths, and squared distances are compared directly
    // without taking square roots.
    double distance = Double.MAX_VALUE;

    for (int i = 0; i < this.paths.length; i++) {
      // A path's envelope is never farther from the point than the path itself, so a path whose
      // envelope is no closer than the best so far is skipped; the first path is always measured.
      if ((i != 0)
          && (paths[i].getEnvelopeByRef().distanceSqToPoint(x, y) >= distance))
        continue;
      double temp = paths[i].distanceSqToPoint(x, y);
      if (temp < distance) {
        distance = temp;
      }
    }

    return distance;
  }

  public double distanceSqTo(FeatureGeometry fg) {
    // Asks the other geometry to measure its distance to a polyline, so the work happens in the
    // other type's method.
    return fg.distanceSqToPolyline(this);
  }

  /** {@inheritDoc} */
  public double distanceSqToEnvelope(Envelope env) {
    double distance = Double.MAX_VALUE;

    // Uses the same envelope lower-bound pruning as the point distance, here against an envelope.
    for (int i = 0; i < this.paths.length; i++) {
      if ((i != 0)
          && (paths[i].getEnvelopeByRef().distanceSqToEnvelope(env) >= distance))
        continue;
      double temp = paths[i].distanceSqToEnvelope(env);
      if (temp < distance) {
        distance = temp;
      }
    }

    return distance;
  }

  /** {@inheritDoc} */
  public double distanceSqToMultiPoint(MultiPoint mp) {
    double distance = Double.MAX_VALUE;
    PointCollection points = mp.getPoints();
    double[] x = points.getXByRef();
    double[] y = points.getYByRef();

    for (int i = 0; i < paths.length; i++) {
      // Two cheaper checks against the multipoint's envelope, first by this path's envelope and
      // then by the path itself, skip a path before any single point is tested.
      if ((i != 0)
          && (paths[i].getEnvelopeByRef().distanceSqToEnvelope(mp.getEnvelopeByRef()) >= distance))
        continue;
      if ((i != 0) && (paths[i].distanceSqToEnvelope(mp.getEnvelopeByRef()) >= distance))
        continue;
      for (int k = 0; k < x.length; k++) {
        // Each point is skipped when the path's envelope is no closer than the best so far; only
        // the very first pair is always measured exactly.
        if ((i != 0 || k != 0)
            && (paths[i].getEnvelopeByRef().distanceSqToPoint(x[k], y[k]) >= distance))
          continue;
        double temp = paths[i].distanceSqToPoint(x[k], y[k]);
        if (temp < distance) {
          distance = temp;
        }
      }
    }

    return distance;
  }

  /** {@inheritDoc} */
  public double distanceSqToPolygon(Polygon polygon) {
    // Leaves the work to the polygon's polyline distance method.
    return polygon.distanceSqToPolyline(this);
  }

  /** {@inheritDoc} */
  public double distanceSqToPolyline(Polyline polyline) {
    double distance = Double.MAX_VALUE;
    Path[] otherPaths = polyline.getPaths();

    for (int i = 0; i < paths.length; i++) {
      // Prunes paths in the same two steps as the multipoint case, against the other polyline's
      // overall envelope.
      if ((i != 0)
          && (paths[i].getEnvelopeByRef().distanceSqToEnvelope(polyline.getEnvelopeByRef()) >= distance))
        continue;
      if ((i != 0)
          && (paths[i].distanceSqToEnvelope(polyline.getEnvelopeByRef()) >= distance))
        continue;
      for (int k = 0; k < otherPaths.length; k++) {
        if ((i != 0 || k != 0)
            && (paths[i].getEnvelopeByRef().distanceSqToEnvelope(
                otherPaths[k].getEnvelopeByRef()) >= distance))
          continue;
        double temp = paths[i].distanceSqToPath(otherPaths[k]);
        if (temp < distance) {
          distance = temp;

          // Once two paths meet within RelativeCompare's tolerance nothing can be closer, so the
          // search stops and returns exactly 0.0.
          if (RelativeCompare.eq(distance, 0.0)) {
            return 0.0;
          }
        }
      }
    }

    return distance;
  }

  public int clem_relate(ClementiniGeometry cGeom) {
    // The other geometry relates itself to a polyline, and inverseRelate turns that code around so
    // it is seen from this polyline.
    int value = cGeom.clem_relatePolyline(this);
    return Clementini.inverseRelate(value);
  }

  public int clem_relatePoint(double x, double y) {
    // Code 2 is returned at once for points outside the envelope.
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return 2;

    Path[] paths = getPaths();

    for (int i = 0; i < paths.length; i++) {

      // The first path that gives code 1 or 6 decides the answer; any other code moves on to the
      // next path, and 2 is the default.
      switch (paths[i].clem_relatePoint(x, y)) {
      case 1:
        return 1;
      case 2:
        break;
      case 6:
        return 6;
      }
    }

    return 2;
  }

  /**
   * Gets the <code>Clementini</code> relation between this
   * <code>Polyline</code> and a <code>MultiPoint</code>.
   * 
   * @return the <code>Clementini</code> relation
   */
  public int clem_relateMultiPoint(MultiPoint mp) {
    // Passes the work to the multipoint and turns its code around.
    int value = mp.clem_relatePolyline(this);
    return Clementini.inverseRelate(value);
  }

  /**
   * Gets the <code>Clementini</code> relation between this
   * <code>Polyline</code> and an <code>Envelope</code>.
   * 
   * @return the <code>Clementini</code> relation
   */
  public int clem_relateEnvelope(Envelope extent) {
    // Passes the work to the envelope and turns its code around.
    int value = extent.clem_relatePolyline(this);
    return Clementini.inverseRelate(value);
  }

  /**
   * Gets the <code>Clementini</code> relation between this
   * <code>Polyline</code> and another Polyline, derived from the relations
   * between their paths.
   * 
   * @return the <code>Clementini</code> relation
   */
  public int clem_relatePolyline(Polyline polyline) {
    // Merges the path-by-path codes of this polyline's paths against each path of the other into
    // one code.
    boolean disjoint = false;
    boolean inside = false;
    boolean contains = false;
    boolean crosses = false;
    boolean touches = false;
    boolean coincident = false;

    // Disjoint overall envelopes give code 2 without any path pairs being tested.
    if (polyline.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return 2;
    Path[] bpaths = polyline.getPaths();
    Path[] paths = this.paths;
    int relation;
    for (int k = 0; k < bpaths.length; k++) {
      Envelope env = bpaths[k].getEnvelopeByRef();
      boolean interacts = false;
      pathLoop:
      for (int d = 0; d < paths.length; d++) {
        // Pairs whose envelopes are disjoint are skipped and do not count as an interaction.
        if (paths[d].getEnvelopeByRef().clem_disjointEnvelope(env))
          continue;
        relation = paths[d].pathRelatePath(bpaths[k]);
        switch (relation) {

        case 0:
          interacts = true;
          inside = true;
          break;
        case 1:
          interacts = true;
          touches = true;
          break;
        case 3:
          interacts = true;
          crosses = true;
          break;
        case 4:
          // A single pair giving code 4 settles the whole result.
          return 4;
        case 5:
          // a coincident path ends the search for this path
          coincident = true;
          interacts = true;
          break pathLoop;
        case 6:
          interacts = true;
          contains = true;
          break;
        }
      }
      // disjoint marks that at least one path of the other polyline met none of this polyline's
      // paths.
      if (!interacts) {
        disjoint = true;
      }
    }

    // With some path left untouched, any inside, contains or coincident pair gives 4, otherwise
    // crossing gives 3 and touching gives 1; with no such flag set the result falls through to 2.
    if (disjoint) {
      if (coincident || inside || contains) {
        return 4;
      }
      if (crosses) {
        return 3;
      }
      if (touches) {
        return 1;
      }
    } else {
      // When every path met something, touching or crossing mixed with inside, contains or
      // coincident gives 4. For example, one pair giving 0 and another giving 1 produces 4.
      if (touches) {
        if (!coincident && !inside && !contains) {
          if (crosses) {
            return 3;
          }
          return 1;
        }
        return 4;
      }
      if (crosses) {
        if (!coincident && !inside && !contains) {
          return 3;
        }
        return 4;
      }
      // Pairs showing both directions of containment give 4, and otherwise contains, inside and
      // coincident give 6, 0 and 5 in that order of priority.
      if (inside && contains) {
        return 4;
      }
      if (contains) {
        return 6;
      }
      if (inside) {
        return 0;
      }
      if (coincident) {
        return 5;
      }
    }
    return 2;

  }

  /**
   * Gets the <code>Clementini</code> relation for this Polyline, performed
   * with respect to the boundary of a Polygon.
   * 
   * @return the <code>Clementini</code> relation
   */
  public int clem_relatePolygonBoundary(Polygon polygon) {

    // Works like clem_relatePolyline, but against the polygon's rings through
    // clem_relateRingBoundary, and counts inside, contains and coincident pairs instead of only
    // flagging them.
    if (polygon.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return 2;

    // All rings are used here, not only the exterior rings.
    Ring[] rings = polygon.getRings();

    Path[] paths = this.paths;

    int containCnt = 0;
    int insideCnt = 0;
    int coincidentCnt = 0;
    boolean crosses = false;
    boolean touches = false;
    boolean disjoint = false;

    for (int k = 0; k < rings.length; k++) {
      Envelope env = rings[k].getEnvelopeByRef();
      boolean interacts = false;
      pathLoop:
      for (int d = 0; d < paths.length; d++) {
        if (paths[d].getEnvelopeByRef().clem_disjointEnvelope(env))
          continue;
        switch (paths[d].clem_relateRingBoundary(rings[k])) {

        case 0:
          interacts = true;
          insideCnt++;
          break;
        case 1:
          interacts = true;
          touches = true;
          break;
        case 3:
          interacts = true;
          crosses = true;
          break;
        case 4:
          return 4;
        case 5:
          // a coincident path ends the search for this ring
          coincidentCnt++;
          interacts = true;
          break pathLoop;
        case 6:
          interacts = true;
          containCnt++;
          break;
        }
      }
      if (!interacts) {
        disjoint = true;
      }
    }

    // The counts are per pair, and this test runs before the ring test, so when both hold the
    // answer is 0. With two paths, one pair giving 0 and another giving 5 make a sum of 2, so the
    // result is 0.
    if (insideCnt + coincidentCnt == paths.length)
      return 0;

    // When the contain and coincident pairs add up to the number of rings, the result is 6.
    if (containCnt + coincidentCnt == rings.length)
      return 6;

    boolean coincident = (0 < coincidentCnt);
    boolean inside = (0 < insideCnt);
    boolean contains = (0 < containCnt);

    if (disjoint) {
      if (coincident || inside || contains) {
        return 4;
      }
      if (crosses) {
        return 3;
      }
      if (touches) {
        return 1;
      }
    } else {
      if (touches) {
        if (!coincident && !inside && !contains) {
          if (crosses) {
            return 3;
          }
          return 1;
        }
        return 4;
      }
      if (crosses) {
        if (!coincident && !inside && !contains) {
          return 3;
        }
        return 4;
      }
      if (inside && contains) {
        return 4;
      }
      // Coincident mixed with contains gives 6 and mixed with inside gives 0, whereas
      // clem_relatePolyline reports contains and inside alone.
      if (coincident && contains) {
        return 6;
      }
      if (coincident && inside) {
        return 0;
      }
      if (coincident) {
        return 5;
      }
    }
    return 2;
  }

  public int clem_relatePolygon(Polygon polygon) {
    // Leaves the work to the polygon and turns its code around.
    int value = polygon.clem_relatePolyline(this);
    return Clementini.inverseRelate(value);
  }

  public boolean clem_disjointPolygon(Polygon polygon) {

    // Early rejection
    Envelope globalEnv1 = new Envelope();
    Envelope globalEnv2 = new Envelope();
    if (polygon.getEnvelope(globalEnv1)
        .clem_disjointEnvelope(getEnvelope(globalEnv2)))
      return true;

    Envelope env2 = new Envelope();
    Path[] paths = getPaths();
    Ring[] rings = polygon.getExteriorRings();

    for (int k = 0; k < rings.length; k++) {
      Ring currentRing = rings[k];
      // globalEnv1 now holds the current exterior ring's envelope rather than the polygon's.
      currentRing.getEnvelope(globalEnv1);
      boolean started = false;
      Ring[] holes = null;
      for (int d = 0; d < paths.length; d++) {
        paths[d].getEnvelope(globalEnv2);
        if (globalEnv1.clem_disjointEnvelope(globalEnv2))
          continue;

        PointCollection pointArray = paths[d].getPoints();
        double[] px = pointArray.getX();
        double[] py = pointArray.getY();

        // Begin with vertex inclusion
        vertexLoop:
        for (int n = 0; n < px.length; n++) {
          // A vertex inside the exterior ring means the polyline is not disjoint, unless a hole of
          // that ring holds the vertex.
          if (currentRing.contains(px[n], py[n])) {
            // Check that none of the interiors contains the point
            if (!started) {
              // Holes are fetched only once per ring, and only when a vertex first lands inside
              // it.
              started = true;
              holes = polygon.getInteriorRings(currentRing);
            }
            if (holes != null) {
              for (int i = 0; i < holes.length; i++) {
                holes[i].getEnvelope(env2);
                // The cheap envelope test runs before the exact hole test.
                if (env2.contains(px[n], py[n])
                    && holes[i].contains(px[n], py[n]))
                  continue vertexLoop;
              }
            }
            return false;
          }
        }

        // if no vertices of a line segment are inside, segments
        // can only intersect boundary
        for (int n = 0; n < px.length - 1; n++) {
          if (currentRing.intersectsLine(px[n], py[n], px[n + 1], py[n + 1]))
            return false;

        }
      }
    }
    return true;
  }

  public boolean clem_disjointPolygonBoundary(Polygon polygon) {
    if (polygon.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return true;
    // Ring[] is passed where Path[] is expected, so every ring is tested as a path against every
    // path of this polyline.
    return allPathsDisjoint(polygon.getRings(), getPaths());

  }

  public boolean clem_disjointPolyline(Polyline polyline) {
    if (polyline.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return true;
    return allPathsDisjoint(polyline.getPaths(), getPaths());
  }

  /**
   * Tests whether every path of the first array is disjoint from every path
   * of the second array.
   * 
   * @param paths1
   *          an <code>Path[]</code>
   * @param paths2
   *          an <code>Path[]</code>
   * @return the <code>boolean</code> result
   */
  private static boolean allPathsDisjoint(Path[] paths1, Path[] paths2) {
    // Every pair must report disjoint, and an empty array on either side gives true.
    for (int d = 0; d < paths1.length; d++) {
      for (int n = 0; n < paths2.length; n++) {
        if (paths1[d].pathDisjointPath(paths2[n]))
          continue;
        return false;
      }
    }
    return true;
  }

  public boolean clem_disjointPoint(double x, double y) {
    // Builds a fresh envelope, so the cache is neither used nor filled here.
    if (getEnvelope(new Envelope()).clem_disjointPoint(x, y))
      return true;
    Path[] paths = getPaths();

    for (int i = 0; i < paths.length; i++) {
      // The point is disjoint only when every path says so.
      if (!paths[i].clem_disjointPoint(x, y))
        return false;
    }

    return true;
  }

  public boolean clem_disjointMultiPoint(MultiPoint mp) {
    if (getEnvelope(new Envelope()).clem_disjointEnvelope(mp.getEnvelope()))
      return true;
    Path[] paths = getPaths();
    PointCollection points = mp.getPoints();
    double[] rpx = points.getX();
    double[] rpy = points.getY();
    for (int i = 0; i < paths.length; i++) {

      for (int k = 0; k < rpx.length; k++) {
        // Every point must be disjoint from every path, and the first pair that is not returns
        // false.
        if (!paths[i].clem_disjointPoint(rpx[k], rpy[k]))
          return false;
      }
    }
    return true;
  }

  public boolean clem_disjoint(ClementiniGeometry cg) {
    // Leaves the work to the other geometry's polyline test.
    return cg.clem_disjointPolyline(this);
  }

  public boolean clem_disjointEnvelope(Envelope b) {
    // Here the envelope test is done by full relation, code 2.
    return clem_relateEnvelope(b) == 2;
  }

  public boolean clem_touchPoint(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return false;

    Path[] paths = getPaths();

    for (int i = 0; i < paths.length; i++) {
      // Touching any one path is enough.
      if (paths[i].clem_touchPoint(x, y)) {
        return true;
      }
      continue;
    }

    return false;
  }

  public boolean clem_touchPolygon(Polygon polygon) {
    // Leaves the work to the polygon's polyline test.
    return polygon.clem_touchPolyline(this);

  }

  public boolean clem_touchPolyline(Polyline polyline) {
    if (polyline.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    boolean touches = false;
    Path[] paths = getPaths();
    Path[] bpaths = polyline.getPaths();

    for (int k = 0; k < bpaths.length; k++) {
      for (int d = 0; d < paths.length; d++) {
        // Any pair giving 0, 3, 4, 5 or 6 rules out touching at once. Code 2 is ignored, and at
        // least one pair must give 1.
        switch (paths[d].pathRelatePath(bpaths[k])) {

        case 0:
        case 3:
        case 4:
        case 5:
        case 6:
          return false;
        case 1:
          touches = true;
          break;
        }

      }
    }

    return touches;
  }

  public boolean clem_touchPolygonBoundary(Polygon polygon) {
    if (polygon.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    boolean touches = false;
    Path[] paths = getPaths();

    Ring[] rings = polygon.getRings();

    for (int k = 0; k < paths.length; k++) {
      for (int d = 0; d < rings.length; d++) {
        // Same rule as the polyline touch, but each path is tested against every ring of the
        // polygon.
        switch (paths[k].clem_relateRingBoundary(rings[d])) {

        case 0:
        case 3:
        case 4:
        case 5:
        case 6:
          return false;
        case 1:
          touches = true;
          break;
        }
      }
    }

    return touches;
  }

  public boolean clem_crossPolygonBoundary(Polygon polygon) {
    if (polygon.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    boolean crosses = false;
    Path[] paths = getPaths();
    Ring[] rings = polygon.getRings();

    for (int d = 0; d < paths.length; d++) {
      for (int k = 0; k < rings.length; k++) {
        // Codes 0, 4, 5 and 6 rule out crossing, 1 and 2 are ignored, and at least one pair must
        // give 3.
        switch (paths[d].clem_relateRingBoundary(rings[k])) {

        case 0:
        case 4:
        case 5:
        case 6:
          return false;
        case 3:
          crosses = true;
          break;
        }
      }
    }
    return crosses;
  }

  public boolean clem_insidePolygonBoundary(Polygon polygon) {

    if (polygon.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    Path[] paths = getPaths();
    Ring[] rings = polygon.getRings();
    boolean contains = false;

    pathLoop:
    for (int k = 0; k < paths.length; k++) {
      for (int d = 0; d < rings.length; d++) {
        // Each path, scanning the rings in order, must meet a 0 or 5 before any 1, 3, 4 or 6,
        // while a 2 moves on to the next ring. A path for which no ring matches makes the result
        // false.
        switch (paths[k].clem_relateRingBoundary(rings[d])) {

        case 0:
          contains = true;
          continue pathLoop;
        case 1:
        case 3:
        case 4:
        case 6:
          return false;
        case 5:
          continue pathLoop;
        }
      }
      // no ring holds this path
      return false;
    }

    // At least one pair must have given 0, so paths that are only coincident give false.
    return contains;
  }

  public boolean clem_onBoundary(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return false;

    Path[] paths = getPaths();

    for (int i = 0; i < paths.length; i++) {
      // Gives the same answer as clem_touchPoint: true when any path touches the point.
      if (paths[i].clem_touchPoint(x, y)) {
        return true;
      }
      continue;
    }

    return false;
  }

  public boolean clem_touchMultiPoint(MultiPoint mp) {
    if (getEnvelopeByRef().clem_disjointEnvelope(mp.getEnvelopeByRef()))
      return false;

    boolean touch = false;
    Path[] paths = getPaths();
    PointCollection points = mp.getPoints();
    double[] rpx = points.getXByRef();
    double[] rpy = points.getYByRef();

    for (int k = 0; k < paths.length; k++) {

      for (int d = 0; d < rpx.length; d++) {
        // Any point giving 6 on some path rules out touching. Code 1 sets the result, code 2 is
        // ignored, and at least one pair must give 1.
        switch (paths[k].clem_relatePoint(rpx[d], rpy[d])) {

        case 1:
          touch = true;
          break;
        case 2:
          break;
        case 6:
          return false;
        }
      }
    }
    return touch;
  }

  public boolean clem_touch(ClementiniGeometry cg) {
    // Leaves the work to the other geometry's polyline test.
    return cg.clem_touchPolyline(this);

  }

  public boolean clem_touchEnvelope(Envelope b) {
    // Here the envelope test is done by full relation, code 1.
    return clem_relateEnvelope(b) == 1;
  }

  public boolean clem_crossPolygon(Polygon polygon) {
    return polygon.clem_crossPolyline(this);
  }

  public boolean clem_crossPolyline(Polyline polyline) {
    if (polyline.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    boolean crosses = false;
    Path[] paths = getPaths();
    Path[] bpaths = polyline.getPaths();

    for (int k = 0; k < bpaths.length; k++) {
      for (int d = 0; d < paths.length; d++) {
        // Codes 0, 4, 5 and 6 rule out crossing, 1 and 2 are ignored, and at least one pair must
        // give 3.
        switch (paths[d].pathRelatePath(bpaths[k])) {

        case 0:
        case 4:
        case 5:
        case 6:
          return false;
        case 3:
          crosses = true;
          break;
        }
      }
    }
    return crosses;
  }

  public boolean clem_crossMultiPoint(MultiPoint mp) {
    // Leaves the work to the multipoint.
    return mp.clem_crossPolyline(this);
  }

  public boolean clem_cross(ClementiniGeometry cg) {
    return cg.clem_crossPolyline(this);
  }

  public boolean clem_crossEnvelope(Envelope b) {
    // Leaves the work to the envelope.
    return b.clem_crossPolyline(this);
  }

  public boolean clem_containPolygon(Polygon polygon) {

    // Always false, because a line encloses no area that could hold a polygon.
    return false;
  }

  public boolean clem_containPolyline(Polyline polyline) {
    if (polyline.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    Path[] paths = getPaths();

    Path[] bpaths = polyline.getPaths();

    otherLoop:
    for (int k = 0; k < bpaths.length; k++) {
      for (int d = 0; d < paths.length; d++) {

        // Each path of the other polyline must be reported 5 or 6 by some path of this one. A 0,
        // 1, 3 or 4 met earlier returns false, and a 2 moves on to the next path. Unlike
        // clem_insidePolygonBoundary, paths that are only coincident still count.
        switch (paths[d].pathRelatePath(bpaths[k])) {

        case 0:
        case 1:
        case 3:
        case 4:
          return false;

        case 5:
        case 6:
          continue otherLoop;
        }
      }
      // no path of this polyline holds the other path
      return false;
    }
    return true;
  }

  public boolean clem_containPolygonBoundary(Polygon polygon) {
    if (polygon.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    boolean containBoundary = false;
    Path[] paths = getPaths();
    Ring[] rings = polygon.getRings();

    for (int d = 0; d < paths.length; d++) {
      boolean contains = false;
      for (int k = 0; k < rings.length; k++) {
        // Each path needs a ring giving 5 or 6 with no 0, 1, 3 or 4 at all, and at least one 6
        // overall must set containBoundary.
        switch (paths[d].clem_relateRingBoundary(rings[k])) {

        case 0:
        case 1:
        case 3:
        case 4:
          return false;

        case 5:
          contains = true;
          break;
        case 6:
          containBoundary = true;
          contains = true;
          break;
        }
      }
      if (!contains) {
        return false;
      }
    }
    return containBoundary;
  }

  public boolean clem_containPoint(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return false;
    Path[] paths = getPaths();

    for (int i = 0; i < paths.length; i++) {
      // Only code 6 counts as contained, so code 1 on a path is not enough.
      if (paths[i].clem_relatePoint(x, y) == 6) {
        return true;
      }
      continue;
    }

    return false;
  }

  public boolean clem_containMultiPoint(MultiPoint mp) {
    if (mp.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    Path[] paths = getPaths();
    PointCollection points = mp.getPoints();
    double[] rpx = points.getX();
    double[] rpy = points.getY();
    boolean contains = false;

    pointLoop:
    for (int k = 0; k < rpx.length; k++) {
      for (int d = 0; d < paths.length; d++) {

        // Each point must get 6 or 1 from some path, and other codes move on to the next path. At
        // least one 6 is needed, so a set of points that all give 1 returns false.
        switch (paths[d].clem_relatePoint(rpx[k], rpy[k])) {

        case 6:
          contains = true;
          continue pointLoop;

        case 1:
          continue pointLoop;
        }
      }
      // the point lies on no path
      return false;
    }
    return contains;
  }

  public boolean clem_contain(ClementiniGeometry cg) {
    // This polyline contains cg exactly when cg reports itself inside a polyline.
    return cg.clem_insidePolyline(this);
  }

  public boolean clem_containEnvelope(Envelope b) {
    // Always false, because a line encloses no area that could hold an envelope.
    return false;
  }

  public boolean clem_insidePolygon(Polygon polygon) {

    // Leaves the work to the polygon's containment test.
    return polygon.clem_containPolyline(this);
  }

  public boolean clem_insidePolyline(Polyline polyline) {
    if (polyline.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;

    Path[] paths = getPaths();

    Path[] ring = polyline.getPaths();

    otherLoop:
    for (int d = 0; d < paths.length; d++) {
      for (int k = 0; k < ring.length; k++) {
        // Despite its name, ring holds the other polyline's paths. Each path of this polyline must
        // get 0 or 5 from some of them before any 1, 3, 4 or 6, while a 2 moves on to the next
        // path.
        switch (paths[d].pathRelatePath(ring[k])) {

        case 0:
        case 5:
          continue otherLoop;

        case 1:
        case 3:
        case 4:
        case 6:
          return false;
        }
      }
      // this path lies inside no path of the other polyline
      return false;
    }
    return true;
  }

  public boolean clem_insideMultiPoint(MultiPoint mp) {
    // Always false, because a polyline cannot lie inside a set of points.
    return false;
  }

  public boolean clem_inside(ClementiniGeometry cg) {
    // This polyline is inside cg exactly when cg reports that it contains a polyline.
    return cg.clem_containPolyline(this);
  }

  public boolean clem_insideEnvelope(Envelope b) {
    // Two envelope checks settle the clear cases, and only the border case pays for a full
    // relation, which must give 0.
    if (!b.clem_containEnvelope(getEnvelopeByRef())) {
      return false;
    }
    if (b.entirelyContainEnvelope(getEnvelopeByRef())) {
      return true;
    }

    return clem_relateEnvelope(b) == 0;
  }

  public boolean clem_overlapPolygon(Polygon polygon) {
    return false;
  }

  public boolean clem_overlapPolyline(Polyline polyline) {
    // Overlap means code 4 in the polyline relation.
    return clem_relatePolyline(polyline) == 4;
  }

  public boolean clem_overlapPolygonBoundary(Polygon polygon) {
    // Overlap means code 4 in the polygon boundary relation.
    return clem_relatePolygonBoundary(polygon) == 4;
  }

  public boolean clem_overlapMultiPoint(MultiPoint mp) {
    return false;
  }

  public boolean clem_overlap(ClementiniGeometry cg) {
    return cg.clem_overlapPolyline(this);
  }

  public boolean clem_overlapEnvelope(Envelope b) {
    return false;
  }

  public ClementiniGeometry clem_getBoundary() {
    // The boundary is the start and end point of each path, two per path, with no duplicates
    // removed, so a closed path adds the same point twice.
    PointCollection points = new BasePointsArray();

    for (int i = 0; i < this.paths.length; i++) {
      points.addPoint(paths[i].getStartPoint());
      points.addPoint(paths[i].getEndPoint());
    }

    return new BaseMultiPoint(points);
  }

  /**
   * Tests if the interior of this <code>Geometry</code> object intersects the
   * interior of a rectangle. The rectangle is specified in double precision.
   * 
   * @param x
   *          the x coordinate of the rectangle
   * @param y
   *          the y coordinate of the rectangle
   * @param w
   *          the width of the rectangle
   * @param h
   *          the height of the rectangle
   * 
   * @return <code>true</code> if this <code>Geometry</code> object intersects
   *         the rectangle; <code>false</code> otherwise.
   */
  public boolean intersects(double x, double y, double w, double h) {
    // Intersection is taken as the negation of the envelope disjoint test, code 2.
    return (!clem_disjointEnvelope(new Envelope(x, y, w, h)));
  }

  /**
   * Tests whether the interior of this <code>Geometry</code> object
   * intersects the interior of a specified <code>Rectangle2D</code>. The
   * rectangle is specified in double precision.
   * 
   * @param r
   *          the Rectangle2D to test for intersection
   * @return <code>true</code> if this <code>Geometry</code> object
   *         intersects the interior of a specified <code>Rectangle2D</code>;
   *         <code>false</code> otherwise.
   * @see #intersects
   */
  public boolean intersects(Rectangle2D r) {
    // Unpacks the rectangle and reuses the double-based form.
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  
  /**
   * Returns the convex hull of the points of all paths of the polyline.
   * 
   * @return a Polygon representing the convex hull of the polyline.
   */
  public Polygon convexHull() {

    if (paths == null) {
      return null;
    }
    
    ConvexHullBuilder hull = new ConvexHullBuilder();
    // Every vertex of every path goes into the hull builder before calculate forms the polygon.
    for (int i = 0; i < paths.length; i++) {
      hull.add(paths[i].getPoints());
    }
    
    return  hull.calculate();
  }
  
  /**
   * Tests if this objects is equal to an object. This method overrides the
   * <code>equals</code> method of <code>Object</code>.
   */
  public boolean equals(Object object) {

    // Non-polylines and polylines with a different number of paths are unequal.
    if (!(object instanceof Polyline)) {
      return false;
    }

    Polyline obj = (Polyline) object;

    if (obj.size() != this.size()) {
      return false;
    }

    // sort the paths in each instance
    Path[] thisPaths = null;
    Path[] argPaths = null;

    // Copies of both path arrays are sorted with GeometryComparator, so path order does not
    // matter: [A, B] and [B, A] are matched pair by pair, and this polyline's own array order is
    // left unchanged.
    thisPaths = new Path[this.paths.length];
    System.arraycopy(this.paths, 0, thisPaths, 0, this.paths.length);
    Arrays.sort(thisPaths, new BaseGeometry.GeometryComparator());

    // Uses this.size() for the argument too, since the check above made the two sizes equal.
    argPaths = new Path[this.size()];
 
    for (int i = 0; i < this.size(); i++) {
        argPaths[i] = obj.getPath(i);
    }

    Arrays.sort(argPaths, new BaseGeometry.GeometryComparator());

    // Two Point objects are reused and filled by getPoint(j, point) for every vertex, and each
    // pair is compared with Cogo.equal.
    Point thisPoint = new Point();
    Point argPoint = new Point();
    for (int i = 0; i < this.size(); i++) {
      PointCollection thisPA = thisPaths[i].getPoints();
      PointCollection argPA = argPaths[i].getPoints();
      if (thisPA.size() != (argPA.size())) {
        return false;
      }

      for (int j = 0; j < thisPA.size(); j++) {
        thisPA.getPoint(j, thisPoint);
        argPA.getPoint(j, argPoint);
        if (!Cogo.equal(thisPoint, argPoint)) {
          return false;
        }
      }
    }

    return true;

  }

  /**
   * Shared by every method above; slots stay null until set, and the envelope cache must be
   * cleared or rebuilt whenever its contents change.
   */
  private Path[] paths;
  

}
