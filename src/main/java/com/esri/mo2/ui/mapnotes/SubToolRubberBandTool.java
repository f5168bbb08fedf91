/*
 * Rubber-band tool that can host one child drag tool, chosen by a mode number. setMode asks
 * constructSubTool for a tool; a returned tool becomes the only child, receives the current map
 * and map notes tool, fills this component and gets the same mode. Call setMainMap and
 * setMapNotesTool before setMode.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.DragTool;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.RubberBandTool;

class SubToolRubberBandTool extends RubberBandTool implements MapNotesSubTool
{
  protected MapNotesTool mapNotesTool;
  protected DragTool currentTool;
  private int mode;

  /**
   * Returns the sub tool for the given submode, or null if there is none. Subclasses override this.
   */
  public MapNotesSubTool constructSubTool(int submode)
  {
    return null;
  }

  public void cancel()
  {
    //Empty - do nothing.
  }

  public void setMode(int submode)
  {
    MapNotesSubTool t = constructSubTool(submode);
    // An unknown mode leaves the mode and the current child unchanged.
    if (t == null) return;
    mode = submode;
    // constructSubTool must return a DragTool, or this cast throws ClassCastException.
    currentTool = (DragTool) t;
    layoutSubTool();
    t.setMode(mode);
  }

  public int getMode()
  {
    return mode;
  }

  public void setMainMap(Map map)
  {
    _map = map;
  }

  public void setMapNotesTool(MapNotesTool mn)
  {
    mapNotesTool = mn;
  }

  private void layoutSubTool()
  {
    this.removeAll();
    this.add(currentTool);
    ((MapNotesSubTool) currentTool).setMainMap(_map);
    ((MapNotesSubTool) currentTool).setMapNotesTool(mapNotesTool);
    currentTool.setBounds(0, 0, this.getWidth(), this.getHeight());
  }
}
