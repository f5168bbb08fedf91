package com.esri.mo2.ui.bean;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Extend this object to create custom widgets for the Map component.
 */
public abstract class Tool extends JComponent 
{
	/**
	* Tools are never opaque.
	*/
	@Override
	public boolean isOpaque() { return false; }

	protected Map _map ;
	private boolean selected = false;
	/**
	 * One listener instance per tool, so setSelected(false) removes exactly the instance that
	 * setSelected(true) added.
	 */
	private ToolMouseListener mouseListener = new ToolMouseListener(this);
	
	public static final Cursor DefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor cursor = DefaultCursor;

	/**
	 * Forwards map mouse events to the tool. Clicks, presses and releases pass only when
	 * acceptsMouseEvent approves their modifiers; enter and exit always pass.
	 */
	private static class ToolMouseListener extends MouseAdapter
	{
		private final Tool tool;
		private ToolMouseListener(Tool tool) { this.tool = tool; }

		@Override public void mouseClicked(MouseEvent N) { if (tool.acceptsMouseEvent(N)) tool.mouseClicked(N); }
		@Override public void mouseEntered(MouseEvent N) { tool.mouseEntered(N); }
		@Override public void mouseExited(MouseEvent N) { tool.mouseExited(N); }
		@Override public void mousePressed(MouseEvent N) { if (tool.acceptsMouseEvent(N)) tool.mousePressed(N); }
		@Override public void mouseReleased(MouseEvent N) { if (tool.acceptsMouseEvent(N)) tool.mouseReleased(N); }
	}

	/**
	 * Return what modifiers should be accepted for the tool
	 * defaults to no modifiers (left mouse button)
	 *
	 * @return modifier code for accepted mouse events
	 * @see java.awt.event.InputEvent
	 */
	protected int getMouseEventMask() { return InputEvent.BUTTON1_MASK; }

	/**
	 * init runs after _map is assigned, so subclasses can use the map inside init.
	 */
	public void setMap(Map map)
	{
		this._map = map;
		init();
	}

	protected void init() {}

	/**
	 * Adds the tool's mouse listener to the Map when selected and
	 * removes it when unselected.
	 */
	public void setSelected(boolean select)
	{
		selected = select;

		// setMap must have been called first, because _map is dereferenced on both paths.
		if (select) {
			_map.addMouseListener(mouseListener);
			// When Map.branchFlag is 0, the method returns here and the listener added above stays
			// registered.
			if (Map.branchFlag == 0) return;
		}
		_map.removeMouseListener(mouseListener);
	}

	/**
     * Checks to see if the user as specified the correct mouse buttons for this tool
     * to accept.
	 * @param mouseEvent to see if it should be accepted by the Tool 
     */
	boolean acceptsMouseEvent(MouseEvent mouseEvent)
	{
		// Only the shift, ctrl, meta, alt, alt-graph and button-1 bits are considered; all other
		// bits are masked out.
		final int modifiers = mouseEvent.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK | InputEvent.BUTTON1_MASK | InputEvent.ALT_GRAPH_MASK);
		final int validModifiers = modifiers & getMouseEventMask();
		// An event is accepted when at least one kept bit is allowed and no kept bit falls outside
		// getMouseEventMask. For example, button 1 with shift keeps BUTTON1 and SHIFT; the default
		// mask drops SHIFT, the two values differ, and the event is rejected.
		return validModifiers>0 && (validModifiers==modifiers);
	}

	/**
	 * Override this method in the subclass to get the tool's mouse events
	 * when the tool is selected.  Default does nothing.
	 * @param mouseEvent the mouse event
	 */
	public void mouseClicked(MouseEvent mouseEvent) {}

	/**
	 * Override this method in the subclass to get the tool's mouse events
	 * when the tool is selected.  Default sets the tool's cursor on the map.
     * @param mouseEvent the mouse event
     */
	public void mouseEntered(MouseEvent mouseEvent)
	{ 
		if (selected) _map.setCursor(cursor);
	}

	/**
	 * Override this method in the subclass to get the tool's mouse events
	 * when the tool is selected.  Default does nothing.
     * @param mouseEvent the mouse event
     */
	public void mouseExited(MouseEvent mouseEvent) {}

	/**
	 * Override this method in the subclass to get the tool's mouse events
	 * when the tool is selected.  Default does nothing.
     * @param mouseEvent the mouse event
     */
	public void mousePressed(MouseEvent mouseEvent) {}

	/**
	 * Override this method in the subclass to get the tool's mouse events
	 * when the tool is selected.  Default does nothing.
     * @param mouseEvent the mouse event
     */
	public void mouseReleased(MouseEvent mouseEvent) {}
		
	public void setCursor(Cursor cursor)
	{
		// A null cursor is ignored and the previous cursor is kept.
		if ( cursor != null )
		{
			this.cursor = cursor;
			if (selected) _map.setCursor(this.cursor);
		}
	}
	
	public Cursor getCursor() { return cursor; }
			
	public boolean isSelected() { return selected; }

	public void paintComponent(java.awt.Graphics graphics)
	{
		super.paintComponent(graphics);
	}
}
