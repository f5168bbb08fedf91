package com.esri.mo2.svr.map;

import com.esri.mo2.map.dpy.DisplayManager;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Defines a ServerDisplayManager.
 */

public interface ServerDisplayManager extends DisplayManager {

	/**
	 * Adds an acetate layer to the displayManager used for Navigation draws.
	 * @param acetateLayer the acetate layer to add
	 */
	public void addAcetateLayer(com.esri.mo2.map.core.AcetateLayer acetateLayer);


	/**
	 * Gets a linkedlist of AcetateLayer objects.
	 * @return a linkedlist of AcetateLayer objects
	 */
	public LinkedList getAcetateLayers() ;

	/**
	 * Adds a layer display list.
	 * @param name the layer name
	 * @param displayList the display list of the layer
	 */
	public void addLayerDisplayList(String name, DisplayList displayList);


	/**
	 * Gets a list of DisplayList objects keyed by layer names
	 * @return a HashMap of DisplayList objects, keys are the layer names
	 */
	public HashMap getLayerDisplayLists();

	/**
	 * Redraws all the layers.
	 */
	public void redrawAllLayers();
}
