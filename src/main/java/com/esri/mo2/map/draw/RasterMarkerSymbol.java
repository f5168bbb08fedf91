package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JLabel;

/**
 * Symbol containing representation of feature and its geometry.
 * Produces rendering of data, with styling information (eg.colour, size, pattern)
 */
public class RasterMarkerSymbol extends BaseSymbol {

  private static final boolean DEBUG = false;

  public static final boolean DEFAULT_OVERLAP = true;
  public static final int DEFAULT_SIZE_X = 0;
  public static final int DEFAULT_SIZE_Y = 0;
  public static final int DEFAULT_HOTSPOT_X = 0;
  public static final int DEFAULT_HOTSPOT_Y = 0;
  public static final Color DEFAULT_SHADOW = null; // null means no shadow
  public static final boolean DEFAULT_USECENTROID = false;
  private boolean overlap = DEFAULT_OVERLAP;
  private int sizeX = DEFAULT_SIZE_X;
  private int sizeY = DEFAULT_SIZE_Y;
  private int hotSpotX = DEFAULT_HOTSPOT_X;
  private int hotSpotY = DEFAULT_HOTSPOT_Y;
  private Color shadow = DEFAULT_SHADOW; // null means no shadow
  private boolean useCentroid = DEFAULT_USECENTROID;
  private String imageString = null;
  private String urlString = null;
  private Image image = null;
  private Dimension maximumSymbolSize = new Dimension(0, 0);

  /**
   * When a URL or file name is set, reassigning urlString runs loadImage, so the copy gets its own
   * image rebuilt from its URL, file name, size and shadow settings. Otherwise the copied image is
   * kept.
   */
  public Object clone() {

    RasterMarkerSymbol iSymbol = (RasterMarkerSymbol) super.clone();

    // trigger create image by reassigning urlString
    if (iSymbol.getUrlString() != null || iSymbol.getImageString() != null) {
      iSymbol.setUrlString(iSymbol.getUrlString());
    }
    return iSymbol;
  }

  /**
   * Draw the feature geometry for which this symbol was instantiated.
   *
   * @param geom        the Geometry to draw
   * @param g2d         the graphics context
   * @param renderClass the user object Passed into the Renderer.draw and drawFeature methods
   */
  public void draw(FeatureGeometry geom, Graphics2D g2d, Object renderClass) {
    // With no image loaded nothing is drawn, and the composite and rendering hints of g2d are left
    // unchanged.
    if (image == null) {
      return;
    }

    // This composite stays in force for every image drawn below and is reset to plain SrcOver
    // before returning.
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));

    if (getAntialiasing()) {
      g2d.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (DEBUG) {
        g2d.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      }
    }
    else {
      g2d.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    // align image to center of point; the image carries a 10 pixel shadow margin
    int x1 = 0;
    int y1 = 0;
    // The stored image is 10 pixels wider and taller than the symbol, to leave room for the
    // shadow. Subtracting that margin centres the symbol itself. For example, a 42 pixel wide
    // image gives (42 - 10) / 2 = 16.
    int xOffset = (image.getWidth(null) - 10) / 2;
    int yOffset = (image.getHeight(null) - 10) / 2;

    double[] dst1 = new double[2];
    // Only polygons with useCentroid set get a single marker at their centroid. Outside DEBUG the
    // method returns after it. In DEBUG it falls through and also draws a marker at every vertex.
    if (geom instanceof BasePolygon && useCentroid) {
      CalcCentroid((BasePolygon) geom, dst1);

      // draw marker to screen/printer
      AffineTransform tx = switchTransform(g2d);

      double[] dst2 = new double[2];
      tx.transform(dst1, 0, dst2, 0, 1);
      g2d.drawImage(image, (int) (dst2[0] - xOffset - hotSpotX), (int) (dst2[1] - yOffset - hotSpotY), null);

      g2d.setTransform(tx);
      if (!DEBUG) {
        g2d.setComposite(AlphaComposite.SrcOver);
        return;
      }
    }

    AffineTransform tx = switchTransform(g2d);

    // Only MOVETO and LINETO points get a marker. Curve and close segments are skipped. The points
    // are used as returned, with no further transform.
    PathIterator pathIterator = ThreadLocalShape.obtain(geom, tx).getPathIterator(null);

    for (; !pathIterator.isDone(); pathIterator.next()) {
      int segType = pathIterator.currentSegment(dst1);
      if (segType == PathIterator.SEG_MOVETO || segType == PathIterator.SEG_LINETO) {

        // Both the centring offset and the hot spot are subtracted. For example, a vertex at (100,
        // 50) with offsets of 16 and a hot spot of (2, 0) draws the image at (82, 34).
        x1 = (int) (dst1[0] - xOffset - hotSpotX);
        y1 = (int) (dst1[1] - yOffset - hotSpotY);

        g2d.drawImage(image, x1, y1, null);
      }
    }

    g2d.setTransform(tx);

    g2d.setComposite(AlphaComposite.SrcOver);
  }

  /**
   * Sets the degree of vertical overlap of symbols.
   *
   * @param overlap the degree of vertical overlap
   */
  public void setOverlap(boolean overlap) {
    this.overlap = overlap;
  }

  /**
   * Gets the degree of vertical overlap of symbols.
   *
   * @return the degree of vertical overlap
   */
  public boolean getOverlap() {
    return this.overlap;
  }

  /**
   * Sets the x size of the symbol when displayed in points; if 0, default
   * size is assumed.
   *
   * @param sizeX the x size of the symbol
   */
  public void setSizeX(int sizeX) {
    // Every size, hot spot, shadow or source change rebuilds the image at once, so setting both
    // sizes loads the image twice.
    this.sizeX = sizeX;
    loadImage();
  }

  /**
   * Gets the x size of the symbol when displayed in points.
   *
   * @return the x size of the symbol
   */
  public int getSizeX() {
    return this.sizeX;
  }

  /**
   * Sets the y size of the symbol when displayed in points; if 0, default
   * size is assumed.
   *
   * @param sizeY the y size of the symbol
   */
  public void setSizeY(int sizeY) {
    this.sizeY = sizeY;
    loadImage();
  }

  /**
   * Gets the y size of the symbol when displayed in points; if 0, default
   * size is assumed.
   *
   * @return the y size of the symbol
   */
  public int getSizeY() {
    return this.sizeY;
  }

  /**
   * Sets the X position of the index of the symbol.
   *
   * @param hotSpotX the X position of the index
   */
  public void setHotSpotX(int hotSpotX) {
    this.hotSpotX = hotSpotX;
    loadImage();
  }

  /**
   * Gets the x position of the index of the symbol.
   *
   * @return the x position of the index of the symbol
   */
  public int getHotSpotX() {
    return this.hotSpotX;
  }

  /**
   * Sets the Y position of the index of the symbol.
   *
   * @param hotSpotY the Y position of the index
   */
  public void setHotSpotY(int hotSpotY) {
    this.hotSpotY = hotSpotY;
    loadImage();
  }

  /**
   * Gets the Y position of the index of the symbol.
   *
   * @return the Y position of the index of the symbol
   */
  public int getHotSpotY() {
    return this.hotSpotY;
  }

  /**
   * Sets the colour to be used for the shadowColor component of the raster image.
   *
   * @param shadow the shadowColor to be used
   */
  public void setShadow(Color shadow) {
    this.shadow = shadow;
    loadImage();
  }

  /**
   * Gets the colour to be used for the shadowColor component of the raster image.
   *
   * @return the shadowColor to be used
   */
  public Color getShadow() {
    return this.shadow;
  }

  /**
   * Sets the name of the file to load if the urlString is null.
   *
   * @param imageString the name of the file to load
   */
  public void setImageString(String imageString) {
    this.imageString = imageString;
    loadImage();
  }

  /**
   * Gets the name of the file to load if the urlString is null.
   *
   * @return the name of the file to load
   */
  public String getImageString() {
    return this.imageString;
  }

  /**
   * Sets the string representation of the URL of the symbol to be loaded
   * into the internal image buffer.
   *
   * @param urlString the string representation of the URL of the symbol
   */
  public void setUrlString(String urlString) {
    this.urlString = urlString;
      loadImage();      
  }

  /**
   * Gets the string representation of the URL of the symbol to be loaded
   * into the internal image buffer.
   *
   * @return the string representation of the URL of the symbol
   */
  public String getUrlString() {
    return this.urlString;
  }

  /**
   * Sets the image to be used as the symbol marker.
   */
  public void setImage(Image image) {

    // The image is waited for before its size is read. Any load exception is ignored. The source
    // is not stored, so a later setter that calls loadImage replaces this image.
    JLabel label = new JLabel();
    MediaTracker tracker = new MediaTracker(label);
    try {
      tracker.addImage(image, 0);
      tracker.waitForID(0);
    }
    catch (Exception e) {}

    int imageWidth = image.getWidth(null);
    int imageHeight = image.getHeight(null);
    // If either size is positive, each non-zero size replaces the natural one, and negative values
    // count by their absolute value. For example, sizeX 20 with sizeY 0 on a 10 by 10 image gives
    // a 20 by 10 symbol.
    if ((sizeX > 0) || (sizeY > 0)) {
      imageWidth = (sizeX == 0) ? imageWidth : Math.abs(sizeX);
      imageHeight = (sizeY == 0) ? imageHeight : Math.abs(sizeY);
    }
    maximumSymbolSize = new Dimension(imageWidth, imageHeight);
    // The extra 10 pixels hold the shadow, which is drawn 5 pixels right and 4 pixels down.
    BufferedImage bufferedImage = new BufferedImage(imageWidth + 10, imageHeight + 10, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();

    Image transparentImage = filterTransparentImage(image);
    // Only whether a shadow colour is set matters here. The colour itself is not passed to
    // filterShadowImage.
    if (shadow != DEFAULT_SHADOW) {
    	Composite savedComposite = g2d.getComposite();
    	g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
    	// The shadow is drawn at half opacity and before the symbol, so the symbol covers it where
    	// they overlap.
    	g2d.drawImage(filterShadowImage(image), 5, 4, imageWidth, imageHeight, null);
    	g2d.setComposite(savedComposite);
    }
    g2d.drawImage(transparentImage, 0, 0, imageWidth, imageHeight, null);
    this.image = filterTransparentImage(bufferedImage);
  }

  /**
   * Gets the image to be used as the symbol marker.
   *
   * @return Image containing symbol
   */
  public Image getImage() {
    return this.image;
  }

  /**
   * Set whether to draw the marker symbol at the edges of the geometry,
   * or at their centroid.
   *
   * @param useCentroid true to draw markers at centroid of geometry
   */
  public void setUseCentroid(boolean useCentroid) {
    this.useCentroid = useCentroid;
  }

  /**
   * Determines whether this symbol's marker is to be placed at the edges
   * or centroid of the geometry.
   *
   * @return true if markers will be drawn at centroid of geometry
   */
  public boolean getUseCentroid() {
    return this.useCentroid;
  }

  /**
   * Gets the bounds defining the maximum size of a symbol.  Used for collision avoidance and map area
   * cannibalizatoin.
   *
   * @return Dimension containing symbol
   */
  public Dimension getMaximumSymbolSize() {
    // Returns the stored Dimension itself. It is replaced, not altered, whenever an image is
    // built.
    return this.maximumSymbolSize;
  }

  /**
   * The URL is tried first. A file name that loads then overrides the URL image. If neither yields
   * an image, the broken-image icon is used. Clearing image first makes sure a failed reload falls
   * through to that icon.
   */
  private void loadImage() {

    image = null;
    JLabel label = new JLabel();
    MediaTracker tracker = new MediaTracker(label);

    // A successful URL load does not return, so a loadable imageString still takes precedence.
    if (urlString != null) {
      try {
        Image temp = Toolkit.getDefaultToolkit().getImage(new URL(urlString));
        tracker.addImage(temp, 0);
        tracker.waitForID(0);
        if (!tracker.isErrorID(0)) {

          int imageWidth = temp.getWidth(null);
          int imageHeight = temp.getHeight(null);
          if ((sizeX > 0) || (sizeY > 0)) {
            imageWidth = (sizeX == 0) ? imageWidth : Math.abs(sizeX);
            imageHeight = (sizeY == 0) ? imageHeight : Math.abs(sizeY);
          }
          maximumSymbolSize = new Dimension(imageWidth, imageHeight);
          BufferedImage bufferedImage = new BufferedImage(imageWidth + 10, imageHeight + 10, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();

          Image transparentImage = filterTransparentImage(temp);
          
          if (shadow != DEFAULT_SHADOW) {
          	Composite savedComposite = g2d.getComposite();
          	g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
          	g2d.drawImage(filterShadowImage(temp), 5, 4, imageWidth, imageHeight, null);
          	g2d.setComposite(savedComposite);
          }

          g2d.drawImage(transparentImage, 0, 0, imageWidth, imageHeight, null);          
          this.image = filterTransparentImage(bufferedImage);
        }
      }
      catch (Exception e) {
         	MessageCentre.get().log(this, e.toString(), 1);
      }
    }

    if (imageString != null) {
      try {
        Image temp = Toolkit.getDefaultToolkit().getImage(imageString);
        // Tracker ID 1 keeps this wait apart from the URL image registered under ID 0 on the same
        // tracker.
        tracker.addImage(temp, 1);
        tracker.waitForID(1);
        if (!tracker.isErrorID(1)) {

          int imageWidth = temp.getWidth(null);
          int imageHeight = temp.getHeight(null);
          if ((sizeX > 0) || (sizeY > 0)) {
            imageWidth = (sizeX == 0) ? imageWidth : Math.abs(sizeX);
            imageHeight = (sizeY == 0) ? imageHeight : Math.abs(sizeY);
          }
          maximumSymbolSize = new Dimension(imageWidth, imageHeight);
          BufferedImage bufferedImage = new BufferedImage(imageWidth + 10, imageHeight + 10, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();
      
          // Without a shadow the unfiltered source is drawn. The whole buffer is filtered
          // afterwards in either case.
          if (shadow != DEFAULT_SHADOW) {
        	Image transparentImage = filterTransparentImage(temp);
          	Composite savedComposite = g2d.getComposite();
          	g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
          	g2d.drawImage(filterShadowImage(temp), 5, 4, imageWidth, imageHeight, null);
             g2d.setComposite(savedComposite);
             g2d.drawImage(transparentImage, 0, 0, imageWidth, imageHeight, null);
             if (DEBUG) g2d.drawImage(temp, 0, 0, imageWidth, imageHeight, null);
          }
          else
            g2d.drawImage(temp, 0, 0, imageWidth, imageHeight, null);
            
          this.image = filterTransparentImage(bufferedImage);
          return;
        }
      }
      catch (Exception e) {
          MessageCentre.get().log(this, e.toString(), 1);
      }
    }

    // The fallback icon leaves maximumSymbolSize at its previous value.
    if (image == null) {
      try {
        image = filterTransparentImage(Resource.getIcon("cmn/broken.gif"));
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e.toString(), 1);
      }
    }
  }
}
