/*
 * Holds a page's width and height together with the unit they are currently expressed in, and
 * converts them among points, inches, centimetres and millimetres. setUnit rewrites the stored
 * pair into a new unit through convertLength, while getSize, getX and getY return converted values
 * without changing state, so every read depends on the unit last set. getLengthInUnit offers the
 * same conversion table as a static method for callers that name both units.
 */
package com.esri.mo2.ui.lyt;

import javax.print.attribute.Size2DSyntax;

public class PageSize extends Size2DSyntax {
    
    /**
     * Width in the current unit; setUnit rescales it in place, so it is only meaningful read
     * alongside unit.
     */
    private float width;

    private float height;

    /**
     * One of PTS, INCH, CM or MM; the overriding getters read this and the two lengths, not the
     * superclass's values.
     */
    private int unit;
    
    private static final double POINTS_PER_INCH = 72d;

    private static final double CM_PER_INCH = 2.54d;
    
    private static final double MM_PER_INCH = 25.4d;
 
    /**
     * Equals POINTS_PER_INCH / CM_PER_INCH, that is 72 / 2.54; POINTS_PER_MM is a tenth of it.
     */
    private static final double POINTS_PER_CM = 28.34645669d;
    
    private static final double POINTS_PER_MM = 2.834645669d;
    
    /**
     * PTS and CM are unit codes of this class, accepted by isUnitValid alongside the inherited
     * INCH and MM.
     */
    public static final int PTS = 98;
    
    public static final int CM = 99; 
    
    public PageSize(float width, float height, int unit) {
        super(width, height, unit);
        this.width = width;
        this.height = height;
        this.unit = unit;
    }
    
    public PageSize(int intWidth, int intHeight, int unit) {
        super(intWidth, intHeight, unit);
        this.width = intWidth;
        this.height = intHeight;
        this.unit = unit;
    }   
    
    public int getUnit(){
        return this.unit;
    }

    /**
     * An unknown unit is rejected before anything changes, so a failed call leaves the size
     * intact. Example: 8.5 by 11 in INCH becomes 21.59 by 27.94 in CM.
     */
    public void setUnit(int unit) {
        if (!isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }

        if(this.unit != unit){
            // Both conversions must run before unit is reassigned, because convertLength reads the
            // old unit as its source.
            this.width = (float) this.convertLength(width, unit);
            this.height = (float) this.convertLength(height, unit);
            this.unit = unit;
        }
    }
    
    
    public float[] getSize(int unit){
        return this.computeSize(unit);
    }
    
    public float getX(int unit) {
        // All four units are converted here from the stored width.
        if (unit == CM || unit == PTS) {
            return (float) convertLength(this.width, unit);
        }
        if (unit == INCH || unit == MM) {
            return (float) convertLength(this.width, unit);
        }
        throw new IllegalArgumentException("Invalid units"); //$NON-NLS-1$
    }

    public float getY(int unit) {
        if (unit == CM || unit == PTS) {
            return (float) convertLength(this.height, unit);
        }
        if (unit == INCH || unit == MM) {
            return (float) convertLength(this.height, unit);
        }
        throw new IllegalArgumentException("Invalid units"); //$NON-NLS-1$
    }
    
    /**
     * Static form of convertLength with the source unit passed in; equal units return the length
     * before any check, so even an unknown code passes through. Example: 10 from MM to CM gives 1.
     */
    public static final double getLengthInUnit(double length, int fromUnit, int toUnit){
        if(fromUnit == toUnit){
            return length;
        }
        if(!isUnitValid(toUnit)||!isUnitValid(toUnit)){
            throw new IllegalArgumentException("Unknown page unit!");
        } else if(fromUnit == PTS){
            if(toUnit == INCH){
                return length/POINTS_PER_INCH;
            } else if(toUnit == CM){
                return (length/POINTS_PER_CM);
            } else if (toUnit == MM){
                return (length/POINTS_PER_MM);
            }
        } else if(fromUnit == INCH){
            if(toUnit == PTS){
                return (length * POINTS_PER_INCH);
            } else if(toUnit == CM){
                return (length * CM_PER_INCH);
            } else if (toUnit == MM){
                return (length * MM_PER_INCH);
            }
        } else if(fromUnit == CM){
            if(toUnit == INCH){
                return (length/CM_PER_INCH);
            } else if(toUnit == PTS){
                return (length * POINTS_PER_CM);
            } else if (toUnit == MM){
                return (length * 10);
            }
            
        } else if(fromUnit == MM){
            if(toUnit == INCH){
                return (length/MM_PER_INCH);
            } else if(toUnit == PTS){
                return (length * POINTS_PER_MM);
            } else if (toUnit == CM){
                return (length / 10);
            }
        }
        throw new IllegalArgumentException("Unknown page unit!");
    }
    
    public static final boolean isUnitValid(int unit){
        return (unit == PTS || unit == INCH || unit == CM || unit == MM);
    }
    
    /**
     * Returns a new two-element array, width first, so callers may change it without affecting
     * this page size.
     */
    private float[] computeSize(int unit) {
        float[] sizes = new float[2];
        sizes[0] = (float) this.convertLength(width, unit);
        sizes[1] = (float) this.convertLength(height, unit);
        return sizes;
    }
    
    /**
     * Converts from the current unit by a fixed table; for instance 612 in PTS to INCH gives 612 /
     * 72 = 8.5.
     */
    private double convertLength(double length, int unit) {
        if(this.unit == unit){
            return length;
        }
        if (!isUnitValid(unit)) {
            throw new IllegalArgumentException("Unknown page unit!");
        }
        if (this.unit == PTS) {
            if (unit == INCH) {
                return length/POINTS_PER_INCH;
            }
            else if (unit == CM) {
                return (length/POINTS_PER_CM);
            }
            else if (unit == MM) {
                return (length/POINTS_PER_MM);
            }
        } else if (this.unit == INCH) {
            if (unit == PTS) {
                return (length*POINTS_PER_INCH);
            }
            else if (unit == CM) {
                return (length*CM_PER_INCH);
            }
            else if (unit == MM) {
                return (length*MM_PER_INCH);
            }
        } else if (this.unit == CM) {
            if (unit == INCH) {
                return (length/CM_PER_INCH);
            }
            else if (unit == PTS) {
                return (length * POINTS_PER_CM);
            }
            else if (unit == MM) {
                return (length * 10);
            }
        } else if (this.unit == MM) {
            if (unit == INCH) {
                return (length/MM_PER_INCH);
            }
            else if (unit == PTS) {
                return (length*POINTS_PER_MM);
            }
            else if (unit == CM) {
                return (length / 10);
            }
        } 
        // Reached only when this.unit itself is none of the four codes, since the target unit was
        // checked above.
        throw new IllegalArgumentException("Unknown page unit!");
    }
}
