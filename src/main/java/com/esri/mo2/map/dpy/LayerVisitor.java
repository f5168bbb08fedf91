package com.esri.mo2.map.dpy;

/**
 * Visits the layers of a <code>GroupLayer</code>.
 * 
 * @see GroupLayer#traverse
 */

public interface LayerVisitor {

	/**
	 * Called for each visited layer.
	 * 
	 * @param layer The visited layer.
	 * @see Layer
	 */
	boolean visiting(Layer layer);

}
