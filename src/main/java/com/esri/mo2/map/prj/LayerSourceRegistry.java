package com.esri.mo2.map.prj;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The LayerSourceRegistry holds the LayerSourceFactories, keyed by name.
 */
public class LayerSourceRegistry {

    /**
     * One map shared by every caller in the process; it is a plain HashMap, so concurrent
     * registration needs outside synchronization.
     */
    private static HashMap	factories = new HashMap();


	private static HashMap getFactories()
	{ 
		return factories; 
	}

    /**
	 * Adds LayerSourceFactory under the given name.
     */
    public static void addFactory(String name, LayerSourceFactory nextFactory)
	{ 
		// Registering under a name already in use replaces the earlier factory.
		getFactories().put(name, nextFactory); 
	}

    /**
	 * Removes <code>LayerSourceFactory</code> with name used as key.
     */
    public static LayerSourceFactory removeFactory(String key)
	{ 
		// Returns null when nothing was registered under the key.
		return (LayerSourceFactory)getFactories().remove(key); 
	}

    /**
     * Returns Iterator of String keys.
     */

    public static Iterator keyIterator()
	{ 
		// Backed by the live key set, so registering or removing a factory while iterating can
		// make the underlying iterator fail.
		return new ReadOnlyIterator( getFactories().keySet().iterator() ); 
	}

    /**
     * Returns Iterator of LayerSourceFactories.
     */

    public static Iterator factoryIterator() 

	{
		boolean symbol = LayerSourceRegistry.flag;
		ReadOnlyIterator iter = new ReadOnlyIterator(
				getFactories().values().iterator()); 
		if (Action.trace) 
			LayerSourceRegistry.flag = !symbol;
		return iter;
	}

    /**
     * Returns the registered LayerSourceFactory with the given type key. Type keys registered
     * can be obtained from the keyIterator().
     */
    public static LayerSourceFactory getFactory(String key)
	{ 
		// Returns null for an unknown key.
		return (LayerSourceFactory)getFactories().get(key); 
	}
public static boolean flag;
}
