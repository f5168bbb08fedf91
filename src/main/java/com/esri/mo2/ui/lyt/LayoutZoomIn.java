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
 * LayoutZoomIn implements zoom in tool GUI.
 *
 */


public class LayoutZoomIn extends LayoutTool implements MouseMotionListener {

  //Variables for rubberband outline

  private Point pressPoint = new Point();
  /**
   * dragging is set only by a drag whose modifiers differ from button 3 alone, so a plain click
   * never zooms by rectangle.
   */
  private Point dragPoint = new Point();
  private boolean dragging = false;

  public LayoutZoomIn(PageLayout layout){
      _layout = layout;
      _name = "ZoomIn";

      addMouseMotionListener(this);
  }

  public void mouseExited(MouseEvent e){
  }
  public void mouseEntered(MouseEvent e){
  }

  /**
   * The press point anchors both the rubberband and the zoom rectangle.
   */
  public void mousePressed(MouseEvent e){
      super.mousePressed(e);
      pressPoint.x = e.getX();
      pressPoint.y = e.getY();
  }

  public void mouseClicked(MouseEvent e){
      super.mouseClicked(e);
      // Each click zooms in by 25 percent, e.g. scale 0.8 becomes 1.0.
      _layout.setScale(_layout.getScale()*1.25);
      _layout.refresh();
      repaint();
  }

  public void mouseReleased(MouseEvent e){
      super.mouseReleased(e);

      // A press and release without a drag leaves zooming to mouseClicked.
      if(!dragging)
            return;

      //Zoom into the drawn rectangle by factor, or to min/max
      dragging = false;
      repaint();

      int x = e.getX();
      int y = e.getY();

      int xlt = Math.min(pressPoint.x,x);
      int ylt = Math.min(pressPoint.y,y);
      int xrb = Math.max(pressPoint.x,x);
      int yrb = Math.max(pressPoint.y,y);

      // Rectangles 4 pixels or less in either direction are ignored, which also keeps widthRatio
      // from dividing by zero.
      if(xrb - xlt > 4 && yrb-ylt > 4){

          // get size of drawn rectangle
          Dimension dim = new Dimension(xrb-xlt,yrb-ylt);

          // get size of layout view
          double currentWidthInLayoutView =  _layout.getSize().getWidth();
          // Zoom factor is how many rectangle widths fit in the view: a 200-pixel box in an
          // 800-pixel view multiplies the scale by 4.
          double widthRatio = currentWidthInLayoutView/dim.width;

          // compute new layout margin
          Dimension oldLayoutMargin = new Dimension(_layout.getLayoutMargin());
          double currentLayoutScale = _layout.getScale();
          double newLayoutScale = Math.min(_layout.getScaleHighLimit(),
                  Math.max(_layout.getScaleLowLimit(), currentLayoutScale*widthRatio));
          Dimension newLayoutMargin = computeLayoutMargin(newLayoutScale,newLayoutScale);

          if(newLayoutMargin.width < PageLayout.MIN_VIEW_SIZE.width)
              newLayoutMargin.width = PageLayout.MIN_VIEW_SIZE.width;
          if(newLayoutMargin.height < PageLayout.MIN_VIEW_SIZE.height)
              newLayoutMargin.height = PageLayout.MIN_VIEW_SIZE.height;

          _layout.setLayoutMargin(newLayoutMargin.width,newLayoutMargin.height);


          if (newLayoutScale < _layout.getScaleLowLimit())
              newLayoutScale = _layout.getScaleLowLimit();
          if (newLayoutScale > _layout.getScaleHighLimit())
              newLayoutScale = _layout.getScaleHighLimit();


          // Ratio of clamped to current scale, used to move the rectangle's top-left corner to
          // where it lands after scaling; e.g. corner (100,50) past the margin at ratio 4 becomes
          // view position (400,200) past the new margin.
          double modifiedLayoutScale = newLayoutScale/_layout.getScale();
          // change to a new layout view position at the new zoom level
          Point viewTLPt = new Point();
          viewTLPt.x = (int)((xlt - oldLayoutMargin.width)*modifiedLayoutScale);
          viewTLPt.y = (int)((ylt - oldLayoutMargin.height)*modifiedLayoutScale);

          //set new layout scale & layout view position
          _layout.setScale(newLayoutScale);
          viewTLPt.translate(_layout.getLayoutMargin().width, _layout.getLayoutMargin().height);
          _layout.setLayoutViewPosition(viewTLPt);

          // refresh PageLayout view
          _layout.refresh();

          repaint();
   }
    return;
  }

  public void mouseMoved(MouseEvent e){
  }
  public void mouseDragged(MouseEvent e){
      if(e.getModifiers() != InputEvent.BUTTON3_MASK)
          dragging = true;

      dragPoint.x = e.getX();
      dragPoint.y = e.getY();

      repaint();
  }

  /**
   * Draws the rubberband from the press point to the latest drag point only while dragging.
   */
  public void paintComponent(Graphics g){
      super.paintComponent(g);
      if(dragging){
           g.setColor(Color.red);

           int xlt = Math.min(pressPoint.x,dragPoint.x);
           int ylt = Math.min(pressPoint.y,dragPoint.y);
           int xrb = Math.max(pressPoint.x,dragPoint.x);
           int yrb = Math.max(pressPoint.y,dragPoint.y);
           g.drawRect(xlt,ylt,xrb-xlt,yrb-ylt);
      }
 }

 /**
  * Centres the page in the viewport using the smaller factor, plus 20 and a further 6 per unit of
  * xFactor; e.g. viewport 1000 wide, page 600 points, factor 1: (1000-(600+20+6))/2 = 187. Never
  * less than PageLayout.MIN_VIEW_SIZE.
  */
 private Dimension computeLayoutMargin(double xFactor,double yFactor){

        Dimension layoutDim = _layout.getViewport().getSize();
        double pgWidth = _layout.getTemplate().getPage().getWidthInUnit(Page.POINTS);
        double pgHeight = _layout.getTemplate().getPage().getHeightInUnit(Page.POINTS);

        double factor = 0.0;
        if (xFactor > yFactor)
            factor = yFactor;
        else
            factor = xFactor;
        int scaleRange = (int)(6.0*xFactor);  // extra space that grows with the scale

        int xMargin = (layoutDim.width - ((int)(factor*pgWidth) + 20 + scaleRange))/2;
        int yMargin = (layoutDim.height - ((int)(factor*pgHeight) + 20 + scaleRange))/2;
        if(xMargin < PageLayout.MIN_VIEW_SIZE.width)
           xMargin = PageLayout.MIN_VIEW_SIZE.width;
        if(yMargin < PageLayout.MIN_VIEW_SIZE.height)
           yMargin = PageLayout.MIN_VIEW_SIZE.height;

        return new Dimension(xMargin,yMargin);
  }

}
