/*
 * Tests Map drawing off screen: to images and to a PNG file, with layers from a map server's image
 * and feature services, and with extents fitted to different rectangles. Other tests check where a
 * layer added by name lands among the layers and how the OverviewMap draws its red frame over the
 * map's current extent, including while another thread keeps redrawing it. A helper builds an
 * in-memory polygon layer. The tests that use a server write a text data file, start a MapServer
 * from it and stop the server in finally.
 */
package com.esri.mo2.svr.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.esri.mo2.client.aims.FeatureServer;
import com.esri.mo2.client.aims.ImageServer;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseMemoryFeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.img.ImageSupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.aims.MapServer;

class ServerMapImageTest {

    /** A layer "square" of one square from 0,0 to 50,50 filled in the colour. */
    private static BaseFeatureLayer square(Color color) {
        // The feature class has only the shape field, so each feature's values array holds just
        // its geometry.
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(2, fields);
        fc.setName("square");
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        // The ring is closed by repeating the first corner, so four corners take five points.
        double[] xs = {0, 50, 50, 0, 0};
        double[] ys = {0, 0, 50, 50, 0};
        f.setValues(new Object[] {new BasePolygon(new BaseRing(new BasePointsArray(xs, ys)))});
        fc.addFeature(f);

        // Fill and outline share the colour, so a sampled pixel has the same colour on the edge as
        // inside.
        SimplePolygonSymbol sym = new SimplePolygonSymbol();
        sym.setPaint(color);
        sym.setLineColor(color);
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(sym);
        return new BaseFeatureLayer(fc, r);
    }

    @Test
    void mapIsDrawnOffScreenToAnImageFile(@TempDir Path dir) throws Exception {
        Map map = new Map();
        map.setBackground(Color.white);
        map.addLayer(square(Color.red));
        // A 100x100 image over a 100x100 world gives one unit per pixel. Pixel rows grow downward,
        // so the square from 0 to 50 covers pixel rows 50 to 100: (25,75) lies inside it and
        // (75,25) lies on the background.
        BufferedImage img = map.getImage(new Dimension(100, 100), new Envelope(0, 0, 100, 100));

        File out = dir.resolve("map.png").toFile();
        // Writing through the PNG writer and reading back with ImageIO checks that the file keeps
        // the drawn colours.
        ImageSupport.createWriterByType("png").exportImage(new FileOutputStream(out), img);
        BufferedImage back = ImageIO.read(out);
        // The square fills the lower-left quarter of the image.
        assertEquals(0xff0000, back.getRGB(25, 75) & 0xffffff);
        assertEquals(0xffffff, back.getRGB(75, 25) & 0xffffff);

        // The extent a host reads as a string is drawn again from that string.
        assertEquals(0xff0000, map.getImage(new Dimension(100, 100), map.getMapExtent()).getRGB(25, 75) & 0xffffff);
    }

    @Test
    void mapServerLayersAreInTheImageHandedOn(@TempDir Path dir) throws Exception {
        // One image service and one feature service; three layers each hold a single feature given
        // as a name and a list of coordinates.
        Path data = Files.write(dir.resolve("data.txt"), List.of(
            "service img ImageServer", "service feat FeatureServer",
            "layer parcels polygon NAME:string:8", "feature parcels | P | 0 0, 40 0, 40 30, 0 30, 0 0",
            "layer river line NAME:string:8", "feature river | R | 0 60, 100 60",
            "layer towns point NAME:string:8", "feature towns | T | 70 20"));
        MapServer server = new MapServer(data.toFile()).start(0);
        try {
            // each map fresh, as a host server makes them; the river comes only from the image service
            for (int i = 0; i < 10; i++) {
                Map map = new Map();
                // The first layer of the image service is added, then every feature service layer
                // except river, so the river can reach the image only through the image service.
                map.addLayer(ImageServer.getLayerSource(server.getURL(), "img", null, null).getLayers()[0]);
                for (Layer l : FeatureServer.getLayerSource(server.getURL(), "feat", null, null).getLayers())
                    if (!l.getName().equals("river")) map.addLayer(l);
                // 400x300 pixels over a 100x75 world is 4 pixels per unit. Pixel (80,240) is world
                // (20, 75-60=15), inside the parcel from 0,0 to 40,30. Pixel (280,220) is world
                // (70,20), the town. Pixel (200,60) is world (50,60), on the river.
                BufferedImage img = map.getImage(new Dimension(400, 300), new Envelope(0, 0, 100, 75));
                assertEquals(0x1ea01e, img.getRGB(80, 240) & 0xffffff);
                assertEquals(0xdc1e1e, img.getRGB(280, 220) & 0xffffff);
                assertNotEquals(0xffffff, img.getRGB(200, 60) & 0xffffff);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    void aPolygonLayerNamedAsOneInTheMapGoesUnderThePoints() {
        Map map = new Map();
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        // An empty feature class is enough here, because only the layer's place in the order is
        // checked.
        BaseMemoryFeatureClass towns = new BaseMemoryFeatureClass(0, fields);
        towns.setName("towns");
        BaseFeatureLayer points = new BaseFeatureLayer(towns, new BaseSimpleRenderer());
        map.addLayer(square(Color.red));
        map.addLayer(points);
        // a second "square" is placed after the polygons, the points staying on top
        map.addLayers(new Layer[] {square(Color.blue)});
        // After addLayers the order is red square, blue square, points, so index 2 holds the
        // points layer.
        assertSame(points, map.getLayer(2));
    }

    @Test
    void drawingWiderAndBackGivesTheFirstExtentAgain() {
        Map map = new Map();
        map.setExtent(new Envelope(0, 0, 100, 100));
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        // Drawing first into a 2:1 rectangle and then into a square one fits the extent twice. The
        // assertion needs the second fit to give back exactly the first extent.
        map.draw(img.createGraphics(), new Rectangle(0, 0, 200, 100));
        map.draw(img.createGraphics(), new Rectangle(0, 0, 100, 100));

        assertEquals(new Envelope(0, 0, 100, 100), map.getExtent());
    }

    @Test
    void theOverviewCentresTheMapFrame() {
        Map map = new Map();
        map.addLayer(square(Color.blue));
        // Drawing at a 4x3 extent inside the square gives the overview a small frame to outline.
        map.getImage(new Dimension(400, 300), new Envelope(20, 20, 4, 3));
        OverviewMap overview = new OverviewMap();
        overview.setMap(map);
        overview.addLayer("square");
        BufferedImage img = new BufferedImage(400, 80, BufferedImage.TYPE_INT_RGB);
        overview.draw(img.createGraphics(), new Rectangle(0, 0, 400, 80));

        // the frame's red outline crosses the middle column at its top and bottom
        int top = -1, bottom = -1;
        // Scans the middle column for pure red; the first and last hits are the frame's top and
        // bottom edges.
        for (int y = 0; y < 80; y++)
            if ((img.getRGB(200, y) & 0xffffff) == 0xff0000) {
                if (top < 0) top = y;
                bottom = y;
            }
        // Rows 0 to 79 have their centre at 39.5; the midpoint of the two edges must lie within
        // 1.5 rows of it.
        assertEquals(39.5, (top + bottom) / 2.0, 1.5);
    }

    /** An overview of the blue square, for a map zoomed far out past it. */
    private static OverviewMap overviewOfAMapZoomedFarOut() {
        Map map = new Map();
        map.addLayer(square(Color.blue));
        // The map's extent is 100000 units wide, around a square only 50 units across.
        map.getImage(new Dimension(100, 100), new Envelope(-50000, -50000, 100000, 100000));
        OverviewMap overview = new OverviewMap();
        overview.setMap(map);
        overview.addLayer("square");
        return overview;
    }

    @Test
    void theOverviewOfAMapZoomedFarOutIsDrawn() {
        OverviewMap overview = overviewOfAMapZoomedFarOut();
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        // the map's frame is thousands of times the overview's size
        overview.draw(img.createGraphics(), new Rectangle(0, 0, 100, 100));

        // the blue square fills the overview under the frame's translucent red fill
        assertEquals(0x5000af, img.getRGB(50, 50) & 0xffffff);
    }

    @Test
    void anOverviewRedrawnForArrivingDataIsHandedOnWhole() throws Exception {
        OverviewMap overview = overviewOfAMapZoomedFarOut();
        // data that arrives redraws the overview from the event thread, as here
        boolean[] done = {false};
        // Calls redraw up to 100000 times, or until done is set, while the test thread draws 200
        // times. Each draw must show the finished overview, not one part way through a redraw.
        Thread events = new Thread(() -> { for (int i = 0; i < 100000 && !done[0]; i++) overview.redraw(); });
        events.start();
        try {
            for (int i = 0; i < 200; i++) {
                BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
                overview.draw(img.createGraphics(), new Rectangle(0, 0, 100, 100));
                assertEquals(0x5000af, img.getRGB(50, 50) & 0xffffff);
            }
        } finally {
            // Set in finally so that the redrawing thread stops even when an assertion fails; join
            // then waits for it to end.
            done[0] = true;
            events.join();
        }
    }

    @Test
    void anImageServiceIsInTheFirstOverview(@TempDir Path dir) throws Exception {
        // One image service with a lake polygon and a rail line.
        Path data = Files.write(dir.resolve("land.txt"), List.of("service land ImageServer",
            "layer lake polygon NAME:string:8", "feature lake | L | 20 20, 60 20, 60 50, 20 50, 20 20",
            "layer rail line NAME:string:8", "feature rail | R | 0 70, 100 10"));
        MapServer server = new MapServer(data.toFile()).start(0);
        try {
            Map map = new Map();
            map.addLayer(ImageServer.getLayerSource(server.getURL(), "land", null, null).getLayers()[0]);
            // Drawing at the full extent sets the map extent that the overview frames.
            map.getImage(new Dimension(400, 300), map.getFullExtent());
            OverviewMap overview = new OverviewMap();
            overview.setMap(map);
            overview.addLayer("land");
            BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            overview.draw(img.createGraphics(), new Rectangle(0, 0, 300, 200));

            // the lake's green under the frame's translucent red fill
            assertEquals(0x656e15, img.getRGB(120, 115) & 0xffffff);
        } finally {
            server.stop();
        }
    }
}
