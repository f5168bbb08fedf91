/*
 * Holds a table of entries addressed by index, either ints or byte strings, and the numeric flag
 * says which array is valid. It is filled by setData or by loadFromStream. setData for strings
 * also builds a content-to-index map used by findString, and getSize estimates the encoded size in
 * bits.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;
import java.util.HashMap;

public class SimpleDataTable extends DataTable {
  private int tableSize;
  private boolean numeric;
  private int[] numericData;
  private byte[][] byteData;
  private HashMap stringIndex;
  private int maxEntryLength;

  public int getTableSize() {
    return tableSize;
  }
  
  public void setData(int[] numericsData, int tableSize) {
    this.numeric = true;
    this.tableSize = tableSize;
    this.numericData = numericsData;
  }
  
  public void setData(byte[][] byteData, int tableSize) {
    this.numeric = false;
    this.tableSize = tableSize;
    this.byteData = byteData;
    // Equal strings share one key, so a later duplicate replaces the earlier index in the map.
    this.stringIndex = new HashMap(this.tableSize);
    maxEntryLength = 0;
    for(int i=0; i < tableSize; i++){
      maxEntryLength = Math.max(maxEntryLength, byteData[i].length);
      stringIndex.put(new ByteString(byteData[i]), new Integer(i));
    }
  }
  
  public int findString(byte[] string){
    Integer idx = (Integer)stringIndex.get(new ByteString(string));
    if(null != idx)
      return idx.intValue();
    else
      throw new IllegalArgumentException("String not found in table: " + new String(string));
  }  

  public void loadFromStream(IntelBitInputStream inStream) throws IOException {
    // Rejects a negative count before it is used as an array size.
    tableSize = inStream.readVarInt(5);
    if(tableSize < 0)
      throw new IOException("Wrong data table format. Probably file is corrupted");
    numeric = inStream.readBoolean();
    if(numeric){
      // Numeric version of table
      numericData = new int[tableSize];
      for(int i=0; i < tableSize; i++){
        numericData[i] = inStream.readVarInt(5);
      }
    }
    else {
      // String version of table
      byteData = new byte[tableSize][];
      // Read so that the stream is positioned at the first entry; the value is kept only in this
      // local.
      int maxEntryLength = inStream.readVarInt(5);
      int freshStringLen = 0;    
      for(int i=0; i < tableSize; i++){
        // String lengths are in bits and delta-coded: a set flag subtracts the delta, a clear one
        // adds it, so lengths 16 then 8 are stored as 16 with the flag clear and 8 with the flag
        // set.
        boolean isPrevStringPart = inStream.readBoolean();
        int  stringDelta = inStream.readVarInt(5);
        if(isPrevStringPart)
          freshStringLen -= stringDelta;
        else
          freshStringLen += stringDelta;
        if(freshStringLen < 0)
          throw new IOException("Wrong data table format. Probably file is corrupted");
        // Bits round up to whole bytes, so a 9-bit string gets a 2-byte array.
        byte[] stringData = new byte[BitUtil.getByteSize(freshStringLen)];
        inStream.readBits(stringData, 0, freshStringLen);
        byteData[i] = stringData;
      }
    }  
  }

  public boolean isNumeric() {
    return numeric;
  }

  public int getIntData(int index) {
    return numericData[index];
  }

  public int getDataIndex(int data) {
    for(int i=0; i < tableSize; i++){
      if(numericData[i] == data) return i;
    }
    throw new IllegalArgumentException("Index not found: " + data);
  }

  public byte[] getByteData(int index) {
    return byteData[index];
  }

  public long getSize() {
    // One bit for the numeric flag plus the varint holding the count.
    long size = 1+BitUtil.getVarIntLen(tableSize);
    if(numeric) {
      for(int i=0; i < tableSize; i++){
        size += BitUtil.getVarIntLen(numericData[i]);
      }
    }
    else {
      int maxLen = 0;
      int prevLen = 0;
      for(int i=0; i < tableSize; i++){
        // 1 bit for flag that prev string is part of this one
        size += 1+BitUtil.getVarIntLen(Math.abs((byteData[i].length<<3)-prevLen));
        maxLen += byteData[i].length<<3;
        prevLen = byteData[i].length << 3;
      }
      // maxLen sums all string lengths in bits; for strings of 2 and 1 bytes the deltas 16 and 8
      // cost 2*(1+6)=14 bits, then 24 data bits and 6 for the total are added, giving 51 with the
      // 7-bit header.
      size += maxLen+BitUtil.getVarIntLen(maxLen);
    }
    return size;
  }
}
