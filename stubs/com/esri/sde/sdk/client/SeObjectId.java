// Stand-in for the spatial database client API's row id (com.esri.sde.sdk.client.SeObjectId).
package com.esri.sde.sdk.client;

public class SeObjectId {
  private final long id;

  public SeObjectId(long id) { this.id = id; }

  public long longValue() { return id; }
}
