/*
 * Shows a map's layers as a scrolling stack of legends, nested for group layers, and keeps that
 * stack in step with the map. setMap registers a layer listener and a display listener on the map
 * and raises an ADD event for each existing layer. ADD events create a legend through
 * createLegend, record it in legendsByLayer and insert it at the top of its parent's panel, found
 * through groupContainers. Move, remove and change events reorder, drop or refresh that legend,
 * and extent changes re-apply the out-of-scale behaviour. Font, colours and check box settings
 * reach every legend through component visitors, both when they are set and whenever a legend is
 * added or refreshed.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.prt.BaseTocPrinter;
import com.esri.mo2.map.prt.TocPrinter;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Toc extends JScrollPane {

    /**
     * Receives each TocEvent passed to fireTocEvent; being transient, it is not serialized with
     * the component.
     */
    private transient TocEventMulticaster tocListeners = new TocEventMulticaster();

    private Map map;
    /**
     * setMap swaps in fresh instances, and the add and extent handlers compare themselves with
     * these fields to skip events that reach a replaced instance.
     */
    private LayerChangeListener layerListener;
    private DisplayChangeListener displayListener;

    private Color checkBoxBackground;
    private String legendValueSeparator = "|";

    private LegendPanel legendContainer;
    /**
     * Maps each Layer to its Legend; findLegend, refresh and the move and remove handlers all look
     * legends up here.
     */
    private Hashtable legendsByLayer;
    private Font legendFont;
    /**
     * Maps each group layer, and the layerset once it has been seen, to the LegendPanel that holds
     * its children's legends.
     */
    private Hashtable groupContainers;

    private boolean autoSelecting = true;
    private boolean checkBoxVisible = true;
    /**
     * Holds one of the three OUT_OF_SCALE_LEGEND constants, 0 to 2, as checked in
     * setLegendOutOfScaleBehaviour.
     */
    private int outOfScaleBehaviour = Toc.OUT_OF_SCALE_LEGEND_HIDE;

    private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);
    final static Dimension DEFAULT_SIZE = new Dimension(137, 400);

    public static final int OUT_OF_SCALE_LEGEND_HIDE = 0;
    public static final int OUT_OF_SCALE_LEGEND_DISABLE = 1;
    public static final int OUT_OF_SCALE_LEGEND_DO_NOTHING = 2;

    
    /**
     * Loaded once when the class initializes, and drawn by paintComponent only in design mode.
     */
    private static Image designIcon = Resource.getIcon("/com/esri/mo2/res/ico/bean/32/treetoc32.gif");

    /**
     * The listeners are created here, and anew when another map follows; setMap attaches them.
     */
    public Toc() 
    {
        legendContainer = new LegendPanel(this);
        setViewportView(legendContainer);
        // Every scroll or resize of the viewport lays out the legend panel again through
        // ViewportChangeListener.
        getViewport().addChangeListener(new ViewportChangeListener());
        
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setDoubleBuffered(false);
        // 137 by 400 pixels serves as both the current and the preferred size.
        setSize(DEFAULT_SIZE);
        setFont(DEFAULT_FONT);

        setPreferredSize(DEFAULT_SIZE);

        legendsByLayer = new Hashtable();
        groupContainers = new Hashtable();

        layerListener = new LayerChangeListener();
        displayListener = new DisplayChangeListener();
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // The icon is drawn at (10, 10) only while a bean builder reports design time and the
        // image was found.
        if (Beans.isDesignTime() && designIcon != null){
          g.drawImage(designIcon, 10, 10,this);
        }
    }
    final static String getDesignIconPath(){
        return "/com/esri/mo2/res/ico/bean/32/Toc32c.gif";
    }
    
    
     
    final static Image getDesignIcon(){
	Class sameClass;         
        // The class is looked up on the first call and kept in the static layerClass for later
        // calls.
        if (layerClass != null){
          sameClass = layerClass;
        }
        else {
          sameClass = layerClass=loadClass("com.esri.mo2.ui.bean.Layer");
        }
	// The icon path is resolved as a resource relative to that class, and the toolkit loads the
	// image from the resulting URL.
	URL imageURL = sameClass.getResource(getDesignIconPath());
	return Toolkit.getDefaultToolkit().getImage(imageURL);
    }
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A missing class becomes an unchecked NoClassDefFoundError that carries the original
            // message, so callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
         
    final static Dimension getDesignIconSize(){
      return new Dimension(32,32);
    }
    
    /**
     * Sets the string to be used to separate type and value in the legend string that is displayed in 
     * the  Toc.
     * @param separator
     */
    public void setLegendValueSeparator(String separator) {
        this.legendValueSeparator = separator;
    }

    public String getLegendValueSeparator() {
        return legendValueSeparator;
    }

    /**
     * Gets the container whose children are the layers shown in the table of contents.
     * @return
     */
    final LegendPanel getLegendContainer() {
        return legendContainer;
    }

    /**
     * Sets the font inherited by all legends (features and layers) in the table of contents.
     * @param f
     */
    public void setFont(Font f) {
        super.setFont(f);
        // Pushes the font down the component tree so legends already shown change too; legends
        // added later receive it from applyLegendStyle.
        ComponentVisitor.postOrderVisit(this, ComponentVisitor.getFontVisitor(f));
    }

    public void setBackground(Color c) {
        super.setBackground(c);
        // JScrollPane's own construction can set the background before legendContainer is
        // assigned, so the legend tree is touched only once it exists.
        if (getLegendContainer() != null) {
            Color prev = getCheckBoxBackground();
            // A check box background that was set explicitly is kept; with none set, check boxes
            // take the new background too.
            Color bg = prev == null ? c : prev;
            ComponentVisitor visitor = ComponentVisitor.getBackgroundVisitor(c);
            ComponentVisitor.postOrderVisit(getLegendContainer(), visitor);
            getLegendContainer().setBackground(c);
            // Assigned before the check box visitor below runs, so that visitor repaints the check
            // boxes over the colour the general background visitor just gave them.
            checkBoxBackground = bg;
            ComponentVisitor.postOrderVisit(getLegendContainer(), new CheckBoxBackgroundVisitor());
        }
    }

    /**
     * Sets the visibility of the legend check boxes.
     * @param visible
     */
    public void setCheckBoxVisibility(boolean visible) {
        // Nothing is done when the value is unchanged; otherwise every legend's check box is shown
        // or hidden.
        if (checkBoxVisible == visible) {
            return;
        }
        checkBoxVisible = visible;
        ComponentVisitor visitor = new CheckBoxVisibilityVisitor();
        ComponentVisitor.postOrderVisit(getLegendContainer(), visitor);
    }

    public boolean getCheckBoxVisibility() {
        return checkBoxVisible;
    }

    /**
     * Sets the background color of legend check boxes.
     * @param c
     */
    public void setCheckBoxBackground(Color c) {
        // Compared by reference, so an equal but separate Color object still triggers a full pass;
        // null is stored like any other colour.
        if (checkBoxBackground == c) {
            return;
        }
        checkBoxBackground = c;
        ComponentVisitor visitor = new CheckBoxBackgroundVisitor();
        ComponentVisitor.postOrderVisit(getLegendContainer(), visitor);
    }

    public Color getCheckBoxBackground() {
        return checkBoxBackground;
    }

    public void setForeground(Color c) {
        super.setForeground(c);
        ComponentVisitor visitor = ComponentVisitor.getForegroundVisitor(c);
        ComponentVisitor.postOrderVisit(this, visitor);

        LegendPanel container = getLegendContainer();
        if (container == null) {
            return;
        }
        // Each legend's title also gets the colour through setTitleForeground, with nested group
        // legends included.
        LinkedList legends = new LinkedList();
        collectAllLegends(getLegendContainer(), legends);
        for (int i = 0, size = legends.size(); i < size; i++) {
            ((Legend) legends.get(i)).setTitleForeground(c);
        }
    }

    private final void applyOutOfScaleBehaviour(Legend legend) {
        // HIDE sets visibility and DISABLE sets the enabled state from the map's current scale;
        // FeatureLegends also update for the scale, under HIDE only when their layer is shown.
        switch (getLegendOutOfScaleBehaviour()) {
        case OUT_OF_SCALE_LEGEND_HIDE: {
            legend.setVisible(isInScaleRange(legend));
            if (legend.getLayer().isShown() && legend instanceof FeatureLegend) {
                ((FeatureLegend) legend).updateForScale();
            }
            break;
        }
        case OUT_OF_SCALE_LEGEND_DISABLE: {
            legend.setEnabled(isInScaleRange(legend));
            if (legend instanceof FeatureLegend) {
                ((FeatureLegend) legend).updateForScale();
            }
        }
        // DISABLE falls through into this break, which has no further effect.
        case OUT_OF_SCALE_LEGEND_DO_NOTHING:
            break;
        }
        // rows rebuilt for the new scale take the toc's style too
        applyLegendStyle(legend);
    }

    private final boolean isInScaleRange(Legend legend) {
        boolean inRange = true;
        // Without a map, every legend counts as in range.
        if (getMap() != null) {
            double mapScale = getMap().getScale();
            inRange = !legend.getLayer().isOutOfScaleRange(mapScale);
        }
        return inRange;
    }

    /**
     * Sets the behavior for legends whose associated layers are out of visible scale range. Legends can
     * be hidden, disabled, or left in their default states. Children are affected.
     * <p>
     * By default, out of scale legends are hidden.
     * @param behaviour
     */
    public void setLegendOutOfScaleBehaviour(int behaviour) {
        // Only 0, 1 and 2 are accepted; any other value throws IllegalArgumentException with no
        // message.
        if (behaviour < OUT_OF_SCALE_LEGEND_HIDE || behaviour > OUT_OF_SCALE_LEGEND_DO_NOTHING) {
            throw new IllegalArgumentException();
        }
        // Leaving HIDE makes every legend visible again, because the other modes do not touch
        // visibility and legends hidden so far would stay hidden.
        if (this.outOfScaleBehaviour == OUT_OF_SCALE_LEGEND_HIDE && behaviour != OUT_OF_SCALE_LEGEND_HIDE) {
            List legends = getAllLegends();
            for (int i = 0, size = legends.size(); i < size; i++) {
                ((Legend) legends.get(i)).setVisible(true);
            }
            refreshLayout();
        }
        this.outOfScaleBehaviour = behaviour;
    }

    public int getLegendOutOfScaleBehaviour() {
        return outOfScaleBehaviour;
    }

    public Legend createLegend(Layer layer) {
        Legend legend = null;
        // A group layer gets a GroupLegend whose details panel is recorded in groupContainers, so
        // ADD events for the group's children find where their legends go.
        if (layer instanceof GroupLayer) {
            GroupLegend groupLegend = new GroupLegend(layer, this);
            LegendPanel containerPanel = groupLegend.getDetails();
            groupContainers.put(layer, containerPanel);
            legend = groupLegend;
        } else if (layer instanceof FeatureLayer) {
            // Any other layer gets a plain Legend below, so this method never returns null.
            legend = new FeatureLegend(layer, this);
        } else {
            legend = new Legend(layer, this);
        }
        return legend;
    }

    public void setMap(Map map) {
        // The same map keeps its listeners and legends.
        if (map == this.map) {
            return;
        }
        // A map cannot drop its listeners, so those given to the map before are replaced and
        // ignore its events from now on, and its legends go.
        if (this.map != null) {
            layerListener = new LayerChangeListener();
            displayListener = new DisplayChangeListener();
            // All legends and both lookup tables are emptied, so the next map starts from an empty
            // tree.
            legendContainer.removeAll();
            legendsByLayer.clear();
            groupContainers.clear();
            refreshLayout();
        }
        this.map = map;
        if (this.map != null) {
            this.map.addLayerListener(layerListener);
            this.map.addDisplayListener(displayListener);
            Layerset layerset = map.getLayerset();
            // Each layer the traversal visits, other than the layerset itself, gets an ADD
            // LayerEvent processed by the layerset, which is the event type the add handler turns
            // into a legend.
            layerset.traverse(new LayersetEventVisitor(layerset), true);
        }
    }

    public Map getMap() {
        return map;
    }

    public void addTocListener(TocListener listener) {
        tocListeners.add(listener);
    }

    public void removeTocListener(TocListener listener) {
        // unimplemented
    }

    /**
     * Package-private so that legend parts such as Swatch can send their events through this toc.
     */
    void fireTocEvent(TocEvent event) {
        tocListeners.fireEvent(event);
    }

    public void setAutoSelecting(boolean autoSelecting) {
        this.autoSelecting = autoSelecting;
    }

    public boolean isAutoSelecting() {
        return autoSelecting;
    }

    /**
     * @param layer
     * @return the legend of this layer
     * @throws LayerNotFoundException if this layer is not in this toc.
     */
    public Legend findLegend(Layer layer) throws LayerNotFoundException {
        return lookupLegend(layer);
    }

    private final Legend lookupLegend(Layer layer) throws LayerNotFoundException {
        // A null layer fails with no message, and a layer with no legend fails with the layer's
        // name.
        if (layer == null) {
            throw new LayerNotFoundException();
        }
        Legend legend = (Legend) legendsByLayer.get(layer);
        if (legend == null) {
            throw new LayerNotFoundException(layer.getName());
        }
        return legend;
    }

    public void setHidden(Layer layer, boolean hidden) throws LayerNotFoundException {
        Legend legend = lookupLegend(layer);
        // Hiding collapses the legend's details rather than removing the legend itself.
        legend.setShowDetails(!hidden);
        legend.invalidate();
        refreshLayout();
    }

    public boolean isHidden(Layer layer) throws LayerNotFoundException {
        return !lookupLegend(layer).getShowDetails();
    }

    public void refresh(Layer layer) throws LayerNotFoundException {
        Legend legend = lookupLegend(layer);
        // Scale behaviour is applied before the legend refreshes and style after it, so rows the
        // refresh creates take the toc's font and colours.
        applyOutOfScaleBehaviour(legend);
        legend.refresh();
        applyLegendStyle(legend);
        legend.invalidate();
        refreshLayout();
    }

    public void refresh() {
        try {
            // The first LayerNotFoundException ends the loop and is only logged, so the remaining
            // layers are not refreshed.
            Enumeration layerEnum = legendsByLayer.keys();
            while (layerEnum.hasMoreElements()) {
                refresh((Layer) layerEnum.nextElement());
            }
        } catch (LayerNotFoundException lnfe) {
            MessageCentre.get().log(this, lnfe);
        }
    }

    public synchronized List getSelectedLegends() {
        LinkedList selectedLegends = new LinkedList();
        collectSelectedLegends(getLegendContainer(), selectedLegends);
        return selectedLegends;
    }

    private void collectSelectedLegends(LegendPanel container, LinkedList selectedLegends) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if (comp instanceof Legend) {
                Legend legend = (Legend) comp;
                // A selected group is listed before any selected legends inside it, and unselected
                // groups are still searched.
                if (legend.isSelected()) {
                    selectedLegends.add(legend);
                }
                if (legend instanceof GroupLegend) {
                    collectSelectedLegends(((GroupLegend) legend).getDetails(), selectedLegends);
                }
            }
        }
    }

    public synchronized List getAllLegends() {
        LinkedList allLegends = new LinkedList();
        collectAllLegends(getLegendContainer(), allLegends);
        return allLegends;
    }

    private void collectAllLegends(LegendPanel container, LinkedList allLegends) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if (comp instanceof Legend) {
                Legend legend = (Legend) comp;
                // Collects in panel order, each group followed by the legends nested in it.
                allLegends.add(legend);
                if (legend instanceof GroupLegend) {
                    collectAllLegends(((GroupLegend) legend).getDetails(), allLegends);
                }
            }
        }
    }

    private void addLegend(Legend legend, Layer layer, LegendPanel legendContainer) {
        // always add as top of its folder
        legendsByLayer.put(layer, legend);
        // Index 0 puts the newest legend first, so the panel lists legends in reverse of the order
        // they were added.
        legendContainer.add(legend, 0);
        // Style is applied to the whole container, so the new legend's siblings receive it again
        // as well.
        applyLegendStyle(legendContainer);
        applyOutOfScaleBehaviour(legend);
        legend.invalidate();
        refreshLayout();
    }

    private final void applyLegendStyle(Container container) {
        // Reads the toc's current font, foreground, check box background and check box visibility,
        // so a container gets whatever was last set.
        ComponentVisitor.postOrderVisit(container, ComponentVisitor.getFontVisitor(getFont()));
        ComponentVisitor.postOrderVisit(container, ComponentVisitor.getForegroundVisitor(getForeground()));
        ComponentVisitor.postOrderVisit(container, new CheckBoxBackgroundVisitor());
        ComponentVisitor.postOrderVisit(container, new CheckBoxVisibilityVisitor());
    }

    private final void refreshLayout() {
        // Invalidating and then validating makes the scroll pane lay out again at once, and
        // repaint shows the result.
        invalidate();
        validate();
        repaint();
    }

    /**
     * Returns the size <b>all</b> the content in the table of contents. This may be bigger
     * than the toc's visible area.
     */
    public Dimension getAllLegendSize() {
        return legendContainer.getSize();
    }

    /**
     * Returns a printer capable of paginating the content of this table of contents.
     */
    public TocPrinter createTocPrinter(Rectangle layoutRect) {
        return new BaseTocPrinter(this, layoutRect);
    }

    /**
     * Dumps all the content in the table of contents to the graphics object.
     */
    public void printLegend(Graphics g) {
        legendContainer.printAll(g);
    }

    private class LayersetEventVisitor implements LayerVisitor {

        private Layerset layerset;

        LayersetEventVisitor(Layerset layerset) {
            this.layerset = layerset;
        }

        public boolean visiting(Layer child) {
            // The root layerset gets no ADD of its own; it acts as the parent container for its
            // children.
            if (child != layerset) {
                layerset.processLayerEvent(new LayerEvent(child, LayerEvent.ADD));
            }
            // Returning true keeps the traversal going.
            return true;
        }
    }

    private class OutOfScaleVisitor extends ComponentVisitor {

        public void visiting(Component c) {
            if (c instanceof Legend) {
                applyOutOfScaleBehaviour((Legend) c);
            }
        }
    }

    private class DisplayChangeListener extends DisplayAdapter {

        private OutOfScaleVisitor outOfScaleVisitor = new OutOfScaleVisitor();

        public void extent(DisplayEvent ev) {
            // A listener replaced by setMap ignores the event, so extent changes on a previous map
            // leave this toc alone.
            if (this != displayListener) {
                return;
            }
            // On each extent change every legend is checked against the new scale, unless the mode
            // is DO_NOTHING.
            if (getLegendOutOfScaleBehaviour() != OUT_OF_SCALE_LEGEND_DO_NOTHING) {
                ComponentVisitor.postOrderVisit(legendContainer, outOfScaleVisitor);
            }
        }
    }

    private class LayerChangeListener extends LayerAdapter {

        public synchronized void add(LayerEvent ev) {
            if (this != layerListener) {
                return;
            }
            Layer changed = ev.getLayer();
            GroupLayer parent = changed.getParent();
            // look up the container of the parent layer
            LegendPanel container = (LegendPanel) groupContainers.get(parent);
            // a layerset without a container of its own uses this toc's container
            if (container == null && parent instanceof Layerset) {
                container = legendContainer;
                groupContainers.put(parent, container);
            }
            // A layer whose parent group has no registered container, for example because the
            // group's ADD has not been handled yet, gets no legend.
            if (container != null) {
                Legend legend = createLegend(changed);
                if (legend != null) {
                    addLegend(legend, changed, container);
                }
            }
        }

        public synchronized void move(LayerEvent ev) {
            Layer changed = ev.getLayer();
            GroupLayer parent = changed.getParent();
            LegendPanel container = (LegendPanel) groupContainers.get(parent);
            Legend legend = (Legend) legendsByLayer.get(changed);
            // Nothing moves unless both the parent's container and the layer's legend are known.
            if (container != null && legend != null) {
                container.remove(legend);
                // the container holds legends in reverse layer order
                int index = parent.getSize() - parent.indexOf(changed) - 1;
                container.add(legend, index);
                container.invalidate();
                refreshLayout();
            }
        }

        public synchronized void remove(LayerEvent ev) {
            Layer changed = ev.getLayer();
            Legend legend = (Legend) legendsByLayer.get(changed);
            if (legend != null) {
                // The container is taken from the legend's actual parent, so no groupContainers
                // lookup is needed.
                LegendPanel container = (LegendPanel) legend.getParent();
                if (container != null) {
                    container.remove(legend);
                    legendsByLayer.remove(changed);
                    container.invalidate();
                    refreshLayout();
                }
            }
        }

        public synchronized void change(LayerEvent ev) {
            try {
                // A layer without a legend raises LayerNotFoundException, which is ignored here.
                refresh(ev.getLayer());
            } catch (LayerNotFoundException lnfe) {
                // noop
            }
        }
    }

    /**
     * Shows or hides each legend's check box according to the toc's current checkBoxVisible flag.
     */
    private final class CheckBoxVisibilityVisitor extends ComponentVisitor {

        public void visiting(Component comp) {
            if (comp instanceof Legend) {
                ((Legend) comp).getCheckBox().setVisible(checkBoxVisible);
            }
        }
    }

    /**
     * Paints each legend's check box with the toc's current checkBoxBackground, which may be null.
     */
    private final class CheckBoxBackgroundVisitor extends ComponentVisitor {

        public void visiting(Component comp) {
            if (comp instanceof Legend) {
                ((Legend) comp).getCheckBox().setBackground(checkBoxBackground);
            }
        }
    }

    private final class ViewportChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            legendContainer.doLayout();
        }
    }
    /**
     * Holds the class that getDesignIcon resolves its resource against; it is null until first
     * use.
     */
    static Class layerClass;

}
