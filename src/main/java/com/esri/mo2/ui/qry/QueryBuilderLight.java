/*
 * Edits a where clause for one feature layer by clicks. setFeatureLayer fills the fields list, and
 * choosing a field reloads the values list with distinct sample values, then tells the numeric
 * field listeners whether that field is numeric. Double clicks on either list and the operator
 * buttons insert text at the query editor's caret. Execute and Clear pass their clicks to
 * listeners added from outside, Clear also empties the editor, and getQueryWhereClause returns the
 * editor's trimmed text.
 */
package com.esri.mo2.ui.qry;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.qb.NumericFieldEvent;
import com.esri.mo2.data.qb.NumericFieldListener;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The where clause editor of the query builder: the layer's fields, the operators and sample
 * values of the chosen field are put into the query editor with a double click or a button, and
 * Execute and Clear hand the clause on to their listeners.
 */
public class QueryBuilderLight extends JPanel {
  /**
   * Each entry becomes one button that inserts its text unchanged; the array order is the button
   * order in the two-column grid.
   */
  private static final String[] OPERATORS = {"=", "<>", ">", ">=", "<", "<=", "LIKE", "AND",
      "OR", "NOT", "(", ")", "IN", "IS NULL"};

  private FeatureLayer featureLayer;
  private DefaultListModel fieldsModel = new DefaultListModel();
  private JList fieldsList = new JList(fieldsModel);
  private DefaultListModel valuesModel = new DefaultListModel();
  private JList valuesList = new JList(valuesModel);
  private JTextField queryEditor = new JTextField();
  private JButton moreButton = new JButton(Resource.getBundleText("QueryBuilderLight_More"));
  private JButton executeButton = new JButton(Resource.getBundleText("QueryBuilderLight_Execute"));
  private JButton clearButton = new JButton(Resource.getBundleText("QueryBuilderLight_Clear"));
  /**
   * Told after every settled field choice, once the samples have loaded.
   */
  private Vector numericFieldListeners = new Vector();
  /**
   * Features read when a field is first chosen.
   */
  private int sampleLimit = 50;
  /**
   * Extra features read on each click of More.
   */
  private int sampleIncrement = 50;
  /**
   * Features read by the last load, counting those with no value, so it can exceed the number of
   * listed values.
   */
  private int samplesShown = 0;

  public QueryBuilderLight() {
    fieldsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fieldsList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Skips the in-between events of a selection change, so samples load once per choice.
        if (!e.getValueIsAdjusting())
          onFieldSelected();
      }
    });
    fieldsList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Double-clicking a field name inserts it into the clause; the null check covers a click
        // where nothing is selected.
        if (e.getClickCount() == 2 && fieldsList.getSelectedValue() != null)
          updateQueryString(fieldsList.getSelectedValue().toString());
      }
    });
    valuesList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && valuesList.getSelectedValue() != null)
          updateQueryString(valuesList.getSelectedValue().toString());
      }
    });
    moreButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reloads from the first feature with a larger count: with 50 read and an increment of 50,
        // the first 100 features are read again.
        loadSamples(samplesShown + sampleIncrement);
      }
    });
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetQuery();
      }
    });

    // Zero rows means as many rows as needed, so the 14 operators fill 7 rows of two.
    JPanel operators = new JPanel(new GridLayout(0, 2, 2, 2));
    for (int i = 0; i < OPERATORS.length; i++) {
      // A final copy for the listener to capture.
      final String op = OPERATORS[i];
      JButton b = new JButton(op);
      b.setMargin(new Insets(2, 2, 2, 2));
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateQueryString(op);
        }
      });
      operators.add(b);
    }
    JPanel fields = new JPanel(new BorderLayout());
    fields.add(new JLabel(Resource.getBundleText("QueryBuilderLight_Fields")), BorderLayout.NORTH);
    fields.add(new JScrollPane(fieldsList), BorderLayout.CENTER);
    JPanel values = new JPanel(new BorderLayout());
    values.add(new JLabel(Resource.getBundleText("QueryBuilderLight_Values")), BorderLayout.NORTH);
    values.add(new JScrollPane(valuesList), BorderLayout.CENTER);
    values.add(moreButton, BorderLayout.SOUTH);
    JPanel lists = new JPanel(new GridLayout(1, 3, 5, 5));
    lists.add(fields);
    lists.add(operators);
    lists.add(values);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(executeButton);
    buttons.add(clearButton);
    JPanel editor = new JPanel(new BorderLayout());
    editor.add(queryEditor, BorderLayout.CENTER);
    editor.add(buttons, BorderLayout.EAST);
    setLayout(new BorderLayout(5, 5));
    add(lists, BorderLayout.CENTER);
    add(editor, BorderLayout.SOUTH);
  }

  public QueryBuilderLight(FeatureLayer featureLayer) {
    // The no-argument constructor runs first, so the models exist before setFeatureLayer fills
    // them.
    this();
    setFeatureLayer(featureLayer);
  }

  /** Lists the layer's fields, all but the shape field. */
  public void setFeatureLayer(FeatureLayer featureLayer) {
    this.featureLayer = featureLayer;
    // Both lists are emptied, since the samples belong to the previous layer's field; the layer
    // must not be null.
    fieldsModel.clear();
    valuesModel.clear();
    Fields fields = featureLayer.getFeatureClass().getFields();
    for (int i = 0; i < fields.size(); i++)
      if (!fields.getField(i).isShape())
        fieldsModel.addElement(fields.getField(i).getName());
  }

  public FeatureLayer getFeatureLayer() {
    return featureLayer;
  }

  /** The name of the field chosen in the fields list, or null. */
  public String getSelectedFieldName() {
    Object value = fieldsList.getSelectedValue();
    return value == null ? null : value.toString();
  }

  private Field getSelectedField() {
    String name = getSelectedFieldName();
    // Looked up by name in the current layer's fields on each call; null when no field is chosen
    // or no layer is set.
    return name == null || featureLayer == null ? null
        : featureLayer.getFeatureClass().getFields().getField(name);
  }

  void onFieldSelected() {
    Field field = getSelectedField();
    // Samples load before the listeners are told, so they see the new values list.
    loadSamples(sampleLimit);
    // True only for a numeric field; when no field is chosen the flag is false.
    NumericFieldEvent event = new NumericFieldEvent(this, field != null && field.isNumeric());
    for (int i = 0; i < numericFieldListeners.size(); i++)
      ((NumericFieldListener) numericFieldListeners.elementAt(i)).numericFieldChanged(event);
  }

  /**
   * Lists the distinct values that the first count features hold in the chosen field, sorted,
   * strings quoted and dates as {ts '...'} literals for the where clause.
   */
  void loadSamples(int count) {
    valuesModel.clear();
    // Each load re-reads from the first feature, so the count starts again at zero.
    samplesShown = 0;
    Field field = getSelectedField();
    if (field == null)
      return;
    BaseFields subFields = new BaseFields();
    // The search asks only for the shape field and the chosen field.
    subFields.addField(featureLayer.getFeatureClass().getShapeField());
    subFields.addField(field);
    TreeSet values = new TreeSet();
    try {
      // Searches the layer's whole extent.
      Cursor cursor = featureLayer.search(featureLayer.getExtent(), subFields);
      while (cursor.hasMore() && samplesShown < count) {
        Feature feature = (Feature) cursor.next();
        // The index is found by name in the returned feature's own fields; when it is not found
        // (below zero) the value counts as null.
        int index = feature.getFields().findField(field.getName());
        Object value = index < 0 ? null : feature.getValue(index);
        // Every feature read is counted, even one with a null value, so the count limits features
        // read, not listed values: with a count of 50 and 10 nulls, at most 40 values show.
        samplesShown++;
        // Strings are quoted by encodeString, dates become literals through encodeDate and
        // anything else uses field.format; the TreeSet drops duplicates and sorts.
        if (value != null)
          values.add(field.isString() ? QueryEnvironment.encodeString(value.toString())
              : field.isDate() ? QueryEnvironment.encodeDate((java.util.Date) value) : field.format(value));
      }
      // More stays enabled only when features remain after the loop stops.
      moreButton.setEnabled(cursor.hasMore());
      cursor.dispose();
    } catch (Exception e) {
      // The error is logged, and values gathered before the failure are still listed below.
      MessageCentre.get().log(this, e);
    }
    for (java.util.Iterator it = values.iterator(); it.hasNext();)
      valuesModel.addElement(it.next());
  }

  /** Adds a part to the clause at the caret, with a space before it. */
  public void updateQueryString(String newQueryPart) {
    String text = queryEditor.getText();
    // Clamped to the text length so the substrings below stay in range.
    int caret = Math.min(queryEditor.getCaretPosition(), text.length());
    String before = text.substring(0, caret);
    // A space is added unless the part goes at the very start or after a space: "POP" with the
    // caret at 3 plus ">" gives "POP >".
    if (before.length() > 0 && !before.endsWith(" "))
      before += " ";
    queryEditor.setText(before + newQueryPart + text.substring(caret));
    // The caret goes after the inserted part, so the next insertion follows it.
    queryEditor.setCaretPosition(before.length() + newQueryPart.length());
    queryEditor.requestFocus();
  }

  public String getQueryWhereClause() {
    return queryEditor.getText().trim();
  }

  public JTextField getQueryEditor() {
    return queryEditor;
  }

  public void resetQuery() {
    queryEditor.setText("");
  }

  public void setSampleLimit(int limit) {
    // Used from the next field choice on.
    sampleLimit = limit;
  }

  public int getSampleLimit() {
    return sampleLimit;
  }

  public void setSampleIncrement(int increment) {
    // Used from the next click of More on.
    sampleIncrement = increment;
  }

  public int getSampleIncrement() {
    return sampleIncrement;
  }

  public void setMoreSampleButtonVisible(boolean isVisible) {
    moreButton.setVisible(isVisible);
  }

  public void setExecuteButtonVisible(boolean isVisible) {
    executeButton.setVisible(isVisible);
  }

  public boolean isExecuteButtonVisible() {
    return executeButton.isVisible();
  }

  public void setClearButtonVisible(boolean isVisible) {
    clearButton.setVisible(isVisible);
  }

  public boolean isClearButtonVisible() {
    return clearButton.isVisible();
  }

  public void addExecuteActionListener(ActionListener al) {
    executeButton.addActionListener(al);
  }

  public void removeExecuteActionListener(ActionListener al) {
    executeButton.removeActionListener(al);
  }

  public void addClearActionListener(ActionListener al) {
    clearButton.addActionListener(al);
  }

  public void removeClearActionListener(ActionListener al) {
    clearButton.removeActionListener(al);
  }

  public void addWhereClauseEditorListener(KeyListener kl) {
    queryEditor.addKeyListener(kl);
  }

  public void removeWhereClauseEditorListener(ActionListener al) {
    // The listener is removed as an action listener and, when it is also a key listener, as a key
    // listener too.
    queryEditor.removeActionListener(al);
    if (al instanceof KeyListener)
      queryEditor.removeKeyListener((KeyListener) al);
  }

  public void addFieldSelectionListener(ListSelectionListener al) {
    fieldsList.addListSelectionListener(al);
  }

  public void removeFieldSelectionEditorListener(ListSelectionListener al) {
    fieldsList.removeListSelectionListener(al);
  }

  public void addFieldMouseListener(MouseListener ml) {
    fieldsList.addMouseListener(ml);
  }

  public void addNumericFieldListener(NumericFieldListener nfl) {
    numericFieldListeners.addElement(nfl);
  }

  public void removeNumericFieldListener(NumericFieldListener nfl) {
    numericFieldListeners.removeElement(nfl);
  }
}
