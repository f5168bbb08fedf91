/*
 * Zooms the page layout out, either by a fixed step on a click or by the ratio of a dragged
 * rectangle's width to the view's width. A press records the anchor corner, and each drag updates
 * the opposite corner and repaints a red rubberband. Release turns the rectangle into a new
 * clamped scale and view position. The three rectangle fields are the state these handlers share,
 * so a press must come before the drag and release that measure from it.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 *
 * LayoutZoomOut implements zoom out tool GUI.
 *
 */

public class LayoutZoomOut extends LayoutTool implements MouseMotionListener {

    //Variables for rubberband outline

    private Point pressPoint = new Point();
    /**
     * Latest drag position; only paintComponent reads it, since release uses the event's own
     * coordinates.
     */
    private Point dragPoint = new Point();
    /**
     * Set by a drag that is not a right-button-only drag, and cleared on release; a release while
     * it is false does nothing.
     */
    private boolean dragging = false;

    public LayoutZoomOut(PageLayout layout){
        _layout = layout;
        _name = "ZoomOut";

        // Registers for motion events so mouseDragged receives drag positions.
        addMouseMotionListener(this);
    }

    public void mousePressed(MouseEvent e){
      super.mousePressed(e);
      pressPoint.x = e.getX();
      pressPoint.y = e.getY();
    }

    public void mouseClicked(MouseEvent e){
       super.mouseClicked(e);
         // Each click shrinks the scale by a quarter, e.g. 2.0 becomes 1.5.
         _layout.setScale(_layout.getScale()*0.75);
         _layout.refresh();
         repaint();
    }

    public void mouseReleased(MouseEvent e){
            super.mouseReleased(e);

           if(!dragging)
               return;
           //Zoom out by the drawn rectangle's ratio, or to min/max
           dragging = false;
           repaint();

           int x = e.getX();
           int y = e.getY();

           int xlt = Math.min(pressPoint.x,x);
           int ylt = Math.min(pressPoint.y,y);
           int xrb = Math.max(pressPoint.x,x);
           int yrb = Math.max(pressPoint.y,y);

           // Rectangles 4 pixels or less in either direction leave the scale and view position
           // unchanged.
           if(xrb - xlt > 4 && yrb-ylt > 4){

               // get size of drawn rectangle
               Dimension dim = new Dimension(xrb-xlt,yrb-ylt);
               // get size of layout view
               double currentWidthInLayoutView =  _layout.getSize().getWidth();
               // An int width divided by a double, so the ratio stays fractional; a 200-pixel
               // rectangle in an 800-pixel view gives 0.25.
               double widthRatio = dim.width/currentWidthInLayoutView;

              // set new layout scale
               double newLayoutScale = _layout.getScale()*widthRatio;
               // Clamp to the layout's limits; e.g. a product of 0.1 with a low limit of 0.25
               // becomes 0.25.
               if (newLayoutScale < _layout.getScaleLowLimit())
                   newLayoutScale = _layout.getScaleLowLimit();
               if (newLayoutScale > _layout.getScaleHighLimit())
                   newLayoutScale = _layout.getScaleHighLimit();

               // Taken before setScale, so getScale still returns the old value; old 2.0 and
               // clamped 0.5 give 0.25, moving top-left (100,40) to view position (25,10).
               double modifiedLayoutScale = newLayoutScale/_layout.getScale();
               // change to a new layout view position at the new zoom level
               Point viewTLPt = new Point();
               viewTLPt.x = (int)(xlt*modifiedLayoutScale);
               viewTLPt.y = (int)(ylt*modifiedLayoutScale);

               //set new layout scale & layout view position
               _layout.setScale(newLayoutScale);
               _layout.setLayoutViewPosition(viewTLPt);

               // refresh PageLayout view
               _layout.refresh();

               repaint();
           }

        return;
    }

    public void mouseEntered(MouseEvent e){
    }
    public void mouseExited(MouseEvent e){
    }

    public void mouseMoved(MouseEvent e){

    }
    public void mouseDragged(MouseEvent e){
            // getModifiers must equal BUTTON3_MASK exactly to skip this, so a right-button drag
            // alone draws no rubberband and its release does nothing.
            if(e.getModifiers() != InputEvent.BUTTON3_MASK)
                dragging = true;

            dragPoint.x = e.getX();
            dragPoint.y = e.getY();
             repaint();
    }

    public void paintComponent(Graphics g){
      super.paintComponent(g);
      if(dragging){
           g.setColor(Color.red);

           // Min and max normalise the corners so dragging in any direction yields a non-negative
           // width and height.
           int xlt = Math.min(pressPoint.x,dragPoint.x);
           int ylt = Math.min(pressPoint.y,dragPoint.y);
           int xrb = Math.max(pressPoint.x,dragPoint.x);
           int yrb = Math.max(pressPoint.y,dragPoint.y);
           g.drawRect(xlt,ylt,xrb-xlt,yrb-ylt);
      }
 }


    /**
     * Centres the page using the smaller scale, plus 20 and 6 per unit of xScale; e.g. viewport
     * 1000 wide, page 600 points, scale 1 gives 187. Never less than PageLayout.MIN_VIEW_SIZE.
     */
    private Dimension computeLayoutMargin(double xScale,double yScale){

        Dimension layoutDim = _layout.getViewport().getSize();
        double pgWidth = _layout.getTemplate().getPage().getWidthInUnit(Page.POINTS);
        double pgHeight = _layout.getTemplate().getPage().getHeightInUnit(Page.POINTS);

        double scale = 0.0;
        if (xScale > yScale)
              scale = yScale;
        else
              scale = xScale;
        int scaleRange = (int)(6.0*xScale);  // extra space that grows with the scale

        int xMargin = (layoutDim.width - ((int)(scale*pgWidth) + 20 + scaleRange))/2;
        int yMargin = (layoutDim.height - ((int)(scale*pgHeight) + 20 + scaleRange))/2;
        if(xMargin < PageLayout.MIN_VIEW_SIZE.width)
            xMargin = PageLayout.MIN_VIEW_SIZE.width;
        if(yMargin < PageLayout.MIN_VIEW_SIZE.height)
            yMargin = PageLayout.MIN_VIEW_SIZE.height;

        return new Dimension(xMargin,yMargin);
  }
}
