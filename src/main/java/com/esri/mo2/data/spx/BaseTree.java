/*
 * Holds spatial nodes in a list and, once a search runs while more than 64 are held, also in a 16
 * by 16 grid laid over their combined bounds. Inserts widen the running bounds, and add to the
 * grid only when the node fits inside it. Removal recomputes the bounds from the remaining nodes
 * and drops the grid. A dropped grid is rebuilt lazily by the next search. All public methods and
 * removeNode are synchronized on the tree.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Spatial index that keeps its nodes in buckets of a grid over the nodes' extent; a search visits
 * only the buckets the area overlaps. The grid is rebuilt when the extent grows beyond it.
 */
public class BaseTree {
	private static final int CELLS = 16;
	private static final int BUCKET = 64;

	/** All nodes, in insertion order. */
	protected ArrayList nodes = new ArrayList();
	private ArrayList[] grid;
	private double gx, gy, gw, gh;
	/**
	 * The bounds start inverted, so min greater than max marks a tree with no bounded node;
	 * getEnvelope and buildGrid test this.
	 */
	private double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

	public synchronized void insert(SpatialNode node) {
		nodes.add(node);
		if (!node.bounded)
			return;
		minX = Math.min(minX, node.minX);
		minY = Math.min(minY, node.minY);
		maxX = Math.max(maxX, node.maxX);
		maxY = Math.max(maxY, node.maxY);
		// The running bounds grow either way; a node outside the grid's frame drops the grid, so
		// the next search rebuilds it over the grown bounds.
		if (grid != null && node.minX >= gx && node.minY >= gy && node.maxX <= gx + gw && node.maxY <= gy + gh)
			addToGrid(node);
		else
			grid = null;
	}

	public synchronized Iterator search(Envelope area) {
		ArrayList found = new ArrayList();
		double xmin = area.getXMin(), ymin = area.getYMin(), xmax = area.getXMax(), ymax = area.getYMax();
		if (grid == null && nodes.size() > BUCKET)
			buildGrid();
		if (grid == null) {
			for (int i = 0; i < nodes.size(); i++) {
				SpatialNode n = (SpatialNode) nodes.get(i);
				if (n.overlaps(xmin, ymin, xmax, ymax))
					found.add(n);
			}
			return found.iterator();
		}
		// A node spanning several cells sits in each of their buckets; the identity map keeps it
		// to one entry in the result.
		java.util.IdentityHashMap seen = new java.util.IdentityHashMap();
		for (int cx = cell(xmin, gx, gw); cx <= cell(xmax, gx, gw); cx++)
			for (int cy = cell(ymin, gy, gh); cy <= cell(ymax, gy, gh); cy++) {
				ArrayList b = grid[cx * CELLS + cy];
				for (int i = 0; b != null && i < b.size(); i++) {
					SpatialNode n = (SpatialNode) b.get(i);
					if (n.overlaps(xmin, ymin, xmax, ymax) && seen.put(n, n) == null)
						found.add(n);
				}
			}
		return found.iterator();
	}

	protected synchronized void removeNode(SpatialNode node) {
		nodes.remove(node);
		grid = null;
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (int i = 0; i < nodes.size(); i++) {
			SpatialNode n = (SpatialNode) nodes.get(i);
			if (n.bounded) {
				minX = Math.min(minX, n.minX);
				minY = Math.min(minY, n.minY);
				maxX = Math.max(maxX, n.maxX);
				maxY = Math.max(maxY, n.maxY);
			}
		}
	}

	public synchronized void clear() {
		nodes.clear();
		grid = null;
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
	}

	/**
	 * The extent of all bounded nodes, an empty envelope when there are none.
	 */
	public synchronized Envelope getEnvelope() {
		if (minX > maxX)
			return new Envelope();
		return new Envelope(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Maps a coordinate to a cell index clamped to 0..15: with origin 0 and size 100, v 37 gives
	 * 5.92, so 5; v 100 gives 16, clamped to 15; a zero size puts everything in cell 0.
	 */
	private int cell(double v, double origin, double size) {
		int c = size > 0 ? (int) ((v - origin) / size * CELLS) : 0;
		return Math.max(0, Math.min(CELLS - 1, c));
	}

	private void buildGrid() {
		if (minX > maxX)
			return;
		gx = minX; gy = minY; gw = maxX - minX; gh = maxY - minY;
		grid = new ArrayList[CELLS * CELLS];
		for (int i = 0; i < nodes.size(); i++) {
			SpatialNode n = (SpatialNode) nodes.get(i);
			if (n.bounded)
				addToGrid(n);
		}
	}

	private void addToGrid(SpatialNode n) {
		for (int cx = cell(n.minX, gx, gw); cx <= cell(n.maxX, gx, gw); cx++)
			for (int cy = cell(n.minY, gy, gh); cy <= cell(n.maxY, gy, gh); cy++) {
				int k = cx * CELLS + cy;
				if (grid[k] == null)
					grid[k] = new ArrayList();
				grid[k].add(n);
			}
	}
}
