/*
 * Shows the features found by an identify or a selection in a dialog: a list names each feature,
 * and a two-column table beside it shows the field names and values of the feature chosen in the
 * list. Either setResults overload copies features from a cursor or a selection set into the
 * features vector and passes it to displayResults. displayResults fills the list, rebuilds the
 * table's field pairs and updates the count and layer labels. The table model reads the dialog's
 * features vector directly, indexed by the chosen list row, and writes edited values back into
 * that feature. A map set with setMap is used to flash features in a color that contrasts with the
 * layer's symbol.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseValueMapRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.ValueMapRenderer;
import com.esri.mo2.ui.bean.MarkupFeatureElement;
import com.esri.mo2.util.NameValuePair;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class Identify extends JDialog
{
  /**
   * When true, the table's value column accepts edits, which are written into the chosen feature.
   */
  private boolean editable = false;

  // UI Components
  private JLabel countLabel = new JLabel(Resource.getBundleText("Identify_0_feature")),
                 layerLabel = new JLabel(Resource.getBundleText("Identify_Layer__"));
  /**
   * Package-visible list of display values, one entry per feature, in the same order as the
   * features vector.
   */
  JList resultList;
  private JTable resultTable;
  private ResultsTableModel tableModel;

  /**
   * Index of the geometry field in the first feature's fields. Its row is left out of the table,
   * and it stays -1 until results with at least one feature are shown.
   */
  private int shapeFieldIndex = -1;

  private com.esri.mo2.ui.bean.Map map;

  // Data members
  private Vector displayValues = new Vector();
  private Vector features;
  private com.esri.mo2.map.dpy.FeatureLayer layer;
  private String layerName = "";

  /**
   * Runs parallel to features when filled by the SelectionSet overload. The Cursor overload leaves
   * it empty, so editing then marks no markup element as modified.
   */
  private Vector markupElements;

  private Strings identifiableFields = null;
  
  final private String newFeatureText = Resource.getBundleText("Identify_NewFeature");
  /**
   * Numbers features whose display value is blank. It keeps counting across displays until
   * resetResults or resetUI sets it back to 1.
   */
  private int unnamedCounter = 1;

  public Identify()
  {
    this(null);
  }

  public Identify(Frame parent)
  {
    super(parent);
    setSize(400, 250);
    setLocationRelativeTo(parent);

    resultList = new JList();
    resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane listPane = new JScrollPane(resultList);
    listPane.setPreferredSize(new Dimension(150, 100));

    // Each change of list selection points the table model at the matching feature, so the table
    // always shows the chosen feature's fields.
    resultList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
      {
        int i = resultList.getSelectedIndex();
        if (i != -1)
          setSelectedRow(i);
      }
    });

    // A click flashes the clicked feature on the map. This only happens when a map has been set.
    resultList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
      {
        int index = resultList.getSelectedIndex();
        if (index != -1)
        {
          flashFeature(index);
        }
      }
    });

    tableModel = new ResultsTableModel(this);
    resultTable = new JTable(tableModel);
    resultTable.setPreferredScrollableViewportSize(new Dimension(400, 100));
    resultTable.setShowGrid(false);
    resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    // Pressing Enter in the table, or moving focus out of it, redisplays the results. The list's
    // display values are recomputed from the features, so an edit to the display field shows up in
    // the list.
    resultTable.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e)
      {
        // key typed events carry no key code, only the character
        if (e.getKeyChar() == '\n')
          resetResults();
      }

      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }
    });
    resultTable.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e)
      {
      }

      public void focusLost(FocusEvent e)
      {
        resetResults();
      }
    });

    JScrollPane tablePane = new JScrollPane(resultTable);
    tablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPane, tablePane);
    splitPane.setDividerSize(2);
    // A divider location of 150 matches the list pane's preferred width.
    splitPane.setDividerLocation(150);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    panel.add(countLabel, BorderLayout.NORTH);
    panel.add(splitPane, BorderLayout.CENTER);
    panel.add(layerLabel, BorderLayout.SOUTH);

    getContentPane().add(panel);
  }

  public JList getList()
  {
    return resultList;
  }

  public void addMouseListenerToList(MouseListener listener)
  {
    resultList.addMouseListener(listener);
  }

  public void setEditable(boolean bool)
  {
    editable = bool;
  }

  public boolean isEditable()
  {
    return editable;
  }

  /**
   * Drains the cursor into a fresh features vector and disposes it once hasMore is false. A null
   * cursor gives an empty result. The layer is kept for choosing highlight colors.
   */
  public void setResults(com.esri.mo2.map.dpy.FeatureLayer featureLayer, com.esri.mo2.data.feat.Cursor cur)
  {
    layer = featureLayer;
    features = new Vector();
    markupElements = new Vector();

    if (cur != null)
    {
      boolean gate = true;
      while (gate != false)
      {
        if (!cur.hasMore())
        {
          cur.dispose();
          break;
        }

        Feature f = (Feature) cur.next();
        features.addElement(f);
        gate = true;
      }
    }
    displayResults(featureLayer.getName(), features);
  }

  public void clearResults()
  {
    features = new Vector();
    displayResults("", features);
  }

  /**
   * A null selection set returns at once, leaving the earlier results on screen.
   */
  public void setResults(com.esri.mo2.map.dpy.SelectableLayer selectableLayer, com.esri.mo2.data.feat.SelectionSet selectionSet)
  {
    if (selectionSet == null)
      return;
    features = new Vector();
    markupElements = new Vector();

    if (selectionSet.size() > 0)
    {
      com.esri.mo2.data.feat.Cursor cur = selectionSet.getTarget().getSelectedData(selectionSet);
      // A feature layer's selection of ids gives its features in the feature class's system; they
      // are shown in the map's, as the selection renderer draws them.
      if ((cur != null) && (selectableLayer instanceof com.esri.mo2.map.dpy.FeatureLayer)
          && !(selectionSet instanceof com.esri.mo2.data.feat.DataSelectionSet)
          && (((com.esri.mo2.map.dpy.FeatureLayer) selectableLayer).getLayerset() != null))
      {
        com.esri.mo2.map.dpy.FeatureLayer fl = (com.esri.mo2.map.dpy.FeatureLayer) selectableLayer;
        cur = new com.esri.mo2.data.feat.TransformationCursor(cur, fl.getFeatureClass().getCoordinateSystem(),
            fl.getLayerset().getDisplayManager().getCoordinateSystem(), fl.getMapScale());
      }
      if (cur != null)
      {
        boolean gt = true;
        while (gt != false)
        {
          if (!cur.hasMore())
          {
            cur.dispose();
            break;
          }

          com.esri.mo2.data.feat.Data selData = cur.next();
          // Each of the three accepted kinds adds one entry to both vectors, which keeps them
          // aligned index for index. Data of any other kind is skipped for both.
          if (selData instanceof com.esri.mo2.ui.bean.MarkupFeatureElement)
          {
            features.addElement(((com.esri.mo2.ui.bean.MarkupFeatureElement) selData).getFeature());
            markupElements.addElement(selData);
          }
          else if (selData instanceof com.esri.mo2.map.dpy.BaseFeatureElement)
          {
            features.addElement(((com.esri.mo2.map.dpy.BaseFeatureElement) selData).getFeature());
            markupElements.addElement(null);
          }
          else if (selData instanceof Feature)
          {
            features.addElement(selData);
            markupElements.addElement(null);
          }
          gt = true;
        }
      }
    }
    displayResults(selectableLayer.getName(), features);
  }

  /**
   * The field layout, the shape index and the display field all come from the first feature only,
   * so every feature is assumed to share those fields. A null vector leaves the dialog unchanged.
   */
  private void displayResults(String layerName, Vector features)
  {
    boolean gate = true;
    if (features == null)
      return;

    this.layerName = layerName;
    displayValues.removeAllElements();
    String[] names = new String[0];

    if (features.size() > 0)
    {
      Feature tempFeature = (Feature) features.elementAt(0);
      BaseFields fields = (BaseFields) tempFeature.getFields();
      shapeFieldIndex = fields.findField(tempFeature.getShapeField());

      names = fields.getNames();
      int index;
      int displayIndex = findDisplayFieldIndex(fields);

      gate = true;
      index = 0;
      while (gate != false)
      {
        if (index >= features.size())
          break;
        Feature f = (Feature) features.elementAt(index);
        FeatureGeometry fg = f.getGeometry();
        String displayValue = f.getDisplayValue(displayIndex);

        // For example, with the counter at 1, two features with blank display values are listed as
        // the new-feature text followed by 1 and 2. The counter then stands at 3.
        if ( displayValue == null || displayValue.toString().trim().length() == 0 )
        {
          displayValue = newFeatureText + unnamedCounter;
          unnamedCounter++;
        }

        // Only the first result is flashed when results are displayed.
        if ((map != null) && (index == 0))
          map.flashShape(fg, 1, getHighlightColor(f));

        displayValues.addElement(displayValue);
        index++;
        gate = true;
      }
    }
    resultList.setListData(displayValues);

    //Update name value pair UI
    tableModel.setPairs(buildNameValuePairs(names));
    // Row -1 makes the table model return null for every cell. With results, the first feature is
    // chosen in both the model and the list.
    if (features.size() == 0)
    {
      setSelectedRow(-1);
    }
    else
    {
      setSelectedRow(0);
      resultList.setSelectedIndex(0);
    }

    Integer integer = new Integer(features.size());
    // The singular word is used only when there is exactly one feature. Zero and several features
    // take the plural.
    this.countLabel.setText(Resource.formatMessage2("Identify_FSize", integer, (features.size() == 1 ? Resource.getBundleText("Identify_F")
        : Resource.getBundleText("Identify_Fs"))));
    countLabel.repaint();

    layerLabel.setText(Resource.formatMessage1("Identify_LName", features.size() == 0 ? "" : layerName));

    layerLabel.repaint();
  }

  public void resetResults()
  {
    // The results are shown again under the name of their layer, the feature chosen in the list
    // still chosen. The counter is reset before redisplay, so unnamed features keep their numbers
    // from 1.
    int chosen = resultList.getSelectedIndex();
    unnamedCounter = 1;
    displayResults(layerName, features);
    // Index 0 needs no restoring, because displayResults has already selected it.
    if (chosen > 0)
      resultList.setSelectedIndex(chosen);
  }

  public void resetUI()
  {
    //get "new feature" index back to 1 for the next session
    unnamedCounter = 1;
  }

  /**
   * Returns null when nothing is chosen in the list.
   */
  public Feature getSelectedFeature()
  {
    int selected = resultList.getSelectedIndex();
    if (selected >= 0)
      return (Feature) features.elementAt(selected);
    else
      return null;
  }

  public void setIdentifiableFields(Strings f)
  {
    identifiableFields = f;
  }

  /**
   * Each pair's value is the field's index as a string, which the table model parses to fetch or
   * set the cell. For example, for fields ID, SHAPE, NAME with the shape at index 1 and no
   * identifiable fields set, the pairs are (ID, "0") and (NAME, "2").
   */
  private Strings buildNameValuePairs(String[] fieldNames)
  {
    boolean gate = true;
    Strings pairs = new Strings();

    for (int i = 0; gate != false; i++)
    {
      if (i >= fieldNames.length)
          break;

      if (i != shapeFieldIndex)
      {
        if (identifiableFields == null)
        {
          pairs.add(new NameValuePair(fieldNames[i], new Integer(i).toString()));
        }
        else
        {
          String value = lookupIdentifiableField(identifiableFields, fieldNames[i]);
          if (value != null)
            // the display name is the looked-up value, the field index gives the value to show
            pairs.add(new NameValuePair(value, new Integer(i).toString()));
        }
      }
      gate = true;
    }
    return pairs;
  }

  /**
   * The first matching entry wins, and names are compared ignoring case. A String entry returns
   * the field name as the feature spells it. A NameValuePair entry returns its value, used as the
   * display name. Entries of other types are ignored, and null means the field is hidden.
   */
  private String lookupIdentifiableField(Strings identifiableFields, String value)
  {
    boolean gate = true;

    for (int i = 0; gate; i++)
    {
      if (i >= identifiableFields.size())
          break;
        if (identifiableFields.get(i) instanceof String)
        {
          if (((String) identifiableFields.get(i)).equalsIgnoreCase(value))
            return value;
        }
        else if (identifiableFields.get(i) instanceof NameValuePair)
        {
          NameValuePair pair = (NameValuePair) identifiableFields.get(i);
          if (pair.getName().equalsIgnoreCase(value))
            return pair.getValue();
        }

      gate = true;
    }
    return null;
  }

  private int findDisplayFieldIndex(Fields fields)
  {
    return fields.getDisplayFieldIndex();
  }

  /**
   * Assumes the index is within the features vector, as list indices are.
   */
  private void flashFeature(int index)
  {
    Feature f = (Feature) features.elementAt(index);
    if ((f != null) && (map != null))
      map.flashShape(f.getGeometry(), 1, getHighlightColor(f));
  }

  private void setSelectedRow(int row)
  {
    tableModel.setSelectedIndex(row);
    tableModel.fireTableDataChanged();
  }

  /**
   * Cyan is the fallback when no layer is set or the renderer is neither simple nor value-map. A
   * value-map renderer's symbol is found from the feature's value in the renderer's field, located
   * through the layer's feature class fields.
   */
  private Color getHighlightColor(Feature f)
  {
    Color ret = Color.cyan;
    if (layer == null)
      return ret;

    Renderer renderer = layer.getRenderer();
    if (renderer instanceof BaseSimpleRenderer)
    {
      ret = getContrastingColor(((BaseSimpleRenderer) renderer).getSymbol());
      return ret;
    }

    if (renderer instanceof ValueMapRenderer)
    {
      ValueMapRenderer uvr = (BaseValueMapRenderer) renderer;
      Field field = uvr.getField();
      Fields fields = layer.getFeatureClass().getFields();
      int fieldIdx = fields.findField(field);
      Symbol symbol = uvr.fetchSymbol(f.getValue(fieldIdx));
      ret = getContrastingColor(symbol);
    }

    return ret;
  }

  /**
   * The symbol's own color starts as cyan, and stays cyan for other symbol types or a non-Color
   * polygon paint. That color is then mapped to one of three highlights. For example, red
   * (255,0,0) gives green, because green 0 is not above blue 0. Yellow (255,255,0) gives blue.
   * Cyan (0,255,255) gives red.
   */
  private Color getContrastingColor(Symbol symbol)
  {
    Color ret = Color.cyan;

    if (symbol instanceof SimplePolygonSymbol)
    {
      Paint p = ((SimplePolygonSymbol) symbol).getPaint();
      if (p instanceof Color)
      {
        ret = (Color) p;
      }
    }
    else if (symbol instanceof SimpleLineSymbol)
    {
      ret = ((SimpleLineSymbol) symbol).getLineColor();
    }
    else if (symbol instanceof SimpleMarkerSymbol)
    {
      ret = ((SimpleMarkerSymbol) symbol).getSymbolColor();
    }

    // map the symbol color to a contrasting highlight color (red/green/blue)
    if (ret.getRed() > ret.getGreen())
    {
      if (ret.getGreen() > ret.getBlue())
        return Color.blue;
      else
        return Color.green;
    }
    else if (ret.getRed() > ret.getBlue())
    {
      return Color.blue;
    }
    else
    {
      return Color.red;
    }
  }

  public void setMap(com.esri.mo2.ui.bean.Map map)
  {
    this.map = map;
  }

  /* Model used for the name/value pair JTable */
  private static class ResultsTableModel extends AbstractTableModel
  {
    final String[] columnNames;

    private Strings pairs;
    /**
     * Set to -1 when nothing is chosen, and then every cell reads as null.
     */
    private int selectedRow;
    private final Identify identify;

    private ResultsTableModel(Identify identify)
    {
      this.identify = identify;
      columnNames = new String[2];
      columnNames[0] = Resource.getBundleText("Identify_Field");
      columnNames[1] = Resource.getBundleText("Identify_Value");
      pairs = new Strings();
      selectedRow = -1;
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      return pairs.size();
    }

    public Object getValueAt(int row, int col)
    {
      if (selectedRow == -1)
      {
        return null;
      }
      NameValuePair pair = (NameValuePair) pairs.get(row);
      Feature f;
      switch (col)
      {
        case 0:
          return pair.getName();
        case 1:
           f = (Feature) identify.features.elementAt(selectedRow);
           // The pair's value is parsed back into the field index, and the chosen feature's
           // display value at that index is returned.
           return f.getDisplayValue(Integer.parseInt(pair.getValue()));
      }
      return null;
    }

    /**
     * Only the value column is editable, and only while the dialog is in editable mode.
     */
    public boolean isCellEditable(int row, int col)
    {
      if (identify.isEditable())
      {
        return col == 1;
      }
      return false;
    }

    public void setValueAt(Object o, int row, int col)
    {
      // Editing expects markupElements to line up with features index for index. The SelectionSet
      // overload fills both together, with null for data that is not a MarkupFeatureElement.
      BaseFeature feature = (BaseFeature) identify.features.elementAt(selectedRow);// get feature from result set
      MarkupFeatureElement mapElement = (identify.markupElements == null || selectedRow >= identify.markupElements.size())
          ? null : (MarkupFeatureElement) identify.markupElements.elementAt(selectedRow);
      if (mapElement != null)
        mapElement.setState(MarkupFeatureElement.MODIFIED);
      // each row's pair value holds the index of its field
      int idx = Integer.parseInt(((NameValuePair) pairs.get(row)).getValue());
      feature.setValue(idx, o);
    }

    public String getColumnName(int index)
    {
      return columnNames[index];
    }

    /**
     * Replacing the pairs does not notify the table by itself. setSelectedRow fires the change
     * afterwards.
     */
    private void setPairs(Strings strings)
    {
      pairs = strings;
    }

    private void setSelectedIndex(int selectedRow)
    {
      this.selectedRow = selectedRow;
    }

    /**
     * Public entry used by the dialog's setSelectedRow after each selection change, so the table
     * re-reads every cell.
     */
    public void fireTableDataChanged()
    {
      super.fireTableDataChanged();
    }
  }
}
