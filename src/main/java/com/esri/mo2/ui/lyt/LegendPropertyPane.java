/*
 * A modal dialog that edits a legend element placed on a page layout. setElement reads the
 * element's BaseLegend into two tabs. LegendPane holds the title, patch and spacing widgets;
 * ItemsPane holds the map's feature layers, the chosen legend layers, the column count and the
 * auto-refresh checkbox. The outer getters and setters only forward to those tabs.
 * updateProperties writes every widget value back through applyToLegend, resizes the element and
 * fires a change event, so setElement must run first. One LegendLayerListener per element, kept in
 * listenerMap, can rebuild the legend whenever the map gains or loses a layer.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.elt.BaseLegend;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.dlg.FontChooserUI;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Relies on ElementPropertyPane for addTab, addFramePane, addSizePositionPane and
 * getLayoutElement. The widgets built here only hold values until applyToLegend copies them into
 * the legend.
 */
class LegendPropertyPane extends ElementPropertyPane {
  
  private LegendPane      legendPane;
  private ItemsPane       itemsPane;
  /**
   * Unit suffix appended to patch sizes; the patch getters cut the text at the first occurrence of
   * it before parsing, so "12pt" reads as 12.
   */
  private String          unit                      = "pt";

  /**
   * Whole-number format "###", built in the constructor only when unit is "pt"; patch and spacing
   * values are formatted through it, so fractions are rounded away before they reach the widgets.
   */
  private DecimalFormat   numberFormat;
  private LegendLayerListener layerListener;
  private ArrayList pendingLayers = new ArrayList();
  
  /**
   * Maps each LayoutElement to its LegendLayerListener, so loading the same element again reuses
   * the listener instead of adding one.
   */
  private HashMap         listenerMap;
  
  private boolean         layerListening;
  private boolean         displayListening;
  /**
   * Reused list that LayerCollector fills; collectFeatureLayers clears it and returns the same
   * object on every call.
   */
  private ArrayList featureLayers;                        

  /**
   * Title text LegendPane.getTitleName returns while its text area has not been built yet.
   */
  private static final String DEFAULT_TITLE = PageLayout.getResourceText("LegendPropertyPane_Legend_Default_Text");
  
    
	/**
	 * Creates a LegendPropertyPane.
	 */
	public LegendPropertyPane() {
    setTitle(PageLayout.getResourceText("LegendPropertyPane_Title"));

    // The fixed 540 by 400 size leaves room around the two tabs, whose absolute layouts assume a
    // 500 by 350 panel.
    setPreferredSize(new Dimension(540, 400));
    setModal(true);
    setResizable(false);
    // Both tabs are built here and read owner fields through their back reference, but
    // numberFormat is only assigned a few lines below, so nothing in the tab constructors may
    // format or parse numbers.
    legendPane = new LegendPane(this);
    itemsPane = new ItemsPane(this);
    addTab(PageLayout.getResourceText("LegendPropertyPane_LegendPane_Label"), legendPane);
    addTab(PageLayout.getResourceText("LegendPropertyPane_ItemsPane_Label"), itemsPane);

		addFramePane();

    addSizePositionPane();
    // With the default "pt" unit this branch always runs, so patch and spacing values are shown as
    // whole numbers: 24.0 becomes "24".
    if (unit.equalsIgnoreCase("pt"))
      this.numberFormat = new DecimalFormat("###");
    this.listenerMap = new HashMap();

	}

	/**
	 * Update the legend property panel based on legend element.
	 * @param element the wrapper of the legend element
	 */
	public void setElement(LayoutElement element) {
		super.setElement(element);
		// The minimum size is a quarter of the current legend size, truncated to int: a 201 by 120
		// legend gives a minimum of 50 by 30.
		LegendElement ele = (LegendElement) element.getElement();		
		// constrain the minimum legend size
		element.setMinSize(new Dimension((int) (ele.getLegendSize().getWidth() / 4), (int) (ele.getLegendSize().getHeight() / 4)));

    // loadLegend fills every widget from this legend and registers the map listener, so
    // getLayoutElement must already return this element, which the super call above is expected to
    // arrange.
    Legend legend = ele.getLegend();
    loadLegend(legend);
	}

	/**
	 * Override from ElementPropertyPane, apply editing to the place element
	 */
	protected void updateProperties() {
    //update frame and size&position properties
		LayoutElement ele = this.getLayoutElement();
    LegendElement element = (LegendElement) ele.getElement();
    // The envelope size is captured before the inherited update so the check below can tell
    // whether the Size and Position tab changed it.
    double width = element.getEnvelope().getWidth(), height = element.getEnvelope().getHeight();
		ele.updateProperties();
    //update legend properties
    applyToLegend();
    // the element takes the legend's new size, as refreshLegend does, unless the Size and Position
    // tab gave it another, and is redrawn
    Envelope env = element.getEnvelope();
    // Exact double equality: any change made in the Size and Position tab, however small, keeps
    // the user's size instead of the legend's.
    if (env.getWidth() == width && env.getHeight() == height)
      element.setEnvelope(new Envelope(env.getX(), env.getY(),
          element.getLegendSize().getWidth(), element.getLegendSize().getHeight()));
    // These run only after the envelope is settled, so the redraw and the change event both follow
    // the final size.
    ele.validateElement();
    ele.repaint();
		ele.firePropertyChangeEvent(new PropertyChangeEvent(this));
	}

  private void loadLegend(Legend legend) {
    // Every value below is read through this cast, so a legend that is not a BaseLegend fails here
    // with a ClassCastException.
    BaseLegend aLegend = (BaseLegend) legend;
    setLegendColumns(aLegend.getLegendColumn());
    // The spinner's maximum is the legend's item count, so a legend with 3 items allows at most 3
    // columns.
    this.setMaximunColumn(aLegend.getLegendItemCount());
    //Legend layers
    this.setSelectedLegendLayers(aLegend.getLegendLayers());
    //update map Layers
    ArrayList mapLayers = collectFeatureLayers(aLegend);
    // Only feature layers reach the map layer list; LayerCollector skips every other layer type in
    // the map's layer set.
    this.setMapLegendLayers(mapLayers);
    //Spacing
    setSpacingColsAndCols(aLegend.getSpacingColsAndCols());
    setSpacingItemAndItem(aLegend.getSpacingItemAndItem());
    setSpacingPatchAndLabel(aLegend.getSpacingPatchAndLabel());
    setSpacingTitleAndItems(aLegend.getSpacingTitleAndItems());
    //listening properties
    setListeningLayerChange(aLegend.isListeningLayersChange());
    // Runs after the checkbox is set, but reads the flag from the legend itself, so the listener
    // and the checkbox start from the same value.
    this.syncLayerListener();
    //title properties
    setTitleName(aLegend.getTitle());
    setTitleFont(aLegend.getTitleFont());
    setTitleColor(aLegend.getTitleColor());
    setTitlePosition(aLegend.getTitlePosition());
    setTitleVisible(aLegend.isTitleVisible());
    
    // Patch sizes are read here and written to their text fields after the label and line-style
    // settings, where they are shown in whole points.
    double itemPatchHeight = aLegend.getItemPatchHeight();
    double itemPatchWidth = aLegend.getItemPatchWidth();
    //item patch label properties
    setItemLabelColor(aLegend.getItemLabelColor());
    setItemLabelFont(aLegend.getItemLabelFont());
    //item patch properties
    setItemLinePatchStyle(aLegend.getItemLinePatchStyle());
    setItemPatchHeight(itemPatchHeight);
    setItemPatchWidth(itemPatchWidth);
    setItemPolyPatchStyle(aLegend.getItemPolyPatchStyle());
  }
  
  /**
   * Keeps one listener per LayoutElement in listenerMap, so loading the same element again does
   * not register a second listener on the map bean. Later calls only copy the legend's listening
   * flag into the existing listener.
   */
  private void syncLayerListener(){
    LayoutElement ele = this.getLayoutElement();
    LegendElement element = (LegendElement) ele.getElement();
    // The legend's map is cast to the Map bean, because the layer listener is registered on the
    // bean.
    com.esri.mo2.ui.bean.Map bean = (com.esri.mo2.ui.bean.Map)element.getLegend().getMap();
		LegendLayerListener layerListener = (LegendLayerListener) this.listenerMap.get(ele);
    if(layerListener == null){
      layerListener = new LegendLayerListener(ele);      
      bean.addLayerListener(layerListener);
      this.listenerMap.put(ele,layerListener);
    }
    layerListener.setListeningLayersChanged(((BaseLegend)element.getLegend()).isListeningLayersChange());
  } 

  /**
   * Copies the checkbox state into this element's listener; if syncLayerListener has not yet
   * created one for the element, the map lookup gives null and nothing happens.
   */
  private void updateLayerListener(){
    LayoutElement ele = this.getLayoutElement();
    LegendElement element = (LegendElement) ele.getElement();
    com.esri.mo2.ui.bean.Map bean = (com.esri.mo2.ui.bean.Map)element.getLegend().getMap();
    LegendLayerListener layerListener = (LegendLayerListener)this.listenerMap.get(ele);
    if(layerListener!=null) 
      layerListener.setListeningLayersChanged(isListeningLayerChange());
  }
  
  /**
   * Clears and refills featureLayers by walking the map bean's layer set with a LayerCollector,
   * then returns that shared list; a caller keeping an earlier result sees it change on the next
   * call.
   */
  private ArrayList collectFeatureLayers(Legend legend){
    if(this.featureLayers==null){
      this.featureLayers = new ArrayList();      
    }else{
      this.featureLayers.clear();
    }
    
    com.esri.mo2.ui.bean.Map bean = (com.esri.mo2.ui.bean.Map)legend.getMap();    
    LayerCollector visitor = new LayerCollector();
    bean.getLayerset().traverse(visitor,false);
    
    return this.featureLayers;
  }
  
  /**
   * Visitor that appends each FeatureLayer it meets to the outer featureLayers list and returns
   * true for every layer, feature layer or not.
   */
  private class LayerCollector implements LayerVisitor{
    public boolean visiting(Layer l) {      
      if(l instanceof FeatureLayer)
        featureLayers.add(l);
      return true;
    }
  }
  
  /**
   * Copies every widget value into the element's BaseLegend and calls refresh once at the end, so
   * the legend is rebuilt from all the new settings together.
   */
  private void applyToLegend() {
    LayoutElement ele = this.getLayoutElement();
    LegendElement element = (LegendElement) ele.getElement();
    BaseLegend legend = (BaseLegend)element.getLegend();
    int legendColumns = this.getLegendColumns();
    ArrayList selectedLayers = this.getSelectedLegendLayers();
    // The legend's flag is set before updateLayerListener so the legend and its listener end up
    // holding the same value.
    legend.setListeningLayersChange(this.isListeningLayerChange());
    this.updateLayerListener();
    legend.setLegendColumn(legendColumns);
    // The layers come from getSelectedLegendLayers, which turns the items list's top-to-bottom
    // display order back into legend order.
    legend.setLegendLayers(selectedLayers);
    //item patch label properties
    Color color = this.getItemLabelColor();
    Font font = this.getItemLabelFont();
    //item patch properties    
    int linePatchStyle = this.getItemLinePatchStyle();
    double linePatchHeight = this.getItemPatchHeight();
    double linePatchWidth = this.getItemPatchWidth();
    int polyPatchStyle = this.getItemPolyPatchStyle();
    //Spacing
    double valueColsAndCols = this.getSpacingColsAndCols();
    double valueItemAndItem = this.getSpacingItemAndItem();
    double valuePatchAndLabel = this.getSpacingPatchAndLabel();
    double valueTitleAndItems = this.getSpacingTitleAndItems();
    //injection to the legend object
    //item patch label properties    
    legend.setItemLabelColor(color);
    legend.setItemLabelFont(font);
    //item patch properties    
    legend.setItemLinePatchStyle(linePatchStyle);
    legend.setItemPatchHeight(linePatchHeight);
    legend.setItemPatchWidth(linePatchWidth);
    legend.setItemPolyPatchStyle(polyPatchStyle);
    //Spacing
    legend.setSpacingColsAndCols(valueColsAndCols);
    legend.setSpacingItemAndItem(valueItemAndItem);
    legend.setSpacingPatchAndLabel(valuePatchAndLabel);
    legend.setSpacingTitleAndItems(valueTitleAndItems);
    //title properties
    String title = this.getTitleName();
    Font titleFont = this.getTitleFont();
    Color titleColor = this.getTitleColor();
    int titlePos = this.getTitlePosition();
    boolean visible = this.isTitleVisible();
    //injection to the legend object for the title properties
    legend.setTitle(title);
    legend.setTitleFont(titleFont);
    legend.setTitleColor(titleColor);
    legend.setTitlePosition(titlePos);
    legend.setTitleVisible(visible);
    //update legend
    legend.refresh();
  }

  public void setDisplayListener(boolean displaying){
    this.displayListening = displaying;
  }
  
  public boolean hasLayerListener(){
    return this.layerListening;
  }
  
  public void setLayerListener(boolean listening){
    this.layerListening = listening;
  }
  
  public void setMapLegendLayers(ArrayList layers) {
    this.itemsPane.updateMapLayers(layers);
  }

  public ArrayList getSelectedLegendLayers() {
    return this.itemsPane.getSelectedLegendLayers();
  }

  public void setSelectedLegendLayers(ArrayList selectedLayers) {
    this.itemsPane.setSelectedLegendLayers(selectedLayers);
  }

  public void setLegendColumns(int legendColumn) {
    this.itemsPane.setLegendColumn(legendColumn);
  }

  /**
   * Sets the upper bound of the column spinner; loadLegend passes the legend's item count.
   */
  public void setMaximunColumn(int maximualColumn) {
    this.itemsPane.setMaxLegendColumn(maximualColumn);
  }
  
  public int getLegendColumns() {
    return this.itemsPane.getLegendColumn();
  }

  /**
   * The legend's listening flag is held only by the Items tab checkbox until applyToLegend copies
   * it into the legend.
   */
  public boolean isListeningLayerChange() {
    return this.itemsPane.isListeningMapAddedNewLayer();
  }
  
  public void setListeningLayerChange(boolean b) {
    this.itemsPane.setListeningMapAddedNewLayer(b);
  }
  
  //methods for the LegendPane
  public String getTitleName() {
    return this.legendPane.getTitleName();
  }
  
  public Font getTitleFont() {
    return this.legendPane.getTitleFont();
  }  

  public boolean isTitleVisible() {
    return this.legendPane.isShowTitle();
  }
  
  public void setTitleName(String value) {
    this.legendPane.setTitleName(value);
  }
  public void setTitleVisible(boolean visible) {
    this.legendPane.setShowTitle(visible);
  }

  public void setTitleFont(Font font){
    this.legendPane.setTitleFont(font);
  }
  
  public void setTitleColor(Color color){
    this.legendPane.setTitleFontColor(color);
  }

  public Color getTitleColor(){
    return this.legendPane.getTitleFontColor();
  }
  
  public int getTitlePosition() {
    return this.legendPane.getTitlePosition();
  }

  public void setTitlePosition(int position) {
    this.legendPane.setTitlePosition(position);
  }

  public void setItemLabelColor(Color color) {
    this.legendPane.setPatchLabelColor(color);
  }

  public Color getItemLabelColor() {
    return this.legendPane.getPatchLabelColor();
  }

  public void setItemLabelFont(Font font) {
    this.legendPane.setPatchLabelFont(font);
  }

  public Font getItemLabelFont() {
    return this.legendPane.getPatchLabelFont();
  }

  public void setItemPatchHeight(double height) {
    this.legendPane.setPatchHeight(height);
  }

  public double getItemPatchHeight() {
    return this.legendPane.getPatchHeight();
  }

  public void setItemPatchWidth(double width) {
    this.legendPane.setPatchWidth(width);
  }

  public double getItemPatchWidth() {
    return this.legendPane.getPatchWidth();
  }

  public void setItemPolyPatchStyle(int style) {
    this.legendPane.setPatchPolyStyle(style);
  }

  public int getItemPolyPatchStyle() {
    return this.legendPane.getPatchPolyStyle();
  }

  public void setItemLinePatchStyle(int style) {
    this.legendPane.setPatchLineStyle(style);
  }

  public int getItemLinePatchStyle() {
    return this.legendPane.getPatchLineStyle();
  }

  /**
   * Spacing values live in rows 0 to 3 of the spacing table: 0 title to items, 1 item to item, 2
   * column to column, 3 patch to label. Each getter and setter pair here must use the same row.
   */
  public void setSpacingTitleAndItems(double value) {
    this.legendPane.setSpacing(0, value);
  }

  public double getSpacingTitleAndItems() {
    return this.legendPane.getSpacing(0);
  }

  public void setSpacingItemAndItem(double value) {
    this.legendPane.setSpacing(1, value);
  }

  public double getSpacingItemAndItem() {
    return this.legendPane.getSpacing(1);
  }

  public void setSpacingColsAndCols(double value) {
    this.legendPane.setSpacing(2, value);
  }

  public double getSpacingColsAndCols() {
    return this.legendPane.getSpacing(2);
  }

  public void setSpacingPatchAndLabel(double value) {
    this.legendPane.setSpacing(3, value);
  }

  public double getSpacingPatchAndLabel() {
    return this.legendPane.getSpacing(3);
  }

  // refreshes the legend with all map layers when the map's layers change
  class LegendLayerListener extends LayerAdapter {
    private int     count     = 0;
    private boolean listening = false;
    /**
     * The element whose legend this listener rebuilds, fixed when the listener is created in
     * syncLayerListener.
     */
    private final LayoutElement ele;

    public LegendLayerListener(LayoutElement ele) { this.ele = ele; }

    /**
     * Set from the legend's flag on load and from the checkbox on apply; while it is false, add
     * and remove events are ignored.
     */
    public void setListeningLayersChanged(boolean listening) {
      this.listening = listening;
    }

    public void add(LayerEvent event) {
      if (!listening)
        return;
      refreshLegend();
    }

    /**
     * Layer changes that are neither additions nor removals never refresh the legend.
     */
    public void changed(LayerEvent event) {}

    public void remove(LayerEvent event) {
      if (!listening)
        return;
      refreshLegend();
    }

    /**
     * Replaces the legend's layers with every map layer, in map order, so any hand-picked
     * selection or ordering is lost. After the refresh, the envelope is reset to the new legend
     * size while keeping its place on the page.
     */
    private void refreshLegend() {
      LegendElement element = (LegendElement) ele.getElement();
      ArrayList layers = new ArrayList();
      for (int i = 0; i < element.getMap().getLayerCount(); i++) {
        layers.add(element.getMap().getLayer(i));
      }
      element.getLegend().setLegendLayers(layers);
      element.getLegend().refresh();
      Dimension legendSize = element.getLegendSize();
      double x = element.getEnvelope().getX();
      double y = element.getEnvelope().getY();
      element.setEnvelope(new Envelope(x, y, legendSize.getWidth(), legendSize.getHeight()));
      double scale = ele.getPageLayout().getScale();
      new Rectangle((int) x, (int) y, (int) (scale * legendSize.getWidth()),
          (int) (scale * legendSize.getHeight()));
      // validateElement, invalidate and repaint run after the envelope is set, so the redraw uses
      // the new legend size.
      ele.validateElement();
      ele.invalidate();
      ele.repaint();
    }
  }
  
  /**
   * Legend tab laid out with absolute bounds on a 500 by 350 panel with a 10-pixel margin: the
   * title box on top, the patch box lower left and the spacing table lower right.
   */
  static class LegendPane extends JPanel {
    private int   panelWidth;
    private int   panelHeight;
    private int   margin;

    /**
     * Holds the title text, and its font and foreground color double as the title font and color
     * the legend receives.
     */
    JTextArea     titleArea;
    private JCheckBox   showTitleCheckBox;
    private JButton     titleFontButton;
    private String      titleText;
    /**
     * Last font returned by the title font chooser; it is null after Cancel.
     */
    Font                titleFont;
    private JComboBox   titlePositionBox;
    FontChooserUI       titleFontChooser = new FontChooserUI();

    private JList       unusedList       = new JList();
    private JPanel      patchPanel;
    private JTextField  patchWidthField;
    JTextField          patchHeightField;
    String              patchText        = "";
    private StyleChooser      lineStylePatch;
    private StyleChooser      polyStylePatch;
    private JButton     patchFontButton;
    private JLabel      patchFontLabel;
    private Insets      buttonInsets     = new Insets(1, 1, 1, 1);
    /**
     * Null until a font is chosen or set; getPatchLabelFont then falls back to patchFontLabel's
     * font.
     */
    Font                patchLabelFont;
    /**
     * The label color starts black and changes only through setPatchLabelColor; no widget on this
     * tab edits it.
     */
    Color               patchLabelColor  = Color.black;
    FontChooserUI       patchFontChooser = new FontChooserUI();

    /**
     * Four-row, two-column model holding the spacing labels and values as strings.
     */
    private TableModel  spacingModel;

                        

    /**
     * Back reference used for the initial title text, the unit and numberFormat.
     */
    final private LegendPropertyPane  owner;
    
    public LegendPane(LegendPropertyPane owner) {
      this.owner = owner;
      panelWidth = 500;
      panelHeight = 350;
      margin = 10;

      spacingModel = new SpacingTableModel(this);

      this.setPreferredSize(new Dimension(panelWidth, panelHeight));
      this.setLayout(null);
      createTitlePanel();
      createPatchPanel();
      createSpacingTable();
    }


    public void setTitleName(String value) {
      this.titleArea.setText(value);
    }

    /**
     * Falls back to DEFAULT_TITLE only before createTitlePanel has built the text area.
     */
    public String getTitleName() {
      if (this.titleArea != null)
        return this.titleArea.getText();
      else return DEFAULT_TITLE;
    }

    /**
     * Returns true while the checkbox does not exist yet; createTitlePanel passes this result to
     * the checkbox's constructor, so the box starts checked.
     */
    public boolean isShowTitle() {
      if(this.showTitleCheckBox != null)
        return showTitleCheckBox.isSelected();
      return true;
    }

    public void setShowTitle(boolean isVisible) {
      showTitleCheckBox.setSelected(isVisible);

    }

    /**
     * The font is stored on the text area itself, so the user edits the title in the font the
     * legend will use.
     */
    public void setTitleFont(Font font) {
      this.titleArea.setFont(font);

    }
    
    public Font getTitleFont() {
      return this.titleArea.getFont();

    }

    public void setTitleFontColor(Color color) {
      this.titleArea.setForeground(color);
    }

    public Color getTitleFontColor() {
      return this.titleArea.getForeground();

    }

    /**
     * Index 0 is left, 1 center and 2 right, in the order of positionItems; the same int is passed
     * to and from the legend.
     */
    public int getTitlePosition() {
      return this.titlePositionBox.getSelectedIndex();
    }

    public void setTitlePosition(int index) {
      this.titlePositionBox.setSelectedIndex(index);
    }

    /**
     * Formats with "###" and appends the unit: 12.0 becomes "12pt" and 12.6 becomes "13pt".
     */
    public void setPatchWidth(double width) {
      String values = owner.numberFormat.format(width) + owner.unit;
      patchWidthField.setText(values);
    }

    /**
     * Cuts the text at the first unit suffix and parses the rest; text that fails to parse, or a
     * value of zero or less, gives 24. Examples: "30pt" gives 30, "abc" gives 24, "0pt" gives 24.
     */
    public double getPatchWidth() {
      double defaultWidth = 24;
      String value = patchWidthField.getText();
      int index = value.indexOf(owner.unit);
      if (index >= 0)
        value = value.substring(0, index);
      double width = 0;
      try {
        width = owner.numberFormat.parse(value).doubleValue();
      }
      catch (Exception e) {
        width = defaultWidth;
      }
      if (width > 0)
        return width;
      else
        return defaultWidth;
    }

    public void setPatchHeight(double height) {
      String value = owner.numberFormat.format(height) + owner.unit;
      patchHeightField.setText(value);
    }

    /**
     * Parses the same way as getPatchWidth but falls back to 12: "16pt" gives 16, an empty field
     * gives 12, and "-4pt" gives 12.
     */
    public double getPatchHeight() {
      double defaultHeight = 12;
      String values = patchHeightField.getText();
      int index = values.indexOf(owner.unit);
      String value = index >= 0 ? values.substring(0, index) : values;
      double height = 0;
      try {
        height = owner.numberFormat.parse(value).doubleValue();
      }
      catch (Exception e) {
        height = defaultHeight;
      }
      if (height > 0)
        return height;
      else
        return defaultHeight;
    }

    /**
     * The legend's style int is used directly as the chooser's icon index, and getStyleIndex reads
     * it back for the legend.
     */
    public void setPatchLineStyle(int style) {
      lineStylePatch.setIconIndex(style);

    }

    public int getPatchLineStyle() {
      return lineStylePatch.getStyleIndex();
    }

    public void setPatchPolyStyle(int style) {
      polyStylePatch.setIconIndex(style);
    }

    public int getPatchPolyStyle() {
      return this.polyStylePatch.getStyleIndex();
    }

    public void setPatchLabelFont(Font font) {
      patchLabelFont = font;
    }

    /**
     * Caches patchFontLabel's font on first use, so after that the label's font no longer matters
     * until setPatchLabelFont or the chooser replaces the cached one.
     */
    public Font getPatchLabelFont() {
      if (patchLabelFont != null)
        return patchLabelFont;
      else {
        patchLabelFont = patchFontLabel.getFont();
        return patchLabelFont;
      }
    }

    public void setPatchLabelColor(Color color) {
      this.patchLabelColor = color;
    }

    public Color getPatchLabelColor() {
      return this.patchLabelColor;
    }

    /**
     * The title box sits at (20, 10) and is 470 wide and 140 high: 2*margin, margin, 500 -
     * 3*margin and 350 * 0.4.
     */
    private void createTitlePanel() {
      // TitlePane
      JPanel titleContainerPanel = new JPanel();
      titleContainerPanel.setBounds(2 * margin, margin, panelWidth - 3 * margin, (int) (panelHeight * 0.4));
      titleContainerPanel.setBorder(BorderFactory.createTitledBorder(PageLayout
          .getResourceText("LegendPropertyPane_TitlePane_Title")));
      this.add(titleContainerPanel);
      // setting the title panel by grid bag.
      GridBagLayout tlayout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      titleContainerPanel.setLayout(tlayout);
      constraints.fill = GridBagConstraints.BOTH;
      // Starts with whatever owner.getTitle() returns at construction; loadLegend later replaces
      // it with the legend's title through setTitleName.
      titleArea = new JTextArea(owner.getTitle()); // content of legend title
                                                // area.
      constraints.gridx = 0;
      constraints.gridy = 0;
      // The text area spans all six grid columns used by the row below and takes all spare height
      // in the box.
      constraints.gridwidth = 6;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      tlayout.setConstraints(titleArea, constraints);
      titleContainerPanel.add(titleArea);
      // showTitle check box
      showTitleCheckBox = new JCheckBox(PageLayout.getResourceText("LegendPropertyPane_TitlePane_Show_CheckBox"), isShowTitle());
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.weightx = 0.2;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      tlayout.setConstraints(showTitleCheckBox, constraints);
      titleContainerPanel.add(showTitleCheckBox);
      // 1st space
      JLabel space1 = new JLabel();
      constraints.gridx = 1;
      constraints.weightx = 0.4;
      tlayout.setConstraints(space1, constraints);
      titleContainerPanel.add(space1);
      // title position
      JLabel titlePositionLabel = new JLabel(PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Justification"));
      constraints.gridx = 2;
      constraints.weightx = 0.3;
      tlayout.setConstraints(titlePositionLabel, constraints);
      titleContainerPanel.add(titlePositionLabel);
      // title position box
      String[] positionItems = new String[] { PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Left"),
          PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Center"),
          PageLayout.getResourceText("LegendPropertyPane_TitlePane_Title_Right") };
      titlePositionBox = new JComboBox(positionItems);
      constraints.gridx = 3;
      tlayout.setConstraints(titlePositionBox, constraints);
      titleContainerPanel.add(titlePositionBox);
      // 2nd space
      JLabel space2 = new JLabel();
      constraints.gridx = 4;
      constraints.weightx = 1.0;
      tlayout.setConstraints(space2, constraints);
      titleContainerPanel.add(space2);
      // title font button
      titleFontButton = new JButton(PageLayout.getResourceText("LegendPropertyPane_TitlePane_Font"));
      titleFontButton.setMargin(this.buttonInsets);
      constraints.gridx = 5;
      constraints.weightx = 0.2;
      tlayout.setConstraints(titleFontButton, constraints);
      titleContainerPanel.add(titleFontButton);
      titleFontButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          // add font chooser UI
          JFrame frame = new JFrame();
          frame.setTitle(PageLayout.getResourceText("LegendPropertyPane_CreatingLegend"));
          frame.setSize(new Dimension(50,100));
          frame.setVisible(true);
          // The chooser opens on the title area's current font, so it shows the font the title is
          // already using.
          titleFontChooser = new FontChooserUI(frame, PageLayout.getResourceText("LegendPropertyPane_TitlePane_TextStyle"), true, titleArea.getFont());
          titleFontChooser.setLocation(titleFontButton.getLocation());
          titleFont = titleFontChooser.showDialog();
          frame.dispose();
          // Cancel gives null and leaves the title area's font as it was.
          if (titleFont != null)
            titleArea.setFont(titleFont);
        }
      });
    }

    private void createPatchPanel() {
      patchPanel = new JPanel();
      // The patch box is at (20, 160), 166 wide and 165 high; 160 is 2*margin plus the 140-pixel
      // height of the title box, and 166 is 500 / 3.
      patchPanel.setBounds(2 * margin, 2 * margin + (int) (panelHeight * 0.4), panelWidth / 3, (int) (panelHeight * 0.4) + 25);
      patchPanel.setBorder(BorderFactory.createTitledBorder(PageLayout
          .getResourceText("LegendPropertyPane_PatchPane_Title")));
      this.add(patchPanel);
      patchPanel.setLayout(null);
      GridBagLayout playout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel jpanel = new JPanel(playout);
      // The inner GridBag panel sits 15 pixels inside the patch box and holds label and control
      // pairs in grid rows 0 to 4.
      jpanel.setBounds(margin + 5, margin + 5, panelWidth / 3 - 30, (int) (panelHeight * 0.4));
      patchWidthField = new JTextField();
      patchHeightField = new JTextField();
      // 1: line styles, 2: polygon styles
      lineStylePatch = new StyleChooser(StyleChooser.LINE_STYLE);
      polyStylePatch = new StyleChooser(StyleChooser.POLY_STYLE);
      patchFontButton = new JButton(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Font"));
      patchFontLabel = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Font_Label"));
      patchFontButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          // The chooser is parented to the dialog's frame and opens on getPatchLabelFont, which
          // fills the cache from the label if no font is set yet.
          patchFontChooser = new FontChooserUI(javax.swing.JOptionPane.getFrameForComponent(owner), PageLayout.getResourceText("LegendPropertyPane_PatchPane_TextStyle"), true, getPatchLabelFont());
          Font tempFont = patchFontChooser.showDialog();
          // Only a non-null choice replaces the current font, so Cancel keeps the previous font.
          if (tempFont != null)
            patchLabelFont = tempFont;
        }
      });
      constraints.fill = GridBagConstraints.HORIZONTAL;
      // The same constraints object is reused for every cell, so fill and insets, and weightx once
      // set to 1.0 below, carry over to every later pair; only gridx and gridy change per cell.
      constraints.insets = new Insets(1, 3, 1, 3);
      JLabel widthLabel = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Width_Label"));
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0.0;
      playout.setConstraints(widthLabel, constraints);
      jpanel.add(widthLabel);
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      playout.setConstraints(patchWidthField, constraints);
      jpanel.add(patchWidthField);
      JLabel heightLabel = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Height_Label"));
      constraints.gridx = 0;
      constraints.gridy = 1;

      playout.setConstraints(heightLabel, constraints);
      jpanel.add(heightLabel);
      constraints.gridx = 1;
      constraints.gridy = 1;
      playout.setConstraints(patchHeightField, constraints);
      jpanel.add(patchHeightField);
      JLabel lineLabel = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Line_Label"));
      constraints.gridx = 0;
      constraints.gridy = 2;
      playout.setConstraints(lineLabel, constraints);
      jpanel.add(lineLabel);
      constraints.gridx = 1;
      constraints.gridy = 2;
      playout.setConstraints(lineStylePatch, constraints);
      jpanel.add(lineStylePatch);
      JLabel polyLabel = new JLabel(PageLayout.getResourceText("LegendPropertyPane_PatchPane_Area_Label"));
      constraints.gridx = 0;
      constraints.gridy = 3;
      playout.setConstraints(polyLabel, constraints);
      jpanel.add(polyLabel);
      constraints.gridx = 1;
      constraints.gridy = 3;
      playout.setConstraints(polyStylePatch, constraints);
      jpanel.add(polyStylePatch);
      constraints.gridx = 0;
      constraints.gridy = 4;
      playout.setConstraints(patchFontLabel, constraints);
      jpanel.add(patchFontLabel);
      constraints.gridx = 1;
      constraints.gridy = 4;
      playout.setConstraints(patchFontButton, constraints);
      jpanel.add(patchFontButton);
      patchPanel.add(jpanel);
      // update
      patchHeightField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          double height = getPatchHeight();
          double width = getPatchWidth();
          if (height > 0) {
            if (width > 0) {
            	//nothing
            }
            else
              setPatchWidth(height);
          }
          else {
            if (width> 0)
              setPatchHeight(width);
          }
        }
      });

    }

    /**
     * Stores the value formatted with "###" as a string in column 1, with half-even rounding: 7.5
     * is stored as "8" and 6.5 as "6".
     */
    public void setSpacing(int row, double value) {
      spacingModel.setValueAt(owner.numberFormat.format(value), row, 1);
    }

    /**
     * Parses column 1 with Double.parseDouble; anything that fails to parse, such as "abc" or an
     * empty cell, yields 0.
     */
    public double getSpacing(int row) {
      double returned = 0;
      try {
        returned = Double.parseDouble((String) spacingModel.getValueAt(row, 1));
      }
      catch (Exception e) {
      }

      return returned;
    }

    /**
     * The value column is pinned to 70 pixels by equal width, minimum and maximum, and the label
     * column takes the rest.
     */
    private void createSpacingTable() {
      JTable table = new JTable(spacingModel);
      table.getColumnModel().getColumn(0).setResizable(false);
      TableColumn valueColumn = table.getColumnModel().getColumn(1);
      valueColumn.setResizable(false);
      valueColumn.setWidth(70);
      valueColumn.setMaxWidth(70);
      valueColumn.setMinWidth(70);

      JScrollPane pane = new JScrollPane(table);
      JPanel panel = new JPanel();
      panel.setLayout(null);
      // The spacing box is at (200, 160), 290 wide and 166 high; the scroll pane inside it is at
      // (20, 20) and 250 by 126.
      panel.setBounds(margin * 20, (int) (2 * margin + panelHeight * 0.4), panelWidth - 21 * margin, panelWidth / 3);
      panel.setBorder(BorderFactory.createTitledBorder(PageLayout.getResourceText("LegendPropertyPane_TableHeaderName_1")));
      this.add(panel);
      pane.setBounds(2 * margin, 2 * margin, panelWidth - 25 * margin, panelWidth / 3 - 4 * margin);
      panel.setLayout(null);
      panel.add(pane);
    }

    //the model for the spacing
    static class SpacingTableModel extends AbstractTableModel {

      /**
       * Row labels shown in column 0, one for each spacing row from 0 to 3.
       */
      String[] columnNames;
      /**
       * Spacing values kept as strings for column 1; each starts at "5" until loadLegend sets
       * them.
       */
      String[] values;
      /**
       * Two header entries, so getColumnCount reports 2 columns.
       */
      String[] columnHeaders;

      final private LegendPane  owner;
      public SpacingTableModel(LegendPane owner) {
        this.owner = owner;
        columnNames = new String[4];
        columnNames[0] = PageLayout.getResourceText("LegendPropertyPane_TableColumnName_1");
        columnNames[1] = PageLayout.getResourceText("LegendPropertyPane_TableColumnName_2");
        columnNames[2] = PageLayout.getResourceText("LegendPropertyPane_TableColumnName_3");
        columnNames[3] = PageLayout.getResourceText("LegendPropertyPane_TableColumnName_4");

        values = new String[4];
        values[0] = "5";
        values[1] = "5";
        values[2] = "5";
        values[3] = "5";

        columnHeaders = new String[2];
        columnHeaders[0] = PageLayout.getResourceText("LegendPropertyPane_TableHeaderName_1");
        columnHeaders[1] = PageLayout.getResourceText("LegendPropertyPane_TableHeaderName_2");
      }

      public int getRowCount() {
        return values.length;
      }

      public int getColumnCount() {
        return columnHeaders.length;
      }

      /**
       * Column 0 gives the row label and column 1 the value; any other column gives null.
       */
      public Object getValueAt(int row, int col) {
        if (col == 0)
          return columnNames[row];
        else if (col == 1)
          return values[row];
        else
          return null;
      }

      /**
       * Only column 1 accepts edits, and only as a String; a non-String value fails on the cast.
       */
      public void setValueAt(Object value, int row, int col) {
        if (col == 1)
          values[row] = (String) value;

      }

      public String getColumnName(int col) {
        return null;
      }

      public boolean isCellEditable(int row, int col) {
        if (col == 1)
          return true;
        else
          return false;
      }
    }
  }

  /**
   * Items tab on a 500 by 350 absolute layout: map layers on the left and legend items on the
   * right, with add, add-all and remove buttons between them, up and down buttons beside them, a
   * column spinner below, and the auto-refresh checkbox in its own box.
   */
  static class ItemsPane extends JPanel {
    private int   panelWidth;
    private int   panelHeight;
    private int   margin;
    /**
     * Shows the map's feature layers set by updateMapLayers; it keeps the JList default multiple
     * selection, so several layers can be added at once.
     */
    private JList layerList;
    JList         legendItemList;
    /**
     * Legend items in display order, which is the reverse of the legend's layer order.
     */
    DefaultListModel legendItemModel;
    private JButton     addLayerButton;
    private JButton     addAllLayersButton;
    private JButton     removeLayerButton;
    private JButton     moveUpButton;
    private JButton     moveDownButton;

    private JCheckBox   listenLayerAddBox;
    private JCheckBox   listenLayerChangeBox;
    private JCheckBox   listenRecorderBox;
    private Spinner   columnSpinner;
    
    private Insets      buttonInsets     = new Insets(1, 1, 1, 1);
    
    private ImageIcon allLayersIcon;
    private ImageIcon backIcon;
    private ImageIcon forwardIcon;
    private ImageIcon upIcon;
    private ImageIcon downIcon;

    final private LegendPropertyPane  owner;
    
    public ItemsPane(LegendPropertyPane owner) {
      this.owner = owner;
      panelWidth = 500;
      panelHeight = 350;
      margin = 10;
      // The icons are loaded by resource path before the buttons that use them are built.
      allLayersIcon = new ImageIcon(Resource.getIcon("lyt/alllayers.gif"));
      backIcon = new ImageIcon(Resource.getIcon("lyt/Back16.gif"));
      forwardIcon = new ImageIcon(Resource.getIcon("lyt/Forward16.gif"));
      upIcon = new ImageIcon(Resource.getIcon("lyt/Up16.gif"));
      downIcon = new ImageIcon(Resource.getIcon("lyt/Down16.gif"));     
      
      this.setPreferredSize(new Dimension(panelWidth, panelHeight));
      this.setLayout(null);
      buildItemsPanel();
      buildConnectionPanel();
    }

    private void buildItemsPanel() {
      // build items panel
      JPanel containerPanel = new JPanel();
      // The items box is at (10, 10), 470 wide and 192 high, from 350 * 0.55 truncated.
      containerPanel.setBounds(margin, margin, panelWidth - 3 * margin, (int) (panelHeight * 0.55));
      containerPanel.setBorder(BorderFactory.createTitledBorder(PageLayout
          .getResourceText("LegendPropertyPane_ItemsPane_Border_Label")));
      this.add(containerPanel);
      // setting the items panel by grid bag.
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      containerPanel.setLayout(layout);
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(2, 3, 2, 3);
      // first column for map layers
      JLabel label1 = new JLabel(PageLayout.getResourceText("LegendPropertyPane_MapLayers_Label"));
      label1.setPreferredSize(new Dimension(150, 15));
      constraints.gridx = 0;
      constraints.gridy = 0;
      layout.setConstraints(label1, constraints);
      containerPanel.add(label1);
      // column for legend items
      JLabel label2 = new JLabel(PageLayout.getResourceText("LegendPropertyPane_LegendItems_Label"));
      label2.setPreferredSize(new Dimension(150, 15));
      constraints.gridx = 2;
      constraints.gridy = 0;
      layout.setConstraints(label2, constraints);
      containerPanel.add(label2);
      // map layers list
      this.layerList = new JList();
      JScrollPane pane = new JScrollPane(layerList);
      pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      pane.setPreferredSize(new Dimension(180, 110));
      constraints.gridx = 0;
      constraints.gridy = 1;
      // Both lists span grid rows 1 to 5, so the button column between them can stack three
      // buttons and two spacers.
      constraints.gridheight = 5;
      constraints.weightx = 0.2;
      constraints.weighty = 1.0;
      layout.setConstraints(pane, constraints);
      containerPanel.add(pane);
      layerList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          updateButtons();
        }
      });
      // legend items list
      legendItemModel = new DefaultListModel();
      legendItemList = new JList(legendItemModel);
      JScrollPane pane1 = new JScrollPane(legendItemList);
      pane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      pane1.setPreferredSize(new Dimension(180, 110));
      legendItemList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          updateButtons();
        }

      });
      constraints.gridx = 2;
      constraints.gridy = 1;
      layout.setConstraints(pane1, constraints);
      containerPanel.add(pane1);
      // Single selection keeps move and remove working on one item at a time.
      legendItemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // buttons for moving layers between and within the lists
      addLayerButton = new JButton(forwardIcon);
      addLayerButton.setToolTipText(PageLayout.getResourceText("LegendPropertyPane_AddLayer_TipText"));
      addLayerButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addSelectedLayers();
        }
      });
      addAllLayersButton = new JButton(allLayersIcon);
      addAllLayersButton.setToolTipText(PageLayout.getResourceText("LegendPropertyPane_AddAllLayer_TipText"));
      addAllLayersButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addAllLayers();
        }
      });
      removeLayerButton = new JButton(backIcon);
      removeLayerButton.setToolTipText(PageLayout.getResourceText("LegendPropertyPane_RemoveLayer_TipText"));
      removeLayerButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          removeSelectedLayer();
        }
      });
      moveUpButton = new JButton(upIcon);
      moveUpButton.setToolTipText(PageLayout.getResourceText("LegendPropertyPane_MoveUpLayer_TipText"));
      moveUpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // move up
          int moveIndex = legendItemList.getSelectedIndex();
          Object selectedItem = legendItemModel.get(moveIndex);
          Object afterItem = legendItemModel.get(moveIndex - 1);
          legendItemModel.setElementAt(selectedItem, moveIndex - 1);
          legendItemModel.setElementAt(afterItem, moveIndex);
          legendItemList.setSelectedIndex(moveIndex - 1);

          updateButtons();

        }
      });
      moveDownButton = new JButton(downIcon);
      moveDownButton.setToolTipText(PageLayout.getResourceText("LegendPropertyPane_MoveDownLayer_TipText"));
      moveDownButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // move down
          int moveIndex = legendItemList.getSelectedIndex();
          Object selectedItem = legendItemModel.get(moveIndex);
          Object afterItem = legendItemModel.get(moveIndex + 1);
          legendItemModel.setElementAt(selectedItem, moveIndex + 1);
          legendItemModel.setElementAt(afterItem, moveIndex);
          legendItemList.setSelectedIndex(moveIndex + 1);
          updateButtons();
        }
      });
      JLabel setColumnLabel = new JLabel(PageLayout.getResourceText("LegendPropertyPane_SetColumn_TipText"));
      this.columnSpinner = new Spinner(1, 5, 1);
                      
      addLayerButton.setMargin(this.buttonInsets);
      addAllLayersButton.setMargin(this.buttonInsets);
      removeLayerButton.setMargin(this.buttonInsets);
      moveUpButton.setMargin(this.buttonInsets);
      moveDownButton.setMargin(this.buttonInsets);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridheight = 1;
      constraints.gridx = 1;
      constraints.gridy = 1;
      layout.setConstraints(addLayerButton, constraints);
      containerPanel.add(addLayerButton);
      JLabel space1 = new JLabel();
      constraints.gridy = 2;
      constraints.weighty = 0.3;
      layout.setConstraints(space1, constraints);
      containerPanel.add(space1);
      constraints.weighty = 0.0;
      constraints.gridy = 3;
      layout.setConstraints(addAllLayersButton, constraints);
      containerPanel.add(addAllLayersButton);
      JLabel space2 = new JLabel();
      constraints.gridy = 4;
      constraints.weighty = 1.0;
      layout.setConstraints(space2, constraints);
      containerPanel.add(space2);
      constraints.weighty = 0.0;
      constraints.gridy = 5;
      layout.setConstraints(removeLayerButton, constraints);
      containerPanel.add(removeLayerButton);
      //column 4     
      constraints.gridx = 3;
      constraints.gridy = 1;
      layout.setConstraints(moveUpButton, constraints);
      containerPanel.add(moveUpButton);
      JLabel space3 = new JLabel();
      constraints.gridy = 2;
      constraints.weighty = 0.3;
      layout.setConstraints(space3, constraints);
      containerPanel.add(space3);
      constraints.weighty = 0.0;
      constraints.gridy = 3;
      layout.setConstraints(moveDownButton, constraints);
      containerPanel.add(moveDownButton);
      
      JPanel spinnerPanel = new JPanel();
      GridBagLayout splayout = new GridBagLayout();
      GridBagConstraints sConstraints = new GridBagConstraints();
      spinnerPanel.setLayout(splayout);
      sConstraints.fill = GridBagConstraints.HORIZONTAL;
      sConstraints.gridx = 0;
      sConstraints.weightx = 0.1;
      splayout.setConstraints(setColumnLabel,sConstraints);
      spinnerPanel.add(setColumnLabel);
      sConstraints.gridx = 1;
      splayout.setConstraints(this.columnSpinner,sConstraints);
      spinnerPanel.add(this.columnSpinner);
      JLabel space4 = new JLabel();
      sConstraints.gridx = 2;
      sConstraints.weightx = 0.3;
      splayout.setConstraints(space4,sConstraints);
      spinnerPanel.add(space4);
                  
      constraints.gridx = 0;
      constraints.gridy = 6;
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(spinnerPanel, constraints);
      containerPanel.add(spinnerPanel);
      // The spinner's minimum is 1 from here on; the maximum is set later by setMaxLegendColumn
      // when a legend is loaded.
      this.columnSpinner.setMinimumValue(1);
      // With both lists still empty, this leaves add-all enabled and the other four buttons
      // disabled.
      updateButtons();
    }

    private void buildConnectionPanel() {
      // build map connection panel
      JPanel containerPanel = new JPanel();
      // The connection box starts at y 205, which is 350 * 0.5 plus 3*margin, below the items box.
      containerPanel.setBounds(margin, (int) (panelHeight * 0.5) + 3 * margin, panelWidth - 3 * margin, (int) (panelHeight * 0.3)
          - margin);
      containerPanel.setBorder(BorderFactory.createTitledBorder(PageLayout
          .getResourceText("LegendPropertyPane_MapConnection_Label")));
      this.add(containerPanel);
      containerPanel.setLayout(null);
      // A one-cell grid, so the single checkbox fills the inner panel.
      JPanel p = new JPanel(new GridLayout(1, 1));
      p.setBounds(2 * margin, 2 * margin, panelWidth - 6 * margin, (int) (panelHeight * 0.3) - 4 * margin);
      containerPanel.add(p);

      listenLayerChangeBox = new JCheckBox(PageLayout.getResourceText("LegendPropertyPane_RefreshLegend_Label"));
            
      listenRecorderBox = new JCheckBox(PageLayout.getResourceText("LegendPropertyPane_RefreshLegend_Label"));
      listenLayerChangeBox.setVisible(true);
      listenLayerChangeBox.setSelected(false);
      // This checkbox alone is placed in the box; its state is the legend's auto-refresh flag.
      p.add(listenLayerChangeBox);

    }

    public void updateMapLayers(ArrayList layers) {
      // Shows an array copy of the list, so later changes to that list do not reach the JList
      // until this is called again.
      layerList.setListData(layers.toArray());
    }

    /**
     * Reads the rows bottom to top, so the JList's first row becomes the last legend layer.
     * Example: rows [C, B, A] give [A, B, C].
     */
    public ArrayList getSelectedLegendLayers() {
      int number = legendItemModel.getSize();
      ArrayList layers = new ArrayList(number);
      for (int i = number - 1; i >= 0; i--) { //inverse the order
        Object obj = legendItemModel.getElementAt(i);
        layers.add(obj);
      }
      return layers;
    }

    /**
     * Adds in reverse so a later getSelectedLegendLayers returns the same order: legend layers [A,
     * B, C] show as rows C, B, A. An empty list just leaves the model cleared.
     */
    public void setSelectedLegendLayers(ArrayList layers) {
      legendItemModel.clear();
      if (layers.size() > 0) {
        for (int i = layers.size() - 1; i >= 0; i--) { //inverse the order
          legendItemModel.addElement(layers.get(i));
        }
      }
    }

    public void setLegendColumn(int column) {
      this.columnSpinner.setValue(column);
    }

    public void setMaxLegendColumn(int maximum) {
      this.columnSpinner.setMaximumValue(maximum);
    }

    /**
     * Parses the spinner's text and raises anything below 1 to 1, so a value of 0 or less reaches
     * the legend as 1.
     */
    public int getLegendColumn() {
      String value = this.columnSpinner.getStringValue();
      int v = Integer.parseInt(value);
      if (v < 1) v = 1;
      return v;
    }

    public boolean isListeningMapAddedNewLayer() {
      return listenLayerChangeBox.isSelected();
    }

    public void setListeningMapAddedNewLayer(boolean isListening) {
      listenLayerChangeBox.setSelected(isListening);
    }

    public boolean isListeningMapRecorder() {
      return listenRecorderBox.isSelected();
    }

    public void setListeningMapRecorder(boolean isListening) {
      listenRecorderBox.setSelected(isListening);

    }

    /**
     * Sets all five buttons from the two lists' sizes and selections. Add-all is always on; add
     * also needs PageLayout.branchCounter at 0. When branchCounter is 0, each enabling branch
     * returns right after setting the move buttons; otherwise control falls through to the last
     * three lines, which turn off remove, up and down. In every case up is on only below index 0,
     * and down only above the last index.
     */
    final void updateButtons() {
    	int condition = PageLayout.branchCounter;
    	addAllLayersButton.setEnabled(true);
    	if (layerList.getModel().getSize() > 0
                      &layerList.isSelectionEmpty()==false) {
          addLayerButton.setEnabled(true);
          if(condition !=0 ){
              addLayerButton.setEnabled(false);
          }
        }
        else {
          addLayerButton.setEnabled(false);
        }

        if (legendItemList.getModel().getSize() > 0
                &legendItemList.isSelectionEmpty()==false) {
          removeLayerButton.setEnabled(true);
          // At index 0, up is off, and down is on only if a second item exists.
          if (legendItemList.getSelectedIndex() == 0) {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(legendItemModel.getSize() > 1);
            if(condition == 0)
                return;
          }
          // At the last index, down is off; with a single item, the index-0 branch has already
          // returned when branchCounter is 0.
          if (legendItemList.getSelectedIndex() == legendItemModel.getSize() - 1) {
              moveUpButton.setEnabled(true);
              moveDownButton.setEnabled(false);
              if(condition == 0)
                  return;
              
          }
          moveUpButton.setEnabled(true);
          moveDownButton.setEnabled(true);
          if(condition == 0)
              return;
        }
        removeLayerButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
          
    }

    /**
     * Appends every map layer in list order without checking for duplicates, so pressing the
     * button twice lists each layer twice.
     */
    final void addAllLayers() {
      int number = layerList.getModel().getSize();
      for (int i = 0; i < number; i++) {
        Object obj = layerList.getModel().getElementAt(i);
        legendItemModel.addElement(obj);
      }
    }
    
    /**
     * Appends only the selected map layers, in map list order rather than the order they were
     * selected in.
     */
    final void addSelectedLayers(){
      int number = layerList.getModel().getSize();
      for (int i = 0; i < number; i++) {
        Object obj = layerList.getModel().getElementAt(i);
        if (layerList.isSelectedIndex(i)) legendItemModel.addElement(obj);
      }
    }
    
    /**
     * Needs a selected legend item, which updateButtons requires before enabling the remove
     * button. Afterwards the buttons are refreshed to match the new size and selection.
     */
    final void removeSelectedLayer(){
      int deleteIndex = legendItemList.getSelectedIndex();
      legendItemModel.remove(deleteIndex);
      this.updateButtons();          
    }
  }
}
