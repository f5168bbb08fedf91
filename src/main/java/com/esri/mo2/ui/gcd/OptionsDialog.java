/*
 * Builds a two-column grid of option editors, each labelled from the Gcd bundle, with a
 * description line above and OK and Cancel buttons below, then packs the window. The caller fills
 * every editor through its setter, shows the dialog, and reads the getters only when isOkPressed
 * is true. Yes/no options travel as ints: any nonzero value selects a check box, and a getter
 * returns only 0 or 1.
 */
package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog of FindAddress that edits the matching and output options of the open geocoder.
 * The values are read back after OK; isOkPressed tells whether the user accepted them.
 */
class OptionsDialog extends JDialog {

   /**
    * Every title, button and row label is looked up in this bundle; addRow adds a "Gcd" prefix to
    * its key.
    */
   private static final String bundleName = "com.esri.mo2.res.Gcd";

   /**
    * The three score spinners start at 0 and step by 1 between 0 and 100; their models hold
    * Integer values, which is what the getters cast to.
    */
   private final JSpinner spellingSensitivity = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
   private final JSpinner minimumMatchScore = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
   private final JSpinner minimumCandidateScore = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
   private final JCheckBox matchIfScoresTie = new JCheckBox();
   private final JTextField intersectionConnectors = new JTextField();
   /**
    * Unlike the other spinners, the side offset has no practical upper bound, only a floor of 0.
    */
   private final JSpinner sideOffset = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
   private final JSpinner endOffset = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
   /**
    * Starts empty; setUnits fills it.
    */
   private final JComboBox units = new JComboBox();
   private final JCheckBox writePercentAlongField = new JCheckBox();
   private final JCheckBox writeReferenceIDField = new JCheckBox();
   private final JCheckBox writeStandardizedAddressField = new JCheckBox();
   private final JCheckBox writeXYCoordFields = new JCheckBox();
   private final JLabel description = new JLabel();
   private GcdFactory factory;
   /**
    * Set only by close and cleared by windowClosing, so it holds the answer from the most recent
    * showing.
    */
   private boolean okPressed;

   OptionsDialog() {
      setTitle(Resource.getBundleText(bundleName, "GcdOption"));
      // Zero rows with two columns lets the grid grow one row per addRow call, label left and
      // editor right; the order of the calls below is the order on screen.
      JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
      addRow(fields, "SpellingSensitivity", spellingSensitivity);
      addRow(fields, "MinimumMatchScore", minimumMatchScore);
      addRow(fields, "MinimumCandidateScore", minimumCandidateScore);
      addRow(fields, "MatchIfScoresTie", matchIfScoresTie);
      addRow(fields, "IntersectionConnectors", intersectionConnectors);
      addRow(fields, "SideOffset", sideOffset);
      addRow(fields, "DataUnits", units);
      addRow(fields, "EndOffset", endOffset);
      addRow(fields, "WritePercentAlongField", writePercentAlongField);
      addRow(fields, "WriteReferenceIDField", writeReferenceIDField);
      addRow(fields, "WriteStandardizedAddressField", writeStandardizedAddressField);
      addRow(fields, "WriteXYCoordFields", writeXYCoordFields);
      JButton ok = new JButton(Resource.getBundleText(bundleName, "GcdOK"));
      JButton cancel = new JButton(Resource.getBundleText(bundleName, "GcdCancel"));
      ok.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            close(true);
         }
      });
      cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            close(false);
         }
      });
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            // Closing the window counts as Cancel, so an OK from an earlier showing is not taken.
            okPressed = false;
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(description, BorderLayout.NORTH);
      getContentPane().add(fields, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      // Packed once, after all twelve rows exist; a later setDescription changes the label text
      // without packing again.
      pack();
   }

   /**
    * For example, the key "SpellingSensitivity" looks up the label text "GcdSpellingSensitivity".
    */
   private void addRow(JPanel panel, String key, java.awt.Component field) {
      panel.add(new JLabel(Resource.getBundleText(bundleName, "Gcd" + key)));
      panel.add(field);
   }

   /**
    * The flag is set before the window is hidden, so anything that reacts to the hide already
    * reads the new answer.
    */
   private void close(boolean ok) {
      okPressed = ok;
      setVisible(false);
   }

   boolean isOkPressed() {
      return okPressed;
   }

   void setFactory(GcdFactory factory) {
      this.factory = factory;
   }

   void setDescription(String text) {
      description.setText(text);
   }

   /**
    * Old items are removed first, so repeated calls do not pile up; a null or empty array leaves
    * the list empty.
    */
   void setUnits(String[] dataUnits) {
      units.removeAllItems();
      for (int i = 0; dataUnits != null && i < dataUnits.length; i++)
         units.addItem(dataUnits[i]);
   }

   /**
    * The getter casts to Integer, which holds for values put in by these setters and by the
    * spinner's own Integer model.
    */
   void setSpellingSensitivity(int v) { spellingSensitivity.setValue(Integer.valueOf(v)); }
   int getSpellingSensitivity() { return ((Integer) spellingSensitivity.getValue()).intValue(); }

   void setMinimumMatchScore(int v) { minimumMatchScore.setValue(Integer.valueOf(v)); }
   int getMinimumMatchScore() { return ((Integer) minimumMatchScore.getValue()).intValue(); }

   void setMinimumCandidateScore(int v) { minimumCandidateScore.setValue(Integer.valueOf(v)); }
   int getMinimumCandidateScore() { return ((Integer) minimumCandidateScore.getValue()).intValue(); }

   /**
    * Any nonzero value checks the box, so setting 2 and reading back gives 1.
    */
   void setMatchIfScoresTie(int v) { matchIfScoresTie.setSelected(v != 0); }
   int getMatchIfScoresTie() { return matchIfScoresTie.isSelected() ? 1 : 0; }

   void setIntersectionConnectors(String v) { intersectionConnectors.setText(v); }
   String getIntersectionConnectors() { return intersectionConnectors.getText(); }

   void setSideOffset(int v) { sideOffset.setValue(Integer.valueOf(v)); }
   int getSideOffset() { return ((Integer) sideOffset.getValue()).intValue(); }

   void setEndOffset(int v) { endOffset.setValue(Integer.valueOf(v)); }
   int getEndOffset() { return ((Integer) endOffset.getValue()).intValue(); }

   void setWritePercentAlongField(int v) { writePercentAlongField.setSelected(v != 0); }
   int getWritePercentAlongField() { return writePercentAlongField.isSelected() ? 1 : 0; }

   void setWriteReferenceIDField(int v) { writeReferenceIDField.setSelected(v != 0); }
   int getWriteReferenceIDField() { return writeReferenceIDField.isSelected() ? 1 : 0; }

   void setWriteStandardizedAddressField(int v) { writeStandardizedAddressField.setSelected(v != 0); }
   int getWriteStandardizedAddressField() { return writeStandardizedAddressField.isSelected() ? 1 : 0; }

   void setWriteXYCoordFields(int v) { writeXYCoordFields.setSelected(v != 0); }
   int getWriteXYCoordFields() { return writeXYCoordFields.isSelected() ? 1 : 0; }
}
