package com.esri.mo2.client.io;

import java.io.IOException;

/**
 * Is an IOException that carries only the message its caller supplies.
 */
public class StreamIOException extends IOException
{
  public StreamIOException(String message)
  {
    super(message);
  }
}
