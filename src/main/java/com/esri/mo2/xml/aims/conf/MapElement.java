/*
 * Holds the parsed parts of a map entry in the project file, its folders, layer models, properties
 * and workspaces, through plain accessors with no checks, so any part may be null until set.
 */
package com.esri.mo2.xml.aims.conf;

public class MapElement {
    private FoldersElement folders;
    /**
     * Top-level layer models; group entries keep their children in their own layersIn, which
     * LayerModel.setScales walks.
     */
    private LayerModel[] layers;
    private PropertiesElement properties;
    private WorkspacesElement workspaces;

    public MapElement() {

    }

    public LayerModel[] getLayers() {
        return layers;
    }

    public void setLayers(LayerModel[] layers) {
        this.layers = layers;
    }


    public WorkspacesElement getWorkspaces() {
        return workspaces;
    }

    public void setWorkspaces(WorkspacesElement workspaces) {
        this.workspaces = workspaces;
    }

    public PropertiesElement getProperties() {
        return properties;
    }

    public void setProperties(PropertiesElement properties) {
        this.properties = properties;
    }


    public FoldersElement getFolders() {
        return folders;
    }

    public void setFolders(FoldersElement folders) {
        this.folders = folders;
    }
}
