/*
 * Snaps a rectangle's left or right edge, or its top or bottom edge, onto the page's
 * printer-margin lines when it lies within a snap tolerance converted from page units to view
 * pixels. Each snap method moves the rectangle in place and returns true on the first line it
 * hits, or false for null or no hit. Positions are view pixels offset by the layout margin, using
 * the page layout's current scale.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;

/**
 * MarginSnap implements GraphicSnap for margin snapping.
 *
 */

public class MarginSnap implements GraphicSnap{

  private String name;
  private PageLayout pageLayout;
  private boolean active;
  private boolean visible;

  public MarginSnap(PageLayout pl){
      this.pageLayout = pl;
      this.name = "MarginSnap";
  }
  public boolean snapX(Rectangle testRect,double scale){
     // does test to see if testRect is within snap distance (scaled) to self
      if(testRect != null){

          // get a fixed snap distance in the layout unit
          double scaleFactor = pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) * pageLayout.getScale() / pageLayout.getTemplate().getPage().getWidth();
          // snap tolerance change according to scale factor
          int snapDistance = (int)(this.getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * scaleFactor);
          // Guide lines sit at margin + printerLeftMargin and margin + pageWidth -
          // printerLeftMargin; with margin 50, printer margin 18 and page width 612 at scale 1
          // they are 68 and 644.
          int printerLeftMargin = (int)(pageLayout.getTemplate().getPage().getPrinterXMarginInUnit(Page.POINTS)*pageLayout.getScale());
          int pageWidth = (int)(pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS)*pageLayout.getScale());
          int margin = pageLayout.getLayoutMargin().width;


          // Left edge is tested before right edge, each against the left line first, and the first
          // match wins; the test is strict, so a snap distance of 0 never snaps. E.g. x 71 with
          // distance 7 is 3 from 68 and becomes 69.
          if(Math.abs((testRect.x) - (margin + printerLeftMargin)) < snapDistance){
             testRect.x = margin + printerLeftMargin + 1;
             return true;
          }

          if(Math.abs((testRect.x) - (margin + pageWidth - printerLeftMargin)) < snapDistance){
             testRect.x = margin + pageWidth - printerLeftMargin + 1;
             return true;
          }

          // Right-edge matches shift x so that x + width lands one pixel past the line, leaving
          // the width unchanged.
          if(Math.abs((testRect.x+testRect.width) - (margin + printerLeftMargin)) < snapDistance){
             testRect.x = margin + printerLeftMargin + 1 - testRect.width;
             return true;
          }

          if(Math.abs((testRect.x+testRect.width) - (margin + pageWidth - printerLeftMargin)) < snapDistance){
             testRect.x = margin + pageWidth - printerLeftMargin + 1 - testRect.width;
             return true;
          }
     }
     return false;
  }

  public boolean snapY(Rectangle testRect,double scale){
      // does test to see if testRect is within snap distance (scaled) to self
      if(testRect != null){

          // get a fixed snap distance in the layout unit
          double scaleFactor = pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS) * pageLayout.getScale() / pageLayout.getTemplate().getPage().getHeight();
          // snap tolerance change according to scale factor
          int snapDistance = (int)(this.getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * scaleFactor);
          // Vertical counterpart of snapX: the top printer margin places both the top and bottom
          // lines, offset by the layout margin's height.
          int printerTopMargin = (int)(pageLayout.getTemplate().getPage().getPrinterYMarginInUnit(Page.POINTS)*pageLayout.getScale());
          int pageHeight = (int)(pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS)*pageLayout.getScale());
          int margin = pageLayout.getLayoutMargin().height;

          // Same order as snapX: top edge before bottom edge, and the first hit moves y one pixel
          // past the line and returns.
          if(Math.abs((testRect.y) - (margin + printerTopMargin)) < snapDistance){
             testRect.y = margin + printerTopMargin + 1;
             return true;
          }

          if(Math.abs((testRect.y) - (margin + pageHeight - printerTopMargin)) < snapDistance){
             testRect.y = margin + pageHeight - printerTopMargin + 1;
             return true;
          }

          if(Math.abs((testRect.y+testRect.height) - (margin + printerTopMargin)) < snapDistance){
             testRect.y = margin + printerTopMargin + 1 - testRect.height;
             return true;
          }

          if(Math.abs((testRect.y+testRect.height) - (margin + pageHeight - printerTopMargin)) < snapDistance){
             testRect.y = margin + pageHeight - printerTopMargin + 1 - testRect.height;
             return true;
          }
      }
     return false;
  }

    ///////////////////////////////////////////////////////////////////
    //             GraphicSnap interface Methods
    ///////////////////////////////////////////////////////////////////
    public String getName(){return name;}

    public void setPageLayout(PageLayout pl){this.pageLayout = pl;}
    public PageLayout getPageLayout(){return pageLayout;}

    /**
     * These flags are only stored here; snapX and snapY do not read them.
     */
    public boolean isActive(){return this.active;}
    public void setActive(boolean active){this.active = active;}

    public boolean isVisible(){return this.visible;}
    public void setVisible(boolean visible){this.visible = visible;}

}
