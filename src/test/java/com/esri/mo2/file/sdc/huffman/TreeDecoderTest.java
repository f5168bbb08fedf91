/*
 * Writes a numeric data table, a decode tree and a run of codes into one file, then reads them
 * back in the same order through IntelBitInputStream, SimpleDataTable, DecodeTree and TreeDecoder.
 * The table and the tree must be loaded before decoding, because the codes follow them in the
 * stream.
 */
package com.esri.mo2.file.sdc.huffman;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.esri.mo2.file.sdc.BitWriter;
import com.esri.mo2.file.sdc.IntelBitInputStream;
import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeDecoderTest {
  @TempDir Path dir;

  @Test
  void decodesValuesThroughTreeAndTable() throws Exception {
    BitWriter w = new BitWriter();
    // data table: 3 numeric entries 10, 20, 30
    w.varInt(3, 5).bool(true).varInt(10, 5).varInt(20, 5).varInt(30, 5);
    // tree: 3 leaves of 2 bits; internal node 0 = [leaf ref 2, node 1], node 1 = [ref 3, ref 4]
    w.i32(3).i32(2).bits(2, 3).bits(1, 3).bits(3, 3).bits(4, 3);
    w.bits(2, 2).bits(0, 2).bits(1, 2); // leaf values are data indexes
    // codes: "0" -> index 2, "10" -> index 0, "11" -> index 1
    w.bits(1, 1).bits(1, 1).bits(0, 1).bits(1, 1).bits(0, 1).bits(1, 1).bits(1, 1);
    File f = w.write(dir.resolve("t.bin").toFile());

    IntelBitInputStream in = new IntelBitInputStream(f);
    SimpleDataTable table = new SimpleDataTable();
    table.loadFromStream(in);
    DecodeTree tree = new DecodeTree();
    tree.loadFromStream(in);
    TreeDecoder dec = new TreeDecoder(tree, table);
    int[] got = new int[4];
    // Refs below the internal count 2 are nodes, and refs 2, 3 and 4 are leaves 0, 1 and 2. So 11
    // leads to ref 4, index 1, value 20; 0 leads to ref 2, value 30; 10 leads to ref 3, value 10;
    // and 11 again gives 20.
    for (int i = 0; i < got.length; i++) got[i] = dec.getIntData(in);
    assertArrayEquals(new int[] {20, 30, 10, 20}, got);
  }
}
