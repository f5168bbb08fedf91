package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.util.MessageCentre;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/** A bean that shows an overview of the extent of a {@link Map}. */
public class OverviewMap extends javax.swing.JComponent implements com.esri.mo2.map.core.OverviewMap
{
  /**
   * The overview shows this many times the width of the main map extent, clamped to the full
   * extent. setZoomFactor ignores values below 2 and caps the value at one tenth of the component
   * width.
   */
  private double zoomFactor = 4;

  /**
   * Layer names asked for before the map had such a layer, keyed and valued by name. The layer
   * listener drains it when a matching layer is added to the map.
   */
  private Hashtable pendingLayers = new Hashtable(11);
  /**
   * Layers shown in the overview. Drawing order follows the map's layerset, not this list.
   */
  private Vector layers = new Vector(11);

  private Map map;
  private Image offscreenImage = null;
  private DisplayArea mainDisplayArea;
  private ViewFrame frame;

  private Color rectangleFillColor = new Color(255, 0, 0, 80);
  private Color rectangleOutlineColor = Color.red;
  private DatasetRedrawAdapter dataListener;
  private DisplayListener displayListener;
  private LayerListener layerListener;
  /**
   * The overview extent is reused while the frame stays inside the view, so the overview does not
   * scroll on every small pan of the main map.
   */
  private Envelope cachedEnvelope = null;
  /**
   * Pixel bounds of the main map extent in the overview, as last placed by redraw.
   */
  private Rectangle lastFrameBounds = null;
  // used by draw(Graphics2D gr2d, Rectangle b)
  private Rectangle previewSize;
  private Image previewImage;
  private PreviewArea previewArea;

  /** Creates a new OverviewMap instance. */
  public OverviewMap()
  {
    setDoubleBuffered(false);
    setSize(new Dimension(300, 120));
    setPreferredSize(new Dimension(120, 120));
    setMinimumSize(new Dimension(120, 120));
    setBackground(Color.white);

    // Keeping the preferred size equal to the actual size lets the layout hold a resize. The
    // offscreen buffer must follow the new size.
    addComponentListener(new ComponentAdapter()
      {
        public void componentResized(ComponentEvent e)
        {
          // Keep the preferred size in step with the new size.
          setPreferredSize(new Dimension(getWidth(), getHeight()));
          resizeImage();
        }
      });
  }

  /** Gets the coordinate system associated with this overview map. */
  public CoordinateSystem getCoordinateSystem()
  {
    if (map != null)
      return map.getCoordinateSystem();
    else
      return null;
  }

  public boolean isFocusTraversable()
  {
    return true;
  }

  /**
   * Sets the color of the rectangle that represents the extent of the main map. It is rendered as a "hole" within
   * this overview map and the amount of transparency is determined by the alpha value of the Color object.
   * An opaque color is given an alpha value of 80.
   *
   * @throws NullPointerException if <code>null</code> instance of <code>Color</code> is passed in
   */
  public void setRectangleFillColor(Color rectFillColor)
  {
    // opaque colors are made semi-transparent
    if (rectFillColor.getAlpha() == 255)
    {
      setRectangleFillColor(rectFillColor, 80);
      return;
    }

    setRectangleFillColor(rectFillColor, rectFillColor.getAlpha());
  }

  /**
   * Sets the color of the rectangle that represents the extent of the main map. It is rendered as a "hole" within
   * this overview map and the amount of transparency is determined by the alpha value of the Color object.
   *
   * @param alpha 0-255, 0 is fully transparent, 255 is fully opaque; if opaque rectangle shall be seen, the rectangle
   *              outline color has to be set opaque too
   * @throws IllegalArgumentException if <code>null</code> instance of <code>Color</code> is passed in or the alpha is
   *        not within the allowed range
   */
  public void setRectangleFillColor(Color rectFillColor, int alpha)
  {
    // parameter check
    if (rectFillColor == null || alpha < 0 || alpha > 255)
      throw new IllegalArgumentException();

    // preserve the color components
    int r = rectFillColor.getRed();
    int g = rectFillColor.getGreen();
    int b = rectFillColor.getBlue();

    rectangleFillColor = new Color(r, g, b, alpha);

    if (frame != null)
    {
      // The frame image bakes in both colors, so it is rebuilt whenever either color changes.
      frame.constructFrameImage();
    }
  }

  /**
   * Sets the outline color of the rectangle that represents the extent of the main map.
   * Defaults to red.
   */
  public void setRectangleOutlineColor(Color rectOutlineColor)
  {
    rectangleOutlineColor = rectOutlineColor;

    if (frame != null)
      frame.constructFrameImage();
  }

  /**
   * Values below 2 are ignored without error. The cap uses the larger of the width and the
   * preferred width. For example, at 300 px wide the cap is 30; before layout, with a preferred
   * width of 120, it is 12.
   */
  public void setZoomFactor(double factor)
  {
    if (factor < 2)
      return;

    zoomFactor = factor;

    if (factor > (Math.max(getWidth(), getPreferredSize().getWidth()) / 10))
      zoomFactor = Math.max(getWidth(), getPreferredSize().getWidth()) / 10;
    else
      zoomFactor = factor;

    cachedEnvelope = null;
  }

  /** Recreates the offscreen image when the component size has changed and redraws it. */
  void resizeImage()
  {
    int width = getWidth();
    int height = getHeight();

    boolean needNewImage = true;

    // A buffer of matching size is reused; only a buffer of a different size is flushed and
    // replaced.
    if (offscreenImage != null)
      if (!(width == offscreenImage.getWidth(null) && height == offscreenImage.getHeight(null)))
        offscreenImage.flush();
      else
        needNewImage = false;

    if (needNewImage)
      offscreenImage = createImage(width, height);

    // createImage can return null while the component is not displayable, so redraw only runs once
    // a buffer exists.
    if (offscreenImage != null)
      redraw();
  }

  public void paintComponent(Graphics objGraphics)
  {
    super.paintComponent(objGraphics);

    // With no layers only the background is painted, and no frame is drawn.
    if (layers.size() == 0)
    {
      objGraphics.setColor(getBackground());
      objGraphics.fillRect(0, 0, getWidth(), getHeight());

      return;
    }

    if (objGraphics instanceof Graphics2D)
    {
      Graphics2D objGraphics2D = (Graphics2D)objGraphics;

      if (offscreenImage != null)
      {
         objGraphics2D.drawImage(offscreenImage, 0, 0, null);
         // The frame is drawn after the base image so it sits on top of it.
         frame.draw(objGraphics2D);
      }
    }
  }

  private void fetchLayers()
  {
    for (int i = 0; i < layers.size(); i++)
    {
      // A group layer given to the overview has no data of its own to fetch.
      if (!(layers.elementAt(i) instanceof DatasetLayer))
        continue;
      ((DatasetLayer)layers.elementAt(i)).fetch(computeViewExtent(), mainDisplayArea.getInverseTransform().getScale(), getWidth(), getHeight());
    }
  }

  /** Forces this overview map to redraw its content. */
  public void redraw()
  {
    if (map == null)
      return;

    if (map.getExtent() == null)
      return;

    if (frame != null)
    {
      // The view extent is computed from the previous frame bounds, so the frame is placed in the
      // current view first. This lets computeViewExtent decide during fetch and rendering whether
      // to recenter.
      lastFrameBounds = mainDisplayArea.getTransform().transform(map.getExtent()).toRectangle();
      fetchLayers();
      renderToBuffer(map);

      // Recomputed after rendering because the view extent, and with it the transform, may have
      // changed.
      Rectangle r = mainDisplayArea.getTransform().transform(map.getExtent()).toRectangle();
      frame.setBounds(r);
      lastFrameBounds = r;
    }

    repaint();
  }

  /** same as addLayer(String layerName) */
  public void addLayer(com.esri.mo2.map.dpy.Layer layer)
  {
    addLayer(layer.getName());
  }

  private final DatasetRedrawAdapter getDataListener()
  {
    // One listener is shared by every dataset this overview watches.
    if (dataListener == null)
      dataListener = new DatasetRedrawAdapter();

    return dataListener;
  }

  private void attachLayer(com.esri.mo2.map.dpy.Layer layer)
  {
    // Duplicates are ignored. Dataset layers get a listener so that grouped edits to their data
    // redraw the overview.
    if (!layerExists(layer))
    {
      layers.addElement(layer);

      if (layer instanceof DatasetLayer)
        ((DatasetLayer)layer).getDataset().addDataListener(getDataListener());
    }
  }

  /**
   * Adds a layer to this overview map. If the layer already exists in the current overview map then it will not be
   * re-added. If the layer is not found in the associated map then it is added to the pending layer list for later attachment
   * once a layer whose name matches layerName is added to the map.
   */
  public void addLayer(String layerName)
  {
    com.esri.mo2.map.dpy.Layer mapLayer = null;

    // Before setMap every name goes to the pending list.
    if (map != null)
      mapLayer = map.getLayer(layerName);

    if (mapLayer != null)
      attachLayer(mapLayer);
    else
      pendingLayers.put(layerName, layerName);
  }

  /**
   * Removes a layer from this overview map. If the layer to remove is not present in this overview map a <code>false</code>
   * boolean is returned.
   */
  public boolean removeLayer(com.esri.mo2.map.dpy.Layer layer)
  {
    return layers.removeElement(layer);
  }

  /** Checks to see whether the input layer exists within this overview map. */
  public boolean layerExists(com.esri.mo2.map.dpy.Layer layer)
  {
    return layers.contains(layer);
  }

  /**
   * Returns the offscreen image if one is present, null otherwise.
   */
  Image getBaseImage()
  {
    return offscreenImage;
  }

  /**
   * Computes the view extents to the main map extent using the zoom factor.
   */
  private Envelope computeViewExtent()
  {
    // heightWidthFactor adjusts for different aspect ratios. For example, a 400x200 map and a
    // 300x120 overview give (400/200)*(120/300) = 0.8. A map extent at x=100, y=50, 40x20 with
    // zoom 4 then gives xmin 100-40*3/2 = 40, width 160, height 0.8*4*20 = 64 and ymin
    // 50-20*(0.8*4-1)/2 = 28, so the map extent is in the middle both ways. The origin and size
    // are clamped to the full extent.
    Envelope mapEnvelope = map.getExtent();
    Envelope fullEnvelope = map.getFullExtent();
    double heightWidthFactor = ((double)map.getWidth() / (double)map.getHeight()) * ((double)getHeight() / (double)getWidth());

    double xmin = Math.max(fullEnvelope.x, mapEnvelope.x - mapEnvelope.width * (zoomFactor - 1) / 2);
    double ymin = Math.max(fullEnvelope.y, mapEnvelope.y - mapEnvelope.height * (heightWidthFactor * zoomFactor - 1) / 2);
    double width = Math.min(fullEnvelope.width, mapEnvelope.width * zoomFactor);
    double height = Math.min(fullEnvelope.height, heightWidthFactor * zoomFactor * mapEnvelope.height);

    Envelope envelope = new Envelope(xmin, ymin, width, height);

    // The cached extent wins until the frame comes within a pixel of an edge; only then does the
    // new envelope replace it.
    if (cachedEnvelope != null)
      if (isFrameOutOfBounds() == false)
        return cachedEnvelope;

    cachedEnvelope = envelope;

    return envelope;
  }

  /**
   * Returns true if no frame bounds are known yet or the frame is within one pixel of the edge of the overview map,
   * false otherwise.
   */
  private boolean isFrameOutOfBounds()
  {
    // Unknown bounds count as out of bounds, which forces a fresh extent. For example, at 300 px
    // wide a frame with x 250 and width 50 leaves 0 px on the right, which is below the threshold.
    boolean retVal = false;
    if (lastFrameBounds == null)
      return !retVal;

    int threshold = 1;
    if (lastFrameBounds.x < threshold
        || lastFrameBounds.y < threshold ||
        getWidth() - lastFrameBounds.width - lastFrameBounds.x < threshold ||
        getHeight() - lastFrameBounds.height - lastFrameBounds.y < threshold)
      retVal = true;

    return retVal;
  }

  /**
   * Sets a new extent for the main map using the input envelope object.
   */
  void applyExtent(Envelope envelope)
  {
    // The envelope is in overview pixels, so the inverse transform maps it to map coordinates. The
    // frame is in whole pixels, so the map's extent keeps its size and moves as far as the frame
    // moved from where the extent placed it (lastFrameBounds). The overview itself is redrawn
    // later, when the main map reports that its display has finished. The move is taken first, so
    // a frame not moved (a click) gives the very same extent, which the map does not apply again.
    if (lastFrameBounds == null)
      return;

    Transform transform = mainDisplayArea.getInverseTransform();
    Envelope moved = transform.transform(envelope), placed = transform.transform(new Envelope(lastFrameBounds));
    Envelope extent = map.getExtent();
    extent.setRect(extent.x + (moved.x - placed.x), extent.y + (moved.y - placed.y), extent.width, extent.height);
    map.setExtent(extent);
    repaint();
  }

  private void initListeners()
  {
    if (map != null)
    {
      displayListener = new DisplayAdapter()
      {
        // Display start and finish events may overlap. Only the last finish triggers a redraw.
        int activeCount = 0;

        public synchronized void start(DisplayEvent e)
        {
          activeCount++;
        }

        public synchronized void finish(DisplayEvent e)
        {
          activeCount--;

          if (activeCount == 0)
            OverviewMap.this.redraw();
        }
      };
      map.addDisplayListener(displayListener);

      layerListener = new LayerAdapter()
      {
        public void add(LayerEvent e)
        {
          if (pendingLayers.containsKey(e.getLayer().getName()))
          {
            // The layer is attached by name, then its name is dropped from the pending list.
            OverviewMap.this.addLayer(e.getLayer());
            pendingLayers.remove(e.getLayer().getName());
          }
        }

        public void remove(LayerEvent e)
        {
          // A redraw happens only if the overview actually showed the removed layer.
          if (OverviewMap.this.removeLayer(e.getLayer()))
            OverviewMap.this.redraw();
        }

        public void move(LayerEvent e)
        {
          if (OverviewMap.this.layerExists(e.getLayer()))
            OverviewMap.this.redraw();
        }
      };
      map.addLayerListener(layerListener);
    }

    mainDisplayArea = new MainArea();
    frame = new ViewFrame(this);

    addMouseListener(frame);
    addMouseMotionListener(frame);

    // This is the default preview size until draw(Graphics2D, Rectangle) supplies one.
    previewSize = new Rectangle(100, 100);
    previewArea = new PreviewArea();
  }

  private synchronized void renderToBuffer(Map mapBean)
  {
    if (offscreenImage != null)
    {
      Graphics objGraphics = offscreenImage.getGraphics();
      objGraphics.setColor(getBackground());
      objGraphics.fillRect(0, 0, getWidth(), getHeight());

      Layerset layerset = mapBean.getLayerset();
      // The map's layerset order is followed so the overview stacks layers like the main map. A
      // layer that throws is logged and skipped so the others still draw.
      for (int i = 0; i < layerset.size(); i++)
      {
        com.esri.mo2.map.dpy.Layer lyr = layerset.layerAt(i);
        try
        {
          if (layers.contains(lyr) == true && lyr.isOutOfScaleRange(lyr.getMapScale()) == false)
            lyr.drawWithinScale(mainDisplayArea, 0);
        }
        catch (Exception exception)
        {
          MessageCentre.get().log(this, exception);
        }
      }
    }
  }

  //--------------------------------------------//
  // Beans-related methods
  //--------------------------------------------//

  /** Provides this overview map with a reference to its Map object. */
  public void setMap(com.esri.mo2.map.core.Map map)
  {
    // Only the Map bean of this package is accepted; any other implementation is silently ignored.
    if (map instanceof Map)
    {
      this.map = (Map)map;
      initListeners();
    }
  }

  /** Gets the map bean associated with this overview map. */
  public com.esri.mo2.map.core.Map getMap()
  {
    return map;
  }

  /** Gets the Zoom Factor. */
  public double getZoomFactor()
  {
    return zoomFactor;
  }

  /** Gets a layer from this overview map using a hard index. */
  public com.esri.mo2.map.dpy.Layer getLayer(int index)
  {
    return (com.esri.mo2.map.dpy.Layer)layers.elementAt(index);
  }

  /** Gets a layer from this overview map using a lookup string. If a layer is not found for layerName then null is returned. */
  public com.esri.mo2.map.dpy.Layer getLayer(String layerName)
  {
    // Requires a map to be set.
    com.esri.mo2.map.dpy.Layer lyr = map.getLayer(layerName);

    com.esri.mo2.map.dpy.Layer rvLyr = null;

    if (lyr != null && layerExists(lyr)  == true)
      rvLyr = lyr;

    return rvLyr;
  }

  /** Gets a count of the number of layers present in this copy of the overview map. */
  public int getLayerCount()
  {
    return layers.size();
  }

  /**
   * Creates a copy of this overview map. Not all associated layers will be copied from the original. Only layers that are
   * correctly placed in the layers list will be copied over since some layers may not exist in the originating overview
   * map.
   */
  public com.esri.mo2.map.core.OverviewMap copy()
  {
    OverviewMap rvOMap = new OverviewMap();

    // The map is set before layers are added so they attach at once instead of going pending.
    rvOMap.setMap(this.getMap());
    // If this fill color has alpha 255 the copy receives alpha 80.
    rvOMap.setRectangleFillColor(this.getRectangleFillColor());
    rvOMap.setRectangleOutlineColor(this.getRectangleOutlineColor());

    for (int i = 0; i < getLayerCount(); i++)
      rvOMap.addLayer((com.esri.mo2.map.dpy.Layer)getLayer(i).clone());

    // The zoom factor is applied last. It is capped against the new component's size (default 300
    // wide, cap 30).
    rvOMap.setZoomFactor(this.getZoomFactor());

    return rvOMap;
  }

  /** Gets the Interior Color. */
  public Color getRectangleFillColor()
  {
    return this.rectangleFillColor;
  }

  /** Gets the Border Color. */
  public Color getRectangleOutlineColor()
  {
    return this.rectangleOutlineColor;
  }

  /** Use this method to draw the current overview map into a Graphics2D context. */
  public void draw(Graphics2D gr2d)
  {
    paintComponent(gr2d);
  }

  /**
   * Use this method to draw an image of the current overview map, outlined with the extent of the main map, into a
   * Graphics2D context whose position, width and height are defined by the input Rectangle parameter.
   */
  public void draw(Graphics2D gr2d, Rectangle b)
  {
    if (layers.size() == 0)
    {
      gr2d.setColor(getBackground());
      gr2d.fillRect(b.x, b.y, b.width, b.height);
      return;
    }
    // previewSize must be set before rendering because PreviewArea derives its extent and
    // transform from it.
    previewSize = b.getBounds();
    previewImage = createImage(b.width, b.height);

    // Layers are rendered into an image at the origin, then placed at b.x, b.y. The extent
    // rectangle is computed in preview pixels and offset the same way.
    renderLayers(map, (Graphics2D)previewImage.getGraphics(), b);
    gr2d.drawImage(previewImage, b.x, b.y, b.width, b.height, null);
    // draw the immediate map extent
    Rectangle rect = previewArea.getTransform().transform(map.getExtent()).toRectangle();
    // now offset the rectangle
    rect.x = b.x + rect.x;
    rect.y = b.y + rect.y;

    gr2d.setStroke(new BasicStroke(2));
    gr2d.setColor(rectangleOutlineColor);
    gr2d.draw(rect);
  }

  private synchronized void renderLayers(Map mapBean, Graphics2D g, Rectangle b)
  {
    // The preview background is always white, unlike the offscreen buffer, which uses
    // getBackground.
    g.setColor(Color.white);
    g.fillRect(0, 0, b.width, b.height);
    Layerset layerset = mapBean.getLayerset();
    for (int i = 0; i < layerset.size(); i++)
    {
      com.esri.mo2.map.dpy.Layer lyr = layerset.layerAt(i);
      try
      {
        if (layers.contains(lyr) == true && lyr.isOutOfScaleRange(lyr.getMapScale()) == false)
          lyr.drawWithinScale(previewArea, 0);
      }
      catch (Exception exception)
      {
        MessageCentre.get().log(this, exception);
      }
    }
  }

  /**
   * This uses the same formula as computeViewExtent, but with the aspect ratio of b and without
   * the cache.
   */
  private Envelope computeEnvelope(Rectangle b)
  {
    Envelope mapEnvelope = map.getExtent();
    Envelope fullEnvelope = map.getFullExtent();
    double heightWidthFactor = ((double)map.getWidth() / (double)map.getHeight()) * (b.getHeight() / b.getWidth());
    double xmin = Math.max(fullEnvelope.x, mapEnvelope.x - mapEnvelope.width * (zoomFactor - 1) / 2);
    double ymin = Math.max(fullEnvelope.y, mapEnvelope.y - mapEnvelope.height * (heightWidthFactor * zoomFactor - 1) / 2);
    double width = Math.min(fullEnvelope.width, mapEnvelope.width * zoomFactor);
    double height = Math.min(fullEnvelope.height, heightWidthFactor * zoomFactor * mapEnvelope.height);
    return new Envelope(xmin, ymin, width, height);
  }

  private class PreviewArea implements DisplayArea
  {
    public PreviewArea()
    {
    }

    public Envelope getArea()
    {
      return getExtent();
    }

    public CoordinateSystem getCoordinateSystem()
    {
      return OverviewMap.this.getCoordinateSystem();
    }

    public Envelope getExtent()
    {
      return computeEnvelope(previewSize);
    }

    public Color getBackground()
    {
      return OverviewMap.this.getBackground();
    }

    public Dimension getSize()
    {
      return new Dimension(previewSize.width, previewSize.height);
    }

    public Graphics2D getGraphics()
    {
      // previewImage exists only after draw(Graphics2D, Rectangle) has run.
      if (previewImage == null)
        throw new NullPointerException("baseImage is null");
      Graphics2D graphics = (Graphics2D)previewImage.getGraphics();
      graphics.setClip(0, 0, previewSize.width, previewSize.height);
      graphics.setTransform(getTransform().toAffine());
      return graphics;
    }

    public Transform getTransform()
    {
      return BaseDisplayTransform.create(getExtent(), new Dimension(previewSize.width, previewSize.height));
    }

    public Transform getInverseTransform()
    {
      Transform transform = null;

      try
      {
        // If the transform cannot be inverted, this returns null.
        transform = getTransform().inverse();
      }
      catch (Exception exception)
      {}

      return transform;
    }

    public void clear()
    {
      Graphics2D g = getGraphics();
      g.clearRect(0, 0, previewSize.width, previewSize.height);
    }

    public void dispose()
    {}
  }


  private class MainArea implements DisplayArea
  {
    /** Returns the envelope of the display area in its coordinate system. */
    public Envelope getArea()
    {
      return getExtent();
    }

    /** Provides the coordinate system of the display area, which is the one of the associated map. */
    public CoordinateSystem getCoordinateSystem()
    {
      return OverviewMap.this.getCoordinateSystem();
    }

    /** Gets the extent of the display area, which is also the same as getArea(). */
    public Envelope getExtent()
    {
      return computeViewExtent();
    }

    /** Gets the background color of the display area. */
    public Color getBackground()
    {
      return OverviewMap.this.getBackground();
    }

    /** Gets the size of the displayed image. */
    public Dimension getSize()
    {
      return new Dimension(OverviewMap.this.getWidth(), OverviewMap.this.getHeight());
    }

    /** Gets the graphics associated with the display area. */
    public Graphics2D getGraphics()
    {
      // This throws until resizeImage has created the offscreen buffer.
      if (getBaseImage() == null)
        throw new NullPointerException("baseImage is null");

      Graphics2D graphics = (Graphics2D)getBaseImage().getGraphics();
      Rectangle r = getBounds();
      graphics.setClip(0, 0, (int)r.getWidth(), (int)r.getHeight());
      graphics.setTransform(getTransform().toAffine());

      return graphics;
    }

    /** Retrieves the transform used for mapping coordinates onto the screen. */
    public Transform getTransform()
    {
      return BaseDisplayTransform.create(getExtent(), getSize());
    }

    /** Returns the inverse of the display transform, or null if it cannot be inverted. */
    public Transform getInverseTransform()
    {
      Transform transform = null;

      try
      {
        // If the transform cannot be inverted, this returns null.
        transform = getTransform().inverse();
      }
      catch (Exception exception)
      {}

      return transform;
    }

    /** Erases the drawings and graphics associated with the display area. */
    public void clear()
    {
      getGraphics().clearRect(0, 0, OverviewMap.this.getWidth(), OverviewMap.this.getHeight());
    }

    /** Nothing to release. */
    public void dispose()
    {

    }
  }



  private final class DatasetRedrawAdapter extends DataAdapter
  {
    /** Redraws the overview map when a group of edits has been made to a dataset. */
    public void grouped(DataEvent e)
    {
      redraw();
    }
  }


  /**
   * A rectangle in overview pixels that marks the main map extent and can be dragged to move it.
   */
  private static class ViewFrame extends Rectangle implements MouseMotionListener, MouseListener
  {
    private Point lastMousePoint;
    private BufferedImage frameImage;
    private Point imageOffset;
    private final OverviewMap owner;

    private ViewFrame(OverviewMap owner)
    {
      super();
      this.owner = owner;
      frameImage = null;
    }

    public void draw(Graphics2D g)
    {
      if (frameImage == null)
        constructFrameImage();

      if (frameImage != null)
        g.drawImage(frameImage, (int)getX() + imageOffset.x, (int)getY() + imageOffset.y, owner);
    }

    public void setBounds(Rectangle bounds)
    {
      super.setBounds(bounds);

      constructFrameImage();
    }

    public void mouseDragged(MouseEvent e)
    {
      // Moves by the delta since the last event; mousePressed must have set lastMousePoint. A
      // press anywhere in the overview drags the frame.
      translate(e.getX() - lastMousePoint.x, e.getY() - lastMousePoint.y);
      lastMousePoint = e.getPoint();

      owner.repaint();
    }

    public void mouseMoved(MouseEvent e)
    {}

    public void mouseClicked(MouseEvent e)
    {}

    public void mouseEntered(MouseEvent e)
    {}

    public void mouseExited(MouseEvent e)
    {}

    public void mousePressed(MouseEvent e)
    {
      lastMousePoint = e.getPoint();
    }

    public void mouseReleased(MouseEvent e)
    {
      // The main map extent is applied on every release, even without a drag.
      owner.applyExtent(new Envelope(this));
    }

    public void constructFrameImage()
    {
      // An empty frame keeps any previous image; draw then skips drawing when none exists.
      if ((int)getWidth() == 0 || (int)getHeight() == 0)
        return;

      if (frameImage != null)
        frameImage.flush();

      // Only the part within the overview is imaged: a map zoomed out far beyond the overview's
      // extent gives a frame many times its size.
      Rectangle shown = intersection(new Rectangle(0, 0, owner.getWidth(), owner.getHeight()));
      if (shown.isEmpty())
        shown.setBounds((int)getX(), (int)getY(), 1, 1);
      imageOffset = new Point(shown.x - (int)getX(), shown.y - (int)getY());

      // ARGB lets the fill alpha show the map beneath.
      frameImage = new BufferedImage(shown.width, shown.height, BufferedImage.TYPE_INT_ARGB);

      // Update Graphics
      Graphics2D g2d = frameImage.createGraphics();
      g2d.translate(-imageOffset.x, -imageOffset.y);
      g2d.setStroke(new BasicStroke(4));
      g2d.setColor(owner.rectangleFillColor);
      Rectangle r = new Rectangle(0, 0, (int)getWidth(), (int)getHeight());
      g2d.fill(r);
      g2d.setColor(owner.rectangleOutlineColor);
      // The stroke is centered on the rectangle's edges, so the half outside the image is clipped.
      g2d.draw(r);
    }
  }
}
