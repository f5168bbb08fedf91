package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.GeoDataset;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerNotFoundException;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.MapFilter;
import com.esri.mo2.util.EmptyCursor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * BaseImageServerLayer is a base implementation of the ImageServerLayer interface.
 * It specifies that the actual rendering of images is performed by images servers.
 * The latter abstraction uses a cache to hold images in memory. 
 */

public class BaseImageServerLayer extends BaseGroupLayer implements ImageServerLayer {

  private boolean canChange;
  private boolean canChangeOnScale;
  private MapDataset dataset;
  private ServerDataListener dataListener;

  private double transparency;
  private Color transparentColor;

  /*
   * Public Constructors of BaseImageServerLayer class.
   */

  /**
   * Constructs a BaseImageServerLayer that can change, with the transparency set to 1.0
   * and no transparent color.
   */
  
  public BaseImageServerLayer() {
 	// The layer starts changeable. BaseImageLayerSource.createGroupLayer locks it after filling
 	// it.
 	this.canChange = true;
 	this.canChangeOnScale = false;
 	// 1.0 is fully opaque, per setTransparency. A null color means no color is made transparent.
 	this.transparency = 1.0;
 	this.transparentColor = null;
   }

  /*
   * Public instance methods inherited from ImageServerLayer
   */

  /**
   * Sets the data server from which this layer draws its tiles.
   *
   * @param dataset the data server from which this layer should draw
   */
  public void setDataset(MapDataset dataset) {
    // Only an ImageServer is accepted. Each call registers a new data listener on the given
    // server, and the layer takes the server's name.
    if (dataset == null || !(dataset instanceof ImageServer)) {
      throw new IllegalArgumentException();
    }
    this.dataset = dataset;
    dataListener = new ServerDataListener();
    ((ImageServer)dataset).addDataListener(dataListener);
    setName(dataset.getName());
  }

  /**
   * Indicates that this layer is not opaque.
   *
   * @return true if layer is opaque
   */
  public boolean isOpaque() {
    // This is always false, even at transparency 1.0.
    return false;
  }

  /*
   * Private instance method of BaseImageServerLayer to invalidate drawing when shown
   */
  private final void invalidateIfShown() {
    if (this.isShown()) {
      // Nothing is marked for redraw while the layer is not shown.
      setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
    }
  }
  /*
   * Public instance methods of BaseImageServerLayer class.
   */

 /**
  * Returns the data server for this layer.
  *
  * @return the data server for this layer
  */
  public MapDataset getDataset() {
    return dataset;
  }

  /**
   * Issues a search on the image server associated with this layer.
   * A map filter that is not a BaseMapImageFilter is converted to one carrying
   * a snapshot of the current sub layers.
   *
   * @param filter The filter used to search for images in this layer.
   * @return the cursor of search results.
   * @see BaseSpatialFilter
   */
  public Cursor search(QueryFilter filter) {
    Cursor cursor = new EmptyCursor();
    // Other filters, or capability 2 not being usable, give an empty cursor without querying the
    // server.
    if (filter instanceof MapFilter && 
        getCapabilities().getCapability(2).isOkToUse()) {
      BaseMapImageFilter iFilter = null;
      MapFilter mFilter = (MapFilter)filter;
      if (filter instanceof BaseMapImageFilter) {
        iFilter = (BaseMapImageFilter)filter;
      }
      else {
        // Only display area, spatial relation and geometry are copied, plus a fresh snapshot of
        // the current sub layers. Scale and sub fields of the MapFilter are not carried over.
        iFilter = new BaseMapImageFilter();
        iFilter.setDisplayArea(mFilter.getDisplayArea());
        iFilter.setSpatialRelation(mFilter.getSpatialRelation());
        iFilter.setGeometry(mFilter.getGeometry());
        iFilter.setSubLayerSnapshot(constructSubLayerSnapshot());
        filter = iFilter;
      }
      // When capability 0 is not usable the cache is bypassed. If the caller passed an image
      // filter, this changes the caller's own filter.
      if (getCapabilities().getCapability(0).isOkToUse() == false) {
        filter.setUseCache(false);
      }
      cursor = ((ImageServer)getDataset()).search(filter);
    }
    return cursor;
  }

  /**
   * Find and fetch the images specified by the parameters and store them in the
   * cache.
   *
   * @param extent Extent to retrieve.
   * @param cellSize Cell size for retrieval.
   * @param width Number of cells in the width.
   * @param height Number of cells in the height.
   */
  public void fetch(Envelope extent, double cellSize, int width, int height)
  {
    // Prefetching happens only when capability 0 is usable and the server has a cache; otherwise
    // nothing is fetched.
    if (getCapabilities().getCapability(0).isOkToUse()) {
      ImageServer server = (ImageServer)getDataset();
      Dimension size = new Dimension(width, height);
      Cache cache = server.getCache();
      if (cache != null) {
        cache.fetch(extent, size, constructSubLayerSnapshot());
      }
    }
  }

  /**
   * Returns an empty cursor.
   *
   * @param extent Area in which to search
   * @param fields Specific fields to retrieve.
   * @return an empty cursor
   * @see Fields
   */
  public Cursor search(Envelope extent, Fields fields) 
  {
  	// This always returns an empty cursor, whatever the arguments.
  	return new EmptyCursor(); // dummy
  } 

  /**
   * Convenience method for creating a spatial filter
   * and fields that can be used in searches.
   *
   * @param geometry Area to search
   * @param fields Specific fields to retrieve.
   * @return the filter object
   * @see BaseSpatialFilter
   */

  public BaseSpatialFilter createSpatialSearchFilter(FeatureGeometry geometry, Fields fields) {
    BaseMapImageFilter filter = new BaseMapImageFilter();
    filter.setSubFields(fields);
    filter.setScale(getMapScale());
    filter.setGeometry(geometry);
    // The layer must be in a layerset with a display manager, and geometry must be non-null.
    CoordinateSystem crs = getLayerset().getDisplayManager().getCoordinateSystem();
    filter.setDisplayArea(new FilterDisplayArea(geometry.getEnvelope(), crs, getMapSize()));
    // This uses spatial relation 1, while drawImages uses 0.
    filter.setSpatialRelation(1);
    filter.setSubLayerSnapshot(constructSubLayerSnapshot());
    return filter;
  }
  /**
   * Reverse ordering of child layers.
   */

  public synchronized void reverse() {
     // canChange always ends up false, whatever it was before. For 5 layers this swaps 0↔4 and 1↔3
     // and leaves 2 in place; i and jUp always hold the same value.
     setCanChange(true);
     for (int i = 0, jUp = 0, jDown = getSize() - 1; jDown > i; i++, jUp++, jDown--) {
       Layer temp = layerAt(jDown);
       Layer temp2 = layerAt(jUp);
       setLayerAt(jUp, temp);
       setLayerAt(jDown, temp2);
     }
     setCanChange(false);
  }

  /**
   * Specifies whether the sub layers of this ImageServerLayer may be changed.
   *
   * @param canChange whether or not the sub layers may be changed
   */

  public void setCanChange(boolean canChange) {
    // This flag guards clear, addLayer, removeLayer, removeLayerAt and moveLayer. reverse sets the
    // flag itself.
    this.canChange= canChange;
  }

  /**
   * Determines whether the sub layers of this ImageServerLayer may be changed.
   *
   * @return whether the sub layers may be changed
   */

  public boolean getCanChange() {
    return canChange;
  }

  /**
   * Specifies whether the ImageServerLayer can change on scale changes.
   *
   * @param canChangeOnScale whether or not the ImageServerLayer can change on scale changes
   */

  public void setCanChangeOnScale(boolean canChangeOnScale) {
    this.canChangeOnScale= canChangeOnScale;
  }

  /**
   * Determines whether the ImageServerLayer can change on scale changes.
   *
   * @return whether the ImageServerLayer can change on scale changes
   */

  public boolean getCanChangeOnScale() {
    return canChangeOnScale;
  }

  /*
   * Public instance methods inherited from BaseGroupLayer
   */

  /**
   * Removes all layers from this group.
   *
   * The modification process is shielded by the status of the canChange property.
   * If clearing is not permitted (status is false) then no action is taken.
   *
   * @see BaseGroupLayer#clear
   * @see #getCanChange
   * @see #setCanChange
   */
  public void clear() {
    // When changes are locked this silently does nothing.
    if (getCanChange()) {
      super.clear();
    }
  }

  /**
   * Adds a layer to the specified group.
   *
   * The modification process is shielded by the status of the canChange property.
   * If adding is not permitted (status is false) then no action is taken.
   *
   * @see BaseGroupLayer#addLayer
   * @see #getCanChange
   * @see #setCanChange
   */
  public void addLayer(Layer layer) {
    if (getCanChange()) {
      super.addLayer(layer);
    }
  }

  /**
   * Removes a layer from the specified group.
   *
   * The modification process is shielded by the status of the canChange property.
   * If removal is not permitted (status is false) then no action is taken.
   *
   * @see BaseGroupLayer#removeLayer
   * @see #getCanChange
   * @see #setCanChange
   */
  public void removeLayer(Layer layer) throws LayerNotFoundException {
    if (getCanChange()) {
      super.removeLayer(layer);
    }
  }

  /**
   * Removes a layer at a specified location
   *
   * The modification process is shielded by the status of the canChange property.
   * If removal is not permitted (status is false) then no action is taken.
   *
   * @param index the layer index
   * @see BaseGroupLayer#removeLayerAt
   * @see #getCanChange
   * @see #setCanChange
   */
  public void removeLayerAt(int index) throws ArrayIndexOutOfBoundsException {
    if (getCanChange()) {
      super.removeLayerAt(index);
    }
  }

  /**
   * Move a layer from one index to another.
   *
   * The modification process is shielded by the status of the canChange property.
   * If moving is not permitted (status is false) then no action is taken.
   *
   * @param fromIndex the layer index of the layer to be moved
   * @param toIndex the layer index of the new position
   * @see BaseGroupLayer#moveLayer
   * @see #getCanChange
   * @see #setCanChange
   */
  public void moveLayer(int fromIndex, int toIndex) throws ArrayIndexOutOfBoundsException {
    if (getCanChange()) {
      super.moveLayer(fromIndex, toIndex);
    }
  }

  /**
   * Constructs a snapshot of the current state of the sequence of sub layers of a group layer.
   * @see SubLayerSnapshot
   */
  public SubLayerSnapshot constructSubLayerSnapshot() {
    return new BaseSubLayerSnapshot(this);
  }

  /* 
   * Public instance methods inherited from BaseLayer class
   */
  public void draw(DisplayArea displayArea, int graphicsLocation)
      throws InterruptedException {
    // The redraw mark is cleared even when the layer is not shown.
    setNeedsRedraw(graphicsLocation, REDRAW_NONE);
    if (isShown()) {
      drawWithinScale(displayArea, graphicsLocation);
    }
  }

  /**
   * Draws the images of this layer onto a display when the display extent
   * intersects the layer extent.
   *
   * @param displayArea the graphics device to use
   * @param graphicsLocation is the location to draw; only location 0 draws images
   *
   * @throws InterruptedException This method can be interrupted
   */
  public void drawWithinScale(DisplayArea displayArea, int graphicsLocation) throws InterruptedException {
    Envelope displayExtent = displayArea.getExtent();
    Envelope layerExtent = getExtent();
    // Nothing is drawn unless the display overlaps the layer extent, and only location 0 draws
    // images.
    if (displayExtent.intersects(layerExtent)) {
      switch (graphicsLocation) {
      case 0: {
        drawImages(displayArea, graphicsLocation);
        break;
      }
      default:
      }
    }
  }

  /* Retrieve image tiles for this layer
   * and draw them.
   */
  private final void drawImages(DisplayArea displayArea, int graphicsLocation) throws InterruptedException {
    Envelope layerExtent = getExtent();
    Envelope searchEnv = new Envelope();
    // The search is limited to the overlap of the display and layer extents.
    Envelope.intersect(displayArea.getExtent(), layerExtent, searchEnv);
    BaseMapImageFilter filter = new BaseMapImageFilter();
    filter.setDisplayArea(displayArea);
    filter.setSpatialRelation(0);
    filter.setGeometry(searchEnv);
    filter.setSubLayerSnapshot(constructSubLayerSnapshot());
    Graphics2D g = displayArea.getGraphics();
    // This goes through this layer's own search, so the capability checks and the cache bypass
    // apply.
    Cursor cursor = search(filter);
    if (cursor != null) {
      ServerImage image = null;
      while (cursor.hasMore()) {
        image = ((Tile)cursor.next()).getImage();
        // Transparency and color are applied to each image on every draw, so changes show on the
        // next draw.
        image.setTransparency(transparency);
        image.setTransparentColor(transparentColor);
        image.draw(g, null, graphicsLocation);
      }
    }
  }

  /**
   * Returns the extent for this layer.
   *
   * @return the extent for this layer
   * @see Envelope
   */
  public Envelope getExtent() {
    GeoDataset ds = getDataset();
    // A dataset must have been set, or this fails.
    Envelope env = getDataset().getExtent();

    CoordinateSystem imageCRS = ds.getCoordinateSystem();

    Layerset lyrset = getLayerset();
    if (lyrset != null) {
      // Inside a layerset the extent is clipped to the horizon in the display's coordinate system.
      // If clipping returns null, the unclipped extent is kept.
      FeatureGeometry clipped = Utilities.clipToHorizonFeature(env, imageCRS,
          lyrset.getDisplayManager().getCoordinateSystem());
      if (clipped != null) {
        env = clipped.getEnvelope();
      }
    }
    return env;
  }

  /**
   * Sets transparency for this layer.  The images are transparent when transparency equals 0, and opaque when transparency equals 1.
   * The layer is marked for redrawing.
   *
   * @param val the transparency factor for this layer on a scale from 0 to 1
   * @see #getTransparency
   */
  public void setTransparency(double val) {
    transparency = val;
    // The value is not checked against 0 to 1. Unlike setTransparentColor, this marks the layer
    // for redraw.
    setNeedsRedraw(REDRAW_FULL);
  }

  /**
   * Returns transparency for this layer.
   *
   * @return the transparency factor for this layer
   * @see #setTransparency
   */
  public double getTransparency() {
    return transparency;
  }

  /**
   * Sets the transparent color for this layer.  Individual images can be rendered transparently as they are drawn
   * by making a particular color transparent.
   * 
   * @param transparentColor The transparent color for the layer.
   * @see #getTransparentColor
   */
  public void setTransparentColor(Color transparentColor) {
    this.transparentColor = transparentColor;
  }

  /**
   * Gets the transparent color for this layer.
   *
   * @return Transparent color for layer, or null if no color specified.
   * @see #setTransparentColor
   */
  public Color getTransparentColor() {
    return transparentColor;
  }

  private class ServerDataListener extends DataAdapter {

    /**
     * New data and grouped events both cause a redraw, but only while the layer is shown.
     */
    public void newData(DataEvent ev) {
      invalidateIfShown();
    }

    public void grouped(DataEvent ev) {
      invalidateIfShown();
    }
  }

  /**
   * Only extent, size and coordinate system are stored; every other getter returns null, so
   * nothing can be drawn through this area.
   */
  private final class FilterDisplayArea implements DisplayArea {

    private Envelope extent;
    private Dimension size;
    CoordinateSystem coordinateSystem;

    FilterDisplayArea(Envelope extent, CoordinateSystem crs, Dimension size) {
      this.extent = extent;
      this.size = size;
      this.coordinateSystem = crs;
    }

    public CoordinateSystem getCoordinateSystem() {
      return coordinateSystem;
    }
    
    public Envelope getArea() {
      return null;
    }

    public Envelope getExtent() {
      return extent;
    }

    public Envelope getEnvelope() {
      return null;
    }
    
    public Color getBackground() {
      return null;
    }
    
    public Dimension getSize() {
      return size;
    }
    
    public Rectangle getBounds() {
      return null;
    }
    
    public Graphics2D getGraphics() {
      return null;
    }
    
    public void clear() {
      
    }
    
    public void dispose() {
      // Only the coordinate system is dropped here.
      coordinateSystem = null;
    }
    
    public Transform getTransform() {
      return null;
    }
    
    public Transform getInverseTransform() {
      return null;
    }
  }
}
