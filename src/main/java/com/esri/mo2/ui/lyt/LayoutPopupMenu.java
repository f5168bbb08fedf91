/*
 * Builds the right-click menu for a page layout: page setup, copy and paste, one submenu each for
 * rulers, guides, grid and margins (a visibility item plus a snap item), and options. Construction
 * with a layout first binds the layout's popup actions and registers listeners, then builds the
 * items, because building reads the layout's snap environment and clipboard. After that, the shown
 * state is kept current in four ways: layout action events copy toggle states onto matching items,
 * page events enable the margin items, ruler visibility events set the Rulers border, and refresh
 * re-reads the snap states before the menu is shown.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.util.Resource;

import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class LayoutPopupMenu extends BasePopupMenu {
    /**
     * Both icons are static, so they are loaded once when the class loads and shared by every menu
     * instance.
     */
    private static final Icon snapIcon = new ImageIcon(Resource.getIcon("lyt/snap_to_.gif"));
    private static final Icon blankIcon = new ImageIcon(Resource.getIcon("cmn/blank.gif"));

    public LayoutPopupMenu() {
        // With a null layout, no actions are bound and no items are built; setPageLayout and then
        // addDefaultItems must be called before use, since updatePasteItem reads the layout's
        // clipboard without a null check.
        this(null);
    }

    /**
     * The layout is set before the items are built because buildMenu reads it for the initial
     * borders and updatePasteItem reads its clipboard. With no layout, no actions are bound and
     * no items are built.
     */
    public LayoutPopupMenu(PageLayout pageLayout) {
        setPageLayout(pageLayout);

        if (pageLayout != null)
            addDefaultItems();
    }

    public void addDefaultItems() {


        removeDefaultItems();

        buildMenu();

        // These start disabled; within this file only printerMarginChanged turns Margins and
        // SnapToMargins back on, and nothing here re-enables ChangeLayout.
        getMenuItem("ChangeLayout").setEnabled(false);

        getMenuItem("SnapToMargins").setEnabled(false);

        getMenuItem("Margins").setEnabled(false);

        // The paste state at build time comes from whatever the clipboard holds now.
        updatePasteItem();
    }

    /**
     * Re-reads only the four snap states, because they can change outside this menu; the
     * visibility borders for guides, grid and margins are kept current by layoutActionPerformed
     * instead.
     */
    public void refresh() {
        updateSnapToMarginsItem();
        updateSnapToGuidesItem();
        updateSnapToRulersItem();
        updateSnapToGridItem();
    }

    /**
     * Each call adds a new action listener and new page and rulers handlers, so calling it twice
     * with the same layout registers them twice.
     */
    public void setPageLayout(PageLayout layout) {
        this.layout = layout;

        if (layout != null) {
            actions = layout.getLayoutActions().getLayoutPopupMenuActions();
            layout.getLayoutActions().addLayoutActionListener(this);

            // LayoutTemplate.setPage copies the old page's listeners to a new page, so this
            // handler keeps working after the page is replaced.
            layout.getTemplate().getPage().addPageListener(new LayoutPopupMenu.PageChangeHandler());
            layout.addRulersVisibilityListener(new LayoutPopupMenu.RulersVisibilityHandler());
        }
    }

    /**
     * Any change to the selection or removal of an element re-checks whether Paste can be enabled.
     */
    public void elementSelected(ElementEvent e) {
        enabledGroupFunctions();
    }

    public void elementRemoved(ElementEvent e) {
        enabledGroupFunctions();
    }

    protected void enabledGroupFunctions() {
        updatePasteItem();
    }

    /**
     * For each toggle action, the matching item's border is set from the selected state of the
     * button that fired it, for example a toolbar Grid toggle turned on gives the Grid item a
     * border. If the item itself fired the action, it is left as it is. The source is cast to
     * AbstractButton, so other components must fire these actions as buttons. Names are compared
     * without case, and each check runs independently.
     */
    public void layoutActionPerformed(LayoutActionEvent ev) {

        String action = ev.getLayoutActionName();
        if (action.equalsIgnoreCase("Grid")) {
            JMenuItem sourceMenu = getMenuItem("Grid");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        if (action.equalsIgnoreCase("SnapToGrid")) {
            JMenuItem sourceMenu = getMenuItem("SnapToGrid");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        if (action.equalsIgnoreCase("Guides")) {
            JMenuItem sourceMenu = getMenuItem("Guides");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        if (action.equalsIgnoreCase("SnapToGuides")) {
            JMenuItem sourceMenu = getMenuItem("SnapToGuides");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        if (action.equalsIgnoreCase("Margins")) {
            JMenuItem sourceMenu = getMenuItem("Margins");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        if (action.equalsIgnoreCase("SnapToMargins")) {
            JMenuItem sourceMenu = getMenuItem("SnapToMargins");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        if (action.equalsIgnoreCase("Rulers")) {
            JMenuItem sourceMenu = getMenuItem("Rulers");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        if (action.equalsIgnoreCase("SnapToRulers")) {
            JMenuItem sourceMenu = getMenuItem("SnapToRulers");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }

        // HideRulers has no item of its own, so its state is shown on the Rulers item.
        if (action.equalsIgnoreCase("HideRulers")) {
            JMenuItem sourceMenu = getMenuItem("Rulers");
            if (sourceMenu == ev.getActionEvent().getSource()) {
                // the action came from this item itself, its border is left as it is
            } else {
                LayoutActions.setBorder(sourceMenu, ((AbstractButton) ev.getActionEvent().getSource()).isSelected());
            }
        }


        // A copy can place elements on the clipboard, so Paste is re-checked.
        if (action.equalsIgnoreCase("Copy")) {
            updatePasteItem();
        }

        if (action.equalsIgnoreCase("CopyMapToClipboard")) {
            updatePasteItem();
        }
    }

    /**
     * Paste is enabled when the clipboard holds a non-empty Elements list or offers the image
     * flavor. For example, an Elements list with zero entries and no image flavor leaves Paste
     * disabled. A failure while reading the element data is ignored, and the image check still
     * runs after it.
     */
    private void updatePasteItem() {
        boolean enable = false;
        Transferable elements = layout.getClipboard().getContents(layout.getLayoutActions());
        if (elements != null) {
            if (elements.isDataFlavorSupported(ElementSelection.ElementsFlavor)) {
                try {
                    Elements elmnts = (Elements) elements.getTransferData(ElementSelection.ElementsFlavor);
                    if (elmnts.getElements().size() > 0) {
                        enable = true;
                    }
                } catch (Exception e) {
                }
            }
            if (elements.isDataFlavorSupported(ImageSelection.ImageFlavor)) {
                enable = true;
            }
        }
        getMenuItem("Paste").setEnabled(enable);
    }

    private void updateSnapToMarginsItem() {
        // The selected state, the icon and the border all come from the same active flag, so they
        // stay in agreement.
        setItemState(getMenuItem("SnapToMargins"), getPageLayout().getGraphicSnapenvironment().marginSnap.isActive());
        LayoutActions.setBorder(getMenuItem("SnapToMargins"), getPageLayout().getGraphicSnapenvironment().marginSnap.isActive());
    }

    private void updateSnapToGuidesItem() {
        // Guide snapping counts as on if either direction is active, for example horizontal on and
        // vertical off selects the item; the non-short-circuit | evaluates both.
        setItemState(getMenuItem("SnapToGuides"), getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap.isActive() | getPageLayout().getGraphicSnapenvironment().verticalGuideSnap.isActive());
        LayoutActions.setBorder(getMenuItem("SnapToGuides"), getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap.isActive() | getPageLayout().getGraphicSnapenvironment().verticalGuideSnap.isActive());
    }

    private void updateSnapToGridItem() {
        setItemState(getMenuItem("SnapToGrid"), getPageLayout().getGraphicSnapenvironment().getGraphicSnap("GridSnap").isActive());
        LayoutActions.setBorder(getMenuItem("SnapToGrid"), getPageLayout().getGraphicSnapenvironment().getGraphicSnap("GridSnap").isActive());
    }

    private void updateSnapToRulersItem() {
        setItemState(getMenuItem("SnapToRulers"), getPageLayout().getGraphicSnapenvironment().rulerSnap.isActive());
        LayoutActions.setBorder(getMenuItem("SnapToRulers"), getPageLayout().getGraphicSnapenvironment().rulerSnap.isActive());
    }

    /**
     * The call order here is the display order. Borders for the visibility items are set only when
     * a layout is present.
     */
    private void buildMenu() {
        addMenuItem("PageSetup");
        addMenuItem("ChangeLayout");
        addSeparator();
        addMenuItem("CopyMapToClipboard");
        addMenuItem("Paste");
        addMenuItem("SelectAllElements");
        addSeparator();
        JMenu rulersMenu = addMenu("Rulers_");
        addMenuItem(rulersMenu, "Rulers");
        addMenuItem(rulersMenu, "SnapToRulers");
        // The Rulers border shows whether ruler snap is visible, which is separate from the active
        // state shown on SnapToRulers.
        if (getPageLayout() != null)
            LayoutActions.setBorder(getMenuItem("Rulers"), getPageLayout().getGraphicSnapenvironment().rulerSnap.isVisible());

        JMenu guidesMenu = addMenu("Guides_");
        addMenuItem(guidesMenu, "Guides");
        addMenuItem(guidesMenu, "SnapToGuides");
        if (getPageLayout() != null)
            LayoutActions.setBorder(getMenuItem("Guides"), getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap.isVisible() | getPageLayout().getGraphicSnapenvironment().verticalGuideSnap.isVisible());

        JMenu gridMenu = addMenu("Grid_");
        addMenuItem(gridMenu, "Grid");
        addMenuItem(gridMenu, "SnapToGrid");
        if (getPageLayout() != null)
            LayoutActions.setBorder(getMenuItem("Grid"), getPageLayout().getGraphicSnapenvironment().getGraphicSnap("GridSnap").isVisible());

        JMenu marginsMenu = addMenu("Margins_");
        addMenuItem(marginsMenu, "Margins");
        addMenuItem(marginsMenu, "SnapToMargins");
        if (getPageLayout() != null) {
            LayoutActions.setBorder(getMenuItem("Margins"), getPageLayout().getGraphicSnapenvironment().marginSnap.isVisible());
        }

        addSeparator();
        addMenuItem("Options");


        // Shows Ctrl+V as the Paste shortcut on the item.
        getMenuItem("Paste").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        // The snap items show snapIcon when selected, matching what setItemState sets as their
        // normal icon.
        getMenuItem("SnapToRulers").setSelectedIcon(snapIcon);
        getMenuItem("SnapToGuides").setSelectedIcon(snapIcon);
        getMenuItem("SnapToGrid").setSelectedIcon(snapIcon);
        getMenuItem("SnapToMargins").setSelectedIcon(snapIcon);
    }


    /**
     * The icon is chosen from isSelected after it has been set, so the icon follows whatever
     * selected state the item actually holds.
     */
    private void setItemState(JMenuItem item, boolean state) {
        item.setSelected(state);
        if (item.isSelected()) {

            item.setIcon(snapIcon);
        } else
            item.setIcon(blankIcon);
    }

    /**
     * Only printer margin changes affect this menu; the other page events are ignored.
     */
    private final class PageChangeHandler implements PageListener {
        public void pageSizeChanged(PageEvent ev) {
        }

        public void pageOrientationChanged(PageEvent ev) {
        }

        public void printerMarginChanged(PageEvent ev) {
            // The margin items are enabled if either printer margin is positive, for example X 0
            // and Y 0.25 enables them, while both 0 disables them.
            boolean enable = ev.getPage().getPrinterXMargin() > 0 | ev.getPage().getPrinterYMargin() > 0;
            getMenuItem("Margins").setEnabled(enable);
            getMenuItem("SnapToMargins").setEnabled(enable);
        }

        public void pagePropertyChanged(PageEvent ev) {
        }

        public void pageUnitChanged(PageEvent ev) {
        }
    }

    /**
     * Keeps the Rulers border in step with ruler visibility changes made anywhere in the layout.
     */
    private final class RulersVisibilityHandler implements RulersVisibilityListener {
        public void rulersVisibilityChanged(RulersVisibilityEvent ev) {
            LayoutActions.setBorder(getMenuItem("Rulers"), ev.isVisible());
        }
    }
}
