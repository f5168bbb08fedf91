/*
 * Simple holder that pairs a field value and its display label with either a shield style number
 * or a colour. ShieldDialog builds these with the style constructor and later copies the styles
 * and labels back from its table.
 */
package com.esri.mo2.ui.ren;

import java.awt.Color;

/**
 * A utility class to hold values.
 */
public class UniqueValues
{
  private Color color;
  private Object value;
  private String label;
  private int style;
  private int size;

  public UniqueValues()
  {
  }

  /**
   * Color stays null here and size stays 0 until their setters are called.
   */
  public UniqueValues(int style,Object value, String label)
  {
    setStyle(style);
    setValue(value);
    setLabel(label);
  }

  /**
   * Style and size stay 0 here.
   */
  public UniqueValues(Color color,Object value, String label)
  {
    setColor(color);
    setValue(value);
    setLabel(label);
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public Color getColor()
  {
    return this.color;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  public Object getValue()
  {
    return this.value;
  }

  public int getStyle()
  {
    return this.style;
  }

  public void setStyle(int style)
  {
    this.style = style;
  }

  public int getSize()
  {
    return this.size;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

}
