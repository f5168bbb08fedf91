package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.Box;
import com.esri.mo2.util.MessageCentre;

public class ShapefileSbnIndex implements ShapefileIndex {
  private SbnFile sbnFile;
  private ShpFile shpFile;

  public ShapefileSbnIndex(ShpFile shpFile) {
    sbnFile = new SbnFile(shpFile.getName());
    this.shpFile = shpFile;
  }

  public static boolean exists(String fileName) {
    return SbnFile.exists(fileName);
  }

  public boolean exists() {
    return sbnFile.exists();
  }

  /**
   * Available only while the index file exists on disk.
   */
  public boolean isAvailable() {
    return sbnFile.exists();
  }

  public BitArray search(Envelope extent) {
    // Opens the index on the first search.
    if (!sbnFile.isOpen()) {
      open();
    }
    return sbnFile.search(extent);
  }

  public void open() {
    try {
      sbnFile.openReadOnly();
    }
    catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
  }

  public void close() {
    try {
      sbnFile.close();
    }
    catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
  }

  public void finalize() {
    if (sbnFile.isOpen()) {
      close();
    }
  }

  /**
   * Opens the shapefile only if it is closed and closes only what it opened. Records are numbered
   * from 1, and null geometries get no entry. Box takes a width and height: x range [2, 10] gives
   * width 8.
   */
  public void create() {
    try {
      boolean openedHere = false;
      if (!shpFile.isOpen()) {
        shpFile.openReadOnly();
        openedHere = true;
      }
      int nrFeatures = shpFile.getNumRecs();
      double[] rangex = shpFile.getFileRangeX();
      double[] rangey = shpFile.getFileRangeY();
      Box rectangle = new Box(rangex[0], rangey[0], rangex[1] - rangex[0], rangey[1] - rangey[0]);
      // min + (max - min) can fall short of max, which left a feature on the max edge out of the
      // file box, so addFeature dropped it; both boxes take the max as it is
      rectangle.xMax = rangex[1];
      rectangle.yMax = rangey[1];
      try {
      sbnFile.openNew(nrFeatures, rectangle);
      for (int i = 1; i <= nrFeatures; i++) {
        ShpGeometry g = shpFile.getRecord(null, i).getValue(0);
        if (!g.isNull()) {
          rangex = g.getRangeX();
          rangey = g.getRangeY();
          Box box = new Box(rangex[0], rangey[0], rangex[1] - rangex[0], rangey[1] - rangey[0]);
          box.xMax = rangex[1];
          box.yMax = rangey[1];
          sbnFile.addFeature(i, box);
        }
      }
      // The index is written only here, at close, so a failed build leaves no partial index.
      sbnFile.close();
      }
      finally {
        if (openedHere) {
          shpFile.close();
        }
      }
    }
    catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
  }
}
