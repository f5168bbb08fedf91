/*
 * Holds one physical field's entry from the field table, read from the bit stream when it is
 * built: a compressor code and a field width, each taken with readVarInt(5), then a separated
 * flag. The index passed in is kept as the field number.
 */
package com.esri.mo2.file.sdc;

import java.io.IOException;

class PhysicalFieldDescriptor
{

    private int compressorCode;
    private int fieldWidth;
    private boolean separatedFlag;
    private int fieldNumber;

    public PhysicalFieldDescriptor(IntelBitInputStream in, int i) throws IOException
    {
        compressorCode = in.readVarInt(5);
        fieldWidth = in.readVarInt(5);
        separatedFlag = in.readBoolean();
        fieldNumber = i;
    }

    public int getCompressorCode()
    {
        return compressorCode;
    }

    public boolean getSeparatedFlag()
    {
        return separatedFlag;
    }

    public int getFieldWidth()
    {
        return fieldWidth;
    }

    public int getNumberOfField()
    {
        return fieldNumber;
    }
}
