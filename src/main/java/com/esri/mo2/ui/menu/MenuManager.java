package com.esri.mo2.ui.menu;

import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.ReadOnlyIterator;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenu;

/**
 *	Manages menus from MenuProviders.
 */

public final class MenuManager {

	private LinkedList providers; //list of MenuProviders
	private String providerInterfaceName; //fully-qualified name of the interface implemented by the MenuProviders



	/**
	 * Fully-parameterized constructor
	 * @param javaInterfaceName String -- the name of the interface type for the providers
	 * @exception ClassNotSupportedException if the interface does not extend MenuProvider or is MenuProvider itself
	 * @throws ClassNotFoundException if the interface class is not found
	 */
	public MenuManager(String javaInterfaceName)
		throws IOException, ClassNotFoundException, ClassNotSupportedException {
		providerInterfaceName = javaInterfaceName;
		Class providerInterface = Class.forName(providerInterfaceName);
		// Rejects any interface that is not a subtype of MenuProvider, and also MenuProvider
		// itself (names compared ignoring case). The MenuProvider class is loaded on first use and
		// cached in menuProviderClass.
		if (!(menuProviderClass == null
				? (menuProviderClass = loadClass("com.esri.mo2.ui.menu.MenuProvider")) : menuProviderClass)
				.isAssignableFrom(providerInterface) ||
			(menuProviderClass == null
				? (menuProviderClass = loadClass("com.esri.mo2.ui.menu.MenuProvider")) : menuProviderClass)
				.getName().equalsIgnoreCase(providerInterfaceName))
		{
			throw new ClassNotSupportedException(javaInterfaceName);
		}
		Iterator it;
		// Every object returned is cast to MenuProvider below, so a provider of another type makes
		// the constructor fail with ClassCastException.
		it = Provider.getProviderObjects(providerInterfaceName);
		providers = new LinkedList();
		if (traceEnabled) {
			Action.stateFlag = !Action.stateFlag;
		}
		for (;it.hasNext();) {
			MenuProvider provider = (MenuProvider)it.next();
			providers.add(provider);
		}
	}

	/**
	 * Returns an iterator of the providers managed by this object
	 * @return Iterator containing the objects implementing the providers
	 */
	public Iterator getProviders() {
		return new ReadOnlyIterator(providers.iterator());
	}

	/**
	 * Returns the fully-qualified name of the interface implemented by the providers
	 * @return String: The fully-qualified name of the interface implemented by the providers
	 */
	public String getProviderInterfaceName() {
		return providerInterfaceName;
	}


	/**
	 * Constructs and returns an array of the JMenus of the managed MenuProvider. Also allows
	 * other MenuProviders to modify these menus using their modifyMenus() implementations.
	 * @return JMenu[] with the menus of the MenuProvider(s); empty if there are none.
	 * @see com.esri.mo2.ui.menu.MenuProvider#getMenus()
	 * @see com.esri.mo2.ui.menu.MenuProvider#modifyMenus(LinkedList)
	 */
	public JMenu[] constructMenus() {
		boolean trace = traceEnabled;
		Iterator it;
		LinkedList finalMenus;

		finalMenus = new LinkedList();

		//Iterate through providers, adding their menu(s).
		for (it = providers.iterator(); it.hasNext();) {
			MenuProvider provider = (MenuProvider)it.next();
			addMenus(provider, finalMenus);
		}

		//Iterate through providers again and let them to modify the menus from other providers.
		for (it = providers.iterator(); it.hasNext();) {
			MenuProvider provider = (MenuProvider)it.next();
			provider.modifyMenus(finalMenus);
		}

		// The array is empty when no provider supplied any menus.
		JMenu[] menus = (JMenu[])finalMenus.toArray(new JMenu[finalMenus.size()]);
		if (Action.stateFlag) {
			traceEnabled = !trace;
		}
		return menus;
	}

	private final void addMenus(MenuProvider mp, LinkedList menus) {
		JMenu[] providedMenus = mp.getMenus();
		// A provider that returns null adds nothing instead of failing the whole construction.
		if (providedMenus != null) {
			for (int i=0, n=providedMenus.length; i<n; i++) {
				menus.add(providedMenus[i]);
			}
		}
	}

// ********************Class Variables******************************************

	 static Class menuProviderClass; //cached MenuProvider class

	 /**
	  * Turns a missing class into an Error, so callers need not declare ClassNotFoundException.
	  */
	 static Class loadClass(String sClassName)
	 {
		try {
			return java.lang.Class.forName(sClassName);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	 }

    public static boolean traceEnabled;

};
