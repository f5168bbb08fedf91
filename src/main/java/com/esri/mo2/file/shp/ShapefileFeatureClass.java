/*
 * Opens the shp, shx, dbf and prj files found for one shapefile name and exposes them as a feature
 * class. The constructor reads the shp header for the record count, extent and shape type, sets
 * the coordinate system from the first prj line, and builds the field list with the shape field
 * first and one field per dbf column. fieldMap records which dbf column each field position reads.
 * Once the shp and dbf record counts are checked against each other, the files are reopened
 * read-only and a spatial index is built. Queries pass this class, a field list and an index map
 * to features and cursors, which read records through getShpFile and getDbfFile.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.DiscoverName;
import com.esri.mo2.util.MessageCentre;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ShapefileFeatureClass extends BaseFeatureClass
  implements FeatureClass
{
  private Workspace workspace;
  private String path;
  private ShpFile shpFile;
  /**
   * Has one more entry than there are dbf columns; three columns give {-1, 0, 1, 2}.
   */
  private int[] fieldMap;
  /**
   * These flags are set only by openFiles, so closeFiles closes only the files this class opened
   * itself.
   */
  private boolean shpOpenedHere;
  private boolean dbfOpenedHere;
  private DbfFile dbfFile;
  private ShapefileIndex index;

  public ShapefileFeatureClass(Workspace workspace, String directory, String name)
    throws IOException
  {
    boolean altFlow = ShpGeometry.altFlow;
    String[] extensions = { "shp", "shx", "dbf", "prj" };

    setName(name);
    this.workspace = workspace;
    this.path = new File(directory, name + ShapefileDataset.SHP_EXTENSION).getAbsolutePath();
    DiscoverName names = new DiscoverName(this.path, extensions, true);

    this.shpOpenedHere = false;
    this.dbfOpenedHere = false;

    this.shpFile = new ShpFile(names.getName(0), names.getName(1));
    this.shpFile.openReadOnly();

    // Kept for the record-count check against the dbf.
    int i = this.shpFile.getNumRecs();

    double[] rangeX = this.shpFile.getFileRangeX();
    double[] rangeY = this.shpFile.getFileRangeY();

    // Envelope takes the lower corner plus width and height. An x range of 10..30 gives x 10 and
    // width 20. A width or height whose sum falls short of the max (-3.7038 + (13.405 - -3.7038)
    // is 13.404999999999998) is rounded up, so a feature on the max edge stays in the extent.
    double width = rangeX[1] - rangeX[0], height = rangeY[1] - rangeY[0];
    if (rangeX[0] + width < rangeX[1]) width = Math.nextUp(width);
    if (rangeY[0] + height < rangeY[1]) height = Math.nextUp(height);
    setExtent(new Envelope(rangeX[0], rangeY[0], width, height));
    // Any failure, including a missing prj file or an unparsable line, falls back to WGS84.
    try
    {
      String prjName = names.getName(3);
      BufferedReader reader = new BufferedReader(new FileReader(prjName));
      try
      {
        String line = reader.readLine();
        setCoordinateSystem(PEFactory.createCoordSys(line));
      }
      finally
      {
        reader.close();
      }
    }
    catch (Exception e)
    {
      setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
    }

    // point, line and polygon shape types map to feature types 0, 1 and 2
    switch (this.shpFile.getFileType()) {
    case 1:
    case 8:
    case 11:
    case 18:
    case 21:
    case 28:
      setFeatureType(0);
      break;
    case 3:
    case 13:
    case 23:
      setFeatureType(1);
      break;
    case 5:
    case 15:
    case 25:
      setFeatureType(2);
      break;
    default:
      // The shp file is closed before throwing, so an unsupported type leaves it closed.
      this.shpFile.close();
      throw new InvalidFeatureTypeException();
    }

    // The header has been read at this point; openFiles reopens the file after the fields are
    // built.
    this.shpFile.close();

    BaseFields fields = new BaseFields();
    // The shape field sits at position 0, matching fieldMap[0] = -1.
    fields.addField(Field.ShapeField);

    this.dbfFile = new DbfFile(names.getName(2));
    int j;
    try {
      this.dbfFile.openReadOnly();
      j = this.dbfFile.getNumRecs();
    }
    catch (DbfException e) {
      String fileName = e.getFileName();
      String fieldName = e.getFieldName();
      if ((e instanceof DbfDuplicateFieldException))
        throw new DuplicateFieldsException(fileName, fieldName);
      if ((e instanceof DbfFieldTypeException))
        throw new InvalidFieldTypeException(fileName, fieldName);
      if ((e instanceof DbfFieldWidthException))
        throw new InvalidFieldWidthException(fileName, fieldName);
      if ((e instanceof DbfFieldNameException))
        throw new InvalidFieldNameException(fileName, fieldName);
      if ((e instanceof DbfFieldPrecisionException))
        throw new InvalidFieldPrecisionException(fileName, fieldName);
      throw new GeneralDbfException(fileName);
    }
    DbfField[] dbfFields = this.dbfFile.getFields();
    this.fieldMap = new int[dbfFields.length + 1];
    this.fieldMap[0] = -1;

    int k = 0;
    if (altFlow || k < dbfFields.length)
      do
      {
        BaseField field = new BaseField(dbfFields[k].getName(), dbfFields[k].getType(), dbfFields[k].getWidth(), dbfFields[k].getNumDec());
        // A dbf type 2 column is retyped by its decimal count: zero decimals gives -5 and any
        // other count gives 8.
        if (dbfFields[k].getType() == 2) {
          if (dbfFields[k].getNumDec() == 0) {
            field.setType(-5);
            if (altFlow)
              field.setType(8);
          }
          else {
            field.setType(8);
          }
        }
        fields.addField(field);
        // Shifted by one because position 0 holds the shape field.
        this.fieldMap[(k + 1)] = k;
        k++;
      }
      while (k < dbfFields.length);
    this.dbfFile.close();

    setFields(fields);

    // The shp and dbf must hold the same number of records, since one id reads both files.
    if (i != j)
      throw new ShapefileAlignmentException(this.path);
    openFiles();
    // An existing sbn index is used; otherwise an in-memory index is built from the shp file.
    if (ShapefileSbnIndex.exists(this.path)) {
      this.index = new ShapefileSbnIndex(this.shpFile);
      if (!altFlow)
        return;
    }
    this.index = new ShapefileMemoryIndex(this.shpFile, true);
  }

  public Workspace getWorkspace() {
    return this.workspace;
  }

  ShpFile getShpFile() {
    return this.shpFile;
  }

  DbfFile getDbfFile() {
    return this.dbfFile;
  }

  public Cursor searchEnvelope(Envelope envelope, QueryFilter filter)
  {
    boolean altFlow = ShpGeometry.altFlow;
    filter.getWhereClause();

    Fields subFields = filter.getSubFields();
    Fields fields;
    // A null or empty subfield list selects every field.
    if (((subFields == null) || (subFields.size() == 0)) && !altFlow) {
      fields = getFields();
    }
    else {
      fields = BaseFields.intersect(subFields, getFields());
      // The subfields must all exist here, so one unknown name makes the intersection smaller and
      // throws; the shape field must also be among them.
      if ((fields == null) || (fields.size() != subFields.size()))
        throw new IllegalArgumentException();
      int shapeIndex = subFields.findField(getShapeField());
      if (shapeIndex < 0) {
        throw new IllegalArgumentException();
      }
    }

    int i = fields.size();
    int[] indexes = new int[i];
    int j = 0;
    if (altFlow || j < i)
      do {
        // Shape fields map to -1 and all other fields to their dbf column, found by name.
        Field field = fields.getField(j);
        if (field.isShape()) {
          indexes[j] = -1;
          if (altFlow)
            indexes[j] = this.dbfFile.findFieldIndex(field.getName());
        }
        else
        {
          indexes[j] = this.dbfFile.findFieldIndex(field.getName());
        }
        j++;
      }
      while (j < i);

    // The index returns a bit set of the matching record ids, and the cursor walks it.
    BitArray hits = this.index.search(envelope);
    return new ShapefileCursor(this, fields, indexes, hits);
  }

  public Cursor getSelectedData(SelectionSet selection) {
    return new ShapefileSelectionSetCursor(this, getFields(), this.fieldMap, selection);
  }

  public Identifiable getData(Comparable key) {
    // The cache in the base class is tried first; on a miss the feature is read from the files,
    // and any failure is logged and returns null.
    Identifiable data = super.getData(key);
    if (data == null) {
      int i = ((DataID)key).getID();
      try {
        data = new ShapefileFeature(this, getFields(), this.fieldMap, i);
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
    }
    return data;
  }

  public Cursor retrieve(SelectionSet selection) {
    return new ShapefileSelectionSetCursor(this, getFields(), this.fieldMap, selection);
  }

  private void openFiles()
    throws IOException
  {
    if (!this.shpFile.isOpen()) {
      this.shpFile.openReadOnly();
      this.shpOpenedHere = true;
    }

    // The dbf is opened only when there is a column besides the shape field.
    if ((this.fieldMap.length > 1) && (!this.dbfFile.isOpen())) {
      this.dbfFile.openReadOnly();
      this.dbfOpenedHere = true;
    }
  }

  private void closeFiles()
    throws IOException
  {
    if (this.shpOpenedHere) {
      this.shpFile.close();
    }
    if (this.dbfOpenedHere)
      this.dbfFile.close();
  }

  public void finalize()
  {
    try
    {
      // Closes only the files that openFiles opened; errors are ignored.
      closeFiles();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Uses the same mapping as the constructor; for example, 13 gives 1, and an unlisted code
   * throws.
   */
  public static int getFeatureType(int shapeType)
    throws InvalidFeatureTypeException
  {
    switch (shapeType) {
    case 1:
    case 8:
    case 11:
    case 18:
    case 21:
    case 28:
      return 0;
    case 3:
    case 13:
    case 23:
      return 1;
    case 5:
    case 15:
    case 25:
      return 2;
    }
    throw new InvalidFeatureTypeException();
  }
}
