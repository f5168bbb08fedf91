/*
 * Makes the memory searchable available in this package, adding nothing.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.map.mem.MemorySearchable;

public class BaseMemorySearchable extends MemorySearchable {

  public BaseMemorySearchable() {
  }
}
