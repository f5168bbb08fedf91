/*
 * Builds a frame with an "All" tab, an AllThreadPanel listing threads, and a "Pool" tab holding a
 * ThreadPoolPanel, then packs it around a 350 by 250 tab area.
 */
package com.esri.mo2.sys.tp;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Displays all threads and pool threads.
 */
public class ThreadDialog extends JFrame {

	private BorderLayout layout = new BorderLayout();

	private JTabbedPane tabs = new JTabbedPane();
	
	private final void addTabs() {
		tabs.add ( new AllThreadPanel(), "All" );
		tabs.add ( new ThreadPoolPanel(), "Pool" );
	}

	/**
	 * Constructs a tabbed dialog with thread details.
	 */
	public ThreadDialog() {
		// An exception while building is printed, not thrown, so the constructor still returns a
		// frame.
		try {
			layoutContents();
			addTabs();
			pack();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	private void layoutContents() throws Exception {
		getContentPane().setLayout ( layout );
		// The preferred size is set on the tabs, not the frame, so pack() in the constructor sizes
		// the window around it.
		tabs.setPreferredSize ( new Dimension(350, 250) );
		getContentPane().add( tabs, BorderLayout.CENTER );
	}	// layoutContents()

}
