/*
 * Angular parameter that reads and writes values through its Unit's MKS conversions and offers an
 * AngularField for editing. Every conversion failure, whatever its cause, surfaces as
 * InvalidDataException.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.AngularField;

import javax.swing.JComponent;

public class AngularParameter extends BaseParameter implements Parameter {
  public AngularParameter() {
  }

  public AngularParameter(GeodeticRow row, int index) throws InvalidRowDataException {
    super(row, index);

  }

  /**
   * Converts the text with the given unit's convertToMKS and boxes the result as a Double; parse
   * or unit errors become InvalidDataException.
   */
  public Object convert(String value, Unit unit, Unit otherUnit) throws InvalidDataException {
    try {
      String status = value;
      return new Double(unit.convertToMKS(status));
    } catch (Exception e) {
      throw new InvalidDataException();
    }
  }

  /**
   * Expects a Double holding an MKS value; any other type fails the cast and is reported as
   * InvalidDataException.
   */
  public String convertFrom(Object value, Unit unit, Unit otherUnit) throws InvalidDataException {
    try {
      return unit.convertFromMKSToString(((Double) value).doubleValue());
    } catch (Exception e) {
      throw new InvalidDataException();
    }
  }

  public double convertDouble(String value, Unit unit, Unit otherUnit) throws InvalidDataException {
    try {
      String status = value;
      return unit.convertToMKS(status);
    } catch (Exception e) {
      throw new InvalidDataException();
    }
  }

  /**
   * Builds a new AngularParameter from the given row, so the row checks in BaseParameter apply to
   * it.
   */
  public GeodeticObject createObject(GeodeticRow result, int index) throws InvalidRowDataException {
    return new AngularParameter(result, index);
  }

  public JComponent createComponent(UnitInfo unitInfo) throws InvalidDataException {
    AngularField err = new AngularField(0.0, unitInfo);
    err.setRange(-6.283185307179586, 6.283185307179586);
    return err;
  }
}
