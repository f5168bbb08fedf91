/*
 * Legend node for an image layer, showing the layer's name and a check box bound to its
 * visibility; refresh only clears children, so it keeps none.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.map.img.ImageLayer;

public class ImageLegendNode extends LegendNode {
    public ImageLegendNode(TreeToc tree, ImageLayer layer) {
        m_tocTree = tree;
        // setLayer must come before setChecked, which writes visibility through m_layer.
        setLayer(layer);

        m_nodeComponent = new LegendNodeComponent(this);
        setUserObject(m_nodeComponent);
        
        m_nodeComponent.setText(layer.getName());
        
        setChecked(layer.isVisible());
        
        refresh();
    }

    private void updateLayer(ImageLayer layer) {
        setLayer(layer);
        refresh();
    }

    /**
     * Removes all child nodes of this image node.
     */
    public void refresh() {
        if(m_layer == null) return;
        if (this.getChildCount() > 0) {
            this.removeAllChildren();
        }
    }
}
