package com.esri.mo2.map.img;

import com.esri.mo2.util.DiscoverName;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.PlanarImage;

/**
 * Reads the image formats of javax.imageio. The pixel-to-map transform comes from the world file
 * beside the image (name.ext with the first and last letter of ext and "w", name.ext + "w", or
 * name.wld); without one a pixel is one map unit with y up. The projection comes from name.prj.
 */
public class BaseImageReader implements ImageReader {

    private String filename;
    private int width;
    private int height;
    private AffineTransform transform;
    private String projection;

    public ImageReader createInstance() {
        return new BaseImageReader();
    }

    public String[] getListOfExtension() {
        return ImageIO.getReaderFileSuffixes();
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean readHeader() {
        try {
            ImageInputStream in = ImageIO.createImageInputStream(new File(filename));
            if (in == null) {
                return false;
            }
            try {
                Iterator it = ImageIO.getImageReaders(in);
                if (!it.hasNext()) {
                    return false;
                }
                javax.imageio.ImageReader r = (javax.imageio.ImageReader) it.next();
                r.setInput(in);
                width = r.getWidth(0);
                height = r.getHeight(0);
                r.dispose();
            } finally {
                in.close();
            }
            transform = readWorldFile();
            projection = readText(new File(base() + ".prj"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private String base() {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? filename : filename.substring(0, dot);
    }

    /**
     * The six world file values A D B E C F place the centre of the upper-left pixel; the
     * transform returned maps pixel corners, so it is moved back half a pixel.
     */
    private AffineTransform readWorldFile() throws IOException {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot + 1);
        String[] names = {
            ext.length() > 1 ? base() + "." + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w" : null,
            base() + "." + ext + "w",
            base() + ".wld"};
        for (int i = 0; i < names.length; i++) {
            String text = names[i] == null ? null : readText(new File(names[i]));
            if (text != null) {
                String[] v = text.trim().split("\\s+");
                double a = Double.parseDouble(v[0]);
                double d = Double.parseDouble(v[1]);
                double b = Double.parseDouble(v[2]);
                double e = Double.parseDouble(v[3]);
                double c = Double.parseDouble(v[4]);
                double f = Double.parseDouble(v[5]);
                return new AffineTransform(a, d, b, e, c - a / 2 - b / 2, f - d / 2 - e / 2);
            }
        }
        return new AffineTransform(1, 0, 0, -1, 0, height);
    }

    private static String readText(File file) throws IOException {
        // found whatever the case of its name, as QUAD.PGW beside QUAD.PNG
        file = new File(new DiscoverName(file.getPath(), file.getName().substring(file.getName().lastIndexOf('.') + 1), true).getName(0));
        if (!file.isFile()) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                buf.append(line).append('\n');
            }
        } finally {
            in.close();
        }
        return buf.toString().trim();
    }

    public String getProjection() {
        return projection;
    }

    public AffineTransform getAffineTransform() {
        return transform;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixels, or null if they cannot be read. */
    public RenderedImage readImageBody() {
        try {
            BufferedImage image = ImageIO.read(new File(filename));
            return image == null ? null : PlanarImage.wrapRenderedImage(image);
        } catch (IOException e) {
            return null;
        }
    }
}
