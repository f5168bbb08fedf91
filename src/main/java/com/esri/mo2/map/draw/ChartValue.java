package com.esri.mo2.map.draw;

import java.awt.Color;

/**
 * One value of a chart symbol: the lookup field it is read from, its colour, an optional fixed
 * value and an optional inclusive range; unset numbers are ChartSymbol.DEFAULT_VALUE.
 */
public class ChartValue {

    private String lookUpField;
    private Color color;
    private double value = ChartSymbol.DEFAULT_VALUE;
    private double lower = ChartSymbol.DEFAULT_VALUE;
    private double upper = ChartSymbol.DEFAULT_VALUE;

    public ChartValue() {
    }

    public ChartValue(String lookUpField, Color color) {
        this.lookUpField = lookUpField;
        this.color = color;
    }

    public String getLookUpField() { return lookUpField; }

    public void setLookUpField(String lookUpField) { this.lookUpField = lookUpField; }

    public Color getColor() { return color; }

    public void setColor(Color color) { this.color = color; }

    public double getValue() { return value; }

    public void setValue(double value) { this.value = value; }

    public double getLower() { return lower; }

    public void setLower(double lower) { this.lower = lower; }

    public double getUpper() { return upper; }

    public void setUpper(double upper) { this.upper = upper; }
}
