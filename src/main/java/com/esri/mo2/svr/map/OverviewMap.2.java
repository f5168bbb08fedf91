package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.util.MessageCentre;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * OverviewMap defines an overview map that shows a wider view
 * of a map together with a view frame marking the current extent of that map.
 * @see com.esri.mo2.map.core.Map
 */
public class OverviewMap  implements com.esri.mo2.map.core.OverviewMap {

	private boolean debug = false;
    /**
     * Default zoom factor; setZoomFactor keeps it at 2 or above.
     */
    private double zoomFactor = 4;
    /**
     * Used as a set of layer names still waiting to appear in the map. The value repeats the key.
     */
    private Hashtable pendingLayers = new Hashtable(11);
    private Vector layers = new Vector(11);
    private Map map;
    private Image image = null;
    private DisplayArea overviewArea;
    private ViewFrame frame;
    /**
     * Default frame fill is red at alpha 80 out of 255.
     */
    private Color rectangleFillColor = new Color(255, 0, 0, 80);
    private Color rectangleOutlineColor = Color.red;
    private OverviewDataListener dataListener;
	private LayerListener layerListener;
	private Dimension size = new Dimension();
	private Color backgroundColor = Color.white;

	/**
	 * Creates an OverviewMap instance.
	 *
	 */
	public OverviewMap() {
		// Default view size until draw(Graphics2D, Rectangle) resizes it.
		setSize(new Dimension(300, 120));
    	setBackgroundColor(Color.white);
	}

	/**
	 * Get the coordinate system of this OverviewMap.
	 *
	 * @return The coordinate system of the map, or null if no map is set.
	 */
	public CoordinateSystem getCoordinateSystem() {
		CoordinateSystem coordinateSystem = null;
		if (map != null)
		  coordinateSystem = map.getCoordinateSystem();
		return coordinateSystem;
	}

	public boolean isFocusTraversable() {
	  return true;
	}

    /**
	 * Sets the color of the view frame's polygon. The color is displayed in the overview map
	 * to indicate the current map extent.
	 * An opaque color is given an alpha value of 80.
	 *
	 * @param rectangleFillColor AWT representation of the color value.
	 */
	public void setRectangleFillColor(Color rectangleFillColor) {
        // Opaque colors (alpha 255) get alpha 80, and any other alpha is kept. A null color throws
        // NullPointerException here.
        this.setRectangleFillColor(rectangleFillColor, rectangleFillColor.getAlpha() == 255 ? 80 : rectangleFillColor.getAlpha());

	}

	/**
	 * Sets the color of the view frame's polygon, specifying the alpha value. The color is displayed in the overview map
	 * to indicate the current map extent.
	 *
	 * @param rectangleFillColor AWT representation of the color value.
	 * @param alphaValue  0-255 value.
	 *
	 */
	public void setRectangleFillColor(Color rectangleFillColor, int alphaValue) {
        // A null color or an alpha outside 0..255 throws IllegalArgumentException and leaves the
        // current color unchanged.
        if (rectangleFillColor != null && alphaValue >= 0 && alphaValue <= 255) {
          int r = rectangleFillColor.getRed();
          int g = rectangleFillColor.getGreen();
          int b = rectangleFillColor.getBlue();
          this.rectangleFillColor = new Color(r, g, b, alphaValue);
          // The frame image is rebuilt so the new color shows on its next draw.
          if (frame != null)
              frame.constructFrameImage();
            return;
        } else {
            throw new IllegalArgumentException();
        }

	}

	/**
	 * Sets the color of the view frame's outline. The color is displayed in the overview map
	 * to indicate the current map extent.
	 * The default color is opaque red.
	 * @param rectangleOutlineColor AWT representation of the color value.
	 *
	 */
	public void setRectangleOutlineColor(Color rectangleOutlineColor) {
		this.rectangleOutlineColor = rectangleOutlineColor;
        if (frame != null)
            frame.constructFrameImage();
	}

	/**
	 * Sets the mono zoom factor of the overview map.
	 * The default zoom factor is 4, meaning that the overview map is four times as large as the
	 * current map extent before it reaches the full extent. Values below 2 are ignored.
	 * @param zoomFactor
	 */
	public void setZoomFactor(double zoomFactor) {
        // Values below 2 are silently dropped, and the previous factor stays.
        if (zoomFactor < 2) return;
        this.zoomFactor = zoomFactor;
	}

    /**
     * The image is reused when the size is unchanged. Otherwise it is flushed and recreated, and
     * in both cases it is redrawn.
     */
    private final void updateImage() {

        boolean update = true;

        int w = getViewWidth();
        int h = getViewHeight();

        if (image != null) {

            if (w == image.getWidth(null) && h == image.getHeight(null)) {

                update = false;
            } else
                image.flush();
        }

        if (update) {

            image = createImage(w, h);
        }
		if (image != null)
			redraw();
    }

	private Image createImage(int w, int h) {
		// TYPE_INT_BGR has no alpha channel, so the overview image is always opaque.
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_BGR);
	}

    /**
     * Each layer fetches the computed overview extent at the overview scale and pixel size.
     * overviewArea must already exist, which setMap ensures.
     */
    private void fetchLayers() {
		for (int i = 0; i < layers.size(); i++) {
          	((DatasetLayer) layers.elementAt(i)).fetch(computeExtent(), overviewArea.getInverseTransform().getScale(), getViewWidth(), getViewHeight());
		}
    }

	/**
	 * Fetches and redraws the overview layers and updates the view frame
	 * to the current map extent.
	 */
	public void redraw() {
	  // Does nothing until a map with an extent is set. frame exists only once setMap has run
	  // initialize.
	  if (map == null)
	    return;
	  if (map.getExtent() == null) {
	    return;
	  }
	  if (frame != null) {
	    fetchLayers();
	    drawLayers(map);
	    // The view frame is the map extent projected into overview pixels.
	    Rectangle rect = overviewArea.getTransform().transform(map.getExtent()).toRectangle();
		  if (debug)
			  System.out.println("OverviewMap.redraw() current map extent=>" + map.getExtent());
	    if (debug)
		  System.out.println("OverviewMap.redraw() view frame=>" + rect);
	    frame.setBounds(rect);
	  }
	}

    /**
     * Created lazily, with one listener shared by every tracked dataset.
     */
    private final OverviewDataListener getDataListener() {
        if (dataListener == null)
          dataListener = new OverviewDataListener();
        return dataListener;
    }

    /**
     * Adds a layer (by name) to the overview map.
     * If the associated map has no such layer yet, the name is kept
     * and the layer is added once it appears in the map.
     *
     * @param layerName The name of a layer in the associated map.
     */
	public void addLayer(String layerName) {
        // Names that cannot be resolved yet are parked in pendingLayers until the map's layerset
        // reports an add with that name.
        Layer l = null;
        if (map != null)
          l = map.getLayer(layerName);

        if (l != null) {
          trackLayer(l);
          return;
        }
        pendingLayers.put(layerName, layerName);
	}

	/**
	 * Adds a layer to the overview map.
	 *
	 * @param layer com.esri.mo2.map.dpy.Layer instance.
	 */
	public void addLayer(Layer layer) {
        // Only the name is used, so the map's own layer of that name is tracked, not this
        // instance.
        addLayer(layer.getName());
	}

	private void trackLayer(Layer layer) {
        // Duplicates are ignored, so a dataset gets the data listener only on the first add of its
        // layer.
        if (!layerExists(layer)) {
          layers.addElement(layer);
	      if (layer instanceof DatasetLayer)
	        ((DatasetLayer)layer).getDataset().addDataListener(getDataListener());
        }
	}

	/**
	 * Removes the specified layer from the overview map.
	 *
	 * @param layer com.esri.mo2.map.dpy.Layer instance.
	 * @return true if the layer was part of the overview map.
	 */
	public boolean removeLayer(Layer layer) {
		// Returns false for untracked layers, and the layer listener then skips the redraw.
		return layers.removeElement(layer);
	}

	/**
	 * Returns whether the overview map contains the specified layer as a part of it.
	 *
	 * @param layer com.esri.mo2.map.dpy.Layer instance.
	 * @return true if the layer exists in the overview map, otherwise false.
	 */
	public boolean layerExists(Layer layer) {
	  return layers.contains(layer);
	}

    Image getImage() {
        return this.image;
    }

	/**
	 * Grows the map extent by zoomFactor, with height scaled by the view's aspect ratio, and
	 * clamps the result to the full extent. Example: full extent (0,0,1000,1000), map extent
	 * (100,100,200,100), view 300x120, factor 4 gives a ratio of 0.4, x=max(0,-200)=0,
	 * y=max(0,40)=40, w=800, h=160.
	 */
	private Envelope computeExtent() {

		Envelope mapEnv = map.getExtent();
        Envelope fullExtent = map.getFullExtent();

		double ovrHeightScale = getViewHeight() / (double) getViewWidth();
		double x = Math.max(fullExtent.x, mapEnv.x - (mapEnv.width * (zoomFactor - 1) / 2));
		double y = Math.max(fullExtent.y, mapEnv.y - (mapEnv.height * ovrHeightScale * (zoomFactor - 1) / 2));
		double w = Math.min(fullExtent.width, mapEnv.width * zoomFactor);
		double h = Math.min(fullExtent.height, ovrHeightScale * zoomFactor * mapEnv.height);

		Envelope env = new Envelope(x, y, w, h);
		return env;
	}

	/**
	 * env is in overview pixels and is converted to map coordinates through the inverse transform.
	 */
	void setExtent(Envelope env) {
        map.setExtent(overviewArea.getInverseTransform().transform(env));
	}

    /**
     * Each call builds a new display area, frame and layer listener, and registers the listener on
     * the current map's layerset.
     */
    private void initialize() {

    	overviewArea = new OverviewDisplayArea();

        frame = new ViewFrame(this);

    	layerListener = new LayerAdapter() {
    		public void add(LayerEvent evt) {
    			// addLayer(Layer) resolves the name against the map again, which now finds the
    			// added layer.
    			if (pendingLayers.containsKey(evt.getLayer().getName())) {
    			  addLayer(evt.getLayer());
    			  pendingLayers.remove(evt.getLayer().getName());
                }
    		}
    		public void remove(LayerEvent event) {
    			if (removeLayer(event.getLayer()))
    				redraw();
    		}
    		public void move(LayerEvent evt) {
    			if (layerExists(evt.getLayer()))
    			  redraw();
    		}
    	};
    	map.getLayerset().addLayerListener(layerListener);
	}

 	/**
 	 * Fills the background, then draws tracked layers in the map's layerset order, not the order
 	 * they were added. Layers out of scale range are skipped, and a failing layer is logged
 	 * without stopping the others.
 	 */
 	private synchronized void drawLayers(Map lMap) {
      if (image == null)
        return;
      Graphics g = image.getGraphics();
      g.setColor(getBackgroundColor());
      g.fillRect(0, 0, getViewWidth(), getViewHeight());
  	  Layerset layerset = lMap.getLayerset();

      for (int i = 0; i < layerset.size(); i++) {
        Layer layer = layerset.layerAt(i);
        try {
	        if (layers.contains(layer)) {
			  if (false ==layer.isOutOfScaleRange(layer.getMapScale())) {
				  layer.drawWithinScale(overviewArea, 0);
			  }
	        }
        } catch (Exception ex) {
        	MessageCentre.get().log(this, ex);
        }
      }
 	}

	/**
	 *
	 * Sets the map that this <code>OverviewMap</code> reflects.
	 *
	 * @see #getMap()
	 */
	public void setMap(com.esri.mo2.map.core.Map map) {
		// Maps of any other class are ignored, and the previous map stays.
		if (map instanceof Map) {
			this.map = (Map) map;
			initialize();
		}
	}

	/**
	 * Null is ignored, and the current size is kept.
	 */
	private void setSize(Dimension newSize) {
		if( newSize != null) {
			size.width = newSize.width;
			size.height = newSize.height;
		}
    }

	private int getViewWidth() {
		if( size!=null) {
			return size.width;
		} else {
			return 0;
		}
	}

	private int getViewHeight() {
		if( size!=null) {
			return size.height;
		} else {
			return 0;
		}
	}

	private void setBackgroundColor(Color gbackgroundColor) {
    	if( gbackgroundColor!= null) {
      		backgroundColor = gbackgroundColor;
		}
	}

	private Color getBackgroundColor() {
		return backgroundColor;
	}


	/**
	 * Returns the map that this <code>OverviewMap</code> currently reflects.
	 *
	 * @return the map that this <code>OverviewMap</code> currently reflects.
	 * @see #setMap(com.esri.mo2.map.core.Map)
	 */
	public com.esri.mo2.map.core.Map getMap() {
		return map;
	}

	/**
	 * Returns a mono-zoom factor for the overview window.
	 *
	 * @return zoomFactor the mono-zoom factor for the overview.
	 */
	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Returns the layer at the specified index within the overview window.
	 *
	 * @return com.esri.mo2.map.dpy.Layer
	 */
	public Layer getLayer(int index) {
		// An index outside 0..getLayerCount()-1 throws ArrayIndexOutOfBoundsException.
		return (Layer) layers.elementAt(index);
	}

	/**
	 * Returns the layer with the specified name from the overview window.
	 *
	 * @return com.esri.mo2.map.dpy.Layer
	 */
	public Layer getLayer(String name) {
		// Returns null when no map is set, the map has no such layer, or the layer is not tracked
		// here.
		Layer result = null;
		if (map != null) {
			Layer layer = map.getLayer(name);
			if (layer != null) {
				if (layerExists(layer)) {
					result = layer;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the number of layers in the overview window.
	 *
	 * @return The number of layers.
	 */
	public int getLayerCount() {
		return layers.size();
	}

    /**
     * Creates a copy of this overview map with cloned layers.
     *
     * @return A copy of this overview map.
     */
	public com.esri.mo2.map.core.OverviewMap copy() {
		OverviewMap ovl = new OverviewMap();

		// The map is set first so that addLayer can resolve names at once instead of leaving them
		// pending.
		ovl.setMap(this.getMap());
		ovl.setRectangleFillColor(getRectangleFillColor());
		ovl.setRectangleOutlineColor(getRectangleOutlineColor());

		for (int i = 0; i < this.getLayerCount(); i++) {
			ovl.addLayer((Layer) this.getLayer(i).clone());
		}
		ovl.setZoomFactor(this.getZoomFactor());
		return ovl;
	}

    /**
     * Retrieves the color of the viewing frame's fill
     *
     * @return The color of the viewing frame's fill.
     *
     * @see #setRectangleFillColor
     */
    public Color getRectangleFillColor() {
		return rectangleFillColor;
	}

    /**
     * Returns the color of the viewing frame's outline.
     *
     * @return The color of the viewing frame's outline.
     *
     * @see #setRectangleOutlineColor
     */
    public Color getRectangleOutlineColor() {
		return rectangleOutlineColor;
	}

	/**
	 * Draws the overview map and its view frame at the current size.
	 *
	 * @param theGraphics	  Graphics2D object used for 2D drawing. This parameter is required.
	 */
	public void draw(Graphics2D theGraphics) {
		// Uses the current view size, 300x120 unless a previous draw changed it.
		draw(theGraphics, new Rectangle(0,0,size.width, size.height));
	}

	/**
	 * Draws the overview map and its view frame into the given rectangle.
	 * Without layers only the background is filled.
	 *
	 * @param theGraphics	  Graphics2D object used for 2D drawing. This parameter is required.
	 * @param aDestRect Rectangle into which the display will be drawn
	 */
	public void draw(Graphics2D theGraphics, Rectangle aDestRect) {
		// With no layers, only the background is filled; no map is needed and the size is left
		// unchanged.
		if(layers.size() == 0) {
		    theGraphics.setColor(getBackgroundColor());
		    theGraphics.fillRect(0,0,aDestRect.width, aDestRect.height);
		    return;
		}

		if (debug)
		  System.out.println("OverviewMap: draw() w=" + aDestRect.width + " h=" + aDestRect.height + " " + getBackgroundColor());
		// The view size follows the destination rectangle, so a new size recreates the image in
		// updateImage.
		setSize(new Dimension(aDestRect.width, aDestRect.height));
		updateImage();
        theGraphics.drawImage(image, aDestRect.x, aDestRect.y, aDestRect.width, aDestRect.height, null);
        if (debug)
          System.out.println("OverviewMap: image w=" + image.getWidth(null) + " h=" + image.getHeight(null));
        // Layers are tracked only after a map is set, so map and overviewArea exist here.
        Rectangle rect = overviewArea.getTransform().transform(map.getExtent()).toRectangle();
		  if (debug)
			  System.out.println("#### OverviewMap.draw() current map extent=>" + map.getExtent());
        if (debug)
            System.out.println("#### OverviewMap.draw() view frame=>" + rect);
		// The transform is relative to the image origin, so the frame is shifted by the
		// destination's origin.
		rect.setBounds( rect.x + aDestRect.x, rect.y + aDestRect.y, rect.width, rect.height);

		// The frame is painted directly here with a 2-pixel stroke; ViewFrame's cached image is
		// not used.
		theGraphics.setStroke(new BasicStroke(2.0f));
		theGraphics.setColor(rectangleFillColor);
		theGraphics.fill(rect);
		theGraphics.setColor(rectangleOutlineColor);
		theGraphics.draw(rect);
		if (debug)
          System.out.println("OverviewMap: new bounds=" + rect);
	}

	private final class OverviewDataListener extends DataAdapter {
      public void grouped(DataEvent evt) {
        redraw();
      }
	}

	/**
	 * The extent is recomputed from the map on every call, so the transform always follows the
	 * current map extent.
	 */
	private class OverviewDisplayArea implements DisplayArea {

		public Envelope getArea() {
			return getExtent();
		}

		public CoordinateSystem getCoordinateSystem() {
			return OverviewMap.this.getCoordinateSystem();
		}

		public Envelope getExtent() {
			return OverviewMap.this.computeExtent();
		}

		public Color getBackground() {
			return OverviewMap.this.getBackgroundColor();
		}

		public Dimension getSize() {
			return new Dimension(OverviewMap.this.getViewWidth(), OverviewMap.this.getViewHeight());
		}

		public Graphics2D getGraphics() {

			if (OverviewMap.this.getImage() == null) {

				// Drawing before updateImage has created the image ends here.
				throw new NullPointerException("baseImage is null");
			}

			Graphics2D g2d = (Graphics2D) OverviewMap.this.getImage().getGraphics();

			Dimension size = getSize();
			// The clip is set to the view size, and the transform maps map coordinates to overview
			// pixels.
			g2d.setClip(0, 0, size.width, size.height);
			g2d.setTransform(getTransform().toAffine());

			return g2d;
		}

		public Transform getTransform() {
			return BaseDisplayTransform.create(getExtent(), getSize());
		}

		/**
		 * Returns null when the transform cannot be inverted; the exception is dropped.
		 */
		public Transform getInverseTransform() {
			Transform tran = null;
			try {
				tran = getTransform().inverse();
			} catch (Exception ex) {
			}
			return tran;
		}

		public void clear() {
			getGraphics().clearRect(0, 0, OverviewMap.this.getViewWidth(), OverviewMap.this.getViewHeight());
		}

		public void dispose() { }
	}

	/**
	 * Bounds are in overview pixels, and the cached image is rebuilt whenever the bounds change.
	 */
	private static class ViewFrame extends Rectangle {

      private BufferedImage frameImage;
      private final OverviewMap overviewMap;

      private ViewFrame(OverviewMap ovm) {
        this.overviewMap = ovm;
        this.frameImage = null;
      }

      public void draw(Graphics2D g) {
        if (frameImage == null)
          constructFrameImage();

        if (frameImage != null) {
          g.drawImage(frameImage, (int) getX(), (int) getY(), null);
        }
      }

      public void setBounds(Rectangle r) {
        super.setBounds(r);
        constructFrameImage();
      }

      public void constructFrameImage() {
	    // Zero width or height after truncation to int keeps the previous image.
	    if ((int)getWidth() == 0 || (int)getHeight() == 0)
	      return;
        if (frameImage != null) {
          frameImage.flush();
        }
        // ARGB keeps the fill color's alpha.
        frameImage = new BufferedImage((int) getWidth(), (int) getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = frameImage.createGraphics();
        // The 4-pixel stroke is centred on the rectangle edge, so only its inner part falls inside
        // the image.
        g2d.setStroke(new BasicStroke(4f));
        g2d.setColor(overviewMap.rectangleFillColor);
        Rectangle drawFrame = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
        g2d.fill(drawFrame);
        g2d.setColor(overviewMap.rectangleOutlineColor);
        g2d.draw(drawFrame);
	  }
	}
}
