// Stands in for the ArcXML marshalling library's (com.esri.axl) read error. The message ends with
// the line the reader stopped at, as "... at line N.".
package com.esri.axl.marshal;

public class UnMarshallingException extends Exception {
  public UnMarshallingException(String msg) {
    super(msg);
  }

  public UnMarshallingException(XmlInputStream in, String msg) {
    super(in == null ? msg : msg + " at line " + in.getLineNumber() + ".");
  }
}
