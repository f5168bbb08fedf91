package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Renderer specifies an interface for converting spatial data into graphical
 * representations. It specifies methods for drawing feature geometries by
 * providing methods to perform the following steps (in order):
 * <ul>
 * <LI>Draw the feature geometries</LI>
 * <LI>Draw the labels</LI>
 * <LI>Draw the annotation</LI>
 * </ul>
 * Two versions of the rendering method exist: one for drawing based on a
 * QueryFilter, the other based on a Cursor to the data.
 */
public interface Renderer extends LegendInfo, Cloneable {

  /**
   * Draws a layer given a Graphics2D object specified by g and offsets of
   * features state of cursor will not be modified.
   *
   * @param g2d
   *          the Graphics2D to be drawn on.
   * @param queryFilter
   *          the QueryFilter used to filter the features drawn by this
   *          method.
   * @param antialiasing
   *          whether draw is to use anti-aliasing.
   * @throws InterruptedException
   *           if the render process is stopped.
   */
  public void draw(Graphics2D g2d, QueryFilter queryFilter, int antialiasing)
      throws InterruptedException;

  /**
   * Draws features given by cursor using g. The cursor may be modified by
   * this method and may not be subsequently used.
   *
   * @param g2d
   *          the Graphics2D to be drawn on.
   * @param cursor
   *          the Cursor specifying the data to be drawn.
   * @param antialiasing
   *          whether draw is to use anti-aliasing.
   * @throws InterruptedException
   *           if the render process is stopped.
   */
  public void drawCursor(Graphics2D g2d, Cursor cursor, int antialiasing)
      throws InterruptedException;

  /**
   * Draws a feature using Graphics2D object. This method should not modify
   * the associated Feature. It should also have no side effects such as
   * modifying the Graphics2D state.
   *
   * @param g2d
   *          the Graphics2D object used to draw.
   * @param feature
   *          the Feature to be drawn.
   * @param antialiasing
   *          whether draw is to use anti-aliasing.
   * @throws InterruptedException
   *           if the render process is stopped.
   */
  public void drawFeature(Graphics2D g2d, Feature feature, int antialiasing)
      throws InterruptedException;

  /**
   * Return the type of rendering supported by this renderer for a give scale.
   *
   * @param scale
   *          the scale for testing.
   * @return <LI>{@link #NOT_RENDERED}: nothing will be rendered.
   *         <LI>{@link #FULL_RENDERED}: the layer is fully rendered.
   *         <LI>{@link #PARTIAL_RENDERED}: the layer is partially rendered.
   */
  public int isRendered(double scale);

  /**
   * Returns the fields that need to be obtained by Cursor used for a
   * second-stage query associated with this renderr. For example, if this
   * renderer, when asked to render the features using data passed via a
   * GeometryBag by MapView.drawLayers (...,Envelope,...), may need a
   * Cursor that returns the fields used to perform its rendering.
   *
   * @return the Fields necessary for rendering.
   */
  public Fields getQueryFields();

  /**
   * Provides a shallow copy of this object, which should be sufficent for
   * most purposes.
   *
   * @return shallow clone of this object.
   */
  public Object clone();

  /**
   * RasterShieldSymbol.prepare reaches the label engine through getRenderer().getLayer(). A
   * renderer used for labels must have its layer set before prepare is called.
   */
  public void setLayer(FeatureLayer layer);

  /**
   * prepare dereferences the returned layer straight away and follows it to the layerset and
   * display manager. Returning null here makes label preparation fail with an exception, not skip
   * the label. Implementations are expected to return the layer last passed to setLayer.
   */
  public FeatureLayer getLayer();

  /**
   * Gets the bounds defining the maximum size of a symbol.  Used for collision avoidance and map area
   * cannibalizatoin.
   *
   * @return Dimension containing symbol
   */
  public Dimension getMaximumSymbolSize();

  /**
   * Draws a sample of a renderer to a graphics context. For text types of
   * symbols, the symbol is applied to the word sample. For shape types of
   * symbols, the symbol is drawn repeatedly. This may depend on the context
   * of the renderer being used here. The width and height are used to draw
   * preview symbols on the graphics context.
   *
   * @param g2d
   *          the graphics context.
   * @param featurePrototype
   *          the feature prototype to be used for this method.
   * @param symbolSampleWidth
   *          the width of the symbols to be drawn.
   * @param symbolSampleHeight
   *          the height of the symbols to be drawn.
   */
  public void drawSwatch(Graphics2D g2d, Feature featurePrototype, int symbolSampleWidth, int symbolSampleHeight);
}
