// Stand-in for the spatial database client API's invalid-value exception
// (com.esri.sde.sdk.client.SeInvalidValueException).
package com.esri.sde.sdk.client;

public class SeInvalidValueException extends SeException {
  public SeInvalidValueException(String desc) {
    super(-66, desc);
  }
}
