package com.esri.mo2.map.mem;

import com.esri.mo2.data.feat.Selectable;

/**
 * An in-memory searchable whose data can be selected: selections look their data up by id in the
 * in-memory index.
 */
public class MemorySelectable extends MemorySearchable implements Selectable {
}
