package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class LayerNotFoundException extends IOException{
	/**
	 * Same as IOException.
	 */
	public LayerNotFoundException() {
		// The message text is looked up through Resource by key, not written inline.
		super(Resource.formatMessage0("LayerNotFoundException"));
	}
	/**
	 * Same as IOException with an error message.
	 * @param msg error message
	 */
	public LayerNotFoundException(final String msg) {
		super(Resource.formatMessage1("UiLayerNotFoundException", msg));
	}
}
