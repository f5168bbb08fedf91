/*
 * Holds an axis-aligned rectangle as its smallest and largest x and y, and tests containment and
 * overlap by comparing the two axes separately.
 */
package com.esri.mo2.util;

import java.awt.geom.Rectangle2D;

/**
 * Spatial bounding box.
 */
public class Box implements Cloneable
{
	/** Smallest x value. */
	public double xMin;
	/** Smallest y value. */
	public double yMin;
	/** Largest x value. */
	public double xMax;
	/** Largest y value. */
	public double yMax;

	public Box()
	{
		xMin = yMin = xMax = yMax = 0;
	}

	/**
	 * Takes a corner plus a width and height, not a second corner: Box(1, 2, 3, 4) spans x from 1
	 * to 4 and y from 2 to 6.
	 */
	public Box(double xmin, double ymin, double width, double height)
	{
		xMin = xmin;
		yMin = ymin;
		xMax = xmin + width;
		yMax = ymin + height;
	}

  public Box(Rectangle2D r)
  {
    this.xMin = r.getMinX();
    this.yMin = r.getMinY();
    this.xMax = r.getMaxX();
    this.yMax = r.getMaxY();
  }

	/**
	 * Edges are inclusive, so a box contains itself and any box that shares its sides.
	 */
	public boolean contains(Box b)
	{
		if (b.xMin < xMin)
		{
			return(false);
		}
		if (b.xMax > xMax)
		{
			return(false);
		}
		if (b.yMin < yMin)
		{
			return(false);
		}
		if (b.yMax > yMax)
		{
			return(false);
		}
		return(true);
	} 

	public boolean overlaps(Box b)
	{
		if (!overlapsRange(xMin, xMax, b.xMin, b.xMax))
		{
			return(false);
		}
		if (!overlapsRange(yMin, yMax, b.yMin, b.yMax))
		{
			return(false);
		}
		return true;
	}

	/**
	 * Ranges that only touch do not overlap: [0, 10] and [10, 20] take the else branch, and 10 >=
	 * 10 returns false.
	 */
	private boolean overlapsRange(double min1, double max1, double min2, double max2)
	{
		if (min2 < min1)
		{
			//	Since min2 < min1, max2 <= min1 implies the ranges are disjoint.
			if (max2 <= min1)
			{
				return(false);
			}
		}
		else
		{ 
		//	Since !(min2 < min1), min2 >= max1 implies the ranges are disjoint.
			if (min2 >= max1)
			{
				return(false);
			}
		}
		return(true);
	}

	public void empty()
	{
		xMin = yMin = xMax = yMax = 0;
	}

	public Object clone()
	{
		Box bb = null;
		try
		{
			bb = (Box) super.clone();
		}
		catch (CloneNotSupportedException cns) {}
		return bb;
	}

	public double getWidth()
	{
		return(xMax - xMin);
	}

	public double getHeight()
	{
		return(yMax - yMin);
	}

	/**
	 * Only a negative width or height counts as empty; a zero-size box, such as the one left by
	 * empty() or the no-argument constructor, returns false.
	 */
	public boolean isEmpty()
	{
		if (getWidth() < 0)
			return true;
		if (getHeight() < 0)
			return true;

		return false;		
	}
}
