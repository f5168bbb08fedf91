package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Fields;

import java.io.IOException;

/**
 * Implementation of <code>Cursor</code> interface for a data table.<p>
 * Reads the data from the underlying <code>SdcReader</code> according to the
 * specified fields and spatial extent.
 * <p>
 *
 * @see Cursor
 */
class FeatureCursor implements Cursor {

  private SdcReader table;
  private SdcFieldDescriptor[] fieldInfos;
  private Envelope extentFilter;
  private Fields fields;

  private PhysicalFieldDescriptor[] physFields;
  private FieldDecompressor[] decompressors;

  private BaseFeature currentFeature;
  private Object[] values;
  private int blockIndex;
  private int recordIndex;

  /**
   * Creates FeatureCursor.
   *
   * @param featureClass Feature class supplying the shape unit size.
   * @param table Underlying data table.
   * @param fields Fields to retrieve.
   * @param filterExtent Spatial extent filter.
   */
  public FeatureCursor(SdcFeatureClass featureClass, SdcReader table, Fields fields,
                      Envelope filterExtent) throws IOException {
    this.table = table;
    this.fields = fields;
    this.extentFilter = filterExtent;

    int fieldsNumber = this.table.getLogicalFieldsNumber();
    fieldInfos = new SdcFieldDescriptor[fieldsNumber];
    // values holds only the requested fields and is allocated once, then refilled on every
    // advance.
    values = new Object[fields.size()];

    for (int i = 0; i < fieldsNumber; i++) {
      fieldInfos[i] = this.table.getLogicalFieldDescriptorAt(i);
    }

    int physFieldsNumber = this.table.getPhysicalFieldsNumber();
    physFields = new PhysicalFieldDescriptor[physFieldsNumber];
    decompressors = new FieldDecompressor[physFieldsNumber];

    // Several logical fields may share a physical field; the first descriptor seen for each number
    // is kept. Every physical field number must be referenced by some logical field, because the
    // next loop dereferences each entry.
    for (int i = 0; i < fieldsNumber; i++) {
      int physFieldNum = fieldInfos[i].getPhysField().getNumberOfField();
      if (physFields[physFieldNum] == null) {
        physFields[physFieldNum] = fieldInfos[i].getPhysField();
      }
    }

    // Block 0 is opened for every physical field whatever the extent filter; each decompressor
    // gets its own stream positioned at that field's offset in the block.
    for (int i = 0; i < physFieldsNumber; i++) {
      decompressors[i] = new FieldDecompressor(physFields[i].getCompressorCode(),
                                               featureClass.getUnitSize());
      int offset = this.table.getBlockInformationAt(blockIndex)
          .getPositionOfBlockFieldAt(physFields[i].getNumberOfField());
      IntelBitInputStream stream = new IntelBitInputStream(this.table.getFile());
      stream.skip(offset);
      decompressors[i].startBlock(stream);
    }
    // The first record is fetched ahead so hasMore is correct before the first next call.
    advance();
  }

  /**
   * States whether any more data is available in the cursor.<p>
   *
   * @return <code>true</code> if any more data is available in the cursor,
   *         <code>false</code> otherwise.
   */
  public boolean hasMore() {
    return currentFeature != null;
  }

  /**
   * Gets next data from <code>Data</code>.<p>
   *
   * @return current <code>Data</code>.
   */
  public Data next() {
    // Returns the record fetched earlier and fetches the following one; at the end this returns
    // null.
    BaseFeature feature = currentFeature;
    advance();
    return feature;
  }

  /**
   * Deallocates resources.<p>
   */
  public void dispose() {
  }

  /**
   * Skips records of the cursor to the specified record number.
   *
   * @param recordNumber Record number, where numbering starts at 1.
   *
   * @exception IOException if an I/O related error occurs.
   */
  public void goTo(int recordNumber) throws IOException {
    // Skips recordNumber - 1 records from the current position, e.g. goTo(3) advances twice;
    // values of 1 or less skip nothing.
    for (int i = 0; i < recordNumber - 1; i++) {
      advance();
    }
  }

  /**
   * Converts blocks of physical data to feature field values.
   */
  private void advance() {
    try {
      int blockRecordNum = table.getBlockInformationAt(blockIndex).
          getBlockRecordsNumber();
      // Once a block is used up, moves to the next block whose extent intersects the filter. A
      // null filter accepts every block, as does a block with no extent (no .sdi file).
      if (recordIndex >= blockRecordNum) {
        recordIndex = 0;
        boolean match = false;
        // move on to the next block intersecting the extent filter
        while (++blockIndex < table.getBlocksNumber()) {
         Envelope blockEnvelope = table.getBlockInformationAt(blockIndex).getExtent();
          boolean partlyContained = (extentFilter == null || blockEnvelope == null ||
                                     extentFilter.intersects(blockEnvelope));

          if (partlyContained) {
            match = true;
            for (int i = 0; i < decompressors.length; i++) {
              int offset = table.getBlockInformationAt(blockIndex).
                  getPositionOfBlockFieldAt(physFields[i].getNumberOfField());
              IntelBitInputStream stream = new IntelBitInputStream(table.getFile());
              stream.skip(offset);
              decompressors[i].startBlock(stream);
            }
            break;
          }
        }
        // No further matching block ends the cursor.
        if (!match) {
          currentFeature = null;
          return;
        }
      }

      Object[] physValues = new Object[decompressors.length];
      boolean[] physRead = new boolean[decompressors.length];
      for (int i = 0; i < fields.size(); i++) {
        SdcField sdcField = (SdcField) fields.getField(i);
        SdcFieldDescriptor fieldInfo = sdcField.getFieldInfo();
        int physNumber = fieldInfo.getPhysFieldNumber();
        // Each getData consumes one value from that physical field's stream, so it is read once
        // per record and shared by all requested fields on that physical field.
        if (!physRead[physNumber]) {
          physValues[physNumber] = decompressors[physNumber].getData();
          physRead[physNumber] = true;
        }
        Object physData = physValues[physNumber];
        values[i] = fieldInfo.processPhysData(physData);
      }

      recordIndex += 1;

      currentFeature = new BaseFeature();
      currentFeature.setFields(fields);
      currentFeature.setValues(values);
      // recordIndex has already been incremented, so ids in a block start at firstRecordNum + 1,
      // e.g. 100 gives 101, 102.
      currentFeature.setDataID(new SdcDataId(table.getBlockInformationAt(blockIndex).
                                            firstRecordNum + recordIndex));
    }
    catch (IOException ioe) {
      // An I/O error ends the cursor the same way as running out of data.
      currentFeature = null;
    }
  }
}
