package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;

/**
 * An entry of a spatial tree: the bounds of one indexed item. A node made without bounds is kept
 * by the tree but found by no search.
 */
public class SpatialNode {
	double minX, minY, maxX, maxY;
	boolean bounded;

	public SpatialNode() {
	}

	public SpatialNode(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		bounded = true;
	}

	public SpatialNode(Envelope env) {
		this(env.getXMin(), env.getYMin(), env.getXMax(), env.getYMax());
	}

	public Envelope getEnvelope() {
		return bounded ? new Envelope(minX, minY, maxX - minX, maxY - minY) : null;
	}

	boolean overlaps(double xmin, double ymin, double xmax, double ymax) {
		return bounded && minX <= xmax && maxX >= xmin && minY <= ymax && maxY >= ymin;
	}
}
