package com.esri.mo2.ui.menu;

import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * Supplies menus to a MenuManager, and may change the menus all providers supplied.
 */
public interface MenuProvider {

	/**
	 * Returns this provider's menus, or null for none.
	 */
	public JMenu[] getMenus();

	/**
	 * Changes the list of JMenus built from every provider.
	 */
	public void modifyMenus(LinkedList menus);
}
