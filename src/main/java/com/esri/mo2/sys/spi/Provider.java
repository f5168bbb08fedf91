package com.esri.mo2.sys.spi;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.ReadOnlyIterator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Provides access to the implementation classes of a service.
 * 
 * <p>A provider is discovered via a provider-configuration file. The file is located in the resource directory
 * <code>META-INF/services</code> and is named after the fully-qualified name of the service class:
 * <code>META-INF/services/&lt;service-name&gt;</code>.
 * 
 * <p>A resource consists of a list of fully-qualified binary names of concrete provider classes, one per line. Space 
 * and tab characters surrounding each name, as well as blank lines, are ignored. The comment character is <code>#</code> 
 * (<code>0x23</code>); characters past the comment character are ignored up to the end of line.</p>
 */
public class Provider {

	/** 
	 * Location of a provider resource that is used when no <code>META-INF/services</code> entry is found.
	 */
	public static final String SPI_BACKUP_RESOURCE_PATH = "/com/esri/mo2/res/spi/";
	
	// cached class references
	static Class	providerClass,
					resourceClass;
	public static boolean	enabled;

	/** Private constructor. */
	private Provider() {}

	/**
	 * Tests whether there is at least one provider available for the specified service.
	 * @param	serviceName	the name of the service class.
	 * @return	<code>true<code> if a provider was found otherwise <code>false</code>. 
	 */	
	public static boolean isAnyServiceProviderAvailable ( String serviceName ) {
		// Never null. If no META-INF/services entry is found, a single-URL enumeration is used,
		// and it is empty when the backup resource is missing too. A null or empty name throws
		// IllegalArgumentException.
		return findServiceResources ( serviceName ).hasMoreElements();
	}

	/**
	 * Reads the system resources for configuration files for the specified service and returns an instance of the list
	 * of implementation names - unmodifiable list. 
	 * @param	serviceName	the name of the service class.
	 * @return	iterator of the list of implementation names.
	 */
	public static Iterator getProviderClassNames ( String serviceName ) throws IOException {
		boolean wasEnabled = Provider.enabled;
		Iterator providerNames = readProviderNames ( serviceName );
		ReadOnlyIterator result = new ReadOnlyIterator( providerNames );
		if (Action.trace) {
			Provider.enabled = wasEnabled;
		}
		return result;
	}

	/**
	 * Reads the system resources for configuration files for the specified service and returns an instance of the list 
	 * of implementation names.
	 * @param	serviceName	the name of the service class.
	 * @return	iterator of the list of implementation names.
	 */
	private static Iterator readProviderNames ( String serviceName )
	throws IOException {
		// Resources are read in enumeration order and names keep their file order. Duplicates
		// across files are kept here; getProviderObjects drops them.
		Enumeration		resources = findServiceResources ( serviceName );
		LinkedList		providers = new LinkedList();
		
		// list the resources; each has a list of provider names
		while ( resources.hasMoreElements() ) {
			URL url = ( URL ) resources.nextElement();
			InputStream in = url.openStream();
			// Files are decoded as UTF-8 whatever the platform default charset is.
			BufferedReader reader = new BufferedReader ( new InputStreamReader ( in, "utf-8" ) );
			for ( String line = reader.readLine() ; line != null ; line = reader.readLine() ) {
				// trim comment
				int idx = line.indexOf('#');
				// For example, "  com.a.Impl  # default" becomes "com.a.Impl". A line holding only
				// a comment trims to empty and is dropped below.
				if ( idx >= 0 )
					line = line.substring( 0, idx );
				// trim leading and trailing space char
				line = line.trim();
				// append provider name
				if ( line.length() > 0 )
					providers.add( line );
			}
			// An IOException from openStream or readLine propagates to the caller, and resources
			// after it are not read.
			reader.close();
		}
		
		return providers.iterator();
	}	

	/**
	 * Finds resources for the given service name to read provider names.
	 *
	 * @param	serviceName	the name of the service class.
	 * @return	a URL enumeration of resources.
	 */
	private static Enumeration findServiceResources (
		String serviceName
	) {
		// check args
		if ( null == serviceName || 0 == serviceName.length() )
			throw new IllegalArgumentException();
		
		Enumeration resources = null;
		
		try {
			// The class is looked up once and cached. Any exception here is logged and handled by
			// the fallback below.
			resources = ( null != providerClass
				? providerClass : ( providerClass = loadClass("com.esri.mo2.sys.spi.Provider") ) ).getClassLoader()
				.getResources ( "META-INF/services/" + serviceName );
		} catch ( Exception e ) {
			MessageCentre.get().log ( ( null != providerClass ? providerClass
				: ( providerClass = loadClass("com.esri.mo2.sys.spi.Provider") ) ), e );
		}

		// fall back to the provider file bundled with the resource classes
		if ( null == resources || false == resources.hasMoreElements() ) {
			// For example, service "com.a.Svc" gives "/com/esri/mo2/res/spi/com.a.Svc". The
			// leading slash makes getResource resolve from the classpath root, not from the
			// package of Res.
			String			backupPath = Provider.SPI_BACKUP_RESOURCE_PATH + serviceName;
			
			URL url = ( null != resourceClass
				? resourceClass : ( resourceClass = loadClass("com.esri.mo2.res.Res") ) ).getResource(backupPath);
			// getResource returns null when the file is absent, and the enumeration then reports
			// no elements.
			resources = new SingleUrlEnumeration(url);
		}
				
		return resources;
	}

	/**
	 * Returns an instance of the provider implementation objects.
	 * 
	 * @param	serviceName	the name of the service class.
	 * @return	iterator of the provider implementation objects.
	 * @throws 	IOException if an I/O error occurs. 
	 * @throws	ClassNotFoundException	if the service class cannot be found.
	 */
	public static Iterator getProviderObjects (
		String			serviceName ) 
	throws IOException, ClassNotFoundException {
		// The service class is resolved first, so an unknown service throws ClassNotFoundException
		// before any file is read.
		Class 	serviceClass = Class.forName ( serviceName );
		Iterator providerNames = readProviderNames( serviceName );
		LinkedList	providerObjects = new LinkedList();
		HashSet 	providerNamesSet = new HashSet();

		while ( providerNames.hasNext() ) {
			try {
				String name = ( String ) providerNames.next();
					// This local shadows the static cache only inside the try; the catch below
					// uses the static field. Names that cannot be loaded or instantiated are
					// logged and skipped, so the remaining entries are still tried.
					Class providerClass = Class.forName( name );
					
					// only add a provider of the service whose name has not been added yet
					if(serviceClass.isAssignableFrom(providerClass) && (false == providerNamesSet.contains(name))) {
						// add to List
						providerObjects.add ( providerClass.newInstance() );
	
						// add to providerNamesSet
						providerNamesSet.add (  name );
					}
			} catch ( Exception e ) {
				MessageCentre.get().log ( (providerClass != null 
					? providerClass : (providerClass = loadClass("com.esri.mo2.sys.spi.Provider"))), e );
			}
		}
		
		return new ReadOnlyIterator ( providerObjects.iterator() );
	}

	// load specified class
	static Class loadClass ( String name ) {
		try {
			return Class.forName ( name );
		} catch ( ClassNotFoundException cnfe ) {
			NoClassDefFoundError error = new NoClassDefFoundError(cnfe.getMessage());
			throw error;
		}

	}

	/**
	 * Enumerates a single URL instance.
	 */
	private static final class SingleUrlEnumeration implements Enumeration {
		
		/**
		 * Holds the URL until nextElement hands it out. Null means the enumeration is exhausted.
		 */
		private URL url;
		
		/**
		 * Constructs an instance to manage a single URL.
		 * @param 	url	the URL to be managed.
		 */
		SingleUrlEnumeration ( URL url ) {
			this.url = url;
		}

		// implements Enumeration
		
		/**
		 * Tests if this enumeration contains more elements. 
		 * @return  true if this enumeration object contains at least one more element to provide; false otherwise.
		 */
		public boolean hasMoreElements() {
			return ( null != url );
		}

		/**
		 * Returns the next element of this enumeration if this enumeration object has at least one more element to 
		 * provide. 
		 */
		public Object nextElement() {
			boolean isTrace_nextElement = Provider.enabled;

			URL result = url;
			// Hands out the URL once; after this hasMoreElements returns false.
			url = null;

			if (isTrace_nextElement) {
					Action.trace = !Action.trace;
			}	
			
			return result;
		}
		
	}	// SingleUrlEnumeration

}
