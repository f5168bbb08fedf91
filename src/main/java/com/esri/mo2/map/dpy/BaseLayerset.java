/*
 * Top-level group layer that holds the DisplayManager through which BaseLayer finds map scale and
 * size, and that passes layer events to registered listeners through a multicaster.
 */
package com.esri.mo2.map.dpy;

public class BaseLayerset extends BaseGroupLayer implements Layerset {
	public void setDisplayManager(DisplayManager displayManager) {this.displayManager = displayManager; }
	public DisplayManager getDisplayManager() { return displayManager; }
	
	public void addLayerListener(LayerListener listener) {  layerListeners.add(listener); }
	public void removeLayerListener(LayerListener listener) { }
	
	public void processLayerEvent(LayerEvent e) { layerListeners.fireEvent(e); }
	
	private DisplayManager displayManager;
	private LayerEventMulticaster layerListeners;
	{	layerListeners = new LayerEventMulticaster();
	}
}
