/*
 * Shows a single layer in an embedded Map component. setLayer replaces the layer set with that
 * layer, makes the layer visible, zooms to its extent and redraws.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * Shows a small preview map of a single layer.
 *
 */
public class MapPanel extends JComponent
{
	private BorderLayout layout = new BorderLayout();
	private Map map = new Map();

	public MapPanel()
	{
		try
		{
			buildLayout();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void buildLayout() throws Exception
	{
		this.setLayout(layout);
		this.add(this.map, BorderLayout.CENTER);
	}

	public void setLayer(Layer layer)
	{
		layer.setVisible(true);
		// Clearing first keeps the preview to one layer no matter how many were set before.
		map.getLayerset().clear();
		map.getLayerset().addLayer(layer);
		applyExtent(layer.getExtent());
	}

	private final void applyExtent(Envelope env)
	{
		map.setExtent(env);
		// The extent is applied before redraw, so the map draws at the layer's full extent.
		map.redraw();
		map.repaint();
	}

	public Map getMap() { return map; }
}
