package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.util.Environment;

/**
 * A static configuration XML element which consists of map,
 * overview map, etc.
 */

public class ConfigElement {

	/**
	 * All four parts are null until set. The setters replace them without any check, so every
	 * getter may return null.
	 */
	private Environment environment;
	private MapElement map;
	private OverviewMapElement overviewMap;
	private ScalebarElement scalebar;

	/**
	 * Default Constructor.
	 */
	public ConfigElement() {
	}

	/**
	 * Set the Environment.
	 * 
	 * @param e
	 *            Environment.
	 * @see Environment
	 */
	public void setEnvironment(Environment e) {
		environment = e;
	}

	/**
	 * Get the Environment.
	 * 
	 * @return Environment.
	 * @see Environment
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Set the MapElement.
	 * 
	 * @param m
	 *            MapElement.
	 * @see MapElement
	 */
	public void setMap(MapElement m) {
		map = m;
	}

	/**
	 * Get the MapElement.
	 * 
	 * @return MapElement.
	 * @see MapElement
	 */
	public MapElement getMap() {
		return map;
	}

	/**
	 * Set the OverviewMapElement.
	 * 
	 * @param om
	 *            OverviewMapElement.
	 * @see OverviewMapElement
	 */
	public void setOverviewMap(OverviewMapElement om) {
		overviewMap = om;
	}

	/**
	 * Get the OverviewMapElement.
	 * 
	 * @return OverviewMapElement.
	 * @see OverviewMapElement
	 */
	public OverviewMapElement getOverviewMap() {
		return overviewMap;
	}

	/**
	 * Set the ScalebarElement.
	 * 
	 * @param s
	 *            ScalebarElement.
	 * @see ScalebarElement
	 */
	public void setScalebar(ScalebarElement s) {
		scalebar = s;
	}

	/**
	 * Get the ScalebarElement.
	 * 
	 * @return scalebar
	 * @see ScalebarElement
	 */
	public ScalebarElement getScalebar() {
		return scalebar;
	}

}
