package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JLabel;

/**
 * Symbol containing representation of feature and its geometry. Produces
 * rendering of data, with styling information (e.g. colour, size, pattern)
 */
public class RasterShieldSymbol extends BaseTextSymbol{

  private static final boolean DEBUG = false;

  public static final URL DEFAULT_IMAGEURL = null;
  public static final int DEFAULT_PRINTMODE = 0;
  public static final int DEFAULT_LABELMODE = 1;
  public static final int DEFAULT_TEXTPOSITION_X = 0;
  public static final int DEFAULT_TEXTPOSITION_Y = 0;
  public static final boolean DEFAULT_BOUNDARY = false;
  private int printMode = DEFAULT_PRINTMODE;
  private int labelMode = DEFAULT_LABELMODE;
  private int textPositionX = DEFAULT_TEXTPOSITION_X;
  private int textPositionY = DEFAULT_TEXTPOSITION_Y;
  private boolean boundary = DEFAULT_BOUNDARY;
  private String imageString = null;
  private String urlString = null;
  private Image image = null;
  private Image shadowImage = null;

  /**
   *
   * Get the symbol and other details ready for rendering the feature geometry.
   * This should be called before any of the drawing methods are called. The
   * value passed in for <CODE>geom</CODE> should be the label placement
   * geometry returned from the <CODE>plot</CODE> method of the harvester or a
   * geometry derived from this. For example, in the case of an area geometry,
   * this may be the internal polygon.
   *
   * @param text
   *          the text to be displayed.
   * @param geom
   *          the FeatureGeometry to be used to place the label on the map.
   * @param mapTrans
   *          the Transform for the display on which the label will be shown.
   */
  public void prepare(java.lang.String text, FeatureGeometry geom,
      Transform mapTrans) {

    // The print and label modes are applied before the blank test, so a label that the conversion
    // empties is skipped too.
    String c = BaseFontSymbol.stringToNewMode(text, printMode, labelMode);       

    // Ignore blank labels
    if (c.length() == 0) {
      return;
    }

    // No image loaded, nothing to place
    if (image == null) {
      return;
    }

    // The label engine reserves twice the image size. For example, a 24 by 16 image reserves a 48
    // by 32 box.
    int imageWidth = 2 * image.getWidth(null);
    int imageHeight = 2 * image.getHeight(null);
    Dimension textBounds = new Dimension(imageWidth, imageHeight);
    // This requires the symbol to have a renderer, that renderer a layer, and the layer a layerset
    // with a display manager.
    this.getRenderer().getLayer()
        .getLayerset().getDisplayManager().getLabelEngine().add(textBounds,
        geom, this, c);
  }

  /**
   * Draws a label using this renderer. This method is called typically from a
   * Renderer draw or drawFeature method and is called for each label
   * associated with a feature or its geometry.
   *
   * @param text
   *          the text of the label to be drawn.
   * @param x
   *          the x coordinate.
   * @param y
   *          the y-coordinate.
   * @param angle
   *          the angle of rotation of the label in degrees.
   * @param g2d
   *          the graphics context to use for the drawing operation.
   * @param geometry
   *          the FeatureGeometry to be that was used to place the label
   *          using the <CODE>prepare</CODE> method.
   * @see BaseTextSymbol#prepare
   */
  public void draw(java.lang.String text, double x, double y, double angle,
      Graphics2D g2d, FeatureGeometry geometry) {

    // Set specified transparency, so label can be combined with other symbols
    g2d.setComposite(AlphaComposite.getInstance(
        AlphaComposite.SRC_OVER, (float) getTransparency()));

    // If label Antialiasing is on, try and turn it on
    if (getAntialiasing()) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      if (DEBUG) {
        Action.trace = !Action.trace;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF);
      }
    }
    else {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    // draw the image in device space, centred on the label point
    AffineTransform savedTransform = g2d.getTransform();
    Point2D.Double p = new Point2D.Double();
    // The label point is mapped to device space, and the transform is then set to identity. As a
    // result the shield is drawn at its pixel size, unscaled and unrotated, and the angle argument
    // is not used.
    savedTransform.transform(new Point2D.Double(x, y), p);
    g2d.setTransform(new AffineTransform());
    g2d.translate(p.x, p.y);

    // Non-rotating offset
    int xOffset = image.getWidth(null) / 2;
    int yOffset = image.getHeight(null) / 2;

    // draw image with shadow
    if (getShadow() != null)
      if (shadowImage != null)
        g2d.drawImage(shadowImage, -xOffset + 5, -yOffset + 4, null);
    if (image != null)
      g2d.drawImage(image, -xOffset, -yOffset, null);

    // The map transform is restored before the text is drawn, so the text is placed in map
    // coordinates.
    g2d.setTransform(savedTransform);

    // draw text
    savedTransform = g2d.getTransform();
    // The pixel offsets are divided by the map scale to turn them into map units. For example,
    // textPositionX 10 at scaleX 2 moves the text 5 units. When scaleY is negative, as with a y
    // flip, a positive textPositionY moves the text up the screen.
    drawTextWithEffect(g2d, text,
        x + (double) textPositionX / savedTransform.getScaleX(),
        y - (double) textPositionY / savedTransform.getScaleY(), 0.0, getFont(),
        getColor(), null, null, null, null, true);

    g2d.setTransform(savedTransform);

    g2d.setComposite(AlphaComposite.SrcOver);
  }

  /**
   * Return the angles that will be used as the possible rotational angles for
   * labels drawn by this renderer. For example, if labels are rotated to 15
   * degree angles, then the value returned will be
   * {0,15,30,45,60,75,90,180,270}. <BR>
   * These will be used, for example, in discretising the possible rotational
   * angles when using rotational label placements.
   *
   */
  public int[] getRotationalAngles() {
    // Every angle is 0, so rotational placement only ever tries unrotated shields. This matches
    // the string returned by getRotationalAnglesAsString.
    int[] a = new int[8];
    for (int i = 0; i < 8; i++) {
      a[i] = 0;
    }
    return a;
  }

  /**
   * Returns a comma separated string with the rotation angles that will be
   * used as the possible rotational angles for labels drawn by this
   * renderer. For example, if labels are rotated to 15 degree angles, then
   * the value returned will be "0,15,30,45,60,75,90,180,270". <BR>
   *
   */

  public String getRotationalAnglesAsString() {
    return "0,0,0,0,0,0,0,0";
  }

  /**
   * Sets the label print mode for non-kerning labels. The following values
   * will affect the actual label used:
   * <ul>
   * <li>PRINT_LOWER_CASE_CHARACTER:Print label using only lowercase
   * characters </li>
   * <li>PRINT_UPPER_CASE_CHARACTER:Print label using only uppercase
   * characters </li>
   * <li>PRINT_FIRST_CHARACTER_UPPER_CASE:Print label title case </li>
   * <li>PRINT_FIRST_CHARACTER_WORD_UPPER_CASE:Print label capitalizing first
   * letter </li>
   * </ul>
   *
   * @param printMode
   *          the printMode for labels.
   * @see #getPrintMode
   */
  public void setPrintMode(int printMode) {
    this.printMode = printMode;
  }

  /**
   * Gets the label print mode for non-kerning labels.
   *
   * @return the printMode for label text.
   * @see #setPrintMode
   */
  public int getPrintMode() {
    return this.printMode;
  }

  /**
   * Sets the label mode. This is a logical mode used for harvesting
   * features. The following will affect the selection of features for
   * labeling: <BR>
   * <CODE>LABEL_LOWER_CASE_CHARACTER</CODE> - label mode lowercase
   * <CODE>LABEL_UPPER_CASE_CHARACTER</CODE> - label mode uppercase
   * <CODE>LABEL_FIRST_CHARACTER_UPPER_CASE</CODE> - label mode titlecase
   * <CODE>LABEL_FIRST_CHARACTER_WORD_UPPER_CASE</CODE> - label mode
   * capitalize first letter
   *
   * @param labelMode
   *          the labelMode for harvesting labels.
   * @see #getLabelMode
   */
  public void setLabelMode(int labelMode) {
    this.labelMode = labelMode;
  }

  /**
   * Gets the label mode.
   *
   * @return the labelMode for labels.
   * @see #setLabelMode
   */
  public int getLabelMode() {
    return this.labelMode;
  }
  
  /**
   * Sets the xPosition of the text with respect to the centre of the symbol.
   *
   * @param textPositionX
   *          the xPosition of the text.
   * @see #getTextPositionX
   */
  public void setTextPositionX(int textPositionX) {
    this.textPositionX = textPositionX;
  }

  /**
   * Gets the xPosition of the text with respect to the centre of the symbol.
   *
   * @return the xPosition of the text.
   * @see #setTextPositionX
   */
  public int getTextPositionX() {
    return this.textPositionX;
  }

  /**
   * Sets the yPosition of the text with respect to the centre of the symbol.
   *
   * @param textPositionY
   *          the yPosition of the text.
   * @see #getTextPositionY
   */
  public void setTextPositionY(int textPositionY) {
    this.textPositionY = textPositionY;
  }

  /**
   * Gets the textPositionY offset of the text with respect to the centre of
   * the symbol.
   *
   * @return the yPosition of the text.
   * @see #setTextPositionY
   */
  public int getTextPositionY() {
    return this.textPositionY;
  }
  /**
   * When set to TRUE a light boundary surrounds the symbol. Useful if the
   * symbol lies near the edge of a map. By default the symbol boundary is not
   * set.
   *
   * @param boundary
   *          whether to draw boundary on the symbol.
   * @see #getBoundary
   */
  public void setBoundary(boolean boundary) {
    this.boundary = boundary;
  }
  
  /**
   * Gets whether a light boundary surrounds the symbol.
   *
   * @return whether to draw boundary on the symbol.
   * @see #setBoundary
   */
  public boolean getBoundary() {
    return this.boundary;
  }

  /**
   * Sets the name of the symbol file to load if the urlString is null. (used
   * with applications)
   *
   * @param imageString
   *          the name of the symbol.
   * @see #getImageString()
   */
  public void setImageString(String imageString) {
    // Each call reloads at once. The URL keeps priority over this name whenever it loads.
    this.imageString = imageString;
    loadImage();
  }

  /**
   * Gets the name of the file to load if the urlString is null.
   *
   * @return the name of the file to load.
   * @see #setImageString(String)
   */
  public String getImageString() {
    return this.imageString;
  }

  /**
   * Sets the string representation of the URL of the symbol file to be loaded
   * into the internal image buffer. (used with applets)
   *
   * @param urlString
   *          the string representation of the URL of the symbol.
   * @see #getUrlString()
   */
  public void setUrlString(String urlString) {
    this.urlString = urlString;
    loadImage();
  }

  /**
   * Gets the string representation of the URL of the symbol file to be loaded
   * into the internal image buffer.
   *
   * @return the string representation of the URL of the symbol.
   * @see #setUrlString(String)
   */
  public String getUrlString() {
    return this.urlString;
  }

  /**
   * Gets the image to be used as the symbol marker.
   *
   * @return Image containing symbol.
   */
  public Image getImage() {
    return this.image;
  }

  /**
   * The URL is tried first and returns on success, so the file name is used only when the URL is
   * null or fails. Exceptions are silent. On total failure only the warning below is logged, and
   * the previous image and shadow image stay in place.
   */
  private void loadImage() {

    JLabel label = new JLabel();
    MediaTracker tracker = new MediaTracker(label);

    if (urlString != null) {
      try {
        Image temp = Toolkit.getDefaultToolkit().getImage(new URL(urlString));
        tracker.addImage(temp, 0);
        tracker.waitForID(0);
        if (!tracker.isErrorID(0)) {

          int imageWidth = temp.getWidth(null);
          int imageHeight = temp.getHeight(null);
          // The image is copied at its natural size into an ARGB buffer so the filters work on an
          // image with alpha. The shadow is derived from the already filtered copy.
          BufferedImage bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();

          g2d.drawImage(temp, 0, 0, null);
          this.image = filterTransparentImage(bufferedImage);
          this.shadowImage = filterShadowImage(this.image);
          return;
        }
      } catch (Exception e) {}
    }

    if (imageString != null) {
      try {
        Image temp = Toolkit.getDefaultToolkit().getImage(imageString);
        tracker.addImage(temp, 1);
        tracker.waitForID(1);
        if (!tracker.isErrorID(1)) {

          int imageWidth = temp.getWidth(null);
          int imageHeight = temp.getHeight(null);
          BufferedImage bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();

          g2d.drawImage(temp, 0, 0, null);
          this.image = filterTransparentImage(bufferedImage);
          this.shadowImage = filterShadowImage(this.image);
          return;
        }
      } catch (Exception e) {}
    }

    MessageCentre.get().log(this,
        "Warning: RasterShieldSymbol can't load image: " +
        imageString + " url=" +  urlString, 1);

  }
}
