package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.SpatialFilter;

/**
 * A spatial filter bound to a <code>DisplayArea</code>.
 */

public interface MapFilter extends SpatialFilter {
	/**
	 * Sets the <code>DisplayArea</code> used by this <code>MapFilter</code>.
	 * 
	 * @see DisplayArea
	 * @see MapFilter
	 */
	public void setDisplayArea(DisplayArea displayArea);

	/**
	 * Returns the <code>DisplayArea</code> used by this <code>MapFilter</code>.
	 * 
	 * @see DisplayArea
	 * @see MapFilter
	 */
	public DisplayArea getDisplayArea();
}
