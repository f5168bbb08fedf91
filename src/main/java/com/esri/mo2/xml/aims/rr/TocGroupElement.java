/*
 * Builds a value-map renderer whose legend has one class for the heading and one for each TOC
 * class carrying Base64 image data. createRenderer is the entry used by TocElement; the inner
 * renderer decodes each class image into a ByteImageSymbol, and drawSymbolForSwatch turns those
 * bytes into a picture when a swatch is drawn.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.io.Base64;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseValueMapRenderer;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;
import com.sun.media.jai.codec.ByteArraySeekableStream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.media.jai.JAI;

/**
 ** A group of TOC classes.  A renderer built from it uses only the
   heading and the Base64 encoded image data of the classes; other
   information is ignored.
 **/

public class TocGroupElement {

    /**
     * Holds value of property heading.
     */
    private String heading;
    
    /**
     * Holds value of property tocClass.
     */
    private TocClassElement[] tocClasses;
    
    /**
     * Setter for property heading.
     * @param heading New value of property heading.
     */
    public void setHeading(String heading) {
        this.heading = heading;
    }
    
    /**
     * Getter for property heading.
     * @return Value of property heading.
     */
    public String getHeading() {
        return this.heading;
    }
    
    /**
     * Setter for property tocClass.
     * @param tocClasses New value of property tocClass.
     */
    public void setTocClasses(TocClassElement[] tocClasses) {
        this.tocClasses = tocClasses;
    }
    
    /**
     * Getter for property tocClass.
     * @return Value of property tocClass.
     */
    public TocClassElement[] getTocClasses() {
        return this.tocClasses;
    }

    // -------------------------------------------------------------------------
    
    final Renderer createRenderer(FeatureLayer fl, String fieldName) throws IOException {
        TocValueMapRenderer r = null;
        TocClassElement[] tc;
        // tocClasses must be non-null; an empty array yields null, which TocElement treats as no
        // renderer for this group.
        if ((tc = this.getTocClasses()).length > 0) {
            r = new TocValueMapRenderer(fl, tc, fieldName);
        }
        return r;
    }


    private final class TocValueMapRenderer extends BaseValueMapRenderer {
        
        TocValueMapRenderer(FeatureLayer fl, TocClassElement[] tocs, String fieldName)  throws IOException  {
            
            // Every class below is keyed on this one field, named by the caller as "f" or "f" plus
            // the group index.
            setField(new BaseField(fieldName, 4, 10, 0));
            
            // Values count up only for classes actually added: with a heading and classes A
            // (image), B (no image) and C (image), the heading gets 0, A gets 1, C gets 2 and B
            // gets nothing.
            int value = 0;
            String title = TocGroupElement.this.getHeading();
            if (TocGroupElement.this.heading != null) {
                // The heading class carries no image data, so its swatch draws nothing.
                addImageClass(null, title, value++);
            }
            
            for (int i = 0, nClasses = tocs.length; i < nClasses; i++) {
                TocClassElement t = tocs[i];
                title = t.getLabel();
                String imageData = t.getImageData();
                if (imageData != null) {
                    // A null label becomes an empty string; classes without image data are dropped
                    // entirely.
                    addImageClass(Base64.decode(imageData.toCharArray()), title == null ? "" : title, value++);
                }
            }
        }
        
        // -------------------------------------------------------------------------
        
        private void addImageClass(byte[] imageData, String label, int value) {
            // imageData may be null, as it is for the heading class.
            ByteImageSymbol symbol = new ByteImageSymbol(imageData);
            
            addLegendClass(new BaseLegendClass(symbol, new Integer(value), label));
        }
        
        protected void drawSymbolForSwatch(Graphics2D g, Symbol symbol, int cw, int ch) {
            ByteImageSymbol byteSymbol = (ByteImageSymbol)symbol;
            // Skips drawing when the symbol holds no bytes.
            if (byteSymbol.hasImageData()) {
                try {
                    // Decodes through JAI first; on failure it prints the error and tries the AWT
                    // toolkit, and if that also throws it draws the broken-image picture when one
                    // is available.
                    g.drawRenderedImage(byteSymbol.createRenderedImage(),
                    new AffineTransform());
                } catch (Exception e) {
                    System.err.println(e.toString());
                    try {
                        g.drawImage(byteSymbol.getImage(), 0, 0, null);
                    } catch (Exception e1) {
                        Image image = RasterFillSymbol.getBrokenImage();
                        if (image != null) {
                            g.drawImage(image, 0, 0, null);
                        }
                    }
                }
            }
        }
        
        public String getLegendSubtitle() {
            return "";
        }
        
    } // end class TocValueMapRenderer
    

    
    private final class ByteImageSymbol extends RasterFillSymbol {
        private byte[] imageData;
        
        ByteImageSymbol(byte[] imageData) {
            this.imageData = imageData;
        }
        
        /**
         * Lets drawSymbolForSwatch tell the heading symbol apart from image symbols.
         */
        boolean hasImageData() {
            return imageData != null;
        }
        
        public Image getImage() {
            // Creates a new image from the stored bytes on each call.
            return Toolkit.getDefaultToolkit().createImage(imageData);
        }
        
        RenderedImage createRenderedImage() throws IOException {
            // Wraps the bytes in a seekable stream, which the JAI "stream" operation reads to
            // decode the image.
            ByteArraySeekableStream sStream = new ByteArraySeekableStream(imageData);
            return JAI.create("stream", sStream);
        }
        
    } // end class ByteImageSymbol
    
} // end class TocGroupElement
