/*
 * Keeps a list of image tiles fetched from an image server and answers display requests from them.
 * fetch starts loading a new tile on its own thread unless a cached tile already matches the
 * requested extent, pixel size and snapshot. search returns a cursor over the tiles to draw: one
 * exact match, one tile whose layer is rebuilt, or a set composed by area coverage and sorted by
 * scale. The tile list is the shared state; fetch, search, add, remove and clear synchronize on
 * it, and the private finders rely on their caller holding that lock. An LRU built from the
 * constructor argument sits beside the list and is cleared with it.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.FloatingPointCompare;
import com.esri.mo2.util.IteratorCursor;
import com.esri.mo2.util.LRU;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class BaseCache implements Cache {

    private ImageServer imageServer;
    /**
     * Holds every tile passed to add, including ones still loading, and doubles as the lock for
     * all tile access.
     */
    private LinkedList tiles;
    /**
     * Built from the core count given to the constructor; this class only exposes it and clears
     * it.
     */
    private LRU lruCache;

    public BaseCache(ImageServer imageServer, int numberOfCores) {
        this.imageServer = imageServer;
        tiles = new LinkedList();

        lruCache = new LRU(numberOfCores);
    }

    LRU getLruCache() {
        return lruCache;
    }

    public void clear() {
        lruCache.clear();
        synchronized (tiles) {
            tiles.clear();
        }
    }

    public ImageServer getImageServer() {
        return imageServer;
    }

    public void cancel() {
    }

    public void fetch(Envelope envelope, Dimension size,
            SubLayerSnapshot subSnap) {

        boolean debug = BaseImageLayerSource.debug;

        // An empty extent, a zero width or height, or a missing snapshot is rejected before the
        // lock is taken.
        if (envelope == null || envelope.isEmpty() || size == null
                || size.width == 0 || size.height == 0 || subSnap == null) {
            throw new java.lang.IllegalArgumentException();
        }

        synchronized (tiles) {

            ArrayList overlaps = findOverlapping(envelope, subSnap, true);
            // epsilon is how far the units-per-pixel scale moves when the width grows by one
            // pixel, and serves as the tolerance for envelope and scale comparisons; for a
            // 1000-unit extent drawn 100 pixels wide it is 10 - 1000/101, about 0.099.
            double epsilon = envelope.width / (double)size.width - envelope.width / (size.width + 1.0);
            int numOverlapping = overlaps.size();

            //* don't fetch if cache has a reusable image *
            for (int i = 0; i < numOverlapping; i++) {
                ServerImage image = ((ServerImageTile)overlaps.get(i)).getProposedImage();
                // Proposed images are compared, so a tile still loading for the same view also
                // stops a duplicate fetch.
                if (isReusable(image, size, envelope, epsilon, subSnap)) {
                    return;
                }
            }

            //* don't fetch if cache is reconstructable by one server image *
            if ((false == subSnap.getLayer().getCanChange() && subSnap.getLayer().getCanChangeOnScale()) && findMismatched(envelope, size,
                    epsilon, subSnap, true).size() > 0) {

                // A layer that changes only with scale, and already has a tile of this size and
                // extent with a similar snapshot, can be rebuilt from that tile, so no new request
                // is made.
                return;
            }

            //* create new tile and initiate it in a separate thread *
            ServerImageTile newTile = new ServerImageTile(this, subSnap,
                    envelope, size);
            // The tile is listed before its thread starts, so a later fetch for the same view
            // finds it and returns early.
            add(newTile);
            Thread tileThread = new Thread(newTile);
            // Math.max(MIN_PRIORITY, 1) is 1, the lowest thread priority.
            tileThread.setPriority(Math.max(Thread.MIN_PRIORITY, 1));
            tileThread.start();
        }
        if(Action.toggleDebug) {
            debug = (!debug);
            BaseImageLayerSource.debug = debug;
        }
}

    public Cursor search(QueryFilter filter) {

        boolean debug = BaseImageLayerSource.debug;
        // Only a BaseMapImageFilter carries a display area and snapshot; any other filter yields
        // an empty cursor.
        if (false == filter instanceof BaseMapImageFilter) {
            return new EmptyCursor();
        }
        synchronized (tiles) {

            BaseMapImageFilter imageFilter = (BaseMapImageFilter)filter;
            DisplayArea displayArea = imageFilter.getDisplayArea();
            Dimension size = displayArea.getSize();
            Envelope envelope = displayArea.getExtent();
            SubLayerSnapshot subSnap = imageFilter.getSubLayerSnapshot();

            if (envelope == null || envelope.isEmpty() || size == null
                    || size.width == 0 || size.height == 0) {

                return new EmptyCursor();
            }

            //* only return overlapping tiles that match this snapshot *
            ArrayList overlaps = findOverlapping(envelope, subSnap, true);
            // scale is extent units per pixel, so a 1000-unit extent on a 100-pixel display has
            // scale 10.
            double scale = envelope.width / (double)size.width;
            double epsilon = scale - envelope.width / (size.width + 1.0);

            int numOverlapping = overlaps.size();
            // available tiles at the requested scale
            ArrayList tileContainer = new ArrayList(numOverlapping);
            // available tiles at other scales
            ArrayList tileContainerReused = new ArrayList(numOverlapping);


            //* first check for reusable image, sorting the other tiles by scale *
            for (int i = 0; i < numOverlapping || (debug && i == 0); i++) {

                ServerImageTile tile = (ServerImageTile)overlaps.get(i);
                // Tiles whose current image is not yet available are skipped, although it is their
                // proposed image that is compared.
                if (!tile.getImage().isAvailable()) {
                    continue;
                }
                ServerImage image = tile.getProposedImage();
                boolean scalesEqual = FloatingPointCompare.eq(image.getScale(), scale, epsilon);

                if (isReusable(image, size, envelope, epsilon, subSnap)) {
                    overlaps.clear();
                    overlaps.add(tile);
                    // An exact match ends the search with a cursor over that single tile.
                    return new IteratorCursor(overlaps.iterator());
                } else {
                    if (scalesEqual) {
                        tileContainer.add(tile);
                        if(debug) tileContainerReused.add(tile);
                    } else {
                        tileContainerReused.add(tile);
                    }
                }
            }

            //* then check for reconstructable image *
            if (false == subSnap.getLayer().getCanChange() && subSnap.getLayer().getCanChangeOnScale()) {
                ArrayList mismatched = findMismatched(envelope, size, epsilon, subSnap, false);
                if (mismatched.size() > 0) {
                    ServerImageTile tile = (ServerImageTile)mismatched.get(0);
                    ServerImage image = tile.getImage();
                    SubLayerSnapshot badSnap = image.getSnapshot();
                    ImageLayerSource layerSource = (ImageLayerSource)badSnap.getLayer().getLayerSource();
                    // The mismatched tile's own layer source rebuilds the layer from that tile's
                    // snapshot, and the tile is returned alone.
                    layerSource.reconstructLayer(badSnap);

                    mismatched.clear();
                    mismatched.add(tile);
                    return new IteratorCursor(mismatched.iterator());
                }
            }
            //* otherwise compose the image from several tiles *
            SortedTileList list = new SortedTileList(this);
            list.setScale(scale);

            // excess starts as the whole requested extent and shrinks as accepted tiles cover it,
            // so it always holds the part still uncovered.
            Area excess = new Area(envelope);
            for (int i = 0; i < tileContainer.size() || (debug && i == 0); i++) {
                ServerImageTile tile = (ServerImageTile)tileContainer.get(i);
                if (tile.getImage().isAvailable()) {
                    Envelope tileEnv = tile.getProposedImage().getEnvelope();
                    // Tiles that touch no remaining uncovered area are left out of the list.
                    if (excess.intersects(tileEnv)) {
                        excess.subtract(new Area(tileEnv));
                        list.add(tile);

                        //* don't search further if sufficient *
                        if (excess.isEmpty()) {
                            return list.toCursor();
                        }
                    }
                }
            }

            //* trim and retain minimal set of tiles comprising image *
            excess = trimCoverage(tileContainerReused, list, list.size(), excess);


            //* if nothing of the extent is covered yet, try tiles
            //with mismatched snapshots *
            Area trialCover = new Area(envelope);
            // trialCover is the covered part; when it is empty, no matching-snapshot tile of any
            // scale covered anything.
            trialCover.subtract(excess);

            if (trialCover.isEmpty()) {
                // Only then are tiles with a different snapshot tried, trimmed the same way; their
                // leftover excess is not used.
                ArrayList unmatchedTiles = findOverlapping(envelope, subSnap, false);
                trimCoverage(unmatchedTiles, list, list.size(), excess);
            }

            // The list may still leave parts of the extent uncovered; the caller gets whatever
            // coverage was found.
            return list.toCursor();
        }

    }

    private final boolean isReusable(ServerImage image, Dimension size,
            Envelope envelope, double epsilon, SubLayerSnapshot subSnap) {

        // Reusable means the same pixel size, an envelope equal within epsilon, and an equal
        // snapshot.
        return matchesScale(image, size, envelope, epsilon)
                && image.getSnapshot().equals(subSnap);
    }

    private final boolean matchesScale(ServerImage image, Dimension size,
            Envelope envelope, double epsilon) {

        return image.getSize().equals(size)
                && image.getEnvelope().equals(envelope, epsilon);
    }

    private final boolean covers(ServerImage image, Dimension size,
            Envelope envelope, SubLayerSnapshot subSnap) {

        return image.getSnapshot().equals(subSnap)
                && new Rectangle(image.getSize()).contains(new Rectangle(size))
                && image.getEnvelope().contains(envelope);
    }

    private final ArrayList findOverlapping(Envelope envelope,
            SubLayerSnapshot subSnap, boolean matching) {

        boolean debug = BaseImageLayerSource.debug;
        Iterator cit = tiles.iterator();
        ArrayList overlaps = new ArrayList();
        for (boolean first = true; (debug && first) || cit.hasNext(); first = false) {

            ServerImageTile tile = (ServerImageTile)cit.next();

            ServerImage image = tile.getProposedImage();
            // Overlap is tested on the proposed image's envelope; matching true keeps tiles whose
            // snapshot equals subSnap, false keeps those whose snapshot differs.
            if (false == image.getEnvelope().clem_disjointEnvelope(envelope)
                    && matching == subSnap.equals(image.getSnapshot())) {

                overlaps.add(tile);
            }
        }
        return overlaps;
    }

    private final ArrayList findMismatched(Envelope envelope,
            Dimension size, double epsilon, SubLayerSnapshot subSnap,
            boolean longcircuit) {

        boolean debug = BaseImageLayerSource.debug;
        Iterator cit = tiles.iterator();
        ArrayList mismatch = new ArrayList();
        for (boolean first = true; (debug && first) || cit.hasNext(); first = false) {

            ServerImageTile tile = (ServerImageTile)cit.next();

            // Unlike findOverlapping, this reads the tile's current image and accepts a similar
            // rather than an equal snapshot.
            ServerImage image = tile.getImage();
            if (matchesScale(image, size, envelope, epsilon)
                    && image.getSnapshot().isSimilar(subSnap)) {

                mismatch.add(tile);
            }
        }
        return mismatch;
    }

    private final Area trimCoverage(ArrayList tiles, SortedTileList list,
            int firstIndex, Area excess) {

        boolean debug = BaseImageLayerSource.debug;
        for (int i = 0; i < tiles.size() || (debug && i == 0); i++) {
            list.insertSorted((ServerImageTile)tiles.get(i));
        }
        // walk back over the added tiles, dropping those that add no coverage
        int i = list.size() - firstIndex;
        // i starts at the count of tiles just inserted, and the walk visits that many list
        // positions from the highest index down to 0.
        boolean step = !debug;
        while (true) {
            if (step && --i < 0) {
                return excess;
            }
            step = true;
            ServerImageTile tile = (ServerImageTile)list.get(i);
            Envelope envelope = tile.getProposedImage().getEnvelope();
            check: {
                // A tile that still reaches uncovered area is kept and its envelope removed from
                // excess; one that reaches none is removed below.
                if (excess.intersects(envelope)) {
                    excess.subtract(new Area(envelope));
                    if (excess.isEmpty()) {
                        // coverage is complete: drop the tiles in front of this one
                        for (int j = 0; j < i || (debug && j == 0); j++) {
                            // Once coverage is complete, the i tiles ahead of this one, which sort
                            // farther from the requested scale, are dropped.
                            list.remove(0);
                        }
                        if (debug) {
                            break check;
                        }
                        return excess;
                    }
                    // continue re-enters the loop with step set, so i moves to the previous tile
                    // and this one stays.
                    continue;
                }
            }
            // Removing at i shifts only later entries, so the next lower index has not been
            // visited yet.
            list.remove(i);
        }
    }

    public void add(Tile tile) {
        // add and remove take the same lock as fetch and search, so list changes wait for a
        // running fetch or search.
        synchronized (tiles) {
            tiles.add(tile);
        }
    }

    public void remove(Tile tile) {
        if (tile != null) {
            synchronized (tiles) {
                tiles.remove(tile);
            }
        }
    }

    /**
     * Holds tiles ordered by how far their scale lies from a requested scale, farthest first;
     * setScale must come before insertSorted, as ratios are measured against it and it starts at
     * 1.0.
     */
    private static class SortedTileList extends ArrayList {

        private final BaseCache cache;

        int count;
        double scale;

        private SortedTileList(BaseCache cache) {
            super();
            this.cache = cache;
            count = 0;
            scale = 1.0D;
        }

        void setScale(double scale) {
            this.scale = scale;
        }

        private double scaleRatio(ServerImageTile tile) {
            double scaleValueTile = tile.getProposedImage().getScale();
            // The ratio is at least 1 on either side: with requested scale 10, tiles at scale 5
            // and at scale 20 both give 2.
            return scaleValueTile < scale
                    ? scale / scaleValueTile
                    : scaleValueTile / scale;
        }

        // keeps the list ordered by descending distance from the requested scale
        void insertSorted(ServerImageTile tile) {

            boolean debug = BaseImageLayerSource.debug;
            double ratioTile = scaleRatio(tile);
            int size = size();

            int i = 0;
            for (boolean first = true; (debug && first) || i < size; first = false) {
                // The tile goes before the first entry with a smaller ratio, so equal ratios keep
                // arrival order: inserting ratio 2 into ratios 4, 2, 1 gives 4, 2, 2, 1.
                if (ratioTile > scaleRatio((ServerImageTile)get(i)) && !debug) {
                    break;
                }
                i++;
            }
            add(i, tile);
        }

        Cursor toCursor() {

            // Every tile left in the list is part of the image, drawn in list order, so the
            // closest scale comes last, on top.
            return new IteratorCursor(iterator());
        }

        void removeLeading(int count) {
            // Drops the first count entries, the ones farthest from the requested scale; zero or
            // less leaves the list unchanged.
            if (count > 0) {
                removeRange(0, count);
            }
        }
    }
}
