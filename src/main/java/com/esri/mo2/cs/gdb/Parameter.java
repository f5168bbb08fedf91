package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.NamedObject;
import com.esri.mo2.cs.geod.PEObject;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;

import javax.swing.JComponent;

/**
 * A named geodetic parameter that converts between text and values in given units.
 *
 *
 * @see GeodeticDatabase
 * @see GeodeticRow
 */
public interface Parameter
       extends NamedObject,
               GeodeticObject,
               PEObject
{
/**
 * Converts the textual representation to an Object.
 *
 * @param   text            the String to parse.
 * @param   from            the Units of the string.
 * @param   to              the Units of the object.
 *
 * @exception InvalidDataException   thrown if the conversion fails.
 */
public Object convert (String text, Unit from, Unit to)
       throws InvalidDataException;

/**
 * Converts an Object to its textual representation.
 *
 * @param   object          the Object to convert.
 * @param   from            the Units of the object.
 * @param   to              the Units of the string.
 *
 * @exception InvalidDataException   thrown if the conversion fails.
 */
public String convertFrom (Object object, Unit from, Unit to)
       throws InvalidDataException;

/**
 * Converts the textual representation to a double precision number.
 *
 * @param   text            the String to parse.
 * @param   from            the Units of the string.
 * @param   to              the Units of the object.
 *
 * @exception InvalidDataException   thrown if the conversion fails.
 */
public double convertDouble (String text, Unit from, Unit to)
       throws InvalidDataException;

/**
 * Returns a Swing component to edit this NamedObject.
 *
 * @param unit          the Units represented by this GeodeticObject.
 *
 * @throws              InvalidDataException if edit box creation
 *                      fails.
 */
public JComponent createComponent (UnitInfo unit)
       throws InvalidDataException;
}
