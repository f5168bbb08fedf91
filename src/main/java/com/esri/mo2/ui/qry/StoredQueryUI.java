/*
 * Runs a stored query of one feature layer. setSelectedLayer fills the combo with the layer's
 * stored query names, and picking one fires the combo's action, which rebuilds the parameter table
 * with one empty value per parameter. Execute reads the values in row order, has the layer's
 * StoredQuery extension run the query's filter, makes the returned features the layer's selection,
 * shows their count and repaints the map when one was set.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.ext.StoredQuery;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Runs one of the stored queries of the selected layer: the query is picked from a combo, its
 * parameters are filled in a table, and the features it returns become the layer's selection.
 */
public class StoredQueryUI extends JDialog {
  private Map map;
  private FeatureLayer layer;
  private JComboBox queryCombo = new JComboBox();
  /**
   * Only the value column is editable; parameter names come from the query.
   */
  private DefaultTableModel parameterModel = new DefaultTableModel(
      new Object[]{Resource.getBundleText("StoredQueryUI_Parameter"),
          Resource.getBundleText("StoredQueryUI_Value")}, 0) {
    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }
  };
  private JTable parameterTable = new JTable(parameterModel);
  private JLabel statusLabel = new JLabel(" ");

  public StoredQueryUI(Frame parent) {
    super(parent, Resource.getBundleText("StoredQueryUI_Title"));
    resetUI();
    setSize(360, 260);
    setLocationRelativeTo(parent);
  }

  /** Builds the dialog's controls afresh. */
  public void resetUI() {
    // Old controls are removed first, so a repeated call replaces them instead of adding a second
    // set.
    getContentPane().removeAll();
    JPanel top = new JPanel(new BorderLayout(5, 5));
    top.add(new JLabel(Resource.getBundleText("StoredQueryUI_Query")), BorderLayout.WEST);
    top.add(queryCombo, BorderLayout.CENTER);
    queryCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadParameters();
      }
    });
    JButton execute = new JButton(Resource.getBundleText("StoredQueryUI_Execute"));
    execute.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        execute();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(statusLabel);
    buttons.add(execute);
    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(parameterTable), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  public void clearComboBox() {
    queryCombo.removeAllItems();
    parameterModel.setRowCount(0);
  }

  public void setMap(Map map) {
    this.map = map;
  }

  /** Lists the stored queries of the layer, when it is a feature layer that has them. */
  public void setSelectedLayer(Layer layer) {
    clearComboBox();
    // A layer that is not a feature layer is stored as null, so the combo stays empty and execute
    // does nothing.
    this.layer = layer instanceof FeatureLayer ? (FeatureLayer) layer : null;
    StoredQueryExtension sqx = getExtension();
    if (sqx == null)
      return;
    for (int i = 0; i < sqx.size(); i++)
      queryCombo.addItem(sqx.getStoredQuery(i).getName());
  }

  private StoredQueryExtension getExtension() {
    // Null when there is no feature layer or it has no extension named "StoredQuery".
    if (layer == null || !layer.hasExtension("StoredQuery"))
      return null;
    return (StoredQueryExtension) layer.getExtension("StoredQuery");
  }

  private StoredQuery getSelectedQuery() {
    StoredQueryExtension sqx = getExtension();
    Object name = queryCombo.getSelectedItem();
    // The query is looked up by the name shown in the combo.
    return sqx == null || name == null ? null : sqx.getStoredQuery(name.toString());
  }

  private void loadParameters() {
    // Old rows go first; with no query chosen the table stays empty.
    parameterModel.setRowCount(0);
    StoredQuery query = getSelectedQuery();
    if (query == null)
      return;
    for (int i = 0; i < query.size(); i++)
      parameterModel.addRow(new Object[]{query.getParameterName(i), ""});
  }

  /** Runs the selected query with the parameter values and selects what it returns. */
  void execute() {
    StoredQuery query = getSelectedQuery();
    if (query == null)
      return;
    // Ends an edit in progress so the value still being typed is written to the model before it is
    // read.
    if (parameterTable.isEditing())
      parameterTable.getCellEditor().stopCellEditing();
    String[] values = new String[query.size()];
    for (int i = 0; i < values.length; i++)
      values[i] = String.valueOf(parameterModel.getValueAt(i, 1));
    try {
      Cursor cursor = getExtension().query(query.createFilter(values));
      // A null cursor leaves the selection as it was and only reports that the query could not
      // run.
      if (cursor == null) {
        statusLabel.setText(Resource.getBundleText("StoredQueryUI_CannotRun"));
        return;
      }
      DataSelectionSet selection = new DataSelectionSet(layer.getFeatureClass(), cursor);
      layer.setSelectionSet(selection);
      // The status shows how many features were selected.
      statusLabel.setText(Resource.formatMessage1("StoredQueryUI_Count", new Integer(selection.size())));
      if (map != null)
        map.repaint();
    } catch (Exception e) {
      // Failures are logged, and their message replaces the status text.
      MessageCentre.get().log(this, e);
      statusLabel.setText(e.getMessage());
    }
  }
}
