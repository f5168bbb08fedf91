/*
 * Is an unchecked exception whose message comes from the SdeClientApiNotFoundException resource
 * entry.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.util.Resource;

public class SdeClientApiNotFoundException extends RuntimeException
{
  public SdeClientApiNotFoundException()
  {
    super(Resource.formatMessage0("SdeClientApiNotFoundException"));
  }
}
