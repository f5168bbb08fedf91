// Stand-in for the spatial database client API's error record (com.esri.sde.sdk.client.SeError).
package com.esri.sde.sdk.client;

public class SeError {
  private final int code;
  private final String desc;
  private final String ext;

  public SeError(int code, String desc, String ext) {
    this.code = code;
    this.desc = desc;
    this.ext = ext;
  }

  /** Negative error number; for a failure of the embedded database, its vendor code negated. */
  public int getSdeError() { return code; }
  public String getErrDesc() { return desc; }
  public String getExtErrMsg() { return ext; }
}
