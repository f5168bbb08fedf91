package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Holds the legends of one level of a Toc, stacked top to bottom in component order, each at its
 * preferred height and the panel's width. It also keeps the state of a legend drag: the legend
 * pressed, the legend under the mouse and whether a drag is on.
 */
class LegendPanel extends JPanel
{
	private final Toc toc;
	private Component pressedLegend;
	private Component hoveredLegend;
	private boolean dragging;
	private boolean over;
	private boolean focusVisible;

	LegendPanel(Toc toc)
	{
		super(null);
		this.toc = toc;
		setFocusable(true);
	}


	/**
	 * The layer whose children this panel lists; null for the Toc's top level, whose legends
	 * belong to the map's layerset.
	 */
	com.esri.mo2.map.dpy.Layer getParentLayer() { return null; }

	void setPressedLegend(Component legend) { pressedLegend = legend; }
	Component getPressedLegend() { return pressedLegend; }
	void setHoveredLegend(Component legend) { hoveredLegend = legend; }
	Component getHoveredLegend() { return hoveredLegend; }
	void setDragging(boolean dragging) { this.dragging = dragging; }
	boolean isDragging() { return dragging; }
	void setOver(boolean over) { this.over = over; }
	boolean isOver() { return over; }

	/**
	 * Shows or hides the focus frame around the panel.
	 */
	void setFocusVisible(boolean visible)
	{
		focusVisible = visible;
		repaint();
	}

	public void doLayout()
	{
		int y = 0;
		final int width = getWidth();
		for (int i = 0, n = getComponentCount(); i < n; i++) {
			Component c = getComponent(i);
			if (!c.isVisible()) continue;
			// a legend's height is taken from its laid-out check box and title
			c.doLayout();
			Dimension d = c.getPreferredSize();
			c.setBounds(0, y, width, d.height);
			c.doLayout();
			y += d.height;
		}
	}

	public Dimension getPreferredSize()
	{
		Dimension size = new Dimension(toc.getViewport().getExtentSize().width, 0);
		for (int i = 0, n = getComponentCount(); i < n; i++) {
			Component c = getComponent(i);
			if (c.isVisible()) size.height += c.getPreferredSize().height;
		}
		return size;
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (focusVisible && hasFocus()) {
			g.setColor(getForeground());
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}
}
