package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * Base implementation of the ImageServer interface.
 *
 * Provides a cache for tiles.
 * Maintains a reference to the parent image layer source and methods
 * to access this reference.
 * Overrides the default behavior of search() to ask the cache for
 * tiles when permitted, or to retrieve them directly otherwise.
 */

public abstract class BaseImageServer extends BaseMapDataset implements ImageServer {

  /**
   * Default cache limit.
   */

  public static final int DEFAULT_CACHE_LIMIT = 5;

  private ImageLayerSource layerSource;

  private Cache cache;

  /*
   * Public Constructors of BaseImageServer.
   */

  /**
   * Constructs a base image server so that internal cache limit is 5.
   *
   * @param layerSource source of the image layer that is associated with this image server
   * @param cacheId unique string identifying the contents of the cache
   */

  public BaseImageServer(ImageLayerSource layerSource, String cacheId) {
    this(layerSource, cacheId, DEFAULT_CACHE_LIMIT);
  }

  /**
   * Constructs a base image server so that internal cache is limited by iCacheLimit how many tiles are
   * allowed in the cache. A negative limit selects the default limit; a limit of zero creates no cache.
   *
   * @param layerSource source of the image layer that is associated with this image server
   * @param cacheId unique string identifying the contents of the cache
   * @param iCacheLimit the initial cache limit
   */

  public BaseImageServer(ImageLayerSource layerSource, String cacheId, int iCacheLimit) {
    if (layerSource == null || cacheId == null) { throw new IllegalArgumentException(); }
    // A negative limit falls back to the default of 5. A limit of zero leaves cache null, so
    // search always uses searchDirect.
    if (iCacheLimit < 0) { iCacheLimit = DEFAULT_CACHE_LIMIT; }
    // The coordinate system is always WGS84, whatever the source.
    setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
    setImageLayerSource(layerSource);
    setName(cacheId);
    if (iCacheLimit > 0) {
      cache = new BaseCache(this, iCacheLimit);
    }
  }
  
  /*
   * Public instance methods of BaseImageServer class.
   */

  /**
   * Gets the cache associated with this image server
   *
   * @return associated cache
   */

  public Cache getCache() {
    return cache;
  }

  /**
   * Queries the image server, using the specified filter.
   * A query filter of type MapImageFilter maintains the spatial restriction, display area and snapshot
   * of the layer for appropriate allotment of resolution to all the images in the layer.
   * If there is no available cache, or the filter does not allow its use, the image server
   * directly builds an image based on that query.
   * 
   * @param filter the query filter defining the spatial restriction, display area and snapshot of the image layer
   *
   * @return set of images that match the query represented by the filter
   */

  public Cursor search(QueryFilter filter) {
    Cursor result = null;
    // The cache is used only when the filter allows it and a cache exists. getUseCache runs first,
    // so a null filter throws here.
    if (filter.getUseCache() && cache != null) {
      result = cache.search(filter);
    }
    else {
      result = searchDirect(filter);
    }
    return result;
  }

  /**
   * Gets the parent image layer source
   *
   * @return the image layer source
   */

  public ImageLayerSource getImageLayerSource() {
    return layerSource;
  }

  /**
   * Sets the parent image layer source
   *
   * @param layerSource the image layer source
   */

  public void setImageLayerSource(ImageLayerSource layerSource) {
    this.layerSource = layerSource;
  }
  
  /**
   * Queries the image server, using the specified filter.
   * A query filter of type MapImageFilter maintains the spatial restriction, display area and snapshot 
   * of the layer for appropriate allotment of resolution to all the images in the layer.
   * The image server directly builds an image based on that query without consulting the cache.
   * 
   * @param filter the query filter defining the spatial restriction, display area and snapshot of the image layer
   *
   * @return the set of images that match the query represented by the filter
   */
  public Cursor searchDirect(QueryFilter filter) {
    // Filters that are not BaseMapImageFilter, and loads that fail, give an empty cursor, never
    // null.
    BaseCursor cursor = new EmptyCursor();

    if (filter instanceof BaseMapImageFilter) {
      BaseMapImageFilter imageFilter = (BaseMapImageFilter)filter;

      // Every start event is paired with the closing event at the end. That event fires on
      // success, on failure and on exceptions, because both catches fall through to it.
      fireEvent2(1);
      try {
        Tile tile = tileFor(imageFilter);
        URL url = getImageLayerSource().getImageURL(tile);
        ServerImage image = tile.getImage();
        // false means a successful load here fires no extent events. retrieve passes true.
        ImageLoadListener listener = new ImageLoadListener(image, false);
        image.load(url, listener);
        // This waits until the load has ended, so a failure reported after load returns is also
        // seen.
        listener.awaitCompletion();
        cursor = new TileCursor(tile);
      }
      catch (NullPointerException e) {
        fireEvent2(4);
      }
      catch (Exception e) {
        logError(e);
      }
      fireEvent2(3);
    }
    return cursor;
  }


  /**
   * Returns a tile from which an image can be generated.
   *
   * @param displayArea the extent of the tile
   * @param size the size of the device context for the tile
   * @param snapshot a snapshot of the images layer which uniquely defines the contents of the layer
   *
   * @return the tile
   */

  public Tile queryTile(Envelope displayArea, Dimension size, SubLayerSnapshot snapshot)
  {
    if (displayArea == null || size == null || snapshot == null) {throw new IllegalArgumentException(); }
    return new ServerImageTile(null, snapshot, displayArea, size);
   }

  /**
   * Retrieves the image for a particular tile.
   * Failures cancel the tile and are logged.
   *
   * @param tile the tile to be retrieved
   */

  public void retrieve(Tile tile) { 
    fireEvent2(1);
    try {
      URL url = getImageLayerSource().getImageURL(tile);
      ServerImage image = tile.getImage();
      ImageLoadListener listener = new ImageLoadListener(image, true);
      image.load(url, listener);
      listener.awaitCompletion();
    }
    catch (NullPointerException e) {
      // Unlike searchDirect, retrieve cancels the tile on any failure.
      tile.cancel();
      fireEvent2(4);
    }
    catch (Exception e) {
      tile.cancel();
      logError(e);
    }
    fireEvent2(3);
  }

  /*
   * Private instance methods of BaseImageServer class.
   */

  private final Tile tileFor(BaseMapImageFilter filter) {
    DisplayArea imageDisplayArea = filter.getDisplayArea();
    Dimension imageSize = imageDisplayArea.getSize();
    return queryTile(imageDisplayArea.getExtent(), imageSize, filter.getSubLayerSnapshot());
  }

  private final void fireEvent2(int event) {
    dispatchEvent(new DataEvent(this, event));
  }

  private final void logError(Exception e) {
    MessageCentre.get().log(this, e);
  }

  private final void fireExtentChanged(Envelope extent) {
    // Two events are dispatched with the same extent, in this order.
    dispatchEvent(new DataEvent(this, 2, extent));
    dispatchEvent(new DataEvent(this, 5, extent));
  }

  /*
   * ImageLoadListener
   */
  private final class ImageLoadListener implements ActionListener {

    private ServerImage image;
    
    private boolean loading;

    private boolean failed;

    private boolean notifyOnComplete;

    ImageLoadListener(ServerImage image, boolean notifyOnComplete) {
      this.image = image;
      this.loading = true;
      this.failed = false;
      this.notifyOnComplete = notifyOnComplete;
    }

    boolean hasFailed() {
      return failed;
    }

    public void actionPerformed(ActionEvent ev) {
      switch (ev.getID()) {
      case 1: {
        // image loaded
        if (notifyOnComplete) {
          // Only loads started by retrieve announce the loaded image's envelope.
          fireExtentChanged(image.getEnvelope());
        }
        release();
        break;
      }
      case 2: {
        // loading failed
        failed = true;
        // Failure is recorded, and any thread waiting in awaitCompletion is woken. A successful
        // load also calls release.
        release();
        break;
      }
      default: {
        break;
      }
      }
    }

    synchronized void release() {
      loading = false;
      notify();
    }

    synchronized void awaitCompletion() throws ImageRetrievalException {
      while (loading) {
        try {
          wait();
        }
        catch (InterruptedException e) {
          // keep waiting until loading has ended
        }
      }
      if (failed) { throw new ImageRetrievalException(); }
    }
  }

  /*
   * TileCursor
   */

  private final class TileCursor extends BaseCursor {

    private Tile tile;

    TileCursor(Tile tile) {
      this.tile = tile;
      // The single tile is preloaded as the first result. peek only clears _next, so no second
      // tile follows.
      _next = tile;
    }

    protected void peek() {
      _next = null;
    }

    public void dispose() {
      // Disposing the cursor flushes the tile's image.
      tile.getImage().flush();
    }
  }
}
