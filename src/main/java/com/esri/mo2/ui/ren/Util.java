package com.esri.mo2.ui.ren;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleFillSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Paint;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Helpers shared by the renderer dialogs: the style names shown in their combos and the style
 * codes they stand for, symbol colours, scale ranges and platform tests.
 * Marker, line, fill and shield styles are the map.draw codes; 900 is the hash line,
 * 901 a picture (raster) symbol and 902 no symbol at all.
 */
public class Util {

  /** Flags read by the dialogs; zero selects their plain paths. */
  public static int MADNESS = 0;
  public static int MO4J = 0;

  private static Util instance;

  private static final String[] MARKER_NAMES = {"Circle", "Square", "Triangle", "Cross", "Star"};
  private static final String[] LINE_NAMES = {"Solid", "Dash", "Dot", "Dash Dot", "Dash Dot Dot"};
  private static final String[] FILL_NAMES = {"Solid", "Transparent", "Horizontal", "Vertical",
      "Upward Diagonal", "Downward Diagonal", "Cross", "Diagonal Cross", "Light Gray", "Gray",
      "Dark Gray"};
  private static final String[] SHIELD_NAMES = {"Interstate", "US Road", "Rectangle", "Oval",
      "Mexican"};
  private static final String HASH = "Hash Line", PICTURE = "Picture", NONE = "None";

  public static Util sharedInstance() {
    if (instance == null)
      instance = new Util();
    return instance;
  }

  /** The icon under the library's icon folder, or an empty icon when it is missing. */
  public ImageIcon loadImageIcon(String path, String description) {
    Image image = Resource.getIcon(path);
    return image == null ? new ImageIcon() : new ImageIcon(image, description);
  }

  private static String[] join(String[] names, String[] extra) {
    String[] all = new String[names.length + extra.length];
    System.arraycopy(names, 0, all, 0, names.length);
    System.arraycopy(extra, 0, all, names.length, extra.length);
    return all;
  }

  private static int indexOf(String[] names, String name) {
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(name))
        return i;
    return -1;
  }

  public static String[] getMarkerStyleNames() {
    return getMarkerStyleNames(false);
  }

  /** With pictures, the list also offers a raster marker (901) and no marker (902). */
  public static String[] getMarkerStyleNames(boolean withPicture) {
    return withPicture ? join(MARKER_NAMES, new String[]{PICTURE, NONE}) : MARKER_NAMES.clone();
  }

  public static String[] getLineStyleNames() {
    return getLineStyleNames(false);
  }

  /** Line styles and the hash line (900); with the flag also no line (902). */
  public static String[] getLineStyleNames(boolean withNone) {
    return join(LINE_NAMES, withNone ? new String[]{HASH, NONE} : new String[]{HASH});
  }

  /** The outline styles of a fill: line styles or no outline. */
  public static String[] getFillOutLineStyleNames() {
    return join(LINE_NAMES, new String[]{NONE});
  }

  public static String[] getFillStyleNames() {
    return getFillStyleNames(false);
  }

  /** With pictures, the list also offers a raster fill (901). */
  public static String[] getFillStyleNames(boolean withPicture) {
    return withPicture ? join(FILL_NAMES, new String[]{PICTURE}) : FILL_NAMES.clone();
  }

  public static String[] getShieldStyleNames() {
    return join(new String[]{NONE}, SHIELD_NAMES);
  }

  public static int markerNameToStyle(String name) {
    if (PICTURE.equals(name))
      return 901;
    if (NONE.equals(name))
      return 902;
    return Math.max(0, indexOf(MARKER_NAMES, name));
  }

  public static String markerStyleToName(int style) {
    if (style == 901)
      return PICTURE;
    if (style == 902)
      return NONE;
    return MARKER_NAMES[style >= 0 && style < MARKER_NAMES.length ? style : 0];
  }

  public static int lineNameToStyle(String name) {
    if (HASH.equals(name))
      return 900;
    if (NONE.equals(name))
      return 902;
    return Math.max(0, indexOf(LINE_NAMES, name));
  }

  public static String lineStyleToName(int style) {
    if (style == 900)
      return HASH;
    if (style == 902)
      return NONE;
    return LINE_NAMES[style >= 0 && style < LINE_NAMES.length ? style : 0];
  }

  public static int fillNameToStyle(String name) {
    if (PICTURE.equals(name))
      return 901;
    return Math.max(0, indexOf(FILL_NAMES, name));
  }

  public static String fillStyleToName(int style) {
    if (style == 901)
      return PICTURE;
    return FILL_NAMES[style >= 0 && style < FILL_NAMES.length ? style : 0];
  }

  public static int shieldNametoStyle(String name) {
    int i = indexOf(SHIELD_NAMES, name);
    return i < 0 ? 902 : i;
  }

  public static String shieldStyletoName(int style) {
    return style >= 0 && style < SHIELD_NAMES.length ? SHIELD_NAMES[style] : NONE;
  }

  /** Selects the combo entry whose text is the given name. */
  public static void setSelectedComboItem(JComboBox combo, String name) {
    for (int i = 0; i < combo.getItemCount(); i++)
      if (String.valueOf(combo.getItemAt(i)).equals(name)) {
        combo.setSelectedIndex(i);
        return;
      }
  }

  /** Lets every entry of a field combo show its full text as its tool tip. */
  public static void setToolTipForCmbFields(JComboBox combo) {
    combo.setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean selected, boolean focus) {
        Component c = super.getListCellRendererComponent(list, value, index, selected, focus);
        ((JComponent) c).setToolTipText(value == null ? null : value.toString());
        return c;
      }
    });
  }

  /** The colour of a symbol; kind is 0 for fill, 1 for line and 2 for marker. */
  public static Color getSymbolColor(int kind, Symbol symbol) {
    Paint paint = null;
    if (symbol instanceof SimplePolygonSymbol && kind == 0)
      paint = ((SimplePolygonSymbol) symbol).getPaint();
    else if (symbol instanceof SimpleFillSymbol)
      paint = ((SimpleFillSymbol) symbol).getSymbolColor();
    else if (symbol instanceof SimpleLineSymbol)
      paint = ((SimpleLineSymbol) symbol).getLineColor();
    else if (symbol instanceof HashLineSymbol)
      paint = ((HashLineSymbol) symbol).getSymbolColor();
    else if (symbol instanceof SimpleMarkerSymbol)
      paint = ((SimpleMarkerSymbol) symbol).getSymbolColor();
    if (paint instanceof AoPatternPaint)
      paint = ((AoPatternPaint) paint).getColor();
    return paint instanceof Color ? (Color) paint : Color.gray;
  }

  /** The colour of class i of count, on the straight ramp from start to end. */
  public static Color getBreakColorAt(Color start, Color end, int i, int count) {
    double t = count > 1 ? (double) i / (count - 1) : 0.0;
    return new Color((int) Math.round(start.getRed() + t * (end.getRed() - start.getRed())),
        (int) Math.round(start.getGreen() + t * (end.getGreen() - start.getGreen())),
        (int) Math.round(start.getBlue() + t * (end.getBlue() - start.getBlue())),
        (int) Math.round(start.getAlpha() + t * (end.getAlpha() - start.getAlpha())));
  }

  /** A simple renderer of the symbol, drawn only between the scales unless both are -1. */
  public static Renderer getSimpleRenderer(Symbol symbol, double minScale, double maxScale) {
    BaseSimpleRenderer renderer = new BaseSimpleRenderer();
    renderer.setSymbol(symbol);
    if (minScale == -1 && maxScale == -1)
      return renderer;
    BaseScaleDependentRenderer scaled = new BaseScaleDependentRenderer();
    scaled.setRenderer(renderer);
    scaled.setRange(minScale, maxScale);
    return scaled;
  }

  public static double getMinScaleRange(BaseRange range) {
    return ((Number) range.getLower()).doubleValue();
  }

  public static double getMaxScaleRange(BaseRange range) {
    return ((Number) range.getUpper()).doubleValue();
  }

  /** 0 for points, 1 for lines, 2 for polygons. */
  public static int getFeatureType(FeatureLayer layer) {
    return layer.getFeatureClass().getFeatureType();
  }

  public static boolean hasGroupRenderer(FeatureLayer layer) {
    return layer.getRenderer() instanceof GroupRenderer;
  }

  /** The operating system's name in lower case. */
  public static String getOSName() {
    return System.getProperty("os.name", "").toLowerCase();
  }

  public static boolean isWindows() {
    return getOSName().indexOf("windows") != -1;
  }

  public static boolean isUnix() {
    return !isWindows() && getOSName().indexOf("mac") == -1;
  }
}
