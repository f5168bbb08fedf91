package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.BaseRange;

import java.awt.Color;

/**
 * One class of a class breaks renderer: its colour, its range of values and its label.
 */
public class ClassBreaks
{
  private Color color;
  private BaseRange range;
  private String label;

  public ClassBreaks(Color color, BaseRange range)
  {
    this.color = color;
    this.range = range;
  }

  public ClassBreaks(Color color, BaseRange range, String label)
  {
    this(color, range);
    this.label = label;
  }

  public Color getColor()
  {
    return color;
  }

  public BaseRange getRange()
  {
    return range;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }
}
