package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.BaseLayout;

/**
 * The server implementation of the page layout for Map Objects.
 */

public class PageLayout extends BaseLayout {

	/**
	 * Constructs a page layout with an extent of 100 by 100.
	 */
	public PageLayout() {
        super();
		// The page extent starts at the origin and is 100 units square.
		setExtent(new Envelope(0,0,100,100));
	}

	/**
	 * Creates a server map instance.
	 *
	 * @return A server map
	 */
	public com.esri.mo2.map.core.Map constructMap() {
		// This package's Map is what OverviewMap.setMap accepts; other map classes are ignored
		// there.
		return new Map();
	}

	/**
	 * Constructs an overview map instance.
	 *
	 * @return An overview map.
	 */
	public com.esri.mo2.map.core.OverviewMap constructOverviewMap() {
		return new OverviewMap();
	}
}
