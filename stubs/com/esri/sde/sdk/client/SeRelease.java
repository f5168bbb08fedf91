// Stand-in for the spatial database client API's release record (com.esri.sde.sdk.client.SeRelease).
package com.esri.sde.sdk.client;

public class SeRelease {
  private final int major;
  private final String desc;

  SeRelease(int major, String desc) {
    this.major = major;
    this.desc = desc;
  }

  public int getMajor() { return major; }
  public String getDesc() { return desc; }
}
