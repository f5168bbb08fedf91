/*
 * Converts between drawing-symbol objects and the strings and ints used when configuration XML is
 * read and written, through static methods only. Numeric getters narrow symbol values to int, and
 * paired coordinates such as size, hotspot and text position travel as "x,y" text, read back as
 * null when both parts are zero. Colors travel either as plain "r,g,b" text through the Axl
 * methods or through BaseUtil's color string, which also carries alpha. Doubles are parsed and
 * written with the Locale held in the stream's property set, and createPolygonSymbol assembles a
 * complete polygon symbol from those pieces.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.marshal.MarshallingException;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.mo2.data.text.DoubleConversion;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.ArcFont;
import com.esri.mo2.map.draw.BaseFontSymbol;
import com.esri.mo2.map.draw.ChartSymbol;
import com.esri.mo2.map.draw.ChartValue;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.draw.RasterShieldSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.util.BaseUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.Locale;
import java.util.StringTokenizer;

public class SymbolHelper {

	public static void setChartValueValue(ChartValue cv, int value) {
		cv.setValue(value);
	}

	public static int getChartValueValue(ChartValue cv) {
		// The cast narrows the stored value to int, so any fraction is dropped on the way back to
		// XML.
		return (int) cv.getValue();
	}

	public static void setChartValueLower(ChartValue cv, int value) {
		cv.setLower(value);
	}

	public static int getChartValueLower(ChartValue cv) {
		return (int) cv.getLower();
	}

	public static void setChartValueUpper(ChartValue cv, int value) {
		cv.setUpper(value);
	}

	public static int getChartValueUpper(ChartValue cv) {
		return (int) cv.getUpper();
	}

	public static void setChartSymbolMaxValue(ChartSymbol cs, int value) {
		cs.setMaxValue(value);
	}

	public static int getChartSymbolMaxValue(ChartSymbol cs) {
		return (int) cs.getMaxValue();
	}

	public static void setChartSymbolMinValue(ChartSymbol cs, int value) {
		cs.setMinValue(value);
	}

	public static int getChartSymbolMinValue(ChartSymbol cs) {
		return (int) cs.getMinValue();
	}

	public static void setHashLineInterval(HashLineSymbol hs, int value) {
		// Values outside 0..100 are ignored and the previous interval stays; for example, 150
		// changes nothing.
		if (value >= 0 && value <= 100) { // to make sure the interval >=0 && <=100
			hs.setInterval(value);
		}
	}

	public static int getHashLineInterval(HashLineSymbol hs) {
		return (int) hs.getInterval();
	}

	public static void setHashLineWidth(HashLineSymbol hs, int value) {
		// An out-of-range width is ignored in the same way and keeps the current width.
		if (value >= 0 && value <= 100) { // to make sure the width >=0 && <=100
			hs.setWidth(value);
		}
	}

	public static int getHashLineWidth(HashLineSymbol hs) {
		return (int) hs.getWidth();
	}

	/**
	 * Parses "x,y" into the size, and any part that is missing or not an integer becomes 0. For
	 * example, "16" gives 16,0 and "16,abc" gives 16,0. A null string leaves the symbol untouched.
	 */
	public static void setSize(RasterMarkerSymbol rm, String value) {

		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			try {
				// nextToken throws when no token is left, and the catch below turns that into a 0
				// size.
				rm.setSizeX(Integer.parseInt(st.nextToken()));
			} catch (Exception e) {
				rm.setSizeX(0);
			}
			try {
				rm.setSizeY(Integer.parseInt(st.nextToken()));
			} catch (Exception e) {
				rm.setSizeY(0);
			}
		}
	}

	public static String getSize(RasterMarkerSymbol rm) {

		// An all-zero size reads as null, matching the way a null string leaves the size unset in
		// setSize.
		if (rm.getSizeX() == 0 && rm.getSizeY() == 0) {
			return null;
		} else {
			return rm.getSizeX() + "," + rm.getSizeY();
		}
	}

	/**
	 * Uses the same parsing as setSize: a missing or non-integer part of "x,y" becomes 0, and null
	 * changes nothing.
	 */
	public static void setHotspot(RasterMarkerSymbol rm, String value) {

		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			try {
				rm.setHotSpotX(Integer.parseInt(st.nextToken()));
			} catch (Exception e) {
				rm.setHotSpotX(0);
			}
			try {
				rm.setHotSpotY(Integer.parseInt(st.nextToken()));
			} catch (Exception e) {
				rm.setHotSpotY(0);
			}
		}
	}

	public static String getHotspot(RasterMarkerSymbol rm) {

		if (rm.getHotSpotX() == 0 && rm.getHotSpotY() == 0) {
			return null;
		} else {
			return rm.getHotSpotX() + "," + rm.getHotSpotY();
		}
	}

	/**
	 * Requires a non-null string with exactly two commas. With one or no comma the check below
	 * throws, and with more than two the middle part fails to parse. For example, "255,0,128"
	 * gives index1=3 and index2=5, so r=255, g=0, b=128.
	 */
	public static Object AxlColorFromString(XmlInputStream xis, String value)
			throws UnMarshallingException {
		int index1 = value.indexOf(',');
		int index2 = value.lastIndexOf(',');
		if (index1 == index2 || index1 == -1) {
			throw new UnMarshallingException(xis,
					"Bad color value: " + value);
		}
		// A non-numeric part or a component outside 0..255, which the Color constructor rejects,
		// ends up in the same UnMarshallingException.
		try {
			int r = Integer.parseInt(value.substring(0, index1));
			int g = Integer.parseInt(value.substring(index1 + 1, index2));
			int b = Integer.parseInt(value.substring(index2 + 1));
			return new Color(r, g, b);
		} catch (Exception e) {
			e.printStackTrace();
			throw new UnMarshallingException(xis,
					"Bad color value: " + value);
		}
	}

	/**
	 * Writes only red, green and blue, so alpha is lost. The value must be a Color.
	 */
	public static String AxlColorToString(XmlOutputStream xos, Object value)
			throws MarshallingException {
		if (value == null) {
			return null;
		}
		Color color = (Color) value;
		StringBuffer buf = new StringBuffer();
		buf.append(color.getRed());
		buf.append(',');
		buf.append(color.getGreen());
		buf.append(',');
		buf.append(color.getBlue());
		return buf.toString();
	}

	/**
	 * Parses with the Locale stored under "Locale" in the input stream's properties. Any failure
	 * prints the trace and returns null instead of throwing.
	 */
	public static Object LDoubleFromString(XmlInputStream xis, String value)
			throws UnMarshallingException {

		try {
			double dresult = DoubleConversion.stringToDouble(value, (Locale) (xis
					.getPropertySet()).getProperty("Locale"));

			return new Double(dresult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static String LDoubleToString(XmlOutputStream xos, Object value)
			throws MarshallingException {
		if (value == null) {
			return null;
		}

		Double dvalue = (Double) value;
		// With no Locale property, the plain conversion is used. Otherwise the locale-aware
		// overload is called with fixed formatting arguments.
		if (xos.getPropertySet().getProperty("Locale") == null) {
			return DoubleConversion.doubleToString(dvalue.doubleValue());
		} else {
			return DoubleConversion.doubleToString(dvalue.doubleValue(),
					20, 1, 20, 1, (Locale) (xos
					.getPropertySet()).getProperty("Locale"));
		}
	}

	public static Color stringToColor(String s) {
		return BaseUtil.getColor(s, Color.black);
	}

	public static String colorToString(Color c) {
		return BaseUtil.setColor(c.getRed(), c.getGreen(), c.getBlue(), c
				.getAlpha());
	}

	/**
	 * The marker's own color passes Color.black as the default, while its outline below passes
	 * null, so a marker can have no outline.
	 */
	public static void setColorForSymbol(SimpleMarkerSymbol ms, String c) {
		ms.setSymbolColor(BaseUtil.getColor(c, Color.black));
	}

	public static String getColorForSymbol(SimpleMarkerSymbol ms) {
		Color color = ms.getSymbolColor();
		return BaseUtil.setColor(color.getRed(), color.getGreen(), color
				.getBlue(), color.getAlpha());
	}

	public static void setColor(SimpleMarkerSymbol ms, String c) {
		ms.setOutline(BaseUtil.getColor(c, null));
	}

	/**
	 * A marker without an outline reads back as null.
	 */
	public static String getColor(SimpleMarkerSymbol ms) {
		Color outline = ms.getOutline();
		if (outline == null) {
			return null;
		}
		return BaseUtil.setColor(outline.getRed(), outline.getGreen(), outline
				.getBlue(), outline.getAlpha());
	}

	/**
	 * An unparsable width gets the 3.0 default passed to stringToDouble, and a parsed width
	 * outside 0..100 is also replaced by 3.0. For example, "150" gives 3.0.
	 */
	public static void setWidth(SimpleMarkerSymbol ms, String width) {
		double value = BaseUtil.stringToDouble(width, 3.0);
		if (value >= 0 && value <= 100) { // to make sure the width >=0 && <=100
			ms.setWidth(value);
		} else {
			ms.setWidth(3.0);
		}
	}

	public static String getWidth(SimpleMarkerSymbol ms) {
		// Truncates toward zero, so a width of 2.7 is written as "2".
		Integer it = new Integer((int) ms.getWidth());
		return it.toString();
	}

	/**
	 * Outline, shadow and glow colors pass null as the default, so each can be absent and read
	 * back as null. The font color below defaults to black.
	 */
	public static void setOutlineColor(BaseFontSymbol cs, String c) {
		cs.setOutline(BaseUtil.getColor(c, null));
	}

	public static String getOutlineColor(BaseFontSymbol cs) {
		Color c = cs.getOutline();
		if (c == null) {
			return null;
		}
		return BaseUtil.setColor(c.getRed(), c.getGreen(), c.getBlue(), c
				.getAlpha());
	}

	public static void setShadowColor(BaseFontSymbol cs, String s) {
		cs.setShadow(BaseUtil.getColor(s, null));
	}

	public static String getShadowColor(BaseFontSymbol cs) {
		Color c = cs.getShadow();
		if (c == null) {
			return null;
		}
		return BaseUtil.setColor(c.getRed(), c.getGreen(), c.getBlue(), c
				.getAlpha());
	}

	public static void setGlowColor(BaseFontSymbol cs, String s) {
		cs.setGlowing(BaseUtil.getColor(s, null));
	}

	public static String getGlowColor(BaseFontSymbol cs) {
		Color c = cs.getGlowing();
		if (c == null) {
			return null;
		}
		return BaseUtil.setColor(c.getRed(), c.getGreen(), c.getBlue(), c
				.getAlpha());
	}

	public static void setFontColor(BaseFontSymbol cs, String s) {
		cs.setColor(BaseUtil.getColor(s, Color.black));
	}

	public static String getFontColor(BaseFontSymbol cs) {
		Color c = cs.getColor();
		if (c == null) {
			return null;
		}
		return BaseUtil.setColor(c.getRed(), c.getGreen(), c.getBlue(), c
				.getAlpha());
	}

	public static ArcFont createArcFont(String name, int style, int size) {
		return new ArcFont(name, style, size);
	}

	public static void setFont(BaseFontSymbol cs, ArcFont font) {
		cs.setFont(font);
	}

	/**
	 * Builds a new ArcFont from the stored font's name, style and integer size, so callers always
	 * get an ArcFont even when the symbol holds another Font.
	 */
	public static ArcFont getFont(BaseFontSymbol cs) {
		Font font = cs.getFont();
		return new ArcFont(font.getName(), font.getStyle(), font.getSize());
	}

	/**
	 * Unlike setSize, a bad or missing part returns at once and leaves that coordinate and the
	 * later one unchanged. For example, "abc,5" changes neither, and "5" sets only X.
	 */
	public static void setTextPosition(RasterShieldSymbol ss, String value) {

		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			try {
				ss.setTextPositionX(Integer.parseInt(st.nextToken()));
			} catch (Exception e) {
				return;
			}
			try {
				ss.setTextPositionY(Integer.parseInt(st.nextToken()));
			} catch (Exception e) {
				return;
			}
		}
	}

	public static String getTextPosition(RasterShieldSymbol ss) {
		if (ss.getTextPositionX() == 0 && ss.getTextPositionY() == 0) {
			return null;
		} else {
			return ss.getTextPositionX() + "," + ss.getTextPositionY();
		}
	}

	 public static void setColorForLineSymbol(SimpleLineSymbol ls, String c) {
		 ls.setLineColor(BaseUtil.getColor(c, Color.black));
	 }

	 public static String getColorForLineSymbol(SimpleLineSymbol ls) {
		 Color color = ls.getLineColor();
		 return BaseUtil.setColor(color.getRed(), color.getGreen(), color
				 .getBlue(), color.getAlpha());
	 }

	public static void setStroke(SimpleLineSymbol ls, AoLineStroke stroke) {
	  ls.setStroke(stroke);
	}

	public static AoLineStroke getStroke(SimpleLineSymbol ls) {
		// The cast assumes the line symbol's stroke is an AoLineStroke; any other stroke type
		// throws ClassCastException.
		return (AoLineStroke) ls.getStroke();
	}

	public static AoLineStroke getAoLineStroke(int lineStyle, int lineWidth, int type,
												int sweeping) {
		return new AoLineStroke (lineStyle, lineWidth, type, sweeping);
	}
	
	public static void setInterval (SimpleTextSymbol ts, int value)
	{
		// As with the hash-line interval, values outside 0..100 are ignored.
		if (value>=0 && value<=100)  {  // to make sure the interval >=0 && <=100
				ts.setInterval(value);
		}
	}
	
	public static int getInterval (SimpleTextSymbol ts)
	{
		return (int)ts.getInterval();
	}
			
	public static void setBColorForPolySymbol (SimplePolygonSymbol ps, String c){
		ps.setLineColor (BaseUtil.getColor (c,Color.black));
	}
			    
	public static String getBColorForPolySymbol (SimplePolygonSymbol ps)
	{
		Color c = ps.getLineColor();
		return BaseUtil.setColor (c.getRed(),c.getGreen(),c.getBlue(),c.getAlpha());
	}
	
	/**
	 * A Color fill or a pattern fill reports its color with alpha. A null paint or any other kind
	 * of paint gives the fixed fallback string.
	 */
	public static String getFColorForPolySymbol (SimplePolygonSymbol ps)
	{
		Paint p = ps.getPaint();
		if (p==null) return "0,200,0";
		else if (p instanceof Color) {
			Color c = (Color) p;
			return BaseUtil.setColor (c.getRed(),c.getGreen(),c.getBlue(),c.getAlpha());
		}
		else if (p instanceof AoPatternPaint)  {
			Color c = ((AoPatternPaint)p).getColor();
				return BaseUtil.setColor (c.getRed(),c.getGreen(),c.getBlue(),c.getAlpha());
		}
		else return "0,200,0";
		
		
	}
	
	/**
	 * A pattern of style 1 is reported as 0, the same as a solid color or no paint. Any other
	 * pattern style is returned as is; for example, style 3 gives 3.
	 */
	public static int getFStyleForPolySymbol (SimplePolygonSymbol ps)
	{
		Paint p = ps.getPaint();
		if (p==null) return 0;
		else if (p instanceof Color) return 0;
		else if (p instanceof AoPatternPaint)  {
			AoPatternPaint apt = (AoPatternPaint)p;
			if (apt.getStyle() ==  1) return 0;
			else return apt.getStyle();	
		}
		else return 0;		
	}
			    
	public static void setPolyStroke (SimplePolygonSymbol ps, AoPolyStroke stroke)
	{
		ps.setStroke (stroke);
	}
			    	
	/**
	 * Any stroke that is an AoLineStroke is rebuilt as a new AoPolyStroke with its width truncated
	 * to int. Any other stroke is cast directly.
	 */
	public static AoPolyStroke getPolyStroke (SimplePolygonSymbol ps)
	{
		if (ps.getStroke() instanceof AoLineStroke) {
			AoLineStroke aoline = (AoLineStroke)ps.getStroke();
			return new AoPolyStroke(aoline.getLineStyle(),
			                               (int)aoline.getLineWidth(),
			                               aoline.getEndCap(),
			                               aoline.getLineJoin());
		}
		else return (AoPolyStroke)ps.getStroke();
	}
			
	public static int getFillIntervalValue (SimplePolygonSymbol ps)
	{		
		return (int)ps.getFillInterval();
	}
	
	/**
	 * A non-null transparencyAXL overrides both separate transparencies. It is parsed with a 1.0
	 * default, applied to fill and line alike, and marked with _transparencyFromAXL.
	 */
	public static SimplePolygonSymbol createPolygonSymbol(AoPolyStroke polyStroke, double line_transparency,String line_color,
	                                                        String fillColor, int fillStyle, double fill_transparency,
	                                                        int fillInterval, String transparencyAXL, boolean doDrawBth)
	{
		SimplePolygonSymbol ps = new SimplePolygonSymbol ();
		ps.setStroke(polyStroke);
		if (transparencyAXL!=null) {
			ps._transparencyFromAXL = true;
			double value = BaseUtil.stringToDouble(transparencyAXL,1.0);
			ps.setFillTransparency(value);
			ps.setTransparency(value);
		}
		else {
	        ps.setFillTransparency(fill_transparency);
	        ps.setTransparency(line_transparency);

		}
		// a fully transparent fill is drawn with style 1
		if (ps.getFillTransparency() == 0.0) fillStyle = 1;
		// The paint is derived from the possibly forced style and the fill color, with Color.black
		// as the default color.
		ps.setPaint(AoFillStyle.getPaint(fillStyle,BaseUtil.getColor(fillColor,Color.black)));
		ps.setFillInterval(fillInterval);
		ps.setLineColor(BaseUtil.getColor(line_color,Color.black));
		ps.setBoundary(doDrawBth);
		return ps;
	}
}
