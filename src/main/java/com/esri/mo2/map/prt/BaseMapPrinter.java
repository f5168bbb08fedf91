/*
 * Renders a map's main layerset and then its acetate layers into an off-screen BaseDisplay while
 * the object is being built, and print() later copies that finished image onto a Graphics. The
 * private constructor checks its inputs and sizes the display either to the bounds or scaled by
 * screen dpi over 72. It then creates a DisplayArea for the map extent and coordinate system. Each
 * layerset goes through processLayerset, which runs the LayerDrawer visitor over passes 0, 1 and 2
 * and then asks the label engine to place labels.
 */
package com.esri.mo2.map.prt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.BaseDisplay;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.lbl.BaseLabeling;
import com.esri.mo2.map.lbl.LabelEngine;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Capability;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Iterator;

public class BaseMapPrinter implements MapPrinter {

    private BaseDisplay     display   ;

    private DisplayArea     displayArea ;

    private LabelEngine     labelEngine ;

    private Rectangle       bounds ;

    private LayerDrawer     visitor ;

    private BaseLabeling        labeling ;

    /**
    * Creates a screen-resolution MapPrinter.
    */
    public static MapPrinter constructMapPrinterForMapDraw(Map map, Rectangle   bounds){
        // Screen resolution: the display is sized to exactly the given bounds.
        return new BaseMapPrinter (map, bounds, false);
    }

    /**
    * Creates a print-resolution MapPrinter.
    */
    public static MapPrinter constructMapPrinterForMapPrint(Map map, Rectangle   bounds){
        // Print resolution: the display is enlarged by the screen dpi divided by 72.
        return new BaseMapPrinter (map, bounds, true);
    }

    /**
    * Create MapPrinter with Layerset and Extent and bounds for printing
    */
    private BaseMapPrinter( Map         map,
                            Rectangle   bounds,
                            boolean     print
                          ){
        int symbol = BaseMapPrinter.printFlag ;
        // A null map or null or empty bounds throws IllegalArgumentException, while a map with no
        // extent or an empty layerset throws IllegalStateException.
        if(map==null
           ||bounds==null
           ||bounds.isEmpty())
            throw new IllegalArgumentException();

        Envelope extent = map.getExtent();

        if(extent==null
            ||map.getLayerset().size()==0)
            throw new IllegalStateException();

        this.labelEngine = map.getLayerset().getDisplayManager().getLabelEngine();

        // The bounds are copied, so later changes by the caller do not move or resize what print()
        // draws.
        this.bounds = new Rectangle (bounds);
        display = new BaseDisplay();
        java.awt.Color backgroundColor = map.getBackground();

        // A map with no background colour is drawn on white.
        if(backgroundColor==null)
            backgroundColor = Color.white;

        display.setBackground (backgroundColor);

        if(print){
            Toolkit toolkit = map.getToolkit();
            int dpi = toolkit.getScreenResolution();
            // Example: at 96 dpi the scale is 1.333, so 300x200 bounds give a 400x267 display (200
            // × 1.333 = 266.7, rounded to 267), while print() still targets the 300x200 bounds.
            double      scale       = dpi/72.0d;

            int         w           = (int)Math.round(scale*bounds.width );
            int         h           = (int)Math.round(scale*bounds.height);
            display.setSize(w,h);
            if( symbol != 0 ){
            	display.setSize(bounds.width , bounds.height);
            }
        }
        else
            display.setSize(bounds.width,bounds.height );

        // The extent must be on the display before createDisplayArea builds the area and transform
        // from it.
        display.setExtent (extent);

        this.displayArea = display.createDisplayArea(   extent,
                                        map.getLayerset().getDisplayManager().getCoordinateSystem() );

        visitor = new LayerDrawer ();
        // Labels are drawn with the display area's own graphics, so they land in the same image as
        // the layers.
        labeling = new BaseLabeling (this.displayArea.getGraphics());
        // The main layerset is drawn first, so acetate layers drawn afterwards appear on top of
        // it.
        processLayerset(map.getLayerset(),extent);


        Iterator        itr = map.getAcetateLayers();
        // when the flag is set, the first element is taken once hasNext() confirms it exists
        boolean skipCheck = symbol != 0 && itr.hasNext() ;

        while( skipCheck || itr.hasNext() ){
            skipCheck = false;
            AcetateLayer    acetateLayer = (AcetateLayer)itr.next();
            Layer           acetate = acetateLayer.getLayer();

            // Acetate layers that have no underlying Layer are skipped.
            if( acetate!=null )
                processLayerset(acetate.getLayerset(),extent);
        }

    }

    /**
    * Create MapPrinter with Layerset and Extent and bounds for printing
    */
    public BaseMapPrinter( Map      map,
                            Rectangle bounds) {
        this(map,bounds,true);
    }

    /**
    * Draws the layerset in three passes, then processes the labels.
    */
    private final void processLayerset(Layerset layerset, Envelope extent){

        // The label engine must be initialised with the labeling, extent and transform before any
        // pass draws layers.
        this.labelEngine.init(this.labeling, extent, this.displayArea.getTransform());
        // Passes 0, 1 and 2 draw layers, and traverse gets true for the first two and false for
        // the last. At ii = 3 the labels are processed and the loop ends.
        for(int ii=0;;ii++)
        {
	        if( ii > 2 )
	        {
	        	// Process labels and draw them
	            this.labelEngine.process();
	            break;
	        }
            // prepare for visitor
            visitor.pass = ii;

            // Ask layers to draw
            layerset.traverse(visitor, ii<2);
        }
    }



    /**
    * Draw with graphics
    */
    public void print(Graphics graphics){
        // No layers are drawn here; the image rendered in the constructor is copied into the
        // bounds area.
        display.draw(graphics,bounds.x,bounds.y,bounds.width,bounds.height);
    }


    /**
     * Visitor that draws each visited layer using the pass number that processLayerset sets.
     */
    private final class LayerDrawer implements LayerVisitor{
        int pass ;


            public boolean  visiting (Layer layer){

                Capability  capability = null;
                boolean     set = false;
                try{
                    // The layer's first capability is read. If it is usable on an
                    // ImageServerLayer, it is turned off while the layer draws and turned back on
                    // in finally, even when draw throws.
                    capability = layer.getCapabilities().getCapability(0);

                    if(layer instanceof ImageServerLayer&&capability.isOkToUse()){
                        capability.setEnabled(false);
                        set = true;
                    }

                    layer.draw(displayArea, pass);
                }
                catch(InterruptedException ex)
                {
                    // The thread's interrupted status is restored instead of being lost, and the
                    // visit still returns normally.
                    Thread.currentThread().interrupt();
                }
                finally{
                    if(set)
                        capability.setEnabled(true);
                }

                // The visitor's answer to traverse is whether this layer is shown.
                return layer.isShown();
            }

    }
    public static int printFlag ;
}
