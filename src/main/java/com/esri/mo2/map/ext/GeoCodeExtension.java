package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.util.PropertiesFileLocator;

import java.io.IOException;

/**
 * The GeoCodeExtension is the API for enabling use of a Geocode
 * address matching service within a FeatureLayer.
 *
 * Prior to calling any of the non-configuration functions of this
 * interface, a call to setStyle or locateStyle must be made in order
 * to initialize the style configuration.
 * 
 */
public interface GeoCodeExtension extends LayerExtension {
	/**
	 * Performs the Geocode query, passing the candidates to the PickListener.
	 * 
	 * @param values
	 *            - Input values to be passed to the Geocode service. Must
	 *            correspond to the InputTagCount of the configured style.
	 * @param pick
	 *            - The PickListener for receiving Geocode candidates
	 * @param maxCandidates
	 *            - Maximum number of candidates to receive
	 * @param minScore
	 *            - Minimum score threshold for returned candidates
	 * @param pinPoint
	 *            - Perform pin-point geocode
	 */
	public void geocode(String[] values, PickListener pick, int maxCandidates, int minScore,
			boolean pinPoint) throws java.io.IOException;

	/**
	 * Performs the Geocode query with default settings, passing the candidates
	 * to the PickListener.
	 * 
	 * @param values
	 *            - Input values to be passed to the Geocode service. Must
	 *            correspond to the InputTagCount of the configured style.
	 * @param pick
	 *            - The PickListener for receiving Geocode candidates
	 */
	public void geocode(String[] values, PickListener pick) throws java.io.IOException;

	////////////////////////////
	///////////////Geocode Specific
	////////////////////////////

	/**
	 * Returns the currently configured Geocode style
	 */
	public GeoCodeStyle getStyle();

	/**
	 * Sets the Geocode style.
	 */
	public void setStyle(GeoCodeStyle style);

	/**
	 * Loads and sets the Geocode style by name.
	 * 
	 * @throws IOException
	 *             if some part of style could not be loaded
	 */
	public void locateStyle(String name) throws java.io.IOException;

	/**
	 * Return the <code>PropertiesFileLocator</code> associated with this extension
	 */
	public PropertiesFileLocator getStyleLocator();

	/**
	 * Set the <code>PropertiesFileLocator</code> associated with this extension
	 */
	public void setStyleLocator(PropertiesFileLocator locator);
}
