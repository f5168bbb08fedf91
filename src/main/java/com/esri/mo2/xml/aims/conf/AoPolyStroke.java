package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.AoLineStroke;

/**
 * A class encapsulating a geometry simple stroke.
 */
public class AoPolyStroke extends AoLineStroke {

  /**
   * Creates the stroke; all arguments are passed on to AoLineStroke.
   * @param basePen The pen on which to render the stroke.
   * @param red int The red intensity of the stroke color.
   * @param green int The green intensity of the stroke color.
   * @param blue int The blue intensity of the stroke color.
   */
  public AoPolyStroke(int basePen, int red, int green, int blue) {
    // Adds no state. Any check on the pen or color values is left to AoLineStroke.
    super(basePen, red, green, blue);
  }

}
