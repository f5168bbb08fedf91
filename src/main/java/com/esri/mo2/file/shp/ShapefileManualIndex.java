/*
 * Answers envelope queries on a shapefile by a linear scan: search reads every record, builds the
 * geometry's bounding box, and sets bit i-1 for record i when that box is not disjoint from the
 * query area. It opens the reader when needed and closes only what it opened, so a reader opened
 * by open() stays open across searches until close().
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class ShapefileManualIndex
  implements ShapefileIndex
{
  private ShpFile shpFile;
  private boolean opened;

  /**
   * With separateReader the index gets its own ShpFile on the same file names, so its opening and
   * closing leave the caller's reader alone.
   */
  public ShapefileManualIndex(ShpFile f, boolean separateReader)
  {
    if (separateReader) {
      this.shpFile = new ShpFile(f.getName(), f.getIndexName());
    }
    else
      this.shpFile = f;
    this.opened = false;
  }

  public boolean exists()
  {
    return true;
  }

  public boolean isAvailable()
  {
    return true;
  }

  public BitArray search(Envelope area)
  {
    BitArray result = null;
    try {
      result = new BitArray();
      Envelope mbb = new Envelope();

      // Remembers whether open() was called earlier, so the finally block closes only a reader
      // that this search opened.
      boolean wasOpen = this.opened;
      ensureOpen();
      try {
      ShpRecord rec = this.shpFile.createRecord();
      for (int i = 0; i < this.shpFile.getNumRecs(); ++i) {
        // Record numbers are 1-based and bits are 0-based.
        this.shpFile.getRecord(rec, i + 1);
        if (rec.getStatus() != ShpRecord.OK)
          continue;
        ShpGeometry geom = rec.getValue(0);
        if (geom.isNull())
          continue;
        double[] xRange = geom.getRangeX();
        double[] yRange = geom.getRangeY();
        mbb.x = xRange[0];
        mbb.y = yRange[0];
        mbb.width = (xRange[1] - xRange[0]);
        mbb.height = (yRange[1] - yRange[0]);

        // Example: a record spanning x 0..10 and y 0..5 gives mbb at (0,0) with width 10 and
        // height 5.
        if (!mbb.clem_disjointEnvelope(area)) {
          result.set(i);
        }
      }
      } finally {
        if (!wasOpen)
          closeIfOpened();
      }
    } catch (Exception e) {
      // Failures are logged, not thrown; the caller gets the bits set before the failure, or null
      // if the BitArray could not be made.
      MessageCentre.get().log(this, e);
    }
    return result;
  }

  public void open() {
    try {
      ensureOpen();
    }
    catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
  }

  public void close() {
    try {
      closeIfOpened();
    }
    catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
  }

  /**
   * opened is set only when this object did the opening, so a file already open elsewhere is never
   * closed here.
   */
  private void ensureOpen()
    throws IOException
  {
    if (!this.shpFile.isOpen()) {
      this.shpFile.openReadOnly();
      this.opened = true;
    }
  }

  private void closeIfOpened() throws IOException {
    if (this.opened) {
      this.shpFile.close();
      this.opened = false;
    }
  }
}
