/*
 * Walks a selection set's DataIDs, building a ShapefileFeature for each id from the feature class,
 * fields and field indices. It stays one ahead: peek fills the inherited _next, which is null once
 * ids run out.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.SelectionSet;

import java.io.IOException;
import java.util.Iterator;

public class ShapefileSelectionSetCursor extends BaseCursor {
  private SelectionSet selectionSet;
  private Fields fields;
  private int[] fieldIndices;
  private ShapefileFeatureClass featureClass;
  private Iterator iterator;

  ShapefileSelectionSetCursor(ShapefileFeatureClass fc, Fields f, int[] fi,
      SelectionSet ss)
  {
    selectionSet = ss;
    featureClass = fc;
    fields = f;
    fieldIndices = fi;
    iterator = selectionSet.iterator();
    // Primes _next with the first selected feature before any read.
    peek();
  }

  public void peek()
  {
    if (iterator.hasNext()) {
      try {
        DataID dataID = (DataID) iterator.next();
        int id = dataID.getID();
        _next = new ShapefileFeature(featureClass, fields, fieldIndices, id);
      }
      catch (IOException e) {
        // A read failure also leaves _next null, indistinguishable from running out of ids.
        _next = null;
      }
    }
    else {
      _next = null;
    }
  }
}
