package com.esri.mo2.ui.bean;

import com.esri.mo2.map.prt.MapPrinter;
import com.esri.mo2.map.prt.TocPrinter;
import com.esri.mo2.util.MessageCentre;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Formats a <code>Map</code> and <code>Toc</code> for printing.
 */
public class Print {

  /**
   * These fields are package-visible because the inner PrintTask reads them on its own thread.
   */
  Map map;
  Toc toc;
  /**
   * Both rectangles are set by getLayoutBounds. tocBounds stays null when no Toc is set.
   */
  Rectangle mapBounds; // Bounds into which map will be sized
  Rectangle tocBounds; // Same for Toc

  /**
   * Constructs a Print object. After the constructor has been called, the
   * setMap method must be called to set the Map to print.
   */
  public Print() {
    this(null);
  }

  /**
   * Constructs a Print object with the map to print.
   * 
   * @param map
   *          the Map to print.
   */
  public Print(Map map) {
    this(map, null);
  }

  /**
   * Constructs a Print object with the map and Toc objects to print and display
   * two together in the printed output.
   * 
   * @param map
   *          the map to print.
   * @param toc
   *          the Toc to print
   */
  public Print(Map map, Toc toc) {
    this.toc = toc;
    this.map = map;
  }

  /**
   * Sets the Map to print.
   * 
   * @param map
   *          the Map to print.
   */
  public void setMap(Map map) {
    this.map = map;
  }

  /**
   * Sets the Toc associated with the Map
   * 
   * @param toc
   *          the Toc associated with the map.
   */
  public void setToc(Toc toc) {
    this.toc = toc;
  }

  /**
   * Initiates a print.
   */
  public void doPrint() {
    // This fails on the calling thread, before any print thread or dialog is started.
    if (map == null) {
      throw new NullPointerException("Map has not yet been set");
    }
    (new Thread(new PrintTask())).start();
  }

  /**
   * Given a page size, determine where to place Map and Toc. Sets up the bounds
   * rectangles for the map and toc, within the supplied PageFormat and
   * according to the relative aspect ratios.
   * 
   * @param pf
   *          the print page format.
   */
  public void getLayoutBounds(PageFormat pf) {
    // Determine the total size of the map plus toc in pixels assuming they are
    // drawn side-by-side.
    Dimension mapSize = map.getSize(), tocSize;
    double printWorldWidth, printWorldHeight;

    // The Toc is laid out at its full legend size, to the right of the map.
    if (toc != null)
      tocSize = toc.getAllLegendSize();
    else
      tocSize = null;

    if (toc != null)
      printWorldWidth = mapSize.width + tocSize.width;
    else
      printWorldWidth = mapSize.width;

    // Only the map height counts. The Toc is later given the map's height whatever its own legend
    // height is.
    printWorldHeight = mapSize.height;

    double printPageWidth = pf.getImageableWidth();

    // Width-limited scale first. A 600x400 map with a 200x400 Toc gives a world width of 800. On a
    // 720-wide page the scale is 0.9 and the height is 360.
    double mapToPageScale = printPageWidth / printWorldWidth;
    double heightToScale = printPageWidth * printWorldHeight / printWorldWidth;
    // If that height overflows the page, scale by height instead. With an imageable height of 300,
    // the scale becomes 300/400 = 0.75.
    if (heightToScale > pf.getImageableHeight()) { // scale to fit whole world
      double printPageHeight = pf.getImageableHeight();
      double worldWidthToScale = printPageHeight * printWorldWidth
          / printWorldHeight;
      mapToPageScale = printPageHeight / printWorldHeight;
    }

    // Now, mapToPageScale is how to scale the map to fit the imageable area.
    // Compute simple bounds rectangles.
    mapBounds = new Rectangle((int) Math.round(pf.getImageableX()),// Does not
                                                                   // verify map
                                                                   // and toc
                                                                   // fit on one
                                                                   // page
        (int) Math.round(pf.getImageableY()),
        (int) Math.round(mapSize.width * mapToPageScale),
        (int) Math.round(mapSize.height * mapToPageScale));

    // The Toc starts where the map ends and shares the map's top and height.
    if (toc != null) {
      tocBounds = new Rectangle(
          mapBounds.x + mapBounds.width, // Move to right of map
          mapBounds.y, // Move to top of map
          (int) Math.round(tocSize.width * mapToPageScale), mapBounds.height);
    }
    else
      tocBounds = null;
  }

  /**
   * Manages background thread for drawing.
   */
  class PrintTask implements Runnable, Printable, ImageObserver {
    /**
     * Both printers are created by print() for the page format it is given, so only once the
     * dialog is accepted.
     */
    MapPrinter mapPrinter = null;
    TocPrinter tocPrinter = null;
    PageFormat pageFormat;

    double area(Rectangle r) {
      return r.width * r.height;
    }

    /**
     * Starts the print task
     */
    public void run() {
      PrinterJob job = PrinterJob.getPrinterJob();

      pageFormat = job.defaultPage();
      try {
        // Landscape is set before layout, so the bounds are computed for the landscape imageable
        // area. Any failure is logged and the default orientation is kept.
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
      getLayoutBounds(pageFormat);

      job.setPrintable(this, pageFormat);
      // If the dialog is cancelled, nothing is created or printed.
      if (job.printDialog()) {
        try {
          job.print();
        }
        catch (Exception e) {
          MessageCentre.get().log(this, e);
        }

      }
    }

    /**
     * Overridden from ImageObserver.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w,
        int h) {
      return true;
    }

    /**
     * Overridden from Printable.
     */
    public int print(Graphics g, PageFormat pf, int pi)
        throws PrinterException {
      // Everything fits on one page, so only index 0 exists.
      if (pi > 0) {
        return Printable.NO_SUCH_PAGE;
      }
      // The map and Toc are laid out on the page as set up in the print dialog (orientation,
      // paper, margins), which can differ from the one given to the job.
      if (pf != pageFormat || mapPrinter == null) {
        pageFormat = pf;
        getLayoutBounds(pf);
        mapPrinter = map.createMapPrinter(mapBounds);
        tocPrinter = toc != null ? toc.createTocPrinter(tocBounds) : null;
      }
      // The map is clipped to its own bounds. The original clip is then restored before the red
      // frame is drawn and before the Toc gets its own clip.
      Shape saveClip = g.getClip();
      g
          .clipRect(mapBounds.x, mapBounds.y, mapBounds.width,
              mapBounds.height);
      mapPrinter.print(g);
      g.setClip(saveClip);
      g.setColor(Color.red);
      g.drawRect(mapBounds.x, mapBounds.y, mapBounds.width, mapBounds.height);

      if (toc != null) {
        g
            .clipRect(tocBounds.x, tocBounds.y, tocBounds.width,
                tocBounds.height);
        tocPrinter.print(g);

        g.setClip(saveClip); // ... and toc as well.
        g.setColor(Color.red);
        g
            .drawRect(tocBounds.x, tocBounds.y, tocBounds.width,
                tocBounds.height);
      }
      return Printable.PAGE_EXISTS;
    }

  }
}
