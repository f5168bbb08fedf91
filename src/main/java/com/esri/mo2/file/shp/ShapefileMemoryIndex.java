/*
 * Answers envelope queries from an in-memory spatial tree that a background thread builds from the
 * shapefile. Until that tree is ready, it falls back to a linear-scan ShapefileManualIndex. The
 * tree checks the file's date at most once every 200 ms. When the file changes after a build, the
 * tree puts a fresh SpatialTreeIndex in its place, and that one starts its own build on a later
 * search. Both paths return bit sets indexed by record number minus one.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.spx.BaseTree;
import com.esri.mo2.data.spx.SpatialNode;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.util.Iterator;

public class ShapefileMemoryIndex
  implements ShapefileIndex
{
  private ShpFile shpFile;
  private ShapefileManualIndex manualIndex;
  private SpatialTreeIndex treeIndex;

  public ShapefileMemoryIndex(ShpFile f, boolean separateReader)
  {
    if (separateReader) {
      this.shpFile = new ShpFile(f.getName(), f.getIndexName());
    }
    else
      this.shpFile = f;
    // The fallback always reads through its own reader on f, whatever separateReader says.
    this.manualIndex = new ShapefileManualIndex(f, true);

    this.treeIndex = new SpatialTreeIndex(this.shpFile);
  }

  public boolean exists()
  {
    return true;
  }

  public void open()
  {
  }

  public void close()
  {
    this.manualIndex.close();
  }

  public boolean isAvailable()
  {
    return true;
  }

  public BitArray search(Envelope area)
  {
    // Read once, because isAvailable may replace treeIndex during this call.
    SpatialTreeIndex tree = this.treeIndex;
    if (tree.isAvailable()) {
      // Once the tree answers queries, the fallback's reader is released.
      this.manualIndex.close();

      BitArray result = new BitArray();
      Iterator iter = tree.search(area);
      while (iter.hasNext()) {
        IndexedRecord entry = (IndexedRecord)iter.next();
        result.set(entry.getRecNum() - 1);
      }

      return result;
    }

    // Opening first marks the reader as opened, so the fallback's search leaves it open for later
    // searches while the tree is still being built.
    this.manualIndex.open();
    return this.manualIndex.search(area);
  }

  /**
   * A tree node holding the record's bounding box and its 1-based record number.
   */
  private static class IndexedRecord extends SpatialNode
  {
    int recNum;
    private final ShapefileMemoryIndex owner;

    public IndexedRecord(ShapefileMemoryIndex sp, double minX, double minY, double maxX, double maxY, int rn)
    {
      super(minX, minY, maxX, maxY);
      this.owner = sp;
      this.recNum = rn;
    }

    public int getRecNum() {
      return this.recNum;
    }
  }

  private class SpatialTreeIndex extends BaseTree
    implements Runnable
  {
    /**
     * building is true from the start of the build thread until the build ends; lastModified is
     * the file date the tree was built for, or -1 when there is none.
     */
    boolean building = false;
    long lastModified = -1L;
    long lastCheck = -1L;
    ShpFile shpFile;

    public SpatialTreeIndex(ShpFile shp) {
      this.shpFile = shp;
    }

    // Starts a background rebuild when the file changed; false while no usable tree exists
    public synchronized boolean isAvailable()
    {
      // Within 200 ms of the last date check the earlier answer stands without touching the file:
      // true if a tree has been built, meaning lastModified is above 0.
      long WAIT = 200L;

      if (!this.building) {
        long now = System.currentTimeMillis();
        if (now - this.lastCheck <= WAIT) {
          return this.lastModified > 0L;
        }

        this.lastCheck = now;

        long modified = this.shpFile.getDate();
        if (modified > this.lastModified) {
          if (this.lastModified > 0L) {
            // A fresh tree replaces this one and is built on the next search.
            ShapefileMemoryIndex.this.treeIndex = new SpatialTreeIndex(this.shpFile);
            return false;
          }
          this.lastModified = modified;
          // The first check on a new tree sees lastModified at -1, records the file date and
          // starts the build on a new thread at priority 2.
          Thread t = new Thread(this);
          t.setPriority(Math.max(1, 2));
          // Set before starting; run clears it when the build ends.
          this.building = true;
          t.start();
          return false;
        }
        return true;
      }
      return false;
    }

    /**
     * Builds the tree on its own thread, inserting one node per readable record with a non-null
     * geometry; records that throw while being read are skipped.
     */
    public void run()
    {
      ShpRecord rec = null;
      try {
        this.shpFile.openReadOnly();
        rec = this.shpFile.createRecord();
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e);
        // Resetting lastModified lets the next date check, at least 200 ms later, try the build
        // again.
        this.lastModified = -1L;
        this.building = false;
        return;
      }

      for (int i = 0; i < this.shpFile.getNumRecs(); ++i)
        try {
          this.shpFile.getRecord(rec, i + 1);
          if (rec.getStatus() != ShpRecord.OK)
            continue;
          ShpGeometry geom = rec.getValue(0);
          if (geom.isNull())
            continue;
          double[] xRange = geom.getRangeX();
          double[] yRange = geom.getRangeY();
          // Node corners are the geometry's x and y ranges, and i + 1 is the 1-based record
          // number.
          insert(new IndexedRecord(ShapefileMemoryIndex.this, xRange[0], yRange[0], xRange[1], yRange[1], i + 1));
        }
        catch (Exception e)
        {
        }

      try
      {
        this.shpFile.close();
        this.building = false;
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
    }
  }
}
