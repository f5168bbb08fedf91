package com.esri.mo2.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
 * Static helpers for images, icons, properties and bundle text. Icons are cached as SoftReferences
 * keyed by path, so the collector may drop them and they are then reloaded.
 */
public class Resource
{

	private static HashMap iconCache = new HashMap();

	/**
	 * The default estimated size of an image, in bytes.
	 */
	public static final int DEFAULT_IMAGE_SIZE = 4096;

	public static final String DefaultResourceBundleLocation = "com.esri.mo2.res.Res";

	/**
	 * The default directory for icon files.
	 */
	public static final String DefaultIconLocation = "ico/";

	/**
	 * The default directory for properties files.
	 */
	public static final String DefaultPropertiesLocation = "props/";

	/** A default class for locating resource files. */
	static Class defaultBundleClass;
	
	public static int controlFlag;
	
  private Resource ()
  { // prevent constructing
    
   
    
  }
  
  public static Image getImage (Class locateClass, String imageName)
  throws IOException
  {
   
    return (getImage(
      locateClass,
      imageName,
        DEFAULT_IMAGE_SIZE)
    );
    
  }
  /**
   * Gets an image as a resource of the given class.
   * For best performance, the optional third argument
   * should be specified as the estimated size of a typical
   * image in the resource file. If unspecified, a default
   * estimate of <code>DEFAULT_IMAGE_SIZE</code> is used.
   * @param locateClass class used to locate the resource.
   * @param imageName name of the image resource.
   * @param estimatedFileSize estimated size of image in resource.
   */
  public static Image getImage (
   Class locateClass, 
   String imageName,
   int estimatedFileSize
  ) throws IOException
  {
  
    return (getImage(
        locateClass.getResourceAsStream(imageName), 
        estimatedFileSize)
    );
    
  }
    
  /**
   * Gets an image from the file system
   * @param fileName name of image file to return
   */
  public static Image getImage (File fileName)
  throws IOException
  {
    
    return (getImage(
      fileName,
      DEFAULT_IMAGE_SIZE)
    );
    
  }
  
  /**
   * Gets an image from the file system
   * For best performance, the optional second argument
   * should be specified as the estimated size of image file.
   * @param dataFile name of image file to return
   * @param estimatedFileSize estimated size of image in resource.
   */
  public static Image getImage (
    File dataFile, 
    int estimatedFileSize
  ) throws IOException
  {
  
    return (getImage(
        new FileInputStream(dataFile), 
        estimatedFileSize)
    );
  
  }
  
  /**
   * Reads the whole stream into memory byte by byte and then closes it. estimatedFileSize is
   * passed only to the byte buffer.
   */
  public static Image getImage (
    InputStream dataStream, 
    int estimatedFileSize
  ) throws IOException
  {
  
    Image image = null;
    BufferedInputStream bufInpStm
      = new BufferedInputStream (dataStream);
    ByteList imageAsBytes 
      = new ByteList (estimatedFileSize);
    for (int b=bufInpStm.read(); b>=0; b=bufInpStm.read())
    {
    
      // add to list of byte bytes
      imageAsBytes.add ((byte)b);
    
    }
    
    // close stream
    bufInpStm.close();
      
    // extract byte array
    byte[] imageBytes = imageAsBytes.toArray();
  
    // create image
    if (imageBytes != null)
    {
    
      image = Toolkit.getDefaultToolkit().createImage (imageBytes);
    
    }
    
    return (image);
    
  }
  
  /**
   * The name is resolved by locateClass.getResourceAsStream. A relative name is taken from that
   * class's package, and a name starting with "/" from the classpath root. A missing resource
   * gives a null stream, which surfaces as FileNotFoundException.
   */
  public static Properties getProperties (
    Class locateClass, 
    String propertiesName
  ) throws IOException
  {
  
      
    try
    { 
      
      Properties props 
        = new Properties();
        
      InputStream inpStm
        = locateClass.getResourceAsStream (propertiesName);
        
      try { props.load (inpStm); }
        
      finally { inpStm.close(); }
        
      return (props);
      
    }
    catch (NullPointerException npx)
    {
    
      // failing to get file results in null stream
      throw (new FileNotFoundException (propertiesName));
      
    }
  
  }
  
  /**
   * Example: "map.properties" becomes "props/map.properties", looked up next to
   * com.esri.mo2.res.Res, i.e. com/esri/mo2/res/props/map.properties. The bundle class is loaded
   * on first use; loadClass reports a missing class as NoClassDefFoundError.
   */
  public static Properties getProperties (String propertiesName)
  throws IOException {

		// relative names are looked up in the default properties location
  
    if (false == propertiesName.startsWith("/"))
    {
    propertiesName = DefaultPropertiesLocation + propertiesName;
    }
    
    if (defaultBundleClass == null)
      defaultBundleClass = loadClass(DefaultResourceBundleLocation);
   
    return (getProperties(
      defaultBundleClass,
      propertiesName));
    
  }
  /**
   * Reads from the file system, not the classpath; for a missing file the FileInputStream
   * constructor throws FileNotFoundException.
   */
  public static Properties getPropertiesObject (String propertiesName)
  throws IOException
  {
  
      
    try
    { 
      
      Properties props 
        = new Properties();
        
      InputStream inpStm
        = new FileInputStream (new File(propertiesName));
        
      try { props.load (inpStm); }
        
      finally { inpStm.close(); }
        
      return (props);
      
    }
    catch (NullPointerException npx)
    {
    
      // failing to get file results in null stream
      throw (new FileNotFoundException (propertiesName));
      
    }
  
  }
  
  /**
   * Returns null, after printing the stack trace, when loading fails. The stream is not closed
   * here; that is left to the caller.
   */
  public static final Properties getPropertiesObject(FileInputStream inpStm) 
  {
  	Properties props = null;
  	props = new Properties();
  	try 
  	{ 
  		props.load(inpStm);
  		return props; 
  	}
  	catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  	return null;
  }
  
  /**
   * Any failure, including an unreadable file, is printed and gives null rather than def. def
   * applies only when the file loads but lacks the key.
   */
  public static final String getProperty(String propertyFileName, String name, String def)  {
  	String propertyValue = null;
  	try 
  	{ 
  		java.util.Properties p = getPropertiesObject(propertyFileName);
  		propertyValue = p.getProperty(name, def);
  	}
  	catch(Exception e)
  	{e.printStackTrace();}
  	return propertyValue;
  }
  
  public static final String getProperty(String propertyFileName, String name)    {
		return getProperty(propertyFileName, name, null);
	}
  /**
   * A null from getPropertiesObject makes getProperty throw, which is caught here, so a failed
   * load also returns null, not def.
   */
  public static final String getProperty(FileInputStream inpStm, String name, String def)  {
  	String propertyValue = null;
  	try 
  	{ 
  		java.util.Properties p = getPropertiesObject(inpStm);
  		propertyValue = p.getProperty(name, def);  		
  		
  	}
  	catch(Exception e)
  	{e.printStackTrace();}
  	return propertyValue;
  }
  
	public static Image getIcon (String iconName)
  {
  
    return (getIcon(
      DefaultResourceBundleLocation,
      iconName
    ));
  
  }
  
	public static Image getIcon (
		String locateClassName, 
		String iconName
	) 
  {
	  
    try {
      
      return (getIcon(
        Class.forName (locateClassName),
        iconName)
      );
      
    }
    catch (ClassNotFoundException cnf)
    {
    
      cnf.printStackTrace();
      
    }
    
    // icon could not be found
    return (null);
    
  }
  
	/**
	 * For a relative name the look-and-feel folder is tried first, then "ico/", then the shared
	 * broken icon. A name starting with "/" is loaded as given. A found icon is cached under the
	 * look-and-feel path even when it came from the generic folder.
	 */
	public static Image getIcon (
	  Class locateClass,
	  String iconName)
	{
		Image icon = null;
    String iconKey = "";
    
    // names starting with "/" are used as they are
    if (!iconName.startsWith("/")) {      
      
      // the look-and-feel specific icon will be in this location:
      // "laf/" + short name of the look and feel class in lower case
      // + "/" + icon folder + icon name
      String uiManagerClassName = UIManager.getLookAndFeel()
        .getClass().getName(); 
      // The look-and-feel class name must contain "LookAndFeel" after its last dot:
      // javax.swing.plaf.metal.MetalLookAndFeel gives "Metal", so the path becomes
      // "laf/metal/ico/" plus iconName.
      String lafName = new String(uiManagerClassName.substring(
        uiManagerClassName.lastIndexOf(".") + 1,
        uiManagerClassName.indexOf("LookAndFeel")));
          
      String iconNameFullPath = 
        "laf/" + lafName.toLowerCase() + "/" + DefaultIconLocation + iconName;
        
      // check if it exists in the cache
      if (iconCache.containsKey(iconNameFullPath))
      {
        
        SoftReference sr = 
          (SoftReference)iconCache.get(iconNameFullPath);
         
        // The collector may have cleared the soft reference; the icon is then loaded again.
        if (sr.get() != null)
        {  
          
          // property exists in cache and is 
          // pointer to data is still valid
          return ((Image)sr.get());
            
        }
        
      }
      
      try {
        
        // look in laf directory
        icon = getImage (
          locateClass,
          iconKey = iconNameFullPath);
        
      }
      catch (IOException e1) {
        
        // icon not found in laf directory, look otherwise
        iconName = DefaultIconLocation + iconName;
        
        try {
          
          // look for generic icon now            
          icon = getImage(locateClass, iconName);
          
        }
        catch (IOException e) {}
        
      }
      
    }
    else {
      
      try
      {			
        
        icon = getImage(locateClass, iconName);
        
      }			
      catch (IOException e)
      {}      
      
    }
    
		if (icon == null) {
      
			// Logs only when the system property "debug" is "true", ignoring case.
			if (new Boolean(System.getProperty ("debug")).booleanValue()) {
        
        MessageCentre.get().
          log(
          iconName,
          "ERROR in getting icon : " + iconName,
          2);
        
      }
        
			// If even the broken icon cannot be read, an unchecked MissingResourceException is
			// thrown instead of returning null.
			try
			{
				
        // icon could not be found, so return a generic "broken" icon
        
        // check if it exists in the cache
        if (iconCache.containsKey(
            iconKey = "/com/esri/mo2/res/ico/cmn/broken.gif"))
        {
          
          SoftReference sr = 
            (SoftReference)iconCache.get(iconKey);
           
          if (sr.get() != null)
          {  
            
            // property exists in cache and is 
            // pointer to data is still valid
            return ((Image)sr.get());
              
          }
          
        }
        
        // first load from jar file
        if (defaultBundleClass == null)
          defaultBundleClass = loadClass(DefaultResourceBundleLocation);
          
        icon = getImage (defaultBundleClass,iconKey);
      
        // cache the broken icon with a soft reference
       iconCache.put(
          iconKey, new SoftReference(icon)        
        );    
      
			}
			catch (IOException e1)
			{

				throw(new MissingResourceException(
          e1.getMessage(),
          Resource.class.getName(),
          iconName));
          
			}
      
		}
    else {
      
      // store the icon in cache with a soft reference
      iconCache.put(
        iconKey, new SoftReference(icon)
      );
    
    }
    
		return (icon);
    
	}  
  
	public static String getBundleText (String stringID)
	{
    
		return (getBundleText(
      DefaultResourceBundleLocation,
      stringID
    ));
    
	}
  
	/**
	 * Never throws: a missing bundle or key returns the exception's text, so the failure shows up
	 * as the displayed string.
	 */
	public static String getBundleText (
		String bundleName, 
		String stringID
	)
	{

		String txt = null;

		try
		{
      txt = ResourceBundle.getBundle(
        bundleName).getString(stringID);
		}
		catch (Exception e)
		{
			txt = e.toString();
		}
		return (txt);
    
	}
  
	/**
	 * Splits a string resource into an array of tokens based on the specified delimiter(s).
	 * 
	 * @param stringID the key in the String resource which points to the sting which is split
	 * @param delims the delimiters used to split the String resource
	 * @return the array of strings (tokens)
	 */
	public static String[] getBundleArray (String stringID, String delims)
	{
    return getBundleArray(DefaultResourceBundleLocation, stringID, delims);
	}

	/**
	 * Empty tokens are skipped, and text with no tokens gives an empty array. On any failure the
	 * result is one element holding the exception's text.
	 */
	public static String[] getBundleArray (String bundleName, String stringID, String delims)
	{

		String[] results = null;

		try
		{
			String txt = ResourceBundle.getBundle(bundleName).getString(stringID);
      // splits the string using the provided delimiter(s)
      StringTokenizer st = new StringTokenizer(txt, delims);
      results = new String[st.countTokens()];
			for (int i = 0; st.hasMoreTokens(); i++) results[i] = st.nextToken();
		}
		catch (Exception e)
		{
      results = new String[1];
			results[0] = e.toString();
		}
		return results;
    
	}

	public static String formatMessage (String stringID, Object[] args)
	{
    
		return formatMessage(DefaultResourceBundleLocation, stringID, args);
    
	}
  
	/**
	 * The bundle text is a MessageFormat pattern: "{0} of {1}" with args {"3", "5"} gives "3 of
	 * 5". Single quotes in the pattern act as escapes. Any failure returns the exception's text.
	 */
	public static String formatMessage (String bundleName, String stringID, Object[] args)
	{
	  
		String message = null;
    
		try
		{
		  
			final String pattern = getBundleText(bundleName, stringID);
      
			MessageFormat mf = new MessageFormat(pattern);
      
			message = mf.format(args);
			
		} catch (Exception e) { message = e.toString(); }
    
		return message;
    
	}
  
	/**
	 * Locates a string resource.
	 * 
	 * @param stringID id of resource to fetch.
	 * @return the String
	 */
	public static String formatMessage0 (String stringID)
	{
    
		return formatMessage0(DefaultResourceBundleLocation, stringID);
    
	}
  
	public static String formatMessage1 (String stringID, Object data1)
	{
    
		return formatMessage1(DefaultResourceBundleLocation, stringID, data1);
    
	}
  
	public static String formatMessage2 (
		
    String stringID, 
    Object data1, 
    Object data2)
    
	{
    
		return formatMessage2(DefaultResourceBundleLocation, stringID, data1, data2);
    
	}
  
	/**
	 * Locates a string resource.
   *
	 * @param bundleName location of bundle to fetch.
	 * @param stringID id of resource to fetch.
	 * @return the String
	 */  
	public static String formatMessage0 (String bundleName, String stringID)
	{
    
		// Even without arguments the text passes through MessageFormat, so quotes and braces in it
		// are still interpreted.
		return formatMessage(bundleName, stringID, new Object[0]);
    
	}
  
	/**
	 * Formats a string resource with one object.
   *
	 * @param bundleName location of bundle to fetch.
	 * @param stringID id of resource to fetch.
   * @param object1 object used in message construction.
	 * @return the formatted String
	 */  
	public static String formatMessage1 (
    String bundleName,
    String stringID,
    Object object1)
	{
    
		return formatMessage(bundleName, stringID, new Object[] {object1});
    
	}
  
	/**
	 * Formats a string resource with two objects.
   *
	 * @param bundleName location of bundle to fetch.
	 * @param stringID id of resource to fetch.
   * @param object1 first object used in message construction.
   * @param object2 second object used in message construction.
	 * @return the formatted String
	 */  
	public static String formatMessage2 (
    String bundleName,
    String stringID,
    Object object1,
    Object object2)
	{
    
		return formatMessage(
      bundleName, 
      stringID, 
      new Object[] {object1, object2});
    
	}
  
  /** 
   * Loads the class whose name is specified.<p> 
   * A <code>ClassNotFoundException</code> is rethrown as a
   * <code>NoClassDefFoundError</code>.
   */ 
  static Class loadClass (String transformClassName) {
    
    Class clazz = null;
    
    try
    {    

      // find class
      clazz = Class.forName(
        transformClassName); 
      
    }
    catch (ClassNotFoundException cnf)
    {
    
      // class not found, throw error
      throw (
        new NoClassDefFoundError(
          cnf.getMessage()));
      
    }  
    
    return (clazz);
    
  }
    
}
