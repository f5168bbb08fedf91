/*
 * Holds a width and height as doubles that can still change after construction, supplying the
 * storage and accessors that Dimension2D leaves abstract; each setter writes both fields together.
 */
package com.esri.mo2.ui.lyt;

import java.awt.geom.Dimension2D;

class MutableDimension extends Dimension2D
{

  private double width;
  private double height;

  public MutableDimension()
  {
    this(0, 0);
  }

  public MutableDimension(double width, double height)
  {
    setSize(width, height);
  }

  public void setSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public void setSize(int width, int height)
  {
    setSize((double)width, (double)height);
  }

  /**
   * Reads both values once, at call time, so later changes to d do not reach this object.
   */
  public void setSize(Dimension2D d)
  {
    this.width = d.getWidth();
    this.height = d.getHeight();
  }

  public double getWidth()
  {
    return this.width;
  }

  public double getHeight()
  {
    return this.height;
  }

  public String toString() {
    return new String(this.getClass().getName()+" width="+ width +" height="+ height);
  }
}
