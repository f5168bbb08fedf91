package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.ScaleBar;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * Scale bar that draws a divided bar with tick marks, numeric labels and a
 * units label. Its layout is taken from the envelope set with
 * {@link #setEnvelope} and the divisions are computed from the scale of the map.
 */
public class BaseScaleBar implements ScaleBar {
	private boolean verbose = false;

	private static final double feetPerMile = Units.convert(1.0, Units.MILES, Units.FEET);
	private static final double feetPerMeter = Units.convert(1.0, Units.METERS, Units.FEET);
	private static final double unitsPerMile = Units.convert(1.0, Units.DECIMAL_DEGREES, Units.MILES);
	private static final double metersPerMile = feetPerMile / feetPerMeter;

	private int scaleBarWidth;

	private static final int defaultXOffset = 10;
	private static final int defaultYPosition = 40;

	private static final Font defaultLabelFont = new Font("Arial", Font.PLAIN, 12);

	private int styleIndex = 0;
	private int totalUnits = 4;
	private int selectedTotalUnits = 4;
	private int g_scaleValue = 1000;
	private int unitsLabelPosition = 1;
	private int marksFrequency = 2;
	private int numFrequency = 2;
	private int marksPosition = 0;
	private int numPosition = 0;

	private int scaleUnit = -1;
	private boolean userScaleUnit = false;
	private int mapUnit = 0;
	private int xOffset = defaultXOffset;
	private int yPosition = defaultYPosition;
	private Map map = null;
	private Font labelFont = defaultLabelFont;
	private Envelope envelope = new Envelope();

	/** 
	 * Set the units of the linear scale bar. If no unit is set, a unit
	 * is selected from the map scale when the scale bar is drawn.
	 * @param scaleUnit Must be one of the unit codes 2 (inches), 3 (feet),
	 * 4 (miles), 5 (meters) or 6 (kilometers).
	 * @throws IllegalArgumentException if the unit is not one of these.
	 */
	public void setScaleUnit(int scaleUnit) {
		// Once a unit is set, automatic selection cannot be restored through this setter, since -1
		// is rejected.
		if (scaleUnit == Units.INCHES ||
			scaleUnit == Units.FEET ||
			scaleUnit == Units.METERS ||
			scaleUnit == Units.MILES ||
			scaleUnit == Units.KILOMETERS) {
			this.scaleUnit = scaleUnit;
			this.userScaleUnit = true;
		} else {
			throw new IllegalArgumentException(scaleUnit + " is an unknown unit");
		}
	}

	/**
	 * Returns the scalebar units of measurement.
	 * @return int The scalebar unit of measurement.
	 * @see #setScaleUnit
	 */
	public int getScaleUnit() {
		return scaleUnit;
	}

	/**
	Determines how any graphics representing the Scale Bar will be drawn.
	@param newStyleIndex  An integer from 0 to 3 representing the style
	 */
	public void setStyleIndex(int newStyleIndex) {
		this.styleIndex = newStyleIndex;
	}

	/** 
	 * Returns the style Index used by the scale bar.
	 * @return int The appropriate int value.
	 * @see #setStyleIndex
	 */
	public int getStyleIndex() {
		return styleIndex;
	}

	/** 
	 * Sets an the envelope object used to define an area.
	 * <p>
	 * <b>NOTE: It is used to define the width and height of the scale bar
	 * to be created and it will be used in methods like draw(g2d) and 
	 * print(g2c, rectangle,ratio).
	 * @param env com.esri.mo2.cs.geom.Envelope
	 * @throws IllegalArgumentException if the given param is null.
	 */
	public void setEnvelope(Envelope env) throws IllegalArgumentException {
		if (env == null) {
			throw new IllegalArgumentException("Envelope can\'t be null!");
		}
		this.envelope = env;
		computeLayout(env.getWidth(), env.getHeight());
	}

	/**
	 * The result depends on unitsLabelPosition at call time. It is rerun by setEnvelope and
	 * draw(Graphics2D), so a later position change applies only after one of these.
	 */
	private void computeLayout(double wid, double hig) {
		scaleBarWidth = (int)wid;
		xOffset = (int)(wid / 10);
		if (xOffset > (wid / 10)) {
			xOffset = (int)(wid / 10);
		}
		// Offsets depend on the units label position. For a 200 by 50 envelope, position 0 gives
		// xOffset 5 and yPosition 30, position 1 gives 20 and 30, and any other value gives 5 and
		// 25.
		if (unitsLabelPosition == 0) {
			yPosition = (int)(hig * 0.6);
			if (xOffset <= 5) {
				return;
			}
			xOffset = 5;
			return;
		}
		if (unitsLabelPosition == 1) {
			yPosition = (int)(hig * 0.6);
			return;
		}
		yPosition = (int)hig / 2;
		if (xOffset > 5) {
			xOffset = 5;
		}
	}

	/** 
	 * Returns the envelope object currently held in the class's
	 * envelope instance variable.
	 * @return com.esri.mo2.cs.geom.Envelope
	 * @see #setEnvelope
	 */
	public Envelope getEnvelope() {
		return envelope;
	}

	/**
	Tells whether a mark is drawn at every unit of the scale bar
	or just at its ends.
	@param mf 2 for a mark at every unit, 1 for marks at the ends only
	 */
	public void setMarksFrequency(int mf) {
		this.marksFrequency = mf;
	}

	/** 
	 * Returns the value held in the marksFrequency instance variable.
	 * @return Integer value representing a status.
	 * @see #setMarksFrequency
	 */
	public int getMarksFrequency() {
		return marksFrequency;
	}

	/**
	Tells whether every unit of the scale bar is labelled or just its ends.
	@param fq 2 to label every unit, 1 to label the ends only
	 */
	public void setNumFrequency(int fq) {
		this.numFrequency = fq;
	}

	/** 
	 * Returns the value held in the numFrequency instance variable.
	 * @return Integer value representing a status.
	 * @see #setNumFrequency
	 */
	public int getNumFrequency() {
		return this.numFrequency;
	}

	/**
	Sets the position of the marks relative to the bar.
	@param mpos 0 draws the marks above the bar, 2 below it,
	any other value across it
	 */
	public void setMarksPosition(int mpos) {
		this.marksPosition = mpos;
	}

	/** 
	 * Returns a value for the marks position of the BaseScaleBar.
	 * @return Integer value representing the marks position.
	 * @see #setMarksPosition
	 */
	public int getMarksPosition() {
		return marksPosition;
	}

	/** 
	 * Sets the position of the number labels relative to the bar.
	 * @param npos 0 places the labels above the bar, 1 below it
	 */
	public void setNumPosition(int npos) {
		this.numPosition = npos;
	}

	/** 
	 * returns a value for the number position of the BaseScaleBar. See 
	 {@link #setNumPosition}.
	 * @return Integer value representing the number position.
	 */
	public int getNumPosition() {
		return numPosition;
	}

	/**
	 * Sets the position of the units label.
	 * @param up 0 places it centered above the bar, 1 after the last
	 * number label, any other value centered below the bar
	 */
	public void setUnitsLabelPosition(int up) {
		this.unitsLabelPosition = up;
	}

	/** 
	 * Returns the value held in the unitsLabelPosition instance variable.
	 * @return int The appropriate position value.
	 * @see #setUnitsLabelPosition
	 */
	public int getUnitsLabelPosition() {
		return unitsLabelPosition;
	}

	/** 
	 * Sets the total units for the BaseScaleBar. A value of -1 lets the
	 * number of units be computed from the map scale.
	 * @param tu total units
	 * @see #getSelectedTotalUnits
	 */
	public void setSelectedTotalUnits(int tu) {
		selectedTotalUnits = tu;
	}

	/** 
	 * Returns the value of the instance variable selectedTotalUnits,
	 * which represents the total number of units for the BaseScaleBar.
	 * @return int The appropriate integer value.
	 * @see #setSelectedTotalUnits
	 */
	public int getSelectedTotalUnits() {
		return selectedTotalUnits;
	}

	/** 
	 * Sets the scale value for the BaseScaleBar.
	 * @param sv the scale value
	 * @see #getScaleValue
	 */
	public void setScaleValue(int sv) {
		g_scaleValue = sv;
	}

	/** 
	 * Returns the value of the instance variable g_scaleValue,
	 * which represents the numerical scale value of the BaseScaleBar.
	 * @return int The appropriate integer value.
	 * @see #setScaleValue
	 */
	public int getScaleValue() {
		return g_scaleValue;
	}

	/** 
	 * Sets the label font for the BaseScaleBar.
	 * @param lf a java.awt.Font object representing a font.
	 */
	public void setLabelFont(Font lf) {
		// A null font is ignored and the previous font is kept.
		if (lf != null) {
			this.labelFont = lf;
		}
	}

	/**
	 * Gets the label font for the BaseScaleBar.
	 * @return the label font
	 * @see #setLabelFont
	 */
	public Font getLabelFont() {
		return labelFont;
	}

	/** 
	 * Sets the map for the BaseScaleBar.
	 * @param map 
	 */
	public void setMap(Map map) {
		this.map = map;
		// The map must not be null, since its unit is read here.
		this.mapUnit = map.getMapUnit();
	}

	/** 
	 * Gets the map for the BaseScaleBar.
	 * @return map 
	 */
	public Map getMap() {
		return this.map;
	}

	/** 
	 * Creates and returns a copy of this object.
	 * @return object clone
	 */
	public Object clone() {
		BaseScaleBar m = null;
		try {
			m = (BaseScaleBar)super.clone();
			if (this.getMap() != null) {
				m.setMap(this.getMap());
			}
			// setEnvelope also reruns the layout for the copy, and the font is rebuilt from its
			// name, style and size.
			m.setEnvelope(this.getEnvelope().getEnvelope());
			m.setLabelFont(new Font(this.getLabelFont().getName(),
			this.getLabelFont().getStyle(),
			this.getLabelFont().getSize()));
		} catch (CloneNotSupportedException e) {}
		// Returns null when super.clone throws CloneNotSupportedException.
		return m;
	}

	private double getPixelsPerUnit() {
		double scl = map.getScale();
		mapUnit = map.getMapUnit();
		if (scaleUnit < 0 || !userScaleUnit) {
			/*
			 * scaleunit was not set by user, so calculate it here
			 */
			selectBestScaleUnit();
		}
		if (verbose) {
			System.out.println("[MapUnit]=" + Units.intUnitToString(mapUnit) + " [ScaleUnit]=" + Units.intUnitToString(scaleUnit));
		}
		// The result is in scale units per pixel, since getScreenScale divides a scale value by
		// it to get pixels. The map unit is read again above, so a change of map unit is picked
		// up.
		double pixelsPerUnit = Units.convert(scl, mapUnit, scaleUnit);
		if (verbose) {
			System.out.println("BaseScaleBar.getPixelsPerUnit() " + pixelsPerUnit + " [" + Units.intUnitToString(scaleUnit) + "/pixel]");
		}
		return pixelsPerUnit;
	}

	private void selectBestScaleUnit() {
		// candidate scale units, tried in order until the converted scale lies between 10 and 100
		int[] ut = new int[6];
		ut[0] = Units.DECIMAL_DEGREES;
		ut[1] = Units.MILES;
		ut[2] = Units.KILOMETERS;
		ut[3] = Units.METERS;
		ut[4] = Units.FEET;
		ut[5] = Units.INCHES;
		double ds = map.getScale();
		int scalemin = 10;
		int scalemax = 100;
		double tsc = 0.0;
		// If no candidate fits, the last one, 2 (inches), stays selected. Code 0 is not accepted
		// by setScaleUnit and is labelled "Unknown".
		for (int i = 0; i < ut.length; i++) {
			this.scaleUnit = ut[i];
			tsc = Units.convert(ds, mapUnit, scaleUnit);
			if ((tsc > scalemin) && (tsc < scalemax)) {
				break;
			}
		}
		if (verbose) {
			System.out.println("[selectBestScaleUnit]=" + Units.intUnitToString(scaleUnit));
		}
	}

	/** Returns the number of pixels covered by the scale value. */
	private double getScreenScale() {
		double p = getPixelsPerUnit();
		double screenScale = (double)this.g_scaleValue / p;
		if (verbose) {
			System.out.println("getScreenScale()..." + "_scaleValue=" + this.g_scaleValue + "dsPixel=" + screenScale + " [pixels/" + Units.intUnitToString(scaleUnit) + "]");
		}
		return screenScale;
	}

	private double getScaleValueForPixels(double numPixels) {
		double v = getPixelsPerUnit() * numPixels;
		if (verbose) {
			System.out.println("BaseScaleBar.getScaleValue().." + numPixels + " pixels =" + v + " " + Units.intUnitToString(scaleUnit));
		}
		return v;
	}

	/** Get the total number of units needed to fill the scalebar*/
	private int getTotalUnits() {
		int scalebarWid = (int)getEnvelope().getWidth();
		// This is the number of whole units that fit between an offset on each side: width 200,
		// offset 20 and 40 pixels per scale value give 4. A screen scale of 0 yields
		// Integer.MAX_VALUE, which is capped at 300 when drawing.
		totalUnits = (int)((scalebarWid - 2 * (xOffset)) / getScreenScale());
		if (verbose) {
			System.out.println("getTotalUnits()..." + "ScaleBarWidth=" + scalebarWid + " : " + totalUnits + " [" + Units.intUnitToString(scaleUnit) + "]");
		}
		return totalUnits;
	}

	/**
	Draws the BaseScaleBar in a rectangle which defines a specific
	size area in pixels where it is being drawn.
	The drawing is scaled by the ratio of the rectangle's width to the
	width of the envelope set by the {@link #setEnvelope} method.
	@param g The graphics object on which to draw the scaleBar.
	@param rect A rectangle defining the location where scaleBar is to be drawn.
	@param ratio noop
	@see #draw(Graphics2D, Rectangle)
	 */
	public void print(Graphics2D g, Rectangle rect, float ratio) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.black);
		// Drawing coordinates start at the rectangle corner; the translation is undone afterwards.
		g.translate(rect.x, rect.y);
		// The ratio argument is not used. The factor is rectangle width over envelope width, so
		// 400 over 200 doubles each division width. Offsets and vertical positions are not scaled.
		drawScaleBar(g, rect.width / (float)getEnvelope().getWidth());
		g.translate(-rect.x, -rect.y);
	}

	/**
	Draws the BaseScaleBar in a rectangle which defines a specific
	size area in pixels where it is being drawn.
	The label font, the horizontal offset and the vertical position are
	fitted to the rectangle for this call only.
	@param g The graphics object on which to draw the scaleBar.
	@param rect A rectangle defining the location where scaleBar is to be drawn.
	@see #print(Graphics2D, Rectangle, float)
	 */
	public void draw(Graphics2D g, Rectangle rect) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Font fontToPaint = labelFont;
		// The font size is limited to a quarter of the rectangle height; a height of 40 allows
		// size 10 at most.
		if (labelFont.getSize() > rect.height / 4) {
			fontToPaint = new Font(labelFont.getFontName(), labelFont.getStyle(), rect.height / 4);
		}
		Font oldFont = g.getFont();
		g.setFont(fontToPaint);
		Font oldLabelFont = labelFont;
		labelFont = fontToPaint;
		// xOffset and yPosition are fitted to the rectangle for this call only and restored below,
		// so later draws use the envelope layout again.
		int oldxx = xOffset;
		int oldyy = yPosition;
		if (xOffset > rect.width / 10) {
			xOffset = rect.width / 10;
		}
		yPosition = rect.height / 2;
		g.setColor(Color.black);
		g.translate(rect.x, rect.y);
		drawScaleBar(g, rect.width / (float)getEnvelope().getWidth());
		g.translate(-rect.x, -rect.y);
		g.setFont(oldFont);
		labelFont = oldLabelFont;
		xOffset = oldxx;
		yPosition = oldyy;
	}

	/**
	 * Draw the Base Scale Bar. The symbol and size are ignored; this
	 * calls {@link #draw(Graphics2D)}.
	 */
	public void draw(Graphics2D g, Symbol symbolToDraw, int ysize) {
		draw(g);
	}

	private String getUnitName() {
		String unitName = "Unknown";
		if (this.scaleUnit == Units.FEET) {
			unitName = "Feet";
		}
		if (this.scaleUnit == Units.METERS) {
			unitName = "Meters";
		}
		if (this.scaleUnit == Units.KILOMETERS) {
			unitName = "Kilometers";
		}
		if (this.scaleUnit == Units.INCHES) {
			unitName = "Inches";
		}
		if (this.scaleUnit == Units.MILES) {
			unitName = "Miles";
		}
		return unitName;
	}

	/**
	 *  This is where you will determine where the base scale bar components
	 *  will draw and how to use them.
	 *  @param g the graphics to draw on
	 *  @param ratio the factor applied to the division width
	 **/
	private void drawScaleBar(Graphics2D g, float ratio) {
		if (verbose) {
			System.out.println("=============== drawScaleBar ===========================");
			System.out.println("BaseScaleBar.drawScaleBar() [ratio]=" + ratio + "[_selectedTotalUnits]=" + selectedTotalUnits + " [style index]=" + styleIndex);
		}
		int xWidth = 1;
		if (selectedTotalUnits != -1) {
			this.totalUnits = selectedTotalUnits;
			// With a fixed unit count the division width is the envelope width less four offsets,
			// divided in whole pixels; a count of 0 throws ArithmeticException here.
			xWidth = (scaleBarWidth - 4 * xOffset) / totalUnits;
			double scaledValue = getScaleValueForPixels(xWidth);
			// The scale value is rounded down to a multiple of 10 and replaces any value given to
			// setScaleValue; for example, 30 pixels worth 47 units gives 40.
			this.g_scaleValue = (int)(scaledValue / 10.0) * 10;
			if (verbose) {
				System.out.println("[xWidth]=" + xWidth + " [xOffset]=" + xOffset + " [scaleBarWidth]=" + scaleBarWidth + " [scaleValue]=" + g_scaleValue);
			}
			if (scaledValue != 0) {
				// The width shrinks so that one division still shows the rounded value, in
				// proportion to the unrounded value: 30 * 40 / 47.5 gives 25 pixels at ratio 1. A
				// scaled value under 10 leaves the scale value at 0 and the width at 1.
				xWidth = (int)((xWidth * g_scaleValue / scaledValue) * ratio);
			} else {
				xWidth = 1;
			}
		} else {
			totalUnits = getTotalUnits();
			// Only the division width is scaled by the ratio here; the unit count comes from the
			// unscaled envelope width.
			xWidth = (int)(getScreenScale() * ratio);
			if (verbose) {
				System.out.println("[xWidth]=" + xWidth);
			}
		}
		if (verbose) {
			System.out.println("The division width in pixels....[xWidth]=" + xWidth);
		}
		// Keeps each division at least one pixel wide so the bar does not collapse to a point.
		if (xWidth == 0) {
			xWidth = 1;
		}
		// Limits the loops and drawing when the map scale yields very many divisions.
		if (totalUnits > 300) {
			totalUnits = 300;
		}
		int shortTickSize = 5;
		int longTickSize = shortTickSize * 2;
		int xxOffset = xOffset;
		int yy = yPosition;
		int yyorg = yy;
		int yyltixStart = yy;
		int yyltixEnd = yy;
		int xStart = 0;
		int xEnd = 0;
		int numYY = yy;
		// Number labels sit 10 pixels above the base line for position 0. For position 1 they go
		// 20 or 30 below it to clear the bar of style 1 or styles 2 and 3, while style 0 keeps
		// them on the base line.
		if (numPosition == 0) {
			numYY -= 10;
		}
		if (numPosition == 1) {
			if (styleIndex == 1) {
				numYY = numYY + 20;
			}
			if (styleIndex >= 2) {
				numYY = numYY + 30;
			}
		}
		// Position 0 draws 5-pixel marks upward from the base line. Position 2 draws downward past
		// the bar by 5, or just 5 for style 0. Any other value draws a 6-pixel mark across the
		// base line.
		if (marksPosition == 0) {
			yyltixEnd = yyltixStart - 5;
		} else if (marksPosition == 2) {
			if (styleIndex == 1) {
				yyltixEnd = yyltixStart + shortTickSize;
			}
			if (styleIndex >= 2) {
				yyltixEnd = yyltixStart + longTickSize;
			}
			yyltixEnd += 5;
		} else {
			yyltixStart += 3;
			yyltixEnd -= 3;
		}
		/***** Draw the horizontal base lines  ***/
		if (verbose) {
			System.out.println("Draw the horizontal base lines..");
			System.out.println("[xxOffset]=" + xxOffset + " [xWidth]=" + xWidth + " [_totalUnits]=" + totalUnits);
		}
		xStart = xxOffset;
		yy = yyorg;
		xEnd = xxOffset + xWidth * totalUnits;
		if (verbose) {
			System.out.println("[xStart]=" + xStart + " [yy]=" + yy + " [xEnd]=" + xEnd);
		}

		g.drawLine(xStart, yy, xEnd, yy);
		if (styleIndex == 1) {
			yy = yyorg + shortTickSize;
			g.drawLine(xStart, yy, xEnd, yy);
		} else if (styleIndex >= 2) {
			yy = yyorg + longTickSize;
			g.drawLine(xStart, yy, xEnd, yy);
		}

		boolean fillFlag = true;
		// The loop runs totalUnits + 1 times to reach the closing tick, and the i <= totalUnits -
		// 1 tests keep divisions from being drawn past it. fillFlag alternates per division, so
		// divisions 0, 2, 4 and so on are filled; style 3 fills the lower half of the others.
		for (int i = 0; i <= totalUnits; i++) {
			// filled rectangles
			if (styleIndex == 1) {
				int xxx = xxOffset + xWidth * i;
				g.drawLine(xxx, yyorg, xxx, yyorg + shortTickSize);
				if (fillFlag == true) { // fill here.
					if (i <= totalUnits - 1) {
						g.fillRect(xxOffset + xWidth * i, yyorg, xWidth, shortTickSize);
					}
				}
			}

			if (styleIndex == 2) {
				int xxx = xxOffset + xWidth * i;
				g.drawLine(xxx, yyorg, xxx, yyorg + longTickSize);
				if (fillFlag == true) { // fill here.
					if (i <= totalUnits - 1) {
						g.drawLine(xxx, yyorg + shortTickSize, xxOffset + xWidth * (i + 1), yyorg + shortTickSize);
					}
				}
			}

			if (styleIndex == 3) {
				int xxx = xxOffset + xWidth * i;
				g.drawLine(xxx, yyorg, xxx, yyorg + longTickSize);
				if (i <= totalUnits - 1) {
					if (fillFlag == true) {
						g.fillRect(xxx, yyorg, xWidth, shortTickSize);
					} else {
						g.fillRect(xxx, yyorg + shortTickSize, xWidth, shortTickSize);
					}
				}
			}

			// toggle the fill flag.
			if (fillFlag == true) {
				fillFlag = false;
			} else {
				fillFlag = true;
			}
		} // end of for

		/* draw makrer */
		if (verbose) {
			System.out.println("draw makrer...");
		}
		for (int i = 0; i <= totalUnits; i++) {
			if (marksFrequency == 2) {
				g.drawLine(xxOffset + xWidth * i, yyltixStart, xxOffset + xWidth * i, yyltixEnd);
			} else if (marksFrequency == 1) {
				if (i == 0 || i == totalUnits) {
					g.drawLine(xxOffset + xWidth * i, yyltixStart, xxOffset + xWidth * i, yyltixEnd);
				}
			}
		}
		/* draw label */
		if (verbose) {
			System.out.println("draw labels...");
		}
		g.setFont(getLabelFont());
		// right edge of the last drawn number label
		float currentxxwid = 0.0f;
		for (int i = 0; i <= totalUnits; i++) { // add 1 to draw the total unit label at end.
			// Labels are multiples of the scale value: 0, 40, 80 and so on for a value of 40.
			String label = new Integer(g_scaleValue * i).toString().toString();
			int currentX = xxOffset - 2 + xWidth * i;
			// currentxxwid ends as the right edge of the last drawn label. If numFrequency is
			// neither 1 nor 2, no label is drawn and it stays 0, which puts a position 1 units
			// label at x 5.
			if (numFrequency == 2) {
				g.drawString(label, currentX, numYY);
				currentxxwid = currentX + getTextWidth(g, label);
			} else if (numFrequency == 1) {
				if (i == 0 || i == totalUnits) {
					g.drawString(label, currentX, numYY);
					currentxxwid = currentX + getTextWidth(g, label);
				}
			}
		}
		if (verbose) {
			System.out.println("draw unit label....");
		}
		// yy is the lowest base line drawn, so the label placed below the bar clears both lines.
		int ly = yy + 20;
		int lx = totalUnits * xWidth;
		// Position 0 puts the units name 25 pixels above the base line, centered on the bar.
		// Position 1 puts it 5 pixels after the last number label, on the label line.
		if (unitsLabelPosition == 0) {
			ly = yyorg - 25;
			lx = xxOffset + lx / 2;
		} else if (unitsLabelPosition == 1) {
			lx = (int)currentxxwid + 5;
			ly = numYY;
		} else {
			ly = yy + 20;
			lx = xxOffset + lx / 2;
		}
		//draw the unit name
		g.drawString(getUnitName(), lx, ly);
		if (verbose) {
			System.out.println(" ======= end ===================================");
		}
	}

	private float getTextWidth(Graphics2D g, String tx) {
		Font font = g.getFont();
		FontRenderContext frc = g.getFontRenderContext();
		TextLayout textLayout = new TextLayout(tx, font, frc);
		float h = textLayout.getAscent() + textLayout.getDescent() + textLayout.getLeading();
		// This is the width of the visual bounds of the laid-out text, used to place the units
		// label after the last number.
		return (float)textLayout.getBounds().getWidth();
	}

	/**
	 * Draw the BaseScaleBar.
	 */
	public void draw(Graphics2D g) {
		computeLayout(getEnvelope().getWidth(), getEnvelope().getHeight());
		drawScaleBar(g, 1f);
	}

	/**
	 * Returns a description of this scale bar with its scale value and style index.
	 */
	public String toString() {
		return new String(
			"[" +
		this.getClass().getName() +
			": scale=" +
		this.getScaleValue() +
			", style index=" +
		this.getStyleIndex() +
			" ]");
	}
}
