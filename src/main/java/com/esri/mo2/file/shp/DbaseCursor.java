package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.BitArray;

/**
 * A <code>DbaseCursor</code> for Database Tables.
 * <p>
 * A <code>DbaseCursor</code> retrieves records from a {@link DbaseTable}.
 */
public class DbaseCursor implements Cursor {
  private Fields fields;
  private BitArray recordSet;
  private DbaseTable table;

  DbaseCursor(DbaseTable table, Fields flds, BitArray recordSet) {
    this.recordSet = recordSet;
    recordSet.startSearch();
    this.table = table;
    this.fields = flds;
  }

  /*
   * @inheritDoc
   */
  public boolean hasMore() {
    return (recordSet.numSet() > 0 ? true : false);
  }

  /*
   * @inheritDoc
   */
  public Data next() {
    int foundSet = recordSet.getNextSet();
    if (foundSet == -1) { // no more records
      return null;
    } else {
      recordSet.clear(foundSet);
      return new DbaseRow(table, fields, foundSet + 1);
    }
  }

  /*
   * @inheritDoc
   */
  public void dispose() {}

}
