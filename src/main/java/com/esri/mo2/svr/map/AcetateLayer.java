package com.esri.mo2.svr.map;

import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.util.MessageCentre;

/**
 * An acetate layer container object that draws a single {@link Layer} on the map's display.
 */
public class AcetateLayer implements com.esri.mo2.map.core.AcetateLayer {

  private Layer layer;
  private com.esri.mo2.map.core.Map map = null;
  private BaseLayerset layerset;
  private LayerDrawer visitor;

  /**
   * Constructs an empty acetate layer.
   */
  public AcetateLayer() {
    // This layerset holds at most the one current layer and is what draw() traverses.
    layerset = new BaseLayerset();

    // make the layerset visible
    layerset.setVisible(true);
    layerset.setName("Acetate");
    visitor = new LayerDrawer();
  }

  /**
   * Constructs an acetate layer that will draw an input {@link Layer}.
   * 
   * @param layer {@link Layer} the layer to draw
   */
  public AcetateLayer(Layer layer) {
    this();
    setLayer(layer);
    // need to make this layer visible in case it isn't
    if (layer != null) {
      layer.setVisible(true);
    }
  }

  /**
   * Sets the layer in this container, replacing any previously set layer.
   * 
   * @param newLayer the {@link Layer} to draw
   */
  public void setLayer(Layer newLayer) {
    if (layer != null) {
      try {
        // The old layer is removed first so the set never holds more than the current layer. A
        // failed removal is logged and replacement still goes ahead.
        layerset.removeLayer(layer);
      } catch (Exception e) {
        MessageCentre.get().log(this, e);
      }
    }

    layer = newLayer;
    if (layer != null) {
      layerset.addLayer(layer);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setMap(com.esri.mo2.map.core.Map map) {
    this.map = map;

    // map must not be null. The acetate shares the main map's display manager.
    layerset.setDisplayManager(map.getLayerset().getDisplayManager());
  }

  private DisplayArea getDisplayArea() throws Exception {
    if (map != null) {
      return (DisplayArea) map.getLayerset().getDisplayManager().getMapDisplay().getDisplayAreas()
          .next();
    }
    // Reached when draw() runs before setMap. drawLayer catches this and prints it, so drawing
    // continues with nothing shown.
    throw new Exception("Map is not set yet!");
  }

  /**
   * Gets the {@link Layer} set for editing.
   * 
   * @return {@link Layer}, the Layer set for editing, if there is one
   */

  public Layer getLayer() {
    return layer;
  }

  /**
   * Draws the layer set for editing.
   */
  public void draw() {
    if (layer != null) {
      try {
        // Passes always run in the order 0, 2, 1 over the whole layerset.
        drawPass(0);
        drawPass(2);
        drawPass(1);
      } catch (DrawInterruptedException e) {
        // An interrupt in any layer abandons the remaining passes.
        e.printStackTrace();
      }
    }
  }

  private final void drawPass(int pass) throws DrawInterruptedException {
    visitor.setPass(pass);
    layerset.traverse(visitor, true);
  }

  private final class LayerDrawer implements LayerVisitor {
    int pass;

    void setPass(int pass) {
      this.pass = pass;
    }

    public boolean visiting(Layer layer) {
      drawLayer(layer);
      // The layer's isShown value is what this visitor hands back to the layerset's traversal.
      return layer.isShown();
    }

    final void drawLayer(Layer layer) throws DrawInterruptedException {
      try {
        layer.draw(getDisplayArea(), pass);
      } catch (InterruptedException e) {
        // visiting declares no checked exception, so the interrupt is rethrown unchecked to get
        // out through layerset.traverse.
        throw new DrawInterruptedException(AcetateLayer.this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static final class DrawInterruptedException extends RuntimeException {
    private final AcetateLayer owner;

    private DrawInterruptedException(AcetateLayer owner) {
      this.owner = owner;
    }
  }
}
