package com.esri.mo2.file.sdc;

import java.io.IOException;

/**
 * Feature field which holds integer values.<p>
 *
 * @see SdcField
 */
class IntegerFieldInfo implements SdcFieldDescriptor {

  private String name;
  private int length = 18;
  private int precision = 0;
  private int fieldNameLength;

  private PhysicalFieldDescriptor physField;
  private int physFieldNumber;
  private int dataOffset;
  private boolean hasScale;

  /**
   * Creates IntegerFieldInfo object.
   *
   * @param stream InputStream from which to read data.
   */
  IntegerFieldInfo(IntelBitInputStream stream) throws IOException {
    // The scale and offset values are read only to move the stream past them and are not kept, but
    // the reads must stay in this order.
    hasScale = stream.readBoolean();

    if (hasScale) {
      int scale = stream.readVarInt(5);
    }

    int offset = stream.readVarInt(5);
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
   * @return The data type code (4).
   */
  public int getType() {
    return 4;
  }

  /**
   * Converts physical data into the field value.<p>
   *
   * @param physData Physical data.
   */
  public Object processPhysData(Object physData) {
    // Null and values that are already numeric pass through; only other objects are decompressed
    // and parsed.
    if (physData == null || physData instanceof Number) {
      return physData;
    }
    Object linkTo = decompressValue(physData);
    // Integer.valueOf accepts only whole numbers, so "12" gives 12 while "12.0" or "abc" gives
    // null instead of an exception.
    Integer result = null;
    try {
      result = Integer.valueOf(linkTo.toString());
    }
    catch (NumberFormatException nfe) {
    }
    return result;
  }

  /**
   * Extracts this field's value from the physical data.<p>
   */
  private Object decompressValue(Object physData) {
    // Codes 21 and 22 give an array per record, indexed by dataOffset >> 2, e.g. offset 12 gives
    // element 3. Other codes return the value itself.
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
