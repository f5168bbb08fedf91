package com.esri.mo2.ui.bean;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class ShiftZoom extends DragTool {

  /**
   * Cancels the current operation
   * 
   */
  public void cancel() {
    // Animates the display back to (0,0) and blocks further drag and release handling until the
    // next press.
    animator.start(0, 0);
    cancelled = true;
  }

  /**
   * Processes a mousePressed event.
   * 
   * @param e
   *          the mouse event
   */
  public void mousePressed(MouseEvent e) {
    cancelled = false;
    startX = e.getX();
    startY = e.getY();
    displayBounds = _map.getDisplayBounds();
    mapWidth = displayBounds.width;
    mapHeight = displayBounds.height;
    aspectRatio = (double) mapWidth / (double) mapHeight;
    halfWidth = 0.5 * mapWidth;
    halfHeight = 0.5 * mapHeight;

    // The offset moves the pressed point to the centre. On an 800x600 map, a press at (100,150)
    // gives (300,150).
    deltaX = (int) Math.round(halfWidth) - startX;
    deltaY = (int) Math.round(halfHeight) - startY;
    animator.start(deltaX, deltaY);

  }

  /**
   * Processes a mouseReleased event.
   * 
   * @param e
   *          the mouse event
   */
  public void mouseReleased(MouseEvent e) {
    if (!cancelled) {
      // Applies the final drag position, then converts the display bounds into a map extent.
      this.mouseDragged(e);
      _map.setExtentFromDisplay();
    }
  }

  /**
   * Processes a mouseDragged event.
   * 
   * @param e
   *          the mouse event
   */
  public void mouseDragged(MouseEvent e) {
    if (!cancelled) {
      // Zooming factor
      double dY = e.getY() - startY;
      // dX is scaled by the aspect ratio so that factorX equals factorY and proportions are kept.
      // On 800x600, dragging 150 down gives factor 1.5 and a size of 1200x900.
      double dX = dY * aspectRatio;
      double factorY = 1.0 + dY / halfHeight;
      double factorX = 1.0 + dX / halfWidth;

      // Display origin
      int x = (int) Math.round(halfWidth - startX * factorX);
      // With this origin, the pressed point ends at the display centre at every zoom factor.
      int y = (int) Math.round(halfHeight - startY * factorY);

      // Display size
      int w = (int) Math.round(mapWidth * factorX);
      int h = (int) Math.round(mapHeight * factorY);

      // Dragging up by half the height or more makes the factor zero or negative, and that size is
      // skipped.
      if (w > 0 && h > 0) {
        _map.setDisplayBounds(x, y, w, h);
      }
    }
  }

  ZoomAnimator animator = new ZoomAnimator();

  int startX = 0;

  int startY = 0;

  Rectangle displayBounds;

  int deltaX;

  int deltaY;

  int mapWidth;

  int mapHeight;

  double halfWidth;

  double halfHeight;

  double aspectRatio;

  boolean cancelled = false;

  /**
   * Inner class which is the timer task that animates the map while the user is
   * zooming.
   */

  class ZoomAnimator implements ActionListener {

    Timer timer;

    int startX;

    int startY;

    int targetX;

    int targetY;

    int step;

    int steps;

    final double stepDivisor = 8;

    /** Constructor */
    ZoomAnimator() {
      // Fires every 10 ms and repeats until actionPerformed stops it.
      timer = new Timer(10, this); // Interval between Steps
      timer.setRepeats(true); // Needs several Steps
    } // ZoomAnimator()

    void start(int targetX, int targetY) {
      Point p = _map.getDisplayLocation();
      startX = p.x;
      startY = p.y;
      this.targetX = targetX;
      this.targetY = targetY;
      // Starts from the map's current display location, so a new start begins wherever the map is
      // now.
      double dist = distance(this.startX, this.startY, targetX, targetY);
      // Distance of 0 is nothing to do.
      if (dist > 0.0D) {
        // One frame per 8 pixels. A distance of 100 gives step 12 and steps 13, so 13 frames run.
        step = (int) (dist / stepDivisor); // Remove the Fraction
        steps = step + 1;
        // The last Step will arrive at the expected Ending-Point
        timer.start(); // Do the rest of the work with the timer-methods
      } // If
    } // start()

    /** Overwrite ActionListener.actionPerformed() */
    public void actionPerformed(ActionEvent e) {
      // get the percentual part of the distance i must move
      int x = this.targetX - (int) (1.0D * (this.targetX - this.startX) * step / steps);
      // step counts down from steps-1 to 0. The first frame lands near the start and the frame at
      // step 0 lands exactly on the target.
      int y = this.targetY - (int) (1.0D * (this.targetY - this.startY) * step / steps);
      // The size stays at the width and height captured at the last mouse press.
      _map.setDisplayBounds(x, y, mapWidth, mapHeight);
      // Stops after the frame for step 0. A zero distance never starts the timer, so the map is
      // not moved.
      if (step == 0) { // if the counter has reached 0, i have finished
        timer.stop();
      } // If
      step--; // decrement the counter
    } // actionPerformed()

    /**
     * @param x0
     *          Start-x
     * @param y0
     *          Start-y
     * @param x1
     *          End-x
     * @param y1
     *          End-y
     * @return The distance from x0,y0 to x1,y1
     */
    final double distance(int x0, int y0, int x1, int y1) {
      int dX = x1 - x0; // Distance of x
      int dY = y1 - y0; // Distance of y
      return Math.sqrt(dX * dX + dY * dY);
    } // distance()

    /**
     * @param a
     *          Actual-Step
     * @param t
     *          Target-Step
     * @param s
     *          Step-difference
     * @return The next step in the direction of target
     */
    final int clampStep(int a, int t, int s) {
      if (a <= t) {
        return Math.min(a + s, t); // if a == t, then the Method
                                           // automatically returns t
      } // If
      else {
        return Math.max(a - s, t);
      } // Else
    } // clampStep()

  } // ZoomAnimator

} // ShiftZoom
