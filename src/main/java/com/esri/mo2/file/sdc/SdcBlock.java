/*
 * Holds one block's header: a record count, then one int position per field, read in that order
 * from the stream. It also records the index of the block's first record and an extent the caller
 * sets later.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;

//
// CLASS SdcBlock
//
class SdcBlock {
    private Envelope extent;

    private int     fieldPositions[];

    private int     recordsNumber;

    public int firstRecordNum;

    public SdcBlock(IntelBitInputStream bis, int fieldsNumber, int i) throws IOException {
        fieldPositions = new int[fieldsNumber];
        firstRecordNum = i;
        recordsNumber = bis.readInt();
        // A count of zero or less aborts construction, so every built block has at least one
        // record.
        if (recordsNumber <= 0)
          throw new IOException ("Zero number of records in block is illegal");
        int k = 0;
        // Reads exactly fieldsNumber ints after the count; with zero fields nothing more is read.
        do {
            if ( k >= fieldPositions.length)
              break;
            fieldPositions[k] = bis.readInt();
            k++;
        } while (true);
    }

    public int getBlockRecordsNumber() {
      return recordsNumber;
    }

    public int getPositionOfBlockFieldAt (int i) {
      return fieldPositions[i];
    }

    public void setExtent (Envelope env) {
      extent = env;
    }

    public Envelope getExtent() {
      return extent;
    }
}
