/*
 * Base for the tree's legend nodes, each tied to one map layer and shown through a
 * LegendNodeComponent. That component is a panel holding a drawn check box and a label, and it
 * serves as the node's user object. Checking a node writes the layer's visibility and renaming it
 * writes the layer's name, so the layer holds the state the node shows. For a DatasetLayer, a
 * listener on its dataset makes the box blink from the first begun data event until the matching
 * completed one, and queues refresh on the Swing event thread. Subclasses must set m_tocTree, call
 * setLayer and build the component before the methods that reach through them are used.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class LegendNode extends DefaultMutableTreeNode {
    /**
     * Built by each subclass; until then getNodeText, toString, setChecked and the selection
     * methods throw NullPointerException.
     */
    protected LegendNodeComponent m_nodeComponent;
    protected Layer m_layer;
    private DatasetListener datasetListener;
    /**
     * Assigned by the LegendNodeComponent constructor rather than by the node, so it stays null
     * until a component exists; the dataset listener blinks through it.
     */
    private CheckBox checkBox;

    protected TreeToc m_tocTree;


    /**
     * Stored expansion state that TreeTocModel.reload replays. Expand and collapse change it only
     * when the node has children, so a leaf keeps whatever setExpandedStatus last set.
     */
    protected boolean m_isExpanded;
    
    /**
     * Pale green used between white and green in the blink cycle.
     */
    private static final Color highlightColor = new Color(175, 255, 175);

    /**
     * Loaded once at class initialization, before the String constants that loadIcon uses are
     * declared. This works because those are compile-time constants, which are already set at that
     * point. A failed load leaves the image null.
     */
    private static Image checkImage = loadIcon("Check");
    private static Image uncheckImage = loadIcon("uncheck");

    private static final String ICON_PATH_PREFIX = "toc/";
    private static final String ICON_EXTENSION = ".gif";

    private static final String CHECK_ICON_NAME = "Check";
    private static final String UNCHECK_ICON_NAME = "uncheck";

    /**
     * The check box is 12 by 12 pixels while visible and 0 by 0 when hidden.
     */
    protected static final int CHECKBOX_SIZE = 12;
    protected static final int SPACE_CHECKBOX_LABEL = 5;

    // When non-zero, loops and branches in this package take their alternate path.
    public static int legacyFlag;
    // Further control-flow flags read in this package; 0 keeps the normal path.
    public static int branchFlag, legendFlag;

    /**
     * Builds the resource name from prefix, name and extension, e.g. toc/Check.gif, and on any
     * exception logs it and returns null.
     */
    private static final Image loadIcon(String concreteFileName) {
        try {
            String fn = ICON_PATH_PREFIX + concreteFileName + ICON_EXTENSION;
            // loaded in full here: the boxes are drawn by the tree's renderer, which is never
            // shown, so an image still loading at the first drawing would never be drawn
            return new javax.swing.ImageIcon(Resource.getIcon(fn)).getImage();
        } catch (Exception ex) {
            MessageCentre.get().log(concreteFileName, ex);
        } 
        return null;
    }

    public void setToc(TreeToc theTreeToc) {
        m_tocTree = theTreeToc;
    }

    /**
     * m_layer is assigned before attachLayer rejects null, so a null argument throws but still
     * leaves m_layer null.
     */
    public void setLayer(Layer layer) {
        m_layer = layer;

        attachLayer(layer);
    }

    public Layer getLayer() {
        return m_layer;
    }

    public String getNodeText() {
        return m_nodeComponent.getLabelComponent().getText();
    }

    /**
     * Highlights the label, then makes this node's path the tree's selection.
     */
    public void setSelected(boolean isSelected) {
        m_nodeComponent.setSelected(isSelected);
        m_tocTree.setSelectionPath(new TreePath(this.getPath()));
    }

    public boolean isSelected() {
        return m_nodeComponent.isSelected();
    }

    public String toString() {
        return m_nodeComponent.getLabelComponent().getText();
    }

    /**
     * isChecked reads the layer, not the box, so the two agree only while visibility changes go
     * through this method.
     */
    public void setChecked(boolean checked) {
        m_layer.setVisible(checked);
        m_nodeComponent.setChecked(checked);
    }

    public boolean isChecked() {
        return m_layer.isVisible();
    }

    public void expandLegendNode() {
        // children is the inherited vector, null until a first insert; a node without children
        // neither expands nor changes m_isExpanded.
        if (children != null && children.size() > 0) {
            m_tocTree.expandPath(new TreePath(this.getPath()));
            m_isExpanded = true;
        }
    }

    public void collapseLegendNode() {
        if (children != null && children.size() > 0) {
            m_tocTree.collapsePath(new TreePath(this.getPath()));
            m_isExpanded = false;
        }
    }

    public boolean getExpandedStatus() {
        return m_isExpanded;
    }

    public void setExpandedStatus(boolean mstatus) {
        m_isExpanded = mstatus;
    }

    public void setNodeText(String text) {
        m_nodeComponent.setText(text);
        if (m_layer != null) {
            m_layer.setName(text);
        }
    }

    public abstract void refresh();

    public JLabel getLabelComponent() {
        return m_nodeComponent.getLabelComponent();
    }

    public boolean isParentIsRoot() {
        boolean result = false;
        TreeNode tnode = getParent();
        DefaultMutableTreeNode mtnode = null;
        if (tnode instanceof DefaultMutableTreeNode) {
            mtnode = (DefaultMutableTreeNode)tnode;
        }
        if (mtnode != null) {
            result = mtnode.isRoot();
        }
        return result;
    }

    private final void attachLayer(Layer layer) {
        if (layer == null) throw new IllegalArgumentException();

        m_layer = layer;
        // Only dataset layers report data activity, so only they get a listener.
        if (layer instanceof DatasetLayer) {
            DatasetLayer dlayer = (DatasetLayer)layer;
            datasetListener = new DatasetListener();
            dlayer.getDataset().addDataListener(datasetListener);
        }
    }

    /**
     * Changes only how the box is drawn. With legacyFlag at 0, a checked box shows the check image
     * when enabled and the uncheck image when disabled.
     */
    public void setNodeEnabled(boolean enabled) {
        m_nodeComponent.setCEnabled(enabled);
    }

    public boolean isNodeEnabled() {
        return m_nodeComponent.isCEnabled();
    }

    private final class DatasetListener extends DataAdapter {
        /**
         * Number of data operations begun and not yet completed. The box starts blinking on the
         * step from 0 to 1 and stops on the return to 0: begun, begun, completed leaves 1 and
         * still blinking, and a second completed stops it.
         */
        int activeCount = 0;

        public void begun(DataEvent e) {
            adjustActiveCount(1);
            // Data events come on the dataset's dispatcher thread; as TreeToc does with its map
            // events, the node is rebuilt on the Swing event thread, which alone changes the tree.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refresh();
                    m_tocTree.invalidate();
                    m_tocTree.repaint();
                }
            });
        }

        public void completed(DataEvent e) {
            adjustActiveCount(-1);
        }

        private synchronized void adjustActiveCount(int delta) {
            if (delta > 0) {
                if (activeCount == 0) {
                    checkBox.startBlink();
                }
            }
            activeCount += delta;
            if (delta < 0) {
                if (activeCount == 0) {
                    checkBox.stopBlink();
                }
            }
        }
    }

    /**
     * A timer that is shared among 0 or more listeners.
     */
    private static final class SharedTimer extends Timer {
        private final LegendNode owner;

        /**
         * The listener passed to Timer's constructor is already registered, so the count is 1 and
         * the timer starts at once, firing every 300 milliseconds.
         */
        SharedTimer(LegendNode o, ActionListener t) {
            super(300, t);
            owner = o;
            if (listenerList.getListenerCount() == 1) {
                start();
            }
        }

        /**
         * Starts the timer only when the first listener arrives, and removeListener stops it when
         * the last one leaves, so running follows the listener count.
         */
        synchronized void addListener(ActionListener l) {
            if (listenerList.getListenerCount() == 0) {
                start();
            }
            addActionListener(l);
        }

        synchronized void removeListener(ActionListener l) {
            removeActionListener(l);
            if (listenerList.getListenerCount() == 0) {
                stop();
            }
        }
    }


    static final class CheckBox extends JComponent {
        private int colorIndex;
        private Color savedBackground;
        private boolean checked;
        private boolean enabled;
        private ColorCycleListener blinkListener;
        private SharedTimer blinkTimer;
        private LinkedList blinkColors;
        private final LegendNode owner;

        public CheckBox(LegendNode o) {
            owner = o;
            colorIndex = 0;
            checked = false;
            enabled = true;
            blinkListener = new ColorCycleListener();

            blinkColors = new LinkedList();
            // Six steps of 300 ms give a 1.8 second cycle: white for two ticks, pale green, green
            // for two ticks, pale green, then white again.
            blinkColors.add(Color.white);
            blinkColors.add(Color.white);
            blinkColors.add(highlightColor);
            blinkColors.add(Color.green);
            blinkColors.add(Color.green);
            blinkColors.add(highlightColor);
        }

        private void toggleSelection() {
            final boolean wasSelected = owner.isSelected();
            final boolean isNowSelected = !wasSelected;
            owner.setSelected(isNowSelected);
            paintImmediately(0, 0, getWidth(), getHeight());
        }

        void setChecked2(boolean newChecked) {
            checked = newChecked;
            repaint();
        }

        boolean isChecked2() {
            return checked;
        }

        void setEnabledState(boolean enable) {
            enabled = enable;
            repaint();
        }

        boolean isEnabledState() {
            return enabled;
        }

        //Activate toc blinker!!
        void startBlink() {
            // The pre-blink background is saved for stopBlink to restore. With legacyFlag at 0, a
            // new timer already carries blinkListener and is running, so it returns. A reused
            // timer gets the listener added, which restarts it.
            savedBackground = getBackground();
            if (blinkTimer == null) {
                blinkTimer = new SharedTimer(owner, blinkListener);
                if (legacyFlag == 0) return;
            }
            blinkTimer.addListener(blinkListener);
        }

        void stopBlink() {
            // Only reached from adjustActiveCount after a matching startBlink, so blinkTimer is
            // already set.
            blinkTimer.removeListener(blinkListener);
            setBackground(savedBackground);
            owner.m_tocTree.repaint();
        }

        private void advanceColor() {
            Color c = (Color)blinkColors.get(colorIndex);
            setBackground(c);
            colorIndex++;
            owner.m_tocTree.repaint();
            // The index wraps from 6 back to 0 so the list repeats; it is not reset between
            // blinks, so a new blink resumes mid-cycle.
            if (colorIndex >= blinkColors.size()) {
                colorIndex = 0;
            }
        }

        public void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);

            int ypos = 0;
            int h = getHeight();
            int w = getWidth();

            // Fills with the current background, which carries the blink colour, then draws a
            // raised outer and a sunken inner 3D border for a bevelled box; any image goes inside
            // at offset 2.
            graphics.setColor(getBackground());
            graphics.fillRect(0, ypos, w, h);
            graphics.draw3DRect(0, ypos, w - 1, h - 1, true);
            graphics.draw3DRect(1, ypos + 1, w - 3, h - 3, false);
            if (checked) {
                if (enabled) {
                    graphics.drawImage(checkImage, 2, ypos + 2, this);
                    if (legacyFlag == 0) return;
                }
                graphics.drawImage(uncheckImage, 2, ypos + 2, this);
            }
        }

        public Dimension getPreferredSize() {
            int csz = 0;
            if (isVisible()) {
                csz = CHECKBOX_SIZE;
            }
            return new Dimension(csz, csz);
        }  /* getPreferredSize */

        private final class ColorCycleListener implements ActionListener {
            public void actionPerformed(ActionEvent evt) {
                advanceColor();
                repaint();
            }
        }
    }

    protected static class LegendNodeComponent extends JPanel {
        protected LegendLabel label;
        private int yOffset; // vertical offset used in layout and focus drawing
        private final LegendNode owner;

        public LegendNodeComponent(LegendNode ownerNode) {
            owner = ownerNode;
            yOffset = 0;

            setLayout(null);

            final CheckBox cb;
            // Also stores the box on the owning node, where the dataset listener and this panel's
            // methods reach it.
            ownerNode.checkBox = cb = new CheckBox(owner);
            add(cb);
            label = new LegendLabel(this);
            add(label);
            cb.setBackground(UIManager.getColor("Tree.textBackground"));
        }

        public void setCEnabled(boolean enabled) {
            owner.checkBox.setEnabledState(enabled);
        }

        public boolean isCEnabled() {
            return owner.checkBox.isEnabledState();
        }

        public Dimension getPreferredSize() {
            final CheckBox cb = owner.checkBox;
            Dimension cbSize = cb.getPreferredSize();
            Dimension labelSize = label.getPreferredSize();
            // Width is box plus gap plus label, and height is the taller of the two: a 12 by 12
            // box beside an 80 by 15 label gives 97 by 15.
            Dimension defSz = new Dimension(cbSize.width + labelSize.width + SPACE_CHECKBOX_LABEL,
                    (cbSize.height < labelSize.height) ? labelSize.height : cbSize.height);
            return defSz;
        }  /* getPreferredSize */

        public void doLayout() {
            CheckBox checkBox = owner.checkBox;
            Dimension checkBoxSize = checkBox.getPreferredSize();
            Dimension labelSize = label.getPreferredSize();

            final int dy;
            final int dx;
            // dx is the box's vertical offset and dy the label's. A 15-pixel label beside a
            // 12-pixel box puts the box at (15-12)/2 = 1 and, with legacyFlag at 0, the label at
            // 0. A shorter label is centred beside the box instead. The label starts 5 pixels
            // right of the box, at x 17.
            if (checkBoxSize.height < labelSize.height) {
                dx = (labelSize.height - checkBoxSize.height) / 2;
                if (legacyFlag != 0) {
                    dy = (checkBoxSize.height - labelSize.height) / 2;
                } else {
                    dy = 0;
                }
            } else {
                dx = 0;
                dy = (checkBoxSize.height - labelSize.height) / 2;
            }
            yOffset = 0;

            checkBox.setBounds(0, yOffset + dx,
                    checkBoxSize.width, checkBoxSize.height);
            label.setBounds(checkBoxSize.width + SPACE_CHECKBOX_LABEL, yOffset + dy,
                    labelSize.width, labelSize.height);
        }   /* doLayout */

        public void setBackground(Color c) {
            // Drops look-and-feel default colours so the background stays null, which makes Swing
            // use the parent's background; explicit colours are kept.
            if (c instanceof javax.swing.plaf.ColorUIResource) {
                c = null;
            }
            super.setBackground(c);
        }

        public void setNodeIcon(Icon icon) {
            label.setIcon(icon);
        }

        public void setText(String text) {
            label.setText(text);
        }

        public void setChecked(boolean toggleOn) {
            owner.checkBox.setChecked2(toggleOn);
        }

        public void setSelected(boolean setHighlighted) {
            label.setSelected2(setHighlighted);
        }

        public boolean isSelected() {
            return label.isSelected2();
        }

        public JLabel getLabelComponent() {
            return label;
        }

        private static class LegendLabel extends JLabel {
            boolean selected;
            boolean focused;
            private final LegendNodeComponent owner;

            LegendLabel(LegendNodeComponent o) {
                owner = o;
            }

            public void setBackground(Color c) {
                if (c instanceof javax.swing.plaf.ColorUIResource) {
                    c = null;
                }
                super.setBackground(c);
            }

            /**
             * Reapplies the tree's font and text colour on every paint. When there is text, it
             * fills the preferred-size area with the selection colour and white text, or with the
             * tree background, and adds a focus border. JLabel then draws the text on top.
             */
            public void paint(Graphics g) {
                Font defaultFont = null;
                defaultFont = UIManager.getFont("Tree.font");
                if( defaultFont != null) {
                    setFont(defaultFont);
                }
                setForeground(UIManager.getColor("Tree.textForeground"));

                String text = this.getText();
                boolean hasText = (text != null && text.length() > 0);
                if (hasText) {
                    if (selected) {
                        setForeground(Color.white);
                        g.setColor(TreeToc.SELECT_COLOR);
                        if (legacyFlag != 0) {
                            g.setColor(UIManager.getColor("Tree.textBackground"));
                        }
                    } else {
                        g.setColor(UIManager.getColor("Tree.textBackground"));
                    }
                    Dimension d = getPreferredSize();
                    g.fillRect(0, 0, d.width, d.height);
                    if (focused) {
                        g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
                        g.drawRect(0, owner.yOffset, d.width - 1, d.height - 1);
                    }
                }
                super.paint(g);
            }

            public Dimension getPreferredSize() {
                // Three pixels wider and one shorter than JLabel's size: 77 by 16 becomes 80 by
                // 15.
                Dimension psize = super.getPreferredSize();
                if (psize != null) {
                    psize = new Dimension(psize.width + 3, psize.height - 1);
                }
                return psize;
            }

            void setSelected2(boolean isSelected) {
                selected = isSelected;
            }

            boolean isSelected2() {
                return selected;
            }

            void setFocused(boolean isFocused) {
                focused = isFocused;
            }
        }
    }

}
