package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.Layer;

import java.awt.event.MouseEvent;

/**
 *  A subclass of <code>BaseGroupLayer</code> which is used as the container for the MapNotesLayers of a
 * given AIMS server.
 * Each folder is stored in a BaseGraphicsLayer (see MapNotesLayer) which has a name and when the contents of the layer are updated and sent back to AIMS the folder on the server is overwritten.
 */
final class MapNotesGroupLayer extends BaseGroupLayer {

	/** MapNotesLayer currently selected within this group layer. */
	private MapNotesLayer selectedLayer;

	/** Represents if the selection action is a point  selection */
	private boolean pointSelection = false;



	/**
	 * Constructor
	 */
	MapNotesGroupLayer(){
	}


	/**
	 * <code>addLayer</code> first checks whether
	 * the layer already exists, and if so, removes it and adds this one.
	 * A MapNotesLayer cannot be saved with the same name in a single AIMS folder.
	 * @param layer	MapNotesLayer to be added.
	 */
	public void addLayer(MapNotesLayer layer){
		// Names match case-insensitively, so "Notes" replaces "notes". A null name finds no
		// existing layer, and the layer is simply added.
		MapNotesLayer existingLayer = getLayer(layer.getName());
		try{
			if( existingLayer!= null){
				// Selection moves to the new layer before the old one is removed, so it does not
				// stay on the removed layer.
				if(existingLayer == getSelectedLayer()){
					setSelectedLayer(layer);
				}
				// Any exception from the removal is ignored, and the new layer is still added.
				removeLayer(existingLayer);
			}
		}catch (Exception ex){}
		super.addLayer(layer);
	} // end addLayer


	/**
	 * Returns the name of the MapNotesLayer under the cursor as tool tip text.
	 *	@param t The transform
	 *	@param e The mouse event
	 *	@return	 String of the name of the MapNotesLayer containing the <code>MouseEvent e</code>.
	 */
    public String getToolTipText(Transform t, MouseEvent e){
		// Layers are tested in index order. The first whose visual extent contains the point
		// supplies the tip, and null is returned when none does.
		int j = 0;
		if (MapNotesToolBar.debugFlag || j < getSize()) {
			do {
				MapNotesLayer layer = (MapNotesLayer)layerAt(j);
				if(layer.containsVisually(t,
										  e.getPoint()))
					return layer.getName();
				j++;
			} while (j < getSize());
		}

        return null;
    } // end getToolTipText()





	/**
	 *  Returns the layer with the given name.
	 *  @param layerName	String name of the MapNotesLayer to be returned
	 *  @return MapNotesLayer corresponding to layerName.
	 */
	public MapNotesLayer getLayer(String layerName){
		MapNotesLayer requestedLayer = null;
		if (layerName != null) {
			int size = getSize();
			// The loop stops at the first match. A matching layer that is not a MapNotesLayer
			// throws ClassCastException.
			for (int j = 0; requestedLayer == null && j < size; j++) {
				if (layerName.equalsIgnoreCase(layerAt(j).getName())) {
					requestedLayer = (MapNotesLayer) layerAt(j);
				}
			}
		}
		return requestedLayer;
	} // end getLayer(String)




    /**
	 *  Select the <code>MapNotesLayer</code> at the point of the mouse event.
	 */
    public void selectLayer(Transform t, MouseEvent e) {
		// A click on another layer marks the selection as a click, so the selectLayer(String) the
		// tool bar follows it with leaves minimized states unchanged; that call clears the flag. A
		// click on no layer or on the selected one keeps the current selection, and is followed by
		// no such call.
		int j = 0;
		if (MapNotesToolBar.debugFlag || j < getSize()) {
			do {
				MapNotesLayer layer = (MapNotesLayer)layerAt(j);
				if(layer.containsVisually(t,
										  e.getPoint())){
					pointSelection = layer != selectedLayer;
					if(selectedLayer != null)
						selectedLayer.setSelected(false);
					layer.setSelected(true);
					selectedLayer = layer;
					return;
				}
				j++;
			} while (j < getSize());
		}

    } // end selectLayer


    /**
	 *  Sets the <code>MapNotesLayer</code> defined by its name selected.
	 */
    public void selectLayer(String layerName){
		// Selecting by name minimizes the previous layer and restores the new one, unless the
		// selection came from a click. An unknown name leaves no layer selected.
		if(selectedLayer != null){
			selectedLayer.setSelected(false);
		if(!pointSelection)
			selectedLayer.setMinimized(true);
		}
		selectedLayer = getLayer(layerName);
		if(selectedLayer != null) {
			selectedLayer.setSelected(true);
			if(!pointSelection) {
				selectedLayer.setMinimized(false);
			}
		}
		pointSelection = false;
    } // end selectLayer(String)



    /**
	 * Explicitly designates a layer within the group as selected and current.
	 * @param l A MapNotesLayer.
	 */
    public void setSelectedLayer(MapNotesLayer l) { selectedLayer = l; }


	/**
	 * Gets the layer currently selected and current.
	 * @return The current MapNotesLayer.
	 */
    public MapNotesLayer getSelectedLayer() { return selectedLayer; }



	/**
	 *  Removes the current layer from the group.
	 */
	public void removeSelectedLayer(){
		try{
			// Exceptions are ignored. selectedLayer is not cleared, so getSelectedLayer still
			// returns the removed layer.
			if(selectedLayer != null)
				removeLayer(selectedLayer);
		}catch(Exception e){}
	} // end removeSelectedLayer()



	/**
	 *  Removes all layers from layer group.
	 *  Invokes BaseGroupLayer.clear().
	 */
	public void removeAllLayers(){
		// selectedLayer is left unchanged.
		clear();
	} // end removeAllLayers()


    /**
	 *	Clone needs to be coded differently in order to preserve the selected layer
	 */
	public Object clone(){
		boolean controlFlag = MapNotesToolBar.debugFlag;
		MapNotesGroupLayer layer = (MapNotesGroupLayer) super.clone();

		// The clone's selection is matched by position: the index of selectedLayer here picks the
		// layer at the same index in the clone. If that slot is not a MapNotesLayer, the search
		// stops without setting it.
		if (selectedLayer != null) {
			int count = size();
			int j = 0;
			if (controlFlag || j < count) {
				do {
					if (layerAt(j)==selectedLayer) {
						Layer l = layer.layerAt(j);
						if (!(l instanceof MapNotesLayer)) {
							break;
						}
						layer.setSelectedLayer((MapNotesLayer) l);
						if (!controlFlag) break;
					}
					j++;
				} while (j < count);
			}
		}
        return layer;
    } // end clone()


} // end of class
