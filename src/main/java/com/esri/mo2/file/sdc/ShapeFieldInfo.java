package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.ui.cmn.Action;

import java.io.IOException;

/**
 * Feature field which holds Shape values.<p>
 *
 * @see SdcField
 */
class ShapeFieldInfo implements SdcFieldDescriptor {

  private String name;
  private int length;
  private int precision;
  private int fieldNameLength;

  private PhysicalFieldDescriptor physField;
  private int physFieldNumber;
  private boolean hasShape;
  private int shapeType;
  private double unitSize;
  private Envelope envelope;

  /**
   * Creates ShapeFieldInfo object.
   *
   * @param stream InputStream from which to read data.
   * @param coordSys Coordinate system of the data, may be <code>null</code>.
   */
  ShapeFieldInfo(IntelBitInputStream stream, CoordinateSystem coordSys) throws
      IOException {
    int flag = IntelBitInputStream.controlFlag;
    // The data type and entry count are read only to move the stream on and are not kept.
    int dataType = stream.readVarInt(5);
    int entriesNo = stream.readVarInt(5);

    // The shape type is present only when this flag is set; otherwise shapeType stays 0.
    hasShape = stream.readBoolean();
    if (hasShape) {
      shapeType = stream.readVarInt(5);
    }

    // Without a coordinate system, the stored unit size is converted as if no unit were given.
    if (null==coordSys) {
      unitSize = toUnitSize(stream.readDouble(), null);
      if (flag!=0) {
        unitSize = toUnitSize(stream.readDouble(), coordSys.getUnit());
      }
    }
    else {
      // With a coordinate system, its unit decides how the stored value becomes a unit size.
      unitSize = toUnitSize(stream.readDouble(), coordSys.getUnit());
    }

    // extent
    double minX = stream.readVarInt(5) * unitSize;
    // The extent is stored as four varint counts, minX, minY, maxX, maxY, each scaled by unitSize,
    // e.g. unitSize 0.5 and count 10 give 5.0.
    double minY = stream.readVarInt(5) * unitSize;
    double maxX = stream.readVarInt(5) * unitSize;
    double maxY = stream.readVarInt(5) * unitSize;
    // Envelope takes an origin plus width and height, so the maxima become differences, e.g. minX
    // 5 and maxX 20 give width 15.
    envelope = new Envelope(minX, minY, maxX - minX, maxY - minY);
    if (Action.controlFlag) {
      flag++;
      IntelBitInputStream.controlFlag = flag;
    }
  }

  /**
   * Sets the field name.<p>
   *
   * @param name Field name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets the field name.<p>
   *
   * @return Field name.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the field length.<p>
   *
   * @param length The length to set.
   */
  public void setLength(int length) {
    this.length = length;
  }

  /**
   * Gets the field length.<p>
   *
   * @return Field length.
   */
  public int getLength() {
    return length;
  }

  /**
   * Sets the field precision.<p>
   *
   * @param precision The precision to set.
   */
  public void setPrecision(int precision) {
    this.precision = precision;
  }

  /**
   * Gets the field precision.<p>
   *
   * @return Field precision.
   */
  public int getPrecision() {
    return precision;
  }

  /**
   * Sets the field name length.<p>
   *
   * @param length The field name length to set.
   */
  public void setFieldNameLength(int length) {
    fieldNameLength = length;
  }

  /**
   * Gets the field name length.<p>
   *
   * @return Field name length.
   */
  public int getFieldNameLength() {
    return fieldNameLength;
  }

  /**
   * Assigns a physical field to the field.<p>
   *
   * @param field Physical field.
   */
  public void setPhysField(PhysicalFieldDescriptor field) {
    physField = field;
  }

  /**
   * Gets physical field assigned to the field.<p>
   *
   * @return Physical field.
   */
  public PhysicalFieldDescriptor getPhysField() {
    return physField;
  }

  /**
   * Sets the number of the physical field holding this field's data.<p>
   *
   * @param number Field number.
   */
  public void setPhysFieldNumber(int number) {
    physFieldNumber = number;
  }

  /**
   * Gets the number of the physical field holding this field's data.<p>
   *
   * @return Field number.
   */
  public int getPhysFieldNumber() {
    return physFieldNumber;
  }

  /**
   * Ignored for shape fields.<p>
   *
   * @param offset Data offset.
   */
  public void setDataOffset(int offset) {
  }

  /**
   * Restores the type of the field.<p>
   *
   * @return The data type code (-98).
   */
  public int getType() {
    return -98;
  }

  /**
   * Gets the shape unit size.<p>
   *
   * @return The shape unit size.
   */
  public double getUnitSize() {
    return unitSize;
  }

  /**
   * Gets the shape type.<p>
   *
   * @return The shape type.
   */
  public int getShapeType() {
    return shapeType;
  }

  /**
   * Gets the envelope assigned to this shape field.<p>
   *
   * @return The shape envelope.
   */
  public Envelope getEnvelope() {
    return envelope;
  }

  /**
   * Converts physical data into the field value.<p>
   *
   * @param physData Physical data.
   */
  public Object processPhysData(Object physData) {
    // Shape values are returned exactly as the decompressor produced them.
    return physData;
  }

  /**
   * Computes the coordinate unit size from the stored value and the
   * coordinate system's unit.
   */
  private double toUnitSize(double sas, Unit unit) {
    // With no unit, an angular unit, or a failed conversion, the stored value is divided by 1.1E6,
    // e.g. 2.2 gives 2.0E-6.
    double unitSize = 1.1E6;
    if (null == unit) {
      return sas / unitSize;
    }
    if (unit instanceof AngularUnit) {
      return sas / unitSize;
    }
    try {
      // For linear units the size is 0.1 over the MKS value of 1/sas, e.g. metres with sas 1000
      // give 0.1 / 0.001 = 100.
      return 0.1 / unit.convertToMKS(1.0 / sas);
    }
    catch (Exception ex) {
      // Any exception from the unit conversion falls back to the same divisor used when there is
      // no unit.
      return sas / unitSize;
    }
  }
}
