package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.spx.BaseTree;
import com.esri.mo2.data.spx.SpatialNode;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.util.Iterator;

public class ShapefileMemoryIndex implements ShapefileIndex {
  private ShpFile shpFile;
  private TreeIndexBuilder index;
  private ShapefileManualIndex manualIndex;

  public ShapefileMemoryIndex(ShpFile shpFile, boolean shouldBeSameShpFileInstance) {
    if (shouldBeSameShpFileInstance) {
      this.shpFile = new ShpFile(shpFile.getName());
    }
    else {
      this.shpFile = shpFile;
    }
    // Always passes true, so the fallback scan works on its own ShpFile.
    manualIndex = new ShapefileManualIndex(shpFile, true);
    index = new TreeIndexBuilder(this.shpFile);
  }

  public boolean exists() {
    return true;
  }

  public void open() {
  }

  public void close() {
    manualIndex.close();
  }

  public boolean isAvailable() {
    return true;
  }

  /**
   * Uses the tree once it is built and releases the fallback file; until then a full scan answers.
   */
  public BitArray search(Envelope extent) {
    if (index.isAvailable()) {
      manualIndex.close();
      BitArray bitarray = new BitArray();
      java.util.Iterator it = index.search(extent);
      while (it.hasNext()) {
        IndexedRecord rec = (IndexedRecord) it.next();
        // Tree records are numbered from 1, bits from 0.
        bitarray.set(rec.getRecNum() - 1);
      }
      return bitarray;
    }
    else {
      manualIndex.open();
      return manualIndex.search(extent);
    }
  }

  private class TreeIndexBuilder extends BaseTree implements Runnable {
    ShpFile shpFile;
    long lastModified;
    long lastCheck;
    boolean building;

    /**
     * Checks the file date at most once every 200 ms, and in between returns lastModified > 0. A
     * newer date starts a rebuild and returns false until it ends.
     */
    public synchronized boolean isAvailable() {
      long capacity = 200;
      if (building) {
        return false;
      }
      else {
        long t0 = System.currentTimeMillis();
        if (t0 - lastCheck <= capacity) {
          return lastModified > 0;
        }
        lastCheck = t0;
        long d0 = shpFile.getDate();
        if (d0 > lastModified) {
          lastModified = d0;
          // rebuild the tree in the background; not usable until finished
          Thread t = new Thread(this);
          // MIN_PRIORITY is 1, so this gives priority 2.
          t.setPriority(Math.max(Thread.MIN_PRIORITY, 2));
          t.start();
          building = true;
          return false;
        }
        return true;
      }
    }

    /**
     * Errors on single records are skipped, so one bad record does not stop the build.
     */
    public void run() {
      ShpRecord rec = null;
      try {
        shpFile.openReadOnly();
        rec = shpFile.createRecord();
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
      for (int i = 0; i < shpFile.getNumRecs(); i++) {
        try {
          shpFile.getRecord(rec, i + 1);
          if (rec.getStatus() == 4) {
            ShpGeometry g = rec.getValue(0);
            if (!g.isNull()) {
              double[] rangex = g.getRangeX();
              double[] rangey = g.getRangeY();
              IndexedRecord irec = new IndexedRecord(ShapefileMemoryIndex.this, rangex[0], rangey[0], rangex[1], rangey[1], i + 1);
              insert(irec);
            }
          }
        }
        catch (Exception e) {
        }
      }
      try {
        shpFile.close();
        building = false;
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
    }

    public TreeIndexBuilder(ShpFile shpFile) {
      // -1 makes the first availability check start a build.
      lastModified = -1;
      lastCheck = -1;
      building = false;
      this.shpFile = shpFile;
    }
  }

  private static class IndexedRecord extends SpatialNode {
    private final ShapefileMemoryIndex memoryIndex;
    int recNum;

    public IndexedRecord(ShapefileMemoryIndex memoryIndex, double x1, double y1, double x2, double y2, int recNum) {
      super(x1, y1, x2, y2);
      this.memoryIndex = memoryIndex;
      this.recNum = recNum;
    }

    public int getRecNum() {
      return recNum;
    }
  }
}
