package com.esri.mo2.map.dpy;

import com.esri.mo2.map.img.ImageRetrievalException;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Draws an image into a graphics object, repainting it as the image data arrives.
 */

public class ImagePainter implements ImageObserver {
  private Image image;
  private Graphics graphics;
  private int minX;
  private int minY;
  private int maxX;
  private int maxY;
  private int srcWidth;
  private int srcHeight;
  private boolean disposeWhenDone;
  private boolean scaled;
  
  /**
   * Starts drawing an image into the given graphics object.
   * 
   * @param img The image to draw.
   * @param g The graphics object to draw into.
   * @param tx1 The x position of one corner of the target rectangle.
   * @param ty1 The y position of one corner of the target rectangle.
   * @param tx2 The x position of the opposite corner of the target rectangle.
   * @param ty2 The y position of the opposite corner of the target rectangle.
   * @param w The width of the source image region.
   * @param h The height of the source image region.
   * @param disposeWhenDone Whether the graphics object is disposed and the image flushed once the image is complete or failed.
   */

  public void start(Image img, Graphics g, int tx1, int ty1, int tx2, int ty2,
                    int w, int h, boolean disposeWhenDone) {
    image = img;
    graphics = g;
    // target
    minX = Math.min(tx1,tx2);
    minY = Math.min(ty1,ty2);
    maxX = Math.max(tx1,tx2);
    maxY = Math.max(ty1,ty2);
    // source
    srcWidth = w;
    srcHeight = h;
    this.disposeWhenDone = disposeWhenDone;
    // E.g. a 200x100 target with a 100x50 source is scaled; equal sizes draw the image unscaled.
    scaled = ((maxX - minX) != srcWidth) || ((maxY-minY) != srcHeight);
    // The first paint may draw little if the image is still loading; imageUpdate repaints as data
    // arrives.
    paint(image);
  }
  
  private void paint(Image image) {
    if(scaled) {
      graphics.drawImage(image, minX, minY, maxX, maxY, 0,0,srcWidth, srcHeight, this);
    } else {
      graphics.drawImage(image,minX, minY, this);
    }
  }
  
  private void disposeImage(Image aImage) {
    // After this the graphics object is unusable, so the caller must not draw with it again.
    graphics.dispose();
    aImage.flush();
  }
  
  public boolean imageUpdate(Image aImg, int infoflags, int x, int y, int width, int height) {
   
    // Error or abort: returning false stops further updates for this image.
    if ((infoflags & ImageObserver.ERROR) > 0 || (infoflags & ImageObserver.ABORT) > 0) {
      new ImageRetrievalException().printStackTrace();
      if(disposeWhenDone) {
        disposeImage(aImg);
        return false;
      }
      return false;
    }
    
    // Complete image: paint once more, then stop receiving updates.
    if((infoflags & ALLBITS) > 0) {
      paint(aImg);
      if(disposeWhenDone) {
        disposeImage(aImg);
        return false;
      }
      return false;
    }
    
    if((infoflags & SOMEBITS) > 0){
      paint(aImg);
    }
    
    // True keeps updates coming until the image is complete or fails.
    return true;
  }

 
}
