/*
 * Writes a one-record point shapefile with language id 0 and code page Cp1251. It then checks that
 * the page is stored in cp.cpg as 1251, and that reopening the file gives back both the page name
 * and the non-ASCII NAME value.
 */
package com.esri.mo2.file.shp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodePageTest {
  @TempDir Path dir;

  @Test
  void codePageWithoutLanguageIdGoesThroughTheCpgFile() throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("cp").toString());
    sf.openNew(1);
    sf.setFileLanguageId(0);
    sf.setFileCodePage("Cp1251"); // fields take the file's code page when added
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    ShapefileRecord r = sf.createRecord();
    r.setValue(0, ShapefileReadTest.shape(1, 0));
    r.setValue(1, "\u0416\u0438\u0432");
    sf.putRecord(r);
    sf.close();
    assertEquals("1251", Files.readAllLines(dir.resolve("cp.cpg")).get(0));

    sf = new Shapefile(dir.resolve("cp").toString());
    sf.openReadOnly();
    // The cpg file holds only the number, yet reading it back yields the full name Cp1251.
    assertEquals("Cp1251", sf.getFileCodePage());
    assertEquals("\u0416\u0438\u0432", sf.getRecord(1).getValue(1));
    sf.close();
  }
}
