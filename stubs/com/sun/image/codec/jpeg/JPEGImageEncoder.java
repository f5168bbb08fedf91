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
    // The JPEG writer takes no alpha, so such images are drawn onto an opaque RGB copy first.
    if (img.getColorModel().hasAlpha()) {
      BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
      rgb.createGraphics().drawImage(img, 0, 0, java.awt.Color.white, null);
      img = rgb;
    }
    if (!ImageIO.write(img, "jpeg", out))
      throw new IOException("No JPEG writer");
  }
}
