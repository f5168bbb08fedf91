package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.LayerExtension;
import com.esri.mo2.map.ext.BaseExtractExtension;
import com.esri.mo2.map.ext.BaseGeoCodeExtension;
import com.esri.mo2.map.ext.BaseStoredQuery;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;
import com.esri.mo2.map.ext.OutputField;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * ExtensionHelper class loads and saves instances of LayerExtensions
 * from/to XML elements. Geocode, stored query and extract extensions
 * are supported.
 */
public class ExtensionHelper {

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private ExtensionHelper() {
	}

	/**
	 * Loads the settings for the given Extension from an XML element.
	 * 
	 * @param e
	 *            specifies the Extension of a FeatureLayer to load
	 *            the settings to.
	 * @param ext
	 *            an <code>ExtensionElement</code> that specifies the
	 *            settings.
	 * @exception java.io.IOException
	 *                There was a problem with the
	 *                serialization or the data.
	 */
	public static void loadInstance(LayerExtension e, ExtensionElement ext)
			throws IOException {
		// Null arguments raise IllegalArgumentException rather than the declared IOException. A
		// null type makes the type tests below throw NullPointerException.
		if (e == null || ext == null)
			throw new IllegalArgumentException();
		// HANDLE SPECIAL LAYER PROPERTIES:
		if (e instanceof BaseGeoCodeExtension
				&& ext.getType().equals("Geocode")) {
			// Reached only when both the extension class and the type agree. A mismatched pair
			// loads nothing and raises no error.
			BaseGeoCodeExtension gc = (BaseGeoCodeExtension) e;
			if (ext.getGcStyle().getName() == null)
				throw new IllegalArgumentException();
			// The style must be located first, because findDefinitionTag below resolves field ids
			// against it.
			gc.locateStyle(ext.getGcStyle().getName());
			GcFieldElement[] fields = ext.getGcStyle().getGcFields();
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					int def = gc.getStyle().findDefinitionTag(
							fields[i].getId());
					// An id the style does not know stops the load. Fields handled before it stay
					// set.
					if (def == -1)
						throw new IllegalArgumentException();
					gc.setGeocodeField(def, fields[i].getName());
				}
			}
		}
		if (e instanceof BaseStoredQueryExtension
				&& ext.getType().equals("StoredQuery")) {
			// A missing stored query list is rejected here, and a null array inside it loads no
			// queries.
			if (ext.getStQueries() == null)
				throw new IllegalArgumentException();
			BaseStoredQueryExtension sq = (BaseStoredQueryExtension) e;
			StQueryElement[] stQueries = ext.getStQueries()
					.getStQueries();
			for (int i = 0; stQueries != null && i < stQueries.length; i++) {
				// add predefined stored queries to Layer
				BaseStoredQuery stQuery = new BaseStoredQuery();
				stQuery.setName(stQueries[i].getName());
				BaseQueryFilter filter = new BaseQueryFilter();
				filter.setWhereClause(stQueries[i].getQuery().getWhere());
				if (stQueries[i].getQuery().getSubFields() != null) {
					// Keeps the original subfield text so copyFilter writes it back
					// unchanged on save.
					filter.AXLSubfields = stQueries[i].getQuery().getSubFields();
				}
				// The sub fields are then set to every field of the layer's feature class. This
				// requires the layer to be a FeatureLayer.
				filter.setSubFields(((FeatureLayer) sq.getLayer())
						.getFeatureClass().getFields());
				stQuery.setParameterizedFilter(filter);
				// A stored query gets one parameter, built from its sqVar and field, or none when
				// it has no sqVar (saveInstance writes a query without parameters so).
				SqVarElement var = stQueries[i].getSqVar();
				if (var != null) {
					FieldElement f = var.getField();
					BaseField bf = new BaseField(f.getName(), f.getType(), f
							.getSize(), f.getPrecision());
					stQuery.addParameter(var.getPosition(), var.getName(), bf);
				}
				// add StoredQuery to Layerextension
				sq.addStoredQuery(stQuery);
			}
		}
		if (e instanceof BaseExtractExtension
				&& ext.getType().equals("Extract")) {
			BaseExtractExtension extract = (BaseExtractExtension) e;
			ExtractParamsElement extpel = ext.getExParams();
			// Clip is copied even when false. The output file is optional, and so are its output
			// fields: saveInstance writes a file without fields.
			extract.setClip(extpel.getClip());
			if (extpel.getOutputFile() != null) {
				OutputFileElement outfel = extpel.getOutputFile();
				extract.setFile(outfel.getFile());
				OutputField[] ofields = outfel.getOutputFields();
				for (int i = 0; ofields != null && i < ofields.length; i++) {
					extract.addOutputField(ofields[i]);
				}
			}
		}
	}

	/**
	 * Saves the current settings of a LayerExtension to an
	 * XML element.
	 * 
	 * @param layerExtension
	 *            a <code>LayerExtension</code> that
	 *            specifies the current settings
	 *            of the Layer to be saved.
	 * @exception java.io.IOException
	 *                There was a problem with the
	 *                serialization or the
	 *                data. 
	 */
	public static ExtensionElement saveInstance(LayerExtension layerExtension)
			throws IOException {
		if (layerExtension == null)
			throw new IllegalArgumentException();
		// Stays null for any other kind of extension, and that null is returned to the caller.
		ExtensionElement extension = null;
		if (layerExtension instanceof BaseGeoCodeExtension) {
			BaseGeoCodeExtension ext = (BaseGeoCodeExtension) layerExtension;
			GcStyleElement style = new GcStyleElement();
			style.setName(ext.getStyle().getName());
			GcFieldElement[] fields = null;
			int tags = ext.getStyle().getDefinitionTagsCount();
			ArrayList<GcFieldElement> alist = new ArrayList<GcFieldElement>();
			// Only tags that have a geocode field assigned are written, each paired with its
			// definition tag id.
			for (int i = 0; i < tags; i++) {
				if (ext.getGeocodeField(i) != null) {
					GcFieldElement field = new GcFieldElement();
					field.setId(ext.getStyle().getDefinitionTag(i));
					field.setName(ext.getGeocodeField(i));
					alist.add(field);
				}
			}
			// With no assigned fields, gcFields is set to null rather than to an empty array.
			if (alist.size() > 0) {
				try {
					// Creates a GcFieldElement array of that length. Any failure here is rethrown
					// as IOException.
					fields = (GcFieldElement[]) Array.newInstance(Class
							.forName("com.esri.mo2.xml.aims.conf.GcFieldElement"),
							alist.size());
				} catch (Exception ex) {
					throw new IOException(ex.toString());
				}
				for (int i = 0; i < alist.size(); i++)
					fields[i] = alist.get(i);
			}
			style.setGcFields(fields);
			extension = new ExtensionElement();
			extension.setGcStyle(style);
			extension.setType("Geocode");
		}

		else if (layerExtension instanceof BaseStoredQueryExtension) {
			BaseStoredQueryExtension ext = (BaseStoredQueryExtension) layerExtension;
			StQueryElement[] stQueries = null;
			// With no stored queries the array stays null, but an element is still returned.
			if (ext.size() > 0) {
				try {
					stQueries = (StQueryElement[]) Array.newInstance(Class
							.forName("com.esri.mo2.xml.aims.conf.StQueryElement"),
							ext.size());
				} catch (Exception ex) {
					throw new IOException(ex.toString());
				}
				for (int i = 0; i < ext.size(); i++) {
					// query (of stored query)
					BaseStoredQuery query = (BaseStoredQuery) ext
							.getStoredQuery(i);
					QueryElement sfilter = new QueryElement();
					copyFilter(sfilter, (BaseQueryFilter) query
							.getParameterizedFilter());
					// sqParams
					SqVarElement sqvar = null;
					// A query with zero or one parameter can be saved; more than one throws
					// IOException.
					if (query.size() > 1)
						throw new IOException(); // not permitted
					else if (query.size() == 1) {
						// fill sqvar
						sqvar = new SqVarElement();
						// The position is where the placeholder lands in the clause written, which copyFilter
						// rebuilds with its own spacing: as many placeholders are passed as come before it.
						String where = query.getParameterizedFilter().getWhereClause(), prefix = BaseStoredQuery.ParameterPrefix;
						int position = sfilter.getWhere().indexOf(prefix);
						for (int k = where.indexOf(prefix); k >= 0 && k < query.getParameterLocation(0); k = where.indexOf(prefix, k + 1))
							position = sfilter.getWhere().indexOf(prefix, position + 1);
						sqvar.setPosition(position);
						// A null parameter name leaves the sqVar name unset.
						if (query.getParameterName(0) != null)
							sqvar.setName(query.getParameterName(0));
						FieldElement field = new FieldElement();
						field.setName(query.getParameterField(0).getName());
						field.setPrecision(query.getParameterField(0)
								.getPrecision());
						field.setType(query.getParameterField(0).getType());
						// The display size is saved as size, which loadInstance passes to
						// BaseField as the size.
						field.setSize(query.getParameterField(0)
								.getDisplaySize());
						sqvar.setField(field);
					}
					stQueries[i] = new StQueryElement();
					stQueries[i].setName(query.getName());
					stQueries[i].setQuery(sfilter);
					stQueries[i].setSqVar(sqvar);
				}
			}
			extension = new ExtensionElement();
			StQueriesElement sq = new StQueriesElement();
			sq.setStQueries(stQueries);
			extension.setStQueries(sq);
			extension.setType("StoredQuery");

		} else if (layerExtension instanceof BaseExtractExtension) {
			BaseExtractExtension ext = (BaseExtractExtension) layerExtension;
			OutputFileElement of = new OutputFileElement();
			ExtractParamsElement ex = new ExtractParamsElement();
			if (ext.getFile() != null)
				of.setFile(ext.getFile());
			OutputField[] field = ext.getOutputFields();
			// Output fields are written only when there is at least one. The output file element
			// is attached only when a file or a field exists.
			if (field.length > 0)
				of.setOutputFields(field);
			if ((ext.getFile() != null) || (field.length > 0))
				ex.setOutputFile(of);
			// Clip is written only when true, since ExtractParamsElement already defaults to
			// false.
			if (ext.getClip())
				ex.setClip(ext.getClip());
			extension = new ExtensionElement();
			extension.setExParams(ex);
			extension.setType("Extract");
		}
		return extension;
	}

	/**
	 * Copies the where clause and the sub fields of a filter into a query element.
	 */
	static void copyFilter(QueryElement query, BaseQueryFilter filter)
			throws IOException {
		// The where clause is rebuilt against the filter's sub fields before it is stored.
		String where = filter.getWhereClause();
		if (where != null) {
			String recon = BaseQueryFilter.reconstructWhereClause(where,
					filter.getSubFields());
			query.setWhere(recon);
		}
		// Stored AXL subfield text takes priority. Otherwise field names are joined with single
		// spaces, so NAME, POP and AREA give "NAME POP AREA". With no fields, nothing is set.
		if (filter.AXLSubfields != null) {
			query.setSubFields(filter.AXLSubfields);
		} else {
			Fields f = filter.getSubFields();
			if ((f != null) && (f.getNumFields() > 0)) {
				StringBuffer sub = new StringBuffer(f.getField(0).getName());
				for (int k = 1; k < f.getNumFields(); k++) {
					sub.append(" ");
					sub.append(f.getField(k).getName());
				}
				query.setSubFields(sub.toString());
			}
		}
	}

}
