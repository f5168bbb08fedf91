package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilterCursor;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.qb.BasePreParser;
import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SDEPoint;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeCoordinateReference;
import com.esri.sde.sdk.client.SeDate;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeExtent;
import com.esri.sde.sdk.client.SeFilter;
import com.esri.sde.sdk.client.SeLayer;
import com.esri.sde.sdk.client.SeLog;
import com.esri.sde.sdk.client.SeObjectId;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRegistration;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeShape;
import com.esri.sde.sdk.client.SeShapeFilter;
import com.esri.sde.sdk.client.SeSqlConstruct;
import com.esri.sde.sdk.client.SeTable;

import java.awt.geom.Area;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * Implements a FeatureClass interfacing SDE
 */

class SdeFeatureClass extends BaseFeatureClass {
	private SeConnection connection;

	/**
	 * interfaces SDE layer
	 */
	private SeLayer layer;

	private static final String defaultRowIdName = "SE_ROW_ID";

	/**
	 * the name of the column for Row ID, or defaultRowIdName if no global row Ids
	 */
	private String rowIdColumnName;

	/**
	 * true if the row id column name was read from the table's registration
	 */
	private boolean rowIdDefaulted = false;

	private String alias;

	private TimestampPreParser preParser;

	/**
	 * @param type the feature type of this feature class
	 */
	SdeFeatureClass(String name, CoordinateSystem cs, String alias, SeConnection con, SeLayer layer, int type) throws SeException {
		super();

		this.connection = con;
		this.layer = layer;
		this.alias = alias;
		// Each feature class formats timestamps with its own connection.
		preParser = new TimestampPreParser(connection);
		// 1. define extent
		SeExtent sdeExt = this.layer.getExtent();
		Envelope extent = null;
		// An empty SDE extent leaves the extent null. Otherwise the Envelope takes the minimum
		// corner plus width and height. Example: x 10..30 and y 5..25 give Envelope(10, 5, 20,
		// 20).
		if (false == sdeExt.isEmpty()) {
			extent = new Envelope(sdeExt.getMinX(), sdeExt.getMinY(),
														sdeExt.getMaxX() - sdeExt.getMinX(),
														sdeExt.getMaxY() - sdeExt.getMinY());
		}
		setExtent(extent);

		// 2. define name
		setName(name);

		// 3. define geometry type
		setFeatureType(type);

		// 4. define fields
		setFields(readFields());

    // 5. define coordinate system
    setCoordinateSystem(cs);
	}
	
	SeConnection getConnection(){
		return connection;
	}
	
	/**
	 * after this is called the value for rowIdColumnName would be the same result as getRowIdColumnName()
	 * in the com.esri.sde.sdk.client.SeRegistration class.
	 */
	String getRowIdColumnName() {
		// Resolved once and cached. A registration is only consulted on release 8 or later.
		// rowIdDefaulted stays true only when the registration supplied a non-blank name.
		if (rowIdColumnName == null) {
			rowIdDefaulted = true;
			if (connection.getRelease().getMajor() >= 8) {
				try {
					SeRegistration reg = new SeRegistration(connection, getName());
					rowIdColumnName = reg.getRowIdColumnName();
				} catch (SeException e) {
					// we could not get the global row Id of a user-defined table.
					e.printStackTrace();
				}
			}

			// if we could not get the rowIdColumnName, then we will assume that
			// SDE has generated the table, and so we will use the default row id column name.
			if (rowIdColumnName == null || rowIdColumnName.trim().length() == 0) {
				// Failure to read the registration is not fatal; it falls through to SE_ROW_ID.
				rowIdDefaulted = false;
				rowIdColumnName = defaultRowIdName;
			}
		}
		return rowIdColumnName;
	}

	boolean isRowIdDefaulted(){
		return rowIdDefaulted;
	}

	/**
	 *
	 * @return name of the geometry column.
	 */
	String getSpatialColumnName() {
		return layer.getSpatialColumn();
	}

	public int getWhereClauseSupport() {
		int support = 0;
		// isEnterpriseGeodatabase
		if (connection.getRelease().getDesc().indexOf("ArcInfo")>=0)
			support = 1;
		return support;
	}
	
	String getAlias(){
		return alias;
	}

	private BaseFields readFields() throws SeException {
		BaseFields fields = null;
		SeTable seTable = new SeTable(connection, layer.getQualifiedName());
		SeColumnDefinition[] colDefs = seTable.describe();
		if (colDefs != null) {
			fields = new BaseFields();
			for (int i = 0; i < colDefs.length; i++) {
				// map the SDE column type to a JDBC type
				int type;
				switch (colDefs[i].getType()) {
					case 1 :
						type = Types.SMALLINT;
						break;
					case 2 :
						type = Types.INTEGER;
						break;
					case 3 :
						type = Types.FLOAT;
						break;
					case 4 :
						type = Types.DOUBLE;
						break;
					case 5 :
						type = Types.VARCHAR;
						break;
					case 6 :
						type = Types.BLOB;
						break;
					case 7 :
						type = Types.DATE;
						break;
					case 8 :
						type = Field.TYPE_SHAPE;
						break;
					// Unknown type codes map to Types.NULL here. toFields maps them to -98
					// instead.
					default :
						type = Types.NULL;
				}
				String fieldName = colDefs[i].getName();
				SdeField field =
					new SdeField(
						fieldName,
						qualifyFieldName(fieldName),
						type,
						colDefs[i].getSize(),
						colDefs[i].getScale());
				fields.addField(field);
			}
		}

		return fields;
	}

	/**
	 * prepend prefix to fields in SDE where-clause, to resolve field names
	 */
	private final String qualifyFieldName(String fieldName) throws SeException {
		String f = fieldName;
		// Example: layer "OWNER.ROADS", field "Name" gives "owner.roads.name" at support 0, and
		// "name" at support 1.
		if (getWhereClauseSupport() == 0) {
			f = this.layer.getQualifiedName() + "." + fieldName;
		}
		return f.toLowerCase();
	}

	public Identifiable getData(Comparable id) {
		Identifiable obj = super.getData(id);
		// not found by the base class: fetch the row from SDE
		if (obj == null) {
			int oid = ((DataID) id).getID();
			String[] colNames = getColumnNames(getFields());

			SeQuery seQuery = null;
			try {
				seQuery = new SeQuery(this.connection);
				SeObjectId seId = new SeObjectId(oid);
				SeRow seRow = seQuery.fetchRow(layer.getQualifiedName(), seId, colNames);
				SeColumnDefinition[] colDef = describeColumns(seQuery);
				BaseFields fields = toFields(colDef);
				obj = new FeatureRow(GeometryBuilder.createBuilder(getFeatureType()), this, seRow, colDef, fields);
				
				seQuery.close();
				
			} catch (Exception e) {
				// Fetch failures are only logged, and null is returned.
				MessageCentre.get().log(this, e);
				if (seQuery != null) {
					try {
						seQuery.close();
					} catch (Exception ee) {
						MessageCentre.get().log(this, ee);
					}
				}
			}
		}

		return obj;
	}

	String[] getColumnNames(Fields fields) {
		// Always includes the row id column, appending it when no field matches it ignoring case.
		// Example: [NAME, SHAPE] gives [NAME, SHAPE, SE_ROW_ID].
		int numFields = fields.getNumFields();
		String rowIdColumnName = getRowIdColumnName();
		LinkedList colList = new LinkedList();
		boolean hasRowIdColumn = false;
		for (int i = 0; i < numFields; i++) {
			String currentColName = fields.getField(i).getName();
			colList.add(currentColName);
			hasRowIdColumn = hasRowIdColumn || currentColName.equalsIgnoreCase(rowIdColumnName);
		}
		if (false == hasRowIdColumn)
			colList.add(rowIdColumnName);
		String[] colNames = new String[colList.size()];
		colList.toArray(colNames);
		return colNames;
	}

	String getQualifiedName(){
		String qualifiedName = null;
		try{
			qualifiedName=layer.getQualifiedName();
		}catch(SeException e)
		{ e.printStackTrace();}
		
		return qualifiedName;
	}

	String getTableName(){
		return layer.getTableName();
	}
	
	String getCreationKeyword(){
		return layer.getCreationKeyword();
	}

	String getDescription(){
		return layer.getDescription();
	}

	SeColumnDefinition[] describeColumns(SeQuery query) throws SeException {
		SeColumnDefinition[] columnDefns = null;
		int numCols = query.getNumColumns();
		columnDefns = new SeColumnDefinition[numCols];
		for (int i = 0; i < numCols; i++) {
			columnDefns[i] = query.describeColumn(i);
		}
		return columnDefns;
	}

	BaseFields toFields(SeColumnDefinition[] colDef) throws SeException {
		BaseFields fields = new BaseFields();
		for (int i = 0; i < colDef.length; i++) {
			String fieldName = colDef[i].getName();
			// filter out row id column
			if (false == (fieldName.equalsIgnoreCase(getRowIdColumnName())) ||
					isRowIdDefaulted()) {
				// map the SDE column type to a JDBC type
				int type;
				switch (colDef[i].getType()) {
					case 1 :
						type = Types.SMALLINT;
						break;
					case 2 :
						type = Types.INTEGER;
						break;
					case 3 :
						type = Types.FLOAT;
						break;
					case 4 :
						type = Types.DOUBLE;
						break;
					case 5 :
						type = Types.VARCHAR;
						break;
					case 6 :
						type = Types.BLOB;
						break;
					case 7 :
						type = Types.DATE;
						break;
						// Unlike readFields, code 8 and any unknown code both map to -98.
						default : type = Field.TYPE_SHAPE;
				}
				SdeField field =
					new SdeField(
						fieldName,
						qualifyFieldName(fieldName),
						type,
						colDef[i].getSize(),
						colDef[i].getScale());

				fields.addField(field);
			}
		}
		return fields;
	}

	final static Date fromGmt(final Date d) {
		return SdeFeatureClass.convertTimeZone(
			d,
			TimeZone.getTimeZone("GMT0"),
			TimeZone.getDefault());
	}

	final static Date toGmt(final Date d) {
		return SdeFeatureClass.convertTimeZone(
			d,
			TimeZone.getDefault(),
			TimeZone.getTimeZone("GMT0"));
	}

	/**
	 * Keeps the wall-clock fields and reads them again in the destination zone, so the instant
	 * moves by the offset between the zones. Milliseconds are always dropped. Example:
	 * 12:00:00.500 in GMT becomes 12:00:00.000 in the default zone; if that zone is GMT+2, the
	 * resulting instant is two hours earlier.
	 */
	private static final Date convertTimeZone(final Date date, TimeZone src, TimeZone dest) {
		// create a new calendar in the source timezone
		GregorianCalendar c = new GregorianCalendar(src);
		c.setTime(date);
		// extract the date params
		int s = c.get(Calendar.SECOND);
		int ms = 0;
		int m = c.get(Calendar.MINUTE);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int D = c.get(Calendar.DAY_OF_MONTH);
		int M = c.get(Calendar.MONTH);
		int Y = c.get(Calendar.YEAR);
		int d = c.get(Calendar.DAY_OF_WEEK);
		int D1 = c.get(Calendar.DAY_OF_YEAR);
		// create a new calendar in the destination timezone
		c = new GregorianCalendar(dest);
		// set the date params
		c.set(Y, M, D, h, m, s);
		c.set(Calendar.DAY_OF_WEEK, d);
		c.set(Calendar.DAY_OF_YEAR, D1);
		c.set(Calendar.MILLISECOND, ms);
		// return destination date
		return c.getTime();
	}

	/**
	 * converts a where clause to the SDE where-clause format;
	 * returns null if the where clause does not pass the SQL check
	 */
	String toWhereClause(Fields fields, String whereClause)
			throws QSyntaxException, QCompileException, ParseException, SdeCovsWhereException {
		String preparsed;
		try {
			preparsed = QueryEnvironment.preparse(whereClause);
		} catch (Exception e) {
			throw new QSyntaxException();
		}
		try {
			// A clause rejected by the SQL check yields null. A ParseException from the checker
			// does not reject the clause, while any other error becomes a QSyntaxException.
			if (!SQLParser.checkWhere(preparsed)) {
				return null;
			}
		} catch (com.esri.mo2.data.sql.ParseException e) {
			// not parsable by the SQL checker, continue with the preparsed clause
		} catch (Throwable t) {
			throw new QSyntaxException();
		}
		// substitute timestamp literals
		String where = QueryEnvironment.preparse(whereClause, preParser).trim();
		if (getWhereClauseSupport() == 1) {
			// At support level 1, a clause containing both "//" and "(" has every "(" replaced by
			// a space. Closing parentheses are left as they are.
			if (where.indexOf("//") >= 0 && where.indexOf("(") >= 0) {
				where = where.replace('(', ' ');
			}
			// The length limit of 320 applies to the clause after timestamp substitution.
			if (where.length() > 320) {
				throw new SdeCovsWhereException(where);
			}
		}
		MessageCentre.get().log(this, "SDE.search: where='" + where + "'", 0);
		return where;
	}

	private static final class TimestampPreParser extends BasePreParser {
		SeConnection connection;

		TimestampPreParser(SeConnection con) {
			connection = con;
		}

		public String substitute(String function, String arg) throws ParseException {
			String sql = null;

			// Only the "ts" function is substituted; any other function returns null. The argument
			// is read as GMT and shifted into local wall-clock time before SeDate formats it.
			if (function.equalsIgnoreCase("ts")) {
				// parse the timestamp and adjust the timezone
				// and output the formatted time
				Date date = SdeFeatureClass.fromGmt(QueryEnvironment.parseDate(arg));
				try {
					SeDate seDate = new SeDate(date);
					sql = seDate.toWhereStr(connection);
				} catch (Exception ex) {
					throw new ParseException(ex.toString(), 0);
				}
			}
			return sql;
		}
	}

	/**
	 * maps a spatial relation of a filter to an SDE shape filter method,
	 * or -1 if SDE does not support it
	 */
	private int toSdeSpatialRelation(int mo2SpatialRelation) {
		int seSpatialRelation = -1;

		// Several relations map to the same SDE method. Any relation not listed returns -1, which
		// callers treat as unsupported.
		switch (mo2SpatialRelation) {
			case 0 :
				seSpatialRelation = 0;
				break;
			case 1 :
				seSpatialRelation = 7;
				break;
			case 4 :
				seSpatialRelation = 10;
				break;
			case 5 :
				seSpatialRelation = 9;
				break;
			case 6 :
				seSpatialRelation = 7;
				break;
			case 8 :
				seSpatialRelation = 5;
				break;
			case 9 :
				seSpatialRelation = 5;
				break;
			case 10 :
				seSpatialRelation = 15;
				break;
			case 14 :
				seSpatialRelation = 7;
				break;
			case 18 :
				seSpatialRelation = 7;
				break;
			case 19 :
				seSpatialRelation = 7;
				break;
			case 21 :
				seSpatialRelation = 7;
				break;
			case 23 :
				seSpatialRelation = 5;
				break;
			case 28 :
				seSpatialRelation = 10;
				break;
			case 32 :
				seSpatialRelation = 9;
				break;
		}
		return seSpatialRelation;
	}

	SeFilter[] toSeFilters(SpatialFilter filter) {
		SeFilter[] filters = null;

		try {
			// create SeShape from moj geometry
			SeShape shape = new SeShape(layer.getCoordRef());
			FeatureGeometry g = filter.getGeometry();
			if (g instanceof Envelope)
				g = new BasePolygon(new Area((Envelope) g));
			// a single point is sent as a multipoint of one point
			if (g instanceof Point)
				g = new BaseMultiPoint(new BasePointsArray(new Point[] { (Point) g }));

			// the filter geometry is clipped to this feature class' extent.
			Envelope extent = this.getExtent();
			if (g instanceof MultiPoint) {
				MultiPoint mp = (MultiPoint) g;
				PointCollection pts = mp.getPoints();

				PointCollection clipped = new BasePointsArray();
				for (int i = 0; i < pts.size(); i++) {
					Point p = pts.getPoint(i);

					// Only points inside this class's extent or on its edge are kept. If none
					// remain, the shape is nil, so the filter matches nothing.
					if (!extent.clem_disjointPoint(p.x, p.y)) {
						clipped.addPoint(p);
					}
				}

				if (clipped.size() != 0) {
					double[] px = clipped.getX();
					double[] py = clipped.getY();
					SDEPoint[] jpts = new SDEPoint[px.length];
					for (int i = 0; i < px.length; i++) {
						jpts[i] = new SDEPoint(px[i], py[i]);
					}

					shape.generatePoint(px.length, jpts);
				} else {
					// None of the search points are contained
					// in this layer's extent so nothing in this
					// layer can possibly intesect it.
					shape.makeNil();
				}
			}

			else if (g instanceof Polygon) {
				Polygon clipped = ((Polygon) g).intersection(extent);

				if (clipped != null) {
					Area clippedArea = BasePolygon.createArea(clipped);
					Polygon polygon = new BasePolygon(clippedArea);

					// build the parts and points arrays

					ArrayList coordList = new ArrayList();

					Ring[] rings = polygon.getExteriorRings();
					int[] parts = new int[rings.length];

					int k = 0;
					for (int i = 0; i < rings.length; i++) {
						// set the path start position
						parts[i] = k;

						// get any interiors for this path before the ring is replaced below
						Ring[] interiors = polygon.getInteriorRings(rings[i]);

						// add the points to the points array
						// and increment our path index
						if (rings[i].getArea() < 0) {
							PointCollection pc = rings[i].getPoints();
							pc.reverse();
							rings[i] = new BaseRing(pc);
						}

						PointCollection ptc = rings[i].getPoints();
						double[] xCoords = ptc.getX();
						double[] yCoords = ptc.getY();

						for (int j = 0; j < xCoords.length; j++) {
							coordList.add(new SDEPoint(xCoords[j], yCoords[j]));
							k++;
						}

						// add the points of the interiors to the points array
						// and increment our path index
						if (interiors != null) {
							for (int j = 0; j < interiors.length; j++) {
								// first ensure that the point order
								// of the interiors is clockwise
								if (interiors[j].getArea() > 0) {
									PointCollection pc = interiors[j].getPoints();
									pc.reverse();
									interiors[j] = new BaseRing(pc);
								}

								PointCollection ptCollection = interiors[j].getPoints();
								xCoords = ptCollection.getX();
								yCoords = ptCollection.getY();

								for (int kk = 0; kk < xCoords.length; kk++) {
									coordList.add(new SDEPoint(xCoords[kk], yCoords[kk]));
									k++;
								}
							}
						}
					}

					// Convert the double points list to an array
					SDEPoint points[] = new SDEPoint[coordList.size()];
					coordList.toArray(points);

					shape.generatePolygon(points.length, parts.length, parts, points);

				} else {
					// the polygon is outside of this layer's extent
					// so nothing in this layer can possibly intesect it.
					shape.makeNil();
				}
			}

			// finally the filter is a simple polyline
			else {

				// clip to the layer extent
				Polyline clipped = null;
				clipped = (Polyline) ((Polyline) g).clip(extent);

				if (clipped != null) {

					// create the parts and points arrays
					Path geomPath[] = clipped.getPaths();
					int parts[] = new int[geomPath.length];

					ArrayList coords = new ArrayList();
					int k = 0;
					for (int p = 0; p < geomPath.length; p++) {
						parts[p] = k;

						double x[] = geomPath[p].getPoints().getX();
						double y[] = geomPath[p].getPoints().getY();

						for (int i = 0; i < x.length; i++) {
							coords.add(new SDEPoint(x[i], y[i]));
							k++;
						}
					}

					SDEPoint points[] = new SDEPoint[coords.size()];
					coords.toArray(points);

					shape.generateLine(points.length, parts.length, parts, points);
				} else {
					// the polyline is outside of this layer's extent
					// so nothing in this layer can possibly intesect it.
					shape.makeNil();
				}
			} // end if(g instanceof Polygon) else

			// create spatial filter
			filters = new SeFilter[1];
			int spatialRelation = filter.getSpatialRelation();
			int seSpatialRelation = toSdeSpatialRelation(spatialRelation);

			// This RuntimeException is not caught here; only SeException is. On an SeException the
			// method logs and returns null.
			if (seSpatialRelation == -1) {
				throw new RuntimeException(
					"MOJ spatial relation type"
						+ spatialRelation
						+ "is not supported in SDE");
			}
			filters[0] =
				new SeShapeFilter(
					layer.getQualifiedName(), // table
					getSpatialColumnName(), // sbcolumn, name of geometry column
					shape,
					seSpatialRelation);

		} catch (SeException e) {
			MessageCentre.get().log(this, e);
		}

		return filters;
	}

	/**
	 * If JSDK release less than 8 then use base class's select()
	 */
	public SelectionSet select(QueryFilter filter) {
		//tests if filter is a spatial filter which must be supported
		//otherwise calls base class's select()
		if (filter instanceof SpatialFilter) {
			int spatialRelation = ((SpatialFilter) filter).getSpatialRelation();
			if (toSdeSpatialRelation(spatialRelation) == -1) {
				return super.select(filter);
			}
		}

		if (connection.getRelease().getMajor() < 8) {
			return super.select(filter);
		}

		//Ok, Let SDE handle it

		SeQuery query = null;
		SeLog log = null;
		SdeSelectionSet selection = null;
		try {
			SeSqlConstruct sqlc;
			String w = filter.getWhereClause();
			Fields f = filter.getSubFields();

			// An empty or blank where clause becomes "" and is not passed through toWhereClause.
			if (w == null || w.trim().length()==0) {
				w = "";
			} else {
				w = toWhereClause(f, w);
			}

			sqlc = new SeSqlConstruct(layer.getQualifiedName(), w);
			String[] columns = getColumnNames(f);
			// The log must be open before the query is bound to it. The log is closed and the
			// transaction committed before the selection is built on it.
			log =  new SeLog(connection);
			log.makeName();
			log.setTargetAsLayer(layer.getQualifiedName(), layer.getSpatialColumn());
			log.openLog(3);
			query = new SeQuery(connection, columns, sqlc);
			query.prepareQuery();
			if (filter instanceof SpatialFilter) {
				SeFilter[] seFilters = toSeFilters((SpatialFilter) filter);
				query.setSpatialConstraints((short) 3, false, seFilters);
			}
			query.setLogfile(log, true);
			query.execute();
			query.close();
			log.close();
			connection.commitTransaction();

			selection = new SdeSelectionSet(this, new SdeLogHandle(log));

		} catch (Exception e) {
			MessageCentre.get().log(this, e);
			// On failure any opened log is closed and deleted, and null is returned.
			if (query != null) {
				try {
					query.close();
				} catch (Exception ee) {
					MessageCentre.get().log(this, ee);
				}
			}
			if (log != null){
				try {
					log.close();
					log.delete();
				} catch (Exception ee) {
					MessageCentre.get().log(this, ee);
				}
			}
		}

		return selection;
	}

	/**
	 * searches the layer, using an SDE spatial constraint where the spatial index helps
	 */
	public Cursor search(QueryFilter filter) {
		SeQuery query = null;

		BaseCursor cursor=null;
		try {

			// 1. Perform an intersect on the filter (if this is a
			// spatial filter) and the extent. If the filter does
			// not even mildly intersect the extent, then return
			// an empty cursor as no feature can possibly meet
			// the spatial requirements.
			Envelope extent = getExtent();
			Envelope clipped = getExtent();

			if (filter instanceof SpatialFilter) {
				Envelope fext = ((SpatialFilter) filter).getGeometry().getEnvelope();
				clipped = getExtent().calcIntersection(fext);

				// A filter envelope that misses the extent entirely returns an empty cursor
				// without querying SDE.
				if (clipped.isNothing()) {
					// there won't be any features coming back
					// anyway so return an empty cursor
					return new EmptyCursor();
				}
			}

			// use an SDE spatial constraint only if the layer has a spatial index
			// and the search area is small enough compared to the full extent
			boolean hasSpatialIndex = layer.hasSpatialIndex();
			final double spatialSelectionThreshold = 0.85; // max 85% of the extent
			// Example: with an extent area of 100, a clipped area of 80 uses the SDE constraint
			// (80 < 85). A clipped area of 90 fetches all rows, and a spatial filter is then
			// applied only on the client.
			boolean getResultSetBySpatialFilter = 
				(hasSpatialIndex && clipped.getArea() < spatialSelectionThreshold * extent.getArea()); 
			// whether the results still have to be filtered by the exact spatial relation
			boolean filterResults;
			// With the rectangle constraint, only relations 1 and 0 against an Envelope
			// geometry skip the exact client-side check. Without the constraint, every spatial
			// filter is checked on the client.
			if(getResultSetBySpatialFilter)
				filterResults = (
				filter instanceof SpatialFilter &&
				!((((SpatialFilter)filter).getSpatialRelation()==1 ||
				((SpatialFilter)filter).getSpatialRelation()==0) &&
				((SpatialFilter)filter).getGeometry() instanceof Envelope));
			else
				filterResults=filter instanceof SpatialFilter;

			// 2. Create the sql construct from the filter's where clause
			// and the sub fields including the row id column.

			SeSqlConstruct sqlc;
			final String w = filter.getWhereClause();
			final Fields f = filter.getSubFields();
			// Only a null clause is skipped; a blank one still goes through toWhereClause, unlike
			// in select.
			final String where = (w == null) ? "" : toWhereClause(f, w);

			sqlc = new SeSqlConstruct(layer.getQualifiedName(), where);

			String[] colNames = getColumnNames(f);
			query = new SeQuery(connection, colNames, sqlc);
			query.prepareQuery();

			// 3. If the spatial index is used, set the
			// spatial constraints on the query to the clipped extent.

			if (getResultSetBySpatialFilter) {
				double minx = clipped.getXMin();
				double miny = clipped.getYMin();
				// Only the minimum Y is clamped to the layer extent. The other bounds come from
				// the clipped envelope unchanged.
				if (miny < layer.getExtent().getMinY())
					miny = layer.getExtent().getMinY();
				double maxx = clipped.getXMax();
				double maxy = clipped.getYMax();

				// A clipped area with zero width or height cannot match anything, so an empty
				// cursor is returned.
				if (maxx > minx && maxy > miny) {

					SeExtent region = new SeExtent(minx, miny, maxx, maxy);
					SeCoordinateReference coordref = layer.getCoordRef();
					SeShapeFilter shapeFilter = null;
					SeShape filterShape = new SeShape();
					filterShape.setCoordRef(coordref);
					filterShape.generateRectangle(region);
					shapeFilter =
						new SeShapeFilter(
							layer.getQualifiedName(), // table
							getSpatialColumnName(), // this is where the index is applied
							filterShape,
							(filter instanceof SpatialFilter &&
								((SpatialFilter) filter).getSpatialRelation()==1) ?
								6 :
								0);

					query.setSpatialConstraints((short) 3, false, new SeFilter[] { shapeFilter });
				} else {
					query.close();
					return new EmptyCursor();
				}
			}

			// 4. Execute the query and build a new cursor to return to the user.
			query.execute();
			SeColumnDefinition[] colDef = describeColumns(query);
			BaseFields fields = toFields(colDef);
			cursor = new FeatureCursor(this, query, colDef, fields);

			// filter the results by the exact spatial relation on the client
			if(filterResults){
				final BaseSpatialFilter sf = new BaseSpatialFilter();
				final SpatialFilter sf0 = (SpatialFilter)filter;
				sf.setSpatialRelation(sf0.getSpatialRelation());
				sf.setGeometry(sf0.getGeometry());
				cursor = new BaseQueryFilterCursor(cursor, sf);
			}

		} catch (Exception e) {
			MessageCentre.get().log(this, e);
			if (query != null) {
				try {
					query.close();
				} catch (Exception ee) {
					MessageCentre.get().log(this, ee);
				}
			}
		}

		return cursor;
	}
}
