package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.dpy.BaseLabelElement;
import com.esri.mo2.map.draw.SimpleTextSymbol;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Places the text taken from the text input dialog, in its color and font (the tool's font), as a
 * label where the map is clicked.
 */
class AddTextTool extends SubToolContainer
{
  private MapNotesLayer mapNotesLayer;
  private String text;
  private Color color;

  public void setMapNotesLayer(MapNotesLayer ml) { mapNotesLayer = ml; }

  public void setText(String text) { this.text = text; }

  public void setColor(Color color) { this.color = color; }

  public void mouseClicked(MouseEvent evt)
  {
    // An empty text adds nothing.
    if (text == null || text.length() == 0 || mapNotesLayer == null) return;
    SimpleTextSymbol sym = new SimpleTextSymbol();
    sym.setColor(color);
    sym.setFont(getFont());
    Point p = _map.transformPixelToWorld(evt.getX(), evt.getY());
    mapNotesLayer.addElement(new BaseLabelElement(text, p.getX(), p.getY(), 0, sym));
    mapNotesTool.refresh();
    mapNotesTool.recordHistory(mapNotesLayer);
  }
}
