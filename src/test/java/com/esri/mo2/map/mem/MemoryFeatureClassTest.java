package com.esri.mo2.map.mem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.SelectionSet;

import java.sql.Types;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class MemoryFeatureClassTest {

	private static TreeSet names(Cursor c) {
		TreeSet names = new TreeSet();
		while (c.hasMore())
			names.add(((Feature) c.next()).getValue(0));
		c.dispose();
		return names;
	}

	@Test
	void queryFilterSpatialFilterAndSelection() {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("NAME", Types.VARCHAR, 10, 0));
		fields.addField(new BaseField("POP", Types.INTEGER, 10, 0));
		fields.addField(Field.ShapeField);
		MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
		fc.setName("towns");
		String[] n = { "a", "b", "c" };
		for (int i = 0; i < 3; i++) {
			BaseFeature f = new BaseFeature();
			f.setFields(fields);
			f.setValues(new Object[] { n[i], Integer.valueOf(10 * (i + 1)), new Point(1 + 4 * i, 1 + 4 * i) });
			fc.addFeature(f);
		}

		BaseQueryFilter query = new BaseQueryFilter();
		query.setSubFields(fields);
		query.setWhereClause("POP >= 20");
		assertEquals(new TreeSet(java.util.Arrays.asList("b", "c")), names(fc.search(query)));

		BaseSpatialFilter spatial = new BaseSpatialFilter();
		spatial.setSubFields(fields);
		spatial.setSpatialRelation(0);
		spatial.setGeometry(new Envelope(0, 0, 6, 6));
		assertEquals(new TreeSet(java.util.Arrays.asList("a", "b")), names(fc.search(spatial)));

		SelectionSet selection = fc.select(spatial);
		assertEquals(2, selection.size());
		assertEquals(new TreeSet(java.util.Arrays.asList("b")), names(selection.search(query)));
		assertEquals(new TreeSet(java.util.Arrays.asList("a", "b")), names(fc.getSelectedData(selection)));

		// a removed feature leaves the index, the selected data and the extent
		fc.removeData(fc.getData((Comparable) selection.iterator().next()));
		assertEquals(new TreeSet(java.util.Arrays.asList("b")), names(fc.search(spatial)));
		assertEquals(new TreeSet(java.util.Arrays.asList("b")), names(fc.getSelectedData(selection)));
		assertEquals(5.0, fc.getExtent().getXMin(), 1e-9);
	}

	/** A feature added again under its ID moved to the new place but was still found at the old one. */
	@Test
	void aFeatureAddedAgainUnderItsIdLeavesItsOldPlace() {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("NAME", Types.VARCHAR, 10, 0));
		fields.addField(Field.ShapeField);
		MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
		fc.setName("towns");
		for (int x : new int[] { 1, 9 }) {
			BaseFeature f = new BaseFeature();
			f.setFields(fields);
			f.setValues(new Object[] { "a" + x, new Point(x, x) });
			f.setDataID(new BaseDataID("towns", 0));
			fc.addFeature(f);
		}
		BaseSpatialFilter spatial = new BaseSpatialFilter();
		spatial.setSubFields(fields);
		spatial.setSpatialRelation(0);
		spatial.setGeometry(new Envelope(0, 0, 12, 12));
		assertEquals(new TreeSet(java.util.Arrays.asList("a9")), names(fc.search(spatial)));
	}

	/** A feature removed through the iterator was still found by a search. */
	@Test
	void aFeatureRemovedThroughTheIteratorIsNotFound() {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("NAME", Types.VARCHAR, 10, 0));
		fields.addField(Field.ShapeField);
		MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
		fc.setName("towns");
		BaseFeature f = new BaseFeature();
		f.setFields(fields);
		f.setValues(new Object[] { "a", new Point(1, 1) });
		fc.addFeature(f);
		java.util.Iterator it = fc.iterator();
		it.next();
		it.remove();
		BaseSpatialFilter spatial = new BaseSpatialFilter();
		spatial.setSubFields(fields);
		spatial.setSpatialRelation(0);
		spatial.setGeometry(new Envelope(0, 0, 2, 2));
		assertEquals(new TreeSet(), names(fc.search(spatial)));
	}
}
