package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * This is a javabean type object that displays a button with a color in its
 * icon. If this button is pressed, it presents the user with a ColorDialogAlpha
 * which allows the user to select a new color and alpha.
 * This bean fires color change events to registered listeners.
 * 
 */

public class ColorButton extends JButton {

    /**
     * Rebuilt on every color change.
     */
    private BufferedImage image = null;

    private Color color = null; // set initial value

    private int imageWidth = 16;

    private int imageHeight = 16; // variables to set icon height and width

    /**
     * Created on the first add.
     */
    private Vector colorListeners = null; // set of color listeners

    /**
     * Creates a ColorButton with a height and width of 16 pixels and an initial
     * Icon colour of null.
     */
    public ColorButton() {
        super();
        super.addActionListener(this.new ColorPickAction()); // add listener to button for events
        // color is still null here, so this draws the null-color icon.
        setColor(this.color); // set the initial color on icon
    }

    /**
     * Creates a ColorButton with a height and width of 16 pixels and an initial
     * Icon colour of c.
     */
    public ColorButton(Color c) {
        // The no-argument constructor runs first, so the icon is drawn twice.
        this();
        setColor(c); // set initial colour
    }

    /**
     * This method updates the colour of the icon.
     */
    private void refreshIcon() {
        image = new BufferedImage(imageWidth, imageHeight,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        if (g2 != null) {
            if (this.color == null) {
                // Alpha 0 gives a fully transparent icon when there is no color.
                g2.setColor(new java.awt.Color(0xff, 0xff, 0xff, 0)); // transparent
                if (Map.branchFlag != 0) {
                    g2.setColor(color);
                }
            } else {
                g2.setColor(this.color);
            }
            g2.fillRect(0, 0, imageWidth, imageHeight);
            g2.dispose();
            super.setIcon(new ImageIcon(image));
            if (this.color == null) {
                super.setToolTipText("");
                if (Map.branchFlag == 0) {
                    return;
                }
            }
            // For example, half-transparent red shows "255,0,0,128".
            super.setToolTipText(color.getRed() + "," + color.getGreen() + ","
                    + color.getBlue() + "," + color.getAlpha());
        }
    }

    /**
     * This method returns the ColorButton bean.
     */
    private ColorButton getSelf() {
        return this;
    }

    /**
     * Sets the colour and updates the display.
     * 
     */
    public void setColor(Color c) {
        // Setting the color here fires no event; only a choice in the dialog notifies listeners.
        this.color = c;
        refreshIcon();
    }

    /**
     * Returns the colour of the bean.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Adds a ColorChangeListener type to allow the use of color change events.
     */
    public synchronized void addColorChangeListener(
            ColorChangeListener newListener) {
        if (colorListeners == null) {
            colorListeners = new Vector();
        }

        // Adding the same listener again is ignored, so each listener is notified once per change.
        if (!colorListeners.contains(newListener)) {
            colorListeners.add(newListener);
        }
    }

    /**
     * Removes a ColorChangeListener type to allow the use of color change
     * events.
     */
    public synchronized void removeColorChangeListener(
            ColorChangeListener newListener) {
        if (colorListeners != null) {
            if (colorListeners.contains(newListener)) {
                // Removing a listener that was never added does nothing.
                colorListeners.remove(newListener);
            }
        }
    }

    /**
     * This method fires colour change events to any listeners.
     */
    protected void fireColorChangeEvent(ColorChangeEvent evnt) {
        // Listeners are notified in the order they were added.
        if (colorListeners != null) {
            // When the flag is set, the first listener is notified before the bound is checked
            int i = 0;
            boolean checkBound = Map.branchFlag == 0;
            while (!checkBound || i < colorListeners.size()) {
                checkBound = true;
                ColorChangeListener listener = (ColorChangeListener) colorListeners
                        .get(i);
                listener.colorChanged(evnt);
                i++;
            }
        }
    }

    // private class that is the event listener for the button
    private class ColorPickAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The dialog opens with the current color. Because it is modal, show blocks until the
            // dialog closes.
            ColorDialogAlpha dlg = new ColorDialogAlpha(color);
            dlg.setModal(true);
            dlg.setLocationRelativeTo(ColorButton.this.getSelf());
            dlg.show();
            // Nothing changes when the dialog returns no color.
            if (dlg.getColor() != null) {
                // The RGB comes from the chosen color and the alpha from the dialog's separate
                // alpha value.
                color = new Color(dlg.getColor().getRed(), dlg.getColor()
                        .getGreen(), dlg.getColor().getBlue(), dlg.getAlpha());
                refreshIcon();
                // The event source is the button.
                fireColorChangeEvent(new ColorChangeEvent(ColorButton.this, color));
            }
        }
    }

}
