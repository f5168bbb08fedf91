package com.esri.mo2.map.draw;

/**
 * A range of values between a lower and an upper bound.
 */
public interface Range extends Cloneable {

    public Object clone();

    public Comparable getUpper();

    public void setUpper(Comparable upper);

    public Comparable getLower();

    public void setLower(Comparable lower);

    public String getEquality();

    public void setEquality(String equality);

    public boolean isInRange(Comparable element);

    public int compareTo(Comparable element);

    public Comparable getSample();
}
