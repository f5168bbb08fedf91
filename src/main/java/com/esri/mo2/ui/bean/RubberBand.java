package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Renderer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * This interface describes the generic behavior of a rubber banding object. The
 * {@link com.esri.mo2.ui.bean.RubberBandTool RubberBandTool} uses an object of
 * this class to provide a visual feedback to the user when an area or other
 * geometric area is drawn with the mouse.
 */
public interface RubberBand {

	/**
	 * Returns a feature geometry defined by this rubber band.
	 * 
	 * @param pixelToWorld
	 *            a transform for converting pixel coordinates to world
	 *            coordinates.
	 * 
	 * @return a feature geometry defined by this rubber band.
	 */
	public FeatureGeometry getGeometry(Transform pixelToWorld);

	/**
	 * Cancels the rubber band.
	 */
	public void cancel();

	/**
	 * Returns the bounds of this rubber band. This bounds normally are used to
	 * refresh a portion of the map that needs to be repainted.
	 * 
	 * @return the bounds of this rubber band.
	 */
	public Rectangle getBounds();

	/**
	 * Paints this rubber band.
	 * 
	 * @param g
	 *            the graphics context.
	 */
	public void paint(Graphics g);

	/**
	 * This function processes a mouse pressed event. This is usually the start
	 * of the rubber band.
	 * 
	 * @param e
	 *            the mouse event.
	 */
	public void mousePressed(MouseEvent e);

	/**
	 * This function processes a mouse released event.
	 * 
	 * @param e
	 *            the mouse event.
	 * 
	 * @return <code>true</code> if this rubber band requires more input to be
	 *         completed.
	 */
	public boolean mouseReleased(MouseEvent e);

	/**
	 * This function processes a mouse moved event.
	 * 
	 * @param e
	 *            the mouse event.
	 */
	public void mouseMoved(MouseEvent e);

	/**
	 * This function processes a mouse dragged event.
	 * 
	 * @param e
	 *            the mouse event.
	 */
	public void mouseDragged(MouseEvent e);

	/**
	 * Interface members are implicitly public and abstract. These two have no modifier but are as
	 * public as the others.
	 */
	void setRenderer(Renderer renderer);

	/**
	 * Paired with setRenderer. RubberBandTool never calls either, so how the renderer is used is
	 * left to the implementation.
	 */
	Renderer getRenderer();

}
