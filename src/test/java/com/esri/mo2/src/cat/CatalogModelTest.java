/*
 * Checks the catalog's folder view over shapefiles written to a temporary folder. writeWells
 * creates a shapefile named wells with one point record. Each case then renames or trims its
 * files, asks CatalogModel for the folder's content and checks the names, data, size or record
 * count it reports. Where the folder holds a single dataset, getContents()[0] is that dataset.
 */
package com.esri.mo2.src.cat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.file.shp.DbfField;
import com.esri.mo2.file.shp.PointShp;
import com.esri.mo2.file.shp.Shapefile;
import com.esri.mo2.file.shp.ShapefileRecord;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CatalogModelTest {
  /**
   * JUnit gives each case its own fresh, empty folder here.
   */
  @TempDir Path dir;

  static void writeWells(Path dir) throws Exception {
    Shapefile sf = new Shapefile(dir.resolve("wells").toString());
    sf.openNew(1);
    sf.addAttributeField(DbfField.create("NAME", 12, 8, 0));
    ShapefileRecord r = sf.createRecord();
    PointShp p = new PointShp();
    p.setNumPoints(1);
    // The single point lies at (3, 4), and its NAME value is w1.
    p.setXAt(0, 3);
    p.setYAt(0, 4);
    r.setValue(0, p);
    r.setValue(1, "w1");
    sf.putRecord(r);
    sf.close();
  }

  @Test
  void listsAndOpensTheDatasetsOfAFolder() throws Exception {
    writeWells(dir);
    dir.resolve("sub").toFile().mkdir();

    Content folder = CatalogModel.get().getContent(dir.toAbsolutePath().toString());
    List<String> names = new ArrayList<>();
    Content wells = null;
    for (Content c : ((Folder) folder).getContents()) {
      names.add(c.getName());
      if (c.getName().equals("wells.shp")) wells = c;
    }
    // The three files of wells appear as one entry, listed after the subfolder sub.
    assertEquals(List.of("sub", "wells.shp"), names);
    FeatureClass fc = (FeatureClass) wells.getData(FeatureClass.class.getName());
    assertEquals(0, fc.getFeatureType());
  }

  @Test
  void opensAShapefileWithADotInItsName() throws Exception {
    writeWells(dir);
    for (String ext : new String[] {".shp", ".shx", ".dbf"})
      Files.move(dir.resolve("wells" + ext), dir.resolve("my.wells" + ext));

    // The rename keeps the extensions, so the dataset's name keeps its inner dot, as in
    // my.wells.shp.
    Content wells = ((Folder) CatalogModel.get().getContent(dir.toAbsolutePath().toString())).getContents()[0];
    assertEquals("my.wells.shp", wells.getName());
    FeatureClass fc = (FeatureClass) wells.getData(FeatureClass.class.getName());
    assertEquals(0, fc.getFeatureType());
  }

  @Test
  void countsTheFileSizeOfAnUpperCaseShapefile() throws Exception {
    writeWells(dir);
    long size = 0;
    // The sizes of the three files are added up before each rename, which upper-cases both the
    // base name and the extension.
    for (String ext : new String[] {".shp", ".shx", ".dbf"}) {
      size += Files.size(dir.resolve("wells" + ext));
      Files.move(dir.resolve("wells" + ext), dir.resolve("WELLS" + ext.toUpperCase()));
    }
    Content wells = ((Folder) CatalogModel.get().getContent(dir.toAbsolutePath().toString())).getContents()[0];
    // The size property must equal that sum over all three files.
    assertEquals(String.valueOf(size), wells.getProperties().get(com.esri.mo2.src.sys.ResourceBundle.getResourceText("FilePropSize")));
  }

  @Test
  void listsADbaseTableWithoutWritingBesideIt() throws Exception {
    writeWells(dir);
    // Without the .shp and .shx files, only the dBase table is left for the catalog to list.
    Files.delete(dir.resolve("wells.shp"));
    Files.delete(dir.resolve("wells.shx"));
    try (java.io.RandomAccessFile dbf = new java.io.RandomAccessFile(dir.resolve("wells.dbf").toFile(), "rw")) {
      dbf.seek(29);
      dbf.write(87); // language driver of code page 1252
    }
    Content table = ((Folder) CatalogModel.get().getContent(dir.toAbsolutePath().toString())).getContents()[0];
    assertEquals("1", table.getProperties().get(com.esri.mo2.src.sys.ResourceBundle.getResourceText("DbfPropCount")));
    // The record count of 1 comes from the table, and listing it must not create a .cpg file
    // beside it.
    assertEquals(false, Files.exists(dir.resolve("wells.cpg")));
  }
}
