/*
 * Builds the legend subtree for a group layer. On construction it makes one child legend node per
 * child layer: a FeatureLegendNode for feature layers and an ImageLegendNode for image layers,
 * kept in a map keyed by layer. Each refresh refills the node's children from that map under the
 * tree's out-of-scale mode, hiding or disabling children outside the map's scale range. Before a
 * feature child is reinserted, it is refreshed if some scale-dependent renderer in it changes its
 * in-range state between the last refresh's scale and the current one.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.util.MessageCentre;

import java.util.HashMap;

public class GroupLegendNode extends LegendNode {
    /**
     * Filled only by rebuildNodeMap, which runs only from initialize, so layers added to the group
     * later have no node. Layers that are neither feature nor image layers map to null and are
     * skipped by refresh.
     */
    private HashMap nodeMap;
    /**
     * Scale that rendererScaleChanged compares the new map scale against; starts at -1 and is
     * the map scale of the last refresh after that.
     */
    private double previousScale = -1;

    //create map, get layer children
    public GroupLegendNode(TreeToc tree, GroupLayer layer) {
        // Set before initialize, because refresh reads the out-of-scale mode and the map from the
        // tree.
        m_tocTree = tree;
        initialize(layer);
    }

    public LegendNode findLegendNode(Layer layer ){
        return (LegendNode) nodeMap.get(layer);
    }
    
    private void initialize(Layer layer) {
        setLayer(layer);
        if (!(layer instanceof GroupLayer)) {
            return;
        }
        GroupLayer groupLayer = (GroupLayer)layer;

        // The component must exist before setChecked, which draws through it, and nodeMap must
        // exist before refresh reads it.
        m_nodeComponent = new LegendNodeComponent(this);
        setUserObject(m_nodeComponent);

        m_nodeComponent.setText(groupLayer.getName());

        nodeMap = new HashMap();
        rebuildNodeMap();

        setChecked(groupLayer.isVisible());

        refresh();
    }

    /**
     * Re-inserts the child legend nodes according to the tree's out-of-scale behaviour.
     */
    public void refresh() {
        boolean isLegacy = legacyFlag != 0;
        MessageCentre.get().log(this, "GroupLegendNode.refresh()...", 0);

        if(m_layer == null) return;
        GroupLayer parentLayer = (GroupLayer)m_layer;

        int mode = m_tocTree.getLegendOutOfScaleBehaviour();

        // DO_NOTHING keeps the current children. The inserts below then move each one to the front
        // instead of adding it twice, since DefaultMutableTreeNode.insert detaches a node from its
        // old parent first.
        if (mode != TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING && this.getChildCount() > 0) {
            this.removeAllChildren();
        }

        boolean changed = false;
        int i = 0;
        boolean checkBound = !isLegacy;
        // With legacyFlag at 0 this visits indexes 0 to getSize()-1. Each node goes in at index 0,
        // so children end in reverse layer order: layers A, B, C appear as C, B, A.
        while (!checkBound || i < parentLayer.getSize()) {
            checkBound = true;
            Layer childLayer = parentLayer.layerAt(i);

            boolean visible = childLayer.isVisible();
            LegendNode newChild = null;
            switch (mode) {
                case TreeToc.OUT_OF_SCALE_LEGEND_HIDE:
                    if (m_tocTree.getMap() != null) {
                        visible = !childLayer.isOutOfScaleRange(m_tocTree.getMap().getScale());
                    }
                    newChild = (LegendNode) nodeMap.get(childLayer);
                    if (newChild instanceof FeatureLegendNode) {
                        refreshFeatureNode((FeatureLegendNode) newChild);
                    }
                    // An out-of-range child stays out of the tree and leaves changed false, so a
                    // pass with no child in range does not reload the model.
                    if (visible) {
                        if (newChild != null) {
                            this.insert(newChild, 0);
                        }
                        changed = true;
                    }
                    break;
                case TreeToc.OUT_OF_SCALE_LEGEND_DISABLE:
                    if (m_tocTree.getMap() != null) {
                        visible = !childLayer.isOutOfScaleRange(m_tocTree.getMap().getScale());
                    }
                    newChild = (LegendNode) nodeMap.get(childLayer);
                    if (newChild instanceof FeatureLegendNode) {
                        refreshFeatureNode((FeatureLegendNode) newChild);
                    }
                    if (newChild != null) {
                        this.insert(newChild, 0);
                        if (visible) {
                            newChild.setNodeEnabled(true);
                            if (isLegacy) {
                                newChild.setNodeEnabled(false);
                            }
                        } else {
                            newChild.setNodeEnabled(false);
                        }
                    }
                    // Marked for every child layer, so this mode reloads whenever the group has at
                    // least one child.
                    changed = true;
                    break;
                case TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING:
                    newChild = (LegendNode) nodeMap.get(childLayer);
                    if (newChild instanceof FeatureLegendNode) {
                        refreshFeatureNode((FeatureLegendNode) newChild);
                    }
                    if (newChild != null) {
                        this.insert(newChild, 0);
                    }
                    changed = true;
                    break;
                default:
                    break;
            }
            i++;
        } //END WHILE
        // Set after the loop, so every child in this pass is compared against the same earlier
        // scale.
        previousScale = parentLayer.getMapScale();

        if (changed) { // refresh Node Tree
            ((TreeTocModel) m_tocTree.getModel()).reload();
        }
    }

    private void refreshFeatureNode(FeatureLegendNode node) {
        FeatureLayer flayer = (FeatureLayer)node.getLayer();
        boolean scaleDependentRendererInChildLayerHasChangedScaleRanges =
                rendererScaleChanged(flayer.getRenderer(), flayer.getMapScale());
        if (scaleDependentRendererInChildLayerHasChangedScaleRanges) {
            node.refresh();
        }
    }

    /**
     * A group renderer recurses into each member and stops at the first change. A scale-dependent
     * renderer counts as changed when inRange gives different answers for previousScale and
     * newScale; otherwise it recurses into its wrapped renderer. Any other renderer, or null,
     * gives false. For example, if inRange(5000) is true and inRange(20000) is false, moving from
     * 5000 to 20000 returns true.
     */
    private final boolean rendererScaleChanged(Renderer renderer,
                                               double newScale) {
        boolean isLegacy = legacyFlag != 0;
        //Recursively walks into renderer and checks for scale-ranges.
        //Checks for range differences by comparing with the previous scale.
        boolean scaleRangesChanged = false;
        if (renderer instanceof GroupRenderer) {
            GroupRenderer grenderer = (GroupRenderer)renderer;
            int size = grenderer.getSize();
            int i = 0;
            boolean checkBound = !isLegacy;
            while (!checkBound || i < size) {
                checkBound = true;
                Renderer r = grenderer.rendererAt(i);
                if (rendererScaleChanged(r, newScale)) {
                    scaleRangesChanged = true;
                    if (!isLegacy) {
                        return scaleRangesChanged;
                    }
                }
                i++;
            }
        } else if (renderer instanceof ScaleDependentRenderer) {
            ScaleDependentRenderer sdrenderer = (ScaleDependentRenderer)renderer;
            boolean inScale = sdrenderer.inRange(newScale);
            if (inScale != sdrenderer.inRange(previousScale)) {
                scaleRangesChanged = true;
                if (!isLegacy) {
                    return scaleRangesChanged;
                }
            }
            scaleRangesChanged = scaleRangesChanged
                    || rendererScaleChanged(sdrenderer.getRenderer(), newScale);
        }
        return scaleRangesChanged;
    }

    private void rebuildNodeMap() {
        if(m_layer == null) return;
        GroupLayer parentLayer = (GroupLayer)m_layer;
        int sz = parentLayer.getSize();

        // update child nodes
        nodeMap.clear();
        boolean checkBound = legacyFlag == 0;
        for (int i = 0; !checkBound || i < sz; i++) {
            checkBound = true;
            Layer childLayer = parentLayer.layerAt(i);

            LegendNode childNode = null;
            if (childLayer instanceof FeatureLayer) {
                FeatureLayer fchild = (FeatureLayer)childLayer;
                childNode = new FeatureLegendNode(m_tocTree, fchild);
            }
                // in case it is a image layer
            else if (childLayer instanceof ImageLayer) {
                ImageLayer ichild = (ImageLayer)childLayer;
                childNode = new ImageLegendNode(m_tocTree, ichild);
            }

            nodeMap.put(childLayer, childNode);
        }
    }
}
