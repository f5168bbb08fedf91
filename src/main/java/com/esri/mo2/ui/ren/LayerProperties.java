/*
 * A non-modal dialog that edits a dataset layer's symbols, labels, name, image transparency and
 * scale range. Callers set the map (directly or through setLegend) and the layer before the first
 * setVisible, which builds the tabs lazily: Symbols and Labels only for feature layers, then
 * General. OK applies everything and closes only if scale validation and the renderer apply both
 * passed. Apply pushes changes according to the selected tab, and Cancel just marks isCancelled
 * and disposes. Each apply path marks the layer for a full redraw, redraws the map, refreshes the
 * Toc and sends a CHANGE LayerEvent through the map's layer set.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.ui.bean.Legend;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Toc;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LayerProperties extends JDialog {

    public static final int type_RENDERER = 0;
    public static final int type_LABEL = 1;

    private FeatureLayer featureLayer = null;
    private ImageLayer imageLayer = null;
    /**
     * Set true by applyLayerSettings when the scale range is rejected; onOk reads it to keep the
     * dialog open so the user can correct the values.
     */
    private boolean scaleInvalid = false;
    /**
     * Set true when the renderer container rejects its input, and reset to false at the end of a
     * completed applyChanges.
     */
    private boolean applyFailed = false;
    /**
     * Position of the edited member inside a GroupRenderer; with a group renderer, -1 selects no
     * member and the simple renderer UI is shown instead.
     */
    private int rendererIndex;
    private RendererUIContainer rendererContainer;
    private LabelRendererUI labelRendererUI;
    /**
     * Guards buildUI so the tabs are built once, on the first setVisible that finds both layer and
     * map set.
     */
    private boolean initialized = false;

    //interface elements
    Map map;
    Toc toc;

    JTabbedPane tabbedPane = new JTabbedPane();
    LayerGeneral generalPanel;

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 5), false);
    JButton okButton = new JButton(Resource.getBundleText("LayerProperties___OK__"));
    JButton cancelButton = new JButton(Resource.getBundleText("LayerProperties_Cancel"));
    JButton applyButton = new JButton(Resource.getBundleText("LayerProperties_Apply_"));
    JButton scaleRangeButton = new JButton(Resource.getBundleText("LayerProperties_Scale_Range"));

    /**
     * Written by onOk and onCancel so a caller can tell, after the dialog closes, whether the user
     * cancelled.
     */
    public boolean isCancelled = false;
    boolean scaleDirty = false;
    /**
     * Updated by onTabChanged and read by onApply; for feature layers 0 is Symbols, 1 is Labels
     * and 2 is General.
     */
    int selectedTab = 0;
    /**
     * Holds the feature type code from Util.getFeatureType, or TYPE_IMAGE for image layers.
     */
    int layerType = 0;
    SimpleRenderer simpleRendererUI;
    ClassBreaksRendererUI classBreaksRendererUI;
    UniqueValuesRendererUI uniqueValuesRendererUI;

    /**
     * Flag stored as 1 or 0 and read once by createLabelsTab, so it has to be set before the first
     * setVisible.
     */
    int showScaleButton;
    static final int TYPE_IMAGE = 99;

    DatasetLayer layer;
    private Frame owner;

    public LayerProperties() {

        this(null);
    }

    public LayerProperties(Frame owner) {
        super(owner, false);
        this.owner = owner;

        // On Unix with MO4J zero the dialog is 360x440; in every other case it is 360x425.
        if (Util.isUnix()) {
            setSize(360, 440);
            if (Util.MO4J != 0) {
                setSize(360, 425);
            }
        } else {
            setSize(360, 425);
        }
        setLocationRelativeTo(owner);

    }

    /** Sets this properties Map
     * @param map The map to set
     */
    public void setMap(Map map) {
        this.map = map;

    }

    /** Returns this properties Map
     * @return Map
     */
    public Map getMap() {
        return this.map;
    }

    public void setToc(Toc toc) {
        this.toc = toc;
    }

    public Toc getToc() {
        return this.toc;
    }

    /**
     * Stores the layer, records it as a feature or image layer, and titles the dialog with its
     * name. For a feature layer with MO4J zero, the method returns right after setting the title,
     * so the image check is skipped. A null layer is stored and then fails at getName.
     */
    public void setLayer(DatasetLayer layer) {

        this.layer = layer;
        if (layer instanceof FeatureLayer) {
            featureLayer = (FeatureLayer) layer;
            layerType = Util.getFeatureType(featureLayer);
            if (Util.MO4J == 0) {
                super.setTitle(Resource.formatMessage1("LayerProperties__Properties", layer.getName()));
                return;
            }

        }


        if (layer instanceof ImageLayer) {
            imageLayer = (ImageLayer) layer;
            layerType = LayerProperties.TYPE_IMAGE;
        }

        super.setTitle(Resource.formatMessage1("LayerProperties__Properties", layer.getName()));

    }

    /**
     * The Toc comes from the legend and the map from that Toc, so the legend has to carry a Toc
     * with a map.
     */
    public void setLegend(Legend legend) {

        this.toc = legend.getToc();
        this.map = this.toc.getMap();
        this.setLayer((DatasetLayer) legend.getLayer());

    }

    public void setIndex(int index) {
        this.rendererIndex = index;
    }

    public void setShowScaleButton(boolean yes) {
        // With MO4J zero, true stores 1 and false stores 0; with any other MO4J value, 0 is stored
        // either way.
        if (yes) {
            this.showScaleButton = 1;
            if (Util.MO4J == 0) {
                return;
            }
        }
        this.showScaleButton = 0;
    }

    public void setVisible(boolean flag) {
        // If layer or map is still missing, nothing is built and the dialog stays hidden; a later
        // call tries again.
        if (!this.initialized) {
            if (this.layer == null || this.map == null) {
                return;
            }
            this.buildUI();
            this.initialized = true;
        }
        super.setVisible(flag);
    }

    /**
     * The General panel uses the image layer when there is one, and the layer set otherwise.
     * Symbols and Labels are added before General so that General is index 2 for feature layers.
     */
    void buildUI() {

        if (this.imageLayer != null) {
            this.generalPanel = new LayerGeneral(this, this.imageLayer);
            // With MO4J nonzero, the image-based panel is replaced by one built for featureLayer.
            if (Util.MO4J != 0) {
                generalPanel = new LayerGeneral(this, this.featureLayer);
            }
        } else {
            generalPanel = new LayerGeneral(this, this.layer);
        }

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });

        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onApply(e);
            }
        });
        // The scale range button starts hidden; onTabChanged is what shows or hides it.
        scaleRangeButton.setVisible(false);
        scaleRangeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onScaleRange(e);
            }
        });

        //add components
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);

        tabbedPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        // Adding Symbols first and Labels second fixes the indices 0 and 1 that onApply's switch
        // depends on.
        if (this.featureLayer != null) {
            tabbedPane.addTab(Resource.getBundleText("LayerProperties_Symbols"), createSymbolsTab());
            tabbedPane.addTab(Resource.getBundleText("LayerProperties_Labels"), createLabelsTab());

        }

        tabbedPane.addTab(Resource.getBundleText("LayerProperties_General"), generalPanel);
        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                onTabChanged(e);
            }
        });

        //display it

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(this.tabbedPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }

    void onTabChanged(ChangeEvent e) {

        selectedTab = tabbedPane.getSelectedIndex();

        // With MO4J zero the scale range button shows only on the Labels tab (index 1); on every
        // other tab, or with MO4J nonzero, it is hidden.
        if (selectedTab == 1) {
            scaleRangeButton.setVisible(true);
            if (Util.MO4J == 0) {
                return;
            }
        }
        scaleRangeButton.setVisible(false);
    }

    /**
     * Selects the Tab index
     * @param index The index to select
     */
    public void setSelectedTabIndex(int index) {

        // An index the pane rejects, such as one past the last tab, is logged instead of being
        // thrown to the caller.
        try {
            tabbedPane.setSelectedIndex(index);
        } catch (Exception e) {
            MessageCentre.get().log(this, e);
        }

    }

    /**
     * Builds the renderer container and three renderer editors, all seeded with the same renderer,
     * then picks which editor is shown first.
     */
    private JPanel createSymbolsTab() {

        rendererContainer = new RendererUIContainer(this, map, toc, featureLayer, rendererIndex);
        Renderer renderer = this.featureLayer.getRenderer();

        // For a group renderer with a valid index, the editors are seeded with the member at that
        // index rather than with the whole group.
        if (renderer instanceof GroupRenderer && rendererIndex > -1) {
            renderer = ((GroupRenderer) renderer).rendererAt(rendererIndex);
        }

        simpleRendererUI = new SimpleRenderer(this.featureLayer.getFeatureClass().getFeatureType(),
                renderer, this.map);
        classBreaksRendererUI = new ClassBreaksRendererUI(this.map,
                this.featureLayer.getFeatureClass().getFeatureType(), this.featureLayer, renderer);
        uniqueValuesRendererUI = new UniqueValuesRendererUI(this.map,
                this.featureLayer.getFeatureClass().getFeatureType(), this.featureLayer, renderer);

        rendererContainer.addRendererUI(simpleRendererUI);
        rendererContainer.addRendererUI(classBreaksRendererUI);
        rendererContainer.addRendererUI(uniqueValuesRendererUI);

        if (renderer instanceof GroupRenderer) {
            // With index -1 there is no single member to edit, so the simple renderer editor is
            // made active and the container is returned early.
            if (this.rendererIndex == -1) {
                rendererContainer.setActiveRendererUI(simpleRendererUI);
                return rendererContainer;
            }

            renderer = ((GroupRenderer) renderer).rendererAt(this.rendererIndex);

        }

        // A scale-dependent renderer is matched by the renderer it wraps; with MO4J nonzero, the
        // wrapper itself is then also passed to selectRendererUI.
        if (renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer) {
            com.esri.mo2.map.draw.ScaleDependentRenderer sdr = (com.esri.mo2.map.draw.ScaleDependentRenderer) renderer;
            Renderer r = sdr.getRenderer();
            selectRendererUI(r);
            if (Util.MO4J != 0) {
                selectRendererUI(renderer);
            }
        } else {
            selectRendererUI(renderer);
        }
        return rendererContainer;
    }

    /**
     * With MO4J zero the first matching test wins, in the order simple, class breaks, unique
     * value. If nothing matches, the combo keeps the selection it got when the first editor (the
     * simple one) was added.
     */
    private void selectRendererUI(Renderer render) {

        if (render instanceof com.esri.mo2.map.draw.SimpleRenderer) {
            rendererContainer.setActiveRendererUI(simpleRendererUI);
            if (Util.MO4J == 0) {
                return;
            }
        }
        if (render instanceof ClassBreaksRendererUI) {
            rendererContainer.setActiveRendererUI(classBreaksRendererUI);
            if (Util.MO4J == 0) {
                return;
            }
        }
        if (render instanceof BaseClassBreaksRenderer) {
            rendererContainer.setActiveRendererUI(classBreaksRendererUI);
            if (Util.MO4J == 0) {
                return;
            }
        }
        if (render instanceof BaseUniqueValueRenderer) {
            rendererContainer.setActiveRendererUI(uniqueValuesRendererUI);
        }
    }

    private JPanel createLabelsTab() {

        // The label editor takes the layer's current label renderer, plus the scale flag converted
        // from the stored 1 or 0.
        int type = Util.getFeatureType(this.featureLayer);
        boolean showScale = false;
        if (this.showScaleButton == 1) {
            showScale = true;
        }
        labelRendererUI = new LabelRendererUI(type, this.featureLayer, this.featureLayer.getLabelRenderer(), this.map, showScale);

        return labelRendererUI;
    }

    protected Renderer getRenderer() {
        return this.rendererContainer.getRenderer();
    }

    int getSelectedTabIndex() {
        return this.selectedTab;
    }

    /**
     * Layer settings are applied first and the renderer second. A rejected renderer sets
     * applyFailed and returns before labels, redraw and notification. A rejected scale range does
     * not stop the renderer and label steps here; onOk checks scaleInvalid separately.
     */
    void applyChanges() {
        applyLayerSettings();
        if (this.featureLayer != null) {
            if (!applyRendererChanges()) {
                this.applyFailed = true;
                return;
            }
            applyLabelChanges();
            this.featureLayer.setNeedsRedraw(Layer.REDRAW_FULL);
            this.map.redraw();
            // Toc refresh and the layer event are wrapped so that a failure is only logged and
            // applyFailed is still cleared below.
            try {
                if (this.toc != null) {
                    this.toc.refresh(this.featureLayer);
                }
                fireLayerChanged();

            } catch (Exception e) {
                MessageCentre.get().log(this, e);
            }
        } else {
            // Redrawn after the scale range is set, as the feature layer is above.
            this.layer.setNeedsRedraw(Layer.REDRAW_FULL);
            this.map.redraw();
            try {
                if (this.toc != null) {
                    this.toc.refresh();
                }
                fireLayerChanged();

            } catch (Exception e) {
                MessageCentre.get().log(this, e);
            }
        }
        this.applyFailed = false;
    }

    void applyLayerSettings() {

        // The panel gives transparency as a percentage and the layer takes opacity; for example,
        // 30 becomes 1 - 30 / 100.0 = 0.7.
        if ((this.imageLayer != null) && (this.imageLayer instanceof ImageLayer)) {
            int transparency = this.generalPanel.getTransparency();
            this.imageLayer.setTransparency(1 - transparency / 100.0);
            this.map.redraw();
        }

        // The name is applied before the scale range is validated, so a rename is kept even when
        // the scale values are rejected.
        String name = this.generalPanel.getLayerName();
        if (this.featureLayer != null) {
            this.featureLayer.setName(name);
            if (Util.MO4J != 0) {
                imageLayer.setName(name);
            }

        } else {
            this.layer.setName(name);
        }


        double s = 0;
        double e = 0;
        //handle scale dependency
        if (this.generalPanel.isLayerScaleDependent()) {
            s = this.generalPanel.getMinimumScale();
            e = this.generalPanel.getMaximumScale();

            // A negative bound shows an error, sets scaleInvalid and returns, leaving the layer's
            // current scales untouched.
            if (s < 0 || e < 0) {
                JOptionPane.showMessageDialog(null,
                        Resource.getBundleText("Scale_range_must_be"),
                        Resource.getBundleText("LayerGeneral_Properties"),
                        JOptionPane.ERROR_MESSAGE);
                this.scaleInvalid = true;
                return;
            }

            // The minimum must be strictly below the maximum; for example, min 5000 with max 1000,
            // or two equal values, is rejected.
            if (s >= e) {
                JOptionPane.showMessageDialog(null,
                        Resource.getBundleText("LayerProperties_WrongScaleMessage"),
                        Resource.getBundleText("LayerGeneral_Properties"),
                        JOptionPane.ERROR_MESSAGE);
                this.scaleInvalid = true;
                return;
            }
            // The checks above already ensure s >= 0 and e > s, so both of these conditions hold
            // whenever they are reached.
            if (s >= 0) {
                if (this.featureLayer != null) {
                    this.featureLayer.setMinimumScale(s);
                    if (Util.MO4J != 0) {
                        imageLayer.setMinimumScale(s);
                    }
                } else {
                    this.layer.setMinimumScale(s);
                }
            }
            if (e > 0) {
                if (this.featureLayer != null) {
                    this.featureLayer.setMaximumScale(e);
                    // With MO4J zero and a feature layer, the method returns after setting the
                    // maximum scale and never reaches layer.setMaximumScale.
                    if (Util.MO4J == 0) {
                        this.scaleInvalid = false;
                        return;
                    }
                }
                this.layer.setMaximumScale(e);
                if (Util.MO4J == 0) {
                    this.scaleInvalid = false;
                    return;
                }
            }
        } else {

            // When the layer is not scale dependent, any existing scale range is cleared.
            if (this.featureLayer != null) {
                this.featureLayer.clearScales();
                if (Util.MO4J != 0) {
                    this.imageLayer.clearScales();
                }
            } else {
                this.layer.clearScales();
            }
        }
        this.scaleInvalid = false;
    }

    public String getNewLayerName() {
        return this.generalPanel.getLayerName();
    }

    public void removeScaleRenderer() {
        rendererContainer.removeScaleRenderer();
    }

    /**
     * Returns false only when the selected renderer editor fails validation; see
     * RendererUIContainer.validateAndApply.
     */
    boolean applyRendererChanges() {
        return this.rendererContainer.applyChanges();
    }

    void applyLabelChanges() {
        this.labelRendererUI.applyRenderer();
    }

    void onOk(ActionEvent e) {
        isCancelled = false;
        this.applyChanges();
        // The dialog closes only when both the scale range and the renderer were accepted;
        // otherwise it stays open after the error message.
        if (!this.scaleInvalid && !this.applyFailed) {
            this.scaleDirty = false;
            this.dispose();
        }
    }

    void onCancel(ActionEvent e) {
        isCancelled = true;
        dispose();
    }

    void onApply(ActionEvent e) {

        // The wait cursor is set on the dialog, the map and the map's parent, and all three are
        // reset to the default cursor at the end of the method.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        map.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        map.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        validate();

        if (this.featureLayer != null) {
            // With MO4J zero, each case applies only its own tab and any other index runs the full
            // applyChanges. With MO4J nonzero, each case falls through to every later one and ends
            // in applyChanges.
            switch (selectedTab) {
                case 0: // Renderer
                    applyRendererChanges();
                    if (Util.MO4J == 0) {
                        break;
                    }
                case 1: // Label Renderer
                    applyLabelChanges();
                    if (Util.MO4J == 0) {
                        break;
                    }
                case 2: // General Settings
                    applyLayerSettings();
                    if (Util.MO4J == 0) {
                        break;
                    }
                default:
                    applyChanges();
            }
            // The redraw, Toc refresh and event run whatever the switch did; the boolean from
            // applyRendererChanges is not checked here.
            featureLayer.setNeedsRedraw(Layer.REDRAW_FULL);
            map.redraw();
            try {
                if (toc != null) {
                    toc.refresh(this.featureLayer);
                }
                fireLayerChanged();

            } catch (Exception ex) {
                MessageCentre.get().log(this, ex);
            }

            map.repaint();
        } else {
            // A layer that is not a feature layer has only a General tab, so layer settings are
            // applied whatever tab is selected.
            this.applyLayerSettings();
            this.layer.setNeedsRedraw(Layer.REDRAW_FULL);
            map.redraw();
            if (toc != null) {
                toc.refresh();
            }
            fireLayerChanged();
        }
        this.scaleDirty = false;

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        map.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        map.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

    /**
     * Sends a LayerEvent for the feature layer, or else the layer set, to the map's layer set, so
     * the map must be set.
     */
    void fireLayerChanged() {
        // Exactly one of these two branches runs, chosen by whether featureLayer is set; getMap
        // must already return a map.
        if (this.featureLayer != null) {
            LayerEvent event = new LayerEvent(this.featureLayer, LayerEvent.CHANGE);
            this.getMap().getLayerset().processLayerEvent(event);
        }

        if (this.featureLayer == null) {
            LayerEvent event = new LayerEvent(this.layer, LayerEvent.CHANGE);
            this.getMap().getLayerset().processLayerEvent(event);
        }
    }

    void onScaleRange(ActionEvent e) {

        // The branch is empty, so the method's only effect is clearing scaleDirty.
        if (this.scaleDirty) {
        }
        scaleDirty = false;
    }
}
