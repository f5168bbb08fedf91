// Stands in for com.sun.image.codec.jpeg.JPEGImageEncoder (gone from the JDK): writes a JPEG
// stream through javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGImageEncoder {

  private final OutputStream out;

  JPEGImageEncoder(OutputStream out) {
    this.out = out;
  }

  public OutputStream getOutputStream() {
    return out;
  }

  public void encode(BufferedImage img) throws IOException {
    if (!ImageIO.write(img, "jpeg", out))
      throw new IOException("No JPEG writer");
  }
}
