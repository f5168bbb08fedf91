// Stands in for com.sun.image.codec.jpeg.JPEGCodec, the JPEG codec factory gone from the JDK;
// its coders hand on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec {

  public static JPEGImageDecoder createJPEGDecoder(InputStream src) {
    return new JPEGImageDecoder(src);
  }

  public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
    return new JPEGImageEncoder(dest);
  }
}
