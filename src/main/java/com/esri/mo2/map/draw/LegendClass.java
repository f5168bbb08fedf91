package com.esri.mo2.map.draw;

/**
 * A legend class: a symbol with the value it stands for and its label.
 */
public interface LegendClass extends Cloneable, Comparable {

    public Object clone();

    public Object getValue();

    public void setValue(Object value);

    public Symbol getSymbol();

    public void setSymbol(Symbol symbol);

    public String getLabel();

    public void setLabel(String label);

    public int compareTo(Object obj);

    public void setExactMethod(boolean b);

    public boolean getExactMethod();
}
