package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Point;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * Places the chosen image, with its upper left corner where the map is clicked.
 */
class AddImageTool extends SubToolContainer
{
  private MapNotesLayer mapNotesLayer;
  private Image image;
  private File imageFile;

  public void setMapNotesLayer(MapNotesLayer ml) { mapNotesLayer = ml; }

  public void setImage(Image image, File imageFile)
  {
    // The icon waits until the image is loaded, so the note is whole when placed and first drawn.
    this.image = new javax.swing.ImageIcon(image).getImage();
    this.imageFile = imageFile;
  }

  public void mouseClicked(MouseEvent evt)
  {
    // Without an image (none chosen yet) a click adds nothing.
    if (image == null || mapNotesLayer == null) return;
    Point p = _map.transformPixelToWorld(evt.getX(), evt.getY());
    mapNotesLayer.addElement(new MapNotesImageElement(image, p.getX(), p.getY(), imageFile));
    mapNotesTool.refresh();
    mapNotesTool.recordHistory(mapNotesLayer);
  }
}
