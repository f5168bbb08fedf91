package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.draw.ArcFont;
import com.esri.mo2.map.draw.GradientFillSymbol;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TrueTypeMarkerSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
* Item within the legend list.
*/
public class LegendItem {

  private double patchHeight = 14;
  private double patchWidth = 28;
  private double spacingPatchLabel = 5;
  private Font labelFont = new Font("Arial", Font.PLAIN, 14);
  private Color labelColor = Color.black;
  private String labelName = "";
  private boolean hasPatch = true;
  private Symbol patchSymbol = null;
  private Symbol[] patchSymbols = null;
  private int featureType;
  private int style;
  private boolean halo = false;

  /**
   * Sets the label text.
   */
  public void setLabelName (String name) {
    labelName = name;
  }

  /**
   * Gets the entire label text which is displayed in the legend.  For example, " Open Water"
   */
  public String getLabelName () {
    return labelName;
  }

  /**
   * Gets the space between the patch and the label in pixels.
   */
  public double getSpPatchAndLabel () {
    return spacingPatchLabel;
  }

  /**
   * Gets the width of the itempatch.
   */
  public double getPatchWidth () {
    return patchWidth;
  }

  /**
   * Gets the height of the itempatch.
   */
  public double getPatchHeight () {
    return patchHeight;
  }

  /**
   * Sets whether the item has a patch.
   */
  public void setHasPatch (boolean b) {
    hasPatch = b;
  }

  /**
   * Gets the label font, eg: "Arial", "bold", "16"
   */
  public Font getlabelFont () {
    return labelFont;
  }

  /**
   * Set the space between the patch and the label in pixels.
   */
  public void setSpacingPatchLabel (double d) {
    spacingPatchLabel = d;
  }

  /**
   * Sets the label font.
   */
  public void setLabelFont (Font font) {
    labelFont = font;
  }

  /**
   * Set the label color.
   */
  public void setLabelColor (Color color) {
    labelColor = color;
  }

  /**
   * Set the item patch size in pixels.
   */
  public void setPatchSize (double width, double height) {
    patchHeight = height;
    patchWidth = width;
  }

  /**
   * Set the item patch symbol.
   */
  public void setPatchSymbol (Symbol sym) {
    patchSymbol = sym;
    patchSymbols = null;
  }

  /**
   * Set the item patch symbols when using multi-symbol patches.
   */
  public void setPatchSymbols (Symbol[] syms) {
    patchSymbols = syms;
    patchSymbol = null;
  }

  /**
   * Sets the feature type.
   */
  public void setFeatureType (int type) {
    featureType = type;
  }

  /**
   * Sets the style used to build the patch geometry.
   */
  public void setStyle (int style) {
    this.style = style;
  }

  /**
   * Execute the drawing routine.
   */
  public void draw (Graphics g, Rectangle r) {
    // With a zero flag, drawing stops after the first patch source that draws and the label is
    // drawn once. With a nonzero flag, both patch sources are tried and the label is drawn only in
    // the bold form at the item's left edge.
    int loopFlag = BaseElement.loopFlag;
    drawPatches: {
      if (patchSymbol != null) {
        drawSymbol((Graphics2D)g, r, patchSymbol);
        if (loopFlag == 0) break drawPatches;
      }
      if (patchSymbols != null) {
        // with a nonzero flag the first symbol is drawn before the bounds check
        boolean skipCheck = loopFlag != 0;
        for (int i=0; skipCheck || i<patchSymbols.length; i++) {
          skipCheck = false;
          Symbol sym = patchSymbols[i];
          // Null entries in the array are skipped, not drawn.
          if (sym != null) {
            drawSymbol((Graphics2D)g, r, sym);
          }
        }
      }
    }

    g.setFont(labelFont);

    g.setColor(labelColor);
    int ascent = (g.getFontMetrics(labelFont)).getAscent();
    int x,y;
    if (hasPatch) {
      // The label starts after the patch plus the gap. With the defaults that is 28 + 5 = 33
      // pixels right of r.x.
      x = r.x + (int)patchWidth + (int)spacingPatchLabel;
      // This places the baseline so the text sits centred on the patch. With height 14 and ascent
      // 12: (14 + 12) / 2 - 1 = 12.
      y = r.y + ((int)patchHeight + ascent)/2 - 1;
      if (loopFlag == 0) {
        g.drawString(labelName,x,y);
        return;
      }
    }
    // Without a patch, or with a nonzero flag, the label is drawn in a bold font of the same
    // family and size, starting at r.x.
    g.setFont(new Font(labelFont.getFamily(), Font.BOLD, labelFont.getSize()));
    x = r.x;
    y = r.y + ((int)patchHeight + ascent)/2 - 1;
    g.drawString(labelName,x,y);
  }

  /**
   * Draw a symbol into this item's patch area.
   */
  private void drawSymbol (Graphics2D g, Rectangle r, Symbol sym) {
    int loopFlag = BaseElement.loopFlag;
    int x = r.x;
    int y = r.y;
    if (sym == null) return;

    // The geometry is sized to the patch. The offset is set before each create call, so both
    // shapes share the item's origin.
    LegendStyleFactory geomFactory = new LegendStyleFactory((int)patchWidth, (int)patchHeight);

    // The size adjustments below are applied to this clone rather than to sym.
    Symbol nSym = (Symbol)sym.clone();

    BasePolyline bpline = null;
    BasePolygon bpoly = null;
    
    // get the center of the patch
    Point p = new Point(0.5 * patchWidth + x ,
                        0.5 * patchHeight + y);
    geomFactory.setOffXY(x,y);
    bpline = geomFactory.createPolyline(style);
    geomFactory.setOffXY(x,y);
    bpoly = geomFactory.createPolygon(style);


    /////////////////////////// SimpleMarkers  ///////////////////////////////

    if (nSym instanceof SimpleMarkerSymbol) {
      SimpleMarkerSymbol sms = (SimpleMarkerSymbol)nSym;
      // Marker width is kept between 2 and patchWidth. For example, 40 becomes 28 and 1 becomes 2.
      if(sms.getWidth() > patchWidth)
        sms.setWidth(patchWidth);
      if(sms.getWidth() < 2)   // width cannot be less than 2 pixels
        sms.setWidth(2);  
      if (halo) {
        sms.setWidth(sms.getWidth()*6);  // halo is six times the marker width
        sms.draw(p,g,null);
        if (loopFlag == 0) 
        return;
      }
      sms.draw(p,g,null);
      if (loopFlag == 0) 
      return;
    }

    //////////////////////////// TrueTypeMarkers ///////////////////////////

    if (nSym instanceof TrueTypeMarkerSymbol) {
      TrueTypeMarkerSymbol ttms = (TrueTypeMarkerSymbol)nSym;
      Font tFont = ttms.getFont();
      // Font size is capped at the patch height. With height 14, a 20-point marker font is rebuilt
      // at 14.
      if (tFont.getSize() > patchHeight ) {
        ttms.setFont(new ArcFont(tFont.getName(), tFont.getStyle(), (int)patchHeight));
      }
      ttms.draw(p,g,null);
      if (loopFlag == 0) 
      return;
    }

    /////////////////////////// RasterMarkers ///////////////////////////////

    if (nSym instanceof RasterMarkerSymbol) {
      RasterMarkerSymbol rms = (RasterMarkerSymbol)nSym;
      // A nonpositive size, or one larger than the smaller patch side, is replaced by that side. A
      // 28 x 14 patch gives 14.
      int size = (int)Math.min(patchWidth,patchHeight);
      int tmp = rms.getSizeX();
      if (tmp <= 0 || tmp > size) {
        rms.setSizeX(size);
      }
      tmp = rms.getSizeY();
      if (tmp <= 0 || tmp > size) {
        rms.setSizeY(size);
      }

      // Integer division. With 28 x 14 the hot spot is (-3, -3).
      rms.setHotSpotX(-((int)patchWidth) / 8);
      rms.setHotSpotY(-((int)patchHeight) / 4);
      rms.draw(p,g,null);
      if (loopFlag == 0) 
      return;
    }

    ///////////////////////////// SimpleLines /////////////////////////////
    
    if (nSym instanceof SimpleLineSymbol && !(nSym instanceof SimplePolygonSymbol)) {
      SimpleLineSymbol sls = (SimpleLineSymbol)nSym;
      if (halo) {
        BasicStroke stk = (BasicStroke)sls.getStroke();
        g.setStroke( new BasicStroke( stk.getLineWidth(),
                                      BasicStroke.CAP_BUTT,
                                      stk.getLineJoin(),
                                      stk.getMiterLimit(),
                                      stk.getDashArray(),
                                      stk.getDashPhase()) );
        g.draw(bpline);
        if (loopFlag == 0) 
        return;
      }
      sls.draw(bpline,g,null);
      if (loopFlag == 0) 
      return;
    }

    ///////////////////////////// HashLines  //////////////////////////////

    if (nSym instanceof HashLineSymbol ) {
      HashLineSymbol hls = (HashLineSymbol)nSym;
      // Line thickness is capped at a quarter of the patch width, and tick thickness is set to the
      // same value. A width of 28 gives 7.
      if (hls.getLineThickness() > patchWidth/4.0) {
        int w = (int)patchWidth /4;
        hls.setLineThickness(w);
        hls.setTickThickness(w);
      }
      hls.draw(bpline,g,null);
      if (loopFlag == 0) 
      return;
    }

    ///////////////////////////// SimplePolygons  ////////////////////////

    if (nSym instanceof SimplePolygonSymbol) {
      SimplePolygonSymbol sps = (SimplePolygonSymbol)nSym;
      sps.draw(bpoly,g,null);
      if (loopFlag == 0) 
      return;
    }

    ///////////////////////////// RasterFills  ////////////////////////

    if (nSym instanceof RasterFillSymbol) {
      RasterFillSymbol rfs = (RasterFillSymbol)nSym;
      rfs.draw(bpoly,g,null);
      if (loopFlag == 0) 
      return;
    }

    ///////////////////////////// GradientFills  ////////////////////////

    if (nSym instanceof GradientFillSymbol) {
      GradientFillSymbol gfs = (GradientFillSymbol)nSym;
      gfs.draw(bpoly,g,null);
    }


  }

  /**
  * Gives the the class name of this LegendItem, plus its label.
  */
  public String toString () {
    String base = getClass().getName();
    String str = "[" + base + ": label=" + getLabelName() + " ]";
    return new String(str);
  }
    
}
