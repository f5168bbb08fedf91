/*
 * Lets the user pick, minimize or restore MapNotes layers by clicking on the map, working through
 * the shared MapNotes tool.
 */
package com.esri.mo2.ui.mapnotes;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SelectMapNotesTool extends SubToolContainer
{
    public void mouseClicked( MouseEvent evt )
    {
        super.mouseClicked(evt);

        // A single click selects the layer under the pointer. A right single click then opens that
        // layer's popup and returns before the select event fires.
        if ( evt.getClickCount() == 1 )
        {
          // select the layer under the mouse click
          mapNotesTool.getMapNotesLayerGroup().selectLayer(_map.getPixelToWorldTransform(), evt);
          mapNotesTool.refresh();

          if (SwingUtilities.isRightMouseButton(evt))
          {
            MapNotesLayer lyr = mapNotesTool.getSelectedLayer2();
            if ( lyr != null )
            {
              Point pt = evt.getPoint();
              if ( lyr.containsVisually(_map.getPixelToWorldTransform(), pt) )
              {
                new MapNotesPopupMenu(mapNotesTool, lyr).show(_map, evt.getX(), evt.getY());
              }
            }
            return;
          }
        }
        else if ( evt.getClickCount() == 2 )
        {
          // minimize/restore the selected mapnotes layer
          MapNotesLayer lyr = mapNotesTool.getSelectedLayer2();
          if ( lyr != null )
          {
            // Toggles the state, so a minimized layer is restored; with no selected layer, only
            // the map repaints.
            lyr.setMinimized( !lyr.isMinimized() );
          }
          mapNotesTool.refresh();
        }

        // Listeners hear every click except a right single click, including clicks counted three
        // or more.
        mapNotesTool.fireSelectEvent();
    }

}
