package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.util.MessageCentre;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A transparent component over the Map that draws one {@link Layer} (graphics, markup, results)
 * on top of the map display, in the map's current extent, each time it is painted.
 */
public class AcetateLayer extends JComponent implements com.esri.mo2.map.core.AcetateLayer
{
	private Layer layer;
	private Map map;
	private final BaseLayerset layerset;

	public AcetateLayer()
	{
		// Holds at most the current layer; painting traverses it.
		layerset = new BaseLayerset();
		layerset.setVisible(true);
		layerset.setName("Acetate");
		setOpaque(false);
	}

	/**
	 * Constructs an acetate layer that draws the given layer, which is made visible.
	 */
	public AcetateLayer(Layer layer)
	{
		this();
		setLayer(layer);
		if (layer != null) layer.setVisible(true);
	}

	/**
	 * Replaces the layer drawn.
	 */
	public void setLayer(Layer newLayer)
	{
		if (layer != null) {
			try {
				layerset.removeLayer(layer);
			} catch (Exception e) {
				MessageCentre.get().log(this, e);
			}
		}
		layer = newLayer;
		if (layer != null) layerset.addLayer(layer);
		repaint();
	}

	public Layer getLayer()
	{
		return layer;
	}

	/**
	 * The map must be a ui.bean.Map; the acetate shares its display manager.
	 */
	public void setMap(com.esri.mo2.map.core.Map map)
	{
		this.map = (Map) map;
		layerset.setDisplayManager(map.getLayerset().getDisplayManager());
	}

	public void draw()
	{
		repaint();
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (layer == null || map == null || map.getWorldToPixelTransform() == null) return;
		final DisplayArea area = new GraphicsArea((Graphics2D) g);
		// Features, then selection, then labels, as the map draws them.
		final int[] passes = {0, 2, 1};
		for (int i = 0; i < passes.length; i++) {
			final int pass = passes[i];
			layerset.traverse(new LayerVisitor() {
				public boolean visiting(Layer l) {
					try {
						l.draw(area, pass);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						MessageCentre.get().log(AcetateLayer.this, e);
					}
					return l.isShown();
				}
			}, true);
		}
	}

	/** The map's extent and transform over the Graphics being painted. */
	private final class GraphicsArea implements DisplayArea
	{
		private final Graphics2D graphics;

		GraphicsArea(Graphics2D graphics) { this.graphics = graphics; }

		public Envelope getArea() { return getExtent(); }
		public CoordinateSystem getCoordinateSystem() { return map.getCoordinateSystem(); }
		public Envelope getExtent() { return map.getExtent(); }
		public Color getBackground() { return map.getBackground(); }
		public Dimension getSize() { return AcetateLayer.this.getSize(); }

		public Graphics2D getGraphics()
		{
			Graphics2D g = (Graphics2D) graphics.create();
			g.transform(getTransform().toAffine());
			return g;
		}

		public Transform getTransform() { return map.getWorldToPixelTransform(); }
		public Transform getInverseTransform() { return map.getPixelToWorldTransform(); }
		public void clear() {}
		public void dispose() {}
	}
}
