/*
 * Is an IOException whose message comes from the UnableToPingEsrimapException resource entry.
 */
package com.esri.mo2.client.io;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class UnableToPingEsrimapException extends IOException
{
  public UnableToPingEsrimapException()
  {
    super(Resource.formatMessage0("UnableToPingEsrimapException"));
  }
}
