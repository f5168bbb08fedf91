/*
 * Makes the memory selectable available in this package, adding nothing.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.map.mem.MemorySelectable;

public class BaseMemorySelectable extends MemorySelectable {

  public BaseMemorySelectable() {
  }
}
