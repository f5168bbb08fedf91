/*
 * Walks a clone of a selection set of DataIDs and resolves each one to its data through a
 * MemorySearchable. Callers loop on hasMore and next, then call dispose.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.map.mem.MemorySearchable;

import java.util.Iterator;

public class ElementCursor implements Cursor {
  private BaseSelectionSet selections;
  private Iterator iterator;
  private MemorySearchable searchable;
  
  public ElementCursor(BaseSelectionSet baseSelectionSet, MemorySearchable memorySearchable) {
    if (baseSelectionSet != null) {
      // Iterates a clone rather than the caller's set. A null set leaves iterator null, so hasMore
      // is false and next returns null.
      selections = (BaseSelectionSet) baseSelectionSet.clone();
      iterator = selections.iterator();
    }
    searchable = memorySearchable;
  }
  
  public Data next() {
    Identifiable identifiable = null;
    if (iterator != null && iterator.hasNext()) {
      DataID dataID = (DataID) iterator.next();
      // Each DataID is looked up in the searchable.
      identifiable = searchable.getData(dataID);
    }
    // Returns null once the iterator is exhausted or disposed, instead of throwing.
    return identifiable;
  }
  
  public boolean hasMore() {
    return iterator != null && iterator.hasNext();
  }
  
  public void dispose() {
    // After dispose, hasMore is false and next returns null; the searchable reference is kept.
    selections = null;
    iterator = null;
  }
}
