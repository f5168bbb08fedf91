package com.esri.mo2.file.sdc;

import java.io.IOException;

/**
 * Feature field which holds Double values.<p>
 *
 * @see SdcField
 */
class DoubleFieldInfo implements SdcFieldDescriptor {

  private String name;
  private int length = 18;
  private int precision;
  private int fieldNameLength;

  private PhysicalFieldDescriptor physField;
  private int physFieldNumber;
  private int dataOffset;
  private boolean hasScale;

  /**
   * Creates DoubleFieldInfo object.
   *
   * @param stream InputStream from which to read data.
   */
  DoubleFieldInfo(IntelBitInputStream stream) throws IOException {
    // Header values are read in a fixed order, and each read moves the stream on, so dropping or
    // reordering a read shifts every later field.
    hasScale = stream.readBoolean();

    double scale = 1.0;
    if (hasScale) {
      // The scale is stored as the raw IEEE 754 bit pattern of a double and is read as a long
      // first.
      long bits = stream.readLong();
      scale = Double.longBitsToDouble(bits);
    }

    setLength(stream.readVarInt(5));
    setPrecision(stream.readVarInt(5));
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
   * Sets the field offset inside physical data.<p>
   *
   * @param offset Data offset.
   */
  public void setDataOffset(int offset) {
    dataOffset = offset;
  }

  /**
   * Restores the type of the field.<p>
   *
   * @return The data type code (8).
   */
  public int getType() {
    return 8;
  }

  /**
   * Converts physical data into the field value.<p>
   *
   * @param physData Physical data.
   */
  public Object processPhysData(Object physData) {
    // Null and values that are already numeric are returned unchanged; only other objects are
    // decompressed and parsed.
    if (physData == null || physData instanceof Number) {
      return physData;
    }
    Object linkTo = decompressValue(physData);
    // Text that does not parse as a double yields null rather than an exception.
    Double result = null;
    try {
      result = Double.valueOf(linkTo.toString());
    }
    catch (NumberFormatException nfe) {
    }
    return result;
  }

  /**
   * Extracts this field's value from the physical data.<p>
   */
  private Object decompressValue(Object physData) {
    // Compressor codes 21 and 22 give an array per record, and dataOffset >> 2 picks this field's
    // element, e.g. offset 8 gives index 2. Other codes return the value as is.
    switch (physField.getCompressorCode()) {
      case 21:
      case 22:
        int stringNo = dataOffset >> 2;
        return ((Object[]) physData)[stringNo];
      default:
        return physData;
    }
  }
}
