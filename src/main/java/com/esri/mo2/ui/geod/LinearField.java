package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.RangeValidationException;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.cs.geod.ValidationException;

import java.awt.Toolkit;
import java.text.NumberFormat;

import javax.swing.text.Document;

/**
 * A text field for entering linear measurements. Uses the UnitInfo 
 * object to ensure that the measurements are returned in the correct 
 * measurement system.
 */
public class LinearField extends NumericField
{
    private UnitInfo unitInfo;

	/**
	 * Creates a text field showing the specified value expressed in the 
	 * specified linear units.
	 */
    public LinearField(double v, UnitInfo ui)
    {
        super(v, 0, NumberFormat.getInstance());
        unitInfo = ui;
        // unitInfo is set only after super returns, so setValue's null check covers any call made
        // during construction. The call below shows v once unitInfo is known.
        Document doc;
        doc = new FormattedDocument(NumberFormat.getInstance());
        setDocument(doc); // lockdown what may be typed in
        setValue(v); // trigger formatting/lockdown
    }

	/**
	 * Returns the value that was typed expressed in meters.
	 */
    public double getValue()
    {
        double v = 0.;
        try {
        	String text = getText();
        	// A lone minus sign is a negative number still being typed, so it counts as 0.
        	if(text.equals("-"))
        		return 0.0;
            else
            	text = getText();
            v = unitInfo.getLinearUnit().convertToMKS(text);
        } catch(NumberFormatException nfe) {
            // Unparsable or invalid text beeps and yields 0, so a result of 0 does not prove the
            // field held zero.
            Toolkit.getDefaultToolkit().beep();
        } catch(ValidationException ve) {
            Toolkit.getDefaultToolkit().beep();
        }
        return v;
    }

	/*
	 * Sets the value for display, in meters
	 */
    public void setValue(double v)
    {
        if (unitInfo != null) {
			setText(unitInfo.getLinearUnit().convertFromMKSToString(v));
        }
    }

	/**
	 * Returns value if it can be used as a linear measurement, else exception.
	 */
    public double validation() throws InvalidDataException,RangeValidationException
    {
        double v;
        try {
            // Any conversion failure is reported as InvalidDataException.
            v = unitInfo.getLinearUnit().convertToMKS(getText());
        } catch(Exception e) {
            throw new InvalidDataException();
        }
        // The range check uses the value in meters, after conversion.
        if( v < _minValue || v > _maxValue )
            throw new RangeValidationException();
        return v;
    }

}
