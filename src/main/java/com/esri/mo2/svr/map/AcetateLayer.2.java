package com.esri.mo2.svr.map;

import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.util.MessageCentre;

/**
 * Defines a navigation layer as part of a map display.
 */

public class AcetateLayer implements com.esri.mo2.map.core.AcetateLayer {

	/**
	 * Holds at most one layer at a time; setLayer removes the previous one before adding the new
	 * one.
	 */
	private Layer layer;
	private com.esri.mo2.map.core.Map map = null;
	private BaseLayerset layerset = new BaseLayerset();
	private AcetateLayerVisitor visitor;

	/**
	 * Constructs an acetate layer.
	 * <i>You should not need to call this constructor.</i>
	 */
	public AcetateLayer() {
		layerset.setVisible(true);
		layerset.setName("Acetate");
		visitor = new AcetateLayerVisitor();
	}

	/**
	 * Constructs an acetate layer for a given layer.
	 * <i>You should not need to call this constructor.</i>
	 *
	 * @param layer The layer displayed on the acetate layer.
	 */
	public AcetateLayer(Layer layer) {
		// Must run first so that layerset and visitor exist before setLayer adds to the layerset.
		this();
		setLayer(layer);
		if (layer != null)
			this.layer.setVisible(true);
	}


	/**
	 * Sets the layer that is drawn on an acetate.  <i>You should not
	 * need to call this method.</i>
	 *
	 * @param layer The acetate layer.
	 */
	public void setLayer(Layer layer) {
		// A failed removal is only logged, and the new layer still replaces the old reference.
		if (this.layer != null) {
			try {
				layerset.removeLayer(this.layer);
			} catch (Exception e) {
				MessageCentre.get().log(this, e);
			}
		}
		this.layer = layer;
		if (layer != null)
			layerset.addLayer(layer);
	}

	/**
	 * Sets the current map to which the acetate layer refers.  <i>You should not
	 * need to call this method.</i>
	 *
	 * @param gMap The current map.
	 */
	public void setMap(com.esri.mo2.map.core.Map gMap) {
		this.map = gMap;
		// gMap must not be null. The acetate draws through the same display manager as the map.
		layerset.setDisplayManager(gMap.getLayerset().getDisplayManager());
	}

	/**
	 * Throws until setMap has been called. Only the first display area is used.
	 */
	private DisplayArea getDisplayArea() throws Exception {
		if (map != null)
			return (DisplayArea) map.getLayerset().getDisplayManager().getMapDisplay().getDisplayAreas().next();
		else
			throw new Exception("Map is not set yet!");
	}

	/**
	 * Returns the layer drawn on an acetate.
	 *
	 * @return The layer drawn on an acetate.
	 */
	public Layer getLayer() {
		return layer;
	}

	/**
	 * Draws the acetate layer in three passes.
	 */
	public void draw() {
		if (layer != null) {
			try {
				// Passes run in the order 0, 2, 1, so pass 2 is drawn before pass 1.
				drawPass(0);
				drawPass(2);
				drawPass(1);
			} catch (DrawInterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	private final void drawPass(int drawPass) throws DrawInterruptedException {
		visitor.setPass(drawPass);
		layerset.traverse(visitor, true);
	}

	private final class AcetateLayerVisitor implements LayerVisitor {
		int pass;

		void setPass(int pass) {
			this.pass = pass;
		}
		public boolean visiting(Layer l) {

			drawLayer(l);

			return l.isShown();
		}

		final void drawLayer(Layer l) throws DrawInterruptedException {

			try {
				// Other failures, including a missing map, are printed, and traversal continues
				// with the next layer.
				l.draw(getDisplayArea(), pass);
			} catch (InterruptedException e) {
				//try to propagate the cancellation
				throw new DrawInterruptedException(AcetateLayer.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Unchecked, so it can pass out of visiting() and stop the traversal.
	 */
	private static final class DrawInterruptedException extends RuntimeException {

		private final AcetateLayer acetateLayer;

		private DrawInterruptedException(AcetateLayer acetateLayer) {
			this.acetateLayer = acetateLayer;
		}
	}
}
