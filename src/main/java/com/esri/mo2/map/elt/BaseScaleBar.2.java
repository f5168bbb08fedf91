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
 * BaseScaleBar : A basic implementation for scale bar elements.<br>
 * <br>
 * There are several ways to change the output look of scale bar :<br>
 * 1. change the scale unit by 
 * <code>setScaleUnit(int)</code><br>
 * 2. change the label format by setting the units Label Position
 * <code>setUnitsLabelPosition(int)</code><br>
 * 3. change the scale bar style by setting the style index
 * by <code>setStyleIndex(int)</code><br>
 * There are four style index <code>0-3</code>.<br>
 * Style 3 fills alternate halves of the bar in each division.
 */
public class BaseScaleBar implements ScaleBar {
	private boolean debug=false;	
	private static final double milesInFeet = Units.convert(1.0, 4, 3);
	private static final double metersInFeet = Units.convert(1.0, 5, 3);
	private static final double unitToMiles = Units.convert(1.0, 0, 4);
	private static final double metersPerMile = milesInFeet/metersInFeet;
	/**
	 * This offset and baseline apply until updateLayout derives them from an envelope.
	 */
	private static final int defaultOffset = 10;
	private static final int defaultHeight = 40;
	private static final Font defaultFont = new Font("Arial",Font.PLAIN,12);
	
    /**
     * This field is zero until updateLayout runs. It sizes divisions only when a fixed division
     * count is selected.
     */
    private int scaleBarWidth;
	private int styleIndex =0;
	private int totalUnits = 4;
	private int selectedTotalUnits = 4;
	private int scaleValue = 1000;
	private int unitsLabelPosition = 1;
	private int marksFrequency = 2;
	private int numFrequency = 2;
	private int marksPosition = 0;
	private int numPosition = 0;
	/**
	 * -1 means no unit has been chosen. getPixelsPerUnit then picks one on first use, and that
	 * choice stays.
	 */
	private int scaleUnit = -1;
	private int mapUnit = 0;   
	private int xOffset=defaultOffset;
	private int baseY = defaultHeight;
	private Map map = null;
	private Font labelFont = defaultFont;
	private Envelope envelope = new Envelope();
    
    /**
     * constructor
     */
    public BaseScaleBar() {}
    
    /**
     * Sets the scale unit for the scale bar. 
     * Scale unit is used to calculate the spatial extent of the scale bar.
     * @param unit The unit for scale values. <br>
     * Possible Values : Inches 2  Feet 3  Miles 4  Meters 5  Kilometers 6  <br>
     * @see setScaleValue(int)
     */
    public void setScaleUnit(int unit) {
    	// Only codes 2 to 6 are accepted. selectBestScaleUnit can still set 0 or other listed
    	// codes without this check.
    	if ((unit == 2)|| (unit == 3) || (unit == 5)|| (unit == 4) || (unit == 6)) {
    		scaleUnit = unit;
    	}
    	else
    		throw new IllegalArgumentException(unit + " is an unknown unit");
    }

    /**
     * retrieves the scale unit.
     * @return The scale unit.
     */
    public int getScaleUnit() {
        return scaleUnit;
    }
    
	/**
	 * Sets the scale bar style index.
	 * @param index The style index must be one of the following values.
	 *<ul>
	 *<li>Style index=0 <br>
	 *<li>Style index=1 <br>
	 *<li>Style index=2 <br>
	 *<li>Style index=3 <br>
	 *</ul>
	 */
	public void setStyleIndex(int index)  { 
		styleIndex=index; 
	}
	
	/**
	 * retrieves the scale bar style index.
	 * @return The style index.
	 */
	public int getStyleIndex() { 
		return styleIndex; 
	}
	
	/**
	 * Sets the envelope expressed in pixels for the scale bar.
	 * <br>The size specified in this envelope define the ideal
	 * size for this element in pixels.
	 * @param envp The scale bar envelope object.
	 * @throws IllegalArgumentException when the envelope object is null.
	 */
	public void setEnvelope(Envelope envp) throws IllegalArgumentException {
	    if (envp == null) throw new IllegalArgumentException("Envelope can't be null!");
	    this.envelope = envp;
	    // The layout is derived from the new envelope straight away, so offsets and baseline match
	    // its size.
	    updateLayout(envp.getWidth(), envp.getHeight());
	}
	
	/**
	 * Sets default layout info based on width and height of scale bar drawing.
	 * @param width
	 * @param height
	 */
	private void updateLayout(double width, double height) {
	    // Update the bar end offsets.
		scaleBarWidth = (int)width;
	    
	    // The end offset is one tenth of the width.
	    xOffset  = (int)(width/10.0);
	    // For example, width 200 and height 40 give xOffset 20 and baseY 24 for Top or Right.
	    // Bottom gives baseY 20. Top and Bottom then cap the offset at 5.
	    if (xOffset > width/10.0) {
	        xOffset = (int)(width/10.0);
	    }
	    
	    
	    if (unitsLabelPosition == 0) {        // Top
	        baseY = (int)(height * 0.60);
	       
	        if (xOffset > 5) {
	            xOffset = 5;
	        } else {
	            return;
	        }
	        
	    } else if (unitsLabelPosition == 1){ // Right
			baseY = (int)(height * 0.60);
		} else {   // Bottom
	        baseY = (int)height/2;

	        if (xOffset > 5) {
	            xOffset = 5;
	        }
	    }
	}	


	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.ScaleBar#getEnvelope()
	 */
	public Envelope getEnvelope() {
		return envelope;
	}
	
	/**
	 * Sets the division marks frequency for a scale bar.
	 * @param frequency the mark frequency. Division marks appear on scale bar.
	 * <ul>2 -- Marks appear at the end of each division and the bar ends.<br>
	 *    1 -- Marks appear at bar ends  only.<br>
	 * <ul>
	 */
	public  void  setMarksFrequency(int frequency) { 
		marksFrequency =  frequency;
	}
	
    /**
     * retrives the marks frequency of the scale bar.
     * @return The marks frequency.
     */
	public int getMarksFrequency() { 
		return marksFrequency;
	}

	/**
	 * Sets the frequency of numbers on the scale bar.
	 * @param position The number frequency on the scale bar.
	 *<ul>
	 *<li>2 --  Number appears at both the end of each division and the bar ends<br>
	 *<li>1  --  Number appears only at  bar ends  <br>
	 *</ul>
	 */
	public  void  setNumFrequency(int position) { 
		numFrequency = position;
	}

	/**
	 * Gets the frequency of the numbers on the scale bar.
	 * @return The number frequency.
	 */
	public int getNumFrequency() { 
		return numFrequency; 
	}
	
	/**
	 * sets position of the division marks in a scale bar.
	 * @param position 
	 * <ul> 
	 * <li>0 Marks above the scale bar.<br>
	 * <li>1 Marks across the base line.<br>
	 * <li>2 Marks below the base line, through the bar.<br>
	 * </ul>
	 */
	 public void setMarksPosition(int position) { 
		 marksPosition = position;
	 }

	 /**
	 * retrieves position of the division marks in a scale bar.
	 * @return position
	 */
	public int getMarksPosition() { 
		return marksPosition;
	}
	
	/**
	 * sets position of numbers on a scale bar.
	 * @param position 
	 * <CODE><pre>
	 *  0  Over the scale bar.
	 *  1  Under the scale bar. 
	 * </pre></CODE>
	 */
	 public void setNumPosition(int position) { 
		 numPosition = position;
	 }

	/**
	 * Retrieves the position of numbers on a scale bar.
	 * @return The number position.
	 */
	public int getNumPosition() { 
		return numPosition;
	}

	/**
	 * Sets the location of units label for the scale bar.
	 * @param position the position of the units label
	 */
	public void setUnitsLabelPosition(int position) {
		unitsLabelPosition = position;
	}

	/**
	 * Gets the location of units label for the scale bar.
	 * <pre>
	 * 0 Top
	 * 1 Right
	 * 2 Bottom
	 * </pre>
	 * @return positioning of the units label
	 */
	public int getUnitsLabelPosition() { 
		return unitsLabelPosition;
	}

	/**
	 * Sets the # of units division for a scale bar.
	 * @param value specify the # of units or divisions. -1 the calculated number of units will be automatically set.
	 */
	public void setSelectedTotalUnits(int value) { 
		selectedTotalUnits = value;
	}
	
	/**
	 * Gets the the designated number of units division for a scale bar.
	 * -1 the calculated number is automatically determined.
	 * @return # of units 
	 */
	public int getSelectedTotalUnits() {
		return selectedTotalUnits;
	}
	
	/**
	 * Sets the value of one scale bar division, in scale units.
	 * @param value
	 */
	public void setScaleValue(int value) { 
		scaleValue = value;
	}
	
	/**
	 *Gets the scale value
	 * @return int 
	 */
	public int getScaleValue() { 
		return scaleValue;
	}

	/**
	 * set the font of the labels
	 *	@param font
	 */
	public void setLabelFont(Font font) {
		if (font != null) {
			labelFont = font;
		}
	}

	/**
	 * get the font from components
	 * @return this internal label font.
	 */
	public Font getLabelFont() {
		return labelFont;
	}

	/**
	 * Sets the map of this scale bar and takes its map unit.
	 * @param aMap Map
	 */
	public void setMap(Map aMap) {
	       this.map = aMap;
	       // aMap must not be null because its unit is read at once. clone() passes the current
	       // map, so a map must be set before cloning.
	       this.mapUnit = aMap.getMapUnit();
	}

	/**
	 * Returns the context Map that this element is associated with.
	 */
	public Map getMap() {
	    return this.map;
	}

	/** 
	 * Overrides Object.clone().
	 */
	public Object clone() {
	    BaseScaleBar scalebar = null;
	    
	    try {
	        // super.clone() shares the envelope and font references. The copy is given an envelope
	        // from getEnvelope().getEnvelope(), which is laid out again, and its own Font
	        // instance.
	        scalebar = (BaseScaleBar)super.clone();
	        scalebar.setMap(getMap());
	        scalebar.setEnvelope(getEnvelope().getEnvelope());
	        scalebar.setLabelFont(new Font(getLabelFont().getName(), getLabelFont().getStyle(), getLabelFont().getSize()));
	    } catch (CloneNotSupportedException ex) {
	    }
	    return scalebar;
	}
	
	
	
	/**
	 * Returns the map scale converted to scale units per pixel.
	 * Selects a scale unit first if none is set.
	 */
	private double getPixelsPerUnit() {
        // The map scale is read as map units per pixel. The map unit is refreshed on every call
        // because the map may change it.
        double dsPixel =  map.getScale();
        mapUnit = map.getMapUnit();             										 
		if (scaleUnit < 0 )  selectBestScaleUnit();
		if (debug) {
		    System.out.println("[MapUnit]=" + Units.intUnitToString(mapUnit) + " [ScaleUnit]=" + Units.intUnitToString(scaleUnit));
		}
		dsPixel = Units.convert(dsPixel, mapUnit, scaleUnit);
		if (debug) {
		    System.out.println("BaseScaleBar.getPixelsPerUnit() "+dsPixel + " [" + Units.intUnitToString(scaleUnit)+"/pixel]"  ); 
		}
		return dsPixel;
	}
	
	/**
	 * Selects the first scale unit, in the order listed, for which one pixel
	 * of the map scale converts to more than 10 and less than 100 units.
	 */
	 private void selectBestScaleUnit() {
		// Units are tried from coarse to fine. The bounds are strict, so exactly 10 or 100 does
		// not qualify. If none fits, the loop ends with the last entry, 2, as the unit.
		int units[] = {0, 4, 6, 5, 3, 2}; // {unknown, miles, kilometers, meters, feet, inches}
		double dsPixel = map.getScale();
		int minWid = 10;
		int maxWid = 100;
		double convertedValue = 0.0;
		for ( int index=0; index < units.length ;index++){
		scaleUnit = units[index];
		convertedValue = Units.convert(dsPixel, mapUnit, scaleUnit);
			if (convertedValue > minWid && convertedValue < maxWid){
		  		break;
			}
		}
		if (debug) System.out.println("[selectBestScaleUnit]="+Units.intUnitToString(scaleUnit));
	}	
	
	
	private double getScreenScale2() {
		double dsPixel=getPixelsPerUnit();
		// This gives pixels per division. For example, scaleValue 1000 at 25 units per pixel gives
		// 40 pixels.
		double scrnScale = scaleValue / dsPixel; 
		if (debug) {
		    System.out.println("getScreenScale()..." +"_scaleValue="+scaleValue + "dsPixel="+scrnScale+" [pixels/" +Units.intUnitToString(scaleUnit) + "]");
		}
		return  scrnScale;	
	}
	
	
	/**
	 * Converts a length in pixels to scale units.
	 */
	private double getScaleBarLength(double unitLength) {
		double scaleBarLength = getPixelsPerUnit() * unitLength;
		if (debug) {
		    System.out.println("BaseScaleBar.getScaleValue().."+unitLength+ " pixels ="+ scaleBarLength + " " + Units.intUnitToString(scaleUnit));
		}
		return scaleBarLength;
	}
	
	
	/**
	 * return Units per scale bar using scaleValue & total length of scale bar in Scaleunits.
	 * @return totalUnits
	 */
	private int getTotalUnits2() {
		int scaleBarWidth = (int)getEnvelope().getWidth();
		// This counts the whole divisions that fit the envelope width less one offset at each end.
		// For example, width 200, offset 20 and 40-pixel divisions give 4. The local width shadows
		// the field.
		totalUnits = (int)((scaleBarWidth-2*xOffset) / getScreenScale2());
		if (debug) {
		    System.out.println("getTotalUnits()..." + "ScaleBarWidth=" + scaleBarWidth + " : "+totalUnits + " [" + Units.intUnitToString(scaleUnit) + "]");
		}
		return totalUnits;
	}
	
	
	/**
	 * Draws the scalebar into the given rectangle, scaled by the ratio of the
	 * rectangle width to the envelope width.
	 */
	public void print(Graphics2D g2d, Rectangle rect, float zoomScalef) {
		 // Unlike draw(Graphics2D, Rectangle), this keeps the label font, offset and baseline. The
		 // translate pair restores the caller's origin.
		 g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
		    					  RenderingHints.VALUE_ANTIALIAS_ON);
		 g2d.setColor(java.awt.Color.black);
		 g2d.translate(rect.x, rect.y);
		 // The ratio stretches divisions to the target. For example, a 400-pixel rectangle over a
		 // 200-pixel envelope doubles them.
		 drawScaleBar(g2d, (float)rect.width / (float)getEnvelope().getWidth());
		 g2d.translate(-rect.x, -rect.y);
	}
	
	
	/**
	 * Draws the scalbar at the specified location and size, 
	 * relative to the upper left of the component where the map graphic is drawn.
	 */
	public void draw(Graphics2D g2d, Rectangle rect) {
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    	    
	    Font rectLabelFont = this.labelFont;
	    // The label font is capped at a quarter of the rectangle height. For example, height 40
	    // allows at most 10 points.
	    if (this.labelFont.getSize()>rect.height/4) {
	        rectLabelFont = new Font(this.labelFont.getFontName(),this.labelFont.getStyle(),rect.height/4);
	    }
	    Font pLabelFont =g2d.getFont();

	    g2d.setFont(rectLabelFont);
	    // The offset and baseline are overridden only for this call and restored below, so the
	    // envelope layout survives.
	    int pxOffset = this.xOffset;
	    int pbaseY = this.baseY;
	    if (this.xOffset > rect.width/10) {
	        this.xOffset = rect.width/10;
	    }
	    this.baseY = rect.height/2;
	    g2d.setColor(java.awt.Color.black);
	    g2d.translate(rect.x, rect.y);
	    drawScaleBar(g2d, (float)rect.width / (float)getEnvelope().getWidth());
	    g2d.translate(-rect.x, -rect.y);
	    
	    g2d.setFont(pLabelFont);
	    this.xOffset = pxOffset;
	    this.baseY   = pbaseY;
	}

	 
	 /**
	 *  Draws the scale bar; the symbol and the int parameter are ignored.
	 * @param g Graphics2D object
	 * @param symbol ignored
	 * @param text ignored
	 */
	public void draw(Graphics2D g, Symbol symbol, int text) {
	    draw(g);
	}
	
	/**
	 * Returns the label of the current scale unit.
	 */
	 private String getUnitLabel() {
		  // Codes outside 2 to 6, such as 0 chosen by selectBestScaleUnit, are labelled "Unknown".
		  String unitLabel = "Unknown";
		  if (this.scaleUnit == 3) {
		      unitLabel = "Feet";
		  }
		  if (this.scaleUnit == 5) {
		      unitLabel = "Meters";
		  }
		  if (this.scaleUnit == 6){
		      unitLabel = "Kilometers";
		  }
		  if (this.scaleUnit == 2) {
		      unitLabel = "Inches";
		  }
		  if (this.scaleUnit == 4) {
		      unitLabel = "Miles";
		  }
		return unitLabel;
	}
	
	 
	/**
	 *  Prepare the various components of the scale bar.
	 *  Determines the numbered unit length, numbered unit screen values.
	 */
	private void drawScaleBar(Graphics2D g, float zoomScale) {
	    if (debug) {
	        System.out.println("=============== drawScaleBar ===========================");
	        System.out.println("BaseScaleBar.drawScaleBar() "+"[ratio]="+zoomScale+"[_selectedTotalUnits]="+selectedTotalUnits+" [style index]="+this.styleIndex);
	    }
	    int xWidth = xOffset;
	    
	    // With a fixed count, scaleValue is recomputed here and any value from setScaleValue is
	    // overwritten. A count of 0 makes the division at 782 throw ArithmeticException.
	    if (selectedTotalUnits !=-1) {
	    	totalUnits=selectedTotalUnits;
	    	xWidth = (scaleBarWidth - 4*xOffset) / totalUnits;
		    int length = (int)getScaleBarLength(xWidth);
			// The division length is rounded down to a multiple of 10. For example, 237 becomes
			// 230.
			scaleValue =  (int) (length/10.0) * 10;
		if (debug) {
			System.out.println("[xWidth]="+xWidth + " [xOffset]="+xOffset + " [scaleBarWidth]="+scaleBarWidth +" [scaleValue]="+scaleValue);
		}
		// The width shrinks so one division shows exactly scaleValue. For example, 230*40/237 in
		// integer arithmetic gives 38 before the zoom factor. A zero length falls back to 1 pixel
		// and avoids dividing by zero.
		xWidth = length==0?1:(int)(scaleValue * xWidth/ length * zoomScale);
	    }
	    else {
	    	// In automatic mode scaleValue is kept and only the count is derived.
	    	totalUnits = getTotalUnits2();                         // number of divisions that fit the envelope width
		xWidth=(int)(getScreenScale2() * zoomScale);
		if (debug) {
		    System.out.println("[xWidth]="+xWidth);
		}
	    }
	    if (debug) {
	        System.out.println("The division width in pixels...." + "[xWidth]=" + xWidth);
	    }
	    // Each division keeps at least one pixel.
	    if (xWidth == 0) {
	        xWidth = 1;
	    }
	    // The cap bounds the three drawing loops below to at most 301 passes each.
	    if (totalUnits > 300) { 
	        totalUnits = 300;
	    }

		int len = xWidth;
		int jlabel_0 = 0;            // right end of the last drawn number
		int xxOffset = xOffset;
	
		boolean draw = true;
	
		int tickHeightMad=5;    
		int tickHeightMini=tickHeightMad*2;
		int mid = baseY;
		int lastY = mid;
		int markEnd = mid;
		int markStt = mid;


		//===========================	
		if (numPosition== 0)  lastY = mid - 10;
		if (numPosition== 1)   if (styleIndex ==1) {
			lastY = mid + tickHeightMad*4;
		}
		if (numPosition== 1)   if (styleIndex>=2) {
			lastY = mid + tickHeightMini*3;
		}
		// Marks run 5 pixels up for position 0. Position 2 runs down past the bar bottom by 5. Any
		// other value runs 3 pixels to each side of the line.
		if (marksPosition== 0) {
			markEnd = mid-5;
		}
		else if (marksPosition== 2) {
			if (styleIndex ==1) {
				markEnd = mid+tickHeightMad;
			}
			else if (styleIndex >=2) {
				markEnd = mid+tickHeightMini;
			}
			markEnd += 5;
		}
		else {
			markStt = mid+3;
			markEnd = mid-3;
		}
		if (debug) {
		    System.out.println("Draw the horizontal base lines..");
		    System.out.println("[xxOffset]=" + xxOffset + " [xWidth]=" + xWidth + " [_totalUnits]=" + totalUnits);
		}
		int xSt = xxOffset;
		int ySta = mid;
		int xxEnd = xxOffset + xWidth * totalUnits;
		if (debug) {
		    System.out.println("[xStart]=" + xSt + " [yy]=" + ySta + " [xEnd]=" + xxEnd);
		}

		g.drawLine(xSt, ySta, xxEnd, ySta); //the top line.

		// The bar bottom line is 5 pixels down for style 1 and 10 for style 2 and up. Style 0
		// draws only the top line. ySta keeps this bottom for the Bottom units label.
		if (styleIndex ==1) {
			ySta = mid + tickHeightMad;
			g.drawLine(xSt, ySta, xxEnd, ySta);
		}
		else if (styleIndex >=2) {
			ySta = mid + tickHeightMini;
			g.drawLine(xSt, ySta, xxEnd, ySta);
		}
				

		//====== draw scalebar divisions ===			
		for (int i=0; i <= totalUnits; i++) {
			if (styleIndex==1) {
				// the right end mark is drawn on every pass
				int xx1=xxOffset+totalUnits * len;
				int yy1 =  mid;
				int yy2=mid+ tickHeightMad;
			    g.drawLine(xx1, yy1, xx1, yy2);
				if (draw && i<= totalUnits-1) { 
					g.fillRect(  xxOffset + len * i, mid, len, tickHeightMad);        // Rect (x,y,xwidth,height)			
				}
			}
			else
			if (styleIndex==2) {
				int xx1=xxOffset+len * i;
				int yy1 = mid; 
				int yy2=mid+ tickHeightMini;
			    g.drawLine(xx1, yy1, xx1, yy2);
				if ((draw && i<= totalUnits-1)) {
					int yy5=mid+ tickHeightMad;
					int xx6=xxOffset+len * (i + 1);
				    int yy6=mid+ tickHeightMad;
					g.drawLine(xx1, yy5, xx6, yy6);
				}
			}
			else
			if (styleIndex==3){
				int xx1=xxOffset+len * i;
				int yy1 = mid;
				int yy2=mid+ tickHeightMini;
			    g.drawLine(xx1, yy1, xx1, yy2);
				if (i <= totalUnits-1) {
					if (draw ) { 
						g.fillRect(  xxOffset + len * i, mid, len, tickHeightMad);        // Rect (x,y,xwidth,height)			
					}
					else {
						g.fillRect(  xxOffset + len * i, mid+tickHeightMad, len, tickHeightMad);        // Rect (x,y,xwidth,height)			
		    		}
				}
			}								 
			draw = !draw;
		}

		//========draw marks =====================		
		if (debug)	{
		    System.out.println("draw makrer...");
		}
		for (int i=0; i <= totalUnits; i++) {
	
			// Frequencies other than 1 and 2 draw no marks. The number loop treats them the same
			// way.
			if (marksFrequency == 2)
			 	 g.drawLine(xxOffset + xWidth * i, markStt, xxOffset + xWidth * i, markEnd); //marks,Lines
			else
			if (marksFrequency == 1 && (i == 0 || i == totalUnits))  {
			 	 g.drawLine(xxOffset + xWidth * i, markStt, xxOffset + xWidth * i, markEnd); //marks,Lines
			}
		}


		//========draw numbers =====================		
		if (debug) {
		    System.out.println("draw labels...");
		}
		g.setFont(getLabelFont());
		for (int i=0; i <= totalUnits; i++) {
	
	        // Each number is the cumulative distance i*scaleValue, for example 0, 1000, 2000. It
	        // is shifted 2 pixels left of its tick.
	        String theStr = new Integer(i * scaleValue).toString().toString();
	        int x1 = (int)(xxOffset - 2 + xWidth * i);
			
	        if (numFrequency == 2) {
	        	g.drawString(theStr, x1, lastY); //numbers
				// This records where the last drawn number ends, which places the Right units
				// label.
				jlabel_0 = (int)(x1 + measureText(g,theStr));
			} else
			if (numFrequency == 1 && (i == 0 || i == totalUnits))  {
			 	 g.drawString(theStr, x1, lastY); //numbers
				 jlabel_0 = (int)(x1 + measureText(g,theStr));
			}
	    } 
	
			

		//=====================
		if (debug)
		    System.out.println("draw unit label....");
			// xxEnd is reused as the bar length without the offset, so x0m is the bar midpoint.
			xxEnd=xWidth*totalUnits;          
			int x0m=xxOffset+xxEnd/2;
			int x1;
			int y;

			// The units label goes 25 pixels above for Top and 5 pixels after the last number for
			// Right. Otherwise it goes 20 below the bar bottom line.
			if (unitsLabelPosition == 0) {       
				y = mid-25;
				x1 = x0m;
			} else if (unitsLabelPosition == 1){ 
				y = lastY;
				x1= jlabel_0+5;
			} else {
				y = ySta + 20;
				x1 = x0m;
			}
			g.drawString(getUnitLabel(), x1, y);						
		if (debug) {
		    System.out.println(" ======= end ===================================");
		}
	}
	
	/** Returns the width of the given text in the current font.
	 *
	 */
	private float measureText(Graphics2D g,String str) {
		Font fnt=g.getFont();
		FontRenderContext frc=g.getFontRenderContext();
		TextLayout text=new TextLayout(str,fnt,frc);
		float boxHt=text.getAscent()+text.getDescent()+text.getLeading();
		// The width comes from the text's visual bounds.
		return (float)text.getBounds().getWidth();
	}
	
	/**
	 * Updates the layout from the envelope and draws the scale bar.
	 */
	public void draw(Graphics2D g2d) {
	    // The layout is reset from the envelope on each call, and drawing uses ratio 1.
	    updateLayout(getEnvelope().getWidth(), getEnvelope().getHeight());
	    drawScaleBar(g2d, 1);
	}
	
	
    public String toString() {
        StringBuffer b = new StringBuffer("[");
        b.append(getClass().getName());
        b.append(": scale=");
        b.append(getScaleValue());
        b.append(", style index=");
        b.append(getStyleIndex());
        b.append(" ]");
        return new String(b);
    }	
}
