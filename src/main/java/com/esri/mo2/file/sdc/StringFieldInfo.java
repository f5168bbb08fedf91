package com.esri.mo2.file.sdc;

import java.io.IOException;

/**
 * Feature field which holds String values.<p>
 *
 * @see SdcField
 */
class StringFieldInfo implements SdcFieldDescriptor {

  private String name;
  private int length = 255;
  private int precision;
  private int fieldNameLength;
  private int flags;
  private boolean hasDetail, hasDetailExtra;

  private PhysicalFieldDescriptor physField;
  private int physFieldNumber;
  private int dataOffset;

  /**
   * Creates StringFieldInfo object.
   *
   * @param stream InputStream from which to read data.
   */
  StringFieldInfo(IntelBitInputStream stream) throws IOException {
    // Reads must follow the stored order: flags, length, optional two bytes, then the detail
    // flags.
    int flagRaw = stream.readVarInt(5);
    this.flags = (flagRaw);

    // The stored length replaces the default of 255.
    setLength(stream.readVarInt(5));

    // If any bit of 0xFF00 is set in flags, two extra bytes follow and are skipped, e.g. flags
    // 0x0100 skips them but 0x00FF does not.
    if ( (flags & 0xFF00) != 0) {
      stream.read();
      stream.read();
    }

    hasDetail = stream.readBoolean();
    // The varint under the second flag is read only to move the stream on and is not kept.
    if (hasDetail) {
      hasDetailExtra = stream.readBoolean();

      if (hasDetailExtra) {
        stream.readVarInt(5);
      }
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
   * @return The data type code (1).
   */
  public int getType() {
    return 1;
  }

  /**
   * Converts physical data into the field value.<p>
   *
   * @param physData Physical data.
   */
  public Object processPhysData(Object physData) {
    // Null stays null; any other value goes through toString, so callers always get a String, e.g.
    // 42 becomes "42".
    Object linkTo = null;
    if (physData != null) {
      linkTo = decompressValue(physData);
      // IMPORTANT: always String!
      linkTo = linkTo.toString();
    }
    return linkTo;
  }

  /**
   * Extracts this field's value from the physical data.<p>
   */
  private Object decompressValue(Object physData) {
    // Codes 21 and 22 give an array per record, indexed by dataOffset >> 2, e.g. offset 4 gives
    // element 1. Other codes return the value itself.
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
