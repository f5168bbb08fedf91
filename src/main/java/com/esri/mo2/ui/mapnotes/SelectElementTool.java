package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.util.MessageCentre;

import java.awt.event.MouseEvent;

import com.esri.mo2.cs.geom.Envelope;

/**
 * Selects the elements of the map notes layer within a few pixels of the click; a click on
 * nothing clears the selection. A drag moves the selected elements, as ModifyElementTool does.
 */
class SelectElementTool extends ModifyElementTool
{
  private static final int TOLERANCE = 3;
  private MapNotesLayer mapNotesLayer;

  public void setMapNotesLayer(MapNotesLayer ml) { mapNotesLayer = ml; }

  public void mouseClicked(MouseEvent evt)
  {
    mapNotesLayer = mapNotesTool.getSelectedLayer2(); // an undo puts a copy in the layer's place
    if (mapNotesLayer == null) return;
    Point p1 = _map.transformPixelToWorld(evt.getX() - TOLERANCE, evt.getY() + TOLERANCE);
    Point p2 = _map.transformPixelToWorld(evt.getX() + TOLERANCE, evt.getY() - TOLERANCE);
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setGeometry(new Envelope(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()),
        Math.abs(p2.getX() - p1.getX()), Math.abs(p2.getY() - p1.getY())));
    filter.setSpatialRelation(1);
    try
    {
      mapNotesLayer.setSelectionSet(mapNotesLayer.select(filter));
    }
    catch (Exception e)
    {
      MessageCentre.get().log(this, e);
    }
    mapNotesTool.refresh();
  }
}
