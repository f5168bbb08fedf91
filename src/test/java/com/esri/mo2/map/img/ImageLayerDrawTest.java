/*
 * Draws georeferenced PNG images through the image layer classes and checks pixels of the rendered
 * map. Each image is written by halves with a world file beside it, whose six lines give the pixel
 * size, the rotation terms and the upper-left pixel centre. The cases then either read the extent
 * back or set up a display manager and sample pixels at known map coordinates. Other cases put
 * server image tiles into a BaseCache and check which tiles a search returns for a given view, and
 * the last one round-trips an image through the export writers.
 */
package com.esri.mo2.map.img;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.dpy.BaseDisplay;
import com.esri.mo2.map.dpy.BaseDisplayManager;
import com.esri.mo2.map.dpy.BaseLayerset;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLayerDrawTest {

    /** A 20x10 image, red on the left half and blue on the right. */
    private static BufferedImage halves() {
        // Columns 0 to 9 are red and 10 to 19 are blue, so sampling the drawn map shows where the
        // image landed and which way it faces.
        BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 10, 10);
        g.setColor(Color.blue);
        g.fillRect(10, 0, 10, 10);
        g.dispose();
        return img;
    }

    @Test
    void imageWithWorldFileIsDrawnInPlace(@TempDir Path dir) throws Exception {
        File png = dir.resolve("halves.png").toFile();
        ImageIO.write(halves(), "png", png);
        // 10 map units per pixel; upper-left pixel centre at (1005, 2095): extent 1000..1200 x 2000..2100
        FileWriter w = new FileWriter(dir.resolve("halves.pgw").toFile());
        w.write("10\n0\n0\n-10\n1005\n2095\n");
        w.close();

        BaseImageFile file = new BaseImageFile(png.getPath());
        Envelope ext = file.getExtent();
        // The extent reaches half a pixel of 10 units beyond the first centre: 1005 − 5 = 1000 on
        // the left and 2095 + 5 = 2100 at the top.
        assertEquals(1000, ext.getMinX(), 1e-9);
        assertEquals(2100, ext.getMaxY(), 1e-9);

        BaseLayerset set = new BaseLayerset();
        BaseImageLayer layer = new BaseImageLayer(file);
        set.addLayer(layer);
        BaseDisplayManager dm = new BaseDisplayManager(set);
        dm.getMapDisplay().setBackground(Color.white);
        dm.setSize(200, 200);
        // The envelope is x, y, width, height, so the 200-pixel display spans 900..1300 by
        // 1800..2200 at 2 map units a pixel.
        dm.setExtent(new Envelope(900, 1800, 400, 400));
        BufferedImage out = dm.getMapDisplay().getImage();
        // map (1050, 2050) -> pixel (75, 75): red; map (1150, 2050) -> (125, 75): blue
        assertEquals(0xff0000, out.getRGB(75, 75) & 0xffffff);
        assertEquals(0x0000ff, out.getRGB(125, 75) & 0xffffff);
        // Pixel (100, 150) is map point (1100, 1900), below the image, so the white background
        // shows there.
        assertEquals(0xffffff, out.getRGB(100, 150) & 0xffffff);

        // A half transparent image lets the white background show through.
        layer.setTransparency(0.5);
        dm.redraw();
        // Pure red has a green of 0 and white has 255, so a value in between shows the two were
        // blended.
        int green = (dm.getMapDisplay().getImage().getRGB(75, 75) >> 8) & 0xff;
        assertTrue(green > 20 && green < 230, "red blended with white");
    }

    @Test
    void imageWithARotatedWorldFileIsDrawnRotated(@TempDir Path dir) throws Exception {
        File png = dir.resolve("halves.png").toFile();
        ImageIO.write(halves(), "png", png);
        // turned a quarter left: columns go up, rows go right; extent 1000..1100 x 2000..2200
        java.nio.file.Files.writeString(dir.resolve("halves.pgw"), "0\n10\n10\n0\n1005\n2005\n");
        BaseLayerset set = new BaseLayerset();
        set.addLayer(new BaseImageLayer(new BaseImageFile(png.getPath())));
        BaseDisplayManager dm = new BaseDisplayManager(set);
        dm.setSize(200, 200);
        dm.setExtent(new Envelope(900, 1800, 400, 400));
        // map (1025, 2050) -> pixel (62, 75): red below; map (1025, 2150) -> (62, 25): blue above
        assertEquals(0xff0000, dm.getMapDisplay().getImage().getRGB(62, 75) & 0xffffff);
        // Red columns 0 to 9 fall at y 2000..2100 and blue columns at 2100..2200; pixel row 75 is
        // y 2050 and row 25 is y 2150.
        assertEquals(0x0000ff, dm.getMapDisplay().getImage().getRGB(62, 25) & 0xffffff);
    }

    @Test
    void upperCaseImageFindsItsUpperCaseWorldFile(@TempDir Path dir) throws Exception {
        File png = dir.resolve("HALVES.PNG").toFile();
        ImageIO.write(halves(), "png", png);
        java.nio.file.Files.writeString(dir.resolve("HALVES.PGW"), "10\n0\n0\n-10\n1005\n2095\n");
        // Here both the image and its world file have upper-case names and extensions.
        Envelope ext = new BaseImageFile(png.getPath()).getExtent();
        assertEquals(1000, ext.getMinX(), 1e-9);
        assertEquals(2100, ext.getMaxY(), 1e-9);
    }

    @Test
    void imageWhosePrjReadsUnknownOpensInPlace(@TempDir Path dir) throws Exception {
        File png = dir.resolve("halves.png").toFile();
        ImageIO.write(halves(), "png", png);
        java.nio.file.Files.writeString(dir.resolve("halves.pgw"), "10\n0\n0\n-10\n1005\n2095\n");
        java.nio.file.Files.writeString(dir.resolve("halves.prj"), "UNKNOWN");
        // A prj file that reads UNKNOWN still lets the image open at its world-file extent.
        assertEquals(1000, new BaseImageFile(png.getPath()).getExtent().getMinX(), 1e-9);
    }

    @Test
    void imageWithNoCoordinateSystemIsDrawnInAProjectedMap(@TempDir Path dir) throws Exception {
        File png = dir.resolve("halves.png").toFile();
        ImageIO.write(halves(), "png", png);
        java.nio.file.Files.writeString(dir.resolve("halves.pgw"), "10\n0\n0\n-10\n1005\n2095\n");
        BaseImageFile file = new BaseImageFile(png.getPath());
        // The image's coordinate system is cleared while the display uses WGS84, yet pixel (75,
        // 75), which is map point (1050, 2050), must still show the red half, as in the first
        // case.
        file.setCoordinateSystem(null);
        BaseLayerset set = new BaseLayerset();
        set.addLayer(new BaseImageLayer(file));
        BaseDisplayManager dm = new BaseDisplayManager(set);
        dm.setCoordinateSystem(com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl.WGS84);
        dm.getMapDisplay().setBackground(Color.white);
        dm.setSize(200, 200);
        dm.setExtent(new Envelope(900, 1800, 400, 400));
        assertEquals(0xff0000, dm.getMapDisplay().getImage().getRGB(75, 75) & 0xffffff);
    }

    @Test
    void layerBeanOpensAFolderOfImagesAsOneCatalog(@TempDir Path dir) throws Exception {
        for (int i = 0; i < 2; i++) {
            ImageIO.write(halves(), "png", dir.resolve("t" + i + ".png").toFile());
            FileWriter w = new FileWriter(dir.resolve("t" + i + ".pgw").toFile());
            // Each image's upper-left centre is 200 further right, so the two cover 1000..1200 and
            // 1200..1400 side by side.
            w.write("10\n0\n0\n-10\n" + (1005 + 200 * i) + "\n2095\n");
            w.close();
        }
        com.esri.mo2.ui.bean.Layer bean = new com.esri.mo2.ui.bean.Layer();
        // The folder path is joined with BaseImageDirectoryCatalog.CatalogPrefix; the extent
        // assertions show the one resulting layer spans both images.
        bean.setDataset("1;" + dir.resolve(BaseImageDirectoryCatalog.CatalogPrefix));
        Envelope ext = bean.getLayer().getExtent();
        assertEquals(1000, ext.getMinX(), 1e-9);
        assertEquals(1400, ext.getMaxX(), 1e-9);
    }

    /** A loaded 20x10 server image tile of the snapshot over the envelope, put in the cache. */
    private static ServerImageTile tile(BaseCache cache, SubLayerSnapshot snap, Envelope env, File png) throws Exception {
        ServerImageTile tile = new ServerImageTile(cache, snap, env, new Dimension(20, 10));
        // The listener passed to load ignores its event, and the tile goes into the cache right
        // after load is called.
        tile.getImage().load(png.toURI().toURL(), e -> { });
        cache.add(tile);
        return tile;
    }

    /** The tiles the cache gives to draw a 20x10 map of the snapshot over the envelope. */
    private static java.util.List<Object> drawn(BaseCache cache, SubLayerSnapshot snap, Envelope env) {
        // The display's 20 by 10 size and its extent produce the display area that the filter
        // searches with, together with the snapshot that the tiles must belong to.
        BaseDisplay display = new BaseDisplay();
        display.setSize(20, 10);
        display.setExtent(env);
        BaseMapImageFilter filter = new BaseMapImageFilter();
        filter.setDisplayArea(display.createDisplayArea(display.getExtent(), null));
        filter.setSubLayerSnapshot(snap);
        java.util.List<Object> tiles = new java.util.ArrayList<>();
        for (Cursor c = cache.search(filter); c.hasMore(); )
            tiles.add(c.next());
        return tiles;
    }

    @Test
    void serverTilesThatTogetherCoverTheMapAreAllDrawn(@TempDir Path dir) throws Exception {
        File png = dir.resolve("tile.png").toFile();
        ImageIO.write(halves(), "png", png);
        BaseCache cache = new BaseCache(null, 5);
        SubLayerSnapshot snap = new BaseSubLayerSnapshot(new BaseImageServerLayer());
        // two loaded tiles at one scale, x 0..20 and 10..30, as after a pan
        tile(cache, snap, new Envelope(0, 0, 20, 10), png);
        // As x, y, width, height, the first tile spans x 0..20 and the second x 10..30, so a view
        // of x 5..25 needs both of them.
        tile(cache, snap, new Envelope(10, 0, 20, 10), png);
        // the map panned back to x 5..25 while its own tile is still coming: both old tiles make its image
        assertEquals(2, drawn(cache, snap, new Envelope(5, 0, 20, 10)).size());
        // a cleared cache holds none of them (clear emptied only its eviction list)
        cache.clear();
        // After clear, the same search returns no tiles at all.
        assertEquals(0, drawn(cache, snap, new Envelope(5, 0, 20, 10)).size());
    }

    @Test
    void aZoomedMapIsDrawnFromTheTileOfItsShownSublayersOnly(@TempDir Path dir) throws Exception {
        File png = dir.resolve("tile.png").toFile();
        ImageIO.write(halves(), "png", png);
        BaseImageServerLayer service = new BaseImageServerLayer();
        service.setCanChange(true);
        BaseImageLayer sublayer = new BaseImageLayer(new BaseImageFile(png.getPath()));
        sublayer.setLayerInfo(new com.esri.mo2.map.dpy.BaseLayerInfo(sublayer.getDataset()));
        service.addLayer(sublayer);
        // One snapshot is taken while the sublayer is visible and one after it is hidden, so the
        // two tiles below belong to different snapshots of the same service.
        SubLayerSnapshot shown = new BaseSubLayerSnapshot(service);
        sublayer.setVisible(false);
        SubLayerSnapshot hidden = new BaseSubLayerSnapshot(service);
        BaseCache cache = new BaseCache(null, 5);
        // the view with the sublayer shown, then again once it was switched off
        tile(cache, shown, new Envelope(0, 0, 20, 10), png);
        // The zoomed view, x 5..15 by y 2.5..7.5, lies inside both tiles, yet only the tile made
        // with the hidden snapshot is expected back.
        ServerImageTile current = tile(cache, hidden, new Envelope(0, 0, 20, 10), png);
        // zoomed in, before the new tile comes: the switched-off sublayer is not drawn again over it
        assertEquals(java.util.List.of(current), drawn(cache, hidden, new Envelope(5, 2.5, 10, 5)));
    }

    @Test
    void mapExportsAsPngAndJpeg() throws Exception {
        for (String type : new String[] {"png", "jpg"}) {
            // The same round trip runs for each type, through the writer that ImageSupport returns
            // for it.
            ImageWriter writer = ImageSupport.createWriterByType(type);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            writer.exportImage(bytes, halves());
            BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
            int left = back.getRGB(2, 5);
            int right = back.getRGB(17, 5);
            // Loose thresholds allow for the colour shifts that JPEG compression brings, and
            // pixels 2 and 17 sit well inside each half, away from the edge at column 10.
            assertTrue(((left >> 16) & 0xff) > 200 && (left & 0xff) < 60, type + " left is red");
            assertTrue((right & 0xff) > 200 && ((right >> 16) & 0xff) < 60, type + " right is blue");
        }
    }
}
