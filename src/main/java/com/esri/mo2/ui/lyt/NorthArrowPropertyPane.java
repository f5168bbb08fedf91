/*
 * Edits a north arrow element's color, size and angle in a dialog. The color box and the two
 * spinners belong to the outer pane, and the nested NorthArrowGeneralPane lays them out. Their
 * listeners copy each change into northArrowColor, northArrowSize and northArrowAngle. setElement
 * loads these values through setters that also update the controls. updateProperties writes them
 * back to the element, resizes it when the size has changed, then refreshes and repaints the
 * layout element and fires a change event. The constructor flags decide whether the frame and
 * size/position tabs are added.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class NorthArrowPropertyPane extends ElementPropertyPane {

  private NorthArrowGeneralPane generalPane;
  /**
   * Only set and returned by its accessors; setElement and updateProperties work on the
   * NorthArrowElement held by the layout element instead.
   */
  private NorthArrowElement     northArrow      = null;

  /**
   * Instance initializers run before the constructor body, so these controls already exist when
   * initLayout builds the nested pane that configures and adds them.
   */
  private ColorComboBox         colorBox        = new ColorComboBox();

  Spinner                       sizeSpinner     = new Spinner(10, 700, 70);
  Spinner                       angleSpinner    = new Spinner(0, 360, 0);

  // initialize the attributes of NorthArrow
  private Color                 northArrowColor = Color.black;
  /**
   * Written by the nested pane's listeners and by the setters, and read by updateProperties.
   */
  int                           northArrowSize  = 70;
  double                        northArrowAngle = 0;

  public NorthArrowPropertyPane() {
    this(null);
  }

  public NorthArrowPropertyPane(final NorthArrowElement northArrow) {
    // Both optional tabs are enabled. The element is only stored here; the controls are loaded
    // from an element only in setElement.
    this(true, true);
    this.northArrow = northArrow;
  }

  public NorthArrowPropertyPane(final boolean doFramePane,
      final boolean doSizePositionPane) {
    this.initLayout(doFramePane, doSizePositionPane);
    this.setPreferredSize(new Dimension(550, 460));
  }

  /**
   * The layout element must wrap a NorthArrowElement, or the cast fails. Each setter ignores
   * out-of-range input, so an angle of 400 keeps the previous angle and spinner value.
   */
  public void setElement(final LayoutElement layoutElement) {
    super.setElement(layoutElement);
    NorthArrowElement nae = (NorthArrowElement) layoutElement.getElement();
    setNorthArrowAngle(nae.getAngle());
    setNorthArrowSize(nae.getNorthArrowSize());
    setNorthArrowColor(nae.getColor());
  }

  // overrides
  protected void updateProperties() {
    // update graphic element internals
    LayoutElement le = this.getLayoutElement();
    NorthArrowElement nae = (NorthArrowElement) le.getElement();
    // Read before anything is written, so a resize happens only when the pane's size differs from
    // the element's.
    int currentSize = nae.getNorthArrowSize();

    int size = this.getNorthArrowSize();
    Color color = this.getNorthArrowColor();
    double angle = this.getNorthArrowAngle();

    // Color and angle are written on every call, even when they have not changed.
    nae.setColor(color);
    nae.setAngle(angle);
    // A zero or negative size is never applied. Example: with the element at 70 and the pane
    // holding 120, the element gets size 120 and a new envelope.
    if (currentSize != size) {
      if (size > 0) {
        nae.setNorthArrowSize(size);
        final com.esri.mo2.cs.geom.Envelope env = nae.getEnvelope();
        // The new envelope keeps the old minimum X and Y and passes the new size as both remaining
        // arguments.
        nae.resizeElement(new com.esri.mo2.cs.geom.Envelope(env.getMinX(), env.getMinY(), size, size));

        le.validateElement();
      }
    }
    // These steps run whether or not any value changed, and the event names this pane as its
    // source.
    le.updateProperties();
    le.repaint();
    le.firePropertyChangeEvent(new PropertyChangeEvent(this));
  }

  public void setNorthArrow(final NorthArrowElement northArrow) {
    this.northArrow = northArrow;
  }

  public NorthArrowElement getNorthArrow() {
    return this.northArrow;
  }

  public Color getNorthArrowColor() {
    return this.northArrowColor;
  }

  public void setNorthArrowColor(final Color color) {
    // A null color is ignored, and the previous color stays in both the field and the combo box.
    if (color != null) {
      this.northArrowColor = color;
      this.colorBox.setColor(color);
    }
  }

  public int getNorthArrowSize() {
    return northArrowSize;
  }

  public void setNorthArrowSize(final int size) {
    // Only positive sizes are accepted, and the spinner is updated together with the field.
    if (size > 0) {
      this.northArrowSize = size;
      this.sizeSpinner.setValue(size);
    }
  }

  public double getNorthArrowAngle() {
    return this.northArrowAngle;
  }

  public void setNorthArrowAngle(final double angle) {
    // The range 0 to 360 is inclusive. The spinner gets the truncated int, so 45.7 shows as 45
    // while the field keeps 45.7 until the spinner next reports a change.
    if (angle >= 0 && angle <= 360) {
      this.angleSpinner.setValue((int) angle);
      this.northArrowAngle = angle;
    }
  }

  private void initLayout(final boolean doFramePane,
      final boolean doSizePositionPane) {
    // The general tab is added before either optional tab.
    generalPane = new NorthArrowGeneralPane(this);
    this.addTab(PageLayout.getResourceText("NorthArrowPropertyPane_Label"),
        null, generalPane, PageLayout
            .getResourceText("NorthArrowPropertyPane_Tip"));

    this.setTitle(PageLayout.getResourceText("NorthArrowPropertyPane_Title"));
    if (doFramePane) {
      this.addFramePane();
    }
    if (doSizePositionPane) {
      this.addSizePositionPane();
    }
  }

  /**
   * Places the owner's color box and spinners, with their labels, inside an etched, titled panel.
   * Both panels use absolute bounds, and the owner reference lets the listeners write straight
   * into the owner's fields.
   */
  static class NorthArrowGeneralPane extends JPanel {
    final NorthArrowPropertyPane owner;

    public NorthArrowGeneralPane(final NorthArrowPropertyPane owner) {
      this.owner = owner; // save owner

      JPanel borderPanel = new javax.swing.JPanel();
      JLabel colorLabel = new javax.swing.JLabel();
      JLabel sizeLabel = new javax.swing.JLabel();
      JLabel angleLabel = new javax.swing.JLabel();

      this.setLayout(null);

      borderPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
          Color.white, new Color(134, 134, 134)), PageLayout
          .getResourceText("NorthArrowPropertyPane_GeneralPane_Label")));
      borderPanel.setBounds(new Rectangle(5, 5, 250, 200));
      borderPanel.setLayout(null);
      this.add(borderPanel);

      // Starts black to match the default northArrowColor until an element is loaded.
      owner.colorBox.setColor(Color.black);
      owner.colorBox.setRequestFocusEnabled(false);
      owner.colorBox.setBounds(new Rectangle(85, 30, 130, 20));
      owner.colorBox.addItemListener(new ItemListener() {
        public void itemStateChanged(final ItemEvent evt) {
          colorChanged(evt);
        }
      });

      owner.sizeSpinner.setBounds(new Rectangle(85, 60, 90, 25));
      owner.sizeSpinner.addSpinnerListener(new SpinnerListener() {
        public void dataChanged(final SpinnerEvent e) {
          // The element itself changes only when updateProperties runs; this just records the
          // value.
          owner.northArrowSize = owner.sizeSpinner.getIntValue();
        }
        public void SpinnerEvent(final SpinnerEvent e) {}
      });

      owner.angleSpinner.setBounds(new Rectangle(85, 90, 90, 25));
      owner.angleSpinner.addSpinnerListener(new SpinnerListener() {
        public void dataChanged(final SpinnerEvent e) {
          // Read as a double to match the northArrowAngle field.
          owner.northArrowAngle = owner.angleSpinner.getDoubleValue();
        }
        public void SpinnerEvent(final SpinnerEvent e) {}
      });

      colorLabel.setText(PageLayout
          .getResourceText("NorthArrowPropertyPane_Color_Label"));
      colorLabel.setBounds(new Rectangle(25, 30, 90, 18));
      sizeLabel.setText(PageLayout
          .getResourceText("NorthArrowPropertyPane_Size_Label"));
      sizeLabel.setBounds(new Rectangle(25, 60, 90, 18));
      angleLabel.setText(PageLayout
          .getResourceText("NorthArrowPropertyPane_Angle_Label"));
      angleLabel.setBounds(new Rectangle(25, 90, 90, 18));

      borderPanel.add(colorLabel, null);
      borderPanel.add(sizeLabel, null);
      borderPanel.add(angleLabel, null);

      borderPanel.add(owner.colorBox, null);
      borderPanel.add(owner.sizeSpinner, null);
      borderPanel.add(owner.angleSpinner, null);
    }

    final void colorChanged(ItemEvent evt) {
      owner.northArrowColor = owner.colorBox.getColor();
    }

  }
}
