package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Resource;

/**
 * <CODE>LayerIndexException</CODE> signals an invalid layer index.
 * 
 * @see Layerset
 */

public class LayerIndexException extends MapException {

	/**
	 * Constructs a <CODE>LayerIndexException</CODE> with the default message.
	 */
	public LayerIndexException(){
		// The message is looked up under the resource key LayerIndexException.
		super(Resource.formatMessage0("LayerIndexException")); //$NON-NLS-1$
	}

	/**
	 * Constructs a <CODE>LayerIndexException</CODE> with a detail message.
	 * @param detail <CODE>String</CODE> message describing the exception
	 */
	public LayerIndexException(String detail){
		// The detail is formatted into the message under the same key.
		super(Resource.formatMessage1("LayerIndexException", detail)); //$NON-NLS-1$
	}
}
