/*
 * Reads a table of frequent words: single-byte entries are stored raw, and longer ones as codes,
 * decoded by the given tree, that point at earlier single-byte entries.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class SimpleFreqDataTable extends DataTable {
  private byte[][] byteData;
  private int tableSize;

  public int getTableSize() {
    return tableSize;
  }

  public void loadFromStream(IntelBitInputStream inStream, DecodeTree tree) throws IOException {
    tableSize = inStream.readVarInt(5);
    if(tableSize < 0)
      throw new IOException("Wrong FreqWord table format. Probably file is corrupted");
    byteData = new byte[tableSize][];
    // wordLen carries over between long entries and resets only on a single-byte one, so after a
    // 3-byte word the bits 1 0 give another 3-byte word.
    int wordLen = 1;
    int curEntry = 0;
    for(int i=0; i < tableSize; i++){
      if(!inStream.readBoolean()){
        // Fresh 1 char string
        byteData[curEntry++] = new byte[]{(byte)inStream.read()};
        wordLen = 1;
      }
      else {
        // each further set bit makes the word one char longer
        while(inStream.readBoolean()){
          wordLen++;
        }
        byteData[curEntry] = new byte[wordLen];
        for(int c=0; c < wordLen; c++){
          int charCode = tree.getCode(inStream);
          // Each code must name a single-byte entry that was already read, which rules out forward
          // or multi-byte references.
          if(charCode < 0 || charCode >= curEntry || 1 != byteData[charCode].length)
            throw new IOException("Wrong FreqWord table format. Probably file is corrupted");
          byteData[curEntry][c] = byteData[charCode][0];
        }
        curEntry++;
      }
    }
  }

  public boolean isNumeric() {
    return false;
  }

  public byte[] getByteData(int index) {
    return byteData[index];
  }

  public int getIntData(int index) {
    throw new IllegalStateException();
  }

  public int getDataIndex(int data) {
    throw new IllegalStateException();
  }
}
