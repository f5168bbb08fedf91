package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.BaseMapFilter;

/**
 * Defines base characteristics/aspects of a map image filter.
 */
public class BaseMapImageFilter extends BaseMapFilter {

  private SubLayerSnapshot subLayerSnapshot;

  /*
   * Public Constructor of BaseMapImageFilter class.
   */

  /**
   * Constructs a default BaseMapImageFilter.
   *
   */

  public BaseMapImageFilter() {
    super();
  }

  /**
   * Clones the filter with a copy of the sub layer snapshot.
   *
   * @return the copy
   */
  public Object clone() {
    // The copy gets its own clone of the snapshot instead of sharing the original's reference. A
    // null snapshot stays null.
    BaseMapImageFilter result = (BaseMapImageFilter)super.clone();
    if (subLayerSnapshot != null) {
      result.subLayerSnapshot = (SubLayerSnapshot)subLayerSnapshot.clone();
    }
    return result;
  }

  /**
   * Specifies the sub-layer snapshot for which this filter is valid.
   *
   * @param val the sub-layer snapshot
   * @see SubLayerSnapshot
   */
  public void setSubLayerSnapshot(SubLayerSnapshot val) {
    // The snapshot is stored as given, without copying. clone is what separates it.
    subLayerSnapshot = val;
  }

  /**
   * Gets the sub-layer snapshot for which this filter is valid.
   *
   * @return the sub-layer snapshot for which this filter is valid
   * @see SubLayerSnapshot
   * @see #setSubLayerSnapshot
   */
  public SubLayerSnapshot getSubLayerSnapshot() {
    return subLayerSnapshot;
  }
}
