package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.util.Capability;
import com.esri.mo2.util.MessageCentre;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An overview map provides another view on your map.
 * <p>
 * The overview map controls the behavior of this object by determining what layers it will visualy
 * contain, what color to use for the rectangle which represents the current map extent within it
 * and how closely zoomed-in it will be relative to the map that is controlling it.
 */
public class OverviewMap implements com.esri.mo2.map.core.OverviewMap {

  private boolean debug = false;

  /**
   * Default 4.0. setZoomFactor ignores values below 2.0.
   */
  private double zoomFactor = 4.0;

  /**
   * Names asked for before the map had such a layer; both key and value are the name.
   */
  private Hashtable pendingLayers = new Hashtable(11);

  private Vector layers = new Vector(11);

  private Map map;
  private Image bufferImage = null;
  private DisplayArea displayArea;
  private ViewFrame frame;

  /**
   * Red at alpha 80 of 255, so the map shows through the extent rectangle.
   */
  private Color rectangleFillColor = new Color(255, 0, 0, 80);
  private Color rectangleOutlineColor = Color.red;
  private DatasetChangeListener datasetListener;
  private LayerListener layerListener;
  private Dimension size = new Dimension();
  private Color background = Color.white;

  /**
   * Constructs an overview map with default settings.
   */
  public OverviewMap() {
    // Default size 300 by 120. draw(Graphics2D, Rectangle) later resizes it to the drawn bounds.
    setSize(new Dimension(300, 120));
    setBackground(Color.white);
  }

  /**
   * Gets the {@link CoordinateSystem} of the overview map.
   * 
   * @return {@link CoordinateSystem} the current overview map's {@link CoordinateSystem}
   */
  public CoordinateSystem getCoordinateSystem() {
    CoordinateSystem cs = null;
    if (map != null) {
      cs = map.getCoordinateSystem();
    }
    return cs;
  }

  /**
   * Indicates whether the overview map can be traversed via input focus.
   * <p>
   * Overview maps are always traversable; therefore, this is always <code>true</code>.
   * 
   * @return <code>boolean</code> true
   */
  public boolean isFocusTraversable(){
    return true;
  }

  /**
   * Sets the fill color and opacity of the rectangle which represents the current map extent
   * displayed in the overview.
   * 
   * @param color {@link Color} to fill the rectangle
   */
  public void setRectangleFillColor(Color color) {

    // A fully opaque color is given alpha 80 so the map stays visible; any other alpha is kept. A
    // null color fails here, before the range check.
    if (color.getAlpha() == 255)
      setRectangleFillColor(color, 80);// translucent
    else
      setRectangleFillColor(color, color.getAlpha());
  }

  /**
   * Sets the fill color and opacity of the rectangle which represents the current map extent
   * displayed in the overview.
   * 
   * @param color {@link Color} to fill the rectangle
   * @param alpha <code>int</code> opacity to assign to the color; values are 0 to 255
   */
  public void setRectangleFillColor(Color color, int alpha) {
    // Alpha must be 0 to 255 and the color non-null; otherwise IllegalArgumentException.
    if (color != null && alpha >= 0 && alpha <= 255) {
      int r = color.getRed();
      int g = color.getGreen();
      int b = color.getBlue();
      rectangleFillColor = new Color(r, g, b, alpha);

      if (frame != null) {
        // The cached frame image holds the old colors, so it is rebuilt.
        frame.constructFrameImage();
      }
    }
    else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Sets the {@link Color} of the overview rectangle's outline.
   * 
   * @param color {@link Color} to color rectangle's outline
   */
  public void setRectangleOutlineColor(Color color) {
    rectangleOutlineColor = color;
    if (frame != null) {
      frame.constructFrameImage();
    }
  }

  /**
   * Sets the zoom factor for the overview map to use in relation to the {@link Map} that is
   * controlling it.
   * <p>
   * Values below 2.0 are ignored.
   * <p>
   * By default, this is 4.0.
   * 
   * @param zoomFactor the floating point amount by which the overview extent exceeds the map extent
   */
  public void setZoomFactor(double zoomFactor) {
    // Values below 2.0 are dropped silently; 2.0 itself is accepted.
    if (zoomFactor < 2.0) {
      return;
    }

    this.zoomFactor = zoomFactor;
  }

  private final void refreshImage() {
    boolean needNewImage = true;

    int w = getImageWidth();
    int h = getImageHeight();

    if (bufferImage != null) {
      // The buffer is reused only at identical size; otherwise the old one is flushed and a new
      // one made.
      if (w == bufferImage.getWidth(null) && h == bufferImage.getHeight(null)) {
        needNewImage = false;
      }
      else {
        bufferImage.flush();
      }
    }

    if (needNewImage) {
      bufferImage = createImage(w, h);
    }
    if (bufferImage != null) {

      redraw();
    }
  }

  private Image createImage(int w, int h) {
    // TYPE_INT_BGR has no alpha; paintLayers fills the background before drawing.
    return new BufferedImage(w, h, BufferedImage.TYPE_INT_BGR);
  }

  private void fetchLayers() {
    for (int i = 0; i < layers.size(); i++) {
      DatasetLayer oLayer = (DatasetLayer) layers.elementAt(i);
      // Layers fetch for the enlarged overview extent and its scale, not the main map's.
      oLayer.fetch(computeExtent(), displayArea.getInverseTransform().getScale(), getImageWidth(),
          getImageHeight());
    }
  }

  public void redraw() {
    if (map == null) {
      return;
    }

    Envelope mapExtent = map.getExtent();
    if (mapExtent == null) {
      return;
    }

    // frame is non-null only once setMap has run init.
    if (frame != null) {
      fetchLayers();

      paintLayers(map);

      Transform tx = displayArea.getTransform();
      // transform the main map's extent into overview image coordinates
      Rectangle frameRect = tx.transform(map.getExtent()).toRectangle();

      if (debug) {
        System.out.println("OverviewMap.redraw() current map extent=>" + map.getExtent());
      }

      if (debug) {
        System.out.println("OverviewMap.redraw() view frame=>" + frameRect);
      }

      // setBounds also rebuilds the frame image at the new size.
      frame.setBounds(frameRect);
    }
  }

  private final DatasetChangeListener getDatasetListener() {
    if (datasetListener == null) {
      datasetListener = new DatasetChangeListener();
    }
    return datasetListener;
  }

  /**
   * Adds a {@link Layer} to the overview map display by the name of the layer.
   * <p>
   * The layer name must match the name of a layer in the main application map.
   * 
   * @param layerName the <code>String</code> name of the layer.
   */
  public void addLayer(String layerName) {
    Layer layer = null;
    if (map != null) {
      layer = map.getLayer(layerName);
    }
    if (layer != null) {
      registerLayer(layer);
    }
    else {
      // The name waits here until the main map's layerset reports a layer added with that name.
      pendingLayers.put(layerName, layerName);
    }
  }

  /**
   * Adds a {@link Layer} to the overview map display.
   * <p>
   * The layer is looked up by its name in the map's layer set.
   * 
   * @param layer the {@link Layer} to add to the overview.
   */
  public void addLayer(Layer layer) {
    addLayer(layer.getName());
  }

  private void registerLayer(Layer layer) {
    // Duplicates are ignored, so a dataset gets this listener once per registered layer.
    if (!layerExists(layer)) {
      layers.addElement(layer);
      if (layer instanceof DatasetLayer) {
        ((DatasetLayer) layer).getDataset().addDataListener(getDatasetListener());
      }
    }
  }

  /**
   * Removes a {@link Layer} from the overview map.
   * <p>
   * The removed layer is specified by the {@link Layer} object.
   * 
   * @param layer the {@link Layer} to remove from the overview.
   * @return <code>boolean</code> true if removal was successful
   */
  public boolean removeLayer(Layer layer) {
    return layers.removeElement(layer);
  }

  /**
   * Tests whether a {@link Layer} exists in the overview map.
   * 
   * @param layer the {@link Layer} to look for
   * @return <code>boolean</code> true if the layer is contained within the map
   */
  public boolean layerExists(Layer layer) {
    return layers.contains(layer);
  }

  Image getImage() {
    return bufferImage;
  }

  private Envelope computeExtent() {
    Envelope extent = map.getExtent();
    Envelope fullExtent = map.getFullExtent();
    // Example: extent x=0, y=0, w=100, h=50, zoom 4, image 300 by 120, so the ratio is 0.4. That
    // gives x=-150, y=-15, w=400, h=80 before clamping each value to the full extent, so the map
    // extent is in the middle both ways. A zero image width makes the ratio infinite or NaN.
    double ratio = (double) getImageHeight() / (double) getImageWidth();
    double newX = Math.max(fullExtent.x, extent.x - extent.width * (zoomFactor - 1) / 2);
    double newY = Math.max(fullExtent.y, extent.y - extent.height * (ratio * zoomFactor - 1) / 2);
    double newW = Math.min(fullExtent.width, zoomFactor * extent.width);
    double newH = Math.min(fullExtent.height, ratio * zoomFactor * extent.height);

    return new Envelope(newX, newY, newW, newH);
  }

  void setExtent(Envelope extent) {
    // extent is in overview image coordinates; the inverse transform turns it into map
    // coordinates.
    map.setExtent(displayArea.getInverseTransform().transform(extent));
  }

  private void init() {
    // displayArea and frame must exist before the listener can trigger redraw.
    displayArea = new OverviewDisplayArea();

    frame = new ViewFrame(this);

    layerListener = new LayerAdapter() {
      public void add(LayerEvent evt) {
        if (pendingLayers.containsKey(evt.getLayer().getName())) {
          addLayer(evt.getLayer());
          // addLayer now finds the layer in the map, so it is registered rather than parked again.
          pendingLayers.remove(evt.getLayer().getName());
        }
      }

      public void remove(LayerEvent evt) {
        // Redraws only when the removed layer was in this overview.
        if (removeLayer(evt.getLayer())) {
          redraw();
        }
      }

      public void move(LayerEvent evt) {
        if (layerExists(evt.getLayer())) {
          redraw();
        }
      }
    };

    map.getLayerset().addLayerListener(layerListener);
  }

  /**
   * Painting follows the main map's layer order, drawing only this overview's layers that are
   * within scale range. A failing layer is logged and the rest still draw.
   */
  private synchronized void paintLayers(Map map) {
    if (bufferImage != null) {

      Graphics g = bufferImage.getGraphics();

      g.setColor(getBackground2());
      g.fillRect(0, 0, getImageWidth(), getImageHeight());
      g.dispose();

      Layerset set = map.getLayerset();

      for (int i = 0; i < set.size(); i++) {
        Layer layer = set.layerAt(i);

        try {
          if (layers.contains(layer)) {

            if (false == layer.isOutOfScaleRange(layer.getMapScale())) {
              // As the server map does, an image server layer loads its image while it is drawn.
              Capability cache = BaseServerDisplayManager.imageCache(layer);
              if (cache != null) cache.setEnabled(false);
              try {
                layer.drawWithinScale(displayArea, 0);
              } finally {
                if (cache != null) cache.setEnabled(true);
              }

            }
          }
        } catch (Exception ex) {
          MessageCentre.get().log(this, ex);
        }
      }
    }
  }

  private void setSize(Dimension aSize) {

    if (aSize != null) {
      size.width = aSize.width;
      size.height = aSize.height;
    }

  }

  private int getImageWidth() {
    if (size != null)
      return size.width;
    else
      return 0;
  }

  private int getImageHeight() {
    if (size != null)
      return size.height;
    else
      return 0;
  }

  private void setBackground(Color c) {
    if (c != null)
      background = c;
  }

  private Color getBackground2() {
    return background;
  }

  /**
   * {@inheritDoc}
   */
  public void setMap(com.esri.mo2.map.core.Map map) {
    // Only this package's Map is accepted; any other map leaves the overview unchanged.
    if (map instanceof Map) {
      if (this.map != null) {
        this.map.getLayerset().removeLayerListener(layerListener);
        if (this.map != map) {
          while (layers.size() > 0) {
            removeLayer(getLayer(0));
          }
        }
      }
      this.map = (Map) map;
      init();
    }
  }

  /**
   * {@inheritDoc}
   */
  public com.esri.mo2.map.core.Map getMap() {
    return map;
  }

  /**
   * Gets the zoom factor currently set for the overview map.
   * <p>
   * By default, this is 4.0.
   * 
   * @return <code>double</code> the floating point amount by which the overview extent exceeds the
   *         map extent.
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  /**
   * Gets the layer by its numeric position in the overiew map.
   * 
   * @param index <code>int</code> the numeric position of the layer
   * @return {@link Layer} the layer in the position desired
   */
  public Layer getLayer(int index) {
    return (Layer) layers.elementAt(index);
  }

  /**
   * Gets the layer defined by the name of the layer.
   * 
   * @param layerName <code>String</code> the name of the layer to search
   * @return {@link Layer} the layer found
   */
  public Layer getLayer(String layerName) {
    Layer rLayer = null;
    if (map != null) {
      Layer aLayer = map.getLayer(layerName);
      if (aLayer != null) {
        if (layerExists(aLayer))
          rLayer = aLayer;
      }
    }
    return rLayer;
  }

  /**
   * Gets the number of layers that are in the overview map.
   * 
   * @return the number of layers contained within the overiew map
   */
  public int getLayerCount() {
    return layers.size();
  }

  /**
   * Creates and returns a copy of the overview map.
   */
  public com.esri.mo2.map.core.OverviewMap copy() {
    OverviewMap newMap = new OverviewMap();
    newMap.setMap(getMap());
    // The fill color normally has alpha below 255, so it keeps its opacity. An opaque one would
    // become alpha 80.
    newMap.setRectangleFillColor(getRectangleFillColor());
    newMap.setRectangleOutlineColor(getRectangleOutlineColor());

    for (int i = 0; i < getLayerCount(); i++) {
      // addLayer(Layer) looks layers up by name, so the copy ends up holding the main map's layers
      // of those names, not the clones.
      newMap.addLayer((Layer) getLayer(i).clone());
    }
    newMap.setZoomFactor(getZoomFactor());

    return newMap;
  }

  /**
   * Gets the {@link Color} of the rectangle contained in the overview map.
   * 
   * @return {@link Color} the color and alpha setting assigned to the rectangle's fill color
   */
  public Color getRectangleFillColor() {
    return rectangleFillColor;
  }

  /**
   * Gets the {@link Color} of the overview rectangle's outline.
   * 
   * @return {@link Color} the outline color of the rectangle
   */
  public Color getRectangleOutlineColor() {
    return rectangleOutlineColor;
  }

  /**
   * Draws the overview map into the given {@link Graphics} object.
   * 
   * @param graphics the object to draw the overview map into
   */
  public void draw(Graphics2D graphics) {
    draw(graphics, new Rectangle(0, 0, size.width, size.height));
  }

  /**
   * Draws the overview map in a predefined rectangle of the given {@link Graphics} object.
   * 
   * @param graphics the object to draw the overview map into
   * @param bounds the {@link Rectangle} area to draw the overview map into
   */
  public synchronized void draw(Graphics2D graphics, Rectangle bounds) {
    // Synchronized as paintLayers is: a redraw for arriving data is never handed on half done.
    // With no layers, only the background is painted and no extent rectangle is drawn.
    if (layers.size() == 0) {
      graphics.setColor(getBackground2());
      graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      return;
    }

    if (debug) {
      System.out.println("OverviewMap: draw() w=" + bounds.width + " h=" + bounds.height + " "
          + getBackground2());
    }

    // The image size follows the bounds, so each new size reallocates the buffer.
    setSize(new Dimension(bounds.width, bounds.height));
    refreshImage();
    graphics.drawImage(bufferImage, bounds.x, bounds.y, bounds.width, bounds.height, null);

    if (debug) {
      System.out.println("OverviewMap: image w=" + bufferImage.getWidth(null) + " h="
          + bufferImage.getHeight(null));
    }
    Transform tx = displayArea.getTransform();
    // transform the main map's extent into overview image coordinates
    Envelope extent = tx.transform(map.getExtent());
    Rectangle rect = extent.toRectangle();

    if (debug) {
      System.out.println("#### OverviewMap.draw() current map extent=>" + map.getExtent());
    }

    if (debug) {
      System.out.println("#### OverviewMap.draw() view frame=>" + rect);
    }

    // The transform gives image-relative coordinates, so the rectangle is shifted by the bounds
    // origin. rect is modified in place.
    Rectangle frameBounds = rect;
    frameBounds.x += bounds.x;
    frameBounds.y += bounds.y;

    // The stroke and color stay set on the caller's graphics afterwards.
    graphics.setStroke(new BasicStroke(2));
    graphics.setColor(rectangleFillColor);
    graphics.fill(frameBounds);

    graphics.setColor(rectangleOutlineColor);
    graphics.draw(frameBounds);

    if (debug) {
      System.out.println("OverviewMap: new bounds=" + frameBounds);
    }
  }

  private static class ViewFrame extends Rectangle {
    private BufferedImage frameImage;
    private Point imageOffset;
    private final OverviewMap owner;

    private ViewFrame(OverviewMap owner) {
      this.owner = owner;
      frameImage = null;
    }

    public void draw(Graphics2D g) {
      if (frameImage == null) {
        constructFrameImage();
      }
      // Draw the frame
      if (frameImage != null) {
        g.drawImage(frameImage, (int) getX() + imageOffset.x, (int) getY() + imageOffset.y, null);

      }
    }

    public void setBounds(Rectangle r) {
      super.setBounds(r);
      constructFrameImage();
    }

    public void constructFrameImage() {
      // A zero-width or zero-height frame keeps the previous image.
      if ((int) getWidth() != 0 && (int) getHeight() != 0) {

        if (frameImage != null) {
          frameImage.flush();
        }

        // Only the part within the overview is imaged: a map zoomed out far beyond the overview's
        // extent gives a frame many times its size.
        Rectangle shown = intersection(new Rectangle(0, 0, owner.getImageWidth(), owner.getImageHeight()));
        if (shown.isEmpty())
          shown.setBounds((int) getX(), (int) getY(), 1, 1);
        imageOffset = new Point(shown.x - (int) getX(), shown.y - (int) getY());

        // ARGB keeps the fill color's alpha, unlike the overview buffer.
        frameImage = new BufferedImage(shown.width, shown.height,
            BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g2 = frameImage.createGraphics();
        g2.translate(-imageOffset.x, -imageOffset.y);
        // The 4-pixel stroke straddles the edge, so only its inner half lands inside the image.
        g2.setStroke(new BasicStroke(4));

        g2.setColor(owner.rectangleFillColor);

        Rectangle aRect = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
        g2.fill(aRect);

        g2.setColor(owner.rectangleOutlineColor);
        g2.draw(aRect);
        g2.dispose();
      }
    }

  }

  private final class DatasetChangeListener extends DataAdapter {
    public void grouped(DataEvent e) {
      // Grouped data changes in any registered dataset repaint the whole overview.
      redraw();
    }
  }

  private class OverviewDisplayArea implements DisplayArea {
    public Envelope getArea() {
      return getExtent();
    }

    public CoordinateSystem getCoordinateSystem() {
      return OverviewMap.this.getCoordinateSystem();
    }

    public Envelope getExtent() {
      return OverviewMap.this.computeExtent();
    }

    public Color getBackground() {
      return OverviewMap.this.getBackground2();
    }

    public Dimension getSize() {
      return new Dimension(OverviewMap.this.getImageWidth(), OverviewMap.this.getImageHeight());
    }

    public Graphics2D getGraphics() {
      if (OverviewMap.this.getImage() != null) {
        Graphics2D g2 = (Graphics2D) OverviewMap.this.getImage().getGraphics();
        Dimension d = getSize();
        // Clipped to the image, and transformed so layers draw in map coordinates.
        g2.setClip(0, 0, d.width, d.height);
        Transform tx = getTransform();
        g2.setTransform(tx.toAffine());
        return g2;
      }
      else {
        // No buffer exists until the first refreshImage allocates one.
        throw new NullPointerException("baseImage is null");
      }
    }

    public Transform getTransform() {
      // Rebuilt on every call from the current extent and size, so it follows map changes.
      return BaseDisplayTransform.create(getExtent(), getSize());
    }

    public Transform getInverseTransform() {
      Transform itx = null;
      try {
        // Returns null when the transform cannot be inverted.
        itx = getTransform().inverse();
      } catch (Exception e) {
      }

      return itx;
    }

    public void clear() {
      getGraphics().clearRect(0, 0, OverviewMap.this.getImageWidth(), OverviewMap.this.getImageHeight());
    }

    public void dispose() {
    }
  }
}
