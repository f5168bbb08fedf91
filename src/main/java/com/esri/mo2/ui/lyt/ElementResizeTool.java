/*
 * Lets the user drag a handle of a layout element to resize it. A press records the start point,
 * each drag records the current point and repaints a black outline, and the release turns that
 * outline into page units and hands it to the element. dragBounds computes the outline for both
 * painting and applyResize, so what is drawn is what gets applied. setLayoutElement and setMode
 * must be called before a drag, since dragBounds reads both.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * ElementResizeTool class supports layout elements being resized by
 * mouse click and drag.
 *
 */
class ElementResizeTool extends LayoutTool implements MouseMotionListener {
   /**
    * Pixel positions of the press and of the latest drag; dragBounds may move dragPoint to keep a
    * corner resize proportional.
    */
   private java.awt.Point pressPoint = new java.awt.Point();
   private java.awt.Point dragPoint = new java.awt.Point();
   /**
    * Set by a drag and cleared on release; it gates both the outline painting and the resize.
    */
   private boolean dragging = false;
   private LayoutElement layoutElement;
   private int mode = 0; // Handle being dragged: 1, 3, 5, 7 are corners; 2, 4, 6, 8 are sides
   private boolean locked = false ;
   
   /**
    * Constructor
    *
    * @param player
    *           Specifies the layout to which the tool belongs
    */
   public ElementResizeTool(PageLayout player) {
      super();
      _layout = player;
      _name = "Element_Resize_Tool"; //$NON-NLS-1$
      addMouseMotionListener(this);     
   }

   /**
    * Sets the instance of the element that is to be resized by
    * dragging.
    * 
    * @param lElement
    *           The layout element to be resized
    */
   public void setLayoutElement(LayoutElement lElement) {
      layoutElement = lElement;
   }
   
   /**
    * Indicate what corner or side of the element is being acted upon:<br />
    * corners = 1, 3, 5, 7 <br />
    * sides = 2, 4, 6, 8 <br />
    *
    * @param modey
    */
   public void setMode(int modey){
      mode = modey;
   }

   //Mouse Event Handling
   public void mousePressed(MouseEvent mev) {
      // Let the parent handle locking and unlocking
      super.mousePressed(mev);
      // Store the press point in temporary storage
      pressPoint.x = mev.getX() ;
      pressPoint.y = mev.getY() ;   
   }
   
   public void mouseClicked(MouseEvent me) {
   }
   
   public void mouseReleased(MouseEvent mev) {
      // Let the parent handle locking and unlocking
      super.mouseReleased(mev);
      
      // A press and release with no drag in between leaves dragging false, so a plain click never
      // resizes.
      if (dragging == true) {
         dragging = false;
         applyResize();
         repaint();
      }
   }
   
   public void mouseMoved(MouseEvent mev) {
   }
   
   public void mouseDragged(MouseEvent mev) {
      if(locked) {
        return;
      }
      // Only an event whose modifiers are exactly the right-button mask fails to start a drag; the
      // drag point is still tracked for it.
      if (mev.getModifiers() != InputEvent.BUTTON3_MASK){
         dragging = true;
      }
      
      dragPoint.x = mev.getX();
      dragPoint.y = mev.getY();
      repaint();
   }

   /**
    * Paints the tool and, while dragging, the outline of the new
    * element bounds.
    *
    * @param g
    *           Specifies the graphic object that will be used to draw
    *           this graphic layer
    */
   public void paintComponent(Graphics g) {
      super.paintComponent(g);

      if (dragging) {
         g.setColor(Color.black);
         Rectangle rect = dragBounds();
         g.drawRect(rect.x, rect.y, rect.width, rect.height);
      }
   }

   /**
    * Builds the outline in component pixels, using min and max so that dragging back past the
    * start still gives a positive width and height; side modes keep three edges of the element's
    * current bounds instead.
    */
   private Rectangle dragBounds(){
      int x = Math.min(pressPoint.x, dragPoint.x) ;
      int y = Math.min(pressPoint.y, dragPoint.y) ;
      int xx = Math.max(pressPoint.x, dragPoint.x) ;
      int yy = Math.max(pressPoint.y, dragPoint.y) ;
      int width = xx - x ;
      int height = yy - y ;

      switch (mode) {
         case 1:
         case 3:
         case 5:
         case 7: {
            // With aspect ratio preserved, whichever drag extent is too large for the element's
            // height-to-width ratio is cut back by moving dragPoint. For a 200x100 element (ratio
            // 0.5), a drag 80 wide and 60 tall gives yChange 40, which is under 60, so dragPoint.y
            // is set 40 from the press point and the outline becomes 80x40.
            if (layoutElement.isPreserveAspectRatio() == true) {
               java.awt.Dimension elementDimension = layoutElement.getSize() ;
               double elementAspectRatio = ((double) elementDimension.height)/elementDimension.width;
           
               double xChange = height/elementAspectRatio;
               double yChange = elementAspectRatio*width;
                       
               if (yChange < height) {
                  if (dragPoint.y < pressPoint.y) {
                     dragPoint.y = pressPoint.y - (int) yChange;
                  }
                  else {
                     dragPoint.y = pressPoint.y + (int) yChange;
                  }
               }
               else if (dragPoint.x > pressPoint.x) {
                  dragPoint.x = pressPoint.x + (int) xChange;
               }
               else {
                  dragPoint.x = pressPoint.x - (int) xChange;
               }
       
               x = Math.min(pressPoint.x, dragPoint.x);
               y = Math.min(pressPoint.y, dragPoint.y);
               xx = Math.max(pressPoint.x, dragPoint.x);
               yy = Math.max(pressPoint.y, dragPoint.y);
       
               width = xx - x;
               height = yy - y;     
            }
            break ;
         }
         // Mode 2 keeps the element's right edge fixed and moves the other vertical edge to the
         // drag x; once past the right edge, min and max swap which edge is which.
         case 2: {
            x = Math.min(dragPoint.x, layoutElement.getBounds().x + layoutElement.getBounds().width);
            xx = Math.max(dragPoint.x, layoutElement.getBounds().x + layoutElement.getBounds().width);
            y = layoutElement.getBounds().y;
            yy = layoutElement.getBounds().y + layoutElement.getBounds().height;
            width = xx-x;
            height = yy-y;
            break ;
         }
         // Mode 6 keeps the left edge fixed and moves the right edge.
         case 6: {
            x = Math.min(dragPoint.x, layoutElement.getBounds().x);
            xx = Math.max(dragPoint.x, layoutElement.getBounds().x);
            y = layoutElement.getBounds().y;
            yy = layoutElement.getBounds().y + layoutElement.getBounds().height;
            width = xx-x;
            height = yy-y;
            break ;
         }
         // Mode 4 keeps the top edge fixed and moves the bottom edge to the drag y.
         case 4: {
            x = layoutElement.getBounds().x;
            xx = layoutElement.getBounds().x + layoutElement.getBounds().width;
            y = Math.min(dragPoint.y,layoutElement.getBounds().y);
            yy = Math.max(dragPoint.y,layoutElement.getBounds().y);
            width = xx-x;
            height = yy-y;
            break ;
         }
         // Mode 8 keeps the bottom edge fixed and moves the top edge.
         case 8: {
            x = layoutElement.getBounds().x;
            xx = layoutElement.getBounds().x + layoutElement.getBounds().width;
            y = Math.min(dragPoint.y, layoutElement.getBounds().y + layoutElement.getBounds().height);
            yy = Math.max(dragPoint.y, layoutElement.getBounds().y + layoutElement.getBounds().height);
            width = xx-x;
            height = yy-y;     
            break ;
         }
      }
      // Any other mode, including the initial 0, uses the plain press-to-drag rectangle.
      return new Rectangle(x,y,width,height) ;
   }
   
   private void applyResize() {
      Rectangle rect = dragBounds();

      // Bounds not strictly larger than the minimum size in both directions are dropped, and the
      // element keeps its old size.
      if (rect.getWidth() > layoutElement.getMinSize().getWidth() && rect.getHeight() > layoutElement.getMinSize().getHeight()) {
         Envelope env;
         layoutElement.getPageLayout().snapToGuides(rect);
         // Converts component pixels to page units: with scale 2 and a margin of 10, a rect at x
         // 110 and 80 wide gives x (110-10)*0.5 = 50 and width 40.
         double scalefactor = 1.0/getPageLayout().getScale();
         double x = (rect.x-_layout.getLayoutMargin().width)*scalefactor;
         double y = (rect.y-_layout.getLayoutMargin().height)*scalefactor;
         env = new Envelope(x,y,rect.getWidth()*scalefactor,rect.getHeight()*scalefactor);
         layoutElement.getElement().resizeElement(env);
         layoutElement.validateElement();
      }
   }
}
