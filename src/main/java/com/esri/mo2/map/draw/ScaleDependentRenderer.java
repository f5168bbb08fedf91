package com.esri.mo2.map.draw;

import com.esri.mo2.map.dpy.DisplayArea;

/**
 * This generic ScaleDependentRenderer renderer is based on a scale and a
 * renderer.
 *
 */
public interface ScaleDependentRenderer extends Renderer {

  /**
   * Sets the range over which this renderer is displayed.
   *
   * @param min
   *          the minimum scale.
   * @param max
   *          the maximum scale.
   */
  public void setRange(double min, double max);

  /**
   * Sets the minimum scale for drawing selected geometries.
   *
   * @param minimumScale
   *          the minimum scale.
   * @see #getMinimumScale
   */
  public void setMinimumScale(double minimumScale);

  /**
   * Sets the maximum scale for drawing selected geometries.
   *
   * @param maximumScale
   *          the maximum scale.
   * @see #getMaximumScale
   */
  public void setMaximumScale(double maximumScale);

  /**
   * Gets the minimum scale for drawing selected geometries.
   *
   * @return the minimum scale for drawing selected geometries.
   * @see #setMinimumScale
   */
  public double getMinimumScale();

  /**
   * Gets the maximum scale for drawing selected geometries.
   *
   * @return the maximum scale for drawing selected geometries.
   * @see #setMaximumScale
   */
  public double getMaximumScale();

  /**
   * Tests whether this ScaleDependentRenderer scale falls within display of
   * given scale.
   *
   * @param scale
   *          the scale to be tested.
   * @return <CODE>true</CODE> the this ScaleDependentRenderer is visible;
   *         <CODE>false</CODE> otherwise.
   */
  public boolean inRange(double scale);

  /**
   * Tests to see whether the area given can be drawn with this renderer. This
   * used for rendering of multi-layers in which the layers have varying
   * visibility.
   *
   * @param displayArea
   *          the DisplayArea to be tested.
   * @return true if this layer can be rendered in the display area.
   * @see #inRange(double)
   */
  public boolean inRange(DisplayArea displayArea);

  /**
   * Sets the renderer for this ScaleDependentRenderer.
   *
   * @param renderer
   *          the renderer to be used by this ScaleDependentRenderer.
   */
  public void setRenderer(Renderer renderer);

  /**
   * Gets the renderer for this ScaleDependentRenderer to be used between the
   * minimum and maximum scales.
   *
   * @return the renderer to be used by this ScaleDependentRenderer.
   */
  public Renderer getRenderer();

}
