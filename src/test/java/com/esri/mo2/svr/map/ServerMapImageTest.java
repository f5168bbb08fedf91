package com.esri.mo2.svr.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseMemoryFeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.img.ImageSupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerMapImageTest {

    @Test
    void mapIsDrawnOffScreenToAnImageFile(@TempDir Path dir) throws Exception {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        BaseMemoryFeatureClass fc = new BaseMemoryFeatureClass(2, fields);
        fc.setName("square");
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        double[] xs = {0, 50, 50, 0, 0};
        double[] ys = {0, 0, 50, 50, 0};
        f.setValues(new Object[] {new BasePolygon(new BaseRing(new BasePointsArray(xs, ys)))});
        fc.addFeature(f);

        SimplePolygonSymbol sym = new SimplePolygonSymbol();
        sym.setPaint(Color.red);
        sym.setLineColor(Color.red);
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.setSymbol(sym);

        Map map = new Map();
        map.setBackground(Color.white);
        map.addLayer(new BaseFeatureLayer(fc, r));
        BufferedImage img = map.getImage(new Dimension(100, 100), new Envelope(0, 0, 100, 100));

        File out = dir.resolve("map.png").toFile();
        ImageSupport.createWriterByType("png").exportImage(new FileOutputStream(out), img);
        BufferedImage back = ImageIO.read(out);
        // The square fills the lower-left quarter of the image.
        assertEquals(0xff0000, back.getRGB(25, 75) & 0xffffff);
        assertEquals(0xffffff, back.getRGB(75, 25) & 0xffffff);
    }
}
