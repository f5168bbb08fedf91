/*
 * Holds parallel x and y integer arrays of at least 1000 slots and hands them to callers directly.
 */
package com.esri.mo2.map.draw;

class PointBuffer {
    private int[] xs = new int[1000];
    private int[] ys = new int[1000];
    private int capacity = 1000;

    /**
     * Only grows, and the new arrays replace the old without copying their contents.
     */
    protected void resize(int newSize){
        if (capacity < newSize){
            xs = new int[newSize];
            ys = new int[newSize];
            capacity = newSize;
        }
    }

    public int[] getX(){
        return xs;
    }

    public int[] getY(){
        return ys;
    }
}
