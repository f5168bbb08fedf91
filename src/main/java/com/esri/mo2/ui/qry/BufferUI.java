/*
 * Builds a non-modal dialog that buffers the features selected in one map layer by a typed
 * distance. It draws the merged buffer on a graphics overlay above the map and, if asked, uses
 * that buffer to select features in a layer picked from a list. Apply and OK run initSelection and
 * then applyBuffer. applyBuffer asks createBufferPolygons for one shape per selected feature,
 * merges them with java.awt.geom.Area, hands the result to showBuffer and may then run a spatial
 * search. The handlers share the selected layer, a cached selection set and the layer that
 * received the buffer selection, and the overlay created at the end of the constructor must exist
 * before any button is used.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class BufferUI extends JDialog
{
  /**
   * Buffer tolerance as a fraction of the buffer distance: a distance of 500 map units gives a
   * tolerance of 5.
   */
  private final static double TOLERANCE = 0.01; //1% of radius

  private JTextField distanceField;
  private JCheckBox selectFeaturesCheckBox = new JCheckBox();
  private JComboBox layerCombo = new JComboBox();
  /**
   * The order of these names sets the combo indexes that toMapUnits maps to units: 0 miles, 1
   * kilometers, 2 meters, 3 feet.
   */
  private String[] unitNames = {Resource.getBundleText("BufferUI_Miles"),
                                Resource.getBundleText("BufferUI_Kilometers"),
                                Resource.getBundleText("BufferUI_Meters"),
                                Resource.getBundleText("BufferUI_Feet")};
  private JComboBox unitCombo = new JComboBox(unitNames);
  private JButton clearButton = new JButton();
  private JButton okButton = new JButton();
  private JButton closeButton = new JButton();
  private JButton applyButton = new JButton();

  private Map map;
  private AcetateLayer acetateLayer;

  private GraphicsLayer graphicsLayer;

  /**
   * Selection whose features get buffered. It is filled lazily by initSelection and cleared by
   * setSelectedLayer and dispose, so it is reloaded only after one of those.
   */
  private SelectionSet selectionSet;
  private SelectionSet bufferSelectionSet; //selection resulting from buffer
  private final String DEFAULT_DISTANCE = "1";
  /**
   * Last text accepted as a positive distance, restored when the user enters something invalid.
   */
  private String lastDistance;
  private Layer selectedLayer;
  /**
   * Layer whose selection was last replaced by a buffer search; Close clears that selection.
   */
  private FeatureLayer bufferTarget;

  /**
   * Lazily cached Frame class, used to look up the dialog's owner window.
   */
  static Class frameClass;

  public BufferUI(Map map)
  {
    // The owner is the nearest Frame among the map's ancestors; the final false makes the dialog
    // non-modal.
    super((Frame) SwingUtilities.getAncestorOfClass((frameClass == null ? (frameClass = classForName("java.awt.Frame")) : frameClass), map), Resource.getBundleText("BufferUI_Buffer"), false);

    setSize(360, 240);
    setResizable(false);
    setLocationRelativeTo(map);
    this.map = map;
    distanceField = new JTextField(DEFAULT_DISTANCE);
    lastDistance = DEFAULT_DISTANCE;

    JPanel panel = new JPanel();
    JLabel bufferDistanceLabel = new JLabel();
    JLabel bufferUnitsLabel = new JLabel();

    // With null layouts, every component is placed by the absolute bounds set below.
    getContentPane().setLayout(null);
    panel.setLayout(null);
    panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    panel.setBounds(new Rectangle(10, 8, 335, 165));
    bufferDistanceLabel.setText(Resource.getBundleText("BufferUI_Buffer_Distance_"));
    bufferDistanceLabel.setBounds(new Rectangle(12, 15, 110, 17));
    distanceField.setBounds(new Rectangle(119, 15, 85, 19));

    distanceField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A value that does not parse counts as 0, so typing "abc" puts lastDistance back in the
        // field, and the next line then stores that same text again.
        if (getDistance() <= 0)
        {
          distanceField.setText(lastDistance);
          distanceField.selectAll();
        }
        lastDistance = distanceField.getText();
      }
    });

    bufferUnitsLabel.setText(Resource.getBundleText("BufferUI_Buffer_Units_"));
    bufferUnitsLabel.setBounds(new Rectangle(12, 45, 113, 18));
    unitCombo.setBounds(new Rectangle(119, 45, 150, 19));
    selectFeaturesCheckBox.setText(Resource.getBundleText("BufferUI_Use_buffer_to_select_features_from_this_layer"));
    selectFeaturesCheckBox.setBounds(new Rectangle(12, 79, 300, 19));
    selectFeaturesCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The layer list is usable only while the check box is ticked, which matches the
        // setEnabled(false) applied below.
        layerCombo.setEnabled(selectFeaturesCheckBox.isSelected());
      }
    });
    String[] layerNames = getAllLayerNames();
    int i = 0;
    while(true) {
      if(i < layerNames.length) {

        Layer layer = map.getLayer(layerNames[i]);
        // Only layers shown at their current scale are offered for the buffer selection.
        if (!layer.isOutOfScaleRange(layer.getMapScale())) {
          layerCombo.addItem(layerNames[i]);
        }
      }
      else
        break;
      ++i;
    }

    // selectedLayer has not been set at this point in the constructor, so no item is preselected
    // here; populateLayers does that later.
    if (selectedLayer instanceof FeatureLayer )
    {
      layerCombo.setSelectedItem(selectedLayer.getName());
    }
    layerCombo.setBackground(Color.white);
    layerCombo.setBounds(new Rectangle(12, 101, 203, 19));
    layerCombo.setEnabled(false);
    clearButton.setBounds(new Rectangle(110, 130, 130, 28));
    clearButton.setText(Resource.getBundleText("BufferUI_Clear_Buffer"));
    clearButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        graphicsLayer.removeAllElements();
        acetateLayer.repaint();
      }
    });

    closeButton.setBounds(new Rectangle(137, 181, 75, 28));
    closeButton.setText(Resource.getBundleText("BufferUI_Close"));
    closeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        graphicsLayer.removeAllElements();
        acetateLayer.repaint();
        // Clear selection
        try
        {
          // Any exception raised while clearing that selection is swallowed, so the dialog still
          // resets and closes.
          bufferTarget.setSelectionSet(null);
        }
        catch ( Exception ex)
        {
        }
        resetUI();
        dispose();
      }
    });

    okButton.setText(Resource.getBundleText("BufferUI_OK"));
    okButton.setBounds(new Rectangle(47, 181, 75, 28));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        acetateLayer.repaint();
        // initSelection must run before applyBuffer, because createBufferPolygons reads the cached
        // selection set and reports an error if it is empty.
        initSelection();
        applyBuffer();
        // dispose also drops the cached selection, so the next Apply reloads it from the layer.
        dispose();
      }
    });

    applyButton.setBounds(new Rectangle(227, 181, 75, 28));
    applyButton.setText(Resource.getBundleText("BufferUI_Apply"));
    applyButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        initSelection();
        applyBuffer();
      }
    });

    panel.add(bufferDistanceLabel, null);
    panel.add(distanceField, null);
    panel.add(unitCombo, null);
    panel.add(bufferUnitsLabel, null);
    panel.add(selectFeaturesCheckBox, null);
    panel.add(layerCombo, null);
    panel.add(clearButton, null);
    getContentPane().add(panel, null);
    getContentPane().add(okButton, null);
    getContentPane().add(closeButton, null);
    getContentPane().add(applyButton, null);

    // The overlay must be created here, because the clear, close and OK handlers and resetUI all
    // use acetateLayer and graphicsLayer.
    initGraphicsLayers();
  }

  public void resetUI() {
    distanceField.setText(DEFAULT_DISTANCE);
    lastDistance = DEFAULT_DISTANCE;

    // doClick runs the check box listener as well, so the layer list is disabled together with the
    // box.
    if (selectFeaturesCheckBox.isSelected())
      selectFeaturesCheckBox.doClick();

    graphicsLayer.removeAllElements();
    acetateLayer.repaint();
    initSelection();
    populateLayers();
  }

  public FeatureLayer getBufferTarget() {
    return bufferTarget;
  }

  /**
   * Dropping the cached selection makes the dialog reread the layer's selection the next time it
   * is used.
   */
  public void dispose() {
    super.dispose();
    selectionSet = null;
  }

  public void setBufferTarget(FeatureLayer layer) {
    bufferTarget = layer;
  }

  public void setSelectedLayer(Layer layer)
  {
    // A new layer invalidates the cached selection, and initSelection reloads it on the next Apply
    // or OK. The layer list is filled again so that it shows the new layer.
    selectionSet = null;
    selectedLayer = layer;
    populateLayers();
  }

  public Layer getSelectedLayer()
  {
    return selectedLayer;
  }

  /**
   * Refills the layer list in the same way as the constructor, but tests visibility against the
   * map's current scale.
   */
  private void populateLayers() {
    layerCombo.removeAllItems();
    String[] layerNames = getAllLayerNames();
    int i = 0;
    while(true) {
      if(i < layerNames.length) {
        Layer l = map.getLayer(layerNames[i]);
        if (!l.isOutOfScaleRange(map.getScale())) {
          layerCombo.addItem(layerNames[i]);
        }
      }
      else
        break;
      ++i;
    }

    if (selectedLayer instanceof FeatureLayer )
    {
      layerCombo.setSelectedItem(selectedLayer.getName());
    }
  }
  /**
   * Does nothing if no polygons can be built. Otherwise it merges all non-null buffers into one
   * area, draws it, and optionally selects features in the layer chosen in the list.
   */
  private void applyBuffer()
  {
    Polygon[] polys = createBufferPolygons();
    if (polys == null)
    {
      return;
    }

    Area p = null;
    int i = 0;
    while(true) {
      if(i < polys.length) {
        if (polys[i] == null) {
          // Features that got no buffer leave an empty slot, which is skipped.
        }
        else if (p == null) {
          // The first non-null buffer seeds the Area, and each later one is unioned into it, so
          // overlapping buffers become a single outline.
          p = new Area(polys[i]);
        }
        else {
          p.add(new Area(polys[i]));
        }
      }
      else
        break;
      ++i;
    }

    // Every slot was null, for example when each feature had no geometry, so there is nothing to
    // draw.
    if (p == null)
    {
      return;
    }
    BasePolygon polygon = new BasePolygon(p);
    showBuffer(polygon);
    if (selectFeaturesCheckBox.isSelected())
    {
      // The layer is looked up by the name shown in the list and cast directly to FeatureLayer.
      FeatureLayer layer = (FeatureLayer) map.getLayer( (String)layerCombo.getSelectedItem());

      // Select features of the chosen layer with a spatial filter on the buffer
      BaseSpatialFilter filter = new BaseSpatialFilter();
      filter.setSpatialRelation(1);

      filter.setSubFields(layer.getFeatureClass().getFields());
      filter.setGeometry(polygon);
      filter.setUseCache(false);
      try
      {
        Cursor c = layer.search(filter);
        // The features found under the buffer become the new selection of the chosen layer, and
        // the map is redrawn to show them.
        bufferSelectionSet = new DataSelectionSet(layer.getSelectableDataset(), c);
        layer.setSelectionSet(bufferSelectionSet);
        map.redraw();
      }
      catch (Exception e )
      {
        MessageCentre.get().log(this, e);
      }
      // The layer is recorded as the buffer target even when the search failed, so Close still
      // tries to clear its selection.
      setBufferTarget(layer);
    }
  }

  /**
   * Returns one buffer per selected feature, or null after showing a message if nothing is
   * selected, the distance is not positive, or the selected layer is not a feature layer.
   */
  private Polygon[] createBufferPolygons()
  {
    if ((null == selectionSet) || (selectionSet.size() == 0))
    {
      MessageBox.showMessageDialog(this, Resource.getBundleText("BufferUI_no_features_are_currently_selected"));
      return null;
    }

    double distance = toMapUnits(getDistance());
    if ( distance <= 0 )
    {
      MessageBox.showMessageDialog(this, Resource.getBundleText("BufferUI_invalid_buffer_distance"));
      return null;
    }
    Layer layer = selectedLayer;
    if (!(layer instanceof FeatureLayer))
    {
      return null;
    }
    FeatureLayer fl = (FeatureLayer)layer;
    FeatureClass fc = fl.getFeatureClass();
    // The array is sized to the selection but filled from the front. Features without a geometry,
    // or whose transform gives null, leave trailing null slots that applyBuffer skips.
    Polygon[] result = new Polygon[selectionSet.size()];
    int counter = 0;
    double tolerance = TOLERANCE * distance;
    // Geometries are transformed from the feature class's coordinate system to the display's only
    // when the selection is not a DataSelectionSet.
    boolean reproject = false == (selectionSet instanceof DataSelectionSet);
    CoordinateTransformation transformation = null;
    if (reproject)
    {
      transformation = CoordinateTransformationFactory.create(fc.getCoordinateSystem(), fl.getLayerset().getDisplayManager().getCoordinateSystem());
    }
    Iterator iterator = selectionSet.iterator();
    while(true) {
      if(iterator.hasNext()) {
        // Each item the selection set returns is used as a key to fetch its feature from the
        // feature class.
        Feature feat = (Feature)fc.getData((Comparable)iterator.next());
        FeatureGeometry g = feat.getGeometry();
        if (g != null)
        {
          if (reproject)
          {
            g = transformation.transform(g);
            if (g == null)
            {
              // The feature is dropped when its transformed geometry is null, so counter is not
              // advanced for it.
              continue;
            }
          }
          Polygon p = g.buffer(distance, tolerance);
          result[counter++] = p;
        }
      }
      else
        break;
    }
    return result;
  }

  /**
   * Parses the field with the default locale's standard double format, so the decimal separator
   * follows the user's locale. Any parse failure gives 0, which callers treat as invalid.
   */
  private double getDistance()
  {
    String contents = distanceField.getText();
    double distance = 0;
    try
    {
      distance = BaseField.getStandardDoubleFormat( Locale.getDefault()).parse(contents).doubleValue();
    }
    catch (Exception e)
    {
      return 0;
    }
    return distance;
  }

  /**
   * Maps the unit combo index to a unit constant and converts the distance into the map's own
   * unit. With no item selected, the index is -1, so the distance is treated as already in map
   * units.
   */
  private double toMapUnits(double distance)
  {
    int iunit;
    switch (unitCombo.getSelectedIndex())
    {
      case 0: //miles
      {
        iunit = Units.MILES;
        break;
      }
      case 1: //kilometers
      {
        iunit = Units.KILOMETERS;
        break;
      }
      case 2: //meters
      {
        iunit = Units.METERS;
        break;
      }
      case 3: //feet
      {
        iunit = Units.FEET;
        break;
      }
      default: //map units
      {
        iunit = map.getMapUnit();
      }
    }
    return Units.convert(distance, iunit, map.getMapUnit() );
  }
  /**
   * Loads the selection only when none is cached. Once it is set, later selection changes on the
   * layer are not seen until setSelectedLayer or dispose clears the cache.
   */
  private void initSelection()
  {
    if ( !( selectedLayer instanceof FeatureLayer ) )
    {
      return;
    }
    FeatureLayer layer = (FeatureLayer)   selectedLayer;
    if (selectionSet == null)
    {
      selectionSet = layer.getSelectionSet();
    }
  }

  /**
   * Wraps the polygon in a one-field feature holding only the shape, so it can be drawn as a
   * graphics element on the overlay instead of being added to map data.
   */
  private void showBuffer(Polygon g)
  {
    if (g == null)
    {
      return;
    }
    BaseFeature bufferFeature = new BaseFeature();
    BaseFields flds = new BaseFields(1);
    flds.addField(Field.ShapeField);
    bufferFeature.setFields(flds);
    bufferFeature.setValues(new Object[]
        {g});
    SimplePolygonSymbol symb = new SimplePolygonSymbol();
    symb.setLineColor(Color.black);
    symb.setStroke(new AoLineStroke(1.0f));
    symb.setPaint(AoFillStyle.getPaint(0, Color.red));
    // A low fill transparency keeps the red fill faint enough that the features underneath stay
    // visible.
    symb.setFillTransparency(0.1);
    BaseSimpleRenderer rend = new BaseSimpleRenderer();
    rend.setSymbol(symb);
    BaseFeatureElement fe;
    fe = new BaseFeatureElement(bufferFeature,rend, Util.POLYGONSELECTIONRENDERER);
    graphicsLayer.addElement(fe);
    acetateLayer.repaint();
  }

  private String[] getFeatureLayerNames()
  {
    Layerset layerset = map.getLayerset();
    int j = layerset.size();
    ArrayList featureLayerNames = new ArrayList(j);
    for(int i = 0; i < j; ++i)
    {
      if (layerset.layerAt(i) instanceof FeatureLayer)
      {
        featureLayerNames.add(layerset.layerAt(i).getName());
      }
    }

    String[] mapLayerNames = new String[featureLayerNames.size()];
    featureLayerNames.toArray(mapLayerNames);

    return mapLayerNames;
  }

  /**
   * Collects feature layers that sit directly inside top-level group layers and names each one
   * "group.layer". Deeper nesting is not examined.
   */
  private String[] getGroupLayerNames()
  {
    Layerset layerset = map.getLayerset();
    int j = layerset.size();
    ArrayList groupLayerNames = new ArrayList(j);
    for(int i = 0; i < j; ++i)
    {
      if (layerset.layerAt(i) instanceof GroupLayer)
      {
        GroupLayer gLayer = (GroupLayer)layerset.layerAt(i);
        for(int k = 0; k < gLayer.size(); ++k)
        {
          if (gLayer.layerAt(k) instanceof FeatureLayer)
          {
            groupLayerNames.add(gLayer.getName() + "." + gLayer.layerAt(k).getName());
          }
        }
      }
    }
    String[] mapLayerNames = new String[groupLayerNames.size()];
    groupLayerNames.toArray(mapLayerNames);
    return mapLayerNames;
  }

  /**
   * Concatenates both lists, with top-level feature layers first. For example, 2 feature layers
   * and 3 grouped ones give 5 names, and the grouped names sit at indexes 2 to 4.
   */
  private String[] getAllLayerNames()
  {
    String[] featureLayerNames = getFeatureLayerNames();
    String[] groupLayerNames = getGroupLayerNames();
    String[] allLayerNames = new String[featureLayerNames.length + groupLayerNames.length];
    int i = 0;
    while(true) {
      if(i < featureLayerNames.length) {
        allLayerNames[i] = featureLayerNames[i];
      }
      else
        break;
      ++i;
    }
    int k = 0;
    while(true) {
      if(k < groupLayerNames.length) {
        allLayerNames[featureLayerNames.length + k] = groupLayerNames[k];
      }
      else
        break;
      ++k;
    }
    return allLayerNames;
  }

  /**
   * Buffers are drawn in this separate graphics layer, shown through an acetate layer added to the
   * map, so clearing them never touches map data.
   */
  private void initGraphicsLayers()
  {
    graphicsLayer = new BaseGraphicsLayer();
    acetateLayer = new AcetateLayer(graphicsLayer);

    map.add(acetateLayer);
  }

  /**
   * Turns a missing class into a NoClassDefFoundError, so the lookup in the constructor needs no
   * checked-exception handling.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
