package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.RangeValidationException;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.cs.geod.ValidationException;

import java.awt.Toolkit;
import java.text.NumberFormat;

import javax.swing.text.PlainDocument;

/**
 * A text field for an angle written in the angular unit of the UnitInfo (such as decimal degrees
 * or degrees minutes seconds). Values are given and returned in radians.
 */
public class AngularField extends NumericField
{
    private UnitInfo unitInfo;

    public AngularField(double v, UnitInfo ui)
    {
        super(v, 0, NumberFormat.getInstance());
        unitInfo = ui;
        // Units such as degrees minutes seconds write more than a plain number, so any text may be
        // typed and validation judges it.
        setDocument(new PlainDocument());
        setValue(v);
    }

    /** The angle typed, in radians; 0 (with a beep) when it cannot be read. */
    public double getValue()
    {
        try {
            if (getText().equals("-"))
                return 0.0;
            return unitInfo.getAngularUnit().convertToMKS(getText());
        } catch (NumberFormatException nfe) {
            Toolkit.getDefaultToolkit().beep();
        } catch (ValidationException ve) {
            Toolkit.getDefaultToolkit().beep();
        }
        return 0.0;
    }

    /** Shows the angle, given in radians, in the field's unit. */
    public void setValue(double v)
    {
        if (unitInfo != null)
            setText(unitInfo.getAngularUnit().convertFromMKSToString(v));
    }

    /** Returns the angle in radians if it can be read and lies in the range, else throws. */
    public double validation() throws InvalidDataException, RangeValidationException
    {
        double v;
        try {
            v = unitInfo.getAngularUnit().convertToMKS(getText());
        } catch (Exception e) {
            throw new InvalidDataException();
        }
        if (v < _minValue || v > _maxValue)
            throw new RangeValidationException();
        return v;
    }
}
