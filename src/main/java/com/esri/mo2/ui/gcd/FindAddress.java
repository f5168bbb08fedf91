/*
 * Provides a Swing panel that geocodes one typed address against a user-chosen locator and shows
 * the matching candidates in a table and on a map. Opening a locator, from the editable locator
 * combo or the content chooser, loads the geocoder and its field aliases and then rebuilds one
 * editable combo per alias. Pressing Find copies the combo values into a BaseRow and passes it to
 * the geocoder with the current option sequence; the returned feature class fills an attribute
 * table. Selecting table rows lazily wraps that class in an in-memory layer and an acetate layer
 * on the map, which draws only the selected candidates. The nested Options and Standardize actions
 * reach the geocoder, factory and option fields through their owner reference, and cleanup
 * releases the geocoder and map layer.
 */
package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.map.mem.MemoryLayerSource;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.src.SimpleContentFilter;
import com.esri.mo2.ui.tbl.AttributeTable;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class FindAddress extends JPanel {

   /**
    * Resource bundle that getBundleString reads every label, tooltip and error caption from.
    */
   static String bundleName = "com.esri.mo2.res.Gcd";

   private JComboBox locatorCombo;

   private JPanel fieldsPanel;

   private JPanel spacerPanel;

   private JFileChooser fileChooser;

   /**
    * One editable combo per field alias, rebuilt by layoutFields in alias order;
    * rememberSelections and buildAddressRow walk it by index, so entry i supplies value i of the
    * address row.
    */
   private JComboBox[] fieldCombos;

   /**
    * Refers to this panel itself, and is used to revalidate the whole panel after its child panels
    * are replaced.
    */
   private FindAddress owner;

   private Fields addressFields;

   /**
    * Package-visible so the nested action classes can reach it; null until openGeocoder succeeds,
    * and reset to null by cleanup or when a new locator is opened.
    */
   Geocoder geocoder = null;

   /**
    * Access string of the last locator openGeocoder tried; a repeat of the same string is ignored
    * until cleanup clears this field.
    */
   private String currentAccess;

   JButton findButton;

   private String[] fieldAliases;

   private Map map;

   /**
    * Candidates from the last search, or null when the geocoder returned none; the table's
    * selection listener checks it before drawing.
    */
   MemoryFeatureClass resultClass;

   private FeatureLayer resultLayer;

   private String referenceData;

   private JPanel resultsPanel;

   /**
    * At most one acetate layer sits on the map, because every path that sets this field or clears
    * it removes the previous layer first.
    */
   private AcetateLayer acetateLayer = null;

   private ContentChooser contentChooser;

   private BaseSelectionSet selectionSet = null;

   private JButton optionsButton;

   private JButton standardizeButton;

   private AttributeTable attributeTable;

   private String[] standardizedAliases;

   /**
    * Options passed to findAddressCandidates; stays null until setPropertySequence is called or
    * the options dialog is confirmed with OK.
    */
   private PropertySequence propertySequence = null;

   private GcdFactory factory;

   private String description;

   public FindAddress() {
      owner = this;
      buildUi();
   }

   /**
    * The map is stored after the UI is built; a panel made with the no-argument constructor draws
    * nothing until setMap is called, since addResultLayer returns early without a map.
    */
   public FindAddress(Map map) {
      owner = this;
      buildUi();
      this.map = map;
   }

   private String getBundleString(String key) {
      return Resource.getBundleText(bundleName, key);
   }

   private void buildUi() {

      JPanel topHalfPanel = new JPanel();
      JPanel findButtonPanel = new JPanel();
      // lower half
      JPanel bottomHalfPanel;
      // The bevelled top half fills the centre, and the Find button sits in its own panel at the
      // east edge.
      setLayout(new BorderLayout());
      add(topHalfPanel, BorderLayout.CENTER);
      add(findButtonPanel, BorderLayout.EAST);
      topHalfPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

      topHalfPanel.setLayout(new BorderLayout());

      JPanel locatorPanel = new JPanel();
      locatorPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      GridBagLayout locatorLayout = new GridBagLayout();
      locatorPanel.setLayout(locatorLayout);

      GridBagConstraints gbc = new GridBagConstraints();
      topHalfPanel.add(locatorPanel, BorderLayout.NORTH);

      JLabel locatorLabel = new JLabel(getBundleString("GcdFindChooseLocator"));

      gbc.insets = new Insets(3, 2, 3, 2);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1;
      gbc.weighty = 0;
      gbc.gridx = 0;
      gbc.gridy = 0;
      locatorLayout.setConstraints(locatorLabel, gbc);
      locatorPanel.add(locatorLabel);

      locatorCombo = new JComboBox();
      // Editable so an access string can be typed directly; each action event, whether from a list
      // pick or from Enter, goes to locatorSelected.
      locatorCombo.setEditable(true);
      locatorCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            locatorSelected(e);
         }
      });
      gbc.gridx = 0;
      gbc.gridy = 1;
      locatorLayout.setConstraints(locatorCombo, gbc);
      locatorPanel.add(locatorCombo);
      ImageIcon openIcon = null;
      openIcon = new ImageIcon(Resource.getIcon("cmn/openFile.gif"));

      JButton openButton = new JButton(openIcon);
      openButton.setMargin(new Insets(2, 2, 2, 2));
      openButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            chooseGeocoder(e);
         }
      });
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 0;
      locatorLayout.setConstraints(openButton, gbc);
      locatorPanel.add(openButton);

      bottomHalfPanel = new JPanel();
      bottomHalfPanel.setLayout(new BorderLayout());
      topHalfPanel.add(bottomHalfPanel, BorderLayout.CENTER);

      // FieldsPanel starts empty; layoutFields fills it once a locator has opened.
      fieldsPanel = new FieldsPanel(this);

      bottomHalfPanel.add(fieldsPanel, BorderLayout.CENTER);
      JPanel optionPanel = new JPanel();
      optionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

      optionsButton = new JButton(getBundleString("GcdOption"));
      standardizeButton = new JButton(getBundleString("GcdShowStandardization"));
      optionsButton.setEnabled(false);
      standardizeButton.setEnabled(false);
      optionPanel.add(optionsButton);
      optionPanel.add(standardizeButton);
      bottomHalfPanel.add(optionPanel, BorderLayout.SOUTH);
      // The option row is built and its buttons are wired, but the row stays hidden, so the
      // buttons are not shown even after a locator enables them.
      optionPanel.setVisible(false);
      standardizeButton.addActionListener(new StandardizeAction(this));

      optionsButton.addActionListener(new OptionsAction(this));

      JPanel findButtonGridPanel = new JPanel();
      GridBagLayout findButtonPanelGbl = new GridBagLayout();
      GridBagConstraints findButtonPanelGbc = new GridBagConstraints();
      findButtonGridPanel.setLayout(findButtonPanelGbl);
      findButtonPanelGbc.insets = new Insets( 5, 5, 5, 5 );
      findButtonPanelGbc.fill = GridBagConstraints.HORIZONTAL;
      findButtonPanelGbc.gridx = 0;
      findButtonPanelGbc.gridy = 0;
      findButton = new JButton(getBundleString("GcdFindButton"));

      findButtonPanelGbl.setConstraints(findButton, findButtonPanelGbc);
      findButtonGridPanel.add(findButton);
      findButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            // Typed values are stored in their combo lists first, and then the search runs on the
            // current values.
            rememberSelections();
         }
      });
      // Stays disabled until openGeocoder succeeds; cleanup and failed opens disable it again.
      findButton.setEnabled(false);
      findButtonPanel.add(findButtonGridPanel);

      resultsPanel = new ResultsPanel(this);
      resultsPanel.setLayout(new BorderLayout());
      resultsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      resultsPanel.setPreferredSize(new Dimension(480, 150));

      topHalfPanel.add(resultsPanel, BorderLayout.SOUTH);

      // move the focus to the open button after the other components are built
      SwingUtilities.invokeLater(new Runnable() {
         private final JButton focusButton;
         {
            focusButton = openButton;
         }
         public void run() {
            focusButton.grabFocus();
         }
      });
      // Mouse presses update the Find button's tooltip text.
      findButton.addMouseListener(new FindButtonMouseListener(this));
   }

   public void setMap(Map m) {
      this.map = m;
   }

   public void setPropertySequence(PropertySequence p) {
      propertySequence = p;
   }

   /**
    * Releases the geocoder, takes the candidate layer off the map and empties both the field and
    * result panels, leaving the panel as it was before any locator opened.
    */
   public void cleanup() {
      if (geocoder != null) {
         geocoder.dispose();
         geocoder = null;
      }
      if (acetateLayer != null) {
         // map is non-null here, because addResultLayer creates the acetate layer only when a map
         // is set.
         map.remove(acetateLayer);
         acetateLayer = null;
         map.repaint();
      }
      fieldsPanel.removeAll();
      resultsPanel.removeAll();

      // Clearing the access string lets openGeocoder reopen the same locator later instead of
      // treating it as already open.
      currentAccess = null;
      findButton.setEnabled(false);
      optionsButton.setEnabled(false);
      standardizeButton.setEnabled(false);
   }

   /**
    * Wraps resultClass in a new MemoryLayerSource and takes its first layer. It gives that layer a
    * 15 by 15 raster marker as the selection renderer and no ordinary renderer, and then places it
    * on the map inside a fresh AcetateLayer.
    */
   private void addResultLayer() {
      if (map == null) return;
      if (resultClass != null) {
         MemoryLayerSource memory = new MemoryLayerSource();
         memory.addFeatureClass(resultClass);
         resultLayer = (FeatureLayer) memory.getLayer(memory.getLayerInfo(0));

         resultLayer.setVisible(true);

         RasterMarkerSymbol symbol = new RasterMarkerSymbol();
         // The resource class is loaded once and cached in resClass, and the icon path is resolved
         // relative to it.
         URL url = (resClass == null ? (resClass =  loadClass("com.esri.mo2.res.Res")): resClass).getResource(
               "ico/cmn/geocode.gif");
         symbol.setUrlString(url.toString());
         symbol.setSizeX(15);
         symbol.setSizeY(15);

         BaseSimpleRenderer r = new BaseSimpleRenderer();
         r.setLayer(resultLayer);
         r.setSymbol(symbol);

         resultLayer.setSelectionRenderer(r);
         resultLayer.setRenderer(null);

         if (acetateLayer != null) map.remove(acetateLayer);
         acetateLayer = new AcetateLayer(resultLayer);
         map.add(acetateLayer);
      }

   }

   // when non-zero, each loop runs its first pass without checking its bound
   public static int switchValue = 0;

   /**
    * Before each search, appends the typed text of every combo to that combo's own list when it is
    * not already there. For example, typing "12 Oak St" into an empty street combo adds it as the
    * first list item, so it can be picked again later. It then runs findCandidates on the current
    * values.
    */
   private void rememberSelections() {
      // add each typed value to its combo's list if it isn't there yet
      int flow = switchValue;
      boolean forflag = flow != 0;

      int cbCounter = 0;

      while (forflag || cbCounter < fieldCombos.length) {
         forflag = false;

         JComboBox empCombo = fieldCombos[cbCounter];
         // see if the choice is on the menu
         boolean found = false;
         boolean whileflag = flow != 0;
         int itemCounter = 0;
         while (whileflag || itemCounter < empCombo.getItemCount()) {
            whileflag = false;
            if (empCombo.getItemAt(itemCounter).equals(empCombo.getSelectedItem())) {
               found = true;
               // With switchValue at zero the scan stops at the first match; otherwise it runs to
               // the end of the list, and found stays true.
               if (flow == 0) break;
            }

            itemCounter++;
         }
         // A combo with no selection adds nothing.
         if (found == false && empCombo.getSelectedItem() != null) empCombo.addItem(empCombo
               .getSelectedItem());
         cbCounter++;
     }
     findCandidates(buildAddressRow());
   }

   /**
    * Shows a wait cursor while the geocoder searches. It removes the previous map layer and table,
    * and then shows a new table whose selection drives the map. Any exception clears the map layer
    * and table, prints the trace and shows the error text in a dialog. The cursor is reset after
    * both paths because the catch does not rethrow.
    */
   void findCandidates(BaseRow addressRow) {

      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      try {

         // geocoder is set whenever Find can be pressed, because the button is enabled only after
         // a successful open.
         resultClass = geocoder.findAddressCandidates(addressRow, propertySequence);
         if (acetateLayer != null) {
            map.remove(acetateLayer);
            map.repaint();
            acetateLayer = null;
         }
         if (attributeTable != null) {
            attributeTable = null;
            resultsPanel.removeAll();
            resultsPanel.repaint();
            owner.validate();
         }
         if (resultClass != null) {
            attributeTable = new AttributeTable(resultClass, false);
            attributeTable.addListSelectionListener(new ListSelectionListener() {
               public void valueChanged(ListSelectionEvent e) {
                  // Intermediate events during a drag are skipped, so the map redraws only once
                  // the selection settles.
                  if (e.getValueIsAdjusting()) return;
                  if (resultClass == null) return;
                  // Each new search clears acetateLayer, so the first selection after a search
                  // builds the layer from the new resultClass.
                  if (acetateLayer == null) {
                     addResultLayer();
                  }
                  // resultLayer stays null when no map is set, and selection then changes only the
                  // table.
                  if (resultLayer != null) {
                     resultLayer.setSelectionSet(attributeTable.getSelectedSet());
                     resultLayer.setNeedsRedraw(Layer.DRAW_SELECT, Layer.REDRAW_FULL);
                     map.repaint();
                  }
               }
            });

            resultsPanel.removeAll();
            resultsPanel.add(attributeTable);
            owner.validate();
         }
      } catch (Exception e) {
         e.printStackTrace();
         if (acetateLayer != null) {
            map.remove(acetateLayer);
            map.repaint();
            acetateLayer = null;
         }
         attributeTable = null;
         resultsPanel.removeAll();
         resultsPanel.repaint();
         owner.validate();
         JOptionPane.showMessageDialog(null, e.toString(), getBundleString("GcdFindButton"),
               JOptionPane.ERROR_MESSAGE);
      }
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

   }

   /**
    * Collects the current text of every combo in field order, turning a null selection into an
    * empty string. For example, with three aliases and only the first two filled, the values are
    * {"12 Oak St", "Springfield", ""}. These values are paired with the geocoder's address fields.
    */
   private BaseRow buildAddressRow() {

      // get the fields of the address to be located
      String[] comboValues = new String[fieldCombos.length];

      boolean forFlag = switchValue != 0;

      int counter = 0;

      while (forFlag || counter < fieldCombos.length) {

         forFlag = false;
         comboValues[counter] = (String) fieldCombos[counter].getSelectedItem();
         if (comboValues[counter] == null) comboValues[counter] = "";
         counter++;
      }
      // add the fields of the address to a basic row so it can be located
      BaseRow addressRow = new BaseRow();
      addressRow.setFields(addressFields);
      addressRow.setValues(comboValues);
      // A fixed data ID with index 0; the row stands alone and comes from no stored table.
      addressRow.setDataID(new BaseDataID(new String("ESRI"), 0));
      return addressRow;
   }

   /**
    * Shows the content chooser. On approval it takes the first chosen content that offers the
    * Geocoder type, adds its access string to the locator combo, selects it and opens it.
    * Exceptions are only printed.
    */
   private void chooseGeocoder(ActionEvent e) {
      int flow = switchValue;
      try {
         if (getContentChooser().showDialog(this) == JFileChooser.APPROVE_OPTION) {
            Content[] contents = getContentChooser().getContents();
            boolean forFlag = flow != 0;
            int counter = 0;
            while (forFlag || counter < contents.length) {
               forFlag = false;
               Content c = contents[counter];
               if (c.isContentTypeAvailable("com.esri.mo2.data.gcd.Geocoder")) {
                  String access = ContentUtility.getContentAccess(c);
                  locatorCombo.addItem(access);
                  // Changing the selection can fire the combo's action listener, which opens the
                  // locator first; the call below then returns at once because currentAccess
                  // already matches.
                  locatorCombo.setSelectedItem(access);
                  openGeocoder(access);
                  // With switchValue non-zero the loop carries on and also opens every later
                  // matching content.
                  if (flow == 0) return;
               }
               counter++;
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Created on first use and reused, with a filter that shows folders and .loc files and with
    * hidden files shown.
    */
   private JFileChooser getFileChooser() {
      if (fileChooser == null) {
         fileChooser = new JFileChooser();
         fileChooser.setFileFilter(new GeocoderFileFilter(this));
         fileChooser.setFileHidingEnabled(false);
      }
      return fileChooser;
   }

   /**
    * Created once and reused; only geocoder content is offered, because the accept-all filter is
    * turned off.
    */
   private ContentChooser getContentChooser() {
      if (contentChooser == null) {
         contentChooser = new ContentChooser();
         contentChooser.setAcceptAllContentFilterUsed(false);
         contentChooser.setContentFilter(new SimpleContentFilter.Geocoders());

      }
      return contentChooser;
   }

   /**
    * Replaces the container's contents with a scrollable grid of one row per field alias: a label
    * in column 0 with no extra width, and an editable combo in column 1 that takes all extra
    * width. fieldCombos is replaced as well, so the values and lists typed for an earlier locator
    * are dropped.
    */
   private void layoutFields(JPanel container) {

      container.setLayout(new BorderLayout());
      container.removeAll();

      JPanel scrollPanel = new JPanel();
      scrollPanel.setLayout(new BorderLayout());

      JPanel fieldPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      fieldPanel.setLayout(gbl);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 2, 3, 2);

      fieldCombos = new JComboBox[fieldAliases.length];

      boolean forFlag = switchValue != 0;

      int counter = 0;
      while (forFlag || counter < fieldAliases.length) {

         forFlag = false;

         JLabel fieldLabel = new JLabel(fieldAliases[counter]);
         gbc.gridx = 0;
         gbc.gridy = counter;
         gbc.weightx = 0;
         gbl.setConstraints(fieldLabel, gbc);
         fieldPanel.add(fieldLabel);

         JComboBox combo = new JComboBox();
         combo.setEditable(true);

         gbc.gridx = 1;
         gbc.gridy = counter;
         gbc.weightx = 1;
         gbl.setConstraints(combo, gbc);

         fieldPanel.add(combo);
         fieldCombos[counter] = combo;
         // Each combo is named after its alias label.
         combo.setName(fieldLabel.getText());
         counter++;
      }

      // Placed at NORTH so the rows stay packed at the top instead of stretching to fill the
      // scroll area.
      scrollPanel.add(fieldPanel, BorderLayout.NORTH);

      JScrollPane jsp = new JScrollPane(scrollPanel);
      jsp.setPreferredSize(new Dimension(500, 120));

      jsp.setBorder(BorderFactory.createEmptyBorder(8, 2, 8, 2));

      container.add(jsp, BorderLayout.CENTER);
      // The container is invalidated and the whole panel revalidated, so the new scroll pane is
      // laid out right away.
      container.invalidate();
      owner.validate();

   }

   /**
    * Blank or null text in the locator combo is ignored, so it opens nothing.
    */
   private void locatorSelected(ActionEvent e) {
      String access = (String) ((JComboBox) e.getSource()).getSelectedItem();
      if (access != null && access.length() > 0) openGeocoder(access);
   }

   /**
    * Disposes any open geocoder, loads the content named by the access string and reads its
    * address fields, aliases, reference data, description and factory. It then rebuilds the field
    * combos and enables the buttons. Any failure leaves the buttons disabled.
    */
   private void openGeocoder(String access) {

      if (access.equals(currentAccess)) return;
      // currentAccess is set before the attempt, so a failed open of the same string is not
      // retried until another string is chosen or cleanup runs.
      currentAccess = access;
      try {
         if (geocoder != null) {
            geocoder.dispose();
            geocoder = null;
         }
         Content c = ContentUtility.accessContent(access);
         // The Geocoder class is loaded once and cached, and its name is the key passed to
         // getData.
         geocoder = (Geocoder) c.getData(((geocoderClass==null ? ( geocoderClass = loadClass("com.esri.mo2.data.gcd.Geocoder")) : geocoderClass) )
               .getName());
         addressFields = geocoder.getAddressFields();
         standardizedAliases = (String[]) geocoder.describeGeocoder().getValue("StandardizedFieldAliases");
         fieldAliases = (String[]) geocoder.describeGeocoder().getValue("FieldAliases");
         referenceData = (String) geocoder.describeGeocoder().getValue("ReferenceData");
         description = (String) geocoder.describeGeocoder().getValue("Description");
         factory = (GcdFactory) c.getData(((gcdFactoryClass== null ? (gcdFactoryClass = loadClass("com.esri.mo2.data.gcd.GcdFactory")) : gcdFactoryClass)).getName());

         layoutFields(fieldsPanel);

         findButton.setEnabled(true);
         optionsButton.setEnabled(true);
         standardizeButton.setEnabled(true);
      } catch (ContentUtility.InvalidAccessStringException e) {
         JOptionPane.showMessageDialog(null, getBundleString("GcdUnableToOpen") + access, e.toString(),
               JOptionPane.ERROR_MESSAGE);
         findButton.setEnabled(false);
         optionsButton.setEnabled(false);
         standardizeButton.setEnabled(false);
      } catch (Exception ex) {
         ex.printStackTrace();
         findButton.setEnabled(false);
         optionsButton.setEnabled(false);
         standardizeButton.setEnabled(false);
      }
   }

   /**
    * Package-visible accessor for the standardized aliases read by openGeocoder; it returns null
    * before any locator has opened.
    */
   String[] getStandardizedAliases() {
      return standardizedAliases;
   }

   /**
    * Builds the address row from the current combos, asks the geocoder to standardize it with no
    * options, and shows the result in a RowEditDialog; exceptions are printed only.
    */
   private static class StandardizeAction extends Action {
      private final FindAddress owner;

      private StandardizeAction(FindAddress owner) {
         this.owner = owner;
      }

      public void actionPerformed(ActionEvent evt) {
         if (owner.geocoder != null) {
            try {
               owner.geocoder.getStandardizedFields().getFields();
               BaseRow standardizedRow = (BaseRow) owner.geocoder.standardizeAddress(owner.buildAddressRow(), null);
               RowEditDialog standardizeDialog = new RowEditDialog(owner, standardizedRow);
               standardizeDialog.pack();
               standardizeDialog.setLocationRelativeTo(owner);
               standardizeDialog.setVisible(true);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Opens the options dialog modally, and only on OK replaces the owner's propertySequence with
    * one built from the dialog's values. Cancelling keeps the previous options.
    */
   private static class OptionsAction extends Action {
      /**
       * Built on first use and reused for later clicks.
       */
      OptionsDialog optionsDialog;

      private final FindAddress owner;

      private OptionsAction(FindAddress owner) {
         this.owner = owner;
      }

      public void actionPerformed(ActionEvent evt) {
         if (owner.geocoder != null) {
            OptionsDialog dialog = getOptionsDialog();
            // Null means reading the options failed, and the click then does nothing.
            if (dialog != null) {
               dialog.setLocationRelativeTo(owner);
               dialog.setModal(true);
               dialog.setVisible(true);
               if (dialog.isOkPressed()) {
                  owner.propertySequence = applyOptions();
               }
            }
         }
      }

      /**
       * Fills a new dialog from the geocoder's Options sequence, casting each value to its
       * expected type; any exception while reading makes this method return null.
       */
      private OptionsDialog getOptionsDialog() {
         if (optionsDialog == null) {
            try {
               PropertySequence p = (PropertySequence) owner.geocoder.describeGeocoder().getValue("Options");

               optionsDialog = new OptionsDialog();
               optionsDialog.setFactory(owner.factory);
               optionsDialog.setDescription(owner.description);
               optionsDialog.setSpellingSensitivity(((Integer) p.getValue("SpellingSensitivity")).intValue());
               optionsDialog.setMinimumMatchScore(((Integer) p.getValue("MinimumMatchScore")).intValue());
               optionsDialog.setMinimumCandidateScore(((Integer) p.getValue("MinimumCandidateScore")).intValue());
               optionsDialog.setMatchIfScoresTie(((Integer) p.getValue("MatchIfScoresTie")).intValue());
               optionsDialog.setIntersectionConnectors((String) p.getValue("IntersectionConnectors"));
               optionsDialog.setSideOffset(((Integer) p.getValue("SideOffset")).intValue());
               optionsDialog.setEndOffset(((Integer) p.getValue("EndOffset")).intValue());
               optionsDialog.setUnits((String[]) p.getValue("DataUnits"));
               optionsDialog.setWritePercentAlongField(((Integer) p.getValue("WritePercentAlongField")).intValue());
               optionsDialog.setWriteReferenceIDField(((Integer) p.getValue("WriteReferenceIDField")).intValue());
               optionsDialog.setWriteStandardizedAddressField(((Integer) p
                     .getValue("WriteStandardizedAddressField")).intValue());
               optionsDialog.setWriteXYCoordFields(((Integer) p.getValue("WriteXYCoordFields")).intValue());
            } catch (Exception e) {
               return null;
            }
         }
         return optionsDialog;
      }

      /**
       * Starts from an emptied copy of the geocoder's options and adds 11 of the dialog's values
       * as strings, for example a spelling sensitivity of 80 stored as "80". The new sequence is
       * assigned to the owner here and is also returned.
       */
      private PropertySequence applyOptions() {
         owner.propertySequence = readOptions();
         if (owner.propertySequence != null) {
            owner.propertySequence.addProperty("SpellingSensitivity", String.valueOf(optionsDialog
                  .getSpellingSensitivity()));
            owner.propertySequence.addProperty("MinimumMatchScore", String.valueOf(optionsDialog
                  .getMinimumMatchScore()));
            owner.propertySequence.addProperty("MinimumCandidateScore", String.valueOf(optionsDialog
                  .getMinimumCandidateScore()));
            owner.propertySequence.addProperty("MatchIfScoresTie", String.valueOf(optionsDialog
                  .getMatchIfScoresTie()));
            owner.propertySequence.addProperty("IntersectionConnectors", String.valueOf(optionsDialog
                  .getIntersectionConnectors()));
            owner.propertySequence.addProperty("SideOffset", String.valueOf(optionsDialog.getSideOffset()));
            owner.propertySequence.addProperty("EndOffset", String.valueOf(optionsDialog.getEndOffset()));

            owner.propertySequence.addProperty("WritePercentAlongField", String.valueOf(optionsDialog
                  .getWritePercentAlongField()));
            owner.propertySequence.addProperty("WriteReferenceIDField", String.valueOf(optionsDialog
                  .getWriteReferenceIDField()));
            owner.propertySequence.addProperty("WriteStandardizedAddressField", String.valueOf(optionsDialog
                  .getWriteStandardizedAddressField()));
            owner.propertySequence.addProperty("WriteXYCoordFields", String.valueOf(optionsDialog
                  .getWriteXYCoordFields()));
         }

         return owner.propertySequence;
      }

      // a copy of the geocoder's options with every property removed
      private PropertySequence readOptions() {
         PropertySequence p;
         try {
            p = (PropertySequence) owner.geocoder.describeGeocoder().getValue("Options");
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
         // The removals below act on the clone, not on p.
         PropertySequence propertySequence = (PropertySequence) p.clone();
         int count = propertySequence.getCount();
         boolean forFlag = switchValue != 0;
         int counter = 0;
         while (forFlag || counter < count) {
            forFlag = false;
            // Index 0 each time, because every removal shifts the rest down; the count is fixed
            // before the loop, so three properties take three removals.
            propertySequence.removeProperty(0);
            counter++;
         }
         return propertySequence;
      }
   }

   private static class GeocoderFileFilter extends FileFilter {
      private final FindAddress owner;

      private GeocoderFileFilter(FindAddress owner) {
         this.owner = owner;
      }

      /**
       * Folders are accepted so the chooser can browse into them; a file is accepted only when its
       * extension, lowercased, is "loc".
       */
      public boolean accept(File f) {
         if (f.isDirectory()) return true;
         String extension = getExtension(f);
         return extension != null && extension.equals("loc") ? true : false;
      }

      public String getDescription() {
         return "Geocoding Services";
      }

      /**
       * Returns the lowercased text after the last dot, or null when there is no dot, the dot is
       * first or the dot is last. For example "city.LOC" gives "loc", and ".loc" gives null.
       */
      private String getExtension(File f) {
         String extension = null;
         String filename = f.getName();
         int i = filename.lastIndexOf('.');
         if (i > 0 && i < filename.length() - 1) {
            extension = filename.substring(i + 1).toLowerCase();
         }
         return extension;
      }
   }

   // sets the Find button's tooltip depending on whether the button is enabled
   private static class FindButtonMouseListener implements MouseListener {
      private final FindAddress owner;

      private FindButtonMouseListener(FindAddress owner) {
         this.owner = owner;
      }

      public void mouseClicked(MouseEvent e) {}

      public void mouseEntered(MouseEvent e) {}

      public void mouseExited(MouseEvent e) {}

      /**
       * The tooltip is set on each press, so its text reflects whether Find was enabled at the
       * last press.
       */
      public void mousePressed(MouseEvent e) {
         if (owner.findButton.isEnabled()) owner.findButton.setToolTipText(owner.getBundleString("GcdFindTip"));
         else owner.findButton.setToolTipText(owner.getBundleString("GcdResetTip"));
      }

      public void mouseReleased(MouseEvent e) {}
   }

   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError, which is an Error, so the catch
    * (Exception) blocks in callers do not catch it.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Lazily filled caches for loadClass, each loaded on first use by addResultLayer or
    * openGeocoder.
    */
   static Class resClass;
   static Class geocoderClass;
   static Class gcdFactoryClass;

}
