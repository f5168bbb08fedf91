package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Dimension;

/**
 * The <code>Layer</code> interface defines the basic functionality of a map layer. Access to the data of the layer is left to layer specific
 * interfaces, such as <code>FeatureLayer</code>.
 */

public interface Layer extends Cloneable {
	/**
	 * Draw index for drawing features.
	 */
	public static final int DRAW_FEATURE = 0;

	/**
	 * Draw index for drawing selected features.
	 */
	public static final int DRAW_SELECT = 1;

	/**
	 * Draw index for drawing labels.
	 */
	public static final int DRAW_LABEL = 2;

	/**
	 * Constant used with <code>getNeedsRedraw</code> and <code>setNeedsRedraw</code> indicating that this Layer does not need to be redrawn.
	 */
	public static final int REDRAW_NONE = 0;

	/**
	 * Constant used with <code>getNeedsRedraw</code> and <code>setNeedsRedraw</code> indicating that this Layer needs to be partially redrawn.
	 */
	public static final int REDRAW_PARTIAL = 1;

	/**
	 * Constant used with <code>getNeedsRedraw</code> and <code>setNeedsRedraw</code> indicating that this Layer needs to be fully redrawn.
	 */
	public static final int REDRAW_FULL = 2;

	/**
	 * The default minimum scale.
	 */
	public static final double DEFAULT_MINSCALE = 0;

	/**
	 * The default maximum scale.
	 */
	public static final double DEFAULT_MAXSCALE = Double.MAX_VALUE;

	/**
	 * Creates a copy of this <code>Layer</code>.
	 */
	public Object clone();

	/**
	 * Draws the layer into the given display area.
	 */
	public abstract void draw(DisplayArea displayArea, int drawIndex) throws InterruptedException;

	/**
	 * Draws the graphics contained in the layer only if the layer is within the display scale range.
	 * 
	 * @see #draw
	 */
	public abstract void drawWithinScale(DisplayArea displayArea, int drawIndex) throws InterruptedException;

	/**
	 * Sets the source of this layer.
	 * 
	 * @see LayerSource
	 */
	public abstract void setLayerSource(LayerSource layerSource);

	/**
	 * Returns the source of this layer.
	 */
	public abstract LayerSource getLayerSource();

	/**
	 * Hides or shows the layer.
	 */
	public abstract void setVisible(boolean visible);

	/**
	 * Returns <CODE>true</CODE> if the layer is visible.
	 */
	public abstract boolean isVisible();

	/**
	 * Sets the GroupLayer that contains this layer.
	 */
	public void setParent(GroupLayer parent);

	/**
	 * Returns the GroupLayer that contains this layer.
	 */
	public GroupLayer getParent();

	/**
	 * Returns the Layerset this layer belongs to; ImageElement handles a null result.
	 */
	public Layerset getLayerset();

	/**
	 * Returns the LayerInfo describing this layer in its LayerSource.
	 */
	public LayerInfo getLayerInfo();

	/**
	 * Sets the LayerInfo describing this layer in its LayerSource.
	 */
	public void setLayerInfo(LayerInfo layerInfo);

	/**
	 * Returns the display name of the layer.
	 */
	public abstract String getName();

	/**
	 * Sets the display name returned by getName.
	 */
	public abstract void setName(String name);


	/**
	 * Returns REDRAW_NONE, REDRAW_PARTIAL or REDRAW_FULL for a draw index of DRAW_FEATURE,
	 * DRAW_SELECT or DRAW_LABEL.
	 */
	public abstract int getNeedsRedraw(int drawIndex);

	/**
	 * Sets whether this Layer needs to be redrawn, and whether it needs partial or full redrawing.
	 */
	public abstract void setNeedsRedraw(int drawIndex, int flag);

	/**
	 * Sets whether this Layer needs to be redrawn, and whether it needs partial or full redrawing.
	 */
	public abstract void setNeedsRedraw(int flag);


	/**
	 * Returns the text to be used in the MapTip display for the feature(s) contained within the specified area.
	 */
	public abstract String getMapTipText(Envelope extent);


	/**
	 * Returns the extent covered by this layer.
	 */
	public Envelope getExtent();

	/**
	 * Sets the maximum map scale at which this layer is still visible.
	 */
	public void setMaximumScale(double scale);

	/**
	 * Gets the maximum map scale at which this layer is still visible.
	 */
	public double getMaximumScale();

	/**
	 * Sets the minimum map scale at which this layer is still visible.
	 */
	public void setMinimumScale(double scale);

	/**
	 * Gets the minimum map scale at which this layer is still visible.
	 */
	public double getMinimumScale();

	/**
	 * Clears the scale limits; DEFAULT_MINSCALE of 0 and DEFAULT_MAXSCALE of Double.MAX_VALUE
	 * together span every scale.
	 */
	public void clearScales();

	/**
	 * Returns true if this layer is outside the scale range for which the layer displays, false otherwise.
	 */
	public boolean isOutOfScaleRange(double scale);

	/**
	 * Indicates whether this <CODE>Layer</CODE> is shown.
	 */
	public boolean isShown();

	/** 
         *Returns true if the specified extension is supported
         * @param id the id of the desired extension
         */
	public boolean hasExtension(String id);

	/** 
         * Returns the ids of the supported extensions.
         */
	public String[] getExtensionIDs();

	/** 
         * Returns the specified extension
         * @param id the id of the desired extension
         */
	public LayerExtension getExtension(String id);

	/** 
         * sets the specified extension
         */
	public void setExtension(LayerExtension extension);

	/** 
         * removes the specified extension
         * @param id the id of the desired extension
         */
	public void removeExtension(String id);

	/**
	 * Returns the map scale used by this layer.
	 */
	public double getMapScale();

	/**
	 * Returns the size of the map.
	 */
	public Dimension getMapSize();

	/**
	 * Returns the LayerCapabilities listing what this layer supports.
	 */
	public LayerCapabilities getCapabilities();
	/**
         * Returns the id of the layer.
         */
	public String getId();

	/**
         * Sets the id of the layer.
         */
	public void setId(String id);

}
