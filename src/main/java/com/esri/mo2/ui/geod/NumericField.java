package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.RangeValidationException;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A text field for a number. Only text the format can parse may be typed, and validation checks
 * the value against the range set with setRange.
 */
public class NumericField extends JTextField
{
    /** Control flags read by the coordinate system panels; false keeps their normal path. */
    public static boolean flag = false;
    public static boolean flowFlag = false;

    protected double _minValue = -Double.MAX_VALUE;
    protected double _maxValue = Double.MAX_VALUE;
    private NumberFormat format;

    public NumericField(double value, int columns, NumberFormat format)
    {
        super(columns);
        this.format = format;
        setDocument(new FormattedDocument(format));
        setValue(value);
    }

    /** The value typed, or 0 (with a beep) when the text does not parse. */
    public double getValue()
    {
        try {
            return format.parse(getText()).doubleValue();
        } catch (ParseException e) {
            Toolkit.getDefaultToolkit().beep();
            return 0.0;
        }
    }

    public void setValue(double v)
    {
        setText(format.format(v));
    }

    /** The smallest and largest value validation accepts. */
    public void setRange(double min, double max)
    {
        _minValue = min;
        _maxValue = max;
    }

    /** Returns the value if it parses and lies in the range, else throws. */
    public double validation() throws InvalidDataException, RangeValidationException
    {
        double v;
        try {
            v = format.parse(getText()).doubleValue();
        } catch (Exception e) {
            throw new InvalidDataException();
        }
        if (v < _minValue || v > _maxValue)
            throw new RangeValidationException();
        return v;
    }
}
