/*
 * Exercises two layer extensions on a small in-memory point layer of three towns. A stored query
 * with a parameter in its where clause is attached to the layer, fetched again by its key and run
 * with a value that contains an apostrophe. An extract extension is fetched the same way and
 * cloned, and the clone's output fields are checked to be separate objects from the original's.
 * Each case builds its own layer from towns.
 */
package com.esri.mo2.map.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseMemoryFeatureClass;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;

import org.junit.jupiter.api.Test;

class StoredQueryExtractTest {

    /**
     * This one field object is used three times: in the class's fields, as the type of the stored
     * query parameter, and to find the NAME column in returned features.
     */
    private static final Field NAME = new BaseField("NAME", java.sql.Types.VARCHAR, 10, 0);

    private static BaseFeatureLayer towns() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(NAME);
        BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(0, fields);
        fc.setName("towns");
        String[] names = {"Alton", "O'Hara", "Bury"};
        for (int i = 0; i < names.length; i++) {
            BaseFeature f = new BaseFeature();
            f.setFields(fields);
            // Values follow the field order, shape first and then NAME; the towns sit at (0, 0),
            // (1, 1) and (2, 2).
            f.setValues(new Object[] {new Point(i, i), names[i]});
            fc.addFeature(f);
        }
        return new BaseFeatureLayer(fc, new BaseSimpleRenderer());
    }

    @Test
    void storedQueryRunsThroughTheLayerExtension() throws Exception {
        BaseFeatureLayer layer = towns();
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setSubFields(layer.getFeatureClass().getFields());
        filter.setWhereClause("NAME = '[%town%]'");
        BaseStoredQuery query = new BaseStoredQuery("byName", filter);
        query.addParameter(0, "town", NAME);
        BaseStoredQueryExtension ext = new BaseStoredQueryExtension();
        ext.addStoredQuery(query);
        layer.setExtension(ext);

        StoredQueryExtension found = (StoredQueryExtension) layer.getExtension("storedquery");
        // O'Hara puts a quote inside the quoted literal of the where clause, so a count of exactly
        // one shows the substituted value still matches only that town.
        Cursor c = found.query(found.getStoredQuery("byName").createFilter(new String[] {"O'Hara"}));
        int n = 0;
        while (c.hasMore()) {
            Feature f = (Feature) c.next();
            assertEquals("O'Hara", f.getValue(f.getFields().findField(NAME)));
            n++;
        }
        assertEquals(1, n);
    }

    @Test
    void extractExtensionTravelsWithTheLayerAndClonesItsFields() {
        BaseFeatureLayer layer = towns();
        BaseExtractExtension extract = new BaseExtractExtension();
        extract.setFile("towns_out.shp");
        extract.addOutputField(new OutputField("NAME", "Town"));
        layer.setExtension(extract);

        ExtractExtension found = (ExtractExtension) layer.getExtension("EXTRACT");
        ExtractExtension copy = (ExtractExtension) ((BaseExtractExtension) found).clone();
        copy.getOutputFields()[0].setAlias("Other");
        assertEquals("Town", found.getOutputFields()[0].getAlias());
        // Changing the copy's alias leaves the original's alias as it was, and assertNotSame shows
        // the clone holds its own OutputField objects while keeping the output file name.
        assertNotSame(found.getOutputFields()[0], copy.getOutputFields()[0]);
        assertEquals("towns_out.shp", copy.getFile());
    }
}
