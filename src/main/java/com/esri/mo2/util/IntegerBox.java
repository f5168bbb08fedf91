package com.esri.mo2.util;

/**
* represents an internal envelope for boxing
* puporses.
*/
public class IntegerBox implements Cloneable{

    /**
     * Initializes a new instance of the IntegerBox class.
     *
     * @param x Minimum x.
     * @param y Minimum y.
     * @param width Width of the box.
     * @param height Height of the box.
     */
    public IntegerBox(int x, int y, int width, int height){
        this.xMin = x;
        this.yMin = y;
        // Max is min plus extent. A negative width or height gives a max below the min, and
        // getWidth or getHeight then returns a negative value.
        this.xMax = x + width;
        this.yMax = y + height;
    }

    /**
     * Initializes a new instance of the IntegerBox class.
     */
    public IntegerBox(){
        this.xMin = 0;
        this.yMin = 0;
        this.xMax = 0;
        this.yMax = 0;
    }

    /**
     * Creates a copy of this extent.
     *
     * @return Copy of this extent.
     */
    public Object clone(){
        IntegerBox copy = null;
        try{
            // A shallow copy is complete here because all fields are ints. The catch cannot
            // trigger because the class implements Cloneable.
            copy = (IntegerBox)super.clone();
        } catch(CloneNotSupportedException cnse){}
        return copy;
    }

    /**
     * Determines if the extent intersects another extent.
     *
     * @param box Extent to be tested for intersection.
     * @return True if the extents overlap or touch. False if they do not overlap.
     */
    public boolean overlaps(IntegerBox box){
        return rangesOverlap(this.xMin, this.xMax, box.xMin, box.xMax) &&
                rangesOverlap(this.yMin, this.yMax, box.yMin, box.yMax);
    }
    
    /*
     *The difference between xMax & xMin
     *return xMax - xMin.
     */
    public int getWidth() {
        return xMax - xMin;
    }
    
    /*
     *The difference between yMax & yMin
     *return yMax - yMin
     */
     public int getHeight() {
        return yMax - yMin;
    }

    /**
     * Determines if one range intersects another.
     *
     * @param rA Starting value of the range.
     * @param rB Ending value of the range.
     * @param defMin Starting value of the other range.
     * @param defMax Ending value of the other range.
     * @return True if the ranges overlap or touch. False if they do not overlap.
     */
    private boolean rangesOverlap(int rA, int rB, int defMin, int defMax){
        // Ranges are closed, so touching counts: [0, 5] and [5, 9] overlap. This assumes rA <= rB
        // and defMin <= defMax.
        if(defMin < rA){
            if(defMax < rA){
                return false;
            } else{
                return true;
            }
        } else if(defMin > rB){
            return false;
        }
        return true;
    }

    /* result variables to assist in calculations*/
    public int    xMin; //xmin from the envelope 
    public int    yMin; //ymin from the envelope 
    public int    xMax; //xmax from the envelope
    public int    yMax; //ymax from the envelope 
    
}
