package com.esri.mo2.file.sdc.huffman;

/**
 * Supplies stored values by data index, either as ints or as byte arrays.
 */
public abstract class DataTable {

    // Shared control flag read by the huffman classes.
    public static int enabledFlag;

    public abstract boolean isNumeric();

    public abstract int getDataIndex(int dataIx);

    public abstract int getIntData(int dataIx);

    public abstract byte[] getByteData(int dataIx);

    public abstract int getTableSize();
}
