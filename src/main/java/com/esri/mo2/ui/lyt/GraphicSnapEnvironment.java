package com.esri.mo2.ui.lyt;

import java.util.LinkedList;

/**
 * Ordered list of snaps for one page layout, plus the shared snap tolerance.
 */
public class GraphicSnapEnvironment {

    private double	snapTolerance;
    private LinkedList snaps;
    GridSnap	gridSnap;
    RulerSnap	rulerSnap;
    MarginSnap	marginSnap;
    HorizontalGuideSnap horizontalGuideSnap;
    VerticalGuideSnap	verticalGuideSnap;

    /**
     * Constructor for GraphicSnapEnvironment.
     */
    public GraphicSnapEnvironment(PageLayout lyt) {
        // Default tolerance. setSnapTolerance accepts any value without checks.
        snapTolerance = 0.02;
        snaps = new LinkedList();

        // These fields keep referring to the built-in snaps even after they are deleted from the
        // list or the list is cleared.
        gridSnap = new GridSnap(lyt);
        rulerSnap = new RulerSnap(lyt);
        marginSnap = new MarginSnap(lyt);
        horizontalGuideSnap = new HorizontalGuideSnap(lyt);
        verticalGuideSnap = new VerticalGuideSnap(lyt);

        // Default order is grid, horizontal guide, vertical guide, ruler, margin.
        snaps.add(gridSnap);
        snaps.add(horizontalGuideSnap);
        snaps.add(verticalGuideSnap);

        snaps.add(rulerSnap);

        snaps.add(marginSnap);
    }

    /**
     * Add a graphic snap object to the last of snap object list.
     * @param snap GraphicSnap
     */
    public void addGraphicSnap(GraphicSnap snap) {
        // A null snap, or one whose name is already in the list, is ignored.
        if (snap == null) {
            return;
        }
        for (int i = 0; i < snaps.size(); i++) {
            GraphicSnap g = (GraphicSnap) snaps.get(i);
            if (snap.getName().equals(g.getName())) {
                return;
            }
        }
        snaps.add(snap);
    }

    /**
     * insert a graphic snap object to a specified index.
     * @param index int
     * @param snap GraphicSnap
     */
    public void insertGraphicSnap(int index, GraphicSnap snap) {
        // A negative index or a null snap is ignored, and an index at or past the end appends.
        // Unlike addGraphicSnap, duplicate names are not checked here.
        if (index < 0 || snap == null) {
            return;
        }
        if (index >= snaps.size()) {
            snaps.add(snap);
            return;
        }
        snaps.add(index, snap);
    }

    /**
     * Delete the specified graphic snap object from the snap object list.
     * @param snap GraphicSnap
     */
    public void deleteGraphicSnap(GraphicSnap snap) {
        if (snap == null) {
            return;
        }
        // Only the first snap with a matching name is removed.
        for (int i = 0; i < snaps.size(); i++) {
            GraphicSnap g = (GraphicSnap) snaps.get(i);
            if (snap.getName().equals(g.getName())) {
                snaps.remove(i);
                return;
            }
        }
    }

    /**
     * delete a graphic snap object from the snap object list using the name of the snap object to be deleted.
     * @param snapName String
     */
    public void deleteGraphicSnap(String snapName) {
        if (snapName == null) {
            return;
        }
        for (int i = 0; i < snaps.size(); i++) {
            if ((((GraphicSnap) snaps.get(i))).getName().equals(snapName)) {
                snaps.remove(i);
                return;
            }
        }
    }

    /**
     * Clear all GraphicSnap objects in the snap list.
     */
    public void clearAllGraphicSnaps() {
        snaps.clear();
    }

    /**
     * Get the GraphicSnap object whose name matches the argument name.
     * @param snapName java.lang.String
     * @return com.esri.mo2.ui.lyt.GraphicSnap
     */
    public GraphicSnap getGraphicSnap(String snapName) {
        // A null or unknown name returns null.
        for (int i = 0; i < snaps.size(); i++) {
            if (((GraphicSnap) snaps.get(i)).getName().equals(snapName)) {
                return (GraphicSnap) snaps.get(i);
            }
        }
        return null;
    }

    /**
     * Get the GraphicSnap object at the specified index in the snap list.
     * @param index int
     */
    public GraphicSnap getGraphicSnap(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= snaps.size() || index < 0) {
            return null;
        }
        return (GraphicSnap) snaps.get(index);
    }

    /**
     * Total number of GraphicSnap objects in the snap list.
     * @return int.
     */
    public int getGraphicSnapCount() {
        return snaps.size();
    }

    /**
     * return all the GraphicSnap objects in the snap list.
     * @return LinkedList.
     */
    public LinkedList getAllGraphicSnaps() {
        // This is the live list, not a copy, so edits made through it change this environment.
        return snaps;
    }

    /**
     * Get the snap tolerance set in the GraphicSnapEnvironment.
     * @return double
     */
    public double getSnapTolerance() {
        return snapTolerance;
    }

    /**
     * Set the snap tolerance.
     * @param snapTolerance double
     */
    public void setSnapTolerance(double snapTolerance) {
        this.snapTolerance = snapTolerance;
    }
}
