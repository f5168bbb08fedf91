/*
 * Rubber-band sub tool that turns each completed left-button drawing into a feature element on the
 * map notes layer, then refreshes the tool and records history. setMapNotesLayer must be called
 * before drawing.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.dpy.BaseFeatureElement;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class MapNotesDrawTool extends SubToolRubberBandTool
{
  /**
   * Layer that receives the drawn elements.
   */
  private MapNotesLayer mapNotesLayer;

  public void setMapNotesLayer(MapNotesLayer ml)
  {
    mapNotesLayer = ml;
  }

  /*
   * Override completion handler. 
   */
  protected void rubberbandCompleted()
  {
    FeatureGeometry shape = getGeometry();

    // A null geometry adds nothing and records no history.
    if (shape == null) return;
    BaseFeatureElement e = ElementXml.constructFeatureElement(shape);

    mapNotesLayer.addElement(e);

    mapNotesTool.refresh();

    mapNotesTool.recordHistory(mapNotesLayer);
  }

  public void mousePressed(MouseEvent e)
  {
    if (SwingUtilities.isLeftMouseButton(e)) super.mousePressed(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    if (SwingUtilities.isLeftMouseButton(e))
    {
      super.mouseReleased(e);
      return;
    }
    // Other buttons skip the rubber band and only refresh the tool.
    mapNotesTool.refresh();
  }
}
