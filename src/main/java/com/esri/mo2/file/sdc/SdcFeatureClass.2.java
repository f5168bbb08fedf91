package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Workspace;

import java.io.IOException;

//
// CLASS SdcFeatureClass
//
class SdcFeatureClass extends BaseFeatureClass {
  private SdcDataset dataset;

  private DataTable sdcHeader;

  private double unitSize;

  private BaseFields fields;

  public SdcFeatureClass (SdcDataset sdcDataset) throws IOException {
    dataset = sdcDataset;
    sdcHeader = dataset.getSDCHeader();
    fields = new BaseFields();
    int i = 0;
    // Non-shape fields are added first and the shape field last, so the shape field always ends
    // the field list.
    do {
        if (i >= sdcHeader.getLogicalFieldsNumber())
          break;
        SdcFieldDescriptor sdcfd = sdcHeader.getLogicalFieldDescriptorAt(i);
        if (!(sdcfd instanceof ShapeFieldInfo)) {
          fields.addField (new SdcField (sdcfd));
        }
        i++;
    } while (true);
    i = 0;
    // Only the first ShapeFieldInfo is used. Without one, unitSize stays 0 and no extent or
    // feature type is set.
    do {
        if (i >= sdcHeader.getLogicalFieldsNumber())
          break;
        SdcFieldDescriptor sdcfd = sdcHeader.getLogicalFieldDescriptorAt(i);
        if (sdcfd instanceof ShapeFieldInfo) {
          ShapeFieldInfo shapeFieldInfo = (ShapeFieldInfo)sdcfd;
          unitSize = shapeFieldInfo.getUnitSize();
          setExtent (shapeFieldInfo.getEnvelope());
          setFeatureType (shapeFieldInfo.getShapeType());
          fields.addField (new SdcField (sdcfd));
          break;
        }
        i++;
    } while (true);
    setName (dataset.getName());
    setFields (fields);
    setCoordinateSystem (dataset.getCoordinateSystem());
  }

  public double getUnitSize() {
    return unitSize;
  }

  public Workspace getWorkspace() {
    return dataset.getWorkspace();
  }

  /**
   * An IOException gives a null cursor. Results are further filtered to features whose envelopes
   * touch the search envelope.
   */
  public Cursor searchEnvelope (Envelope envelope, QueryFilter queryFilter) throws Exception
  {
    Cursor searchCursor = null;
    searchCursor = null;
    try {
      FeatureCursor featureCursor =
          new FeatureCursor (this, sdcHeader, queryFilter.getSubFields(),
                                         envelope);
      return new SdcFeatureCursor (featureCursor, envelope);
    } catch (IOException ex) {
      return searchCursor;
    }
  }

  /**
   * Precondition: comparable must be a DataID. If the base class has no cached data, a new cursor
   * over all fields is positioned at that ID.
   */
  public Identifiable getData (Comparable comparable) {
    Identifiable identifiable = null;
    identifiable = super.getData (comparable);
    if (identifiable == null) {
        try {
          FeatureCursor featureCursor = new FeatureCursor (this,
                                         sdcHeader,
                                         fields, null);
          featureCursor.goTo(((DataID)comparable).getID());
          return (Identifiable)featureCursor.next();
        } catch (IOException ex) {
          return null;
        }
    } else {
        return identifiable;
    }
  }

  public Cursor getSelectedData (SelectionSet selectionSet) {
    Cursor cursor = null;
    try {
      // An IOException while opening the cursor gives null.
      cursor = new SelectionCursor (new FeatureCursor (this, sdcHeader,
                                                          fields, null),
                                                          selectionSet);
    } catch (IOException ex) {
      return null;
    }
    return cursor;
  }
}
