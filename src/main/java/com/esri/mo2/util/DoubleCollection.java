package com.esri.mo2.util;

import java.util.Arrays;

/**
 * Growable array of primitive doubles. Only the first count slots of values hold data.
 */
public class DoubleCollection{

    /**
     * Initializes a DoubleCollection with a specific initial size and increment.
     *
     * @param sz Initial size.
     * @param inc Initial increment.
     */
	public DoubleCollection( int sz, int inc ){
		if(sz < 1 || inc < 1)
			throw new IllegalArgumentException();
		// Capacity is kept at least twice the increment; otherwise the increment becomes half the
		// capacity plus one. (32, 8) gives capacity 32 and increment 17, and (1, 1) gives capacity
		// 2 and increment 1. The increment never changes afterwards.
		if(sz < inc*2){
			sz = inc*2;
		} else{
			inc = sz/2 + 1;
        }

        this.values = new double[sz];
		this.growth = inc;
	}

    /**
     * Initializes a DoubleCollection with a specific initial size.
     *
     * @param sz Initial size.
     */
	public DoubleCollection( int sz ){
		this(sz, (sz+1)/2 );
	}

    /**
     * Initializes a DoubleCollection using defaults.
     */
    public DoubleCollection(){
        this( 32, 8 );
    }

    /**
     * Reset the container.
     */
    public void reset(){
        // Keeps the buffer. Stale values past count are simply ignored.
        this.count = 0;
    }

    /**
     * Returns the number of values contained by the collection.
     *
     * @return The number of values contained by the collection.
     */
    public int size(){
        return (this.count);
    }

    /**
     * Returns the double value at a specific index position.
     *
     * @param ndx The index position of the value to be returned. ndx >= 0.
     * @return The double value at a specific index position.
     */
    public double getDoubleAt(int ndx){
        // A negative index passes this check and is then rejected by the array access itself.
        if(ndx >= this.count)
            throw new ArrayIndexOutOfBoundsException(ndx);
        return this.values[ndx];
    }

    /**
     * Returns the values contained by the collection.
     *
     * @return An array of all the values contained by the collection.
     */
    public double[] toArray(){
        double[] xlat = new double[ this.count ];
        System.arraycopy(this.values, 0, xlat, 0, this.count );
        return xlat;
    }

    /**
     * Add a double to the collection, resizes the internal buffer if necessary.
     *
     * @param value double to be added to the collection.
     */
    public void addDouble(double value){
        if(this.count == this.values.length){
            // Growth is linear by the fixed increment: 32 slots become 49 with the default
            // increment of 17.
            double[] xpand = new double[ this.count + this.growth ];
            System.arraycopy(this.values, 0, xpand, 0, this.count );

            /* make the new array the container for the values */
            this.values = xpand;
        }
        this.values[ this.count++ ] = value;
    }

    /**
     * Appends the values from the array argument to the collection.
     * This method increases the size of the internal buffers, as necessary.
     *
     * @param in Input array will be appended after any other values.
     */
    public void addArray(double[] in){
        int nc = this.count + in.length;
        // This is true whenever in is non-empty, so the buffer is then always reallocated to count
        // + in.length + growth. An empty array changes nothing.
        if(nc > this.count){
            double[] xpand = new double[ nc + this.growth ];
            System.arraycopy(this.values, 0, xpand, 0, this.count );
            this.values = xpand;
        }
        System.arraycopy(in, 0, this.values, this.count, in.length );
        this.count = nc;
    }

    /**
     * Sort the collection values.
     */
    public void sort(){
        // Sorts only the live values and leaves stale slots alone.
        Arrays.sort(this.values, 0, this.count );
    }

    /*members*/

    /* The current number of elements in the array */
    private int count;

    /* The internal buffer for the values container*/
    private double[] values;

    /* The size to increase the internal buffers. */
    private int growth; 

}
