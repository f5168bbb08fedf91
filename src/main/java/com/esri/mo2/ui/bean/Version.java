/*
 * Holds version and build numbers as static constants; the int values are written here, while the
 * four strings come from the Version class in com.esri.mo2.sys.ver.
 */
package com.esri.mo2.ui.bean;

/**
 * Version information constants.
 */

public class  Version {
	
	public static final int    MAJOR_VERSION = 2;
	public static final int    MINOR_VERSION = 0;
	public static final int    REVISION = 	 0;
	public static final int    PRIVATE_BUILD_NUMBER = 1251;
    public static final int    SPECIAL_BUILD_NUMBER = 452;
    	
	public static final String VERSION = com.esri.mo2.sys.ver.Version.VERSION;
	public static final String BUILD = com.esri.mo2.sys.ver.Version.BUILD;
	public static final String RELEASE_VERSION = com.esri.mo2.sys.ver.Version.RELEASE_VERSION;			
	public static final String VERSION_BUILD = com.esri.mo2.sys.ver.Version.VERSION_BUILD;

	/**
	 * Private so that no instances are made.
	 */
	private Version() {}

}
