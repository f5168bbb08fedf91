package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;

import java.util.HashMap;

/**
 * The Registry is a map of entries consisting of an extension name and 
 * associated <code>LayerExtension</code> class.
 * Names are case independent.
 * 
 */
public class Registry {
	
	/**
	 * Constructors
	 */
	public Registry() {
		entries = new HashMap();
	}

	/**
	 * Add an entry
	 * 
	 */
	public void put(String name, Class cls){
		if (name == null || cls == null)
			throw new IllegalArgumentException();

		// Only LayerExtension classes are accepted, so the cast in createInstance always succeeds.
		// The interface class is looked up once and cached.
		if (false == (layerExtensionClass==null?layerExtensionClass=classForName("com.esri.mo2.map.dpy.LayerExtension"):layerExtensionClass).isAssignableFrom(cls))
			throw new ClassCastException();

		synchronized (entries) {
			// Lower-casing on every call makes "Extract" and "EXTRACT" one key. A second put with
			// the same name replaces the earlier class.
			name = name.toLowerCase();
			entries.put(name, cls);
		}
	}

	/**
	 *	Get the <code>LayerExtension</code> class for the given name, assumes case independent.
	 */
	public Class get(String name) {
		synchronized (entries) {
			name = name.toLowerCase();
			return (Class)entries.get(name);
		}
	}

	/**
	 * Remove the entry for the given name, assumes case independent.
	 */
	public synchronized void remove(String name) {
		synchronized (entries) {
			name = name.toLowerCase();
			entries.remove(name);
		}
	}

	/**
	 * Create an instance based on the given name using the class mapping which, in turn, assumes case independent.
	 */
	public LayerExtension createInstance(String id) throws InstantiationException, IllegalAccessException {
		synchronized (entries) {
			id = id.toLowerCase();
			Class cls = (Class)entries.get(id);
			if (cls == null){
				// An unregistered name gives null rather than an exception.
				return null;
			}
			// The class needs an accessible no-argument constructor. Otherwise
			// InstantiationException or IllegalAccessException reaches the caller.
			return (LayerExtension)cls.newInstance();
		}
	}

	/**
	 * Map of entries consisting of an extension name and 
	 * associated <code>LayerExtension</code> class.
	 */
	private HashMap entries;

	static Class layerExtensionClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
