/*
 * Coordinate system set table whose header supplies the reference datum in column 3 and the
 * projection in column 4; a value of Any, in any case, means the set allows every datum or
 * projection.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.util.MessageCentre;

public class CoordinateSystemSetTableImpl extends GeodeticTableImpl implements
    CoordinateSystemSetTable {
  private String referenceDatum;
  private String projection;
  private static ReferencedCoordinateSystemImpl defaultObject;

  public CoordinateSystemSetTableImpl(GeodeticPropertyFile file,
      GeodeticTableHeader header) {
    super(header);
    this._file = file;
    try {
      // Every instance shares the single ReferencedCoordinateSystemImpl built in the static block.
      this._object = defaultObject;
      this.projection = new String(header.getColumn(4));
      this.referenceDatum = new String(header.getColumn(3));
    } catch (Exception e) {
      for (int i = 0; i < header.getLength(); ++i) {
        MessageCentre.get().log(this,
            new StringBuffer().append(i).append(": ").append(
                header.getColumn(i)).toString(), 0);
      }

      throw new RuntimeException();
    }
  }

  public boolean useAnyReferenceDatum() {
    if (this.referenceDatum.equalsIgnoreCase("Any")) {
      return true;
    }
    return false;
  }

  public String defaultReferenceDatum() {
    return this.referenceDatum;
  }

  public boolean useAnyProjection() {
    if (this.projection.equalsIgnoreCase("Any")) {
      return true;
    }
    return false;
  }

  public String defaultProjection() {
    return this.projection;
  }

  static {
    defaultObject = new ReferencedCoordinateSystemImpl();
  }
}
