/*
 * Renders page elements with their draw methods onto in-memory images and checks the result by
 * counting pixels, so each assertion depends only on where ink lands. The map helper builds a
 * one-layer map whose single green square fills its 1000 by 1000 extent on a 200 by 200 map;
 * legends and scale bars read from that map. Two helpers, drawn and inked, paint an element into a
 * rectangle of a white page and count what changed. The scale bar cases instead draw onto an
 * unfilled black image and scan one row for the bar line, at 0.6 of the element's height.
 */
package com.esri.mo2.map.elt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseMemoryFeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimplePolygonSymbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Legend, scale bar, north arrow and graphic elements drawn on a page image. */
class LayoutElementsTest {

    /**
     * Each call builds a fresh map, so a case that changes units, extent or layers leaves the
     * others untouched.
     */
    private static com.esri.mo2.svr.map.Map map() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(2, fields);
        fc.setName("parcels");
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        // The feature's only value is its shape, matching the single shape field added to the
        // fields above.
        f.setValues(new Object[] {square(0, 0, 1000)});
        fc.addFeature(f);
        SimplePolygonSymbol sym = new SimplePolygonSymbol();
        sym.setPaint(Color.green);
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(sym);
        BaseFeatureLayer layer = new BaseFeatureLayer(fc, r);
        layer.setName("parcels");
        com.esri.mo2.svr.map.Map map = new com.esri.mo2.svr.map.Map();
        map.addLayer(layer);
        map.setMapSize(200, 200);
        map.setExtent(new Envelope(0, 0, 1000, 1000));
        return map;
    }

    private static BasePolygon square(double x, double y, double size) {
        // The ring is closed by repeating the first corner as the fifth point; for example
        // square(50, 50, 10) runs from 50 to 60 on both axes.
        double[] xs = {x, x + size, x + size, x, x};
        double[] ys = {y, y, y + size, y + size, y};
        return new BasePolygon(new BaseRing(new BasePointsArray(xs, ys)));
    }

    /** Number of pixels of the 200x200 page that the element changed from white. */
    private static int inked(Element e, Rectangle r) {
        // The mask drops the alpha byte that getRGB returns, so only the colour decides, and any
        // pixel not exactly white counts, even a near-white one.
        BufferedImage page = drawn(e, r);
        int n = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
        return n;
    }

    /** The 200x200 white page with the element drawn into r. */
    private static BufferedImage drawn(Element e, Rectangle r) {
        // A TYPE_INT_RGB image starts all black, so the page is filled white first; without that,
        // every pixel would count as ink.
        BufferedImage page = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 200);
        e.draw(g, r);
        g.dispose();
        return page;
    }

    /**
     * Each element must leave some ink in r, a 180 by 80 rectangle at (10, 10); the legend takes
     * its single item from the map helper's one layer.
     */
    @Test
    void layoutElementsDrawOnThePage() {
        com.esri.mo2.svr.map.Map map = map();
        Rectangle r = new Rectangle(10, 10, 180, 80);

        LegendElement legend = new LegendElement(new BaseLegend(map));
        assertTrue(inked(legend, r) > 0, "legend");

        ScaleBarElement scaleBar = new ScaleBarElement();
        scaleBar.setMap(map);
        // The envelope gives the scale bar its own size in page units, while the map gives the
        // distance it measures.
        scaleBar.setEnvelope(new Envelope(0, 0, 180, 80));
        assertTrue(inked(scaleBar, r) > 0, "scale bar");

        NorthArrowElement arrow = new NorthArrowElement();
        arrow.setEnvelope(new Envelope(0, 0, 80, 80));
        assertTrue(inked(arrow, r) > 0, "north arrow");

        PolygonElement polygon = new PolygonElement(square(0, 0, 10));
        // At one pixel a unit, the 10 by 10 square would cover at most 100 pixels, so more than
        // 1000 shows it is drawn larger to fill r.
        assertTrue(inked(polygon, r) > 1000, "polygon graphic");
    }

    @Test
    void textElementWithNoTextDrawsNothing() {
        assertEquals(0, inked(new TextElement(), new Rectangle(10, 10, 180, 80)));
    }

    @Test
    void clonedGroupKeepsTheOrderOfItsElements() {
        BaseGroupElement group = new BaseGroupElement();
        group.addElement(new PolygonElement(square(0, 0, 10)));
        group.addElement(new PolygonElement(square(50, 50, 10)));
        // clone returns Object, hence the cast; the minX checks tell the two squares apart by
        // their left edges of 0 and 50.
        BaseGroupElement copy = (BaseGroupElement) group.clone();
        assertEquals(0, copy.getElement(0).getEnvelope().getMinX(), 1e-9, "first element");
        assertEquals(50, copy.getElement(1).getEnvelope().getMinX(), 1e-9, "second element");
    }

    @Test
    void legendDrawnOnceWithNoHeightDrawsItsItemsAgain() {
        LegendElement legend = new LegendElement(new BaseLegend(map()));
        Rectangle r = new Rectangle(10, 10, 180, 80);
        int before = inked(legend, r);
        // The zero-height draw comes between two normal draws, and the second normal draw must ink
        // about as much as the first; the tolerance of 50 pixels allows small differences but not
        // lost items.
        inked(legend, new Rectangle(10, 10, 180, 0)); // a page zoomed far out
        assertEquals(before, inked(legend, r), 50);
    }

    @Test
    void legendInColumnsDrawsEveryItem() {
        com.esri.mo2.svr.map.Map map = map();
        Color[] colors = {Color.red, Color.blue, Color.magenta};
        for (Color c : colors) {
            // Each new layer reuses the first layer's feature class with its own colour, giving
            // four legend items in four colours.
            BaseFeatureLayer first = (BaseFeatureLayer) map.getLayer(0);
            SimplePolygonSymbol sym = new SimplePolygonSymbol();
            sym.setPaint(c);
            BaseSimpleRenderer r = new BaseSimpleRenderer();
            r.setSymbol(sym);
            map.addLayer(new BaseFeatureLayer(first.getFeatureClass(), r));
        }
        BaseLegend legend = new BaseLegend(map);
        legend.setLegendColumn(3); // 4 items in 3 columns take 2 rows
        legend.refresh();
        // The page is left unfilled, so it stays black and each patch colour can be matched
        // exactly against getRGB.
        BufferedImage page = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        legend.draw(g);
        g.dispose();
        for (Color c : new Color[] {Color.green, Color.red, Color.blue, Color.magenta}) {
            int n = 0;
            for (int y = 0; y < 300; y++)
                for (int x = 0; x < 600; x++)
                    if (page.getRGB(x, y) == c.getRGB()) n++;
            // More than 50 pixels of each exact colour means every one of the four items drew its
            // patch, including the one in the second row.
            assertTrue(n > 50, "patch of " + c + ": " + n + " pixels");
        }
    }

    @Test
    void scaleBarIsAsLongAsTheDistanceItStates() {
        com.esri.mo2.svr.map.Map map = map();
        map.setMapUnit(5);
        map.setExtent(new Envelope(0, 0, 23400, 23400)); // 234 m a pixel
        ScaleBarElement scaleBar = new ScaleBarElement();
        scaleBar.setMap(map);
        scaleBar.setScaleUnit(6);
        scaleBar.setEnvelope(new Envelope(0, 0, 300, 80));
        BufferedImage page = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        scaleBar.draw(g); // white bar line on the black image, at 0.6 of the height
        g.dispose();
        // Row 48 is 0.6 of the 80-pixel height; every non-black pixel in that row counts toward
        // the bar length.
        int length = 0;
        for (int x = 0; x < 300; x++)
            if ((page.getRGB(x, 48) & 0xffffff) != 0) length++;
        // 4 divisions of 10 km (a division of 45 pixels is 10.53 km) are 170.9 pixels
        assertEquals(10, scaleBar.getScaleValue());
        // 10000 / 234 is about 42.7 pixels a division, so four divisions come to about 170.9; the
        // tolerance allows a few pixels of difference.
        assertEquals(4 * 10000 / 234.0, length, 4);
    }

    /**
     * With no scale unit set, each draw picks a unit from the map's current scale, and the draw
     * after the zoom must pick again rather than keep the first choice.
     */
    @Test
    void scaleBarWithNoUnitSetChoosesAgainAfterAZoom() {
        com.esri.mo2.svr.map.Map map = map();
        map.setMapUnit(5);
        map.setExtent(new Envelope(0, 0, 4000000, 4000000)); // 20 km a pixel
        ScaleBarElement scaleBar = new ScaleBarElement();
        scaleBar.setMap(map);
        scaleBar.setEnvelope(new Envelope(0, 0, 300, 80));
        // One graphics object serves both draws; only the map extent changes between them.
        Graphics2D g = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB).createGraphics();
        scaleBar.draw(g);
        assertEquals(4, scaleBar.getScaleUnit(), "miles");
        map.setExtent(new Envelope(0, 0, 4000, 4000)); // 20 m a pixel
        scaleBar.draw(g);
        g.dispose();
        assertEquals(5, scaleBar.getScaleUnit(), "meters");
    }

    @Test
    void resizedScaleBarKeepsToItsNewWidth() {
        com.esri.mo2.svr.map.Map map = map();
        map.setMapUnit(5);
        ScaleBarElement scaleBar = new ScaleBarElement();
        scaleBar.setMap(map);
        scaleBar.setScaleUnit(5);
        scaleBar.setEnvelope(new Envelope(0, 0, 300, 80));
        scaleBar.resizeElement(new Envelope(0, 0, 150, 40)); // as a drag of its handles does
        BufferedImage page = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        scaleBar.draw(g);
        g.dispose();
        int end = 0; // the bar line, at 0.6 of the new height
        for (int x = 0; x < 300; x++)
            if ((page.getRGB(x, 24) & 0xffffff) != 0) end = x;
        // Row 24 is 0.6 of the new 40-pixel height; a last bar pixel between 100 and 150 means the
        // bar was laid out for the new width of 150, not the old 300.
        assertTrue(end > 100 && end < 150, "bar ends at " + end);
    }

    @Test
    void markerDrawnInARectangleTwiceItsSizeStaysInTheRectangle() {
        // as the Draw Marker tool makes it: a 20 by 20 element with the point at its middle
        MarkerElement marker = new MarkerElement(new com.esri.mo2.cs.geom.Point(10, 10));
        // The element's own envelope is 20 by 20, while r below is 40 by 40, twice its size, so
        // the marker has to be scaled into r.
        marker.setEnvelope(new Envelope(100, 100, 20, 20));
        Rectangle r = new Rectangle(60, 60, 40, 40);
        BufferedImage page = drawn(marker, r);
        Rectangle edge = new Rectangle(r.x, r.y, r.width + 1, r.height + 1); // the outline's last pixel, as at scale 1
        int inside = 0, outside = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    if (edge.contains(x, y)) inside++;
                    else outside++;
                }
        // More than 400 inked pixels, the area of a 20 by 20 square, shows the marker grew with r,
        // and no ink outside edge shows it did not spread beyond it.
        assertTrue(inside > 400, "ink in the rectangle: " + inside);
        assertEquals(0, outside, "ink outside the rectangle");
    }
}
