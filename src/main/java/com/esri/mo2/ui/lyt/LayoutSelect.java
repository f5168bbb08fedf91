package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Iterator;

/**
 * A click selects the element under the point, and a drag draws a red rubber band and selects the
 * elements inside it.
 */
public class LayoutSelect extends LayoutTool implements MouseMotionListener{

    private Point startPoint = new Point();
    private Point endPoint = new Point();
    private boolean dragging = false;
    private boolean samePointPress = false;

    public LayoutSelect(PageLayout layout) {
        _layout = layout;
        _name = "SelectTool";
        // Registered once here, independent of setSelected.
        this.addMouseMotionListener(this);
    }

    public void mousePressed(MouseEvent ev) {
        super.mousePressed(ev);
        // True when the new press is at the same point as the previous press, e.g. (10,20) then
        // (10,20). Drags from such a press are ignored. The first press compares against (0,0).
        samePointPress = (startPoint.x == ev.getX() && startPoint.y == ev.getY()) ? true : false;
        startPoint.x = ev.getX();
        startPoint.y = ev.getY();
    }

    public void mouseClicked(MouseEvent ev) {
    }

    public void mouseReleased(MouseEvent ev) {
        super.mouseReleased(ev);
        if (dragging == true) {
            dragging = false;
            selectArea(ev.getX(), ev.getY());
            repaint();
        }
        else {
            // Popup triggers are left to the superclass, which shows the menu.
            if (!ev.isPopupTrigger())
                selectAt(ev);
        }
    }

    public void mouseMoved(MouseEvent ev) {
    }

    /**
     * Called when the mouse is dragged with a button pressed which must work as rubber band to select an area
     * @param ev The MouseEvent of the drag.
     */
    public void mouseDragged(MouseEvent ev) {
        if (samePointPress)
            return;

        // The comparison is exact, so a right-button-only drag never starts a rubber band, but
        // right button plus Shift does.
        if (ev.getModifiers() != MouseEvent.BUTTON3_MASK)
            dragging = true;
        endPoint.x = ev.getX();
        endPoint.y = ev.getY();
        repaint();
    }


    /** paintComponent override method in JComponent, which draws the red rectangle */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (dragging == true) {
            g.setColor(Color.red);
            // Normalized so dragging up or left still gives a positive width and height.
            int x = Math.min(startPoint.x, endPoint.x);
            int y = Math.min(startPoint.y, endPoint.y);
            g.drawRect(x, y, Math.max(startPoint.x, endPoint.x) - x, Math.max(startPoint.y, endPoint.y) - y);
        }
    }
    private void selectAt(MouseEvent ev) {
        int x = ev.getX();
        int y = ev.getY();
        //clear all selected elements
        if (!ev.isShiftDown())
            _layout.clearSelectedElements();


        // among the elements containing the point, the one with the lowest position is chosen
        Collection coll = _layout.getLayoutElements().values();
        Integer highIndex = null;
        Integer fnd = null;
        LayoutElement topmost = null;
        LayoutElement candidate;
        Iterator it = coll.iterator();
        while(it.hasNext()){
            candidate = (LayoutElement)it.next();
            if (candidate.getBounds().contains(x, y)){
                if (topmost == null)
                    topmost = candidate;
                // The comparison is strict, so on equal positions the first element found keeps
                // the selection.
                if (topmost.getPosition() > candidate.getPosition())
                    topmost = candidate;
            }
        }
        //the loop may find nothing, in that case nothing is added to the selected elements
        if (topmost != null)
            _layout.addSelectedElement(topmost.getElement());
    }

    /**
     * Passes the rectangle spanned by the press point and the given point to the layout for selection.
     * @param x The x argument of the MouseDrag
     * @param y The y argument of the MouseDrag
     */
    private void  selectArea (int x, int y) {

        //define a rectangle exactly the rectangle, which will be painted
        int maxX = Math.max (startPoint.x, x);
        int maxY = Math.max (startPoint.y, y);
        int minX = Math.min (startPoint.x, x);
        int minY = Math.min (startPoint.y, y);
        // Example: press (50,40), release (20,70) gives Rectangle(20,40,30,30).
        Rectangle rec = new Rectangle(minX,minY,maxX-minX,maxY-minY);
        _layout.selectElementsInRectangle(rec);
    }
}
