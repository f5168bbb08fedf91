/*
 * Exercises the in-memory feature class with attribute queries, spatial filters and selection
 * sets, and checks that its spatial index follows every way a feature is added, replaced or
 * removed. Helpers build an empty towns class, run a spatial filter over an envelope and collect
 * the NAME values that a cursor returns into a sorted set. Because of that sorted set, each
 * assertion compares names regardless of the order in which features come back.
 */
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

	/**
	 * Value 0 is NAME in both field layouts used here; the TreeSet sorts the names and drops
	 * duplicates, and the cursor is disposed once it has been read.
	 */
	private static TreeSet names(Cursor c) {
		TreeSet names = new TreeSet();
		while (c.hasMore())
			names.add(((Feature) c.next()).getValue(0));
		c.dispose();
		return names;
	}

	/** An empty point class named towns, with a NAME and a shape field. */
	private static MemoryFeatureClass towns() {
		BaseFields fields = new BaseFields();
		fields.addField(new BaseField("NAME", Types.VARCHAR, 10, 0));
		fields.addField(Field.ShapeField);
		MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
		fc.setName("towns");
		return fc;
	}

	/** The names of the features of fc within the area. */
	private static TreeSet namesWithin(MemoryFeatureClass fc, Envelope area) {
		BaseSpatialFilter spatial = new BaseSpatialFilter();
		spatial.setSubFields(fc.getFields());
		spatial.setSpatialRelation(0);
		spatial.setGeometry(area);
		return names(fc.search(spatial));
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
			// Towns a, b and c get populations 10, 20 and 30 and points (1, 1), (5, 5) and (9, 9).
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
		// As x, y, width, height, the envelope spans 0..6 on both axes, which holds a and b but
		// not c at 9.
		spatial.setGeometry(new Envelope(0, 0, 6, 6));
		assertEquals(new TreeSet(java.util.Arrays.asList("a", "b")), names(fc.search(spatial)));

		SelectionSet selection = fc.select(spatial);
		assertEquals(2, selection.size());
		// Searching the selection applies the query only to its two members, and of a and b only b
		// has a population of at least 20.
		assertEquals(new TreeSet(java.util.Arrays.asList("b")), names(selection.search(query)));
		assertEquals(new TreeSet(java.util.Arrays.asList("a", "b")), names(fc.getSelectedData(selection)));

		// a removed feature leaves the index, the selected data and the extent
		fc.removeData(fc.getData((Comparable) selection.iterator().next()));
		// The assertions expect the selection's first ID to be a's; once a is gone, b at x 5 is
		// the west edge of the extent.
		assertEquals(new TreeSet(java.util.Arrays.asList("b")), names(fc.search(spatial)));
		assertEquals(new TreeSet(java.util.Arrays.asList("b")), names(fc.getSelectedData(selection)));
		assertEquals(5.0, fc.getExtent().getXMin(), 1e-9);
	}

	/** A feature added again under its ID moved to the new place but was still found at the old one. */
	@Test
	void aFeatureAddedAgainUnderItsIdLeavesItsOldPlace() {
		MemoryFeatureClass fc = towns();
		for (int x : new int[] { 1, 9 }) {
			BaseFeature f = new BaseFeature();
			f.setFields(fc.getFields());
			f.setValues(new Object[] { "a" + x, new Point(x, x) });
			// Both features carry the same data ID, so the second add replaces the first under
			// that ID.
			f.setDataID(new BaseDataID("towns", 0));
			fc.addFeature(f);
		}
		// The 0..12 envelope covers both (1, 1) and (9, 9), so finding only a9 shows the old index
		// entry was dropped.
		assertEquals(new TreeSet(java.util.Arrays.asList("a9")), namesWithin(fc, new Envelope(0, 0, 12, 12)));
	}

	/** A feature removed through the iterator was still found by a search. */
	@Test
	void aFeatureRemovedThroughTheIteratorIsNotFound() {
		MemoryFeatureClass fc = towns();
		BaseFeature f = new BaseFeature();
		f.setFields(fc.getFields());
		f.setValues(new Object[] { "a", new Point(1, 1) });
		fc.addFeature(f);
		java.util.Iterator it = fc.iterator();
		it.next();
		// Removing through the class's iterator must also take the feature out of the spatial
		// index that the search below uses.
		it.remove();
		assertEquals(new TreeSet(), namesWithin(fc, new Envelope(0, 0, 2, 2)));
	}

	/** With the class-wide alternate mode set, a feature was indexed without its envelope, so no search found it. */
	@Test
	void aFeatureAddedInAlternateModeIsFound() {
		// altMode and guardFlag are static, so both are saved here and restored in finally,
		// keeping this case from changing the others.
		boolean mode = MemorySearchable.altMode, guard = com.esri.mo2.ui.cmn.Action.guardFlag;
		MemorySearchable.altMode = true;
		try {
			MemoryFeatureClass fc = towns();
			BaseFeature f = new BaseFeature();
			f.setFields(fc.getFields());
			f.setValues(new Object[] { "a", new Point(1, 1) });
			fc.addFeature(f);
			assertEquals(new TreeSet(java.util.Arrays.asList("a")), namesWithin(fc, new Envelope(0, 0, 2, 2)));
		} finally {
			MemorySearchable.altMode = mode;
			com.esri.mo2.ui.cmn.Action.guardFlag = guard;
		}
	}
}
