/*
 * Lets the user draw one polygon or polyline on a map and then edit it in place. The outer tool
 * hosts one child tool at a time, passes each mouse event to it, and keeps it sized to its own
 * bounds. The drawing child turns a finished rubber band into a rendered feature element. It
 * stores that element on the outer tool and adds it to a graphics layer shown through an acetate
 * layer on the map. When the drawing child fires an action event, its listener swaps in a
 * vertex-editing child for that element, which moves, inserts and deletes vertices or moves the
 * whole shape. init must run before reset or stop, which use the layers it creates.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.HitResult;
import com.esri.mo2.cs.geom.HitTest;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.SegmentHitResult;
import com.esri.mo2.cs.geom.SegmentHitTest;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Util;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PersistentSelectPoly extends DragTool {
  public static final int POLYGON = 1;

  public static final int POLYLINE = 2;

  protected DragTool currentTool;

  private BaseFeatureElement featureElement;

  private GraphicsLayer graphicsLayer;

  private AcetateLayer acetateLayer;

  public PersistentSelectPoly() {
    // Keeps the child tool covering this whole component, since layoutTool sizes it only once, at
    // the size current when it runs.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        if (currentTool != null) {
          currentTool.setBounds(0, 0, getWidth(), getHeight());
        }
      }
    });
  }

  /**
   * Needs _map to be set already; ends in polygon drawing mode.
   */
  public void init() {
    graphicsLayer = new BaseGraphicsLayer();
    acetateLayer = new AcetateLayer(graphicsLayer);
    _map.add(acetateLayer);
    setMode(POLYGON);
  }

  /**
   * Clears the drawn element, so getGeometry throws NullPointerException until a new shape is
   * finished.
   */
  public void reset() {
    graphicsLayer.removeAllElements();
    setMode(POLYGON);
    featureElement = null;
  }

  public void stop() {
    _map.remove(acetateLayer);
  }

  /**
   * Each call builds a fresh drawing child and replaces whatever child is current, which drops any
   * vertex editing in progress. The listener reads featureElement from this owner, which
   * rubberbandCompleted sets before the event is expected.
   */
  public void setMode(int type) {
    final ShapeDrawTool shapeTool = new ShapeDrawTool(this);
    shapeTool.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        VertexEditTool vertexTool = new VertexEditTool(PersistentSelectPoly.this);
        vertexTool.setElement(shapeTool.getFeatureElement());
        currentTool = vertexTool;
        layoutTool();
      }
    });
    shapeTool.setType(type);
    currentTool = shapeTool;
    layoutTool();
  }

  public void setLayer(SelectableLayer layer) {
  }

  public void select() {
  }

  /**
   * Returns the live geometry that vertex editing changes; throws NullPointerException before a
   * shape is finished or after reset.
   */
  public FeatureGeometry getGeometry() {
    return featureElement.getGeometry();
  }

  public void cancel() {
  }

  protected int getMouseEventMask() {
    return (int) (AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
  }

  /**
   * The child sees the press before the superclass does, while the other handlers call the
   * superclass first.
   */
  public void mousePressed(MouseEvent e) {
    currentTool.mousePressed(e);
    super.mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    currentTool.mouseReleased(e);
  }

  public void mouseDragged(MouseEvent e) {
    super.mouseDragged(e);
    currentTool.mouseDragged(e);
  }

  public void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
    currentTool.mouseMoved(e);
  }

  public void mouseClicked(MouseEvent e) {
    super.mouseClicked(e);
    currentTool.mouseClicked(e);
  }

  /**
   * Removes any earlier child so only the current tool receives the forwarded events and paints
   * over the map.
   */
  private void layoutTool() {
    removeAll();
    add(currentTool);
    currentTool.setMap(_map);
    currentTool.setBounds(0, 0, getWidth(), getHeight());
  }

  private static class ShapeDrawTool extends RubberBandTool {
    private final PersistentSelectPoly owner;

    private ShapeDrawTool(PersistentSelectPoly owner) {
      this.owner = owner;
    }

    /**
     * Only POLYGON and POLYLINE install a band, and any other value leaves the band unchanged. It
     * calls super.setRubberBand because this class overrides setRubberBand as a no-op, so outside
     * callers cannot swap the band.
     */
    public void setType(int type) {
      switch (type) {
      case POLYGON:
        super.setRubberBand(new BaseRubberPolygon());
        break;
      case POLYLINE:
        super.setRubberBand(new BaseRubberPolyline());
        break;
      }
    }

    public void setRubberBand(RubberBand band) {
    }

    public BaseFeatureElement getFeatureElement() {
      return owner.featureElement;
    }

    /**
     * Wraps the geometry in a feature whose single field is the shape. It then picks a renderer by
     * geometry type and publishes the element on the owner. A null geometry returns with nothing
     * added.
     */
    protected void rubberbandCompleted() {
      FeatureGeometry geom = getGeometry();
      if (null == geom) {
        return;
      }

      BaseFeature feature = new BaseFeature();
      BaseFields fields = new BaseFields(1);
      fields.addField(Field.ShapeField);
      feature.setFields(fields);
      feature.setValues(new Object[] { geom});

      // A polyline gets kind 1 (outline and markers) and a polygon gets kind 2 (fill, outline and
      // markers). Any other geometry keeps a null renderer.
      Renderer renderer = null;
      if (geom instanceof Polyline) {
        renderer = createRenderer(1);
      } else if (geom instanceof Polygon) {
        renderer = createRenderer(2);
      }
      owner.featureElement = new BaseFeatureElement(feature, renderer, renderer);
      owner.graphicsLayer.addElement(owner.featureElement);
      owner.acetateLayer.repaint();
    }

    // kind 2 adds a fill; any nonzero kind adds an outline
    private Renderer createRenderer(int kind) {
      GroupRenderer renderer = new BaseGroupRenderer();
      if (kind == 2) {
        renderer.addRenderer(Util.constructFillRenderer(Color.yellow, 8));
      }
      if (kind != 0) {
        renderer.addRenderer(Util.constructLineRenderer(Color.green));
      }
      // Vertex markers are added for every kind, including 0.
      renderer.addRenderer(Util.constructMarkerRenderer(Color.green, 10.0, 1));
      return renderer;
    }
  }

  private static class VertexEditTool extends DragTool {
    private final PersistentSelectPoly owner;

    /**
     * World point of the previous mouse event; each drag measures its delta from here.
     */
    private Point dragStart;

    private Point lastPoint;

    /**
     * Index into elements of the last hit, or -1 when the press hit nothing, in which case drags
     * are ignored.
     */
    private int elementIndex;

    private boolean vertexHit;

    /**
     * Reused holders filled by hitVertex and hitSegment and read later by dragging, insertion and
     * the delete menu.
     */
    private HitResult hitResult;

    private SegmentHitResult segmentHit;

    /**
     * Set by any drag and read on release to tell a drag from a click.
     */
    private boolean dragged;

    private BaseFeatureElement[] elements;

    private VertexEditTool(PersistentSelectPoly owner) {
      this.owner = owner;
      elementIndex = -1;
      vertexHit = false;
      hitResult = new HitResult();
      segmentHit = new SegmentHitResult();
      dragged = false;
    }

    public void setElement(BaseFeatureElement element) {
      elements = new BaseFeatureElement[1];
      elements[0] = element;
    }

    public void cancel() {
    }

    /**
     * Tries a vertex hit first, within 5 pixels converted to world distance, then a hit on the
     * shape itself. If neither hits, elementIndex stays -1.
     */
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      dragged = false;
      if (null == elements) {
        return;
      }
      vertexHit = false;
      elementIndex = -1;
      Transform t = _map.getPixelToWorldTransform();
      Point point = t.transform(new Point(e.getX(), e.getY()), null);
      if (hitVertex(point, t.distance(5.0))) {
        vertexHit = true;
        dragStart = _map.transformPixelToWorld(e.getX(), e.getY());
        lastPoint = dragStart;
      } else if (hitEnvelope(point)) {
        dragStart = _map.transformPixelToWorld(e.getX(), e.getY());
        lastPoint = dragStart;
      }
    }

    /**
     * A right click on a vertex opens the delete menu. Any other click on a segment within 5
     * pixels inserts the click point just after the segment's start point: a hit on the segment
     * from index 2 to 3 puts the new point at index 3. Multipoints are left alone.
     */
    private final void handleClick(MouseEvent e) {
      super.mouseClicked(e);
      if (null == elements) {
        return;
      }
      if (elements[0].getGeometry() instanceof MultiPoint) {
        return;
      }
      Transform t = _map.getPixelToWorldTransform();
      Point point = t.transform(new Point(e.getX(), e.getY()), null);
      if (SwingUtilities.isRightMouseButton(e)) {
        if (hitVertex(point, t.distance(5.0))) {
          showVertexMenu(e.getX(), e.getY());
        }
      } else {
        if (hitSegment(point, t.distance(5.0))) {
          PointCollection pc;
          FeatureGeometry geom = elements[elementIndex].getGeometry();
          if (geom instanceof Polygon) {
            pc = ((Polygon) geom).getRing(segmentHit.start.partIndex).getPoints();
          } else {
            pc = ((Polyline) geom).getPath(segmentHit.start.partIndex).getPoints();
          }
          pc.insertPoint(segmentHit.start.pointIndex + 1, point);
          owner.acetateLayer.repaint();
        }
      }
    }

    /**
     * dragStart advances on every event, so each call applies only the step since the last one. A
     * drag from x 10 through 12 to 15 moves by 2 and then by 3, not by 2 and then 5.
     */
    public void mouseDragged(MouseEvent e) {
      super.mouseDragged(e);
      dragged = true;
      if (null == elements) {
        return;
      }
      if (elementIndex == -1) {
        return;
      }
      FeatureGeometry geom = elements[elementIndex].getGeometry();
      Point currentPoint = _map.transformPixelToWorld(e.getX(), e.getY());
      double dx = currentPoint.getX() - dragStart.getX();
      double dy = currentPoint.getY() - dragStart.getY();
      dragStart = currentPoint;
      if (geom instanceof Polygon) {
        Polygon polygon = (Polygon) geom;
        if (vertexHit) {
          Point hitPoint = polygon.getPoint(hitResult.partIndex, hitResult.pointIndex);
          hitPoint.translate(dx, dy);
          PointCollection pc = polygon.getRing(hitResult.partIndex).getPoints();
          pc.updatePoint(hitResult.pointIndex, hitPoint);
          int lastPoint = pc.size() - 1;
          // Make sure the last point and first point are the same point
          if (hitResult.pointIndex == 0) {
            pc.updatePoint(lastPoint, hitPoint);
          } else if (hitResult.pointIndex == lastPoint) {
            pc.updatePoint(0, hitPoint);
          }
        } else {
          // Moving the whole shape translates every element, not only the one that was hit.
          translateElements(dx, dy);
        }
      }
      if (geom instanceof Polyline) {
        final Polyline polyline = (Polyline) geom;
        if (vertexHit) {
          Point hitPoint = polyline.getPoint(hitResult.partIndex, hitResult.pointIndex);
          hitPoint.translate(dx, dy);
          polyline.getPath(hitResult.partIndex).getPoints().updatePoint(hitResult.pointIndex, hitPoint);
        } else {
          translateElements(dx, dy);
        }
      }
      if (geom instanceof MultiPoint) {
        translateElements(dx, dy);
      }
      owner.acetateLayer.repaint();
    }

    private void translateElements(double dx, double dy) {
      if (null != elements) {
        for (int i = 0; i < elements.length; i++) {
          FeatureGeometry geom = elements[i].getGeometry();
          geom.translate(dx, dy);
        }
      }
    }

    /**
     * After a drag, the release applies the final step through mouseDragged and skips click
     * handling. A release without a drag is handled here as a click.
     */
    public void mouseReleased(MouseEvent e) {
      super.mouseReleased(e);
      if (dragged) {
        mouseDragged(e);
        dragged = false;
        return;
      }
      handleClick(e);
    }

    /**
     * The menu opens at the clicked pixel on the map component.
     */
    private void showVertexMenu(int popX, int popY) {
      JPopupMenu menu = new JPopupMenu();
      JMenuItem item = new JMenuItem("Delete Vertex");
      item.addActionListener(new DeleteVertexListener());
      menu.add(item);
      menu.show(_map, popX, popY);
    }

    /**
     * Acts on elementIndex and hitResult as the right click that opened the menu left them.
     */
    private final class DeleteVertexListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        FeatureGeometry geom = elements[elementIndex].getGeometry();
        if (geom instanceof Polygon) {
          removePolygonVertex((Polygon) geom);
        } else {
          removePolylineVertex((Polyline) geom);
        }
        owner.acetateLayer.repaint();
      }

      private void removePolygonVertex(Polygon polygon) {
        PointCollection pc = polygon.getRing(hitResult.partIndex).getPoints();
        // A ring of 4 or fewer stored points, counting the closing point, is left unchanged, so a
        // triangle keeps its three vertices.
        if (pc.size() > 4) {
          int lastPoint = pc.size() - 1;
          // Removing the closing vertex drops both copies, then re-closes the ring on the new
          // first point. Ring A B C D E A becomes B C D E, then B C D E B.
          if (hitResult.pointIndex == 0 || hitResult.pointIndex == lastPoint) {
            pc.removePoint(lastPoint);
            pc.removePoint(0);
            pc.addPoint(pc.getStartPoint());
          } else {
            pc.removePoint(hitResult.pointIndex);
          }
        }
      }

      private void removePolylineVertex(Polyline polyline) {
        polyline.getPath(hitResult.partIndex).getPoints().removePoint(hitResult.pointIndex);
      }
    }

    /**
     * The first element whose geometry reports a hit wins, and its index is stored in
     * elementIndex. Each geometry must implement HitTest or the cast throws ClassCastException.
     */
    private boolean hitVertex(Point p, double tolerance) {
      for (int i = 0; i < elements.length; i++) {
        if (((HitTest) elements[i].getGeometry()).hitTest(p, tolerance, hitResult)) {
          elementIndex = i;
          return true;
        }
      }
      return false;
    }

    private boolean hitSegment(Point p, double tolerance) {
      for (int i = 0; i < elements.length; i++) {
        if (((SegmentHitTest) elements[i].getGeometry()).segmentHitTest(p, tolerance, segmentHit)) {
          elementIndex = i;
          return true;
        }
      }
      return false;
    }

    /**
     * Builds a square 2 pixels wide in world units, centred on p. An element counts as hit when
     * its geometry is not disjoint from that square.
     */
    private boolean hitEnvelope(Point p) {
      Transform t = _map.getPixelToWorldTransform();
      double tol = t.distance(2.0);
      Envelope hitEnv = new Envelope(p.x - tol / 2, p.y - tol / 2, tol, tol);
      for (int i = 0; i < elements.length; i++) {
        if (!elements[i].getGeometry().clem_disjointEnvelope(hitEnv)) {
          elementIndex = i;
          return true;
        }
      }
      return false;
    }
  }
}
