/*
 * A panel that holds several renderer editors as cards, with a combo box to switch between them
 * and a button that asks the chosen editor for a scale-dependent renderer. Each editor added by
 * addRendererUI is keyed by its title, which is both the card name and the combo entry, so picking
 * an entry shows the card with that title. applyChanges validates the selected editor and writes
 * its renderer into the layer: into slot _index of the layer's group renderer, or as the layer's
 * whole renderer. run does the same validation and write, with wait cursors, as the Runnable of
 * the worker thread made in the constructor.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Toc;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class RendererUIContainer extends JPanel implements Runnable {

    private JComboBox scaleCombo;
    private JComboBox rendererCombo;
    JPanel controlPanel = new JPanel(new GridBagLayout());
    private JPanel cardPanel = new JPanel(new CardLayout(), false);
    /**
     * Its parent receives the wait cursor during apply, so the owner must already be inside a
     * container by then.
     */
    private Component owner;
    private boolean busy = false;
    private boolean running = false;
    private boolean scaleEnabled = true;
    protected Map _cmap;
    protected FeatureLayer curlayer;
    /**
     * Slot of the edited member in the layer's group renderer; -1 means the new renderer is
     * appended, after which this holds the slot it was given.
     */
    protected int _index;
    Toc toc;
    JButton scaleButton = new JButton();
    JLabel hintLabel = new JLabel();
    Thread worker;

    public RendererUIContainer(Component owner, Map map, Toc toc, FeatureLayer layer, int index) {
        this.owner = owner;
        this.curlayer = layer;
        _cmap = map;
        this.toc = toc;
        _index = index;
        worker = new Thread(this);

        this.setLayout(new BorderLayout());

        JLabel label1 = new JLabel();


        label1.setText(Resource.getBundleText("RendererUIContainer_Draw_Features_using__"));

        rendererCombo = new JComboBox();

        // Every combo item is cast to IRenderer and shown by its title, with white text on a dark
        // blue background when selected.
        rendererCombo.setRenderer(new ListCellRenderer() {

            JLabel label = new JLabel();

            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {

                label.setText(((IRenderer)value).getTitle());
                label.setOpaque(true);
                label.setBackground(isSelected ? Color.blue.darker().darker() : Color.white);
                label.setForeground(isSelected ? Color.white : Color.black);
                return label;
            }
        });

        rendererCombo.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // Each selection change fires a DESELECTED and a SELECTED event; ignoring the
                // first switches the card once, to the newly chosen item.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                ((CardLayout) cardPanel.getLayout()).show(cardPanel,
                        ((IRenderer) e.getItem()).getTitle());
            }
        });



        // If the icon cannot be loaded, the failure is logged and the button falls back to a text
        // label.
        try {
            scaleButton.setIcon(new ImageIcon(Resource.getIcon("ren/scalerenderer.gif")));
        } catch (Exception ex) {
            MessageCentre.get().log(this, ex);
            scaleButton.setText(Resource.getBundleText("RendererUIContainer____"));
        }
        // An icon button is made square at icon width + 8; for example, a 16-pixel icon gives
        // 24x24. Under CDE/Motif this is set as the minimum size, and also as the preferred size
        // when MO4J is nonzero.
        if (scaleButton.getIcon() == null) {
            // A text-only button keeps its default size.
        } else if (UIManager.getLookAndFeel().getName().equals("CDE/Motif")) {

            scaleButton.setMinimumSize(
                    new Dimension(scaleButton.getIcon().getIconWidth() + 8,
                    scaleButton.getIcon().getIconWidth() + 8));

            if (Util.MO4J != 0) {
                scaleButton.setPreferredSize(
                        new Dimension(scaleButton.getIcon().getIconWidth() + 8,
                        scaleButton.getIcon().getIconWidth() + 8));

            }
        } else {
            scaleButton.setPreferredSize(
                    new Dimension(scaleButton.getIcon().getIconWidth() + 8,
                    scaleButton.getIcon().getIconWidth() + 8));

        }

        scaleButton.setToolTipText(Resource.getBundleText("RendererUIContainer_Set_scale_dependent_renderer"));
        scaleButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onScaleButton(e);
            }
        });

        controlPanel.setBorder(
                new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
                Resource.getBundleText("RendererUIContainer_Draw_features_using_")));

        GridBagConstraints gbc = new GridBagConstraints();
        // The combo fills column 0 and takes all extra width; the scale button sits centred in
        // column 1 at its own size.
        gbc.insets = new Insets(1, 20, 1, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;

        controlPanel.add(rendererCombo, gbc);

        gbc.insets = new Insets(1, 1, 1, 20);
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        controlPanel.add(this.scaleButton, gbc);

        this.add(controlPanel, BorderLayout.NORTH);

        this.add(cardPanel, BorderLayout.CENTER);

    }

    /**
     * The title serves as the CardLayout key and the combo shows the editor object itself, so the
     * item listener can look up the card by title. The first editor added becomes the combo's
     * selection.
     */
    public void addRendererUI(IRenderer rendererUI) {

        cardPanel.add(rendererUI.getTitle(), (Component) rendererUI);
        rendererCombo.addItem(rendererUI);
    }

    /**
     * Only the button is removed; validate and repaint re-lay out the control panel without it.
     */
    public void removeScaleRenderer() {
        controlPanel.remove(scaleButton);
        controlPanel.validate();
        controlPanel.repaint();

    }

    public void setActiveRendererUI(IRenderer rendererUI) {

        rendererCombo.setSelectedItem(rendererUI);

    }

    public Renderer getRenderer() {

        // Any exception, including one from an empty selection, is printed and makes the method
        // return null.
        try {
            return ((IRenderer) rendererCombo.getSelectedItem()).getRenderer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    void onScaleButton(ActionEvent e) {
        Object obj = this.rendererCombo.getSelectedItem();
        try {

            if (obj instanceof IRenderer) {
                ((IRenderer) obj).doScaleRenderer();
            }

        } catch (Exception ex) {

            MessageCentre.get().log(this, ex);
        }

    }

    /**
     * The wait cursor goes on both the owner's parent and the map's parent around the work, and
     * the result of validateAndApply is returned unchanged.
     */
    public boolean applyChanges() {
        this.owner.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this._cmap.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        boolean ans = validateAndApply();
        this.owner.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this._cmap.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return ans;
    }

    /**
     * Returns false only when the selected editor fails validateInput, after showing its error
     * message; an exception anywhere else is logged and still yields true.
     */
    private boolean validateAndApply() {
        try {

            IRenderer gr = (IRenderer) this.rendererCombo.getSelectedItem();

            if (!gr.validateInput()) {

                JOptionPane.showMessageDialog(this,
                        gr.errorMessage(),
                        Resource.getBundleText("RendererUIContainer_Renderer_Validation"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            Renderer oldRenderer = null;
            if (Util.hasGroupRenderer(this.curlayer)) {
                Renderer newRenderer = gr.getRenderer();
                GroupRenderer groupRenderer = (GroupRenderer) curlayer.getRenderer();
                // Replacing in place: the old member is removed, the new one is added at the end,
                // and it is moved back to _index, so the order of members is kept.
                if (this._index > -1) {
                    try {
                        groupRenderer.removeRendererAt(_index);
                        groupRenderer.moveRenderer(groupRenderer.addRenderer(newRenderer), _index);
                        return true;
                    } catch (Exception ex) {

                        MessageCentre.get().log(this, ex);
                        // With MO4J zero, a failed replacement is logged and counted as success;
                        // otherwise execution falls through and the renderer is appended instead.
                        if (Util.MO4J == 0) {
                            return true;
                        }
                    }
                }

                // The appended slot is remembered so that a later apply replaces this member
                // instead of adding another.
                this._index = ((GroupRenderer) this.curlayer.getRenderer()).addRenderer(newRenderer);
            } else {
                Renderer newRenderer = getRenderer();
                // A null renderer, for example from an empty selection, leaves the layer's current
                // renderer in place.
                if (newRenderer != null) {
                    curlayer.setRenderer(newRenderer);



                }
            }

        } catch (Exception ex) {
            MessageCentre.get().log(this, ex);
        }
        return true;
    }

    /**
     * Same steps as applyChanges, but the validation result is discarded because run has no return
     * value.
     */
    public void run() {
        this.owner.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this._cmap.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        validateAndApply();
        this.owner.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this._cmap.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
