package com.esri.mo2.ui.bean;

import java.util.EventListener;

/**
 * Receives events dispatched by TocEventMulticaster according to the TocEvent id. FOCUS_GAINED and
 * FOCUS_LOST both arrive at focus.
 */
public interface TocListener extends EventListener
{
	/**
	* Invoked when the check box is clicked
	*/
	public void check(TocEvent e) ;
	
	/**
	* Invoked when anywhere on the legend is clicked, not including the check box
	*/
	public void click(TocEvent e) ;

	/**
	* Invoked when the color swatch of a legend is clicked
	*/
	public void swatch(TocEvent e) ;

	/**
	* Invoked when a key is press while a legend has keyboard focus
	*/
	public void key(TocEvent e) ;

	/**
	* Invoked when the toc gains or loses focus
	*/
	public void focus(TocEvent e) ;
}
