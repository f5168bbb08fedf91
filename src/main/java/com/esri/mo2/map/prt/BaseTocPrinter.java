/*
 * Renders a Toc's legend once, in the constructor, into an off-screen image scaled by screen dpi
 * over 72 from the bounds. print() then scales that image into the bounds on the target Graphics
 * through an ImagePainter.
 */
package com.esri.mo2.map.prt;

import com.esri.mo2.map.dpy.ImagePainter;
import com.esri.mo2.ui.bean.Toc;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class BaseTocPrinter implements TocPrinter {

    private Toc             toc ;

    private Rectangle       bounds ;

    private Dimension       size;

    private Image           image ;

    private ImagePainter    painter ;

    /** Creates a TocPrinter */
    public BaseTocPrinter(Toc toc, Rectangle bounds) {
        int	flag = BaseMapPrinter.printFlag ;
        // Null or empty bounds are rejected; the toc is not checked, so a null toc fails at
        // getToolkit.
        if(bounds==null
            ||bounds.isEmpty())
            throw new IllegalArgumentException();

        this.bounds = new Rectangle (bounds);
        Toolkit     toolkit     = toc.getToolkit();
        int         dpi         = toolkit.getScreenResolution();
        double      scale       = dpi/72.0d;
        int         w           = (int)Math.round(scale*bounds.width );
        int         h           = (int)Math.round(scale*bounds.height);

        size = new Dimension(w,h);

        // Draw into painter
        this.painter = new ImagePainter ();
        // The image is filled with the toc background and clipped to its own size before the
        // legend is drawn.
        this.image = toc.createImage(w,h);

        Graphics    g = image.getGraphics();

        g.setColor(toc.getBackground());
        g.fillRect(0,0,w,h);
        g.clipRect(0,0,w,h);
        toc.printLegend(g);
        // The image's graphics are released once the legend is complete.
        g.dispose();
        if( flag != 0 )
        {
        	com.esri.mo2.ui.cmn.Action.trace = !com.esri.mo2.ui.cmn.Action.trace;
        }
    }

    /** Print the legend of the Toc */
    public void print(Graphics g){
        int	printFlag = BaseMapPrinter.printFlag ;
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;

        g.clipRect(x,y,w,h);
        // The w×h image is fitted into the x..x+w, y..y+h box; for example, at 96 dpi a 400x267
        // image goes into 300x200 bounds.
        painter.start(image,g,x,y,x+w,y+h,size.width,size.height,true);
        if( com.esri.mo2.ui.cmn.Action.trace )
        	BaseMapPrinter.printFlag = printFlag + 1 ;
    }

}
