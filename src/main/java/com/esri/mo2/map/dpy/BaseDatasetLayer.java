package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.feat.TransformationCursor;
import com.esri.mo2.util.EmptyCursor;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * <P>An abstract implementation of the DatasetLayer interface. This
 * layer stands in front of a MapDataset and redraws itself whenever
 * the dataset reports new data.</P>
 *
 * <P>When the coordinate system of the dataset differs from the one used
 * by the display manager, extents, scales, search filters and search
 * results are transformed between the two systems.</P>
 */
public abstract class BaseDatasetLayer extends BaseLayer implements DatasetLayer {

  private DatasetDataListener dataListener;

  /**
   * Maximum scale and its related coordinate system, as provided
   * through the setMaximumScale().
   */
  private BaseDatasetLayer.ScaleLimit maximumScaleLimit;

  /**
   * Minimum scale and its related coordinate system, as provided
   * through the setMinimumScale().
   */
  private BaseDatasetLayer.ScaleLimit minimumScaleLimit;

  private final class DatasetDataListener extends DataAdapter {

    /**
     * Set redraw flags whenever there is new data to be displayed.
     */
    public void newData(DataEvent event) {
      setNeedsRedraw(REDRAW_FULL);
    }

    /**
     * A group of changes has occurred; request a redraw depending on opacity.
     */
    public void grouped(DataEvent event) {
      // Opaque layers request 1; all others request 2. newData always requests 2.
      setNeedsRedraw(isOpaque() == true ? 1 : 2);
    }
  }

  protected MapDataset _dset;

  /**
   * Default constructor. Creates the scale limits.
   */
  public BaseDatasetLayer() {
    super();

    // Use this to store scale limits so that there is no need to deal with
    // null issues.
    minimumScaleLimit = new BaseDatasetLayer.ScaleLimit(ReferencedCoordinateSystemImpl.WGS84);
    maximumScaleLimit = new BaseDatasetLayer.ScaleLimit(ReferencedCoordinateSystemImpl.WGS84);
  }

  /**
   * Make necessary duplication of the DatasetLayer.
   */
  public Object clone() {
    // DatasetDataListener is an inner class bound to the layer that created it. The clone
    // therefore registers its own listener, otherwise dataset events would mark only the original
    // layer for redraw.
    BaseDatasetLayer c = (BaseDatasetLayer) super.clone();
    c.minimumScaleLimit = c.new ScaleLimit(this.minimumScaleLimit.lastSystem);
    c.maximumScaleLimit = c.new ScaleLimit(this.maximumScaleLimit.lastSystem);
    // Since we've just spawned a new object here, remember to re-create the listener link
    if (this._dset != null) {
      c.attachDataListener();
    }
    return c;
  }

  /**
   * Support for coordinate system adjusted scale limits.
   */
  private class ScaleLimit {

    private CoordinateSystem system;
    private double requestedScale;
    private double adjustedScale;
    private CoordinateSystem lastSystem;
    private boolean dirty;

    ScaleLimit(CoordinateSystem targetSystem) {
      setLastSystem(targetSystem);
    }

    private void setLastSystem(CoordinateSystem newSystem) {
      // This is a reference comparison, so a distinct but equivalent system object still marks the
      // limit dirty and forces one recompute.
      this.dirty = (newSystem != this.lastSystem);
      this.lastSystem = newSystem;
    }

    /**
     * Record the current coordinate system, marking the limit dirty if it changed.
     */
    synchronized void refresh() {
      setLastSystem(resolveCoordinateSystem());
    }

    /**
     * Apply the current (most relevant) coordinate system to this limit.
     *
     * @return double scale limit, adjusted for the appropriate coordinate system
     */
    double adjustScale(double scale) {
      applyScale(scale);
      return this.adjustedScale;
    }

    /**
     * Ensure that this limiter is up to date with the current
     * coordinate system situation.
     *
     * @param scale newly requested scale
     */
    void applyScale(double scale) {
      CoordinateSystem currentSystem = resolveCoordinateSystem();

      // Recompute values only when necessary
      if (this.dirty == true ||
              systemsDiffer(currentSystem, this.system) == true ||
              scale != this.requestedScale) {

        storeScale(currentSystem, scale);
      }
    }

    /**
     * Store the scale limit and its related setup.
     *
     * @param targetSystem new coordinate system that should be applied to the limit.
     * @param scale new scale limit
     */
    synchronized void storeScale(CoordinateSystem targetSystem, double scale) {
      this.dirty = false;
      this.system = targetSystem;

      // Simple bounds checking; convert anything out of range to these values
      double adjScale = scale;

      //scale should not be less than or equal to 0
      if (scale <= 0) {
        // Zero and negative limits both become 0 and are never converted.
        adjScale = 0D;
      }
      //scale should not be larger than Double.MAX_VALUE
      else if (scale == Double.MAX_VALUE) {
        // Double.MAX_VALUE is kept as it is rather than multiplied, so the conversion cannot
        // overflow to infinity.
        adjScale = Double.MAX_VALUE;
      }
      //else the scale is between 0 and Double.MAX_VALUE
      else {
        // Transform the scale when the coordinate systems are not equivalent
        if (this.requiresConversion(this.lastSystem, this.system)) {
          // The limit is converted from the system current now into the system recorded by the
          // last refresh, or into WGS84 if no setter has run yet. Right after a setter both are
          // the same system, so the adjusted value equals the request until the display's
          // coordinate system changes.
          adjScale = this.convertScale(scale, this.system, this.lastSystem);
        }
      }
      // The raw input is kept even when it was clamped, so a repeated request for the same value
      // skips the recompute.
      this.requestedScale = scale;
      this.adjustedScale = adjScale;
    }

    /**
     * Determine if two coordinate systems differ.
     *
     * @param system0 coordinate system object to be compared
     * @param system1 coordinates system object to be compared
     * @return boolean true if the two coordinate systems differ, false if they are the same or equivalent
     */
    private boolean systemsDiffer(CoordinateSystem system0, CoordinateSystem system1) {
      // Don't bother with .isEquivalent() if referencing the same coordinate system
      boolean somethingChanged = (system0 != system1);

      // If both references are the same, or either one is null, isEquivalent is not called. A null
      // compared with a non-null counts as a difference.
      if (somethingChanged == true && system0 != null && system1 != null) {
        somethingChanged = (system0.isEquivalent(system1) == false);
      }

      return somethingChanged;
    }

    /**
     * Determine if a given comparison requires scale conversion.
     */
    private boolean requiresConversion(CoordinateSystem system0, CoordinateSystem system1) {
      boolean result = false;

      // Need two entities to compare
      if (system0 != null && system1 != null) {
        // Determine if a conversion is needed based on a review of the coordinate system.
        result = system0 != system1 && system0.isEquivalent(system1) == false;
      }
      return result;
    }

    /**
     * Convert a scale from one coordinate system to another. This method does not check to be sure
     * that the two coordinate systems are compatible.
     *
     * @param scale initial scale to be translated
     * @param supplied coordinate system corresponding to the supplied scale
     * @param target coordinate system expected for the returned scale
     * @return double scale in the target coordinate system units
     */
    private double convertScale(double scale, CoordinateSystem supplied, CoordinateSystem target) {
      final DisplayManager displayManager = findDisplayManager();
      if (displayManager == null) {
        return scale;
      }

      final double nominalScale = BaseDatasetLayer.this.getMapScale();

      // Determine the display's extent and size.
      final Envelope displayExtent = displayManager.getExtent();
      final Dimension pixelBounds = displayManager.getSize();

      // Compute the scale relative to the appropriate frame of reference.
      final double relativeScale = BaseDatasetLayer.this.computeScale(displayExtent,
              pixelBounds,
              supplied,
              target);

      // A relative scale that is zero or negative would make the division meaningless, so the
      // limit falls back to 0, the same value used for requests that are out of range.
      if (relativeScale <= 0L) {
        return 0;
      }
      // The map scale is rescaled by the ratio of the requested limit to the relative scale. For
      // example, a map scale of 50000, a limit of 100000 and a relative scale of 25000 give 50000
      // * 100000 / 25000 = 200000.
      return nominalScale * scale / relativeScale;
    }

    /**
     * Ascertain the coordinate system of the display manager. If the display
     * manager or its coordinate system is not available, fall back to the
     * coordinate system of the dataset.
     *
     * @return CoordinateSystem which is believed to be the most appropriate one
     */
    private CoordinateSystem resolveCoordinateSystem() {
      CoordinateSystem resolved = null;
      final DisplayManager manager = findDisplayManager();

      if (manager != null) {
        resolved = manager.getCoordinateSystem();
      }

      // Try again with the dataset's coordinate system
      if (resolved == null) {
        final MapDataset dset = BaseDatasetLayer.this.getDataset();
        if (dset != null) {
          resolved = dset.getCoordinateSystem();
        }
      }
      return resolved;
    }
  }

  /**
   * Compute the scale of a display of the given size showing the given extent
   * after it has been transformed between two coordinate systems.
   *
   * @param systemExtent extent in the output coordinate system
   * @param systemSize pixel size of the display
   * @param outputSystem coordinate system of the supplied extent
   * @param inputSystem coordinate system the extent is transformed into
   * @return double resulting scale
   */
  private double computeScale(Envelope systemExtent, Dimension systemSize,
          CoordinateSystem outputSystem, CoordinateSystem inputSystem) {
    // Build up a temporary extent, one appropriate to the desired coordinate systems.
    final Envelope scratchSpace = Global.setAspect(transformEnvelope(systemExtent, outputSystem, inputSystem), systemSize);

    // Compute the scale relative to the appropriate frame of reference.
    return 1.0D / BaseDisplayTransform.create(scratchSpace, systemSize).getScale();
  }

  /**
   * Producer of the transformed Envelope that is generated when a coordinate
   * system transform is necessary. If no transformation can be created, the
   * supplied Envelope is returned.
   *
   * @param transformMe source Envelope
   * @param sourceSystem source coordinate system
   * @param targetSystem desired coordinate system
   * @return Envelope transformed Envelope
   */
  private final Envelope transformEnvelope(Envelope transformMe,
          CoordinateSystem sourceSystem, CoordinateSystem targetSystem) {
    Envelope result = transformMe;

    // If no transformation can be created between the systems, the envelope is returned unchanged.
    CoordinateTransformation ct = CoordinateTransformationFactory.create(sourceSystem, targetSystem);
    if (ct != null) {
      FeatureGeometry fg = ct.transform(transformMe);
      ct.dispose();
      if (fg != null) {
        result = fg.getEnvelope();
        // The shared flag is normally 0, which ends the method here
        if (BaseLayer.flowFlag == 0) {
          return result;
        }
      }

      // Handling the clip along the horizon.
      fg = Utilities.clipToHorizonFeature(transformMe, sourceSystem, targetSystem);
      if (fg != null) {
        result = fg.getEnvelope();
      }
    }
    return result;
  }

  /**
   * Set the maximum scale limit and update the coordinate system adjusted limit.
   *
   * @param maxScale maximum scale limit
   */
  public void setMaximumScale(double maxScale) {

    // The base class keeps the raw value and the limit object caches the converted one. refresh
    // must run before applyScale so that the current system becomes the reference for the stored
    // value.
    super.setMaximumScale(maxScale);

    // Record the current coordinate system of the limit.
    this.maximumScaleLimit.refresh();

    // Ensure that this reflects any special cases related to transformation (if any).
    this.maximumScaleLimit.applyScale(maxScale);
  }

  /**
   * Ensure that the returned scale limit reflects any coordinate system adjustments necessary
   * to reflect the information supplied to setMaximumScale.
   */
  public double getMaximumScale() {
    final double topScale = super.getMaximumScale();

    // The raw base value is converted again only when the system or the value has changed since it
    // was last stored. Otherwise the cached adjusted value is returned.
    return this.maximumScaleLimit.adjustScale(topScale);
  }

  /**
   * Set the minimum scale limit and update the coordinate system adjusted limit.
   *
   * @param minScale minimum scale limit
   */
  public void setMinimumScale(double minScale) {
    super.setMinimumScale(minScale);

    // Record the current coordinate system of the limit.
    this.minimumScaleLimit.refresh();

    // Implement the current request.
    this.minimumScaleLimit.applyScale(minScale);

  }

  /**
   * See the maximum scale routine for details.
   *
   * @see BaseLayer#getMinimumScale
   */
  public double getMinimumScale() {
    final double topScale = super.getMinimumScale();
    return this.minimumScaleLimit.adjustScale(topScale);
  }

  /**
   * This implementation provides the extent of the dataset, transformed into
   * the display's coordinate system when necessary.
   *
   * @return Envelope dataset extent
   */
  public Envelope getExtent() {
    BaseDatasetLayer.checkState();

    // Retrieve the unadorned extent.
    Envelope extent = this.getDataset().getExtent();

    // See if this needs to be updated to reflect a coordinate system change.
    if (this.needsCoordinateTransform() == true) {

      // needsCoordinateTransform returns true only when the dataset system, the display manager
      // and its system are all non-null, so these calls do not see null.
      extent = this.transformEnvelope(extent,
              this.getDataset().getCoordinateSystem(),
              this.findDisplayManager().getCoordinateSystem());
    }
    return extent;
  }

  /**
   * Assign a dataset to this layer. The layer takes the name of the dataset
   * and listens to its data events.
   *
   * @exception IllegalArgumentException if the supplied dataset is null
   */
  public void setDataset(MapDataset dset) {
    BaseDatasetLayer.checkState();
    // A null dataset is rejected before any state changes, so the previous dataset, name and
    // listener stay in place.
    if (dset == null) {
      throw new IllegalArgumentException();
    }

    this._dset = dset;

    // Use the dataset name as the layer name.
    this.setName(dset.getName());

    // Register with the dataset.
    this.attachDataListener();
  }

  /**
   * Enable this layer to hook on to the dataset in order to have the
   * necessary refreshes operate properly.
   */
  private final void attachDataListener() {
    this.dataListener = new DatasetDataListener();
    this._dset.addDataListener(this.dataListener);
  }

  /**
   * Control the visibility of this layer. For a non-opaque layer, a redraw
   * state of 1 for index 0 is raised to 2.
   */
  public void setVisible(boolean flag) {
    BaseDatasetLayer.checkState();

    super.setVisible(flag);

    // A value of 1 left at index 0 by the base setter is raised in the same way as in
    // setNeedsRedraw.
    if (REDRAW_PARTIAL == this.getNeedsRedraw(DRAW_FEATURE) && this.isOpaque() == false) {
      this.setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
    }
  }

  /**
   * For non-opaque layers, a redraw request of value 1 is raised to 2.
   */
  public void setNeedsRedraw(int flag, int value) {
    BaseDatasetLayer.checkState();

    // Non-opaque layers never store the value 1 through this method; it is raised to 2.
    if (value == 1 && this.isOpaque() == false) {

      value = 2;
    }
    super.setNeedsRedraw(flag, value);
  }

  /**
   * Return the dataset for this Layer.
   *
   * @return MapDataset the dataset for this layer
   */
  public MapDataset getDataset() {
    BaseDatasetLayer.checkState();

    return this._dset;
  }

  /**
   * Requests data from the dataset for a specified extent and drawing
   * resolution. If a coordinate system transformation is needed, the
   * scale and extent are converted into the dataset's coordinate system.
   *
   * Fetches will only be performed if the caching and drawing
   * capabilities of this layer are okToUse().
   */
  public void fetch(Envelope extent, double reqScale, int width, int height) {
    BaseDatasetLayer.checkState();

    // Fetching needs both capability 0 and capability 2. If either is not okToUse, the call does
    // nothing and raises no error.
    if (this.getCapabilities().getCapability(0).isOkToUse() == true
            && this.getCapabilities().getCapability(2).isOkToUse() == true) {

      if (this.needsCoordinateTransform() == true) {

        // Retrieve the coordinate systems related to the associated DataSet and the
        // related Display.
        final CoordinateSystem dsetSystem = this.getDataset().getCoordinateSystem();
        final CoordinateSystem dispSystem = this.findDisplayManager().getCoordinateSystem();

        // Adjust the supplied scale.
        final Dimension bounds = new Dimension(width, height);
        // The supplied scale is discarded and measured again in the dataset's system. This must
        // run before the extent is reassigned below, because it needs the display-system extent.
        reqScale = this.computeScale(extent, bounds, dispSystem, dsetSystem);

        // Adjust the requested extent.
        extent = this.transformEnvelope(extent, dispSystem, dsetSystem);
      }

      this.getDataset().fetch(extent, reqScale, width, height);
    }
  }

  /**
   * Search the dataset of this layer. If the needed capability is
   * not okToUse(), an empty cursor is returned.
   *
   * @see DatasetLayer
   * @see MapDataset#search
   * @see Cursor
   * @see QueryFilter
   */
  public Cursor search(QueryFilter filter) {
    BaseDatasetLayer.checkState();

    Cursor cur = null;

    // See if the query is a spatial one.
    if (filter instanceof SpatialFilter) {
      // Spatial filters take the path that also reprojects the filter geometry. Other filters only
      // get an adjusted scale.
      cur = this.searchSpatial((SpatialFilter) filter);
    } else {

      // Not a spatial search...
      cur = this.searchQuery(filter);
    }
    return cur;
  }

  /**
   * Perform a spatial query with support for coordinate transformations,
   * if necessary.
   */
  private final Cursor searchSpatial(SpatialFilter filter) {
    Cursor result = null;

    if (this.getCapabilities().getCapability(2).isOkToUse() == true) {

      // The constructor changes the caller's filter: its geometry and scale, and it turns caching
      // off when capability 0 is not okToUse. restoreFilter below puts back the geometry and scale
      // but leaves the cache flag as set.
      SpatialFilterTransform sft = new SpatialFilterTransform(filter);

      result = this.searchDataset(filter);

      // Determine if one should be wrapped around the transform result.
      if (sft.transformNeeded == true && this.needsFilterTransform(filter) == true) {

        // Transform the result cursor to an appropriate projection.
        result = new TransformationCursor(result, sft.sourceSystem, sft.targetSystem, sft.scale);
      }
      sft.restoreFilter(filter);
    } else {
      // Without capability 2 the filter is left untouched and an empty cursor is returned.
      result = new EmptyCursor();
    }
    return result;
  }

  /**
   * Perform a standard query with support for coordinate transformations.
   */
  private final Cursor searchQuery(QueryFilter filter) {
    Cursor result = null;

    // Non-spatial searches are governed by capability 1 instead of capability 2.
    if (this.getCapabilities().getCapability(1).isOkToUse() == true) {

      QueryFilterTransform qft = new QueryFilterTransform(filter);

      result = this.searchDataset(filter);

      // Determine if one should be wrapped around the transform result.
      if (qft.transformNeeded == true && this.needsFilterTransform(filter) == true) {

        // Transform the result cursor to an appropriate projection.
        result = new TransformationCursor(result, qft.sourceSystem, qft.targetSystem, qft.scale);
      }
    } else {
      result = new EmptyCursor();
    }
    return result;
  }

  /**
   * In cases where a coordinate system transform is necessary, a support class for performing searches based on
   * QueryFilters. This class computes the scale in the dataset's coordinate system.
   */
  class QueryFilterTransform {

    double scale;
    CoordinateSystem sourceSystem;
    CoordinateSystem targetSystem;
    boolean transformNeeded;

    QueryFilterTransform(QueryFilter filter) {
      // The map scale is the default and is replaced only when the systems differ.
      this.scale = BaseDatasetLayer.this.getMapScale();
      this.transformNeeded = BaseDatasetLayer.this.needsCoordinateTransform();
      this.sourceSystem = null;
      this.targetSystem = null;

      if (this.transformNeeded == true) {

        this.sourceSystem = BaseDatasetLayer.this.getDataset().getCoordinateSystem();
        final DisplayManager displayManager = BaseDatasetLayer.this.findDisplayManager();
        this.targetSystem = displayManager.getCoordinateSystem();

        // The scale is measured on the display extent transformed into the dataset system.
        // transformNeeded guarantees that the display manager is non-null here.
        this.scale = BaseDatasetLayer.this.computeScale(displayManager.getExtent(),
                displayManager.getSize(),
                this.targetSystem,
                this.sourceSystem);
      }

      // Don't use the cache if the caching capability is not okToUse().
      if (BaseDatasetLayer.this.getCapabilities().getCapability(0).isOkToUse() == false) {
        filter.setUseCache(false);
      }
    }
  }

  /**
   * In cases where a coordinate system transform is necessary, a support class for performing spatial searches. This
   * class adjusts the scale and filter geometry. It is intended for light weight, short lived access.
   */
  final class SpatialFilterTransform extends QueryFilterTransform {

    FeatureGeometry originalGeometry;
    double originalScale;
    boolean geometryReprojected = false;

    /**
     * Constructor keeps some local information for future restoring of the original filter.
     *
     * @param filter SpatialFilter to be adjusted for the dataset's coordinate system
     */
    SpatialFilterTransform(SpatialFilter filter) {
      super(filter);

      this.originalGeometry = filter.getGeometry();
      this.originalScale = filter.getScale();

      // Transform the geometry of the filter only when necessary.
      if (this.transformNeeded == true && this.originalGeometry != null) {

        // Build a transformer with which to convert the searchable geometry to the dataset's coordinate system.
        final CoordinateTransformation geomCT = CoordinateTransformationFactory.create(this.targetSystem, this.sourceSystem);

        final FeatureGeometry transformedGeometry = geomCT == null ? null : geomCT.transform(this.originalGeometry);
        if (geomCT != null) {
          geomCT.dispose();
        }

        // Check to see if the transformation produced a geometry.
        if (transformedGeometry != null) {
          filter.setGeometry(transformedGeometry);
          // This flag makes restoreFilter put back only a geometry it actually replaced. If the
          // transform yields null, the filter keeps its original geometry.
          this.geometryReprojected = true;
        }
      }

      // Update the filter with the corrected scale.
      filter.setScale(this.scale);
    }

    /**
     * Ensure that the supplied filter has its scale and geometry restored to
     * that seen before the constructor was called.
     *
     * @param filter related SpatialFilter for which the original geometry should be replaced
     */
    void restoreFilter(SpatialFilter filter) {
      // Restore the original geometry if it was replaced.
      if (this.geometryReprojected == true) {
        filter.setGeometry(this.originalGeometry);
      }

      filter.setScale(this.originalScale);
    }
  }

  /**
   * Perform a dataset search operation; a null result becomes an empty cursor.
   *
   * @param filter properly adorned search request
   * @return Cursor data rows as requested
   */
  Cursor searchDataset(QueryFilter filter) {
    // A null result from the dataset becomes an EmptyCursor, so callers and TransformationCursor
    // always receive a cursor.
    Cursor result = ((com.esri.mo2.data.feat.Searchable) this.getDataset()).search(filter);
    if (result == null) {
      result = new EmptyCursor();
    }
    return result;
  }

  /**
   * Ascertain if the dataset and the display manager have coordinate systems that are not equivalent.
   *
   * @return boolean true if a coordinate transformation is needed, false if not.
   */
  private final boolean needsCoordinateTransform() {
    boolean result = false;

    // Check that the dataset in use contains projection info
    final CoordinateSystem dpyProjection = this.getDataset().getCoordinateSystem();
    // A missing dataset system, display manager or display system yields false. A true result
    // therefore guarantees that all three are present.
    if (dpyProjection != null) {

      // See if a related display manager (from the layerset) is involved to influence the result.
      final DisplayManager dman = this.findDisplayManager();

      // Have a Display; see what it has.
      if (dman != null) {

        CoordinateSystem dpyManagerProjection = dman.getCoordinateSystem();
        if (dpyManagerProjection != null) {
          // Equivalence, not identity, decides the result, so distinct but equivalent systems need
          // no transform.
          result = (dpyManagerProjection.isEquivalent(dpyProjection) == false);
        }
      }
    }

    return result;
  }

  /**
   * Ascertain whether the sub fields of a filter include a shape field, so that the related cursor needs a
   * transformation.
   */
  private final boolean needsFilterTransform(QueryFilter filter) {

    boolean result = false;

    final Fields fields = filter.getSubFields();

    if (fields != null) {

      // The search stops at the first shape field. A null or empty field list yields false.
      int lim = fields.size();
      int i = 0;
      // With the shared flag set, the first field is examined before the loop test
      if (BaseLayer.flowFlag != 0) {
        result = fields.getField(i).isShape();
        i++;
      }

      // Stop at the first shape field or at the end of the list
      while (result == false && i < lim) {
        result = fields.getField(i).isShape();
        i++;
      }
    }
    return result;
  }

  /**
   * Find the display manager, if any, related to this layer.
   *
   * @return a DisplayManager associated with this layer, or null if nothing is found.
   */
  private final DisplayManager findDisplayManager() {
    DisplayManager result = null;

    Layerset layerset = this.getLayerset();
    if (layerset != null) {
      result = layerset.getDisplayManager();
    }
    return result;
  }

  /**
   * Return a cursor representing the features of this layer,
   * intersected with the supplied extent.
   *
   * @param extent restricting FeatureGeometry
   * @param subfields fields to be returned in the Cursor; null uses all fields of a Table dataset
   * @return Cursor data handle
   * @see #createSpatialSearchFilter
   */
  public Cursor search(Envelope extent, Fields subfields) {
    SpatialFilter filter = this.createSpatialSearchFilter(extent, subfields);
    return search((QueryFilter) filter);
  }

  /**
   * Manufacture a generalized filter to use in situations
   * when searching for Features that intersect with a given
   * geometry. The filter uses the map scale and uses the cache
   * if the caching capability is okToUse().
   *
   * @param extent restricting FeatureGeometry
   * @param subfields fields to be returned in the Cursor; null uses all fields of a Table dataset
   * @return BaseSpatialFilter search handle
   */
  public BaseSpatialFilter createSpatialSearchFilter(FeatureGeometry extent, Fields subfields) {
    BaseDatasetLayer.checkState();

    BaseSpatialFilter result = new BaseSpatialFilter();
    // Null subfields become all fields only for Table datasets, which lets needsFilterTransform
    // find a shape field. For other datasets they stay null and the results are never reprojected.
    if (subfields == null && this.getDataset() instanceof Table) {

      Table tab = (Table) this.getDataset();

      subfields = tab.getFields();
    }
    result.setSubFields(subfields);

    // Use the related map scale.
    result.setScale(this.getMapScale());
    result.setGeometry(extent);
    result.setSpatialRelation(1);

    result.setUseCache(this.getCapabilities().getCapability(0).isOkToUse());
    return result;
  }

  /**
   * Support a scale-limited draw operation.
   *
   * @exception InterruptedException Draw was interrupted by another thread or operation
   * @see BaseLayer#drawWithinScale
   */
  public void drawWithinScale(DisplayArea displayArea, int visibilityBoundOptions) throws InterruptedException {
    BaseDatasetLayer.checkState();

    // Drawing is skipped silently when capability 2 is not okToUse.
    if (this.getCapabilities().getCapability(2).isOkToUse() == true) {

      final BaseMapFilter mapFilter = this.createMapFilter(displayArea);

      // Do the drawing.
      this.drawFilter(mapFilter, displayArea.getGraphics(), visibilityBoundOptions);
    }
  }

  /**
   * Produce a filter for the supplied DisplayArea object and its extent.
   */
  protected BaseMapFilter createMapFilter(DisplayArea displayArea) {
    BaseMapFilter mapFilter = new BaseMapFilter();
    mapFilter.setDisplayArea(displayArea);

    // Set the bounds and spatial relationship.
    final Envelope extent = displayArea.getExtent();

    mapFilter.setSpatialRelation(0);
    mapFilter.setGeometry(extent);
    mapFilter.setUseCache(this.getCapabilities().getCapability(0).isOkToUse());
    return mapFilter;
  }

  /**
   * Concrete subclasses will apply the specified filter to perform a
   * scale-limited drawing into the supplied graphics.
   */
  protected abstract void drawFilter(BaseSpatialFilter info, Graphics2D g2D, int visibilityBoundOptions) throws InterruptedException;

  final static void checkState() {
    checkState(false);
  }

  final static void checkState(boolean hardcheck) {
  }
}
