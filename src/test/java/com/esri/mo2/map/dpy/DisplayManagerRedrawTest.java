/*
 * Drives BaseDisplayManager over a BaseLayerset with no window and reads pixels straight from its
 * map image. Each test sizes the display to 100x100 and sets a 0..100 extent, so one map unit is
 * one pixel. redSquare builds the one-polygon red layer the drawing tests add.
 */
package com.esri.mo2.map.dpy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseMemoryFeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimplePolygonSymbol;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** A layer added to a shown map is drawn, also after a garbage collection (the layerset holds its listeners weakly); a resize fits the extent last set. */
class DisplayManagerRedrawTest {

    @Test
    void layerAddedAfterAGarbageCollectionIsDrawn() {
        BaseLayerset set = new BaseLayerset();
        BaseDisplayManager dm = new BaseDisplayManager(set);
        dm.getMapDisplay().setBackground(Color.white);
        dm.setSize(100, 100);
        dm.setExtent(new Envelope(0, 0, 100, 100));
        // Two collections give weakly held listeners every chance to be cleared before the layer
        // is added.
        System.gc();
        System.gc();

        set.addLayer(redSquare(10, 90));

        // The square spans 10..90, so the centre pixel must be red; the mask drops the alpha byte.
        assertEquals(0xff0000, dm.getMapDisplay().getImage().getRGB(50, 50) & 0xffffff);
    }

    @Test
    void panningAMapOfTheDefaultBackgroundErasesWhatWasDrawnBefore() {
        BaseLayerset set = new BaseLayerset();
        BaseDisplayManager dm = new BaseDisplayManager(set);
        // No background is set here, unlike the first test, so the default background must do the
        // erasing.
        dm.setSize(100, 100);
        dm.setExtent(new Envelope(0, 0, 100, 100));
        set.addLayer(redSquare(10, 40));
        // Image rows grow downwards, so pixel (25, 75) is map point (25, 25), inside the 10..40
        // square.
        assertEquals(0xff0000, dm.getMapDisplay().getImage().getRGB(25, 75) & 0xffffff);

        dm.setExtent(new Envelope(200, 0, 100, 100)); // the square is out of sight

        assertNotEquals(0xff0000, dm.getMapDisplay().getImage().getRGB(25, 75) & 0xffffff, "the old square is gone");
    }

    @Test
    void resizingWiderAndBackGivesTheFirstExtentAgain() {
        BaseDisplayManager dm = new BaseDisplayManager(new BaseLayerset());
        dm.setSize(100, 100);
        dm.setExtent(new Envelope(0, 0, 100, 100));
        dm.setSize(200, 100);
        // Widening to 200 and narrowing back must not leave the extent drifted or grown.
        dm.setSize(100, 100);

        assertEquals(new Envelope(0, 0, 100, 100), dm.getExtent());
    }

    /** A layer of one red square from (min, min) to (max, max). */
    static BaseFeatureLayer redSquare(double min, double max) {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        // The class is created with type 2, the type the other tests here use for polygon classes.
        BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(2, fields);
        fc.setName("square");
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        // The ring repeats its first corner to close, giving five points for four corners.
        f.setValues(new Object[] {new BasePolygon(new BaseRing(new BasePointsArray(
            new double[] {min, max, max, min, min}, new double[] {min, min, max, max, min})))});
        fc.addFeature(f);
        SimplePolygonSymbol red = new SimplePolygonSymbol();
        red.setPaint(Color.red);
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(red);
        return new BaseFeatureLayer(fc, r);
    }
}
