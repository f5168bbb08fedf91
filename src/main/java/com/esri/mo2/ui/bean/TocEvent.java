package com.esri.mo2.ui.bean;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Event raised by a Toc about one of its legends. The event source is always the Toc, and getID
 * returns one of the constants below.
 */
public class TocEvent extends EventObject 
{
	private int             id        ;
	private Toc             toc		  ;
	private Legend			legend	  ;
	private MouseEvent		mouseEvent;
	private KeyEvent		keyEvent  ;
	private Swatch			swatch	  ;
	
	/**
	* Event generated from a click on the check box
	*/
	public static final int CHECK  = 0;
	/**
	* Event generated from a click anywhere on the legend not including the check box
	*/
	public static final int CLICK  = 1;
	/**
	* Event generated from a click on the color swatch
	*/
	public static final int SWATCH = 2;
	/**
	* Event generated from a key press while the focus on the legend
	*/
	public static final int KEY = 3;
	/**
	* Event generated when the legend gained focus
	*/
	public static final int FOCUS_GAINED = 4;
	/**
	* Event generated when the legend lost focus
	*/
	public static final int FOCUS_LOST = 5;

	/**
	 * Every other constructor chains here, so id, toc and legend are always set. The mouse, key
	 * and swatch fields stay null unless a matching constructor supplies them.
	 */
	public TocEvent(Toc toc, int id, Legend legend)
	{
		super(toc);
		this.id = id;
		this.toc = toc;
		this.legend = legend;
	}

	public TocEvent(Toc toc, int id, Legend legend, MouseEvent mouseEvent)
	{
		this(toc, id, legend);
		this.mouseEvent = mouseEvent;
	}

	public TocEvent(Toc toc, int id, Legend legend, Swatch swatch, MouseEvent mouseEvent)
	{
		this(toc, id, legend, mouseEvent);
		this.swatch = swatch;
	}

	public TocEvent(Toc toc, int id, Legend legend, KeyEvent keyEvent)
	{
		this(toc, id, legend);
		this.keyEvent = keyEvent;
	}

	/**
	 * The focus event is accepted but not stored, so getMouse, getKey and getSwatch all return
	 * null for focus events.
	 */
	public TocEvent(Toc toc, int id, Legend legend, FocusEvent focusEvent)
	{
		this(toc, id, legend);
	}

	/**
	* Returns the Toc that the event occurred in
	* @return Toc that the event occurred in
	*/
	public Toc getToc() { return toc; }

	/**
	* Returns the ID of the event
	* @return ID of the event
	*/
	public int getID() { return id; }

	/**
	* Returns the Legend that the event occurred on
	* @return Legend that the event occurred on
	*/
	public Legend getLegend() { return legend; }

	/**
	* Returns the MouseEvent that the event occurred on
	* @return MouseEvent that the event occurred on
	*/
	public MouseEvent getMouse() { return mouseEvent; }

	/**
	* Returns the KeyEvent that the event occurred on
	* @return KeyEvent that the event occurred on
	*/
	public KeyEvent getKey() { return keyEvent; }

	/**
	* Returns the Swatch that the event occurred on
	* @return Swatch that the event occurred on
	*/
	public Swatch getSwatch() { return swatch; }
}
