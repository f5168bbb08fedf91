// Stands in for com.sun.image.codec.jpeg.JPEGImageDecoder (gone from the JDK): reads a JPEG
// stream through javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {

  private final InputStream in;

  JPEGImageDecoder(InputStream in) {
    this.in = in;
  }

  public BufferedImage decodeAsBufferedImage() throws IOException {
    BufferedImage img = ImageIO.read(in);
    if (img == null)
      throw new IOException("Not a JPEG image");
    return img;
  }
}
