package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Resource;

/**
 * This exception is thrown whenever a <code>Layer</code> is being asked for and not found.
 * 
 * @see GroupLayer
 * @see Layerset
 */

public class LayerNotFoundException extends MapException {

	/**
	 * Constructs a <code>LayerNotFoundException</code> with the default message.
	 */
	public LayerNotFoundException(){
		// Unchecked through MapException; the message comes from the resource key
		// LayerNotFoundException.
		super(Resource.formatMessage0("LayerNotFoundException")); //$NON-NLS-1$
	}
}
