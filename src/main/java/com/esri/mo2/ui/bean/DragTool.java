package com.esri.mo2.ui.bean;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

/**
 * A Tool that also receives the map's mouse drag and move events while it is selected.
 */
public abstract class DragTool extends Tool
{
	/**
	 * One listener per tool, so deselecting removes exactly the one selecting added. Drags pass
	 * under the same modifier rule as presses and releases.
	 */
	private final MouseMotionListener motionListener = new MouseMotionAdapter()
	{
		public void mouseDragged(MouseEvent e) { if (acceptsMouseEvent(e)) DragTool.this.mouseDragged(e); }
		public void mouseMoved(MouseEvent e) { DragTool.this.mouseMoved(e); }
	};

	public void setSelected(boolean select)
	{
		super.setSelected(select);
		_map.removeMouseMotionListener(motionListener);
		if (select) _map.addMouseMotionListener(motionListener);
	}

	/**
	 * Cancels the mouse drag action for this Tool.
	 */
	public abstract void cancel();

	/**
	 * Override to get the map's drag events while the tool is selected. Default does nothing.
	 */
	public void mouseDragged(MouseEvent mouseEvent) {}

	/**
	 * Override to get the map's move events while the tool is selected. Default does nothing.
	 */
	public void mouseMoved(MouseEvent mouseEvent) {}
}
