package com.esri.mo2.svr.map;

import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.draw.Renderer;

import java.awt.Color;

/**
 * Holds the display settings of a layer.
 */

public class DisplayList {
	/**
	 * Until set, visibility is false, both scales are 0, and the renderers, selection set and
	 * transparent color are null.
	 */
	private boolean visible;
	private double minimumScale;
	private double maximumScale;
	private SelectionSet selectionSet;
	private Renderer renderer;
	private Renderer selectionRenderer;
	private Renderer labelRenderer;
	/**
	 * Starts at 1.0.
	 */
	private double transparency = 1.0;
	private Color transparentColor;

	public DisplayList() {
	}

	/**
	 * Sets the visibility of a layer.
	 *
	 * @param visibility
	 */
	public void setVisible(boolean visibility) {
		visible = visibility;
	}

	/**
	 * Returns a value indicating whether a layer is visible.
	 *
	 * @return True if the layer is visible; false if the layer is invisible.
	 */
	public boolean isVisible() {
		return visible;
	}


	/**
	 * Stored as given, with no range check or clamping.
	 */
	public void setTransparency(double transparency) {
	    this.transparency = transparency;
	}
	
	public double getTransparency() {
		return transparency;
	}

	/**
	 * Null is accepted and stored.
	 */
	public void setTransparentColor(Color color) {
	    this.transparentColor = color;
	}

	public Color getTransparentColor() {
		return transparentColor;
	}
	

	/**
	 * Sets the minimum scale for a layer.
	 *
	 * @param minScale
	 */
	public void setMinimumScale(double minScale) {
		// Each scale is stored independently; nothing checks that the minimum is below the
		// maximum.
		minimumScale = minScale;
	}

	/**
	 * Returns the minimum scale for a layer.
	 *
	 * @return The minimum scale.
	 */
	public double getMinimumScale() {
		return minimumScale;
	}

	/**
	 * Sets the maximum scale for a layer.
	 *
	 * @param maxScale
	 */
	public void setMaximumScale(double maxScale) {
		maximumScale = maxScale;
	}

	/**
	 * Returns the maximum scale for the layer.
	 *
	 * @return The maximum scale.
	 */
	public double getMaximumScale() {
		return maximumScale;
	}

	/**
	 * Sets the renderer for the layer.
	 *
	 * @param renderer
	 */
	public void setRenderer(Renderer renderer) {
		// Null is accepted and stored; callers reading the renderer must allow for it.
		this.renderer = renderer;
	}

	/**
	 * Returns the renderer for the layer.
	 *
	 * @return The layer renderer.
	 */
	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Sets the selection renderer for the layer.
	 *
	 * @param selectionRenderer
	 */
	public void setSelectionRenderer(Renderer selectionRenderer) {
		this.selectionRenderer = selectionRenderer;
	}

	/**
	 * Returns the selection renderer for the layer.
	 *
	 * @return The selection renderer.
	 */
	public Renderer getSelectionRenderer() {
		return selectionRenderer;
	}

	/**
	 * Sets the label renderer for the layer.
	 *
	 * @param labelRenderer
	 */
	public void setLabelRenderer(Renderer labelRenderer) {
		this.labelRenderer = labelRenderer;
	}

	/**
	 * Returns the label renderer for the layer.
	 *
	 * @return The label renderer.
	 */
	public Renderer getLabelRenderer() {
		return labelRenderer;
	}

	/**
	 * Sets a selection set for the layer.
	 *
	 * @param selectionSet
	 */
	public void setSelectionSet(SelectionSet selectionSet) {
		// Stored by reference; later changes to the set are visible through getSelectionSet.
		this.selectionSet = selectionSet;
	}

	/**
	 * Returns a selection set for the layer.
	 *
	 * @return The selection set.
	 */
	public SelectionSet getSelectionSet() {
		return selectionSet;
	}
}
