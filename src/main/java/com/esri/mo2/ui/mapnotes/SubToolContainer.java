package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.DragTool;
import com.esri.mo2.ui.bean.Map;

/**
 * Hosts one sub-tool at a time, chosen by a mode constant. Subclasses supply the sub-tool through
 * constructSubTool.
 */
class SubToolContainer extends DragTool implements MapNotesSubTool {

    /**
     * Static, so every container instance shares the same current sub-tool.
     */
    protected static DragTool currentTool; //currently selected sub-tool
    private int mode; //operating mode (i.e., sub-tool type)
    protected MapNotesTool mapNotesTool;//a reference to the container tool

    /**
     * Sets a sub-tool to the container.
     * The subtool to set is indicated using a tool mode constant.
     *
     * @param toolMode int the tool mode
     */
    public void setMode(int toolMode) {
        MapNotesSubTool tool = constructSubTool(toolMode);
        // A null sub-tool leaves the mode and the current tool unchanged. With the base
        // constructSubTool, setMode therefore does nothing.
        if (tool != null) {
            mode = toolMode;
            currentTool = (DragTool) tool;
            layoutSubTool();
            // The mode is passed on only after the sub-tool is laid out and holds the map and tool
            // references.
            tool.setMode(toolMode);
        }
    }

    /**
     * Constructs the desired sub-tool object.
     * The subtool to construct is indicated using a tool mode constant.
     *
     * @param toolMode int the tool mode
     * @return MapNotesSubTool the sub tool instantiated
     */
    public MapNotesSubTool constructSubTool(int toolMode) {
        return null;
    }

    /**
     * Returns the container's current operating mode.
     *
     * @return int the tool mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the main map.
     * @param theMap the map
     */
    public void setMainMap(Map theMap) {
        this._map = theMap;
    }

    /**
     * Sets a reference to the tool that constructed this sub-tool so they can communicate.
     * @param tool
     */
    public void setMapNotesTool(MapNotesTool tool) {
        this.mapNotesTool = tool;
    }

    /**
     * Does nothing.
     */
    public void cancel() {}

    /**
     * Adds the current sub-tool to this container and passes it the map and the MapNotes tool.
     */
    private void layoutSubTool() {
        // Only one child is kept, and the new one is sized to fill the container.
        removeAll();

        add(currentTool);
        ((MapNotesSubTool) currentTool).setMainMap(_map);
        ((MapNotesSubTool) currentTool).setMapNotesTool(mapNotesTool);
        currentTool.setBounds(0, 0, getWidth(), getHeight());

    }


}
