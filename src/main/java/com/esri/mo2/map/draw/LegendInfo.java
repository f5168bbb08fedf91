package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Feature;

/**
 * What a legend shows of a renderer: a subtitle and a list of legend classes with swatch features.
 */
public interface LegendInfo {

    public String getLegendSubtitle();

    public int getLegendClassCount();

    public LegendClass getLegendClass(int index);

    public Feature getLegendSwatchFeature(int index);
}
