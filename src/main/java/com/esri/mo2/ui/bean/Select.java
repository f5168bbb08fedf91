package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.NotSelectableException;
import com.esri.mo2.map.dpy.SelectableLayer;

import java.awt.event.MouseEvent;

/**
 * Class to support feature selection. A rubberband tool that is used to allow
 * the user to drag a rectangle on a map and then interactively select features
 * from a specified layer.
 */
public class Select extends RubberBandTool {

  private SelectableLayer layer;

  /**
   * Null for layers that are not FeatureLayers. The filter then gets null sub-fields.
   */
  private Fields fields;

  private boolean autoSelection = true;

  /**
   * The selection of the last band completed while auto selection was off.
   */
  private SelectionSet bandSelection;

  /**
   * Constructs select tool
   * 
   */
  public Select() {
    super();
  }

  /**
   * Turn the automatic associatin of the selection set of a feature layer to
   * the layer on or off. If automatic selection is turned on, then selecting
   * features will immediately update the selection sets and thus the rendering
   * of the layer. If this is turned off, then user is expected to perform this
   * manually; however the actual selection set is passed on to ActionListeners
   * in an event which is fired when a user selects features. Default is ON.
   * 
   * @param b
   *          <code>true</code> if auto select
   */
  public void setAutoSelection(boolean b) {
    autoSelection = b;
  }

  /**
   * If automatic selection of features is in effect, then the actual layer's
   * selection set will be updated when the user selects features.
   * 
   * @return <code>true</code> if auto selection is on.
   */
  public boolean isAutoSelection() {
    return autoSelection;
  }

  /**
   * Sets the layer that is active for selection.
   * 
   * @param layer
   *          the layer to select
   */
  public void setLayer(SelectableLayer layer) {
    this.layer = layer;
    if (this.layer instanceof FeatureLayer) {
      fields = ((FeatureLayer) this.layer).getFeatureClass().getFields();
    }
    else {
      fields = null;
    }

  }

  /**
   * Returns a reference to the layer that is set for selection.
   * 
   * @return a reference to the layer that is set for selection.
   */
  public SelectableLayer getLayer() {
    return layer;
  }

  /**
   * Returns reference to the selection set of the layer that is set for
   * selection. With auto selection off, returns the selection of the last
   * completed band instead, which the layer has not taken.
   * 
   * @return reference to the selection set of the layer that is set for
   *         selection.
   */
  public SelectionSet getSelection() {
    if (!isAutoSelection()) {
      return bandSelection;
    }
    return getLayer() == null ? null : getLayer().getSelectionSet();
  }

  /**
   * Processes a mouse press event.
   * 
   * @param e
   *          the mouse event
   */
  public void mousePressed(MouseEvent e) {
    int bandMode = MODE_REPLACE;
    // No modifier replaces, CTRL alone intersects, SHIFT alone adds, and CTRL with SHIFT
    // subtracts.
    if ((e.getModifiers() & MouseEvent.CTRL_MASK) > 0) {
      bandMode = MODE_INTERSECT;
    }
    if ((e.getModifiers() & MouseEvent.SHIFT_MASK) > 0) {
      bandMode = bandMode == MODE_INTERSECT ? MODE_SUBTRACT : MODE_ADD;
    }
    // The mode is stored at press time and read when the band completes. It keeps its value until
    // the next press.
    this.selectionMode = bandMode;

    super.mousePressed(e);
  }

  protected int getMouseEventMask() {
    return 19;
  }

  protected void rubberbandCompleted() {
    if (getLayer() == null) {
      return;
    }

    FeatureGeometry geom = getGeometry();
    if (geom == null) {
      return;
    }
    // A degenerate band is turned into a simpler shape. A click with no size becomes a point, zero
    // width a vertical line, and zero height a horizontal line.
    if (geom.getEnvelope().width == 0 && geom.getEnvelope().height == 0) {
      geom = new com.esri.mo2.cs.geom.Point(geom.getEnvelope().getPoint(0, 0));
    }
    else if (geom.getEnvelope().width == 0) {
      double[] xs = new double[2];
      double[] ys = new double[2];
      xs[0] = geom.getEnvelope().getXMin();
      ys[0] = geom.getEnvelope().getYMin();
      xs[1] = geom.getEnvelope().getXMin();
      ys[1] = geom.getEnvelope().getYMax();
      geom = new BasePolyline(new BasePath(new BasePointsArray(xs, ys)));

    }
    else if (geom.getEnvelope().height == 0) {
      double[] xs = new double[2];
      double[] ys = new double[2];
      xs[0] = geom.getEnvelope().getXMin();
      ys[0] = geom.getEnvelope().getYMin();
      xs[1] = geom.getEnvelope().getXMax();
      ys[1] = geom.getEnvelope().getYMin();
      geom = new BasePolyline(new BasePath(new BasePointsArray(xs, ys)));
    }

    // A point becomes a one-pixel envelope centred on it, mapped back to world units. Pixel
    // (100,40) covers 99.5 to 100.5 and 39.5 to 40.5, so the hit area follows the zoom level.
    if (geom instanceof Point) {
      Point p = (Point) geom;
      Point transformedPoint = this._map.getWorldToPixelTransform().transform(
          p, null);

      double x = transformedPoint.getX();
      double y = transformedPoint.getY();

      Envelope pixelEnvelope = new Envelope(x - 0.5, y - 0.5, 1, 1);

      geom = this._map.getPixelToWorldTransform().transform(pixelEnvelope);

    }

    try {
      BaseSpatialFilter bsf = new BaseSpatialFilter();
      bsf.setSubFields(fields);
      bsf.setSpatialRelation(1);
      bsf.setGeometry(geom);
      SelectionSet ss = null;
      ss = getLayer().select(bsf);

      // With no current selection, replace and add take the new result, and intersect and subtract
      // leave nothing selected, as they do with an empty selection.
      SelectionSet selSet = getLayer().getSelectionSet();
      if (selSet == null) {
        selSet = selectionMode == MODE_REPLACE || selectionMode == MODE_ADD ? ss : null;
      }
      else {
        switch (selectionMode) {
        // Replace discards the layer's current set. Intersect and subtract change that current set,
        // and add puts it into the new result.
        case MODE_REPLACE:
          selSet = ss;
          break;
        case MODE_INTERSECT:
          selSet.intersect(ss);
          break;
        case MODE_ADD:
          // A set of found features (Find, Buffer) takes no bare ids, so the new set takes it in.
          ss.add(selSet);
          selSet = ss;
          break;
        case MODE_SUBTRACT:
          selSet.subtract(ss);
          break;
        }
      }
      // With auto selection off, the layer's selection set is left unchanged, and listeners of the
      // band's ActionEvent take the new selection from getSelection.
      if (isAutoSelection()) {
        getLayer().setSelectionSet(selSet);
      }
      else {
        bandSelection = selSet;
      }
    }
    catch (NotSelectableException ex) {
      // Ignored: the layer cannot be selected
    }
  }

  private static final int MODE_REPLACE = 0;

  private static final int MODE_INTERSECT = 1;

  private static final int MODE_ADD = 2;

  private static final int MODE_SUBTRACT = 3;

  private int selectionMode = MODE_REPLACE;
}
