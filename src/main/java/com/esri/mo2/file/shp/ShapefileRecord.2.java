package com.esri.mo2.file.shp;

/**
 * Record status codes; a new record starts as NEW.
 */
public class ShapefileRecord {
  public static final int NEW = 3;
  public static final int OK = 1;
  public static final int BAD = 0;
  public static final int DELETED = 2;
  private int status;
  private ShpRecord shpRecord;
  private DbfRecord dbfRecord;

  ShapefileRecord(ShpRecord shpRecord, DbfRecord dbfRecord) {
    this.dbfRecord = dbfRecord;
    this.shpRecord = shpRecord;
    status = NEW;
  }

  /**
   * Any value but the four constants is rejected.
   */
  void setStatus(int status) {
    switch (status) {
      case OK:
      case NEW:
      case BAD:
      case DELETED:
        this.status = status;
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  public int getStatus() {
    return status;
  }

  ShpRecord getShpRecord() {
    return shpRecord;
  }

  DbfRecord getDbfRecord() {
    return dbfRecord;
  }

  // index 0 is the geometry, the rest map to the dbf fields
  public Object getValue(int infoIndex) {
    if (infoIndex == 0) {
      return shpRecord.getValue(0);
    }
    else {
      // For example, infoIndex 3 reads dbf field 2.
      return dbfRecord.getValue(infoIndex - 1);
    }
  }

  public void setValue(int infoIndex, Object value) {
    if (infoIndex == 0) {
      // The value must be a ShpGeometry, or the cast throws ClassCastException.
      shpRecord.setValue(0, (ShpGeometry) value);
    }
    else {
      dbfRecord.setValue(infoIndex - 1, value);
    }
  }

  public int getNumber() {
    return shpRecord.getNumber();
  }

  public Object[] getValues(int[] infoIndices) {
    Object[] values = new Object[infoIndices.length];
    for (int i = 0; i < infoIndices.length; i++) {
      values[i] = getValue(infoIndices[i]);
    }
    return values;
  }

  /**
   * values is read in step with infoIndices, so it needs at least as many elements.
   */
  public void setValues(int[] infoIndices, Object[] values) {
    for (int i = 0; i < infoIndices.length; i++) {
      setValue(infoIndices[i], values[i]);
    }
  }
}
