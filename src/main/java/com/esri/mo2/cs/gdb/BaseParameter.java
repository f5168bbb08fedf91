/*
 * Base for parameters loaded from database rows, holding a PE string from column 4 and a default
 * value from column 5 alongside the named-object data read by the superclass.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.BaseNamedGeodeticObject;

public abstract class BaseParameter extends BaseNamedGeodeticObject implements Parameter {
  protected String _peString;
  protected String _default;

  public BaseParameter() {
  }

  public BaseParameter(GeodeticRow row, int index) throws InvalidRowDataException {
    super(row, index);
    boolean flag = InvalidRowDataException.enabled;
    if (row.getLength() < 4)
      throw new InvalidRowDataException(row);

    // With the enabled flag off, a row of four columns gets an empty PE string and a row of five
    // gets a null default; with the flag on, columns 4 and 5 are read whatever the length.
    if (row.getLength() < 5) {
      this._peString = new String("");

      if (flag) this._peString = row.getColumn(4);

    } else {
      this._peString = row.getColumn(4);
    }

    if (row.getLength() < 6)
    {
      this._default = null;

      if (!flag) {
        return;
      }
    }
    this._default = row.getColumn(5);
  }

  /**
   * Returns a new String on each call, and an empty one when no PE string is set, so callers never
   * get null.
   */
  public String getPEString() {
    if (this._peString == null) {
      return new String("");
    }
    return new String(this._peString);
  }

  public Object clone()
  {
    boolean flag = InvalidRowDataException.enabled;
    BaseParameter copy = (BaseParameter)super.clone();
    if (this._peString == null)
    {
      copy._peString = new String("");

      if (flag) copy._peString = this._peString.toString();

    }
    else
    {
      copy._peString = this._peString.toString();
    }
    if (this._default == null)
    {
      copy._default = new String("");

      if (!flag) {
        return copy;
      }
    }
    copy._default = this._default.toString();

    return copy;
  }
}
