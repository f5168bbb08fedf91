package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.draw.BaseSimpleRenderer;

/**
 * Base implementation of the ImageLayerSource interface.
 * This implementation is extended to implement a plug-in source of imagery
 * data. Client code can then use that source to obtain collections of related image and/or feature datasets.
 *
 * A single image server is created from the string passed to a subclass constructor.
 * This server is associated with an instance of {@link com.esri.mo2.map.img.ImageServerLayer ImageServerLayer}
 * that is instantiated by the {@link #createGroupLayer createGroupLayer} method for each call
 * to {@link #getLayers getLayers} and {@link #getLayer getLayer}.
 */

public abstract class BaseImageLayerSource extends BaseLayerSource implements ImageLayerSource {

  /**
   * Provides the default size of the cache used internally.
   */

  static public final int DEFAULT_CACHE_LIMIT = 5;

  private static final int baseIndex = 0; 

  public static boolean skipFlag;

  /** Debug switches read by the image classes of this package; off by default. */
  public static boolean debug;
  public static boolean debugMode;

  private SourceImageServer imageServer;

  private SourceLayerInfo layerInfo;

  private int cacheLimit;

  /*
   * Public Constructors of BaseImageLayerSource.
   */

  /**
   * Constructs a BaseImageLayerSource instance. Image tiles that are retrieved 
   * using this source are cached using the default cache limit for that cache.
   *
   * @param layerInfoSource the source of layer information
   */

  public BaseImageLayerSource(String layerInfoSource) {
    this(layerInfoSource, DEFAULT_CACHE_LIMIT);
  }

  /**
   * Constructs a BaseImageLayerSource instance. Image tiles that are retrieved 
   * using this source are cached using the limit defined by cacheLimit.
   *
   * @param layerInfoSource the source of layer information
   * @param cacheLimit limit specified for the internal cache
   */

  public BaseImageLayerSource(String layerInfoSource, int cacheLimit) {
    // A null source string or a negative limit is rejected here, so the server below never gets a
    // negative limit. Zero is passed through and gives a server with no cache.
    if (layerInfoSource == null || cacheLimit < 0) { throw new IllegalArgumentException(); }
    this.cacheLimit = cacheLimit;
    // The server is built before the layer info, because SourceLayerInfo is constructed around it.
    this.imageServer = new SourceImageServer(this, layerInfoSource, this.cacheLimit);
    this.layerInfo = new SourceLayerInfo(this, this.imageServer);
  }
  
  /*
   * Public instance methods of BaseImageLayerSource class.
   */

  /**
   * Gets layers contained in the layer source.
   *
   * @return the layers contained in the layer source
   */

  public Layer[] getLayers() {
    // There is always exactly one entry, and it is a new group layer on every call. size() returns
    // 1 to match.
    Layer[] layer = new Layer[1];
    layer[0] = createGroupLayer();
    return layer;
  }

  /**
   * Retrieves a specified layer from the layer source.
   *
   * @param layerName The name of the specified layer.
   * @param type  the type of the specified layer, should be one of the constants defined in Layer
   * @see Layer
   *
   * @return the specified layer, if found; otherwise null
   */

  public Layer getLayer(String layerName, int type) {
    Layer layer;
    layer = null;
    // This returns null unless the name and type match this source's single layer info. Each match
    // builds a new group layer.
    if (0 == BaseLayerInfo.compare(layerInfo, layerName, type)) {
      layer = createGroupLayer();
    }
    return layer;
  }

  /**
   * Gets array of LayerInfo objects specifying image and/or feature datasets.
   *
   * @return array of LayerInfo objects
   */

  public LayerInfo[] getLayerInfo() {
    LayerInfo info[] = new LayerInfo[1];
    info[0] = layerInfo;
    return info;
  }

  /**
   * Determines the number of layers in the set.
   *
   * @return the number of layers in the source
   */

  public int size()
  {
    // This counts the one group layer, not its sub layers, which getNumSubLayers reports.
    return 1;
  }

  /**
   * Determines the number of sub layers in the set.
   *
   * @return the number of sub layers in the source
   */

  public int getNumSubLayers() {
    // The base source's own layer count is used as the sub layer count.
    return super.size();
  }

  /**
   * Gets the information about the sub layer at the index specified
   *
   * @param layerNum The number of the specified layer.
   *
   * @return the LayerInfo for the specified layer
   */

  public LayerInfo getSubLayerInfo(int layerNum) {
    return super.getLayerInfo(layerNum);
  }

  /**
   * Reconstructs an image server layer from a sub layer snapshot.
   * Calls {@link #createLayer createLayer} once for each image or feature layer referenced by the SubLayerSnapshot.
   * The new layers are assigned this layer source.
   *
   * @param snapshot The sub-layer snapshot from which the images layer is to be reconstructed.
   * This snapshot must have been created from a layer previously
   * created by {@link #getLayers getLayers} and/or {@link #getLayer getLayer}. It cannot be null
   * or based on a layer from a different source. 
   * @see SubLayerSnapshot
   */

  public void reconstructLayer(SubLayerSnapshot snapshot) {
    if (snapshot == null || snapshot.getLayer() == null || snapshot.getLayer().getLayerSource() != this) {
      throw new IllegalArgumentException();
    }
    ImageServerLayer group = snapshot.getLayer();
    boolean canChange = group.getCanChange();
    // While canChange is false the group ignores clear and addLayer. It is opened for the rebuild,
    // and its earlier setting is put back afterwards, even when that setting was false.
    group.setCanChange(true);
    group.clear();
    for (int i = 0, size = snapshot.size(); i < size; i++) {
      LayerInfo info = snapshot.getLayerInfo(i);
      // For a null info, or a dataset that is neither a FeatureClass nor an ImageClass, this
      // throws. The group then holds only the layers added so far, and canChange stays true.
      Layer layer = createLayer(info);
      layer.setLayerSource(this);
      layer.setLayerInfo(info);
      group.addLayer(layer);
    }
    group.setCanChange(canChange);
  }

  /**
   * Sets the image server as the dataset of the group layer and adds
   * one layer for each sub layer of this source.
   * 
   * @see LayerInfo
   */

  public void populateGroupLayer(ImageServerLayer group) {
    // Callers must open the group with setCanChange(true) first. Otherwise every addLayer call
    // below is silently ignored.
    group.setDataset(imageServer);
    for (int i = 0, size = getNumSubLayers(); i < size; i++) {
      group.addLayer(makeLayer(getSubLayerInfo(i)));
    }
  }

  /**
   * The group is opened for setup and population and then locked. Later add, remove and clear
   * calls on it are ignored until reconstructLayer or reverse reopen it.
   */
  protected BaseImageServerLayer createGroupLayer() {
    BaseImageServerLayer group = new BaseImageServerLayer();
    group.setCanChange(true);
    setupLayer(group, layerInfo);
    populateGroupLayer(group);
    group.setCanChange(false);
    return group;
  }

  /**
   * Factory method used to get an image or feature layer from layer information.
   *
   * @param info information about the raster afforded by the sub layer
   *
   * @return an image or feature layer
   */

  protected Layer createLayer(LayerInfo info) {
    if (info == null) { throw new IllegalArgumentException(); }
    MapDataset dataset = info.getDataset();
    // FeatureClass is tested first, so a dataset that is both becomes a feature layer.
    if (dataset instanceof FeatureClass) {
      return createFeatureLayer(info);
    }
    else if (dataset instanceof ImageClass) {
      return createImageLayer(info);
    }
    throw new IllegalArgumentException();
  }

  /**
   * Gets the cache limit specified for the internal cache.
   *
   * @return the limit for the image server's cache
   */

  public int getCacheLimit() {
    return cacheLimit;
  }

  /**
   * Factory method to create a feature layer.
   *
   * @param info information about the raster afforded by the sub layer
   *
   * @return a feature layer
   */

  protected FeatureLayer createFeatureLayer(LayerInfo info)
  {
    ProxyFeatureLayer layer;
    layer = new ProxyFeatureLayer(this);
    layer.setDataset(info.getDataset());
    // This renderer reports zero legend classes.
    layer.setRenderer(new NoLegendRenderer());
    return layer;
  }

  /* 
   * Factory method to create an image layer.
   *
   * @param info information about the raster afforded by the sub layer
   *
   * @return an image layer
   */ 

  protected ImageLayer createImageLayer(LayerInfo info)
  {
    ProxyImageLayer layer;
    layer = new ProxyImageLayer(this);
    layer.setDataset(info.getDataset());
    return layer;
  }

  private final void notifyVisibilityChanged(Layer layer, boolean show)
  {
    // A redraw is requested only when visibility really changes and the parent group is shown. It
    // runs before super.setVisible so that isVisible still returns the old state.
    if (show != layer.isVisible()) {
      GroupLayer group = layer.getParent();
      if (group != null && group.isShown()) {
        group.setNeedsRedraw(Layer.DRAW_FEATURE, Layer.REDRAW_PARTIAL);
      }
    }
  }

  /**
   * Applies a default extent to every sub layer dataset and to the image server.
   *
   * The extent of the image server is set to the passed extent on the first call,
   * and to the union of its current extent and the passed extent afterwards.
   * If no sub-layers are registered then the method throws MissingSubLayersException.
   *
   * @param envelope the default extent
   *
   * @throws MissingSubLayersException if there are no sub-layers registered
   * @see MissingSubLayersException
   */

  protected void applyDefaultExtent(Envelope envelope) throws MissingSubLayersException
  {
    int stop = getNumSubLayers();
    // baseIndex is 0, so this throws when there are no sub layers, and the server extent is then
    // left as it was.
    if (stop == baseIndex) {      
      throw new MissingSubLayersException();
    }
    for (int i = 0; i < stop; i++) {
      MapDataset dataset = getSubLayerInfo(i).getDataset();
      // Datasets of any other type keep their current extent.
      if (dataset instanceof BaseFeatureClassProxy) {
        ((BaseFeatureClassProxy)dataset).setDefaultExtent(envelope.getEnvelope());
      }
      else if (dataset instanceof BaseImageClassProxy) {
        ((BaseImageClassProxy)dataset).setDefaultExtent(envelope.getEnvelope());
      }
    }
    // After the first call the server unions this envelope with its current extent, so the extent
    // only grows. For example, (0,0)-(10,10) and then (5,5)-(20,20) gives (0,0)-(20,20).
    imageServer.updateExtent(envelope.getEnvelope());
  }

  private static final class SourceLayerInfo extends BaseLayerInfo {

    private final BaseImageLayerSource owner;

    SourceLayerInfo(BaseImageLayerSource owner, SourceImageServer imageServer) {
      super(imageServer);
      this.owner = owner;
    }

    public boolean isAvailable(int location) {
      boolean result = super.isAvailable(location);
      // Location 0 is always reported available, whatever the base class says.
      if (location == 0) { result = true; }
      return result;
    }
  }
  /*
   * ProxyFeatureLayer
   */

  private static final class ProxyFeatureLayer extends BaseFeatureLayer {

    private final BaseImageLayerSource owner;

    private ProxyFeatureLayer(BaseImageLayerSource owner)
    {
      this.owner = owner;
    }

    public void setVisible(boolean val)
    {
      owner.notifyVisibilityChanged(this, val);
      super.setVisible(val);
    }

    public void draw(DisplayArea area, int location) throws InterruptedException
    {
      // The redraw mark is cleared for every location, but features are drawn only at location 1
      // while shown.
      setNeedsRedraw(location, REDRAW_NONE);
      if (location == 1 && isShown()) {
        drawWithinScale(area, location);
      }
    }

    /**
     * Proxy layers prefetch nothing.
     */
    public void fetch(Envelope extent, double scale, int width, int height)
    {
      // ignore
    }
  }

  /*
   * ProxyImageLayer
   */

  private static final class ProxyImageLayer extends BaseImageLayer {

    private final BaseImageLayerSource owner;

    private ProxyImageLayer(BaseImageLayerSource owner)
    {
      this.owner = owner;
    }

    public void setVisible(boolean val)
    {
      owner.notifyVisibilityChanged(this, val);
      super.setVisible(val);
    }

    public void draw(DisplayArea area, int location) throws InterruptedException
    {
      // Image proxies never draw; only their redraw mark is cleared.
      setNeedsRedraw(location, REDRAW_NONE);
    }

    public void fetch(Envelope extent, double scale, int width, int height)
    {
      // ignore
    }
  }
  /*
   * SourceImageServer class.
   */

  private static final class SourceImageServer extends BaseImageServer {

    /**
     * This is true until the first updateExtent call. That first call sets the extent as given
     * instead of taking a union.
     */
    boolean firstUpdate;

    private final BaseImageLayerSource owner;

    SourceImageServer(BaseImageLayerSource iSource, String iLayerSource, int iCacheLimit) {
      super(iSource, iLayerSource, iCacheLimit);
      this.owner = iSource;
      this.firstUpdate = true;
    }

    void updateExtent(Envelope envelope) {
      if (!firstUpdate) {
        Envelope block = new Envelope();
        Envelope.union(getExtent(), envelope, block);
        envelope = block;
      }
      setExtent(envelope);
      firstUpdate = false;
    }
  }

  private final class NoLegendRenderer extends BaseSimpleRenderer {

    public int getLegendClassCount()
    {
      return 0;
    }
  }

}
