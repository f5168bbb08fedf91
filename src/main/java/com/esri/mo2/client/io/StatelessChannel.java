package com.esri.mo2.client.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Declares a channel that supplies input and output streams in a plain form and a secure form; the
 * secure output side is an EsrimapSecureOutputStream.
 */
public abstract interface StatelessChannel
{
  public abstract OutputStream getOutputStream()
    throws IOException;

  public abstract InputStream getInputStream()
    throws IOException;

  public abstract EsrimapSecureOutputStream getSecureOutputStream()
    throws IOException;

  public abstract InputStream getSecureInputStream()
    throws IOException;
}
