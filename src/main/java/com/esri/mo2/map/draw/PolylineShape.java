package com.esri.mo2.map.draw;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import sun.awt.geom.Crossings;

/**
 * A Shape over a slice of shared int coordinate arrays, from startIndex to lastIndex inclusive.
 * The arrays are wrapped, not copied, so later writes to them show through, except in bounds
 * already cached.
 */
class PolylineShape implements java.awt.Shape {

	int startIndex = 0;  // first point of the shape within the arrays
	/**
	 * Index of the final point, inclusive: start + length - 1, so a length of 0 leaves it one
	 * below startIndex.
	 */
	int lastIndex = 0;
	/**
	 * One past lastIndex; the path iterator runs up to and including this index, one step beyond
	 * the last point.
	 */
	int endIndex = 0;
	int[] xs, ys;
	Rectangle bounds = null;
	
	/**
	 * default constructor - no arrays set
	 */
	PolylineShape() {

	}
	
	/**
	 * construct a new PolylineShape, wrapping the arrays 
	 * into the shape - no arrays are copied.
	 * 
	 * @param xs array of x points
	 * @param ys array of y points
	 * @param length indicates the number of points in the array
	 */
	PolylineShape(int[] xs, int[] ys, int length) {
		lastIndex = length - 1;
		this.xs = xs;
		this.ys = ys;
		endIndex = lastIndex + 1;
	}
	
	
	/**
	 * construct a new PolylineShape, wrapping the arrays 
	 * into the shape - no arrays are copied.
	 * 
	 * @param xs array of x points
	 * @param ys array of y points
	 * @param start indicates the first point in the array
	 * @param length indicates the number of points in the array
	 */
	PolylineShape(int[] xs, int[] ys, int start, int length) {
		lastIndex = start+length - 1;
		this.xs = xs;
		this.ys = ys;
		startIndex = start;
		endIndex = lastIndex + 1;
	}
	
	/**
	 * compute the bounds of this shape.
	 * 
	 * @param xs
	 * @param ys
	 */
	void computeBounds(int[] xs, int[] ys) {
		// Scans only startIndex..lastIndex and ignores the rest of the arrays. Points (2,5) and
		// (7,1) give Rectangle(2, 1, 5, 4).
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		
		// when the flag is set the first point is read before the end check
		boolean checkEnd = !BaseSymbol.loopFlag;
		// With BaseSymbol.loopFlag set, xs[startIndex] is read even when lastIndex is below
		// startIndex.
		for (int i = startIndex; ; ++i) {
			if (checkEnd && i > lastIndex) {
				bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
				return;
			}
			checkEnd = true;
			int x = xs[i];
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			
			int y = ys[i];
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);		
		}
	}
	/* (non-Javadoc)
	 * @see java.awt.Shape#getBounds()
	 */
	public Rectangle getBounds() {
		return getBoundingBox();
	}

	/**
	 * standard method to get the bounding box
	 * 
	 * @return the bounds of this polygon
	 */
	public Rectangle getBoundingBox() {
		// Bounds are computed once and cached; they are not recomputed if the arrays change
		// afterwards.
		if (bounds == null) {
			computeBounds(xs, ys);
		}
		return bounds;
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#contains(java.awt.Point)
	 */
	public boolean contains(Point p) {
		// Always false: no point is ever reported inside this shape.
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#contains(int, int)
	 */
	public boolean contains(int x, int y) {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#getBounds2D()
	 */
	public Rectangle2D getBounds2D() {
		// The int bounds are converted to a float rectangle; no precision is added.
		Rectangle b = getBounds();
		return new Rectangle2D.Float((float) b.x, (float) b.y,
				(float) b.width, (float) b.height);
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#contains(double, double)
	 */
	public boolean contains(double x, double y) {
		return false;
	}

	// The polyline is not closed when computing crossings.
	private Crossings computeCrossings(double xlo, double ylo, double xhi, double yhi) {
	    // Even-odd crossings over the open path; no closing segment from the last point back to
	    // the first is added.
	    Crossings cross = new Crossings.EvenOdd(xlo, ylo, xhi, yhi);
	    // The first point is read before the loop, so a point must exist at startIndex.
	    int lastx = xs[startIndex];
	    int lasty = ys[startIndex];
	    boolean checkEnd = !BaseSymbol.loopFlag;
	    for (int i = startIndex + 1; ;  ++i) {
		    if (checkEnd && i > lastIndex) {
			    return cross;
		    }
		    checkEnd = true;
		    int curx = xs[i];
		    int cury = ys[i];
		    // A true result ends the scan with null; intersects treats null as a hit and contains
		    // treats it as not covered.
		    if (cross.accumulateLine(lastx, lasty, curx, cury)) {
			    return null;
		    }
		    lastx = curx;
		    lasty = cury;
	    }
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#contains(java.awt.geom.Point2D)
	 */
	public boolean contains(Point2D p) {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#intersects(double, double, double, double)
	 */
	public boolean intersects(double x, double y, double w, double h) {
		// A single-point shape (startIndex == lastIndex) never intersects. The bounding box test
		// skips the segment scan for rectangles that cannot touch the line.
		if (startIndex != lastIndex && boundsOverlap(x, y, w, h)) {
		    Crossings cross = computeCrossings(x, y, x+w, y+h);
            return (cross == null || !cross.isEmpty());
		}
		return false;
	}

	// Overlap test that also accepts bounds of zero width or height.
	private boolean boundsOverlap(double x, double y, double w, double h) {
		if (w <= 0 || h <= 0) {
			return false;
		}
		Rectangle b = getBoundingBox();
		return x + w > b.x && y + h > b.y && x < b.x + b.width && y < b.y + b.height;
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#intersects(java.awt.geom.Rectangle2D)
	 */
	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}


	/* (non-Javadoc)
	 * @see java.awt.Shape#contains(double, double, double, double)
	 */
	public boolean contains(double x, double y, double w, double h) {
		if (startIndex != lastIndex && getBoundingBox().intersects(x, y, w, h)) {
		    Crossings cross = computeCrossings(x, y, x+w, y+h);
            // Contained only when crossings were computed and they cover the full height from y to
            // y+h.
            return (cross != null && cross.covers(y, y+h));
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#contains(java.awt.geom.Rectangle2D)
	 */
	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#getPathIterator(java.awt.geom.AffineTransform)
	 */
	public PathIterator getPathIterator(AffineTransform at) {
		return new ShapePathIterator(this, at);
	}

	/* (non-Javadoc)
	 * @see java.awt.Shape#getPathIterator(java.awt.geom.AffineTransform, double)
	 */
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// Flatness is ignored; the path has only straight segments, so there is nothing to
		// flatten.
		return getPathIterator(at);
	}

	class ShapePathIterator implements PathIterator {
		
		PolylineShape shape;
		AffineTransform transform;
		/**
		 * Starts at the slice's first point, taken from the enclosing shape.
		 */
		int index = startIndex;

		public ShapePathIterator(PolylineShape aShape, AffineTransform transform) {
			shape = aShape;
			this.transform = transform;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#getWindingRule()
		 */
		public int getWindingRule() {
			return PathIterator.WIND_EVEN_ODD;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#isDone()
		 */
		public boolean isDone() {
			// Runs while index <= endIndex: one step per point plus one more.
			return  (index > endIndex);	

		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#next()
		 */
		public void next() {
			++index;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#currentSegment(float[])
		 */
		public int currentSegment(float[] coords) {
			// The extra step past lastIndex returns SEG_MOVETO and leaves coords unchanged.
			if (index > shape.lastIndex) {
				return PathIterator.SEG_MOVETO;
			}
			coords[0] = shape.xs[index];
			coords[1] = shape.ys[index];
			
			// A null transform returns the coordinates unchanged.
			if (transform != null) 
				transform.transform(coords, 0, coords, 0, 1);
			
			// The first point starts the path; each later point draws a line from the previous
			// one.
			return index == startIndex ? PathIterator.SEG_MOVETO :
									    PathIterator.SEG_LINETO;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#currentSegment(double[])
		 */
		public int currentSegment(double[] coords) {
			if (index > shape.lastIndex) {
				return PathIterator.SEG_MOVETO;
			}

			coords[0] = shape.xs[index];
			coords[1] = shape.ys[index];
			
			if (transform != null) 
				transform.transform(coords, 0, coords, 0, 1);
			
			
			return index == startIndex ? PathIterator.SEG_MOVETO :
									    PathIterator.SEG_LINETO;
		}

	}
}
