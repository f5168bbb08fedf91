package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;

/**
 * An envelope XML element.
 */

public class EnvelopeElement {

	private String name;
	/**
	 * The bounds default to 0, so an element left unset gives a zero-size envelope at the origin.
	 */
	double minX, minY, maxX, maxY;
	/**
	 * Defaults to false. createEnvelope does not use it.
	 */
	boolean reaspect;
	public static boolean flowFlag = false;

	/**
	 * Default Constructor.
	 */
	public EnvelopeElement() {
	}

	/**
	 * Create an Envelope.
	 * 
	 * @return Envelope.
	 * @see Envelope
	 */
	public Envelope createEnvelope() {
		// Envelope is built from an origin plus a width and height derived from the bounds. For
		// example, minX 2 and maxX 10 give width 8. When max is less than min, the width is
		// negative.
		return new Envelope(getMinX(), getMinY(), getMaxX() - getMinX(),
				getMaxY() - getMinY());
	}

	/**
	 * Set the name for the envelope.
	 * 
	 * @param n
	 *            name.
	 */
	public void setName(String n) {
		name = n;
	}

	/**
	 * Get the name for the envelope.
	 * 
	 * @return name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the MinX for the envelope.
	 * 
	 * @param minx
	 *            The minx value for the envelope.
	 */
	public void setMinX(double minx) {
		minX = minx;
	}

	/**
	 * Get the MinX for the envelope.
	 * 
	 * @return The MinX value for the envelope.
	 */
	public double getMinX() {
		return minX;
	}

	/**
	 * Set the MinY for the envelope.
	 * 
	 * @param miny
	 *            The minY value for the envelope.
	 */
	public void setMinY(double miny) {
		minY = miny;
	}

	/**
	 * Get the MinY for the envelope.
	 * 
	 * @return The MinY value for the envelope.
	 */
	public double getMinY() {
		return minY;
	}

	/**
	 * Set the MaxX for the envelope.
	 * 
	 * @param maxx
	 *            The MaxX value for the envelope.
	 */
	public void setMaxX(double maxx) {
		maxX = maxx;
	}

	/**
	 * Get the MaxX for the envelope.
	 * 
	 * @return The MaxX value for the envelope.
	 */
	public double getMaxX() {
		return maxX;
	}

	/**
	 * Set the MaxY for the envelope.
	 * 
	 * @param maxy
	 *            The MaxY value for the envelope.
	 */
	public void setMaxY(double maxy) {
		maxY = maxy;
	}

	/**
	 * Get the MaxY for the envelope.
	 * 
	 * @return The MaxY value for the envelope.
	 */
	public double getMaxY() {
		return maxY;
	}

	/**
	 * Set the reaspect for the envelope.
	 * 
	 * @param r
	 *            The flag.
	 */
	public void setReaspect(boolean r) {
		reaspect = r;
	}

	/**
	 * Get the reaspect for the envelope.
	 * 
	 * @return The flag.
	 */
	public boolean getReaspect() {
		return reaspect;
	}

	/**
	 * Copies the bounds of an Envelope into this element.
	 * 
	 * @param envelope
	 *            The Envelope to be converted.
	 * @throws IOException
	 *             when a problem occurs while reading or writing.
	 */
	public void marshal(Envelope envelope) throws IOException {
		// Only the four bounds are copied; name and reaspect keep their values.
		setMinX(envelope.getXMin());
		setMinY(envelope.getYMin());
		setMaxX(envelope.getXMax());
		setMaxY(envelope.getYMax());
	}

}
