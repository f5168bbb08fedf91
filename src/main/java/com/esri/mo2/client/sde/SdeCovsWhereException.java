/*
 * Is an IOException whose message is formatted from the SdeCovsWhereException resource entry with
 * one argument.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class SdeCovsWhereException extends IOException
{
  public SdeCovsWhereException(String arg)
  {
    super(Resource.formatMessage1("SdeCovsWhereException",arg));
  }
}
