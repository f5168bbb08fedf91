package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.util.MessageCentre;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * An implementation of the Display interface.
 * <P>
 * BaseDisplay draws into an off-screen image buffer and keeps track
 * of the {@link DisplayArea} objects created for it.
 * </P>
 */
public class BaseDisplay implements Display {

  private BufferedImage image;
  /**
   * Weak keys let display areas that nobody references be collected, which removes their entries.
   * The values are the area envelopes.
   */
  private WeakHashMap displayAreas = new WeakHashMap();
  private static Color transparent = new Color(0, 0, 0, 0);
  private int width = 0;
  private int height = 0;
  private Color background = transparent;
  private Envelope extent;
  private Transform transform = null;
  private Transform inverseTransform = null;
  private OSBFactory imageFactory;
  private ImagePainter painter;
  private RenderingHints renderingHints;

  /**
   * Default constructor.
   */
  public BaseDisplay() {
    this.imageFactory = new OSBFactory() {

      public BufferedImage createImage(int width, int height) {
        // The default buffers are ARGB with alpha. setOSBFactory can replace this factory.
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      }
    };
    this.painter = new ImagePainter();
  }

  /**
   * Return the map image.
   * @return image the BufferedImage;
   */
  public BufferedImage getImage() {
    return this.image;
  }

  /**
   * Provide a user-friendly version of this display.
   * @return presentation data string
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[BaseDisplay: ");

    if (this.image == null) {
      buf.append(this.width);
      buf.append("x");
      buf.append(this.height);
      if (BaseLayer.flowFlag != 0) {
        buf.append(this.image.toString());
      }
    } else {
      buf.append(this.image.toString());
    }
    buf.append("]");

    return buf.toString();
  }

  /**
   * Create a drawing context for a particular area within this
   * display and register it with this display.
   * @param area area of the display, in map coordinates
   * @param system coordinate system of the resources to display in the area
   * @return DisplayArea drawing handle
   * @see java.awt.Graphics2D#setClip(java.awt.Shape)
   */
  public DisplayArea createDisplayArea(Envelope area, CoordinateSystem system) {
    DisplayAreaImpl da = new DisplayAreaImpl(area, system);
    synchronized (this.displayAreas) {
      this.displayAreas.put(da, area);
    }
    return da;
  }

  /**
   * Return a list of the current display areas of this display.
   *
   * @return java.util.Iterator of DisplayArea objects
   * @see DisplayArea
   */
  public Iterator getDisplayAreas() {
    synchronized (this.displayAreas) {
      return new ArrayList(this.displayAreas.keySet()).iterator();
    }
  }

  /**
   * Establish the factory used to manufacture off-screen images.
   * @param factory object used to create off-screen drawing buffers
   * @exception IllegalArgumentException if the supplied object is null
   */
  public void setOSBFactory(OSBFactory factory) {
    if (factory == null) {
      throw new IllegalArgumentException();
    }
    this.imageFactory = factory;
  }

  /**
   * Return the OSBFactory used to manufacture off-screen images.
   * @return osb off-screen drawing buffer factory
   */
  public OSBFactory getOSBFactory() {
    return this.imageFactory;
  }

  /**
   * Return the current rendering hints for the Graphics objects
   * created within this display.
   *
   * @return hints for drawing operations
   */
  public RenderingHints getRenderingHints() {
    return this.renderingHints;
  }

  /**
   * Set rendering hints to be used with the related Graphics objects
   * created within this display.
   *
   * @param hints ready-to-use set of rendering directions
   */
  public void setRenderingHints(RenderingHints hints) {
    this.renderingHints = hints;
  }

  /**
   * Create a drawing context for this display's off-screen image buffer,
   * applying the rendering hints if any are set.
   *
   * @return g2d drawing handle
   * @see java.awt.Graphics2D#dispose()
   */
  private final Graphics2D createGraphics() {
    Graphics2D g2d = this.image.createGraphics();
    if (this.renderingHints != null) {
      g2d.setRenderingHints(this.renderingHints);
    }

    return g2d;
  }

  /**
   * Return the current background color being used as a fill color
   * for the image buffer.
   * @return BackgroundColor assigned to the background of the image buffer; defaults to clear (0, 0, 0, 0)
   */
  public Color getBackground() {
    return this.background;
  }

  /**
   * Store the desired background color for this display.
   * This color is used as the fill color when the image buffer is cleared.
   *
   * @param color desired background color
   * @exception IllegalArgumentException if color is null
   */
  public void setBackground(Color color) {
    if (color == null) {
      throw new IllegalArgumentException();
    }

    this.background = color;
  }

  /**
   * Return a copy of the extent of this display, or null if none is set.
   * @return bounding box
   */
  public Envelope getExtent() {
    Envelope result = null;
    if (this.extent != null) {
      result = this.extent.getEnvelope();
    }
    return result;
  }

  /**
   * Draw the current display into the specified drawing context.
   * If there is no image or extent, or the size is not positive, the
   * region is filled with the background color instead.
   *
   * @exception IllegalArgumentException if the graphics is null
   */
  public void draw(Graphics g0, int x, int y, int width, int height) {

    if (g0 == null) {
      throw new IllegalArgumentException();
    }
    else if (this.image == null ||
            this.extent == null ||
            this.width <= 0 ||
            this.height <= 0) {

      // nothing to draw, so just fill and exit
      g0.setColor(this.background);
      g0.fillRect(x, y, width, height);

      if (BaseLayer.flowFlag == 0) {
        return;
      }
    }

    // paintTo receives end corners, not sizes, in its out-width and out-height arguments. For
    // example, x=10 and width=100 pass 110.
    this.paintTo(g0, x, y, x + width, y + height, this.width, this.height, false);
  }

  /**
   * Set the extent that the Display should use in order to render the
   * image buffer. Without an image buffer only the extent is stored.
   * Otherwise an aspect-corrected extent and its transforms are stored
   * and the image buffer is cleared.
   *
   * @param extent desired footprint of interest
   * @see          #setSize
   */
  public void setExtent(Envelope extent) {

    if (extent != null) {
      // A null extent is ignored. Without an image buffer the extent is stored without aspect
      // correction and the transforms are left unchanged.
      Envelope new_extent = extent.getEnvelope();

      if (this.image == null) {
        this.storeExtent(new_extent);
        // The shared flag is normally 0, which ends the method here
        if (BaseLayer.flowFlag == 0) {
          return;
        }
      }
      this.applyExtent(new_extent);
      // Every extent change wipes the whole buffer to the background color.
      this.clearImage(this.image);
    }
  }

  /**
   * Supply an extent with the correct aspect related to the
   * extent supplied to this object.
   *
   * @param extent initial rectangular area request
   * @return modifiedExtent rectangular area with dimension selection appropriate to use with the currently available display area size
   */
  public Envelope modifyAspect(Envelope extent) {
    return Global.setAspect(extent, this.getSize());
  }

  /**
   * Create a forward direction transform for use with an image of
   * this display's size and the supplied bounds.
   *
   * @param bounds rectangular region under consideration
   * @return transformer for use with the current size of this display
   */
  private Transform computeTransform(Envelope bounds) {
    return BaseDisplayTransform.create(bounds, this.getSize());
  }

  /**
   * Store the aspect-corrected envelope and the computed transform equivalent for later use in drawing operations.
   *
   * @param extent desired footprint of interest
   */
  private void applyExtent(Envelope extent) {
    // Use an aspect-corrected outline.
    Envelope aspectExtent = this.modifyAspect(extent);

    // The transform and extent depend on the size at this moment. setSize does not recompute them,
    // so they reflect the size at the last setExtent.
    this.storeTransform(this.computeTransform(aspectExtent));
    this.storeExtent(aspectExtent);
  }

  /**
   * Store the extent for the Envelope.
   *
   * @param extent desired footprint of interest
   */
  private void storeExtent(Envelope extent) {
    this.extent = extent;
  }

  /**
   * Store the supplied transformation, setting the forward and inverse transforms.
   */
  private void storeTransform(Transform xform) {
    this.transform = xform;
    try {
      // If inversion fails, the failure is logged and the inverse transform is cleared.
      this.inverseTransform = this.transform.inverse();
    } catch (Exception e) {
      this.inverseTransform = null;
      MessageCentre.get().log(this, e);
    }
  }

  /**
   * Return an object which provides the means to transform the display to
   * and from its associated data coordinates.
   *
   * @return Transform transform for pixel/data coordinate conversion
   * @see #getInverseTransform
   */
  public Transform getTransform() {
    return this.transform;
  }

  /**
   * Return the inverse of the display transform.
   *
   * @return Transform inverse transform for pixel/data coordinate conversion
   * @see #getTransform
   */
  public Transform getInverseTransform() {
    return this.inverseTransform;
  }

  /**
   * Provide the current size of the display.
   *
   * @return Dimension current pixel size of this object's display
   */
  public Dimension getSize() {
    return new Dimension(this.width, this.height);
  }

  /**
   * Set the size of the image buffer desired for this display,
   * flushing the previous image buffer.
   *
   * @param width requested width of the drawable region
   * @param height requested height of the drawable region
   * @see #setExtent
   * @see #getSize
   */
  public void setSize(int width, int height) {
    this.setSize(width, height, true);
  }

  /**
   * Set the size of the image buffer desired for this display.
   * If both dimensions are positive, a new image buffer is allocated
   * and cleared; otherwise no image buffer is kept.
   *
   * @param width requested width of the drawable region
   * @param height requested height of the drawable region
   * @param flush boolean true if the previous image buffer should be flushed
   * @see #setExtent
   * @see #getSize
   */
  synchronized public void setSize(int width, int height, boolean flush) {
    // Both dimensions must be positive to get a buffer. Otherwise the image becomes null while the
    // given width and height are still stored, and draw then only fills the background.
    boolean hasArea = false;
    if (width > 0 && height > 0) {
      hasArea = true;
    }

    BufferedImage nextBI = null;
    if (hasArea) {
      // The new buffer is allocated and cleared before the old one is flushed and replaced, so
      // both exist briefly.
      nextBI = this.imageFactory.createImage(width, height);
      // Start with a cleared image
      this.clearImage(nextBI);
    }

    // Don't bother trying to dispose memory that's not there
    if (flush && this.image != null) {
      // With flush false, the old image is only dropped from this display and its resources are
      // not released here.
      this.image.flush();
    }

    this.width = width;
    this.height = height;
    this.image = nextBI;
  }

  /**
   * Clear the supplied image, getting a graphics handle and using it.
   */
  private final void clearImage(BufferedImage img) {
    Graphics2D drawme = img.createGraphics();

    this.fillBackground(drawme, 0, 0, img.getWidth(), img.getHeight());
    drawme.dispose();
  }

  /**
   * Fill the part of the image covered by the supplied envelope with the background color.
   *
   * @param dirty area to clear, in map coordinates
   * @see #setExtent
   */
  public void clear(Envelope dirty) {

    // This requires an image and a transform, which exist only after setExtent following a
    // positive size. The envelope is mapped to pixels through the forward transform.
    Rectangle dirtyBorder = this.transform.transform(dirty).toRectangle();

    Graphics2D drawme = this.image.createGraphics();
    this.fillBackground(drawme, dirtyBorder.x, dirtyBorder.y, dirtyBorder.width, dirtyBorder.height);
    drawme.dispose();
  }

  /**
   * Fill a rectangle with the background color, replacing the pixels if the color model has alpha.
   *
   * @see #setExtent
   */
  private final void fillBackground(Graphics2D drawme, int x, int y, int width, int height) {

    ColorModel model = drawme.getDeviceConfiguration().getColorModel();
    if (model.hasAlpha() == true) {
      // SRC replaces pixels, alpha included, so a translucent background erases the buffer instead
      // of blending over it. Without alpha the default composite blends. The composite stays on
      // this Graphics, which callers dispose of right after filling.
      drawme.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
    }

    drawme.setColor(this.background);
    drawme.fillRect(x, y, width, height);
  }

  /**
   * Draw the current display image buffer into the specified drawing context
   * using the image painter.
   */
  private final void paintTo(
          Graphics g0,
          int outX,
          int outY,
          int outWidth,
          int outHeight,
          int inWidth,
          int inHeight,
          boolean timing) {

    painter.start(image, g0, outX, outY, outWidth, outHeight, inWidth, inHeight, timing);
  }

  /**
   * Forget all display areas registered with this display.
   *
   * @see BaseDisplay
   * @see BaseDisplay#draw
   */
  protected void clearDisplayAreas() {
    synchronized (this.displayAreas) {
      this.displayAreas.clear();
    }
  }

  /**
   * Drawing context for one area of the display.
   */
  private final class DisplayAreaImpl implements DisplayArea {

    private CoordinateSystem coordinateSystem;
    private Envelope area;
    private Envelope extentEnvelope;
    private Envelope envelope;
    private Rectangle bounds;
    private Graphics2D graphics;
    private boolean cleared = false;

    DisplayAreaImpl(Envelope area, CoordinateSystem cs) {
      if (area == null) {
        throw new IllegalArgumentException();
      }

      this.area = area;
      this.coordinateSystem = cs;
      this.extentEnvelope = area.getEnvelope();
      // The pixel envelope and bounds use the display transform at creation time and do not follow
      // a later setExtent. getTransform must already be non-null.
      this.envelope = BaseDisplay.this.getTransform().transform(this.extentEnvelope);
      this.bounds = this.envelope.toRectangle();

      // Draw in map coordinates, clipped to the area.
      this.graphics = createGraphics();
      // The clip is set after the transform, so the area is read in map units.
      this.graphics.setTransform(BaseDisplay.this.getTransform().toAffine());
      this.graphics.setClip(area);
    }

    public void setCoordinateSystem(CoordinateSystem system) {
      this.coordinateSystem = system;
    }

    public CoordinateSystem getCoordinateSystem() {
      return this.coordinateSystem;
    }

    public Envelope getArea() {
      return this.area;
    }

    public Envelope getExtent() {
      return this.extentEnvelope;
    }

    public Envelope getEnvelope() {
      return this.envelope;
    }

    public Color getBackground() {
      return BaseDisplay.this.getBackground();
    }

    public Dimension getSize() {
      return this.bounds.getSize();
    }

    public Rectangle getBounds() {
      return this.bounds;
    }

    public Graphics2D getGraphics() {
      // clear only sets a flag. The pixels are wiped when the graphics are next requested.
      if (this.cleared) {
        BaseDisplay.this.clear(this.extentEnvelope);
        this.cleared = false;
      }
      return this.graphics;
    }

    public void dispose() {
      if (this.graphics != null) {
        // Going through getGraphics runs any pending clear before disposal. Because graphics is
        // set to null afterwards, a second dispose does nothing.
        this.getGraphics().dispose();

        synchronized (BaseDisplay.this.displayAreas) {
          BaseDisplay.this.displayAreas.remove(this);
        }

        this.graphics = null;
      }
    }

    /**
     * A fail-safe technique to ensure that any opened drawing areas are closed properly.
     */
    protected void finalize() throws Throwable {
      // This releases the graphics of an area that is collected without being disposed; dispose is
      // safe to repeat.
      this.dispose();
    }

    public Transform getTransform() {
      return BaseDisplay.this.getTransform();
    }

    public Transform getInverseTransform() {
      return BaseDisplay.this.getInverseTransform();
    }

    public void clear() {
      this.cleared = true;
    }
  }
}
