/*
 * Is an IOException that carries only the message its caller supplies.
 */
package com.esri.mo2.client.io;

import java.io.IOException;

public class WarningException extends IOException
{
  public WarningException(String message)
  {
    super(message);
  }
}
