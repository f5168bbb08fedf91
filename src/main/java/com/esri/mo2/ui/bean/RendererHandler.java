package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Defines methods used by classes that display a Renderer's properties in the AE
 * UI.
 */

public interface RendererHandler {

	/**
	 * Set a Renderer for symbolizing features in a FeatureLayer.
	 * 
	 * @param fLayer
	 *            a {@link com.esri.mo2.map.dpy.FeatureLayer FeatureLayer}.
	 *            Renderer needs to be set for this layer.
	 * @param rendererClassName
	 *            fully qualified name of the Renderer class.
	 */
	public abstract void setRenderer(FeatureLayer fLayer,
			String rendererClassName) throws IOException;

	/**
	 * Supplies the Swing component for this handler's Renderer settings. Its null behaviour is up
	 * to each implementation.
	 */
	public abstract JComponent getCustomEditor();

	/**
	 * Returns the name of this Renderer Handler
	 * 
	 * @return the name of this Renderer Handler
	 */
	public abstract String getName();
}
