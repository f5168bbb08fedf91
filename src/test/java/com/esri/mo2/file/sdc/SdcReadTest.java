/*
 * Builds small SDC files bit by bit with BitWriter and reads them back through SdcDataset, its
 * feature class and search cursors. numLenHead and numLenCode write a number column, and field
 * writes one field description. The two write methods lay out header, table, shape column and
 * value column in that order, and the header holds the byte offset of each column. Each test
 * writes its file into the temporary directory, opens it by directory and base name, and compares
 * what the cursor returns.
 */
package com.esri.mo2.file.sdc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.file.sdc.huffman.NumIdx;
import com.esri.mo2.src.file.FileSystemConnection;
import com.esri.mo2.ui.bean.Layer;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SdcReadTest {
  @TempDir Path dir;

  /** Column of DecompressorOfNumLen with absolute values (delta 0) and an index tree. */
  static void numLen(BitWriter w, int[] vals) {
    // numLenHead must come first, because the codes written after it index into the tree it
    // writes.
    List<Integer> idx = numLenHead(w, vals);
    for (int v : vals) numLenCode(w, idx, v);
  }

  static List<Integer> numLenHead(BitWriter w, int[] vals) {
    w.bool(false).bool(false).bool(true).varInt(0, 5).bool(false).bool(true);
    List<Integer> idx = new ArrayList<>();
    // Only the first occurrence of each NumIdx index becomes a leaf, so leaves are in first-seen
    // order, and chainTree gives leaf k the code of k ones followed by a zero.
    for (int v : vals) if (!idx.contains(NumIdx.getIdx(v))) idx.add(NumIdx.getIdx(v));
    w.chainTree(idx.stream().mapToInt(Integer::intValue).toArray(), 8);
    return idx;
  }

  static void numLenCode(BitWriter w, List<Integer> idx, int v) {
    // The value is written as the chain code of its index, then d in getDataBitLen(id) bits, where
    // d is found by counting up from 0 until createData(id, d) gives back v.
    int id = NumIdx.getIdx(v), n = NumIdx.getDataBitLen(id), d = 0;
    while (NumIdx.createData(id, d) != v) d++;
    w.chainCode(idx.indexOf(id), idx.size()).bits(d, n);
  }

  static void field(BitWriter w, String name, int format, int phys) {
    w.varInt(name.length(), 5);
    // The name bytes come from getBytes() in the platform's default charset, eight bits each;
    // every name used here is ASCII.
    for (byte b : name.getBytes()) w.bits(b, 8);
    w.varInt(format, 5).varInt(phys, 5).varInt(0, 5).bits(0, 6);
  }

  /** Writes pts.sdc: the points (2,3) (5,1) (12,15) named a, b, a in one block. */
  static void writePts(Path dir) throws Exception {
    // The points come out as running sums of the value pairs: (2, 3), then (2+3, 3-2) = (5, 1),
    // then (5+7, 1+14) = (12, 15).
    BitWriter shape = new BitWriter().bool(false).i32(0).i32(0);
    numLen(shape, new int[] {2, 3, 3, -2, 7, 14});
    write(dir.resolve("pts.sdc"), 0, shape.toBytes());
  }

  /** Writes three records named a, b, a in one block with the given shape type and column. */
  static void write(Path path, int type, byte[] s) throws Exception {
    String[] names = {"a", "b", "a"};
    BitWriter word = new BitWriter().bool(false).varInt(0, 5).chainTree(new int[] {0, 1}, 1);
    word.varInt(2, 5).bool(false).varInt(8, 5);
    word.bool(false).varInt(8, 5).bits('a', 8).bool(false).varInt(0, 5).bits('b', 8);
    // Over a two-leaf tree chainCode writes a single bit, 0 for a and 1 for b, so the three
    // records cost the bits 0, 1, 0.
    for (String n : names) word.chainCode(n.equals("a") ? 0 : 1, 2);
    // 3 is the column code written into the table for the NAME column.
    write(path, type, s, 3, word.toBytes());
  }

  /** Writes three records in one block with the given shape column and NAME column of the given code. */
  static void write(Path path, int type, byte[] s, int nameCode, byte[] wd) throws Exception {
    BitWriter table = new BitWriter().i32(1).i32(2);
    table.varInt(71 + type, 5).varInt(0, 5).bool(false).varInt(nameCode, 5).varInt(0, 5).bool(false);
    table.i32(2);
    field(table, "SHAPE", 7, 0);
    table.varInt(0, 5).varInt(0, 5).bool(true).varInt(type, 5).f64(1.1e6);
    table.varInt(0, 5).varInt(0, 5).varInt(20, 5).varInt(20, 5);
    field(table, "NAME", 2, 1);
    table.varInt(0, 5).varInt(10, 5).bool(false);
    byte[] t = table.toBytes();

    // The header is three ints followed by the one block's record count and the byte offsets of
    // its two columns: 12 + 4 + 2 * 4 = 24 bytes, which is also where the table starts.
    int headerLen = 12 + 4 + 2 * 4;
    BitWriter head = new BitWriter().i32(0xF274DC14).i32(0).i32(headerLen);
    // The shape column starts right after the table, at 24 + t.length, and the value column
    // follows it at 24 + t.length + s.length.
    head.i32(3).i32(headerLen + t.length).i32(headerLen + t.length + s.length);
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    // The parts must be written in the same order as the offsets just given.
    for (byte[] part : new byte[][] {head.toBytes(), t, s, wd}) file.write(part);
    Files.write(path, file.toByteArray());
  }

  @Test
  void readsPointsAndNamesOfOneBlock() throws Exception {
    writePts(dir);
    FeatureClass fc = new SdcDataset(null, dir.toString(), "pts").getFeatureClasses()[0];
    // Type 0 was passed to write, and the feature class reports it back as its feature type.
    assertEquals(0, fc.getFeatureType());
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    List<String> all = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) {
      Feature f = (Feature) c.next();
      Point p = (Point) f.getGeometry();
      all.add(f.getValue(0) + " " + p.getX() + " " + p.getY());
    }
    assertEquals(List.of("a 2.0 3.0", "b 5.0 1.0", "a 12.0 15.0"), all);

    // NAME = 'a' drops b, and the 0 to 10 envelope keeps (2, 3) but not (12, 15), so exactly one
    // feature is left.
    filter.setWhereClause("NAME = 'a'");
    filter.setGeometry(new Envelope(0, 0, 10, 10));
    Cursor c = fc.search(filter);
    assertEquals(2.0, ((Point) ((Feature) c.next()).getGeometry()).getX());
    assertEquals(false, c.hasMore());
  }

  @Test
  void aLineWithNoPointsIsSkippedAndTheLinesAfterItAreRead() throws Exception {
    // lines a (1,1)-(2,2), b with no points (no shape), a (5,5)-(6,6), one part each
    BitWriter shape = new BitWriter().bool(false).bool(false).bool(false).bool(true);
    shape.i32(0).i32(0).varInt(0, 5).varInt(0, 5);
    int[] deltas = {1, 1, 1, 1, 3, 3, 1, 1}, counts = {2, 0, 2};
    List<Integer> dIdx = numLenHead(shape, deltas), cIdx = numLenHead(shape, counts);
    // Each record writes its point count first and then 2 * count deltas, x and y of each point; k
    // runs through the delta list across all records.
    for (int r = 0, k = 0; r < 3; r++) {
      numLenCode(shape, cIdx, counts[r]);
      for (int i = 0; i < 2 * counts[r]; i++) numLenCode(shape, dIdx, deltas[k++]);
    }
    write(dir.resolve("lns.sdc"), 1, shape.toBytes());
    FeatureClass fc = new SdcDataset(null, dir.toString(), "lns").getFeatureClasses()[0];
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    List<String> all = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) {
      Feature f = (Feature) c.next();
      all.add(f.getDataID().getID() + " " + f.getGeometry().getEnvelope().getXMin());
    }
    // Record 2 is left out, yet the ids keep their record numbers, so the last line is 3, not 2.
    assertEquals(List.of("1 1.0", "3 5.0"), all);
  }

  @Test
  void wordsOfAFreqWordValueAreJoinedWithoutATrailingSpace() throws Exception {
    // FreqWord column in word mode over the table \0, a, b: each word ends in \0, a value in an empty word
    BitWriter word = new BitWriter().varInt(4, 5).varInt(0, 5).bool(true).chainTree(new int[] {0, 1, 2}, 2);
    word.varInt(3, 5).bool(false).bits(0, 8).bool(false).bits('a', 8).bool(false).bits('b', 8);
    // Over three leaves the codes are 0, 10 and 11 for \0, a and b. The sequence reads a\0 b\0 \0
    // as "a b", then b\0 \0 as "b", then ab\0 \0 as "ab": words are joined by one space, and the
    // empty word ends the value.
    for (int k : new int[] {1, 0, 2, 0, 0, 2, 0, 0, 1, 2, 0, 0}) word.chainCode(k, 3);
    assertEquals(List.of("a b", "b", "ab"), namesOfFreqWords(word));
  }

  @Test
  void aWordOfAFreqWordTableKeepsAllItsCharacters() throws Exception {
    // FreqWord table \0, a, b and the word ab, whose length counts on from the 1 of the char before it
    BitWriter word = new BitWriter().varInt(4, 5).varInt(0, 5).bool(false).chainTree(new int[] {0, 1, 2, 3}, 2);
    word.varInt(4, 5).bool(false).bits(0, 8).bool(false).bits('a', 8).bool(false).bits('b', 8);
    // Leaf 3 is the fourth table entry, the word ab, written as three bits and then the chain
    // codes of a (1) and b (2).
    word.bool(true).bool(true).bool(false).chainCode(1, 4).chainCode(2, 4);
    // Here a single \0 ends a value: 3 0 gives "ab", 2 1 0 gives "ba", and 3 2 0 gives "ab" + "b"
    // = "abb", so the word entry must give back both of its characters.
    for (int k : new int[] {3, 0, 2, 1, 0, 3, 2, 0}) word.chainCode(k, 4);
    assertEquals(List.of("ab", "ba", "abb"), namesOfFreqWords(word));
  }

  @Test
  void twoFieldsOfOneStreetZipsColumnShareEachRecordsPair() throws Exception {
    // LZIP and RZIP both stored in one column of zip pairs (code 22), at offsets 0 and 4
    BitWriter table = new BitWriter().i32(1).i32(2);
    // Three fields are declared here against two in write, because LZIP and the second zip field
    // both come from the single column with code 22.
    table.varInt(71, 5).varInt(0, 5).bool(false).varInt(22, 5).varInt(0, 5).bool(false).i32(3);
    field(table, "SHAPE", 7, 0);
    table.varInt(0, 5).varInt(0, 5).bool(true).varInt(0, 5).f64(1.1e6);
    table.varInt(0, 5).varInt(0, 5).varInt(20, 5).varInt(20, 5);
    field(table, "LZIP", 0, 1);
    table.bool(false).varInt(0, 5);
    // The second field's name, RZIP, is written inline as a length of 4 and its four bytes rather
    // than through field.
    table.varInt(4, 5).bits('R', 8).bits('Z', 8).bits('I', 8).bits('P', 8);
    table.varInt(0, 5).varInt(1, 5).varInt(4, 5).bits(0, 6).bool(false).varInt(0, 5);
    byte[] t = table.toBytes();
    int[] zips = {90210, 90211, 10001, 10002, 60601, 60602};
    BitWriter zip = new BitWriter().bool(false).bool(false).varInt(0, 5).bool(false).varInt(0, 5);
    List<Integer> runIdx = numLenHead(zip, new int[] {0}), zipIdx = numLenHead(zip, zips);
    // Each zip is followed by a 0 from the one-entry run tree, and the six zips are read in pairs:
    // record 1 gets 90210 and 90211, record 2 gets 10001 and 10002, and record 3 gets 60601 and
    // 60602.
    for (int z : zips) {
      numLenCode(zip, zipIdx, z);
      numLenCode(zip, runIdx, 0);
    }
    BitWriter shape = new BitWriter().bool(false).i32(0).i32(0);
    numLen(shape, new int[] {2, 3, 3, -2, 7, 14});
    byte[] s = shape.toBytes();
    // 24 is the same header size as in write: three ints, then one block of 3 records and its two
    // column offsets.
    BitWriter head = new BitWriter().i32(0xF274DC14).i32(0).i32(24).i32(3).i32(24 + t.length).i32(24 + t.length + s.length);
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    for (byte[] part : new byte[][] {head.toBytes(), t, s, zip.toBytes()}) file.write(part);
    Files.write(dir.resolve("zp.sdc"), file.toByteArray());
    FeatureClass fc = new SdcDataset(null, dir.toString(), "zp").getFeatureClasses()[0];
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    List<String> all = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) {
      Feature f = (Feature) c.next();
      all.add(f.getValue(0) + " " + f.getValue(1));
    }
    assertEquals(List.of("90210 90211", "10001 10002", "60601 60602"), all);
  }

  /** Writes fw.sdc: three points whose one column is the FreqWord column word, and reads its values. */
  List<Object> namesOfFreqWords(BitWriter word) throws Exception {
    BitWriter shape = new BitWriter().bool(false).i32(0).i32(0);
    numLen(shape, new int[] {2, 3, 3, -2, 7, 14});
    // 5 is the column code of the FreqWord column, and the shape column holds the same three
    // points as pts.sdc.
    write(dir.resolve("fw.sdc"), 0, shape.toBytes(), 5, word.toBytes());
    FeatureClass fc = new SdcDataset(null, dir.toString(), "fw").getFeatureClasses()[0];
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    List<Object> names = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) names.add(((Feature) c.next()).getValue(0));
    return names;
  }

  /** Writes dv.sdc and its dv.sdi: two blocks of one point each, with VAL a Float column of differences. */
  static void writeTwoBlocks(Path dir) throws Exception {
    BitWriter table = new BitWriter().i32(2).i32(2);
    table.varInt(71, 5).varInt(0, 5).bool(false).varInt(4, 5).varInt(0, 5).bool(false).i32(2);
    field(table, "SHAPE", 7, 0);
    table.varInt(0, 5).varInt(0, 5).bool(true).varInt(0, 5).f64(1.1e6);
    table.varInt(0, 5).varInt(0, 5).varInt(20, 5).varInt(20, 5);
    field(table, "VAL", 1, 1);
    table.bool(false).varInt(12, 5).varInt(3, 5);
    byte[] t = table.toBytes();
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    // The header holds three ints and then, for each of the two blocks, a record count and two
    // offsets: 12 + 2 * 12 = 36 bytes, which is where the table starts.
    BitWriter head = new BitWriter().i32(0xF274DC14).i32(0).i32(36), sdi = new BitWriter();
    int[] vals = {1250, -500};
    // pos is the first byte after the table, and each offset adds the column data already written
    // by earlier blocks and columns.
    for (int b = 0, pos = 36 + t.length; b < 2; b++) {
      BitWriter shape = new BitWriter().bool(false).i32(0).i32(0), val = new BitWriter();
      // Block b holds one point, at (b+1, b+1).
      numLen(shape, new int[] {b + 1, b + 1});
      // Each block's VAL column holds one value: 1250 in block 0 and -500 in block 1.
      numLen(val.varInt(3, 5).bool(false).bool(false), new int[] {vals[b]});
      head.i32(1).i32(pos + data.size());
      data.write(shape.toBytes());
      head.i32(pos + data.size());
      data.write(val.toBytes());
      // dv.sdi gets four ints per block, b, b, b+2 and b+2, which bracket that block's point (b+1,
      // b+1).
      sdi.i32(b).i32(b).i32(b + 2).i32(b + 2);
    }
    Files.write(dir.resolve("dv.sdi"), sdi.toBytes());
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    for (byte[] part : new byte[][] {head.toBytes(), t, data.toByteArray()}) file.write(part);
    Files.write(dir.resolve("dv.sdc"), file.toByteArray());
  }

  @Test
  void aDecimalColumnOfDifferencesStartsAgainInEachBlock() throws Exception {
    writeTwoBlocks(dir); // VAL in thousandths: 1.25, then -0.5
    FeatureClass fc = new SdcDataset(null, dir.toString(), "dv").getFeatureClasses()[0];
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    List<Object> values = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) values.add(((Feature) c.next()).getValue(0));
    // If the differences were carried into block 1, its value would be 1250 - 500 = 750, read as
    // 0.75; getting -0.5 shows the sum starts again in each block.
    assertEquals(List.of(1.25, -0.5), values);
  }

  @Test
  void theBlocksOfAFileWithoutItsBlockExtentsAreAllRead() throws Exception {
    writeTwoBlocks(dir);
    // Without dv.sdi the search must still visit both blocks; the 0 to 10 envelope holds both
    // points, (1, 1) and (2, 2).
    Files.delete(dir.resolve("dv.sdi"));
    FeatureClass fc = new SdcDataset(null, dir.toString(), "dv").getFeatureClasses()[0];
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSubFields(fc.getFields());
    filter.setGeometry(new Envelope(0, 0, 10, 10));
    List<Integer> ids = new ArrayList<>();
    for (Cursor c = fc.search(filter); c.hasMore(); ) ids.add(((Feature) c.next()).getDataID().getID());
    assertEquals(List.of(1, 2), ids);
  }

  @Test
  void layerBeanOpensTheFileByItsCatalogAccessString() throws Exception {
    writePts(dir);
    Layer bean = new Layer();
    // The dataset string is the connection class name, an exclamation mark and the file's absolute
    // path; the layer takes its name from the file name without .sdc.
    bean.setDataset(FileSystemConnection.class.getName() + "!" + dir.resolve("pts.sdc").toAbsolutePath());
    assertEquals("pts", bean.getLayer().getName());
    // the extent the file's header gives
    assertEquals(20, bean.getLayer().getExtent().getWidth(), 1e-9);
  }
}
