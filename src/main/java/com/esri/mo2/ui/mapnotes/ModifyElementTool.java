/*
 * Moves notes by a drag. The press stores the world point, and the release moves each selected
 * element of the tool's selected layer by the world distance between the two points. After that,
 * the layer's extent is recalculated, the map is refreshed and an undo step is recorded.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.core.Element;

import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * Moves the selected elements of the selected map notes layer by the distance the mouse is
 * dragged.
 */
class ModifyElementTool extends SubToolContainer
{
  private Point start;

  public void mousePressed(MouseEvent evt)
  {
    start = _map.transformPixelToWorld(evt.getX(), evt.getY());
  }

  public void mouseReleased(MouseEvent evt)
  {
    MapNotesLayer lyr = mapNotesTool.getSelectedLayer2();
    if (start == null || lyr == null) return;
    Point end = _map.transformPixelToWorld(evt.getX(), evt.getY());
    double dx = end.getX() - start.getX();
    double dy = end.getY() - start.getY();
    // Cleared before any early return, so a release with no press of its own moves nothing.
    start = null;
    SelectionSet ss = lyr.getSelectionSet();
    // A plain click (zero distance) changes nothing and records no history.
    if (ss == null || (dx == 0 && dy == 0)) return;
    Iterator iter = ss.iterator();
    while (iter.hasNext())
    {
      Element e = (Element) ss.getTarget().getData((DataID) iter.next());
      e.move(dx, dy);
      lyr.invalidate(e);
    }
    // Done once, after every element has moved.
    lyr.recalculateExtent();
    mapNotesTool.refresh();
    mapNotesTool.recordHistory(lyr);
  }
}
