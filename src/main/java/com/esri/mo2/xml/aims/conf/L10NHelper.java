package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.util.Resource;

/** This class is simply supposed to deal with text retrieving from the properties file
 * for L10N.
 */
public class L10NHelper {
	/**
	 * All lookups use this one bundle. The private constructor below keeps the class static-only.
	 */
	static private String bundleName = "com.esri.mo2.res.Res";

	private L10NHelper() {}
	
	static public String getResourceText(String key) 
	{
		return Resource.getBundleText(bundleName,key);
	}	
		
	static public String formatMessage(String key, Object[] args) 
	{
		return Resource.formatMessage(bundleName, key, args);
	}
}
