/*
 * A Swing panel for choosing a referenced coordinate system, either from a tree built from the
 * geodetic database's category tree (Standard tab) or from the custom designer panel (Custom tab).
 * Selecting a tree leaf loads a system by table name and key. showSystem then fills the combos and
 * labels on the right-hand card. The datum, unit and geographic-system combo listeners write their
 * choices back into the shared currentSystem and call showSystem again, so they expect a system to
 * have been loaded first. setCurrentProjection can add a separate tree branch whose leaf switches
 * the card panel to an externally supplied projection view instead of loading from a table.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.FactorBasedUnit;
import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class CoordSysTreePanel extends javax.swing.JPanel implements UnitInfo {

  private javax.swing.JComboBox unitCombo;
  private javax.swing.JLabel unitLabel;
  private javax.swing.JComboBox csCombo;
  private javax.swing.JComboBox sphereCombo;
  private javax.swing.JComboBox datumCombo;
  private javax.swing.JLabel datumLabel;
  private javax.swing.JLabel transformationLabel;
  private javax.swing.JLabel remarksLabel;
  private javax.swing.JTree tree;
  private javax.swing.JPanel detailsPanel;
  private javax.swing.JPanel selectionPanel;
  private javax.swing.JPanel parametersPanel;
  private javax.swing.JLabel datumTransformationIdLabel;
  private javax.swing.JLabel coordSysIdLabel;
  private javax.swing.JLabel ellipsoidLabel;
  private javax.swing.JLabel projectionLabel;

  /**
   * The system shown on the Standard tab. It is replaced by loadSystem and changed in place by the
   * datum, unit and geographic-system listeners. It is null after clear, after a failed load or
   * when a non-leaf is selected.
   */
  private ReferencedCoordinateSystem currentSystem;

  /**
   * Content of the second tab; getSystem delegates to it whenever that tab is selected.
   */
  private CoordSysDesignerPanel customPanel;

  private javax.swing.JTabbedPane tabbedPane;

  private javax.swing.JPanel cardPanel;

  private javax.swing.JPanel currentProjectionPanel;

  /**
   * Branch added by setCurrentProjection under the tree root, named with currentCard; null while
   * no such branch exists.
   */
  private SystemTreeNode currentNode;

  /**
   * Single leaf under currentNode, labelled with the projection or factory description. Its
   * non-null state is what clear tests before removing the branch.
   */
  private SystemLeafNode currentLeaf;

  /**
   * The three card names of cardPanel. currentCard is also the tree-node name that marks the
   * externally supplied projection branch.
   */
  private final String systemCard = "System Projection";

  private final String currentCard = "Current Projection";

  private final String noneCard = "No Projection";

  /**
   * Name of the geographic system the datum list was last built for. It is compared
   * case-insensitively, so a repeated event for the same system does not rebuild the datum list or
   * call showSystem again.
   */
  private String lastSystemName = new String("???<>");

  /**
   * Calls removeAll on each combo, then hands disposal of the Custom tab to its own dispose
   * method.
   */
  public void dispose() {
    unitCombo.removeAll();
    csCombo.removeAll();
    sphereCombo.removeAll();
    datumCombo.removeAll();
    customPanel.dispose();
  }

  /**
   * Tab index 0 is the Standard split pane, because it is added first in the constructor. The
   * result is then currentSystem, which may be null. Any other tab defers to the custom designer.
   */
  public com.esri.mo2.cs.geod.ReferencedCoordinateSystem getSystem() {
    if (tabbedPane.getSelectedIndex() == 0) {
      return currentSystem;
    }
    return customPanel.getSystem();
  }

  /** True while the Custom tab is shown, whose getSystem gives null only for refused parameters. */
  boolean isCustom() {
    return tabbedPane.getSelectedIndex() != 0;
  }

  /**
   * The UnitInfo getters return null whatever is selected, and the two setters below ignore their
   * argument.
   */
  public com.esri.mo2.cs.geod.Unit getAngularUnit() {

    return null;
  }

  public com.esri.mo2.cs.geod.Unit getLinearUnit() {

    return null;
  }

  public void setAngularUnit(com.esri.mo2.cs.geod.Unit unit) {

  }

  public void setLinearUnit(com.esri.mo2.cs.geod.Unit unit) {

  }

  /**
   * Clear all display
   */
  public void clear() {
    ((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, noneCard);
    // Resetting currentSystem matters because setCurrentProjection only builds its view while
    // currentSystem is null.
    currentSystem = null;

    // The extra branch exists only while currentLeaf is set. It is removed by name, and the model
    // is reloaded so the JTree drops the stale rows.
    if (currentLeaf != null) {
      ((SystemTreeNode) tree.getModel().getRoot()).removeChild(currentCard);
      ((javax.swing.tree.DefaultTreeModel) tree.getModel()).reload();
      currentProjectionPanel.removeAll();
      currentNode = null;
      currentLeaf = null;
    }

    // Clearing a non-empty selection fires the selection listener, which again nulls currentSystem
    // and shows the empty card.
    tree.clearSelection();

  }

  /**
   * Shows an externally supplied system as a separate "current" branch and card, without loading
   * anything from a coordinate-system table. A null system clears the display.
   */
  public void setCurrentProjection(com.esri.mo2.cs.geod.ReferencedCoordinateSystem system) {
    if (system == null) {
      this.clear();
      if (!NumericField.flag) {
        return;
      }
    }

    // Only acts while no system from the tree is loaded; otherwise neither the tree nor the shown
    // card changes.
    if (currentSystem == null) {
      com.esri.mo2.cs.geod.Projection proj = system.getProjection();
      if (proj != null) {
        SystemTreeNode root = (SystemTreeNode) this.tree.getModel().getRoot();
        // With a branch already present, the new projection description is compared with the
        // existing leaf name. A match returns without rebuilding; otherwise the old branch is
        // removed first, so at most one such branch stays under the root.
        if (currentNode != null) {
          String name = proj.getDescription();
          if (name != null && name.equals(currentLeaf.getName())) {
            //the projection is already shown
            return;
          } else {
            root.removeChild(currentCard);
          }
        }

        com.esri.mo2.cs.geod.Unit angular = proj.getAngularUnit();
        com.esri.mo2.cs.geod.Unit linear = proj.getUnit();

        com.esri.mo2.cs.gdb.ProjectionSchema factory = proj.getFactory();

        // The leaf label and detail value use the factory (projection schema) description when
        // there is one, falling back to the projection's own description.
        String projSys = factory != null ? factory.getDescription() : proj.getDescription();
        String datum = system.getReferencedDatum().getName();

        // The leaf's parent is named currentCard. The tree selection listener checks exactly that
        // name to show this card instead of calling loadSystem.
        currentNode = new SystemTreeNode(currentCard, root);
        currentLeaf = new SystemLeafNode(projSys, currentNode, "");

        //Make sure this is done in the ui thread
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            ((javax.swing.tree.DefaultTreeModel) CoordSysTreePanel.this.tree.getModel()).reload();
            CoordSysTreePanel.this.tree.expandRow(CoordSysTreePanel.this.tree.getRowCount() - 1);
            CoordSysTreePanel.this.tree.setSelectionRow(CoordSysTreePanel.this.tree.getRowCount() - 1);
            CoordSysTreePanel.this.tree.scrollRowToVisible(CoordSysTreePanel.this.tree.getRowCount() - 1);
          }
        });

        // The grid is only rebuilt when a factory exists; without one, currentProjectionPanel
        // keeps whatever it held before.
        if (factory != null) {
          currentProjectionPanel.removeAll();
          javax.swing.JPanel projectionDetailsPanel = new javax.swing.JPanel();
          currentProjectionPanel.add(projectionDetailsPanel, java.awt.BorderLayout.NORTH);
          java.awt.GridBagLayout gbl = new java.awt.GridBagLayout();
          java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
          projectionDetailsPanel.setLayout(gbl);
          StringBuffer sb = new StringBuffer();
          sb.append("<html><i>");
          sb.append(com.esri.mo2.util.Resource.getBundleText("CSTPProjection"));
          sb.append("</i>");
          javax.swing.JLabel label = new javax.swing.JLabel(sb.toString());
          // Captions sit in column 0, anchored west, and values in column 1, anchored east. Row 0
          // holds the projection, row 1 the datum and row i parameter i, so the rows run without
          // gaps from 0 up.
          gbc.weightx = 0.5;
          // Only the first row gets a 20-pixel top inset. The datum row gets a 10-pixel bottom
          // inset, and parameter rows get only side insets.
          gbc.insets = new java.awt.Insets(20, 10, 0, 10);
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = java.awt.GridBagConstraints.WEST;
          gbl.setConstraints(label, gbc);
          projectionDetailsPanel.add(label);
          javax.swing.JLabel valueLabel = new javax.swing.JLabel(projSys);
          gbc.gridx = 1;
          gbc.anchor = java.awt.GridBagConstraints.EAST;
          gbl.setConstraints(valueLabel, gbc);
          projectionDetailsPanel.add(valueLabel);

          gbc.insets = new java.awt.Insets(0, 10, 10, 10);
          sb = new StringBuffer();
          sb.append("<html><i>");
          sb.append(com.esri.mo2.util.Resource.getBundleText("CSTPDatum"));
          sb.append("</i>");
          label = new javax.swing.JLabel(sb.toString());
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = java.awt.GridBagConstraints.WEST;
          gbl.setConstraints(label, gbc);
          projectionDetailsPanel.add(label);
          valueLabel = new javax.swing.JLabel(datum);
          gbc.gridx = 1;
          gbc.anchor = java.awt.GridBagConstraints.EAST;
          gbl.setConstraints(valueLabel, gbc);
          projectionDetailsPanel.add(valueLabel);

          gbc.insets = new java.awt.Insets(0, 10, 0, 10);
          // Every schema parameter is read by index, and the projection's value at the same index
          // is paired with it.
          for (int i = 0; i < factory.getNumberOfParameters(); i++) {
            com.esri.mo2.cs.gdb.Parameter def = factory.getParameterSchema(i);
            Object param = proj.getParameterValue(i);

            //the first two parameters are the angular and linear units
            if (i > 1) {
              String value = null;
              try {
                // The raw value is converted to text with the projection's own angular and linear
                // units. A failure prints the trace and returns at once, leaving a partly filled
                // grid and skipping the card switch at the end of the method.
                value = def.convertFrom(param, angular, linear);
              } catch (Exception e) {
                e.printStackTrace();
                return;
              }
              sb = new StringBuffer();
              sb.append("<html><i>");
              sb.append(def.getDescription());
              sb.append("</i>");
              label = new javax.swing.JLabel(sb.toString());
              gbc.gridx = 0;
              gbc.gridy = i;
              gbc.anchor = java.awt.GridBagConstraints.WEST;
              gbl.setConstraints(label, gbc);
              projectionDetailsPanel.add(label);

              gbc.gridx = 1;
              gbc.anchor = java.awt.GridBagConstraints.EAST;
              // At most eight fraction digits with the default locale's grouping. For example,
              // "0.99960000001" becomes "0.9996", and "500000.0" becomes "500,000" in an English
              // locale.
              java.text.DecimalFormat df = new java.text.DecimalFormat();
              df.setMaximumFractionDigits(8);
              String v = df.format(Double.parseDouble(value));
              valueLabel = new javax.swing.JLabel(v);
              gbl.setConstraints(valueLabel, gbc);
              projectionDetailsPanel.add(valueLabel);
            }
          }
        }
      }
      ((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, currentCard);
    }

  }

  public CoordSysTreePanel() {
    super();
    //set the layout
    this.setLayout(new java.awt.BorderLayout());

    //initialize the tree from the category tree of the geodetic database
    tree = new javax.swing.JTree(GeodeticDatabase.getDatabase().categoryTree().getRoot());
    // A non-positive row height makes the tree ask the renderer for each row's height.
    tree.setRowHeight(-1);
    // Client property read by the Metal look and feel to draw angled connector lines.
    tree.putClientProperty("JTree.lineStyle", "Angled");

    javax.swing.tree.DefaultTreeCellRenderer treeCellRenderer = new javax.swing.tree.DefaultTreeCellRenderer();
    treeCellRenderer.setLeafIcon(new ImageIcon(Resource.getIcon("bean/16/ShapeLayer16c.gif")));
    tree.setCellRenderer(treeCellRenderer);

    tree.setEditable(false);
    tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
      public void valueChanged(javax.swing.event.TreeSelectionEvent ev) {
        // Every node of the category tree and the added branch is cast to SystemTreeNode. The
        // single-selection mode set below makes the last path component the only selection.
        SystemTreeNode selected = (SystemTreeNode) tree.getLastSelectedPathComponent();
        if (selected != null && selected instanceof SystemLeafNode) {
          SystemLeafNode leaf = (SystemLeafNode) selected;
          // A leaf under the currentCard branch only re-shows the card that setCurrentProjection
          // built. Any other leaf is loaded through its table and key, and the card depends on
          // whether the load produced a system.
          if(((SystemTreeNode)leaf.getParent()).getName().equals(currentCard)){
            ((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, currentCard);
          }
          else{
            loadSystem(leaf.getTable(), leaf.getKey());
            ((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, currentSystem != null ? systemCard : noneCard);
          }
        } else {
          // Selecting a branch or clearing the selection drops the loaded system, so getSystem
          // returns null on the Standard tab.
          currentSystem = null;
          ((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, noneCard);
        }
      }
    });
    tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);

    tabbedPane = new javax.swing.JTabbedPane();
    javax.swing.JScrollPane treeScrollPane = new javax.swing.JScrollPane(tree);
    javax.swing.JSplitPane split = new javax.swing.JSplitPane();
    // Initial size of the tree-and-details split before any window packing.
    split.setPreferredSize(new Dimension(500, 300));
    split.add(treeScrollPane, javax.swing.JSplitPane.LEFT);
    //create the panel to show the system settings such as units
    detailsPanel = new javax.swing.JPanel();
    detailsPanel.setLayout(new javax.swing.BoxLayout(detailsPanel, javax.swing.BoxLayout.Y_AXIS));

    //create the panel to show the system settings
    selectionPanel = new javax.swing.JPanel();
    javax.swing.JPanel modelPanel = new javax.swing.JPanel();
    modelPanel.setLayout(new javax.swing.BoxLayout(modelPanel, javax.swing.BoxLayout.Y_AXIS));
    selectionPanel.setLayout(new javax.swing.BoxLayout(selectionPanel, javax.swing.BoxLayout.Y_AXIS));

    // Empty label used as a top spacer in the model column.
    modelPanel.add(new javax.swing.JLabel(""));//filler

    //get and put the choices for the units that can be used
    unitLabel = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPUnits") + "</i>", javax.swing.SwingConstants.LEFT);
    unitLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
    unitCombo = new javax.swing.JComboBox();
    unitCombo.setMaximumRowCount(10);
    // Heavyweight popups, which can show above heavyweight AWT components; the other combos do the
    // same.
    unitCombo.setLightWeightPopupEnabled(false);

    //get and put the choices for the geographic coordinate systems that can be used
    javax.swing.JLabel gcsLabel = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPDatum") + "</i>", javax.swing.SwingConstants.LEFT);
    gcsLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
    try {
      // The geographic-system combo comes from the table's own createComponent. It is cast to
      // JComboBox and filled by the table, not by this panel.
      csCombo = (javax.swing.JComboBox) GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().createComponent(this);
      // A second pass over the same table keeps only systems whose ellipsoid is a sphere. The
      // result feeds sphereCombo, which is swapped in for projections without an ellipsoidal
      // solution.
      java.util.Iterator k = GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().iterator();

      sphereCombo = new JComboBox();
      DefaultComboBoxModel sphereComboModel = new DefaultComboBoxModel();
      if (NumericField.flag) {
        Action.trace = !Action.trace;
      }
      //only the spherical systems go into the sphere combo
      while (k.hasNext()) {
        GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) k.next();
        com.esri.mo2.cs.geod.Ellipsoid e = gcs.getEllipsoid();
        if (e.isSphere()) {
          sphereComboModel.addElement(gcs);
        }
      }
      sphereCombo.setModel(sphereComboModel);
    } catch (Exception e) {
      // A failure here is only printed. The combo set-up below still dereferences csCombo.
      e.printStackTrace();
    }
    csCombo.setMaximumRowCount(10);
    csCombo.setLightWeightPopupEnabled(false);

    //get and put the choices for the datums that can be used
    datumLabel = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPTransformation") + "</i>", javax.swing.SwingConstants.LEFT);
    datumLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
    datumCombo = new javax.swing.JComboBox();
    datumCombo.setMaximumRowCount(10);
    datumCombo.setLightWeightPopupEnabled(false);

    // Slot order matters: index 1 holds the geographic-system combo, and showSystem removes and
    // re-inserts that slot for each system.
    selectionPanel.add(gcsLabel);
    selectionPanel.add(csCombo);
    selectionPanel.add(datumLabel);
    selectionPanel.add(datumCombo);
    selectionPanel.add(unitLabel);
    selectionPanel.add(unitCombo);

    // Single-space label separating the selection combos from the descriptive rows.
    modelPanel.add(new javax.swing.JLabel(" "));

    // Each descriptive row below is a caption plus an initially empty value label, laid out left
    // to right. showSystem fills in the value labels.
    javax.swing.JPanel remarksPanel = new javax.swing.JPanel();
    javax.swing.JLabel remarksCaption = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPRemarks") + " </i>", javax.swing.SwingConstants.LEFT);
    remarksPanel.add(remarksCaption);
    remarksPanel.setLayout(new javax.swing.BoxLayout(remarksPanel, javax.swing.BoxLayout.X_AXIS));
    remarksLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.LEFT);
    remarksPanel.add(remarksLabel);
    modelPanel.add(remarksPanel);

    javax.swing.JPanel transformationPanel = new javax.swing.JPanel();
    javax.swing.JLabel transformationCaption = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPTransformationMethod") + " </i>", javax.swing.SwingConstants.LEFT);
    transformationPanel.add(transformationCaption);
    transformationPanel.setLayout(new javax.swing.BoxLayout(transformationPanel, javax.swing.BoxLayout.X_AXIS));
    transformationLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.LEFT);
    transformationPanel.add(transformationLabel);
    modelPanel.add(transformationPanel);

    javax.swing.JPanel coordSysIdPanel = new javax.swing.JPanel();
    javax.swing.JLabel coordSysIdCaption = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPCoordinateSystemID") + " </i>", javax.swing.SwingConstants.LEFT);
    coordSysIdPanel.add(coordSysIdCaption);
    coordSysIdPanel.setLayout(new javax.swing.BoxLayout(coordSysIdPanel, javax.swing.BoxLayout.X_AXIS));
    coordSysIdLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.LEFT);
    coordSysIdPanel.add(coordSysIdLabel);
    modelPanel.add(coordSysIdPanel);

    javax.swing.JPanel datumTransformationIdPanel = new javax.swing.JPanel();
    javax.swing.JLabel datumTransformationIdCaption = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPDatumTransformationID") + " </i>", javax.swing.SwingConstants.LEFT);
    datumTransformationIdPanel.add(datumTransformationIdCaption);
    datumTransformationIdPanel.setLayout(new javax.swing.BoxLayout(datumTransformationIdPanel, javax.swing.BoxLayout.X_AXIS));
    datumTransformationIdLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.LEFT);
    datumTransformationIdPanel.add(datumTransformationIdLabel);
    modelPanel.add(datumTransformationIdPanel);

    javax.swing.JPanel ellipsoidPanel = new javax.swing.JPanel();
    javax.swing.JLabel ellipsoidCaption = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPEllipsoid") + " </i>", javax.swing.SwingConstants.LEFT);
    ellipsoidPanel.add(ellipsoidCaption);
    ellipsoidPanel.setLayout(new javax.swing.BoxLayout(ellipsoidPanel, javax.swing.BoxLayout.X_AXIS));
    ellipsoidLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.LEFT);
    ellipsoidPanel.add(ellipsoidLabel);
    modelPanel.add(ellipsoidPanel);

    javax.swing.JPanel projectionPanel = new javax.swing.JPanel();
    javax.swing.JLabel projectionCaption = new javax.swing.JLabel("<html><i>" + Resource.getBundleText("CSTPProjection") + " </i>", javax.swing.SwingConstants.LEFT);

    projectionPanel.setLayout(new javax.swing.BoxLayout(projectionPanel, javax.swing.BoxLayout.X_AXIS));
    projectionPanel.add(projectionCaption);
    projectionLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.LEFT);
    projectionPanel.add(projectionLabel);

    modelPanel.add(projectionPanel);

    // Rebuilt from scratch on each showSystem call, one row per projection parameter.
    parametersPanel = new javax.swing.JPanel();
    parametersPanel.setLayout(new javax.swing.BoxLayout(parametersPanel, javax.swing.BoxLayout.Y_AXIS));
    modelPanel.add(parametersPanel);

    //add the panel with the geographic coordinate system details to the details panel
    detailsPanel.add(selectionPanel);
    //add the panel with the model details to the details panel
    detailsPanel.add(modelPanel);

    // Card panel with three faces: a centred placeholder label, the externally supplied projection
    // view and the scrollable system details.
    cardPanel = new javax.swing.JPanel();
    cardPanel.setLayout(new java.awt.CardLayout());
    javax.swing.JLabel label = new javax.swing.JLabel(noneCard);
    label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    cardPanel.add(label, noneCard);

    currentProjectionPanel = new javax.swing.JPanel();
    currentProjectionPanel.setLayout(new java.awt.BorderLayout());
    cardPanel.add(currentProjectionPanel, currentCard);

    // Wrapping in a plain JPanel (default FlowLayout) lets the details keep their preferred size
    // inside the scroll pane instead of stretching to the viewport.
    javax.swing.JPanel pn = new javax.swing.JPanel();
    pn.add(detailsPanel);

    javax.swing.JScrollPane scroll = new javax.swing.JScrollPane();
    scroll.getViewport().add(pn, null);
    cardPanel.add(scroll, systemCard);

    //add the details panel to the split pane
    split.add(cardPanel, javax.swing.JSplitPane.RIGHT);

    // Adding the split pane first makes it tab 0, which getSystem and isCustom rely on.
    tabbedPane.add(split, Resource.getBundleText("CSTPStandard"));
    customPanel = new CoordSysDesignerPanel();
    tabbedPane.add(customPanel, Resource.getBundleText("CSTPCustom"));
    //add the split pane and custom pane to the tabbed panel;
    this.add(tabbedPane, java.awt.BorderLayout.CENTER);
    //add the listeners to the combo boxes
    csCombo.addActionListener(new DatumFilterListener());
    sphereCombo.addActionListener(new DatumFilterListener());

    // The datum combo's listener writes the picked datum into currentSystem and re-renders it. It
    // needs a loaded system.
    datumCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent ev) {
        JComboBox cb = (JComboBox) ev.getSource();
        // Returns on anything that is not a datum, such as the null selection of an empty model.
        if (!(cb.getSelectedItem() instanceof ReferencedDatum)) {
          return;
        }
        ReferencedDatum datum = (ReferencedDatum) cb.getSelectedItem();
        transformationLabel.setText(datum.getDatumTransformation().getDescription());
        currentSystem.setReferencedDatum(datum);
        showSystem(currentSystem);
      }
    }
                              );
    // The unit combo holds descriptions, not Unit objects, so the listener maps the chosen text
    // back to a Unit. It searches the angular or linear unit table according to the current
    // system's unit kind, and the first case-insensitive description match becomes the system's
    // unit. No match leaves the system unchanged.
    unitCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent ev) {
        JComboBox cb = (JComboBox) ev.getSource();
        GeodeticDatabase db = GeodeticDatabase.getDatabase();
        String unitDescription = (String) cb.getSelectedItem();

        GeodeticTable unitTable;
        if (currentSystem.getUnit() instanceof AngularUnit) {
          unitTable = db.getAngularUnitTable();
          if (NumericField.flag) {
            unitTable = db.getLinearUnitTable();
          }
        }
        else {
          unitTable = db.getLinearUnitTable();
        }
        java.util.Iterator i = db.iterator(unitTable);
        while (i.hasNext()) {
          Unit unit = (Unit) i.next();
          if (unit.getDescription().equalsIgnoreCase(unitDescription)) {
            currentSystem.setUnit(unit);
            showSystem(currentSystem);
            return;
          }
        }
      }
    }
                              );
    this.setVisible(true);
    this.validate();
  }

  /**
   * Resolves a leaf's table name and key to a system. Any exception is printed and leaves
   * currentSystem null, which the selection listener reads to choose the empty card. showSystem
   * runs only on success.
   */
  void loadSystem(String tableName, String key) {
    com.esri.mo2.cs.gdb.CoordinateSystemSetTable table = GeodeticDatabase.getDatabase().getCoordinateSystemSetTable(tableName);
    currentSystem = null;
    try {
      currentSystem = (ReferencedCoordinateSystem) table.getObject(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (currentSystem != null) {
      this.showSystem(currentSystem);
    }
  }

  /**
   * Fills every widget of the system card from the given system, which becomes currentSystem. The
   * steps are: unit choices, remarks, datum selection and IDs, ellipsoid and projection text,
   * swapping the geographic-system combo, and parameter rows. The stored unit is selected last.
   */
  void showSystem(ReferencedCoordinateSystem current) {
    //get the database and iterator to initialize the components
    GeodeticDatabase db = GeodeticDatabase.getDatabase();

    //set the instance of the system
    currentSystem = current;

    //get the unit choices
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    // A system with a linear unit lists every linear unit description, and the block exits there
    // unless NumericField.flag is set. Otherwise the list holds only angular units that are
    // FactorBasedUnit.
    units:
    {
      if (currentSystem.getUnit() instanceof LinearUnit) {
        java.util.Iterator k = db.iterator(db.getLinearUnitTable());
        while (k.hasNext()) {
          model.addElement(((Unit) k.next()).getDescription());
        }
        unitCombo.setModel(model);
        unitCombo.setEnabled(true);
        unitCombo.setVisible(true);
        unitLabel.setVisible(true);
        if (!NumericField.flag) {
          break units;
        }
      }
      java.util.Iterator j = db.iterator(db.getAngularUnitTable());
      while (j.hasNext()) {
        Unit unit = (Unit) j.next();
        if (unit instanceof FactorBasedUnit) {
          model.addElement(unit.getDescription());
        }
      }
      unitCombo.setModel(model);
      unitCombo.setEnabled(true);
      unitCombo.setVisible(true);
      unitLabel.setVisible(true);
    }

    //get the remarks for the system
    if(currentSystem.getLongDescription().length()<2){
        this.remarksLabel.setText(currentSystem.getDescription());
        if(NumericField.flag){
            this.remarksLabel.setText(currentSystem.getLongDescription());
        }
    } else {
        this.remarksLabel.setText(currentSystem.getLongDescription());
    }

    //get the currently selected datum from the current system
    com.esri.mo2.cs.geod.ReferencedDatum selectedDatum = currentSystem.getReferencedDatum();
    //iterate over the datums in the combo box and select the
    //one of the current system
    for (int i = 0; i < datumCombo.getItemCount(); i++) {
      // The datum combo was filled by DatumFilterListener for the last geographic system. The
      // entry whose name equals the system's datum is selected; with no match the combo keeps its
      // previous selection.
      ReferencedDatum datum = (ReferencedDatum) datumCombo.getItemAt(i);
      if (selectedDatum.getName().equals(datum.getName())) {
        datumCombo.setSelectedItem(datum);
        if (!NumericField.flag) {
          break;
        }
      }
    }

    this.transformationLabel.setText(selectedDatum.getDatumTransformation().getDescription());

    // Transformation ID 0 is shown as the "undefined" text and -1 as the "none needed" text. Any
    // other value is printed as a number, for example 1188 shows "1188".
    int datumTransformationID = selectedDatum.getDatumTransformationID();
    transformationId:
    {
      if (datumTransformationID == 0) {
        datumTransformationIdLabel.setText(Resource.getBundleText("CSTPUndefined"));
        if (!NumericField.flag) {
          break transformationId;
        }
      }
      if (datumTransformationID == -1) {
        datumTransformationIdLabel.setText(Resource.getBundleText("CSTPNoneNeeded"));
        if (NumericField.flag) {
          datumTransformationIdLabel.setText(Integer.toString(datumTransformationID));
        }
      }
      else {
        datumTransformationIdLabel.setText(Integer.toString(datumTransformationID));
      }
    }

    // A coordinate system ID of 0 is shown as the "undefined" text; other IDs are shown as
    // numbers.
    int coordSysID = currentSystem.getCoordSysID();
    if (coordSysID == 0) {
      coordSysIdLabel.setText(Resource.getBundleText("CSTPUndefined"));
      if (NumericField.flag) {
        coordSysIdLabel.setText(Integer.toString(coordSysID));
      }
    }
    else {
      coordSysIdLabel.setText(Integer.toString(coordSysID));
    }

    Ellipsoid ellipsoid = currentSystem.getEllipsoid();
    this.ellipsoidLabel.setText(ellipsoid.getDescription());

    this.projectionLabel.setText(currentSystem.getProjection().getDescription());

    //get the projection that is nested in the coordinate system
    Projection proj = currentSystem.getProjection();
    //set the choice between the spherical and ellipsoidal datums dependent on the
    //support in the projection
    selectionPanel.remove(1);
    JComboBox csc = null;
    if (proj.hasEllipsoidalSolution()) {
      selectionPanel.add(csCombo, 1);
      csc = csCombo;
      if (NumericField.flag) {
        selectionPanel.add(sphereCombo, 1);
        csc = sphereCombo;
      }
    }
    else {
      selectionPanel.add(sphereCombo, 1);
      csc = sphereCombo;
    }
    //set the items for the CS drop list based on the datum name
    String datumName = selectedDatum.getName().toString();
    int firstOcc = datumName.indexOf('-');
    if (firstOcc != -1) {
      datumName = datumName.substring(0, firstOcc);
    }
    //select the geographic coordinate system in the list
    //set the selected base CS based on the datum name
    for (int i = 0; i < csc.getItemCount(); i++) {

      // Selecting a geographic system fires DatumFilterListener, which rebuilds the datum list
      // unless the name equals lastSystemName.
      GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) csc.getItemAt(i);
      if (gcs.getName().equals(datumName)) {
        csc.setSelectedItem(gcs);
        if (!NumericField.flag) {
          break;
        }
      }
    }

    parametersPanel.removeAll();

    com.esri.mo2.cs.gdb.ProjectionSchema factory = proj.getFactory();
    com.esri.mo2.cs.geod.Unit angular = null;
    com.esri.mo2.cs.geod.Unit linear = null;
    if (factory != null) {
      for (int i = 0; i < factory.getNumberOfParameters(); i++) {
        com.esri.mo2.cs.gdb.Parameter def = factory.getParameterSchema(i);
        Object param = proj.getParameterValue(i);
        // Parameters with no value or no schema entry get no row at all.
        if (param != null && def != null) {
          javax.swing.JPanel par = new javax.swing.JPanel();
          par.setLayout(new javax.swing.BoxLayout(par, javax.swing.BoxLayout.X_AXIS));
          StringBuffer sb = new StringBuffer();
          sb.append("<html><i>");
          sb.append(def.getDescription());
          sb.append("</i>");
          par.add(new javax.swing.JLabel(sb.toString(), javax.swing.SwingConstants.LEFT));

          //the first two parameters are the units, the others are values
          valueColumn:
          {
            // Row 0 shows the system's own unit when that unit is angular. Otherwise it shows the
            // projection's stored unit, which is also kept as the angular unit for converting
            // later parameters.
            if (i == 0) {
              if (currentSystem.getUnit() instanceof AngularUnit) {
                AngularUnit u = (AngularUnit) currentSystem.getUnit();
                par.add(new javax.swing.JLabel(u.toString(), javax.swing.SwingConstants.LEFT));
                if (!NumericField.flag) {
                  break valueColumn;
                }
              }
              angular = (com.esri.mo2.cs.geod.Unit) param;
              par.add(new javax.swing.JLabel(param.toString(), javax.swing.SwingConstants.LEFT));
              if (!NumericField.flag) {
                break valueColumn;
              }
            }
            // Row 1 starts from the projection's linear unit. A linear system unit with a
            // different name replaces it, so parameter values follow the unit chosen in the unit
            // combo rather than the stored one.
            if (i == 1) {
              linear = (com.esri.mo2.cs.geod.Unit) param;
              if (currentSystem.getUnit() instanceof LinearUnit) {
                LinearUnit u = (LinearUnit) currentSystem.getUnit();
                if (!u.getName().equals(linear.getName())) {
                  linear = u;
                }
              }
              par.add(new javax.swing.JLabel(linear.toString(), javax.swing.SwingConstants.LEFT));
              if (!NumericField.flag) {
                break valueColumn;
              }
            }

            // Remaining parameters are converted with the angular and linear units gathered from
            // rows 0 and 1, then formatted to at most eight fraction digits. Any failure is
            // swallowed, leaving the row with only its caption.
            try {
              String value = def.convertFrom(param, angular, linear);
              java.text.DecimalFormat df = new java.text.DecimalFormat();
              df.setMaximumFractionDigits(8);
              String v = df.format(Double.parseDouble(value));
              par.add(new javax.swing.JLabel(v, javax.swing.SwingConstants.LEFT));
            } catch (Exception e) {
              ;
            }
          }
          parametersPanel.add(par);
        }
      }
    }

    // Done last so the unit combo shows the system's current unit in the list that was just built.
    this.unitCombo.setSelectedItem(currentSystem.getUnit().getDescription());

  }
  ////////////////////////
  // Inner Class
  ////////////////////////

  /**
   * filters the datum list by the selected geographic coordinate system
   *
   */
  class DatumFilterListener implements java.awt.event.ActionListener {

    /**
     * Runs when a geographic system is picked. It rebuilds the datum list from every datum row
     * whose name starts with that system's name, then makes the current system use a matching
     * datum.
     */
    public void actionPerformed(java.awt.event.ActionEvent ev) {
      //this will be the geographic CS combo
      JComboBox gcsCombo = (JComboBox) ev.getSource();
      GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) gcsCombo.getSelectedItem();
      String selectedSystemName = gcs.getName();
      //if the selected system name is the same as the last system name
      //immediately return, else set the new system name and iterate through
      //the datum table to initialize the datum list
      if (selectedSystemName.equalsIgnoreCase(lastSystemName)) {
        return;
      }
      lastSystemName = selectedSystemName;
      // Records whether the selected name contains '@'. When it does not, datum rows containing
      // '@' are skipped unless NumericField.flag is set. For example, for name "N", row "N_1" is
      // kept but "N@2" is not.
      int idx = selectedSystemName.indexOf('@');
      GeodeticDatabase db = GeodeticDatabase.getDatabase();
      com.esri.mo2.cs.gdb.GeodeticTable datumTable = db.getReferencedDatumTable();
      java.util.Iterator i = db.rowIterator(datumTable);
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      while (i.hasNext()) {
        com.esri.mo2.cs.gdb.GeodeticRow row = (com.esri.mo2.cs.gdb.GeodeticRow) i.next();
        //find all the entries that begin with the name of the
        //currently selected geographic CS
        String datumName = row.getName();
        if (!datumName.startsWith(selectedSystemName)) {
          continue;
        }
        String dn = row.getName();
        int ati = dn.indexOf('@');
        if (idx == -1 && ati != -1 && !NumericField.flag) {
          continue;
        }
        try {
          // Rows whose object cannot be created are skipped silently rather than ending the scan.
          model.addElement(datumTable.createObject(row));
        } catch (Exception e) {
          continue;
        }
      }
      // DefaultComboBoxModel selects its first added element, so a non-empty list arrives with its
      // first matching datum selected.
      datumCombo.setModel(model);

      //the datum combo is not shown when there are no datums
      if (datumCombo.getItemCount() < 1) {
        datumCombo.setVisible(false);
        datumLabel.setVisible(false);
        if (NumericField.flag) {
          datumCombo.setVisible(true);
          datumLabel.setVisible(true);
        }
      }
      else {
        datumCombo.setVisible(true);
        datumLabel.setVisible(true);
      }

      if (datumCombo.getItemCount() > 0) {
        // If the system's own datum already belongs to this geographic system, it is just
        // selected. Otherwise the list's selected datum, the first one, is written into
        // currentSystem and the card is re-rendered.
        if (currentSystem.getReferencedDatum().getName().startsWith(selectedSystemName)) {
          datumCombo.setSelectedItem(currentSystem.getReferencedDatum());
          if (!NumericField.flag) {
            return;
          }
        }
        currentSystem.setReferencedDatum((ReferencedDatum) datumCombo.getSelectedItem());
        showSystem(currentSystem);
      }
    }
  }



}
