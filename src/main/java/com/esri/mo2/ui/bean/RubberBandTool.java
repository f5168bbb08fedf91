package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Functions as a base class providing services for drawing a rubber band on a
 * map to define the boundary for selecting features.
 */
public class RubberBandTool extends DragTool {

  /**
   * Never null. The constructor installs an envelope band and setRubberBand rejects null.
   */
  private RubberBand rubberBand;
  /**
   * True from a mouse press until the band reports it needs no more input, or until cancel.
   */
  private boolean active = false;

  /**
   * Constructs RubberBandTool.
   */
  public RubberBandTool() {
    setRubberBand(new BaseRubberEnvelope());
  }

  private ActionListener actionListener = null;

  /**
   * Adds an ActionListener.
   * 
   * @param l
   *          the ActionListener to recieve events
   */
  public void addActionListener(ActionListener l) {
    // AWTEventMulticaster accepts a null chain, so neither add nor remove needs a null check.
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  /**
   * Removes an ActionListener.
   * 
   * @param l
   *          the listener to remove
   */
  public void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  public void processEvent(AWTEvent e) {
    super.processEvent(e);
    // Only ActionEvents reach the listeners. All other events go only to the superclass.
    if (e instanceof ActionEvent && actionListener != null) {
      actionListener.actionPerformed((ActionEvent) e);
    }
  }

  /**
   * Sets the Rubber band
   * 
   * @param r
   *          the rubber band to set
   */
  public synchronized void setRubberBand(RubberBand r) {
    if (r == null) {
      throw new IllegalArgumentException();
    }
    rubberBand = r;
    // Replacing the band drops any band in progress.
    active = false;
  }

  public RubberBand getRubberBand() {
    return rubberBand;
  }

  public void repaintRband() {

    if (getRubberBand() == null) {
      _map.repaint();
      return;
    }

    Rectangle r = getRubberBand().getBounds();
    // Pads the repaint region by 100 pixels on each side. A 50x30 band at (10,10) repaints from
    // (-90,-90) with size 250x230.
    r.grow(100, 100); // outsets the bounds from all sides
    _map.repaint(r.x, r.y, r.width, r.height);

  }

  /**
   * Cancels the rubber band mode.
   */
  public synchronized void cancel() {
    active = false;
    getRubberBand().cancel();
    repaintRband();
  }

  /**
   * Processes mouse press events.
   * 
   * @param e
   *          the mouse event
   */
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    if (!active) {
      active = true;
    }
    getRubberBand().mousePressed(e);
    repaintRband();
  }

  /**
   * Processes mouse release events.
   * 
   * @param e
   *          the mouse event
   */
  public void mouseReleased(MouseEvent e) {
    if (active) {
      // A true result means the band needs more clicks, so the tool stays active and only
      // repaints.
      active = getRubberBand().mouseReleased(e);
      if (active) {
        repaintRband();
        return;
      }
      // No longer active, the band is wiped off the map, also where its use redraws nothing.
      repaintRband();
      // The subclass hook runs before the ActionEvent, so listeners see its results, such as
      // Select's updated selection.
      rubberbandCompleted();

      // The event's command string is the runtime class name of this tool.
      processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
          getClass().getName()));
    }
  }

  /**
   * Called when the rubber band has been completed; subclasses override this.
   */
  protected void rubberbandCompleted() {
  }

  /**
   * Processes mouse drag events.
   * 
   * @param e
   *          the mouse event
   */
  public void mouseDragged(MouseEvent e) {
    if (active) {
      getRubberBand().mouseDragged(e);
      repaintRband();
    }
  }

  /**
   * Processes mouse move events.
   * 
   * @param e
   *          the mouse event
   */
  public void mouseMoved(MouseEvent e) {
    if (active) {
      getRubberBand().mouseMoved(e);
      repaintRband();
    }
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The band is painted only while active, so cancel clears the flag before repainting to erase
    // it.
    if (active) {
      getRubberBand().paint(g);
    }
  }

  /**
   * Returns the geometry of the rubber band for use as a spatial filter.
   * 
   * @return the geometry of the rubber band for use as a spatial filter.
   */
  public FeatureGeometry getGeometry() {
    FeatureGeometry result = null;
    Transform pixelToWorld = _map.getPixelToWorldTransform();
    // With no pixel-to-world transform the result is null, and Select then skips the selection.
    if (pixelToWorld != null) {
      result = getRubberBand().getGeometry(pixelToWorld);
    }
    return result;
  }

}
