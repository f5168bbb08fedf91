/*
 * Turns a Huffman code read from a bit stream into an index through the decode tree, then into a
 * table value.
 */
package com.esri.mo2.file.sdc.huffman;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class TreeDecoder {
  private DecodeTree tree;
  private DataTable table;

  public TreeDecoder(DecodeTree decodeTree, DataTable dataTable) {
    this.tree = decodeTree;
    this.table = dataTable;
  }

  /**
   * Leaves the table null, so only getDataIndex may be called on this instance.
   */
  public TreeDecoder(DecodeTree decodeTree) {
    this.tree = decodeTree;
  }
  
  public int getDataIndex(IntelBitInputStream inStream) throws IOException {
    return tree.getCode(inStream);
  }
  
  public int getIntData(IntelBitInputStream inStream) throws IOException {
    int dataIndex = getDataIndex(inStream);
    return table.getIntData(dataIndex);
  }
  
  public byte[] getByteData(IntelBitInputStream inStream) throws IOException {
    int dataIndex = getDataIndex(inStream);
    byte[] res = table.getByteData(dataIndex); 
    // A missing entry surfaces as a NullPointerException here rather than later in the caller.
    if(null != res) return res;
    throw new NullPointerException();
  }
  
  public boolean isNumeric() {
    return table.isNumeric();
  }
}
