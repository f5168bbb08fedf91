package com.esri.mo2.ui.lyt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Class that provides a panning cursor with a left click of pan.
 */
public class LayoutPan
    extends LayoutTool
    implements MouseMotionListener {
  private Point pressPoint = new Point();
  private Point dragPoint = new Point();
  private boolean dragging = false;

  /**
   * Creates the tool
   */
  public LayoutPan(final PageLayout l) {
    super();
    _layout = l;
    _name = "Pan";
    addMouseMotionListener(this);
  }

  /**
   * Called when the left mouse is pressed while this tool is in use.
   * Keeps track of where the mouse press happened in screen coordinates.
   */
  @Override
public void mousePressed(final MouseEvent mouseEvent) {
    super.mouseReleased(mouseEvent);
    // The press point is the fixed origin for every pan offset until the next press.
    pressPoint.x = mouseEvent.getX();
    pressPoint.y = mouseEvent.getY();
  }

  /**
   * Called when the left mouse button is clicked while this tool is in use.
   */
  @Override
public void mouseClicked(final MouseEvent mouseEvent) {
    super.mouseClicked(mouseEvent);
  }

  /**
   * Clean up after a left mouse pan.
   */
  @Override
public void mouseReleased(final MouseEvent mouseEvent) {
    super.mouseReleased(mouseEvent);
    // A click without a drag does not pan.
    if (!dragging) {
        return;
    }
    dragging = false;
    // The final pan uses the release position, then validate and repaint bring the layout up to
    // date.
    panViewport(mouseEvent.getX(), mouseEvent.getY());
    _layout.validate();
    _layout.repaint();
  }

  @Override
public void mouseExited(final MouseEvent mouseEvent) { // empty method
  }

  @Override
public void mouseEntered(final MouseEvent mouseEvent) { // empty method
  }

  /**
   * Called when the mouse is dragged while this tool is in use.
   * Scrolls the associated <code>PageLayout</code> following a left mouse pan.
   */
  @Override
public void mouseDragged(final MouseEvent mouseEvent) {
    // Any drag panes unless the modifiers are exactly the right button alone, so a right drag with
    // Shift held still pans.
    if (mouseEvent.getModifiers() != InputEvent.BUTTON3_MASK) {
      dragging = true;
      dragPoint.x = mouseEvent.getX();
      dragPoint.y = mouseEvent.getY();
      panViewport(dragPoint.x, dragPoint.y);
    }
  }

  /**
   * Called when the mouse is moved while this tool is in use but without any
   * mouse buttons down.
   */
  @Override
public void mouseMoved(final MouseEvent mouseEvent) { // empty method
  }

  /**
   * Paints the tool.
   * @param g the Graphics object
   */
  @Override
public void paintComponent(final Graphics g) {
    super.paintComponent(g);
  }

  /**
   * Pans the viewport based on the mouse coordinates of the pan.
   * The pan is clipped if it is stretching beyond a border.
   * @param pressedX the current X mouse position coordinate in device units.
   * @param pressedY the current Y mouse position coordinate in device units.
   */
  private void panViewport(final int pressedX, final int pressedY) {
    // The offset is measured from the press point and added to the current view position on each
    // call. For example, a press at x=100 and a drag to x=90 give dx=10, so the view moves 10
    // pixels right.
    final int dx = pressPoint.x - pressedX;
    final int dy = pressPoint.y - pressedY;
    final Point scrollPosition = _layout.getLayoutViewPosition();
    scrollPosition.x += dx;
    scrollPosition.y += dy;

    final Dimension visibleSize = _layout.getViewport().getSize();
    final Dimension viewSize     = _layout.getViewport().getView().getSize();

    // The largest scroll position keeps the viewport inside the view. For example, a view 800 wide
    // in a viewport 500 wide gives xMax=300.
    final int xMax = Math.max(0, viewSize.width - visibleSize.width);
    final int yMax = Math.max(0, viewSize.height - visibleSize.height);
    if (scrollPosition.x <= 0) {
      scrollPosition.x = 0;
  }
    if (scrollPosition.y <= 0) {
      scrollPosition.y = 0;
  }
    // The maximum is checked after zero. When the view is narrower than the viewport, xMax is
    // held at zero; for example, 400 - 500 gives 0.
    if (scrollPosition.x > xMax) {
      scrollPosition.x = xMax;
  }
    if (scrollPosition.y > yMax) {
      scrollPosition.y = yMax;
  }

    _layout.getViewport().setViewPosition(scrollPosition);
    repaint();
  }
}
