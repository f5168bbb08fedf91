/*
 * Shows a color swatch button beside a label and turns it into a color setting for a layer
 * renderer. Clicking the swatch opens a modal color dialog; a chosen color repaints the button and
 * is published as the "new" client property in the form red, green, blue joined by
 * Layer.separatorChar(). A "set" client property written from outside flows the other way:
 * onPropertySet parses the same form and repaints the button. The button background is the only
 * place the current color is kept.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Choose color customizer panel.
 */
class ColorPanel extends JPanel implements Cloneable {

    private Layer layer;

    GridBagLayout gridLayout = new GridBagLayout();

    JLabel colorLabel = new JLabel();

    JButton colorButton = new JButton();

    /**
     * Shown on the swatch until a color is chosen or a "set" value arrives.
     */
    private static final Color defaultColor = Color.pink;

    Border matteBorder;

    /**
     * Constructor
     */
    ColorPanel() {
        try {
            initComponents();
        }
        catch(Exception e) {
            // Any failure while building the components is shown in a message dialog instead of
            // being thrown, so construction still finishes, possibly with a partial layout.
            showError(e);
        }
    }

    /**
     * Creates an error message dialog
     */
    private final void showError(Exception e) {
        JOptionPane.showMessageDialog(this, e.toString());
    }

    void setLayer(Layer layer) {
        this.layer = layer;
    }

    /**
     * clone
     */
    public Object clone() {
        Object clone = null;
        try {
            // Object.clone copies fields shallowly, so the clone shares this panel's label,
            // button, border and layer. On failure a dialog is shown and null is returned.
            clone = super.clone();
        }
        catch(Exception e) {
            showError(e);
        }
        return clone;

    }

    /**
     * Initializes the components in this panel
     */
    private void initComponents() throws Exception {
        // Near-white matte border, 4 pixels on each side, framing the swatch.
        matteBorder = BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 250, 250));
        colorLabel.setText(Resource.getBundleText("CSREColor"));
        this.setLayout(gridLayout);

        //custom buttons
        colorButton.setBorder(matteBorder);
        // The 80 by 80 preferred size, plus the ipadx and ipady of 15 set below, makes the button
        // a large color swatch.
        colorButton.setPreferredSize(new Dimension(80, 80));
        colorButton.setFocusPainted(false);

        // add listener
        colorButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                chooseColor(ae);
            }
        });

        // property change listener for set method
        addPropertyChangeListener(new String("set"), new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                onPropertySet(evt);
            }
        });

        // add
        this.add(colorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                // gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // fill, insets, ipadx, ipady

        this.add(colorButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                // gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor
                GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 15, 15));
        // fill, insets, ipadx, ipady

        colorButton.setBackground(defaultColor);
    }

    /**
     * chooseColor
     */
    void chooseColor(ActionEvent ae) {
        ColorDialogAlpha cdialog = new ColorDialogAlpha();
        cdialog.setModal(true);
        cdialog.setVisible(true);

        //user selected a color?
        if(cdialog.getColor() != null) {
            // The new color is stored in the button first, because publishColor reads it back from
            // there.
            colorButton.setBackground(cdialog.getColor());
            // publish new color
            this.publishColor();
        }
    }

    /**
     * Publishes the button color as "red,green,blue" using the layer separator.
     */
    private final void publishColor() {
        // Reading the color from the button ensures the published value is exactly the color on
        // screen.
        Color color = colorButton.getBackground();

        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf(color.getRed()));
        buffer.append(Layer.separatorChar());
        buffer.append(String.valueOf(color.getGreen()));
        buffer.append(Layer.separatorChar());
        buffer.append(String.valueOf(color.getBlue()));

        // JComponent fires a "new" property change only when the value differs from the previous
        // one, so choosing the same color twice notifies listeners once.
        this.putClientProperty("new", buffer.toString());
    }

    /**
     * Parses the color string and shows it on the button.
     */
    void onPropertySet(PropertyChangeEvent e) {
        // Expects three integers separated by Layer.separatorChar(); for example, "255", "0" and
        // "128" joined that way give Color(255, 0, 128). A missing token, a non-number or a value
        // outside 0–255 throws here and is not caught, and a null value makes the StringTokenizer
        // constructor throw.
        String propertyString = (String)e.getNewValue();

        // Parse the String
        String colorString = propertyString;
        String delim = String.valueOf(Layer.separatorChar());

        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(colorString, delim);
        String red = tokenizer.nextToken();
        String green = tokenizer.nextToken();
        String blue = tokenizer.nextToken();

        Color acolor = new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));

        colorButton.setBackground(acolor);
    }

}
