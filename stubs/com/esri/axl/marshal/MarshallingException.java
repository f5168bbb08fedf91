// Stands in for the ArcXML marshalling library's (com.esri.axl) write error.
package com.esri.axl.marshal;

public class MarshallingException extends Exception {
  public MarshallingException(String msg) {
    super(msg);
  }

  public MarshallingException(XmlOutputStream out, String msg) {
    super(msg);
  }
}
