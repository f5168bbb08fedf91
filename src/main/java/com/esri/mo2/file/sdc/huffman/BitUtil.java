/*
 * Bit-size helpers: significant bits of an int, bytes needed for a bit count, and bits taken by a
 * chunked variable-length integer.
 */
package com.esri.mo2.file.sdc.huffman;

class BitUtil {
  public static int getBitLen(int value) {
    if(0 == value) return 0;
    int count = 0;
    do{
      value = value >>> 1;
      count++;
    } while(0 != value);
    return count;
  }

  public static int getByteSize(int bitSize) {
    return (bitSize+7)>>3;
  }

  public static int getVarIntLen(int value, int chunkBitLen) {
    int len = 0;
    do {
      // Each chunk costs chunkBitLen bits plus one flag bit, so 100 with 5-bit chunks takes two
      // chunks (12 bits), and 0 still takes one chunk (6 bits).
      len += (chunkBitLen+1);
      value = value >>> chunkBitLen;
    } while(0 != value);

    return len; 
  }
  
  public static int getVarIntLen(int value) {
    return getVarIntLen(value, 5);
  }
  
}
