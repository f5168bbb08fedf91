package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JLabel;

/**
 * <code>RasterFillSymbol</code> is a concrete class that implements a polygon symbol
 * for which the fill pattern is an image.
 *
 * @see com.esri.mo2.map.draw.SimpleFillSymbol
 */
public class RasterFillSymbol extends BaseSymbol {

  /**
   * The default value of the <code>overlap</code> property, which is
   * <code>true</code> and which indicates that overlapping features are allowed. 
   */
  public static final boolean DEFAULT_OVERLAP  = true;
  
  /**
   * The default value of the <code>boundary</code> property, which is
   * <code>false</code> and which indicates that the symbol boundary is not drawn. 
   */
  public static final boolean DEFAULT_BOUNDARY  = false;

  private boolean overlap = DEFAULT_OVERLAP;
  private boolean boundary = DEFAULT_BOUNDARY;
  
	  
  /**
   * Creates a <code>RasterFillSymbol</code> object with default properties.
   */
  public RasterFillSymbol() {
  }

  
  private String imageString = null;
  private String urlString = null;
  private Image image = null;
  private Paint paint = null;
  private Dimension maximumSymbolSize = new Dimension(0, 0);
  private static final String BROKEN_IMAGE_PATH = "cmn/broken.gif";


  /** 
   * Fills the geometry with the image pattern of this symbol.
   * @param geom the geometry to be drawn.
   * @param g the graphics to use for drawing.
   * @param o not used by this symbol.
   */
  public void draw(FeatureGeometry geom, Graphics2D g, Object o) {
    // Paint stays null, and nothing is drawn, until setImageString or setUrlString is called.
    // After either call, updatePaint always leaves a paint, the broken image at worst.
    if (paint != null) {
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                (float)getTransparency()));
                                                
      if (getAntialiasing()) {
          g.setRenderingHint(
              RenderingHints.KEY_ANTIALIASING, 
              RenderingHints.VALUE_ANTIALIAS_ON);
      } else {
          g.setRenderingHint(
              RenderingHints.KEY_ANTIALIASING, 
              RenderingHints.VALUE_ANTIALIAS_OFF);
      } 
      
      g.setPaint(paint);
    
      // The shape is built with the returned transform, which is also restored on the graphics at
      // the end.
      AffineTransform saved = switchTransform(g);        
      GeometryShape polygon = GeometryShape.createShape(geom, saved);
      
      g.fill(polygon);
    
      // restore ..
      g.setTransform(saved);
      g.setComposite(AlphaComposite.SrcOver);    
    }
  }

  /**
   * Returns the broken image used for image fill.
   */
  public static Image getBrokenImage(){
    // Returns null if the icon cannot be loaded, and the failure is logged.
    return loadIcon(BROKEN_IMAGE_PATH);
  }

	/**
	 * Indicates if overlapping features are to be drawn properly
	 * when this symbol is used for drawing features in a layer.
	 * @param bool a <code>boolean</code> value, which is <code>true</code> if overlapping features 
	 * are to be separately visible, and which is <code>false</code> if the features partially 
	 * obscure one another.
	 */
  public void setOverlap(boolean bool) {
    overlap = bool;
  }

  /**
   * Returns the value that the symbol returns to indicate 
   * how features that overlap are to be drawn when the symbol is used to draw features in a layer. 
   * @return a <code>boolean</code> value that is <code>true</code> if overlapping features are 
   * to be separately visible, and which is <code>false</code> if the features partially 
   * obscure one another.
   * @see #setOverlap(boolean) setOverlap(boolean)
   */

  public boolean getOverlap() {
    return overlap;
  }
  
	/**
	 * Indicates if the boundary of this symbol is to be drawn as a visible outline.
	 * @param bool a <code>boolean</code> value, which is <code>true</code> if the boundary 
	 * is to be drawn, and which is <code>false</code> if the boundary is not to be drawn.
	 */
  public void setBoundary(boolean bool) {
    boundary = bool;
  }
  
	/**
	 * Returns the value that the symbol returns to indicate 
	 * if the symbol boundary is to be drawn as a visible outline.
	 * @return a <code>boolean</code> value that is <code>true</code> if the boundary is to be drawn, 
	 * and which is <code>false</code> if the boundary is not to be drawn. 
	 */

  public boolean getBoundary() {
    return boundary;
  }
  
  /**
   * Sets the path of the local image file which will provide the fill pattern for this symbol. 
   *
   * @param str the image location string.
   */
  public void setImageString(String str){
    imageString=str;
    updatePaint();
  }
  /**
   * Returns the location of the image file which provides the fill pattern for this symbol.
   *
   * @return the image location string.
   */
  public String getImageString(){
    return imageString;
  }

  /**
   * Sets the URL of the image which will provide the fill pattern for this symbol.
   *
   * @param str the URL string.
   */
  public void setUrlString(String str){
    urlString=str;
    updatePaint();
  }
  
  /**
   * Returns the URL of the image which will provide the fill pattern for this symbol.
   *
   * @return the URL string.
   */
  public String getUrlString(){
    return urlString;
  }
  /**
   * Gets the image used as the fill pattern for this symbol.
   *
   * @return the Image used as the fill pattern for this symbol.
   */
  public Image getImage(){
    return image;
  }
  /**
   * Gets the maximum size that this symbol can assume.
   *
   * @return the maximum size that this symbol can assume, in pixel units.
   */
  public Dimension getMaximumSymbolSize() {
    return maximumSymbolSize;
  }

//  
// private methods
//
  /** load image icon */
  private static final Image loadIcon(String path) {
  	Image image;
    // Any loading failure is logged against the path and yields null.
    try {
    	  image = Resource.getIcon(path);
    } catch (Exception e) {
      image = null;
      MessageCentre.get().log(path, e);
    }
    
    return image;
  }

  /**
   * Rebuilds the fill from the current sources. The URL is tried first and the local path second,
   * so a local image that loads wins over the URL. If neither loads, the broken image is used. The
   * texture tile is the unfiltered copy bi, while getImage returns the filtered one.
   */
  private void updatePaint() {
    paint = null;
	// The tracker blocks until each image has loaded, so its width and height are known before the
	// buffer is sized. The label serves only as the component the tracker requires.
	MediaTracker mediaTracker = new MediaTracker( new JLabel() );

    if (urlString != null) {
      // A malformed URL or an interrupted wait is swallowed, leaving paint as it was so that the
      // next source is tried.
      try {
        URL u = new URL(urlString);
        Image im = Toolkit.getDefaultToolkit().getImage(u);
        // Separate tracker IDs 0 and 1 let each source be waited on and checked for errors on its
        // own.
        mediaTracker.addImage(im, 0);
        mediaTracker.waitForID(0);
        if (!mediaTracker.isErrorID(0)) {
          int w = im.getWidth(null);
          int h = im.getHeight(null);
          maximumSymbolSize = new Dimension(w, h);
          BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
          ((Graphics2D)bi.getGraphics()).drawImage(im, 0, 0, null);
          image = filterTransparentImage(bi);
          Rectangle r = new Rectangle(0, 0, w, h);
          paint = new TexturePaint(bi, r);
        }
      } catch (Exception ex) {
      }
    }
    if (imageString != null) {
      try {
        Image im = Toolkit.getDefaultToolkit().getImage(imageString);
          mediaTracker.addImage(im, 1);
          mediaTracker.waitForID(1);
          if (!mediaTracker.isErrorID(1)) {
          int w = im.getWidth(null);
          int h = im.getHeight(null);
          maximumSymbolSize = new Dimension(w, h);
          BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
          ((Graphics2D)bi.getGraphics()).drawImage(im, 0, 0, null);
          image = filterTransparentImage(bi);
          Rectangle r = new Rectangle(0, 0, w, h);
          paint = new TexturePaint(bi, r);
          // Returning here keeps the broken-image fallback below from overwriting this result.
          return;
        }
      } catch (Exception ex) {
      }
    }
    // Paint is already set here only when the URL image loaded and the local image failed or was
    // not given.
    if (paint == null) {
      Image tmp = loadIcon(BROKEN_IMAGE_PATH);
      tmp = filterTransparentImage(tmp);
      int w = tmp.getWidth(null);
      int h = tmp.getHeight(null);
      BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      ((Graphics2D)bi.getGraphics()).drawImage(tmp, 0, 0, null);
      image = filterTransparentImage(bi);
      Rectangle r = new Rectangle(0, 0, w, h);
      paint = new TexturePaint(bi, r);
    }
  }
}
