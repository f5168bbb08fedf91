/*
 * Declares a Cloneable scale bar bound to a Map and holding its own Envelope. Integer settings
 * choose the unit, style, mark and number frequency and position, units label position, total
 * units and scale value, and a font styles its labels. It draws through two draw overloads and
 * prints through print with an extra float factor.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface ScaleBar extends Cloneable {
  
  public void setScaleUnit(int scaleUnit);
  
  public int getScaleUnit();
  
  public Map getMap();
  
  public void setMap(Map map);
  
  public void setStyleIndex(int styleIndex);
  
  public int getStyleIndex();
  
  public void draw(Graphics2D graphics);
  
  public void draw(Graphics2D graphics2d, Rectangle rect);
  
  public void setMarksFrequency(int markFrequency);
  
  public int getMarksFrequency();
  
  public void setMarksPosition(int marksPosition);
  
  public int getMarksPosition();
  
  public void setNumPosition(int numPosition);
  
  public int getNumPosition();
  
  public void setUnitsLabelPosition(int unitsLabelPosition);
  
  public int getUnitsLabelPosition();
  
  public void setSelectedTotalUnits(int selectedTotalUnits);
  
  public int getSelectedTotalUnits();
  
  public void setScaleValue(int scaleValue);
  
  public int getScaleValue();
  
  public void setLabelFont(Font labelFont);
  
  public Font getLabelFont();
  
  public void setNumFrequency(int numFrequency);
  
  public int getNumFrequency();
  
  /**
   * The float argument matches the one in the three-argument draw of NorthArrow; implementations
   * decide what it means.
   */
  public void print(Graphics2D graphics, Rectangle rect, float f);
  
  public void setEnvelope(Envelope env);
  
  public Envelope getEnvelope();
  
  public Object clone();
}
