package com.esri.mo2.ui.bean;

/**
 * Version constants for this bean. The string constants are taken from
 * com.esri.mo2.sys.ver.Version.
 */
public class Version 
{
	/**
	 * The major version number for this bean.
	 */	
	public static final int MAJOR_VERSION = 2;
	
	/**
	 * The minor version number for this bean.
	 */	
	public static final int MINOR_VERSION = 0;

	/**
	 * The revision number for this bean.
	 */	
	public static final int REVISION = 0;
		
	/**
	 * A private build number used to identify this build.
	 */
	public static final int PRIVATE_BUILD_NUMBER = 1251;
	
	/**
	 * A special build number.
	 */
	public static final int SPECIAL_BUILD_NUMBER = 452;

	/**
	 * The full name and version number for this Version.
	 */	
	public static final String VERSION = com.esri.mo2.sys.ver.Version.VERSION;

	/**
	 * The build number for this Version.
	 */	
	public static final String BUILD = com.esri.mo2.sys.ver.Version.BUILD;

	/**
	 * The release version for this product.
	 */	
	public static final String RELEASE_VERSION = com.esri.mo2.sys.ver.Version.RELEASE_VERSION;
	
	/**
	 * The version and build for this product.
	 */	
	public static final String VERSION_BUILD = com.esri.mo2.sys.ver.Version.VERSION_BUILD;
	
	/**
	 * The private constructor means this holder of constants is never instantiated.
	 */
	private Version(){}
}
