package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Searchable;

import java.awt.Dimension;

/**
 * The tiles an image server has fetched, searched by extent.
 */
public interface Cache extends Searchable {

    public void clear();

    public ImageServer getImageServer();

    public void cancel();

    public void fetch(Envelope envelope, Dimension size, SubLayerSnapshot snapshot);

    public void add(Tile tile);

    public void remove(Tile tile);
}
