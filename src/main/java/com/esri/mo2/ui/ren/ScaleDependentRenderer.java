/*
 * A dialog for editing a scale range: it shows the range's bounds as cartographic scales in two
 * text fields and writes the user's entries back into the same range object. setScaleRange
 * converts the bounds to text with map.getCartScale, and getRange shows the dialog and converts
 * the text back with map.getScale. Each field has a zoom button that is enabled only while its
 * text parses as a non-negative number. A blank or unparsable field becomes an open bound,
 * Double.MIN_VALUE or Double.MAX_VALUE, which setScaleRange in turn leaves blank.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * ScaleDependentRenderer is a dialog that lets users define a minimum and
 * maximum map scale for a range.
 */
public class ScaleDependentRenderer extends JDialog {
  Map map;

  JPanel mainPanel = new JPanel();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();

  TitledBorder titledBorder;
  Border border;
  TitledBorder secondTitledBorder;
  Border secondBorder;
  TitledBorder thirdTitledBorder;
  JLabel minLabel = new JLabel(Resource.getBundleText("Minimum"));
  JPanel rangePanel = new JPanel();
  JLabel maxLabel = new JLabel(Resource.getBundleText("Maximum"));
  JTextField minField = new JTextField();
  JTextField maxField = new JTextField();
  JLabel minUnitLabel = new JLabel(Resource.getBundleText("1___"));
  JLabel maxUnitLabel = new JLabel(Resource.getBundleText("1___"));

  JButton minZoomButton = new JButton();
  JButton maxZoomButton = new JButton();

  /**
   * The range being edited; getRange changes it in place and returns it, so a range passed to the
   * constructor is changed too.
   */
  BaseRange scaleRange;
  /**
   * Bounds cached by setScaleRange; a bound that is not a Double throws ClassCastException there.
   */
  private Double lower, upper;
  private boolean cancelled = false;

  /**
   * Constructs a ScaleDependentRenderer attached to Map
   * 
   * @throws HeadlessException
   */
  public ScaleDependentRenderer(Map m) {
    this(m, null);
  }

  /**
   * Constructs a ScaleDependentRenderer attached to Map, and configured with specified range.
   * 
   * @throws HeadlessException
   */
  public ScaleDependentRenderer(Map m, Range r) {
    // A Range that is not a BaseRange throws ClassCastException here, outside the try below.
    scaleRange = (BaseRange) r;
    this.map = m;
    // A failure while building the components is only logged, so the dialog can still open with a
    // partial layout.
    try {
      initComponents();
      setSize(280, 180);
      setResizable(false);
    } catch (Exception exc) {
      MessageCentre.get().log(this, exc);
    }
  }

  void initComponents() throws Exception {
    setTitle(Resource.getBundleText("Scale_Dependent_Renderer"));
    // With a null layout, only the bounds set on each component place it.
    mainPanel.setLayout(null);
    okButton.setActionCommand("btnOK");
    okButton.setText(Resource.getBundleText("OK")); // $NON-NLS-1$
    okButton.setBounds(new Rectangle(43, 117, 79, 27));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOk(e);
      }
    });
    cancelButton.setBounds(new Rectangle(138, 117, 79, 27));
    cancelButton.setActionCommand("btnCancel");
    cancelButton.setText(Resource.getBundleText("Cancel")); // $NON-NLS-1$
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });
    rangePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(134, 134, 134)), Resource
        .getBundleText("Scale_Dependent_Range")));
    rangePanel.setBounds(new Rectangle(5, 7, 249, 105));
    minField.addKeyListener(new MinFieldKeyListener(this));

    // If the icon cannot be loaded, both zoom buttons show text instead.
    try {
      ImageIcon ic = new ImageIcon(Resource
          .getIcon("ren/scalerenderer_zoom.gif"));
      minZoomButton.setIcon(ic);
      maxZoomButton.setIcon(ic);
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
      minZoomButton.setText(Resource.getBundleText("..."));
      maxZoomButton.setText(Resource.getBundleText("..."));
    }
    minZoomButton.setToolTipText(Resource.getBundleText("ZoomToScale"));
    minZoomButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onMinZoom(e);
      }
    });
    // The button stays off until updateMinZoomEnabled finds a usable number in the field.
    minZoomButton.setEnabled(false);

    maxZoomButton.setToolTipText(Resource.getBundleText("ZoomToScale"));
    maxZoomButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onMaxZoom(e);
      }
    });
    maxZoomButton.setEnabled(false);
    maxField.addKeyListener(new MaxFieldKeyListener(this));
    minField.setPreferredSize(new Dimension(90, 19));
    maxField.setPreferredSize(new Dimension(90, 19));

    mainPanel.add(rangePanel, null);
    rangePanel.add(minLabel, null);
    rangePanel.add(minUnitLabel, null);
    rangePanel.add(minField, null);
    rangePanel.add(minZoomButton, null);
    rangePanel.add(maxLabel, null);
    rangePanel.add(maxUnitLabel, null);
    rangePanel.add(maxField, null);
    rangePanel.add(maxZoomButton, null);
    mainPanel.add(okButton, null);
    mainPanel.add(cancelButton, null);
    getContentPane().add(mainPanel);
    // Without a given range, a placeholder 0 to 1 range is created so that getRange has an object
    // to fill.
    if (scaleRange != null) {
      setScaleRange(scaleRange);
    } else {
      scaleRange = new BaseRange(new Double(0d), new Double(1d));
    }
  }

  void onOk(ActionEvent e) {
    // getRange reads this flag once the dialog is closed.
    cancelled = false;
    dispose();
  }

  void onCancel(ActionEvent e) {
    cancelled = true;
    dispose();
  }

  void onMinZoom(ActionEvent e) {
    try {
      String s = minField.getText();
      if (s.length() == 0)
        return;
      // NumberFormat.getInstance() parses in the default locale and intValue truncates, so in a US
      // locale "25,000.7" zooms to 25000. Parse errors are ignored.
      zoomToScale(NumberFormat.getInstance().parse(s).intValue());
    } catch (Exception pe) {
      return;
    }
  }

  void onMaxZoom(ActionEvent e) {
    try {
      String s = maxField.getText();
      if (s.length() == 0)
        return;
      zoomToScale(NumberFormat.getInstance().parse(s).intValue());
    } catch (Exception pe) {
      return;
    }
  }

  private void zoomToScale(int scale) {
    map.zoomToCartScale(scale);
  }

  public void setScaleRange(Range r) {
    this.scaleRange = (BaseRange) r;
    upper = (Double) scaleRange.getUpper();
    lower = (Double) scaleRange.getLower();
    // Both conversions run even for the open bounds, although those values are never shown.
    Double uscale = new Double(map.getCartScale(upper.doubleValue()));
    Double lscale = new Double(map.getCartScale(lower.doubleValue()));
    try {
      // A lower bound equal to Double.MIN_VALUE, the value getRange writes for a blank field,
      // fails the second test, so the field stays empty and the range stays open when the dialog
      // is shown again.
      if (lower > 0d && lower > Double.MIN_VALUE)
        minField.setText(NumberFormat.getInstance().format(lscale));
    } catch (Exception pe) {
      minField.setText(lscale.toString());
    }
    try {
      // Likewise, an upper bound of Double.MAX_VALUE leaves the maximum field empty.
      if (upper > 0d && upper < Double.MAX_VALUE)
        maxField.setText(NumberFormat.getInstance().format(uscale));
    } catch (Exception pe) {
      maxField.setText(uscale.toString());
    }
    // The zoom buttons follow whatever text was just written.
    updateMinZoomEnabled();
    updateMaxZoomEnabled();
  }

  /**
   * Return range set by user or null if canceled
   * 
   * @return the range selected or null if canceled.
   */
  public BaseRange getRange() {
    // The fields are read after setVisible returns. The cancelled flag, which onCancel and onOk
    // set, decides whether a range is returned; only OK clears it, so closing the window counts as
    // Cancel.
    cancelled = true;
    setVisible(true);
    if (cancelled)
      return null;
    // The outer catch returns null when setting either bound fails, including inside the inner
    // fallbacks.
    try {
      try {
        // An empty or non-numeric field makes parse throw, which gives the open bound in the catch
        // below.
        Number n = NumberFormat.getInstance().parse(maxField.getText());

        // Get value out of field.
        scaleRange.setUpper(new Double(map.getScale(n.intValue())));
      } catch (Exception e) {
        scaleRange.setUpper(new Double(Double.MAX_VALUE));
      }
      try {
        Number n = NumberFormat.getInstance().parse(minField.getText());

        // Get value out of field.
        scaleRange.setLower(new Double(map.getScale(n.intValue())));
      } catch (Exception e) {
        // Double.MIN_VALUE is the smallest positive double, not a negative number, so an open
        // lower bound is still above zero.
        scaleRange.setLower(new Double(Double.MIN_VALUE));
      }
      return scaleRange;
    } catch (Exception e) {
      return null;
    }
  }

  private Comparable getLower() {
    return scaleRange.getLower();
  }

  private Comparable getUpper() {
    return scaleRange.getUpper();
  }

  /**
   * Enables the button when the text parses to zero or more. Unparsable text disables it, and so
   * does empty text, because parse throws on it. A negative number leaves the button as it was.
   */
  void updateMinZoomEnabled() {
    String s = minField.getText();
    if (s != null)
      try {
        double d = NumberFormat.getInstance().parse(s).doubleValue();
        if (d >= 0d)
          minZoomButton.setEnabled(true);
      } catch (Exception pe) {
        minZoomButton.setEnabled(false);
      }
    else
      minZoomButton.setEnabled(false);
  }

  void updateMaxZoomEnabled() {
    String s = maxField.getText();
    if (s != null)
      try {
        double d = NumberFormat.getInstance().parse(s).doubleValue();
        if (d >= 0d)
          maxZoomButton.setEnabled(true);
      } catch (Exception pe) {
        maxZoomButton.setEnabled(false);
      }
    else
      maxZoomButton.setEnabled(false);
  }

  /**
   * Called on each key event in the maximum field, so the button tracks the text as the user
   * types.
   */
  void handleMaxKey(KeyEvent e) {
    updateMaxZoomEnabled();
  }

  /**
   * Counterpart of handleMaxKey for the minimum field.
   */
  void handleMinKey(KeyEvent e) {
    updateMinZoomEnabled();
  }
}
