/*
 * Declares a Cloneable legend tied to a Map. It holds a list of legend layers, a title with its
 * font, color, visibility and position, item label and patch settings, a column count and four
 * spacings. It draws with the graphics alone or inside a rectangle, and refresh and getLegendSize
 * sit alongside the setters.
 */
package com.esri.mo2.map.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

public interface Legend extends Cloneable {
  /**
   * Title alignment codes 0, 1 and 2 stand for left, center and right. getTitlePosition and
   * setTitlePosition use a plain int, so nothing here limits the value to these three.
   */
  public static final int LEGENDTITLE_LEFT = 0;
  public static final int LEGENDTITLE_CENTER = 1;
  public static final int LEGENDTITLE_RIGHT = 2;
  
  void setMap(Map map);
  
  Map getMap();
  
  void refresh();
  
  Dimension getLegendSize();
  
  void draw(Graphics2D graphics, Rectangle rectangle);
  
  void draw(Graphics2D graphics2d);
  
  /**
   * The list is a raw ArrayList, so this interface does not enforce the type of its entries.
   */
  void setLegendLayers(ArrayList arrayList);
  
  ArrayList getLegendLayers();
  
  void setTitle(String titleName);
  
  String getTitle();
  
  void setTitleFont(Font font);
  
  Font getTitleFont();
  
  void setTitleColor(Color color);
  
  Color getTitleColor();
  
  void setTitleVisible(boolean titleVisible);
  
  boolean isTitleVisible();
  
  int getTitlePosition();
  
  void setTitlePosition(int titlePostition);
  
  void setLegendColumn(int legendColumn);
  
  int getLegendColumn();
  
  void setLegendSize(Dimension size);
  
  void setLegendBackgroundColor(Color color);
  
  Color getLegendBackgroundColor();
  
  void setItemLabelColor(Color color);
  
  int getLegendItemCount();
  
  Color getItemLabelColor();
  
  void setItemLabelFont(Font font);
  
  Font getItemLabelFont();
  
  void setItemPatchHeight(double patchHeight);
  
  double getItemPatchHeight();
  
  void setItemPatchWidth(double patchWidth);
  
  double getItemPatchWidth();
  
  public void setSpacingTitleAndItems(double gap);
  
  public double getSpacingTitleAndItems();
  
  public void setSpacingPatchAndLabel(double gap);
  
  public double getSpacingPatchAndLabel();
  
  public void setSpacingItemAndItem(double gap);
  
  public double getSpacingItemAndItem();
  
  public void setSpacingColsAndCols(double gap);
  
  public double getSpacingColsAndCols();
  
  public void setItemLinePatchStyle(int style);
  
  public int getItemLinePatchStyle();
  
  public void setItemPolyPatchStyle(int style);
  
  public int getItemPolyPatchStyle();
  
  Object clone();
}
