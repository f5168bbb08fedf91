/*
 * Pairs a geometry record with its attribute record and presents them as one row of fields: field
 * 0 is the geometry, and field n, for n of 1 or more, is attribute field n - 1.
 */
package com.esri.mo2.file.shp;

public class ShapefileRecord
{
  /**
   * Status codes; every new record starts as NEW.
   */
  public static final int NEW = 3;
  public static final int OK = 1;
  public static final int BAD = 0;
  public static final int DELETED = 2;
  private DbfRecord dbfRecord;
  private ShpRecord shpRecord;
  private int status;

  ShapefileRecord(ShpRecord shp, DbfRecord dbf)
  {
    this.dbfRecord = dbf;
    this.shpRecord = shp;
    this.status = NEW;
  }

  /**
   * Accepts only the four codes 0 to 3; any other value throws IllegalArgumentException.
   */
  void setStatus(int s)
  {
    switch (s)
    {
    case 0:
    case 1:
    case 2:
    case 3:
      this.status = s;
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  public int getStatus() {
    return this.status;
  }

  ShpRecord getShpRecord()
  {
    return this.shpRecord;
  }

  DbfRecord getDbfRecord()
  {
    return this.dbfRecord;
  }

  public Object getValue(int fieldIndex)
  {
    if (fieldIndex == 0) {
      return this.shpRecord.getValue(0);
    }
    return this.dbfRecord.getValue(fieldIndex - 1);
  }

  /**
   * For field 0 the value must be a ShpGeometry or the cast throws ClassCastException; setValue(3,
   * v) writes attribute field 2.
   */
  public void setValue(int fieldIndex, Object value)
  {
    if (fieldIndex == 0)
      this.shpRecord.setValue(0, (ShpGeometry)value);
    else
      this.dbfRecord.setValue(fieldIndex - 1, value);
  }

  public int getNumber()
  {
    return this.shpRecord.getNumber();
  }

  public Object[] getValues(int[] fieldIndices)
  {
    Object[] results = new Object[fieldIndices.length];
    for (int i = 0; i < fieldIndices.length; ++i) {
      results[i] = getValue(fieldIndices[i]);
    }

    return results;
  }

  /**
   * newValues is read in step with fieldIndices, so it must be at least as long.
   */
  public void setValues(int[] fieldIndices, Object[] newValues)
  {
    for (int i = 0; i < fieldIndices.length; ++i)
      setValue(fieldIndices[i], newValues[i]);
  }
}
