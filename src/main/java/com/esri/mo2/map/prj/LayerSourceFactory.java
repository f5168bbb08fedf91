package com.esri.mo2.map.prj;

import com.esri.mo2.map.dpy.LayerSource;

import java.io.IOException;
import java.util.HashMap;

/** 
 * Contains methods which must be implemented by all LayerSourceFactory classes.
 */
public interface LayerSourceFactory {

	/**
	 * Builds a LayerSource from a property map; failure to read the source is reported as
	 * IOException.
	 */
	public LayerSource constructLayerSource(HashMap props) throws IOException;

}
