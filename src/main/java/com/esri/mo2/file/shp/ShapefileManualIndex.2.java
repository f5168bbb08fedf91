package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class ShapefileManualIndex implements ShapefileIndex {
  private ShpFile shpFile;
  private boolean opened;

  /**
   * A true flag makes a separate ShpFile over the same name, so this index opens and closes it
   * without touching the caller's instance.
   */
  public ShapefileManualIndex(ShpFile shpFile, boolean shouldBeSameShpFileInstance) {
    if (shouldBeSameShpFileInstance) {
      this.shpFile = new ShpFile(shpFile.getName());
    }
    else {
      this.shpFile = shpFile;
    }
    opened = false;
  }

  public boolean exists() {
    return true;
  }

  public boolean isAvailable() {
    return true;
  }

  /**
   * Scans every record and sets bit i for record i + 1 when its status is 4 and its bounds meet
   * extent. Errors are logged and the bits found so far are returned.
   */
  public BitArray search(Envelope extent) {
    BitArray bitarray = null;
    try {
      bitarray = new BitArray();
      Envelope env = new Envelope();
      openIfNeeded();
      ShpRecord rec = shpFile.createRecord();
      for (int i = 0; i < shpFile.getNumRecs(); i++) {
        shpFile.getRecord(rec, i + 1);
        if (rec.getStatus() == 4) {
          ShpGeometry g = rec.getValue(0);
          if (!g.isNull()) {
            double[] rangex = g.getRangeX();
            double[] rangey = g.getRangeY();
            env.x = rangex[0];
            env.y = rangey[0];
            env.width = rangex[1] - rangex[0];
            env.height = rangey[1] - rangey[0];
            if (!env.clem_disjointEnvelope(extent)) {
              bitarray.set(i);
            }
          }
        }
      }
      closeIfOpened();
    }
    catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
    return bitarray;
  }

  public void open() {
    try {
      openIfNeeded();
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
   * Remembers whether this call opened the file, so closeIfOpened leaves a file opened elsewhere
   * open.
   */
  private void openIfNeeded() throws IOException {
    if (shpFile.isOpen()) {
      opened = false;
    }
    else {
      shpFile.openReadOnly();
      opened = true;
    }
  }

  private void closeIfOpened() throws IOException {
    if (opened) {
      shpFile.close();
      opened = false;
    }
  }
}
