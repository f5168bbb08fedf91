/*
 * Builds and paints a map legend from the feature layers of a Map that are both visible and shown.
 * Construction walks the map's layerset with the inner visitor to collect those layers. It then
 * turns each layer's renderer into a flat list of legend items, which are label-only header rows
 * and symbol patch rows. Last, it estimates a preferred size from label widths and patch sizes.
 * Drawing lays the items out in column-major grid cells below an optional title, shrinking the
 * title font until the title fits. Each paint first passes its bound to setLegendSize, so the
 * items, fonts and stored size carry over between draws.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * Implements the <code>Legend</code> interface.
 */

public class BaseLegend implements Legend
{
  /**
   * When true, diagnostics are printed to standard output and outline rectangles are drawn over
   * the title and grid cells.
   */
  private boolean debugEnabled = false;
  
  private String title = "Legend";
  private Font titleFont = new Font("Arial", Font.PLAIN, 18);
  private Color titleColor = Color.black;
  private boolean titleVisible = true;
  /**
   * Holds one of the LEGENDTITLE_* constants; setTitlePosition turns any other value into
   * LEGENDTITLE_LEFT.
   */
  private int titlePosition = LEGENDTITLE_LEFT;
  
  /**
   * Default patch size given to new items; resizeItems overwrites both fields with the last
   * resized item's values, so later rebuilds start from the resized size.
   */
  private double itemPatchHeight = 14;
  private double itemPatchWidth = 28;
  private Font itemLabelFont = new Font("Arial", Font.PLAIN, 12);
  private Color itemLabelColor = Color.black;
  /**
   * A feature type of 2 selects itemPolyPatchStyle for a layer's items; any other type selects
   * this line style.
   */
  private int itemLinePatchStyle = 0;
  private int itemPolyPatchStyle = 0;
  
  /**
   * Null until the constructor calls computeLegendSize; afterwards it is the reference size that
   * setLegendSize divides by to get its rescale ratios.
   */
  private Dimension legendSize = null;
  /**
   * Kept between 1 and 9 by setLegendColumn, so the row computations never divide by zero.
   */
  private int legendColumn = 1;
  private Color legendBackgroundColor = Color.white;
  
  /**
   * FeatureLayer objects in the order LayerCollector visits them; updateLegendItems casts every
   * element to FeatureLayer and reads them from last to first.
   */
  private ArrayList legendLayers;
  /**
   * LegendItem objects in display order, replaced as a whole by updateLegendItems.
   */
  private ArrayList legendItems;
  
  private Map map;
  
  /**
   * Pixel gaps held as doubles and truncated to int wherever they enter layout arithmetic.
   */
  private double spacingTitleAndItems = 5;
  private double spacingPatchAndLabel = 5;
  private double spacingItemAndItem = 5;
  private double spacingColsAndCols = 5;
  
  public static final int LEGENDTITLE_LEFT = 0;
  public static final int LEGENDTITLE_CENTER = 1;
  public static final int LEGENDTITLE_RIGHT = 2;
  
  /**
   * Only stored and returned by its accessors.
   */
  private boolean listeningLayersChange = false;
  
  /**
   * The three steps must run in this order: items are built from the collected layers, and the
   * size is measured from the items. The null check throws before collectLegendLayers would
   * dereference the map.
   */
  public BaseLegend(Map map)
  {
    this.map = map;
    if (map == null)
    {
      throw new IllegalArgumentException("Map is a null object..");
    }
    collectLegendLayers();
    
    updateLegendItems();
    
    computeLegendSize();
  }

  /**
   * Only replaces the reference; legendLayers is not re-collected here or in refresh, so the items
   * keep describing the layers gathered earlier until setLegendLayers and refresh are called.
   */
  public void setMap(Map organizedMap)
  {
    this.map = organizedMap;
  }

  public Map getMap()
  {
	return this.map;
  }

  
  /**
   * A copy of the bound is passed, so paintLegend never writes to the caller's Rectangle.
   */
  public void draw(Graphics2D g, Rectangle bound)
  {
	paintLegend(g, new Rectangle(bound.x, bound.y, bound.width, bound.height));
  }

  /**
   * Painting at the stored size gives setLegendSize ratios of 1 and 1. Patch sizes stay the same,
   * and font sizes truncate back to their own values, for example (int)(12 * 1.0) = 12.
   */
  public void draw(Graphics2D g)
  {
    Dimension size = getLegendSize();
    paintLegend(g, new Rectangle(0, 0, size.width, size.height));
  }

  /**
   * Rebuilds items and the preferred size from the current legendLayers and item style fields; any
   * earlier resize is kept because resizeItems wrote its results into those fields.
   */
  public void refresh()
  {
    updateLegendItems();
	computeLegendSize();
  }

  private void paintLegend(Graphics g, Rectangle onBound)
  {
    // Rescales items and title font by the ratio of this bound to the previous size before
    // anything is measured. For example, a previous size of 200x100 and a bound of 400x100 give
    // dw=2 and dh=1. Patch widths double, patch heights stay the same, label fonts double because
    // the larger ratio is used, and the title font keeps its size.
    setLegendSize(new Dimension(onBound.width, onBound.height));
    int topSpace = 0, titleOneSpace = 0;
	if (titleVisible)
    {
      FontMetrics fontMetrics = g.getFontMetrics(titleFont);
      // The ascent is the baseline offset that puts the top of the title at the top of the bound.
      titleOneSpace = fontMetrics.getMaxAscent();
      // Vertical space reserved above the item grid: the full title height, the title spacing and
      // one extra pixel, measured with the title font before any shrinking below.
      topSpace = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + 
                 (int)spacingTitleAndItems + 1;
      
      int titleWidth = fontMetrics.stringWidth(title);
	  boolean drawTitle = false;
 
      // shrink the title font until the title fits the bound
      while (!drawTitle)
      {
        if (titleWidth > onBound.width)
		{
          // Shrinks the font in proportion and measures again; the loop repeats until the measured
          // width no longer exceeds the bound. For example, an 18-point title 120 wide in a
          // 90-wide bound becomes (int)(18 * 0.75) = 13 points.
          titleWidth = scaleTitleFont(titleWidth, onBound.width, g);
		}
		else
		{
		  int pX = onBound.x;
          int pY = onBound.y;

          // Left alignment keeps x at the bound's left edge; every alignment moves y down by one
          // ascent to reach the baseline.
          if (titlePosition == LEGENDTITLE_LEFT)
          {
            pY = pY + titleOneSpace;
          }
          if (titlePosition == LEGENDTITLE_CENTER)
          {
            // Centers within the bound: with a 200-wide bound and a 120-wide title, x moves right
            // by 40.
            pX = pX + (onBound.width - titleWidth)/2;
            pY = pY + titleOneSpace;
          }
          if (titlePosition == LEGENDTITLE_RIGHT)
          {
            pX = pX + onBound.width - titleWidth;
            pY = pY + titleOneSpace;
          }
          
          g.setFont(titleFont);
          g.setColor(titleColor);
          g.drawString(title, pX, pY);
          
          if (debugEnabled)
          {
            g.setColor(Color.red);
            g.drawRect(pX, 0, fontMetrics.stringWidth(title), titleOneSpace);
          }
          drawTitle = true;
        }
      }
    }// if(titleVisible)
    
    // With no items only the title is painted.
    int totalItems = this.legendItems.size();
	if (totalItems < 1)
    {
      return;
    }
    int widthOfOneRow=0, heightOfOneCol=0;
    
    // Rows are rounded up, so every item has a cell. For example, 4 items in 3 columns give 2 rows.
    int rows = (int)Math.ceil(((float)totalItems) / ((float)this.legendColumn));
    // Columns never exceed the item count: 2 items with 3 columns set give 2 columns, each taking
    // half the width.
    int cols = (this.legendColumn >= totalItems)? totalItems : this.legendColumn;
    
    // Both clamps keep the cell sizes below from dividing by zero.
    cols = (cols < 1)? 1 : cols;
    rows = (rows < 1)? 1: rows;
    
    // The division is on ints, so leftover pixels are dropped: a 205-wide bound in 2 columns gives
    // cells 102 wide.
    widthOfOneRow = Math.round(onBound.width/cols);
    // The int quotient plus 0.5 always rounds up by one for non-negative values. For example, a
    // height of 100 with topSpace 24 and 3 rows gives 76/3 = 25, and Math.round(25.5) makes the
    // cell 26 high.
    heightOfOneCol = Math.round((onBound.height-topSpace)/rows + 0.5f);
    
    int startX = onBound.x;
    int startY = onBound.y + topSpace;
    
    int px = 0;      
    int py = 0;
    
/////////////////////////////////////////
//for debug
if (debugEnabled)
{
  for (int m = 0; m < cols; m++)
  {
    for (int n = 0; n < rows; n++)
    {
      g.setColor(Color.pink);
      g.drawRect(startX+m*widthOfOneRow, startY+heightOfOneCol*n, widthOfOneRow, heightOfOneCol);
    }
  }
}
//////////////////////////////////////////

   

    int k=0;
    LegendItem item = null;
    Font font = null;
    // Items fill column by column: with 5 items in 2 columns there are 3 rows, so column 0 holds
    // items 0 to 2 and column 1 holds items 3 and 4.
    for (int c = 0; c < cols; c++)
    {
      for (int r = 0; r < rows; r++)
      {
        if (k < this.legendItems.size())
        {
          item = (LegendItem)this.legendItems.get(k++);
          font = item.getlabelFont();
          FontMetrics fMetrics = g.getFontMetrics(font);
          // k has already advanced, so a skipped item leaves its cell empty rather than shifting
          // later items.
          if (fMetrics == null)
          {
            continue;
          }
          if (item.getLabelName() == null)
          {
            continue;
          }
          px = px + c*widthOfOneRow + (int)this.spacingColsAndCols + 
              (int)item.getSpPatchAndLabel()+ fMetrics.stringWidth(item.getLabelName());
          py = py + r*heightOfOneCol + (int)this.spacingItemAndItem;
          // Each item gets its whole grid cell and lays out its own patch and label inside it.
          item.draw(g, new Rectangle(startX+c*widthOfOneRow, startY+r*heightOfOneCol,
                                     widthOfOneRow, heightOfOneCol));
        }

      }
    }
  }

  /**
   * Returns the title width in the new font. The smaller font replaces titleFont for good, so
   * later paints and computeLegendSize start from it.
   */
  private int scaleTitleFont(int titlelength, int dw, Graphics g)
  {
    int newFontSize = (int)((double)titleFont.getSize()*((double)dw/(double)titlelength));
    titleFont = new Font(titleFont.getName(), titleFont.getStyle(), newFontSize);
    FontMetrics fontMetrics = g.getFontMetrics(titleFont);
    return fontMetrics.stringWidth(title);
  }

  /**
   * Rebuilds the layer list from scratch; LayerCollector appends into legendLayers during the
   * traversal.
   */
  private void collectLegendLayers()
  {
    legendLayers = new ArrayList();
    LayerVisitor visitor = new LayerCollector();
	Layerset layerset = map.getLayerset();
	layerset.traverse(visitor, true);    
    
    if (debugEnabled)
    {
      System.out.println("The number of Legend layers=" + legendLayers.size());
    }
  }

  private void updateLegendItems()
  {
    // Without a layer list the old items, if any, are left as they are.
    if (legendLayers == null)
    {
      return;
    }
    legendItems = new ArrayList();
    
    Renderer renderer = null;
	int totalLayers = legendLayers.size();
    FeatureLayer featureLayer = null;
    // Walks the collected layers from last to first, so items appear in the reverse of traversal
    // order.
    for (int i=totalLayers-1; i>=0; i--)
    {
      featureLayer = (FeatureLayer)legendLayers.get(i);
      
      renderer = featureLayer.getRenderer();
      
      // Group renderers are expanded into their sub-renderers; any other renderer, including null,
      // goes to addRendererItems, which returns on null.
      if (renderer instanceof GroupRenderer)
      {
        addGroupRendererItems(featureLayer, (GroupRenderer)renderer);
      }
      else
      {
        addRendererItems(featureLayer, renderer);
      }
    }//for
  }

  private void addRendererItems(FeatureLayer fLayer, Renderer renderer)
  {
    LegendItem legendItem;
    
    int legendPatchStyle = this.itemLinePatchStyle;
    if (fLayer.getFeatureClass().getFeatureType() == 2)
    {
      legendPatchStyle = this.itemPolyPatchStyle;
    }
    else
    {
      legendPatchStyle =  this.itemLinePatchStyle;
    }
    
    int featureType;
    
    boolean isTopGroup = true;
    
    // The flag is false when the layer's parent is a Layerset, and such a layer's header gets the
    // renderer's subtitle appended.
    if (fLayer.getParent() instanceof Layerset)
    {
      isTopGroup = false;
    }
    
    featureType = fLayer.getFeatureClass().getFeatureType();

    // A null renderer adds nothing; the feature class lookups above still run first.
    if (renderer == null)
    {
      if (debugEnabled)
      {
        System.out.println("renderer class is null");
      }
      return;
    }
    if (debugEnabled) 
    {
      System.out.println("updateLegendItemsByRenderer()...[layer name]="+fLayer.getName());
    }

    if (debugEnabled)
    {
      System.out.println("[Renderer]=" + renderer.getClass().getName()+
			               " [type]="+featureType + "\n");
    }
    
    String labelSimpleRend = "";
	String layerName = "";
    
    // A simple renderer adds no header row; each of its legend classes becomes a patch labelled
    // with the layer name.
    if (renderer instanceof SimpleRenderer)
    {
      layerName = fLayer.getName();
      for (int i=0; i<renderer.getLegendClassCount(); i++)
      {
        legendItem = createSymbolItem(featureType, 
                                        renderer.getLegendClass(i).getSymbol(),
                                        legendPatchStyle, 
                                        layerName
                                        );
        
        legendItems.add(legendItem);
      }
      return;
    }
    
    String layerLabel;
    if (isTopGroup)
    {
      layerLabel = fLayer.getName();
    }
    else
    {
      // For example, layer "Roads" with subtitle "Class" gives the header "Roads (Class)".
      layerLabel = fLayer.getName() + " (" + renderer.getLegendSubtitle() + ")";
      if (debugEnabled)
      {
        System.out.println("BaseLegend#updateLegendItemsByRenderer()...layername="+fLayer.getName() + " labelname = " + layerLabel);
      }
    }

    // The header row goes first, followed by one patch row per legend class, each labelled with
    // that class's label.
    legendItem = createLabelItem(layerLabel);
    
    legendItems.add(legendItem);
    
    for (int i=0; i<renderer.getLegendClassCount(); i++) 
    {
      String classLabel = renderer.getLegendClass(i).getLabel();
      
      legendItem = createSymbolItem(featureType,
                                      renderer.getLegendClass(i).getSymbol(),
                                      legendPatchStyle,
                                      classLabel);
      legendItems.add(legendItem);
    }
    
  }

  /**
   * Scale-dependent sub-renderers are skipped when the map's current scale is outside their range.
   * In-range ones are unwrapped and either expanded again, for nested groups, or added as their
   * own block. All other sub-renderers are gathered and combined into one block of multi-symbol
   * rows, which comes after the scale-dependent blocks.
   */
  private void addGroupRendererItems(FeatureLayer fLayer, GroupRenderer groupRenderer)
  {
    Renderer[] tempArray = new Renderer[groupRenderer.getSize()];
    int arrayLength = 0;

    for (int i=0; i<groupRenderer.getSize(); i++)
    {
      Renderer r = groupRenderer.rendererAt(i);

      if (r instanceof ScaleDependentRenderer)
      {
        ScaleDependentRenderer dlRenderer = (ScaleDependentRenderer)r;
        if (!dlRenderer.inRange(map.getScale()))
        {
          continue;
        }
        if (dlRenderer.getRenderer() instanceof GroupRenderer)
        {
          addGroupRendererItems(fLayer, (GroupRenderer)dlRenderer.getRenderer());
        }
        else
        {
          addRendererItems(fLayer, dlRenderer.getRenderer());
        }
      }
      else
	  {
        tempArray[arrayLength++] = r;
      }
    }//for

    if (arrayLength > 0)
    {
      // Trims the gathered renderers to the filled part of the temporary array.
      Renderer[] renderers = new Renderer[arrayLength];
      for (int i=0; i<arrayLength; i++)
      {
        renderers[i] = tempArray[i];
      }
      addCombinedItems(fLayer, renderers);
    }
  }

  /**
   * A feature type of -1 and no patch make this a text-only header row; it takes the current label
   * and patch style fields.
   */
  private LegendItem createLabelItem(String labelName)
  {
    LegendItem legendItem = new LegendItem();
    legendItem.setFeatureType(-1);
    legendItem.setLabelColor(itemLabelColor);
    legendItem.setLabelFont(itemLabelFont);
    legendItem.setPatchSize(itemPatchWidth, itemPatchHeight);
    legendItem.setSpacingPatchLabel(spacingPatchAndLabel);
    legendItem.setLabelName(labelName);
    legendItem.setHasPatch(false);
    return legendItem;
  }
  
  private LegendItem createSymbolItem(int fType, Symbol onSymbol, int patchStyle,
                                      String labelName)
  {
    LegendItem legendItem = new LegendItem();
    legendItem.setFeatureType(fType);
    legendItem.setLabelColor(itemLabelColor);
    legendItem.setLabelFont(itemLabelFont);
    legendItem.setPatchSize(this.itemPatchWidth, itemPatchHeight);
    legendItem.setPatchSymbol(onSymbol);
    legendItem.setSpacingPatchLabel(spacingPatchAndLabel);
    legendItem.setStyle(patchStyle);
    legendItem.setLabelName(labelName);
    legendItem.setHasPatch(true);
    return legendItem;
  }

  /**
   * Same as createSymbolItem, except the item carries an array of symbols, one per combined
   * renderer, instead of a single symbol.
   */
  private LegendItem createSymbolsItem(int fType, Symbol[] onSymbols, int patchStyle,
                                      String labelName)
  {
    LegendItem legendItem = new LegendItem();
    legendItem.setFeatureType(fType);
    legendItem.setLabelColor(itemLabelColor);
    legendItem.setLabelFont(itemLabelFont);
    legendItem.setPatchSize(this.itemPatchWidth, itemPatchHeight);
    legendItem.setPatchSymbols(onSymbols);
    legendItem.setSpacingPatchLabel(spacingPatchAndLabel);
    legendItem.setStyle(patchStyle);
    legendItem.setLabelName(labelName);
    legendItem.setHasPatch(true);
    return legendItem;
  }
  
  /**
   * Builds one header row, then row i of the block holds the i-th legend class of every renderer
   * side by side.
   */
  private void addCombinedItems(FeatureLayer fLayer, Object[] renderers)
  {
    LegendItem legendItem;
	
	int maxClsCount =0;
    
    if (renderers == null)
    {
      return;
    }
    
    Renderer rr = null;
    for (int i=0; i<renderers.length; i++)
    {
      rr = (Renderer)renderers[i];
      // The row count is the largest class count. A renderer with fewer classes leaves null in its
      // slot, so class counts 3 and 2 give 3 rows and the third row holds [symbol, null].
      if (rr.getLegendClassCount() > maxClsCount)
      {
        maxClsCount = rr.getLegendClassCount();
      }
    }

    legendItem = createLabelItem(fLayer.getName());
    legendItems.add(legendItem);
    
    int mainRendererIndex = 0;
    int legendPatchStyle = this.itemLinePatchStyle;
	int featureType;
    //symbol patches for legend item display
    Symbol[] combinedSymbols = null;
    
    boolean isTopGroup = true;
    
    if (fLayer.getParent() instanceof Layerset)
    {
      isTopGroup = false;
    }
    
    if (fLayer.getFeatureClass().getFeatureType() == 2)
    {
      legendPatchStyle = this.itemPolyPatchStyle;
    }
    else
    {
      legendPatchStyle =  this.itemLinePatchStyle;
    }
    
	featureType = fLayer.getFeatureClass().getFeatureType();

    if (debugEnabled)
    {
      System.out.println("=================================flayer name="+fLayer.getName() + " ftype="+featureType);
    }

    
    String groupLabel = "";
    
    int factorCount = renderers.length;
    
    for (int i=0; i<maxClsCount; i++) 
    {
      combinedSymbols = new Symbol[factorCount];
      for (int m=0; m<factorCount; m++)
      {
        rr = (Renderer)renderers[m];
        if (i < rr.getLegendClassCount())
        {
          combinedSymbols[m] = rr.getLegendClass(i).getSymbol();

          // A label is appended unless it equals, ignoring case, the whole label built so far. So
          // "Low" and "low" give "Low", while "Low" and "High" give "LowHigh".
          if (! groupLabel.equalsIgnoreCase(rr.getLegendClass(i).getLabel()))
          {
            groupLabel = groupLabel + rr.getLegendClass(i).getLabel();
          }
        }
      }//for m

      legendItem = createSymbolsItem(featureType, 
                                       combinedSymbols,
                                       legendPatchStyle,
                                      groupLabel);
      legendItems.add(legendItem);
      // Cleared so the next row's label starts empty.
      groupLabel = "";
    }
  }

  private void scaleItems(double newSize, double ratio)
  {
    int totalItems = this.legendItems.size();
    LegendItem item = null;
    Font font = null;
    int newFontSize = 0;
    Font newitemLabelFont = null;
    double newPatchWidth = 0;
    double newPatchHeight = 0;

    for (int i=0; i<totalItems; i++)
    {
      item = (LegendItem) this.legendItems.get(i);
      font = item.getlabelFont();
      newFontSize = (int) ((1+ratio) * font.getSize());
      newitemLabelFont = new Font(font.getName(), font.getStyle(), newFontSize);
      item.setLabelFont(newitemLabelFont);
      this.itemLabelFont = newitemLabelFont;

      newPatchWidth = item.getPatchWidth() * (1 + newSize);
      newPatchHeight = item.getPatchHeight() * (1 + ratio);
      item.setPatchSize(newPatchWidth, newPatchHeight);
      this.itemPatchHeight = newPatchHeight;
      this.itemPatchWidth = newPatchWidth;
    }

    newFontSize = (int)(this.titleFont.getSize() * (1+ratio));
    this.titleFont = new Font(this.titleFont.getName(), this.titleFont.getStyle(), newFontSize);
  }

  /**
   * Multiplies every item's patch width by dw and height by dh. The title font scales by dh alone,
   * and font sizes are truncated, for example 12 * 1.5 = 18.
   */
  private void resizeItems(double dw, double dh)
  {
    int totalItems = this.legendItems.size();
    LegendItem item = null;
    Font font = null;
    int newFontSize =0;
    Font newitemLabelFont = null;
    double newPatchWidth = 0;
    double newPatchHeight = 0;
    double d = dw;

    if (d < dh)
    {
      d = dh;
    }
    for (int i=0; i<totalItems; i++)
    {
      item = (LegendItem)this.legendItems.get(i);
	  newPatchWidth = item.getPatchWidth() * dw;
      newPatchHeight = item.getPatchHeight() * dh;
      item.setPatchSize(newPatchWidth, newPatchHeight);
      this.itemPatchHeight = newPatchHeight;
      this.itemPatchWidth = newPatchWidth;

      font = item.getlabelFont();
      // The label font scales by the larger of the two ratios, so a ratio of 1 keeps its size.
      newFontSize = (int)(font.getSize() * d);
      newitemLabelFont = new Font(font.getName(), font.getStyle(), newFontSize);
      item.setLabelFont(newitemLabelFont);
      this.itemLabelFont = newitemLabelFont;
    }
    // For example, dh = 0.5 turns an 18-point title into 9 points.
    newFontSize = (int)(this.titleFont.getSize() * dh);
    this.titleFont = new Font(this.titleFont.getName(), this.titleFont.getStyle(), newFontSize);
  }

  /**
   * Measures text through JLabel preferred sizes, so no Graphics is needed.
   */
  private void computeLegendSize()
  {
    int topSpace = 0;
	int titleWidth = 0;
	
    JLabel tmpLabel = null;
	if (titleVisible)
	{
      tmpLabel = new JLabel(title);
	  tmpLabel.setFont(titleFont);
      titleWidth = tmpLabel.getPreferredSize().width;
      topSpace = tmpLabel.getPreferredSize().height + (int)this.spacingTitleAndItems;
    }
    
	int totalItems = this.legendItems.size();
	int rows = (int)Math.ceil(((float)totalItems) / ((float)this.legendColumn));
	int cols = (this.legendColumn >= totalItems)? totalItems : this.legendColumn;
    LegendItem item = null;
	int k=0;
	int labelWidth = 0;
	int maxLabelWidth = 0;
	for (int i=0; i<totalItems; i++)
    {
      item = (LegendItem)this.legendItems.get(k++);
	  tmpLabel = new JLabel(item.getLabelName());
	  tmpLabel.setFont(this.itemLabelFont);
      labelWidth = tmpLabel.getPreferredSize().width;
      if (labelWidth > maxLabelWidth)
      {
         maxLabelWidth = labelWidth;
      }
    }

    // Each column holds a patch, a gap and the widest label, with a column gap between columns.
    // For example, 3 items in 2 columns with patch 28, gap 5 and widest label 60 give (28+5+60)*2
    // + 5 = 191.
    int sepWidth = ((int)this.itemPatchWidth + (int)spacingPatchAndLabel + maxLabelWidth)*cols + 
                     ((cols - 1) * (int)spacingColsAndCols);
    // Each row is as tall as the larger of the label font size and the patch height, with item
    // gaps between rows. Continuing the example, 2 rows give 14*2 + 5 = 33.
    int sepHeight = ((int)Math.max(this.itemLabelFont.getSize(), itemPatchHeight))*rows +
                      ((rows - 1) * (int) this.spacingItemAndItem);

    
    // The width is the wider of the title and the item grid; the height adds the title band above
    // the grid.
    legendSize = new Dimension((titleWidth > sepWidth? titleWidth : sepWidth), 
                            topSpace + sepHeight);

    return;
  }

  public void setTitle(String title)
  {
	// A null or empty title falls back to "Legend".
	this.title = ((title != null) && (title.length() > 0)) ? title : "Legend";
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitleFont(Font font)
  {
    this.titleFont = (font != null) ? font : this.titleFont;
  }

  public Font getTitleFont()
  {
    return this.titleFont;
  }

  public void setTitleColor(Color color)
  {
    this.titleColor = (color != null) ? color : this.titleColor;
  }

  public Color getTitleColor()
  {
    return this.titleColor;
  }

  public void setTitleVisible(boolean visible)
  {
    titleVisible = visible;
  }

  public boolean isTitleVisible()
  {
    return this.titleVisible;
  }

  public int getTitlePosition()
  {
    return this.titlePosition;
  }
  
  public void setTitlePosition(int position)
  {
	this.titlePosition = ((position >= 0) && (position <= 2)) ? position : LEGENDTITLE_LEFT;
  }

  public void setLegendColumn(int amount)
  {
	// Only 1 to 9 are accepted; any other value, including 10, resets the count to 1.
	this.legendColumn = ((amount > 0) && (amount < 10)) ? amount : 1;
  }

  public int getLegendColumn()
  {
	return this.legendColumn;
  }

  public int getLegendItemCount()
  {
	return this.legendItems.size();
  }

  /**
   * Items are rescaled only when both the stored size and the new size are positive in both
   * dimensions. Otherwise the new size is just stored, so the first call after construction can
   * rescale but a null size never does. The given Dimension itself is kept as the new reference.
   */
  public void setLegendSize(Dimension wh)
  {
    if (wh == null)
    {
      return;
    }
	if (this.legendSize != null && this.legendSize.width > 0 && this.legendSize.height > 0
	    && wh.width > 0 && wh.height > 0)
	{
      resizeItems(wh.getWidth()/this.legendSize.getWidth(),
                  wh.getHeight()/this.legendSize.getHeight());
	}
	this.legendSize = wh;
  }

  public Dimension getLegendSize()
  {
	return this.legendSize;
  }

  public void setLegendBackgroundColor(Color color)
  {
	this.legendBackgroundColor = color;
  }

  public Color getLegendBackgroundColor()
  {
	return this.legendBackgroundColor;
  }

  public void setItemLabelColor(Color color)
  {
	this.itemLabelColor = color;
  }

  public Color getItemLabelColor()
  {
	return this.itemLabelColor;
  }

  /**
   * Affects rows built by the next refresh and the size it measures; existing items keep the font
   * they were created with.
   */
  public void setItemLabelFont(Font font)
  {
	this.itemLabelFont = font;
  }

  public Font getItemLabelFont()
  {
	return this.itemLabelFont;
  }

  /**
   * Like the label font, only rows built later use the new patch height.
   */
  public void setItemPatchHeight(double height)
  {
	this.itemPatchHeight = height;
  }

  public double getItemPatchHeight()
  {
	return this.itemPatchHeight;
  }

  public void setItemPatchWidth(double width)
  {
	this.itemPatchWidth = width;
  }

  public double getItemPatchWidth()
  {
	return this.itemPatchWidth;
  }

  public void setItemLinePatchStyle(int patchStyle)
  {
	this.itemLinePatchStyle = patchStyle;
  }

  public int getItemLinePatchStyle()
  {
	return this.itemLinePatchStyle;
  }

  public void setItemPolyPatchStyle(int patchStyle)
  {
	this.itemPolyPatchStyle = patchStyle;
  }

  public int getItemPolyPatchStyle()
  {
	return this.itemPolyPatchStyle;
  }

  public void setSpacingTitleAndItems(double spacing)
  {
	this.spacingTitleAndItems = spacing;
  }

  public double getSpacingTitleAndItems()
  {
	return this.spacingTitleAndItems;
  }

  public void setSpacingPatchAndLabel(double spacing)
  {
	this.spacingPatchAndLabel = spacing;
  }

  public double getSpacingPatchAndLabel()
  {
	return this.spacingPatchAndLabel;
  }

  public void setSpacingItemAndItem(double spacing)
  {
	this.spacingItemAndItem = spacing;
  }

  public double getSpacingItemAndItem()
  {
	return this.spacingItemAndItem;
  }

  public void setSpacingColsAndCols(double spacing)
  {
	this.spacingColsAndCols = spacing;
  }

  public double getSpacingColsAndCols()
  {
	return this.spacingColsAndCols;
  }

  /**
   * ArrayList.clone is shallow, so the caller gets its own list but shares the layer objects.
   */
  public ArrayList getLegendLayers()
  {
	return (ArrayList)this.legendLayers.clone();
  }

  /**
   * Stores a shallow copy and ignores null. Items are not rebuilt until refresh, which casts every
   * element to FeatureLayer.
   */
  public void setLegendLayers(ArrayList layers)
  {
    if (layers != null)
    {
      this.legendLayers = (ArrayList)layers.clone();
    }
  }

  /**
   * Object.clone makes a shallow copy that shares the map, item and layer lists, and fonts; null
   * is returned if cloning is refused.
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    } 
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }

  public String toString()
  {
    return new String("[" + this.getClass().getName() +
                      ": title="+getTitle() + ", size=" + getLegendSize()+" ]");
  }
  
  /**
   * Adds every FeatureLayer that is both visible and shown to the enclosing legend's layer list,
   * and returns true for every layer whether or not it was added.
   */
  private class LayerCollector implements LayerVisitor
  {
    public boolean visiting(Layer layer)
    {
      if (layer.isVisible() && layer.isShown())
      {
        if (layer instanceof FeatureLayer)
        {
          legendLayers.add(layer);
        }
      }
      return true;
    }
  }
  
  /**
   * Only reports the stored flag; nothing in this class reads it.
   */
  public boolean isListeningLayersChange()
  {
    return this.listeningLayersChange;
  }
  
  public void setListeningLayersChange(boolean listeningLayersChange)
  {
    this.listeningLayersChange = listeningLayersChange;
  }
}
