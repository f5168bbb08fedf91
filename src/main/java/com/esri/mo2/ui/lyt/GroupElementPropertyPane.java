/*
 * Edits a group element's frame, size and position and its show-name-only flag. setElement loads
 * the flag from the group; updateProperties applies size and position, writes the flag back, fires
 * a property change event and redraws the element and page layout.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.BaseGroupElement;

import java.awt.Dimension;

class GroupElementPropertyPane extends ElementPropertyPane
{
    private BaseGroupElement groupElement;

    /**
     * Construct a GroupElementPropertyPane on a BaseGroupElement;
     */
    public GroupElementPropertyPane() {
        this(null);
    }

    /**
     * Casts without a check, so the pane must only be given a layout element wrapping a
     * BaseGroupElement.
     */
    protected void updateProperties() {
        LayoutElement le = getLayoutElement();
        le.updateProperties();
        BaseGroupElement group = (BaseGroupElement) le.getElement();
        group.setShowNameOnly(isShowNameOnly());
        le.firePropertyChangeEvent(new PropertyChangeEvent(this));
        le.invalidate();
        le.repaint();
        le.getPageLayout().refresh();
    }

    /**
     * GroupElementPropertyPane constructor
     * 
     * @param group
     *            BaseGroupElement of it's respective LayoutElement
     */
    public GroupElementPropertyPane(BaseGroupElement group) {
        super();
        // The frame tab is added before size and position, which fixes the tab order.
        addFramePane();
        addSizePositionPane();

        setTitle(PageLayout.getResourceText("GroupElementPropertyPane_Title"));
        setPreferredSize(new Dimension(540, 460));
    } // GroupElementPropertyPane

    /**
     * Set LayoutElement to configure it's properties
     * 
     * @param le
     *            GroupElement
     */
    public void setElement(LayoutElement le) {
        super.setElement(le);
        if (le.getElement() instanceof BaseGroupElement) {

            groupElement = (BaseGroupElement) le.getElement();
            setShowNameOnly(groupElement.isShowNameOnly());
        }
    }
}
