/*
 * Lays out a ZoomPanToolBar and a JToolBar by hand across the top of its parent. addImpl records
 * each bar and its preferred size when it is added. doLayout puts the zoom bar at the left and
 * stretches the other bar over the remaining width. getPreferredSize makes the height that of the
 * taller bar. A bar counts only while it is visible and shares this panel's window ancestor. Until
 * both bars are added and the panel has a parent, layout does nothing and the preferred size is 0
 * by 0.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.ui.tb.ZoomPanToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class ToolbarPanel extends JPanel
{	
	private ZoomPanToolBar zoomPanToolBar;
	private JToolBar toolBar;

	private int zoomPanToolBarHeight;
	private int toolBarHeight;
	private int zoomPanToolBarWidth;

	protected void addImpl(Component comp,Object constraints,int index)
	{
		super.addImpl(comp,constraints,index);

		// stash a reference to the component to reduce the number of
		// instanceof operators during layout and painting
		//
		if(comp instanceof ZoomPanToolBar) {
			zoomPanToolBar = (ZoomPanToolBar)comp;
			Dimension d = zoomPanToolBar.getPreferredSize();
			zoomPanToolBarHeight = d.height;
			// Sizes are captured once, when the bar is added, so later changes to its preferred
			// size are not seen by layout.
			zoomPanToolBarWidth = d.width;
		}
		else if(comp instanceof JToolBar) {
			toolBar = (JToolBar)comp;
			toolBarHeight = toolBar.getPreferredSize().height;
		}
	}

	public void doLayout()
	{
		Container parent = getParent();

		if(parent == null || zoomPanToolBar == null || toolBar == null)
			return;
		
		Window thisWindow = SwingUtilities.getWindowAncestor(this);
		Window zoomPanWindow = SwingUtilities.getWindowAncestor(zoomPanToolBar);
		Window toolBarWindow = SwingUtilities.getWindowAncestor(toolBar);
		
		int zpx = 0;
		int zpy = 0;

		// the tools always appear on top
		//
		int h = toolBarHeight;
		// The width comes from the parent, not from this panel. With a parent 800 wide and a zoom
		// bar 120 wide, the toolbar is placed at x 120 with width 680.
		int w = parent.getWidth();

		if(zoomPanWindow == thisWindow) {
			if(zoomPanToolBar.isVisible()) {
				// show him
				w = w - zoomPanToolBarWidth;
				zpx = zoomPanToolBarWidth;
				//
				// tool always on the left
				//
				zoomPanToolBar.setBounds(0,0,zoomPanToolBarWidth,zoomPanToolBarHeight);
			}
		}

		// If the zoom bar is hidden or in another window, zpx stays 0 and the toolbar takes the
		// full width.
		if(toolBarWindow == thisWindow) {
			if(toolBar.isVisible() ) {
				// on top with offsets as necessary
				toolBar.setBounds(zpx,zpy,w,h);
			}
		}
	}

	public Dimension getPreferredSize()
	{
		Container parent = getParent();
		Dimension d = new Dimension(0,0);

		if(parent == null || zoomPanToolBar == null || toolBar == null)
			return d;
		
		Window thisWindow = SwingUtilities.getWindowAncestor(this);
		Window zoomPanWindow = SwingUtilities.getWindowAncestor(zoomPanToolBar);
		Window toolBarWindow = SwingUtilities.getWindowAncestor(toolBar);
		
		int h = 0;
		int w = parent.getWidth();

		// The height is the taller of the bars that are visible and in this window, or 0 when
		// neither is.
		if(toolBarWindow == thisWindow) {
			if(toolBar.isVisible())
				h = toolBarHeight;
		}
		if(zoomPanWindow == thisWindow) {
			if(zoomPanToolBar.isVisible()) {
				if(zoomPanToolBarHeight > h)
					h = zoomPanToolBarHeight;
			}
		}

		// The preferred width is the parent's current width, so the panel asks for the full width
		// it is given.
		d.width = w;
		d.height = h;

		return d;
	}

	public Dimension getMinimumSize()
	{
		// Making the minimum equal to the preferred size keeps layouts from shrinking the bar area
		// below the bars' height.
		return getPreferredSize();
	}
}
