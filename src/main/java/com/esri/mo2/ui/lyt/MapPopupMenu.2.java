package com.esri.mo2.ui.lyt;

import javax.swing.JMenu;

/**
 *
 * MapPopupMenu provides pop up items menu for related Map element.
 *
 */

public class MapPopupMenu extends ElementPopupMenu {

    /**
     * With no layout there are no actions and no items until setPageLayout is called with one.
     */
    public MapPopupMenu(){
        this(null);
    }

    public MapPopupMenu(PageLayout pl){
        setPageLayout(pl);
    }

    /**
     * Takes the map popup actions from the layout, listens for its layout actions and rebuilds the
     * items; passing null only sets the layout to null and leaves existing items.
     */
    public void setPageLayout(PageLayout pl){
        layout = pl;

    // actions
        if(pl != null){
            actions = pl.getLayoutActions().getMapPopupMenuActions();
            pl.getLayoutActions().addLayoutActionListener(this) ;

            addDefaultItems();


        }
    }

    public void addDefaultItems(){
        // Removing first lets addDefaultItems run again without duplicating items.
        removeDefaultItems();
        buildMenuItems();

        setMenuItemEnabled("Group", false);
        setMenuItemEnabled("Ungroup",false);

        setMenuItemEnabled("GraphicOperations",false);
        setMenuItemEnabled("ConvertToGraphics",false);

    }


    /**
     * Items appear in the order added here. They are looked up later by action name, so each name
     * must match a map popup action.
     */
    private void buildMenuItems(){
        // pop up menu ordering.. see Actions for PageLayout
        addMenuItem("AddData");
        addSeparator();
        addMenuItem("Cut");
        addMenuItem("Copy");
        addMenuItem("Delete");
        getMenuItem("Cut").setEnabled(false);
        getMenuItem("Copy").setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        // Accelerators are set after addMenuItem because getMenuItem needs the item to exist.
        getMenuItem("Delete").setAccelerator(javax.swing.KeyStroke.getKeyStroke(127, 0));
        addSeparator();
        addMenuItem("ConvertToGraphics");
        getMenuItem("ConvertToGraphics").setEnabled(false);
        addSeparator();
        addMenuItem("Group");
        addMenuItem("Ungroup");
        addSeparator();

        JMenu groOpMenu = addMenu("GraphicOperations");
        addMenuItem(groOpMenu, "Union");
        addMenuItem(groOpMenu, "Intersect");
        addMenuItem(groOpMenu, "RemoveOverlap");
        addMenuItem(groOpMenu, "Subtract");
        getMenuItem("Union").setEnabled(false);
        getMenuItem("Intersect").setEnabled(false);
        getMenuItem("RemoveOverlap").setEnabled(false);
        getMenuItem("Subtract").setEnabled(false);
        addSeparator();

        JMenu menu = addMenu("Order");
        addMenuItem(menu, "BringToFront");
        addMenuItem(menu ,"SendToBack");
        addMenuItem(menu, "BringForward");
        addMenuItem(menu, "SendBackward");
        addSeparator();

        JMenu nudgeMenu = addMenu("Nudge");
        addMenuItem(nudgeMenu, "NudgeLeft");
        addMenuItem(nudgeMenu, "NudgeRight");
        addMenuItem(nudgeMenu, "NudgeUp");
        addMenuItem(nudgeMenu, "NudgeDown");
        getMenuItem("NudgeLeft").setAccelerator(javax.swing.KeyStroke.getKeyStroke(100 , 0));
        getMenuItem("NudgeRight").setAccelerator(javax.swing.KeyStroke.getKeyStroke(102 , 0));
        getMenuItem("NudgeUp").setAccelerator(javax.swing.KeyStroke.getKeyStroke(104 , 0));
        getMenuItem("NudgeDown").setAccelerator(javax.swing.KeyStroke.getKeyStroke(98 , 0));

        JMenu alignMenu = addMenu("Align");
        addMenuItem(alignMenu, "AlignToMargins");
        alignMenu.addSeparator();
        addMenuItem(alignMenu, "AlignLeft");
        addMenuItem(alignMenu, "AlignCenter");
        addMenuItem(alignMenu, "AlignRight");
        addMenuItem(alignMenu, "AlignTop");
        addMenuItem(alignMenu, "AlignVerticalCenter");
        addMenuItem(alignMenu, "AlignBottom");
        getMenuItem("AlignLeft").setEnabled(false);
        getMenuItem("AlignCenter").setEnabled(false);
        getMenuItem("AlignRight").setEnabled(false);
        getMenuItem("AlignTop").setEnabled(false);
        getMenuItem("AlignVerticalCenter").setEnabled(false);
        getMenuItem("AlignBottom").setEnabled(false);

        JMenu distributeMenu = addMenu("Distribute");
        addMenuItem(distributeMenu, "DistributeHorizontally");
        addMenuItem(distributeMenu, "DistributeVertically");
        distributeMenu.addSeparator();
        addMenuItem(distributeMenu, "MakeSameSize");
        addMenuItem(distributeMenu, "MakeSameWidth");
        addMenuItem(distributeMenu, "MakeSameHeight");
        getMenuItem("DistributeHorizontally").setEnabled(false);
        getMenuItem("DistributeVertically").setEnabled(false);
        getMenuItem("MakeSameSize").setEnabled(false);
        getMenuItem("MakeSameWidth").setEnabled(false);
        getMenuItem("MakeSameHeight").setEnabled(false);

        JMenu rotateOrFlipMenu = addMenu("RotateOrFlip");
        // The whole RotateOrFlip submenu is disabled as well as each of its items.
        getMenu("RotateOrFlip").setEnabled(false);
        addMenuItem(rotateOrFlipMenu, "RotateRight");
        addMenuItem(rotateOrFlipMenu, "RotateLeft");
        rotateOrFlipMenu.addSeparator();
        addMenuItem(rotateOrFlipMenu, "FlipHorizontally");
        addMenuItem(rotateOrFlipMenu, "FlipVertically");
        getMenuItem("RotateRight").setEnabled(false);
        getMenuItem("RotateLeft").setEnabled(false);
        getMenuItem("FlipHorizontally").setEnabled(false);
        getMenuItem("FlipVertically").setEnabled(false);

        addSeparator();
        addMenuItem("Properties");
    }

}
