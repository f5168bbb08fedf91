/*
 * Supplies the property pane and context menu for elements drawn by GraphicTool. Each is created
 * lazily on its first request and the same instance is returned afterwards, and the menu is built
 * with the layout given to the constructor.
 */
package com.esri.mo2.ui.lyt;

public class GraphicElementHandler implements ElementHandler {

    private GraphicPropertyPane	propertyPane;
    private GraphicContextMenu	contextMenu;
    private PageLayout layout;

    public GraphicElementHandler(PageLayout lyt) {
        layout = lyt;
    }

    /**
     * @return ElementPropertyPane
     */
    public ElementPropertyPane constructPropertyPane() {
        if (propertyPane == null) {
            propertyPane = new GraphicPropertyPane();
        }
        return propertyPane;
    }

    /**
     * @return BasePopupMenu
     */
    public BasePopupMenu constructContextMenu() {
        if (contextMenu == null) {
            contextMenu = new GraphicContextMenu(layout);
        }
        return contextMenu;
    }
}
