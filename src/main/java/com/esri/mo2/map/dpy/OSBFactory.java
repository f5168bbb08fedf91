package com.esri.mo2.map.dpy;

import java.awt.image.BufferedImage;

/**
 * Creates off-screen buffer images.
 */

public interface OSBFactory {
  /**
   * Creates a BufferedImage with the given dimensions
   * 
   * @param width the width of the image
   * @param height the height of the image
   * @return the created BufferedImage;
   */
   
  public BufferedImage createImage(int width, int height);
  
}
