/*
 * Draws in-memory feature classes through BaseFeatureLayer and BaseDisplayManager and checks the
 * results by pixel. The checks cover simple, class-break, unique-value and scale-dependent
 * renderers, marker, line and picture symbols, legend swatches, and label placement. draw puts one
 * layer in a 100x100 display over a 0..100 extent on a white background, so a map unit is about
 * one pixel. at reads the map image at a map point, while label tests scan the separate label
 * display image for pixels whose alpha is not zero. Map y grows upwards while image rows grow
 * downwards, so map y 25 is near row 75.
 */
package com.esri.mo2.map.dpy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseMemoryFeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Util;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A feature layer over an in-memory feature class, drawn by its display manager. */
class FeatureLayerDrawTest {

    /**
     * The renderers below are keyed by these same Field objects, which squares also puts in its
     * field list.
     */
    private static final Field NAME = new BaseField("NAME", java.sql.Types.VARCHAR, 10, 0);
    private static final Field POP = new BaseField("POP", java.sql.Types.INTEGER, 10, 0);

    /** Two squares: A (POP 10) at x 10..40, B (POP 90) at x 60..90, both y 10..40. */
    private static FeatureClass squares() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(NAME);
        fields.addField(POP);
        // Type 2 is the type used here for polygon classes, as in the polygons test below.
        BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(2, fields);
        fc.setName("squares");
        fc.addFeature(square(fields, 10, "A", 10));
        fc.addFeature(square(fields, 60, "B", 90));
        return fc;
    }

    private static BaseFeature square(BaseFields fields, double x, String name, int pop) {
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        // The ring repeats its first corner to close the square.
        double[] xs = {x, x + 30, x + 30, x, x};
        double[] ys = {10, 10, 40, 40, 10};
        f.setValues(new Object[] {new BasePolygon(new BaseRing(new BasePointsArray(xs, ys))), name, Integer.valueOf(pop)});
        return f;
    }

    private static SimplePolygonSymbol fill(Color c) {
        SimplePolygonSymbol s = new SimplePolygonSymbol();
        s.setPaint(c);
        // The outline takes the fill colour, so a sampled pixel near an edge still reads as the
        // fill.
        s.setLineColor(c);
        return s;
    }

    /** Draws the layer into a 100x100 display over 0..100 and returns the manager. */
    private static BaseDisplayManager draw(Renderer renderer, Renderer labels) {
        return draw(squares(), renderer, labels);
    }

    /**
     * setSize comes before setExtent, so the extent is fitted to the final 100x100 size. The white
     * background makes any undrawn pixel read 0xffffff.
     */
    private static BaseDisplayManager draw(FeatureClass fc, Renderer renderer, Renderer labels) {
        BaseFeatureLayer layer = new BaseFeatureLayer(fc, renderer);
        if (labels != null) {
            layer.setLabelRenderer(labels);
        }
        BaseLayerset set = new BaseLayerset();
        set.addLayer(layer);
        BaseDisplayManager dm = new BaseDisplayManager(set);
        dm.getMapDisplay().setBackground(Color.white);
        dm.setSize(100, 100);
        dm.setExtent(new Envelope(0, 0, 100, 100));
        return dm;
    }

    /** Colour at map point (x, y) of the map display. */
    /** A memory class of the given feature type whose features hold a shape and a NAME. */
    private static BaseMemoryFeatureClass named(String name, int type) {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(NAME);
        BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(type, fields);
        fc.setName(name);
        return fc;
    }

    private static void add(BaseMemoryFeatureClass fc, Object shape, String name) {
        BaseFeature f = new BaseFeature();
        f.setFields(fc.getFields());
        // Values follow the field order of named: the shape, then NAME.
        f.setValues(new Object[] {shape, name});
        fc.addFeature(f);
    }

    /**
     * The point goes through the display's own affine transform to image pixels; the cast
     * truncates, and the mask drops alpha. With the 0..100 extent, (25, 25) lands near pixel (25,
     * 75).
     */
    private static int at(BaseDisplayManager dm, double x, double y) {
        BufferedImage img = dm.getMapDisplay().getImage();
        java.awt.geom.Point2D p = dm.getMapDisplay().getTransform().toAffine()
                .transform(new java.awt.geom.Point2D.Double(x, y), null);
        return img.getRGB((int) p.getX(), (int) p.getY()) & 0xffffff;
    }

    @Test
    void simpleRendererFillsEveryFeature() {
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(fill(Color.red));
        BaseDisplayManager dm = draw(r, null);
        assertEquals(0xff0000, at(dm, 25, 25));
        assertEquals(0xff0000, at(dm, 75, 25));
        // (50, 70) lies between and above both squares, so it keeps the white background.
        assertEquals(0xffffff, at(dm, 50, 70));
    }

    @Test
    void markerAndLineSymbolsDrawPointsAndLines() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        // Type 0, as used here for point classes.
        BaseMemoryFeatureClass points = new BaseMemoryFeatureClass(0, fields);
        points.setName("points");
        BaseFeature p = new BaseFeature();
        p.setFields(fields);
        p.setValues(new Object[] {new Point(50, 50)});
        points.addFeature(p);
        SimpleMarkerSymbol marker = new SimpleMarkerSymbol();
        marker.setSymbolColor(Color.red);
        // A 10-pixel marker at the centre covers pixel (50, 50).
        marker.setWidth(10);
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(marker);
        assertEquals(0xff0000, at(draw(points, r, null), 50, 50));

        // Type 1, as used here for line classes, reusing the shape-only field list.
        BaseMemoryFeatureClass lines = new BaseMemoryFeatureClass(1, fields);
        lines.setName("lines");
        BaseFeature l = new BaseFeature();
        l.setFields(fields);
        l.setValues(new Object[] {new BasePolyline(new BasePath(new BasePointsArray(new double[] {10, 90}, new double[] {50, 50})))});
        lines.addFeature(l);
        SimpleLineSymbol line = new SimpleLineSymbol();
        line.setLineColor(Color.blue);
        line.setStroke(new AoLineStroke(3f));
        r = new BaseSimpleRenderer();
        r.setSymbol(line);
        BaseDisplayManager dm = draw(lines, r, null);
        assertEquals(0x0000ff, at(dm, 50, 50));
        // Ten units off the 3-pixel-wide horizontal line the background must show.
        assertEquals(0xffffff, at(dm, 50, 60));
    }

    /** The renderer's 40x20 legend swatch, drawn on a new image as the legend does. */
    private static BufferedImage swatch(Renderer r) {
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        r.drawSwatch(img.createGraphics(), null, 40, 20);
        return img;
    }

    /**
     * A new TYPE_INT_ARGB image starts fully transparent, so this counts exactly the pixels
     * something drew on.
     */
    private static int inked(BufferedImage img) {
        int inked = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) >>> 24) != 0) inked++;
        return inked;
    }

    @Test
    void dashedLinesAreDrawnOnAnImageWithoutAClipAndAtWidthZero() {
        SimpleLineSymbol line = new SimpleLineSymbol();
        line.setLineColor(Color.blue);
        line.setStroke(new AoLineStroke(AoLineStyle.DASH_LINE, 2f));
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(line);
        assertTrue(inked(swatch(r)) > 0, "dashed swatch drawn");
        // Util.constructLineRenderer builds the second case with a zero width; it still has to ink
        // something.
        assertTrue(inked(swatch(Util.constructLineRenderer(Color.blue, 0f, AoLineStyle.DASH_LINE))) > 0, "width 0");
    }

    @Test
    void aMarkerGivenAsAnImageKeepsItInItsSwatch() {
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 100; i++) red.setRGB(i % 10, i / 10, 0xff0000);
        RasterMarkerSymbol marker = new RasterMarkerSymbol();
        marker.setSizeX(10);
        marker.setSizeY(10);
        marker.setImage(red);
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(marker);
        // Pixel (20, 10) is the centre of the 40x20 swatch; the full alpha byte 0xff shows the red
        // image was drawn opaque.
        assertEquals(0xffff0000, swatch(r).getRGB(20, 10));
    }

    @Test
    void aMarkerGivenOnlyAWidthKeepsTheHeightOfItsImage() {
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 100; i++) red.setRGB(i % 10, i / 10, 0xff0000);
        RasterMarkerSymbol marker = new RasterMarkerSymbol();
        // Only the width is set; a drawn red pixel at the point shows a nonzero height was taken,
        // not 0.
        marker.setSizeX(20);
        marker.setImage(red);
        BaseMemoryFeatureClass points = named("points", 0);
        add(points, new Point(50, 50), "P");
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(marker);
        assertEquals(0xff0000, at(draw(points, r, null), 50, 50));
    }

    @Test
    void aPictureFillTilesThePictureAtItsOwnSize(@TempDir java.nio.file.Path dir) throws Exception {
        BufferedImage tile = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 100; i++) {
            // Only column 0 of each tile is blue, so blue pixels mark where tiles start.
            tile.setRGB(i % 10, i / 10, i % 10 == 0 ? 0x0000ff : 0xff0000); // a blue left column
        }
        java.io.File file = dir.resolve("tile.png").toFile();
        javax.imageio.ImageIO.write(tile, "png", file);
        RasterFillSymbol picture = new RasterFillSymbol();
        picture.setImageString(file.getPath());
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(picture);
        BaseDisplayManager dm = draw(r, null);
        int blue = 0;
        for (int x = 10; x < 40; x++) {
            // Adding 0.5 samples the middle of each map unit across square A, from x 10 to 40.
            blue += at(dm, x + 0.5, 25) == 0x0000ff ? 1 : 0;
        }
        assertEquals(3, blue); // one blue column every 10 px across the 30 px square
    }

    @Test
    void classBreaksAndUniqueValuesPickSymbolsByAttribute() {
        BaseClassBreaksRenderer breaks = new BaseClassBreaksRenderer();
        breaks.setField(POP);
        // A's POP of 10 falls in the green 0..50 break and B's 90 in the blue 50..100 break.
        breaks.addBreak(fill(Color.green), new BaseRange(Integer.valueOf(0), Integer.valueOf(50)));
        breaks.addBreak(fill(Color.blue), new BaseRange(Integer.valueOf(50), Integer.valueOf(100)));
        BaseDisplayManager dm = draw(breaks, null);
        assertEquals(0x00ff00, at(dm, 25, 25));
        assertEquals(0x0000ff, at(dm, 75, 25));

        BaseUniqueValueRenderer unique = new BaseUniqueValueRenderer();
        unique.setField(NAME);
        // The colours are the reverse of the breaks case, so each square's colour shows which
        // renderer drew it.
        unique.addValue(fill(Color.blue), "A");
        unique.addValue(fill(Color.green), "B");
        dm = draw(unique, null);
        assertEquals(0x0000ff, at(dm, 25, 25));
        assertEquals(0x00ff00, at(dm, 75, 25));
    }

    @Test
    void scaleDependentRendererDrawsOnlyInItsRange() {
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(fill(Color.red));
        BaseScaleDependentRenderer sd = new BaseScaleDependentRenderer();
        sd.setRenderer(r);
        // The test expects the display's scale to fall outside 0..1e-9, so nothing is drawn and
        // the pixel stays white.
        sd.setRange(0, 1e-9);
        assertEquals(0xffffff, at(draw(sd, null), 25, 25));
        sd = new BaseScaleDependentRenderer();
        sd.setRenderer(r);
        // A range up to Double.MAX_VALUE holds any scale, so the square is drawn red.
        sd.setRange(0, Double.MAX_VALUE);
        assertEquals(0xff0000, at(draw(sd, null), 25, 25));
    }

    @Test
    void labelRendererWritesTheLabelFieldOnTheLabelDisplay() {
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        // A white fill keeps the map image blank, so the label must appear on the label display.
        r.setSymbol(fill(Color.white));
        BaseSimpleLabelRenderer labels = new BaseSimpleLabelRenderer();
        labels.setLabelField(NAME);
        BaseDisplayManager dm = draw(r, labels);
        BufferedImage img = dm.getLabelDisplay().getImage();
        int inked = 0;
        // Rows 55..95 and columns 5..45 cover square A, which spans rows 60..90, with a margin.
        for (int y = 55; y < 95; y++)
            for (int x = 5; x < 45; x++)
                if ((img.getRGB(x, y) >>> 24) != 0) inked++;
        assertTrue(inked > 0, "label A drawn over square A");
    }

    @Test
    void aLabelOnALineFallingToTheRightIsNotUpsideDown() {
        BaseMemoryFeatureClass lines = named("lines", 1);
        // In image rows the line runs from (10, 30) down to (90, 70), the same line tested at 540.
        // The underscores sit on the text baseline.
        add(lines, new BasePolyline(new BasePath(new BasePointsArray(new double[] {10, 90}, new double[] {70, 30}))), "________");
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(new SimpleLineSymbol());
        BaseSimpleLabelRenderer labels = new BaseSimpleLabelRenderer();
        labels.setLabelField(NAME);
        ((com.esri.mo2.map.draw.TextSymbol) labels.getSymbol()).setLineLabelPosition(4); // on the line
        BaseDisplayManager dm = draw(lines, r, labels);
        BufferedImage img = dm.getLabelDisplay().getImage();
        int below = 0, above = 0; // the underscores' ink below or above the line, in pixels (y down)
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 100; x++)
                if ((img.getRGB(x, y) >>> 24) != 0) {
                    // Upright text puts the underscores on the far side of the line from its glyph
                    // tops, here below it; upside-down text would put them above.
                    if (y > 30 + 0.5 * (x - 10)) below++; else above++;
                }
        assertTrue(below > above, below + " below, " + above + " above");
    }

    @Test
    void topAndBottomAlignedLabelsLieAboveAndBelowTheirAnchor() {
        for (int align : new int[] {SimpleTextSymbol.ALIGNMENT_TOP, SimpleTextSymbol.ALIGNMENT_BOTTOM}) {
            SimpleTextSymbol text = new SimpleTextSymbol();
            text.setVAlignment(align);
            BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = img.createGraphics();
            // The transform flips y and shifts it by 100, so the anchor at y 50 lands on image row
            // 50.
            g.setTransform(new java.awt.geom.AffineTransform(1, 0, 0, -1, 0, 100)); // map units, y up
            text.draw("MM", 50, 50, 0, g, null);
            // ink above or below the anchor's row 50 (image rows grow downwards)
            int above = inked(img.getSubimage(0, 0, 100, 50)), below = inked(img.getSubimage(0, 50, 100, 50));
            boolean top = align == SimpleTextSymbol.ALIGNMENT_TOP;
            // Rows 0..49 are above the anchor on the map, so top alignment must ink only those and
            // bottom alignment only rows 50..99.
            assertTrue(top ? below == 0 && above > 0 : above == 0 && below > 0, align + ": " + above + " above, " + below + " below");
        }
    }

    @Test
    void aLineInShortPiecesOfOneNameIsLabelledAsAWhole() {
        BaseMemoryFeatureClass lines = named("lines", 1);
        for (int i = 0; i < 12; i++) // x 10..70 in pieces of 5, each far shorter than the label
            add(lines, new BasePolyline(new BasePath(new BasePointsArray(new double[] {10 + 5 * i, 15 + 5 * i}, new double[] {50, 50}))), "Oak Street");
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(new SimpleLineSymbol());
        BaseSimpleLabelRenderer labels = new BaseSimpleLabelRenderer();
        labels.setLabelField(NAME);
        BufferedImage img = draw(lines, r, labels).getLabelDisplay().getImage();
        int inked = 0;
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 100; x++)
                if ((img.getRGB(x, y) >>> 24) != 0) inked++;
        assertTrue(inked > 0, "Oak Street labelled along its 60 units");
    }

    @Test
    void aPointLabelWhollyInsideATurnedLineLabelIsNotDrawn() {
        BaseMemoryFeatureClass lines = named("lines", 1);
        // The diagonal runs corner to corner, so its 30-point label passes through the middle at
        // (50, 50).
        add(lines, new BasePolyline(new BasePath(new BasePointsArray(new double[] {0, 100}, new double[] {0, 100}))), "MM");
        BaseMemoryFeatureClass points = named("points", 0);
        add(points, new Point(50, 50), "x"); // at the middle of the line's label
        BaseSimpleLabelRenderer big = new BaseSimpleLabelRenderer();
        big.setLabelField(NAME);
        ((com.esri.mo2.map.draw.TextSymbol) big.getSymbol()).setLineLabelPosition(4); // on the line
        ((com.esri.mo2.map.draw.TextSymbol) big.getSymbol()).setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 30));
        ((com.esri.mo2.map.draw.TextSymbol) big.getSymbol()).setLabelWeight(2); // placed before x
        BaseSimpleLabelRenderer small = new BaseSimpleLabelRenderer();
        small.setLabelField(NAME);
        ((com.esri.mo2.map.draw.TextSymbol) small.getSymbol()).setColor(Color.red);
        BaseFeatureLayer pointLayer = new BaseFeatureLayer(points, new BaseSimpleRenderer());
        pointLayer.setLabelRenderer(small);
        BaseFeatureLayer lineLayer = new BaseFeatureLayer(lines, new BaseSimpleRenderer());
        lineLayer.setLabelRenderer(big);
        BaseLayerset set = new BaseLayerset();
        // The point layer is added first; the label weight set above is what places MM ahead of x.
        set.addLayer(pointLayer);
        set.addLayer(lineLayer);
        BaseDisplayManager dm = new BaseDisplayManager(set);
        dm.setSize(100, 100);
        dm.setExtent(new Envelope(0, 0, 100, 100));
        BufferedImage img = dm.getLabelDisplay().getImage();
        int red = 0;
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 100; x++) {
                int c = img.getRGB(x, y);
                // Only red labels count: alpha not zero, a strong red channel and little blue.
                // That matches x in red and excludes the line label.
                if ((c >>> 24) != 0 && ((c >> 16) & 0xff) > 128 && (c & 0xff) < 100) red++;
            }
        assertEquals(0, red, "red pixels of x drawn within MM");
    }

    @Test
    void aPolygonLabelBlockedAboveItsCentroidMovesBelowIt() {
        BaseMemoryFeatureClass fc = named("polygons", 2);
        // the flat box is labelled first, just above the tall box's centre (50)
        double[][] boxes = {{30, 50, 50, 56}, {50, 10, 70, 90}};
        for (int i = 0; i < 2; i++) {
            double[] b = boxes[i];
            add(fc, new BasePolygon(new BaseRing(new BasePointsArray(
                    new double[] {b[0], b[0], b[2], b[2], b[0]}, new double[] {b[1], b[3], b[3], b[1], b[1]}))), i == 0 ? "MMMM" : "WWWW");
        }
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(fill(Color.white));
        BaseSimpleLabelRenderer labels = new BaseSimpleLabelRenderer();
        labels.setLabelField(NAME);
        BufferedImage img = draw(fc, r, labels).getLabelDisplay().getImage();
        int inked = 0; // ink of WWWW below y 50 (image rows grow downwards), right of MMMM
        // Rows 51..74 are map y 49..26, below the tall box's centre. Columns 62..89 lie right of
        // the MMMM label, so ink there can only be WWWW.
        for (int y = 51; y < 75; y++)
            for (int x = 62; x < 90; x++)
                if ((img.getRGB(x, y) >>> 24) != 0) inked++;
        assertTrue(inked > 0, "WWWW placed below the centre");
    }
}
