/*
 * Declares the contract for a service proxy: it gives a StatelessChannel, reports service info,
 * holds a service name, username and password, and can cancel its work.
 */
package com.esri.mo2.client.io;

import java.io.IOException;

public abstract interface SimpleServiceProxy
{
  public abstract StatelessChannel getChannel()
    throws IOException;

  public abstract String getServiceInfo()
    throws IOException;

  public abstract void setServiceName(String serviceName);

  public abstract String getServiceName();

  public abstract void cancel();

  public abstract void setUsername(String username);

  public abstract void setPassword(String password);

  public abstract String getUsername();

  public abstract String getPassword();

  public abstract String toString();
}
