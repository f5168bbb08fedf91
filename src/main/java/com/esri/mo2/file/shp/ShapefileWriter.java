package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Searchable;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.util.DiscoverName;

import java.io.File;
import java.io.IOException;

/**
 * Writes features to a new .shp/.shx/.dbf triple. Call setFields before addFeature, then close
 * when done.
 */
public class ShapefileWriter {

	private ShpFile shpFile;
	private DbfFile dbfFile;
	private GeometryWriter geometryWriter;
	private DbfField dbfFields[];
	private int fieldIndexes[]; 
	private Object nullValue;
	private boolean noDataFields;
	private long nextRecordId;
	private DbfField idField;

	/**
	 * The shapefile type fixes which geometry writer is used. A type outside the switch below
	 * throws ShpException, but only after the files have been opened.
	 */
	public ShapefileWriter(String dirPath, String rootName, int shapefileType) throws IOException, ShpException {
		final String[] extensions = {"shp", "shx", "dbf"};
		String fullRootName = new File(dirPath, rootName).getPath();
		// All three files share one root name, so .shp, .shx and .dbf always stay paired.
		DiscoverName dn = new DiscoverName(fullRootName, extensions, true);
		String shpFileName = dn.getName(0);
		String shxFileName = dn.getName(1);
		String dbfFileName = dn.getName(2);
		shpFile = new ShpFile(shpFileName, shxFileName);
			shpFile.openNew(shapefileType);
		dbfFile = new DbfFile(dbfFileName);
			dbfFile.openNew();
		// Each family here includes its Z (11, 13, 15, 18) and M (21, 23, 25, 28) variants. Only X
		// and Y are ever written by these writers.
		switch (shapefileType) {
			// Point types
			case 1:
			case 11:
			case 21:
				geometryWriter = new PointWriter();
				break;
			// Multipoint types
			case 8:
			case 18:
			case 28:
				geometryWriter = new MultiPointWriter();
				break;
			// Polyline types
			case 3:
			case 13:
			case 23:
				geometryWriter = new PolylineWriter();
				break;
			// Polygon types
			case 5:
			case 15:
			case 25:
				geometryWriter = new PolygonWriter();
				break;
			default:
				throw new ShpException();
		}
		nullValue = new DbfNullValue();
		noDataFields = true;
		nextRecordId = 0;
		idField = null;
	}

	/**
	 * Builds one dbf column per non-shape field. Entries for the shape field stay null in
	 * dbfFields and are skipped everywhere else.
	 */
	public void setFields(Fields fields, boolean renameOnConflict) throws IOException {
		int numFields = fields.size();
		dbfFields = new DbfField[numFields];
		fieldIndexes = new int[numFields];
		// Set dbfFields
		for (int i = 0; i < numFields; i++) {
			Field field = fields.getField(i);
			if (! field.isShape()) {
				try {
					dbfFields[i] = DbfField.create(
																	field.getName(),
																	field.getType(),
																	field.getDisplaySize(),
																	field.getPrecision());
				} catch (RuntimeException e) {
					// Only name problems can be repaired by sanitizing. Any other failure, or a
					// name problem when renameOnConflict is false, propagates.
					if (! (e instanceof DbfFieldNameException)) {
						throw e;
					}
					if (! renameOnConflict) {
						throw e;
					}
					String name = sanitizeFieldName(field.getName(), "_");
					dbfFields[i] = DbfField.create(name,
																	field.getType(),
																	field.getDisplaySize(),
																	field.getPrecision());
				}
				noDataFields = false;

				// Trim numeric field length to 19
				if ((dbfFields[i] instanceof DbfNumericField) && (field.getDisplaySize() > 19))
					dbfFields[i].setWidth(19);
			}
		}

		// Generate unique names
		int digits;
		// The suffix width depends on the field count, so every renamed column gets a suffix of
		// the same length.
		if (numFields< 100) {
			digits = 2;
		} else {
			// Give up; assume no more than 1000 columns
			digits = 3;
		}
		// Names are compared ignoring case. When a name appears more than once, every copy gets a
		// numbered suffix, including the first. For example, NAME, name, Name become NAME_01,
		// name_02, Name_03.
		for (int i=0; i<numFields-1; i++) {
			if (dbfFields[i] != null) {
				int count = 2;
				String name = dbfFields[i].getName();
				boolean base = false;
				for (int j=i+1; j<numFields; j++) {
					if (dbfFields[j] != null) {
						if (name.compareToIgnoreCase(dbfFields[j].getName()) == 0) {
							String newName = makeUniqueName(name, count, digits);
							dbfFields[j].setName(newName);
							count++;
							if (! base) {
								base = true;
								newName = makeUniqueName(name, 1, digits);
								dbfFields[i].setName(newName);
							}
						}
					}
				}
			}
		}

		// Add to file
		int count = 0;
		// fieldIndexes maps a source field index to its dbf column index, with shape fields
		// skipped. For example, fields (SHAPE, A, B) map A to 0 and B to 1.
		for (int i=0; i<numFields; i++) {
			if (dbfFields[i] != null) {
				dbfFile.addField(dbfFields[i]);
				fieldIndexes[i] = count++;
			}
		}

		// A dbf file with no columns is avoided by adding a numeric ID column. It becomes column
		// 0, and ids start at 1.
		if (noDataFields) {
			idField = DbfField.create("ID", 2, 10, 0);
			dbfFile.addField(idField);
			nextRecordId = 1;
		}
	}

	/**
	 * Appends "_" and the count, zero-padded to digits. The base is truncated so the result fits
	 * the 10-character dbf name limit. For example, POPULATION with count 2 and digits 2 gives
	 * POPULAT_02.
	 */
	private String makeUniqueName(String name, int count, int digits) {
		StringBuffer buff = new StringBuffer();
		buff.append(count);
		while (buff.length() < digits) {
			buff.insert(0, "0");
		}
		buff.insert(0, "_");

		StringBuffer uniqueName;
		if (name.length() + 1 + digits > 10) {
			int nameSize = 10 - buff.length();
			uniqueName = new StringBuffer(name.substring(0, nameSize));
		} else {
			uniqueName = new StringBuffer(name);
		}
		uniqueName.append(buff);
		return uniqueName.toString();
	}

	/**
	 * Upper-cases the name and replaces ASCII spaces, control characters and punctuation with the
	 * first character of replaceString. The result is cut to 10 characters. For example, "my
	 * field" becomes MY_FIELD.
	 */
	private String sanitizeFieldName(String fieldName, String replaceString) {
		StringBuffer buff = new StringBuffer();
		boolean goodName = true;
		String t = fieldName.toUpperCase();
		for (int i=0; i<t.length(); i++) {
			char c = t.charAt(i);
			// Valid characters: uppercase, digits and underscore
			if ((c >= 'A') && (c <= 'Z')) {
				buff.append(c);
				continue;
			}
			if ((c >= '0') && (c <= '9')) {
				buff.append(c);
				continue;
			}
			if (c == '_') {
				buff.append(c);
				continue;
			}
			if (c <= ' ') {
				if (replaceString != null)
					buff.append(replaceString.charAt(0));
				goodName = false;
				continue;
			}
			if (((c >= '!') && (c <= '/')) ||
				((c >= ':') && (c <= '@')) ||
				((c >= '[') && (c <= '`')) ||
				((c >= '{')) && (c <= '~')) {
				if (replaceString != null)
					buff.append(replaceString.charAt(0));
				goodName = false;
				continue;
			}
			// Characters above '~', such as non-ASCII letters, are kept unchanged.
			buff.append(c);
		}
		// Truncation is tested against the original length, but the upper-cased string is what
		// gets cut.
		if (goodName) {
			if (fieldName.length() > 10)
				return t.substring(0, 10);
			else
				return t;
		} else {
			if (buff.length() > 10)
				return buff.substring(0, 10);
			else
				return buff.toString();
		}
	}

	/**
	 * The .shp record is written before the attributes. A geometry the writer rejects throws
	 * before anything reaches either file.
	 */
	public void addFeature(Feature feature) throws ShpException, IOException {
		ShpGeometry shpGeom = geometryWriter.write(feature.getGeometry()); // throws ShpException
		ShpRecord shpRecord = shpFile.createRecord(shpGeom);
		shpFile.putRecord(shpRecord);
		DbfRecord dbfRecord = createDbfRecord(feature);
		dbfFile.putRecord(dbfRecord);
	}

	/**
	 * Called only after close, to remove partly written output.
	 */
	private void deleteFiles() throws IOException {
		shpFile.deleteFile();
		dbfFile.deleteFile();
	}
	
	/**
	 * Creates a DbfRecord to store the attributes of a feature.
	 * If the feature has no attributes, an incrementing id value is inserted
	 * into the "ID" field.
	 */
	private DbfRecord createDbfRecord(Feature feature) {
		DbfRecord dbfRecord = dbfFile.createRecord();
		for (int i=0; i<dbfFields.length; i++) {
			if (dbfFields[i] != null) {
				// The feature's values must be in the same order as the Fields passed to
				// setFields, because i indexes both.
				Object value = feature.getValue(i);
				if (value == null) {
					// Missing values are stored as nullValue
					dbfRecord.setValue(fieldIndexes[i], nullValue);
				} else {
					dbfRecord.setValue(fieldIndexes[i], value);
				}
			}
		}
		// Insert ID
		if (noDataFields) {
			// The ID column is only present when there are no data fields, so it is always column
			// 0.
			dbfRecord.setValue(0, new Long(nextRecordId));
			nextRecordId++;
		}
		return dbfRecord;
	}

	public void close() throws IOException {
		shpFile.close();
		dbfFile.close();
	}

	/**
	 * Sets the code page Id assigned to a .dbf file, together with
	 * the matching language id.
	 *
	 * @param cpageParam the code page Id to use
	 *
	 */
	public void setCodePage(String cpageParam) {
        // The code page and the matching language byte are set together so the dbf header stays
        // consistent.
        dbfFile.setFileCodePage(cpageParam);
        // Set the language byte
        int langByte = DbfFile.findLanguageId(cpageParam);
        dbfFile.setFileLanguageId(langByte);
	}

	public String getCodePage() {
		return dbfFile.getFileCodePage();
	}

	
	abstract private class GeometryWriter {
		abstract public ShpGeometry write(FeatureGeometry geometry) throws ShpException;
	}
	
	private class PointWriter extends GeometryWriter {

		private PointWriter() {}

		/**
		 * Accepts a Point, or a MultiPoint of which only the first point is kept. Any other
		 * geometry throws ShpException.
		 */
		public ShpGeometry write(FeatureGeometry geometry) throws ShpException {
			PointShp pointShp = new PointShp();
			Point pt;
			if (geometry instanceof MultiPoint) {
				// Only 1 point in MultiPoint for point shp file
				pt = ((MultiPoint)geometry).getPoint(0);
				pointShp.setNumPoints(1);
				pointShp.setXAt(0, pt.getX());
				pointShp.setYAt(0, pt.getY());
			} else if (geometry instanceof Point) {
				// Single point
				pt = (Point)geometry;
				pointShp.setNumPoints(1);
				pointShp.setXAt(0, pt.getX());
				pointShp.setYAt(0, pt.getY());
			} else {
				throw new ShpException();
			}
			return pointShp;
		}
	}

	private class MultiPointWriter extends GeometryWriter {

		MultiPointShp multiPointShp;

		/**
		 * One shape object is reused. Each write overwrites and returns it, so the result must be
		 * stored before the next write, as addFeature does.
		 */
		public MultiPointWriter() {
			multiPointShp = new MultiPointShp();
		}

		public ShpGeometry write(FeatureGeometry geometry) throws ShpException {
			if (geometry instanceof MultiPoint) {
				PointCollection pc = ((MultiPoint)geometry).getPoints();
				double[] xVals = pc.getX();
				double[] yVals = pc.getY();
				multiPointShp.setNumPoints(xVals.length);
				multiPointShp.setX(xVals);
				multiPointShp.setY(yVals);
			} else {
				throw new ShpException();
			}
			return multiPointShp;
		}
	}

	private class PolylineWriter extends GeometryWriter {

		PolylineShp polylineShp;

		public PolylineWriter() {
			polylineShp = new PolylineShp();
		}

		public ShpGeometry write(FeatureGeometry geometry) throws ShpException {
			// Each path of the polyline becomes one shapefile part, with its own point count.
			if (geometry instanceof Polyline) {
				int numParts = geometry.size();
				polylineShp.setNumParts(numParts);
				for (int i=0; i<numParts; i++) {
					PointCollection pc = ((Polyline)geometry).getPath(i).getPoints();
					double xyVals[] = null;
					xyVals = pc.getX();
					double[] yVals = pc.getY();
					polylineShp.setNumPoints(i, xyVals.length);
					polylineShp.setX(i, xyVals);
					polylineShp.setY(i, yVals);
				}
			} else {
				throw new ShpException();
			}
			return polylineShp;
		}
	}

	private class PolygonWriter extends GeometryWriter {

		PolygonShp polygonShp;

		public PolygonWriter() {
			polygonShp = new PolygonShp();
		}

		public ShpGeometry write(FeatureGeometry geometry) throws ShpException {
			if (geometry instanceof Polygon) {
				((Polygon)geometry).getArea();
				int numRings = ((Polygon)geometry).size();
				polygonShp.setNumParts(numRings);
				for (int i=0; i<numRings; i++) {
					Ring ring = ((Polygon)geometry).getRing(i);
					writeRing(i, ring);
				}
			} else {
				throw new ShpException();
			}
			return polygonShp;
		}

		private void writeRing(int ringIndex, Ring ring) {
			PointCollection pc = ring.getPoints();
			double ringArea = ring.getArea();
			// An exterior ring with area >= 0 and an interior ring with area < 0 are both
			// reversed. Afterwards, exterior and interior rings always have opposite area signs.
			if (ring.isInterior() == (ringArea < 0.0)) {
				pc.reverse();
			}
			double xyVals[] = pc.getX();
			double[] yVals = pc.getY();
			polygonShp.setNumPoints(ringIndex, xyVals.length);
			polygonShp.setX(ringIndex, xyVals);
			polygonShp.setY(ringIndex, yVals);
		}
	}

	/** Writes contents of a FeatureClass to a shapefile
		*
		* @param featureClass FeatureClass whose contents are to be written to a shapefile
		* @param directoryPath path for shapefile
		* @param fileName name for shapefile
		*
		* Throws java.io.IOException, com.esri.mo2.file.shp.ShpException
		*
		* Note: Makes no change in original FeatureClass
		*/
	public static void writeFeatureClass(FeatureClass featureClass, String directoryPath, String fileName) throws IOException, ShpException {
		writeFeatureClass(featureClass, directoryPath, fileName, featureClass.getFeatureType());
	}

	/** Writes contents of a FeatureClass to a shapefile
		*
		* @param featureClass FeatureClass whose contents are to be written to a shapefile
		* @param directoryPath path for shapefile
		* @param fileName name for shapefile
		* @param shpType feature type: 0 for points, 1 for polylines, 2 for polygons.
		*
		* Throws java.io.IOException, com.esri.mo2.file.shp.ShpException, java.lang.IllegalArgumentException
		*
		* Note: Fields are as given in FeatureClass, with exception that the shape field
		* is not written to the dbf file.
		* Also makes no change in original FeatureClass
		*
		*/
	public static void writeFeatureClass(FeatureClass featureClass, String directoryPath, String fileName, int shpType) throws IOException, ShpException {
		writeFeatures(featureClass, featureClass.getExtent(), featureClass.getFields(), directoryPath, fileName, shpType);
		// The features are written in the class's own system, which goes to the .prj a reader takes
		// it from (no .prj is read as WGS 1984). A class without a system gets no .prj.
		if (featureClass.getCoordinateSystem() != null)
			new Shapefile(new File(directoryPath, fileName).getPath()).setProjection(featureClass.getCoordinateSystem().getPECoordSysString());
	}

	/** Writes contents of a FeatureLayer to a shapefile
		*
		* @param featureLayer FeatureLayer whose contents are to be written to a shapefile
		* @param directoryPath path for shapefile
		* @param fileName name for shapefile
		*
		* Throws java.io.IOException, com.esri.mo2.file.shp.ShpException
		*
		* Note: Makes no change in original FeatureLayer
		*/
	public static void writeFeatureLayer(FeatureLayer featureLayer, String directoryPath, String fileName) throws IOException, ShpException {
		writeFeatureLayer(featureLayer, directoryPath, fileName, featureLayer.getFeatureClass().getFeatureType());
	}

	/** Writes contents of a FeatureLayer to a shapefile
		*
		* @param featureLayer FeatureLayer whose contents are to be written to a shapefile
		* @param directoryPath path for shapefile
		* @param fileName name for shapefile
		* @param shpType feature type: 0 for points, 1 for polylines, 2 for polygons.
		*
		* Throws java.io.IOException, com.esri.mo2.file.shp.ShpException, java.lang.IllegalArgumentException
		*
		* Note: Fields are as given in FeatureLayer, with exception that the shape field
		* is not written to the dbf file.
		* Also makes no change in original FeatureLayer
		*
		*/
	public static void writeFeatureLayer(FeatureLayer featureLayer, String directoryPath, String fileName, int shpType) throws IOException, ShpException {
		writeFeatures(featureLayer, featureLayer.getExtent(), featureLayer.getFeatureClass().getFields(), directoryPath, fileName, shpType);
	}

	/* Writes features from a Searchable to a shapefile
		*
		* Throws java.io.IOException, com.esri.mo2.file.shp.ShpException, java.lang.IllegalArgumentException
	 */
	private static void writeFeatures(Searchable searchable, Envelope extent, Fields fields, String directoryPath, String fileName, int shpType) throws IOException, ShpException {
		// Prepare to fetch features
		BaseSpatialFilter filter = new BaseSpatialFilter();
		filter.setGeometry(extent);
		// The filter selects features within the given extent. Only the given fields are fetched.
		filter.setSpatialRelation(0);
		filter.setSubFields(fields);
		filter.setUseCache(true);
		Cursor cursor;
		cursor = searchable.search(filter);

		int shapefileType =  0;
		// Maps the feature type to a base shapefile type: 0 to 1 (point), 1 to 3 (polyline), 2 to
		// 5 (polygon). The same mapping is used in guessShapefileType.
		switch (shpType) {
			case 0:  shapefileType = 1; break;
			case 1:  shapefileType = 3; break;
			case 2:  shapefileType = 5; break;
			default: throw new IllegalArgumentException();
		}

		// Prepare dbf file; write fields
		ShapefileWriter shapefileWriter = null;
		boolean written = false;
		try {
			shapefileWriter = new ShapefileWriter(directoryPath, fileName, shapefileType);
			shapefileWriter.setFields(fields, true);

			// Write record
			while (true) {
				if (! cursor.hasMore()) break;
				BaseFeature feature = (BaseFeature)cursor.next();
				shapefileWriter.addFeature(feature);
			}

			// Close all files
			shapefileWriter.close();
			written = true;
		} finally {
			// On any failure the files are closed and deleted, so no partial shapefile is
			// left behind. The exception then propagates.
			if (! written && shapefileWriter != null) {
				shapefileWriter.close();
				shapefileWriter.deleteFiles();
			}
		}
	}

	/**
	 * Returns guess of fc's shapefile type. 
	 */ 
	public static int guessShapefileType(FeatureClass fc) {
		// Any feature type other than 0, 1 or 2 throws RuntimeException.
		switch (fc.getFeatureType()) {
			case 0: return 1;
			case 1: return 3;
			case 2: return 5;
			default: throw new RuntimeException();
		}
	}

   }
