/*
 * Passes its type code and fields straight to the memory feature class.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.map.mem.MemoryFeatureClass;

public class BaseMemoryFeatureClass extends MemoryFeatureClass {

  public BaseMemoryFeatureClass(int type, Fields f) {
    super(type, f);
  }
}
