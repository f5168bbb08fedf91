/*
 * Turns a point sequence into the straight lines between consecutive points and exposes them as a
 * segment collection; the envelope comes from the points.
 */
package com.esri.mo2.cs.geom;

public class BaseLineSegments extends BaseGeometry implements SegmentCollection{
	public Line[] _lines;

	public BaseLineSegments(PointCollection aPointCollection) throws IllegalArgumentException {
		int flag = Envelope.flag;
		// n points give n - 1 lines, so fewer than two points throws.
		int numSegs = aPointCollection.size() - 1;

		if (numSegs < 1) throw new IllegalArgumentException();

		this._lines = new Line[numSegs];

		int i = 0;
		boolean checkIndex = flag == 0;
		while (true) {
			if (checkIndex && i >= numSegs) break;
			this._lines[i] = new Line(aPointCollection.getXAt(i), aPointCollection.getYAt(i),
					aPointCollection.getXAt(i + 1), aPointCollection.getYAt(i + 1));
			i++;
			checkIndex = true;
		}
		this._envelope = aPointCollection.getEnvelope();
	}

	public Object clone() {
		int flag = Envelope.flag;
		BaseLineSegments temp = (BaseLineSegments)super.clone();
		if (this._lines == null) {
			temp._lines = null;
			if (flag == 0) return temp;

		}
		// The array is copied and each line cloned, so the clone shares no Line objects with this
		// one.
		temp._lines = this._lines.clone();

		int i = 0;
		boolean checkIndex = flag == 0;
		while (true) {
			if (checkIndex && i >= this._lines.length) break;
			temp._lines[i] = ((Line)this._lines[i].clone());
			i++;
			checkIndex = true;
		}
		return temp;
	}

	public int size() {
		return this._lines.length;
	}

	/**
	 * Returns the internal array, so changes to it change this collection.
	 */
	public Segment[] getSegments() {
		return this._lines;
	}

	public Segment getSegment(int aInt) throws ArrayIndexOutOfBoundsException {
		return this._lines[aInt];
	}

	public Geometry getGeometry(int aInt) { return getSegment(aInt); }
}
