/*
 * Stores points as parallel x and y arrays with a separate count, so the arrays may hold spare
 * capacity beyond size. An insertion grows the arrays to double the count, at least 8, and shifts
 * later entries up. Insert, remove, update, translate and apply clear the cached envelope so that
 * getEnvelopeByRef recomputes it. The copying accessors return fresh arrays holding exactly size
 * entries, while the ByRef accessors and apply first trim the storage to size and then expose it
 * directly. Index access is checked against the count, not the array length.
 */
package com.esri.mo2.cs.geom;

/**
 * Points held in two coordinate arrays that grow as points are added. The envelope is computed
 * when first asked for and dropped when a point changes.
 */
public class BasePointsArray implements PointCollection, java.io.Serializable {
  /**
   * Only the first _size entries hold points; the arrays may be longer.
   */
  protected double[] _x;
  protected double[] _y;
  protected int _size;
  /**
   * Cached bounds; null means they must be recomputed.
   */
  protected Envelope _envelope;

  public BasePointsArray() {
    this(new double[0], new double[0]);
  }

  public BasePointsArray(double[] x, double[] y) {
    // Both arrays are cloned, so later changes to the caller's arrays do not reach this
    // collection.
    if (x.length != y.length) throw new IllegalArgumentException();
    this._x = x.clone();
    this._y = y.clone();
    this._size = x.length;
  }

  public BasePointsArray(double[] x, double[] y, Envelope envelope) {
    this(x, y);
    // The supplied envelope is cached as given and returned by getEnvelopeByRef until a point
    // changes.
    this._envelope = envelope;
  }

  /** The count points from offset of the arrays, copied. */
  public BasePointsArray(double[] x, double[] y, int offset, int count) {
    this(copy(x, offset, count), copy(y, offset, count));
  }

  public BasePointsArray(Point[] points) {
    this(new double[points.length], new double[points.length]);
    for (int i = 0; i < points.length; i++) {
      _x[i] = points[i].getX();
      _y[i] = points[i].getY();
    }
  }

  public BasePointsArray(PointCollection points) {
    this(points.getX(), points.getY());
  }

  private static double[] copy(double[] a, int offset, int count) {
    double[] r = new double[count];
    System.arraycopy(a, offset, r, 0, count);
    return r;
  }

  public Object clone() {
    try {
      BasePointsArray temp = (BasePointsArray) super.clone();
      // getX and getY copy only the used entries, so the clone has no spare capacity; its envelope
      // is cleared so it computes its own rather than sharing this object's envelope.
      temp._x = getX();
      temp._y = getY();
      temp._size = temp._x.length;
      temp._envelope = null;
      return temp;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public int size() { return _size; }

  public double getXAt(int index) { return _x[check(index)]; }

  public double getYAt(int index) { return _y[check(index)]; }

  private int check(int index) {
    // Checked against _size, so the spare slots past the count can never be read.
    if (index < 0 || index >= _size) throw new ArrayIndexOutOfBoundsException(index);
    return index;
  }

  public double[] getX() { return copy(_x, 0, _size); }

  public double[] getY() { return copy(_y, 0, _size); }

  /**
   * After trimming, the live storage is returned: writes through it change the points without
   * clearing the cached envelope, and a later insertion may replace the arrays, leaving this
   * reference stale.
   */
  public double[] getXByRef() {
    trim();
    return _x;
  }

  public double[] getYByRef() {
    trim();
    return _y;
  }

  private void trim() {
    if (_x.length != _size) {
      _x = copy(_x, 0, _size);
      _y = copy(_y, 0, _size);
    }
  }

  public Point getPoint(int index) { return new Point(getXAt(index), getYAt(index)); }

  public void getPoint(int index, Point aPoint) {
    aPoint.x = getXAt(index);
    aPoint.y = getYAt(index);
  }

  public Point[] getPoints() {
    Point[] p = new Point[_size];
    for (int i = 0; i < _size; i++) p[i] = new Point(_x[i], _y[i]);
    return p;
  }

  public void reverse() {
    // A swap from both ends; the middle point of an odd count stays put, and the envelope is kept
    // because the set of points is unchanged.
    for (int i = 0, j = _size - 1; i < j; i++, j--) {
      double t = _x[i];
      _x[i] = _x[j];
      _x[j] = t;
      t = _y[i];
      _y[i] = _y[j];
      _y[j] = t;
    }
  }

  public void transform(int[] x, int[] y, java.awt.geom.AffineTransform at) {
    Cogo.transform(_x, _y, 0, _size, x, y, x.length, at);
  }

  public void updatePoint(int index, Point aPoint) {
    // The index is checked once, and the y write reuses it.
    _x[check(index)] = aPoint.x;
    _y[index] = aPoint.y;
    _envelope = null;
  }

  public void addPoint(Point aPoint) { insertPoint(_size, aPoint); }

  public void addPoint(double x, double y) { insertPoint(_size, new Point(x, y)); }

  public void insertPoint(int index, Point aPoint) {
    if (index < 0 || index > _size) throw new ArrayIndexOutOfBoundsException(index);
    if (_size == _x.length) {
      // Full arrays grow to max(8, 2 * size), for example 0 to 8 and 8 to 16.
      int n = Math.max(8, _size * 2);
      _x = java.util.Arrays.copyOf(_x, n);
      _y = java.util.Arrays.copyOf(_y, n);
    }
    // Moves the tail up one place to open the slot; an append (index == size) moves nothing.
    System.arraycopy(_x, index, _x, index + 1, _size - index);
    System.arraycopy(_y, index, _y, index + 1, _size - index);
    _x[index] = aPoint.x;
    _y[index] = aPoint.y;
    _size++;
    _envelope = null;
  }

  public void removePoint(int index) {
    check(index);
    // Moves the tail down one place; the old last entry stays past _size and is unreachable.
    System.arraycopy(_x, index + 1, _x, index, _size - index - 1);
    System.arraycopy(_y, index + 1, _y, index, _size - index - 1);
    _size--;
    _envelope = null;
  }

  /**
   * An empty collection throws ArrayIndexOutOfBoundsException from both end-point getters through
   * check.
   */
  public Point getStartPoint() { return getPoint(0); }

  public Point getEndPoint() { return getPoint(_size - 1); }

  public PointIterator iterator() {
    return new PointIterator() {
      int next = 0;

      public boolean hasNext() { return next < _size; }

      // Returns whether more points remain after the one just read, not whether a point was read.
      public boolean nextPoint(Point aPoint) {
        getPoint(next++, aPoint);
        return next < _size;
      }
    };
  }

  public void apply(PointApplicator pa) {
    trim();
    pa.apply(_x, _y);
    _envelope = null;
  }

  public void translate(double offsetX, double offsetY) {
    for (int i = 0; i < _size; i++) {
      _x[i] += offsetX;
      _y[i] += offsetY;
    }
    _envelope = null;
  }

  public Envelope getEnvelopeByRef() {
    if (_envelope == null) {
      // An empty collection gets a new envelope on each call, and it is not cached.
      if (_size == 0) return new Envelope();
      double minX = _x[0], minY = _y[0], maxX = _x[0], maxY = _y[0];
      for (int i = 1; i < _size; i++) {
        minX = Math.min(minX, _x[i]);
        maxX = Math.max(maxX, _x[i]);
        minY = Math.min(minY, _y[i]);
        maxY = Math.max(maxY, _y[i]);
      }
      // Envelope takes an origin, a width and a height. Example: points (1,2) and (4,7) give
      // Envelope(1, 2, 3, 5).
      _envelope = new Envelope(minX, minY, maxX - minX, maxY - minY);
    }
    return _envelope;
  }

  /**
   * A copy, so callers cannot alter the cached envelope.
   */
  public Envelope getEnvelope() { return new Envelope(getEnvelopeByRef()); }

  public Envelope getEnvelope(Envelope aEnvelope) {
    if (aEnvelope == null) return getEnvelope();
    aEnvelope.setRect(getEnvelopeByRef());
    return aEnvelope;
  }

  public boolean hitTest(Point location, double tolerance, HitResult result) {
    boolean hit = false;
    // best starts at tolerance and shrinks as hits are found, so the nearest point wins; since the
    // test is <=, a tie goes to the later index.
    double best = tolerance;
    for (int i = 0; i < _size; i++) {
      double d = Math.hypot(_x[i] - location.x, _y[i] - location.y);
      if (d <= best) {
        hit = true;
        best = d;
        result.pointIndex = i;
        result.distance = d;
      }
    }
    return hit;
  }

  /**
   * Finds the segment nearest the location within tolerance. A closed collection also tests the
   * segment from the last point back to the first.
   */
  public boolean segmentHitTest(Point location, double tolerance, SegmentHitResult result,
      boolean closed) {
    boolean hit = false;
    double best = tolerance;
    // An open collection tests size - 1 segments, and a closed one adds the segment from the last
    // point back to the first through the modulo; with 4 points, i = 3 pairs with j = 0. start and
    // end in result must be non-null.
    int n = closed ? _size : _size - 1;
    for (int i = 0; i < n; i++) {
      int j = (i + 1) % _size;
      double d = Math.sqrt(java.awt.geom.Line2D.ptSegDistSq(_x[i], _y[i], _x[j], _y[j],
          location.x, location.y));
      if (d <= best) {
        hit = true;
        best = d;
        result.start.pointIndex = i;
        result.end.pointIndex = j;
        result.distance = d;
      }
    }
    return hit;
  }
}
