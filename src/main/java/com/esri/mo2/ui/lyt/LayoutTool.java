package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The base class for Layout tools.
 */
public abstract class LayoutTool extends JComponent {

private boolean selected = false;
private ToolMouseAdapter mouseHandler = new ToolMouseAdapter(this);
protected String _name;
protected PageLayout _layout;
private Cursor cursor = DefaultCursor;

public static final Cursor DefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Transparent, so the layout under the tool shows through where it paints nothing.
     */
    public boolean isOpaque() {
        return false;
    }

    /**
     * A press, release or click is passed on only if all its modifier flags are within this mask.
     */
    protected int getMouseEventMask() {
        return (InputEvent.BUTTON1_MASK | InputEvent.BUTTON3_MASK | InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
    }

    protected void init() { }

    /**
     * The handler exists only while selected. Selecting twice adds it twice, and events would then
     * be delivered twice.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected)
            addMouseListener(mouseHandler);
        else
            removeMouseListener(mouseHandler);
    }

    boolean matchesMouseEvent(MouseEvent ev) {
        int mod = ev.getModifiers() & 63; // 63 == 00111111, keeps the low six modifier and button flags
        int mod2 = mod & getMouseEventMask();
        // Example: left button plus Shift gives 16|1 = 17, which matches. Adding Alt (8) leaves a
        // bit outside the mask, so the event is rejected. No flags at all gives 0, which is
        // rejected as well.
        return (mod2 > 0 && mod2 == mod);
    }

    public void mouseClicked(MouseEvent ev) { }


    /**
     * Returns the location at which the PopupMenu is shown next to the mouse position,
     * moved to the other side of the mouse where it would not fit on the screen.
     */
    private Point computePopupLocation(Component comp, JPopupMenu pop, MouseEvent ev){
        Dimension popupSize = pop.getSize();
        Point compLoc = comp.getLocationOnScreen();

        //non-positive intX or intY mean that the popup would reach past the screen edge
        int intX = PageLayout.SCREEN_SIZE.width  - (popupSize.width + ev.getX() + compLoc.x);
        int intY = PageLayout.SCREEN_SIZE.height - (popupSize.height + ev.getY() + compLoc.y);

        //if the right width is not available show the menu on the left side of the mouse
        int showX = (intX > 0) ? ev.getX() : ev.getX() - popupSize.width;
        //the same as written above
        int showY = (intY > 0) ? ev.getY() : ev.getY() - popupSize.height;

        return new Point(showX, showY);
    }

    public void mouseEntered(MouseEvent ev) {
      if (selected)
        _layout.setCursor(cursor);
    }

    public void mouseExited(MouseEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
        showPopupIfTriggered(ev);
    }

    public void mouseReleased(MouseEvent ev) {
        showPopupIfTriggered(ev);
    }

    private void showPopupIfTriggered(MouseEvent ev){
        // Both press and release call this because platforms differ in which of them is the popup
        // trigger.
        if (ev.isPopupTrigger()){
            // Created once and kept on the layout, so all tools share one menu.
            if(_layout.getLayoutPopupMenu() == null)
                _layout.setLayoutPopupMenu( new LayoutPopupMenu(_layout));

            Point loc = computePopupLocation(this, _layout.getLayoutPopupMenu(), ev);
            _layout.getLayoutPopupMenu().refresh();
            _layout.getLayoutPopupMenu().updateUI();
            _layout.getLayoutPopupMenu().show(this, loc.x, loc.y);
        }
    }


    public void setCursor(Cursor cursor) {
      // A null cursor is ignored. When not selected, the cursor is applied on the next
      // mouseEntered.
      if (cursor!=null) {
          this.cursor = cursor;
         if (selected)
           _layout.setCursor(this.cursor);
      }
    }

    public Cursor getCursor() {
      return cursor;
    }

    public boolean isSelected() {
        return selected;
    }




    /**
     * Horizontal guides come from the vertical ruler, and vertical guides from the horizontal
     * ruler.
     */
    public void paintComponent(Graphics g) {
        if (_layout.getGraphicSnapenvironment().horizontalGuideSnap.isVisible())
            paintHorizontalGuides(g);


        if (_layout.getGraphicSnapenvironment().verticalGuideSnap.isVisible())
            paintVerticalGuides(g);
        }

        private void paintVerticalGuides (Graphics g ) {
           LinkedList coll = _layout.getHorizontalRuler().getAllGuides();
           g.setColor(Color.cyan);
           Graphics2D g2 = (Graphics2D)g;
           GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
           float h = getSize().height;
           int step = 2;
           for (int i=0; i<coll.size(); i++){
              int value = ((Integer)(coll.get(i))).intValue();
               // The extra n++ leaves a gap after each 2-pixel dash. Example, height 9: dashes 0–2
               // and 4–6, then 10 < 9 ends the loop.
               for (int n=0; ((n+1)*step < h); n++){
                  path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
                  path.moveTo (value, step*n);
                  path.lineTo (value, step*(n+1));
                  g2.draw(path);
                  n++;
               }
           }
       }

    private void paintHorizontalGuides (Graphics g){
        LinkedList coll = _layout.getVerticalRuler().getAllGuides();
        int hostY = (getSize().height - _layout.getVerticalRuler().getSize().height);
        g.setColor(Color.cyan);
        Graphics2D g2 = (Graphics2D)g;
        //rotate, so the guides are drawn as horizontal lines
        g2.rotate(-Math.PI/2);
        // The closing translate and rotate must undo this in reverse order, because the same
        // Graphics is used for any painting afterwards.
        g2.translate(-(double)getSize().height, getSize().width);
        int num=0;
        float w = getSize().width;
        int step = 2;
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        for (int i=0; i<coll.size(); i++){
           int value = ((Integer)(coll.get(i))).intValue() + hostY;
               // Equivalent to (n+1)*step < w: dashes run along the width with the same gaps as
               // the vertical guides.
               for (int n=0; (-(n+1)*step > -w); n++){
                  path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
                  path.moveTo (value, -step*n);
                  path.lineTo (value, -step*(n+1));
                  path.closePath();
                  g2.draw(path);
                  n++;
               }
        }
        //restore the original transform
        g2.translate(getSize().height, -(double)getSize().width);
        g2.rotate(Math.PI/2);
    }

    public String getToolName() {
        return _name;
    }

    /**
     * Convenience method allowing tools to get a reference to their layout, if necessary
     * @return The layout associated with this tool.
     */
    public PageLayout getPageLayout() {
        return _layout;
    }

    /**
     * Sets the PageLayout of this tool and calls init().
     * @param pageLayout The PageLayout to be assigned to the current LayoutTool.
     */
    public void setPageLayout(PageLayout pageLayout) {
        // init runs after the layout is assigned, so subclasses can set up state that depends on
        // it.
        _layout = pageLayout;
        init();
    }

    /**
     * Press, release and click are filtered by matchesMouseEvent. Enter and exit always pass, so
     * the cursor switches whatever buttons are down.
     */
    private static class ToolMouseAdapter extends MouseAdapter {
        private final LayoutTool owner;

        private ToolMouseAdapter(LayoutTool owner) {
            this.owner = owner;
        }

        public void mouseClicked(MouseEvent ev) {
            if (owner.matchesMouseEvent(ev))
                owner.mouseClicked(ev);
        }

        public void mouseEntered(MouseEvent ev) {
            owner.mouseEntered(ev);
        }

        public void mouseExited(MouseEvent ev) {
            owner.mouseExited(ev);
        }

        public void mousePressed(MouseEvent ev) {
            if (owner.matchesMouseEvent(ev))
                owner.mousePressed(ev);
        }

        public void mouseReleased(MouseEvent ev) {
            if (owner.matchesMouseEvent(ev))
                owner.mouseReleased(ev);
        }


      }
}
