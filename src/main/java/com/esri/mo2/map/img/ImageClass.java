package com.esri.mo2.map.img;

import com.esri.mo2.data.feat.MapDataset;

/**
 * A dataset whose search returns {@link Image}s.
 */
public interface ImageClass extends MapDataset, com.esri.mo2.data.feat.Searchable {
}
