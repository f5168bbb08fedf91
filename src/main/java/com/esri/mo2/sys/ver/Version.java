package com.esri.mo2.sys.ver;

/**
 * <code>Version</code> holds version information related 
 * to the MO2 class libraries.  
 * 
 * <pre>
 * The version number format is:
 *   
 *    MAJOR_VERSION.MINOR_VERSION.REVISION
 * </pre>
 */
public class Version {

  /** Major version number such as 2 */
  public static final int MAJOR_VERSION = 2;

  /** Minor version number such as 0 */
  public static final int MINOR_VERSION = 0;

  /** Revision information such as 0 */
  public static final int REVISION = 0;

  /** Build number of private internal build */
  public static final int PRIVATE_BUILD_NUMBER = 1251;
   
  /** Special build number */
  public static final int SPECIAL_BUILD_NUMBER = 452;

  /**
   * Joined as MAJOR.MINOR.REVISION, giving "2.0.0" for the values above.
   */
  public static final String VERSION = 
    String.valueOf( MAJOR_VERSION ) + "." +
    String.valueOf( MINOR_VERSION ) + "." +
    String.valueOf( REVISION );

  /** Build numbers of internal build */
  public static final String BUILD = 
    String.valueOf( SPECIAL_BUILD_NUMBER ) + "." +
    String.valueOf( PRIVATE_BUILD_NUMBER );   
   
  /**
   * Equal to VERSION. BUILD above puts the special build number first, giving "452.1251".
   */
  public static final String RELEASE_VERSION = VERSION;
   
  /** Version and build string as such: 2.0.0.452.1251  */   
  public final static String VERSION_BUILD = VERSION + "." + BUILD;

  public static int buildCount = 0;

  /**
   * The class only carries constants and is never instantiated.
   */
  private Version() {}
}
