/*
 * Declares the accessors a logical field description must provide: name, length, precision, name
 * length, type, a linked PhysicalFieldDescriptor and its number, a write-only data offset, and
 * processPhysData, which takes and returns an Object.
 */
package com.esri.mo2.file.sdc;

//
// INTERFACE SdcFieldDescriptor
//
interface SdcFieldDescriptor {

  public abstract void setName (String s);

  public abstract String getName();

  public abstract void setLength (int length);

  public abstract int getLength();

  public abstract void setPrecision (int precision);

  public abstract int getPrecision();

  public abstract void setFieldNameLength (int length);

  public abstract int getFieldNameLength();

  public abstract void setPhysField (PhysicalFieldDescriptor physField);

  public abstract PhysicalFieldDescriptor getPhysField();

  public abstract void setPhysFieldNumber (int physFieldNumber);

  public abstract int getPhysFieldNumber();

  public abstract void setDataOffset (int dataOffset);

  public abstract int getType();

  public abstract Object processPhysData (Object obj);
}
