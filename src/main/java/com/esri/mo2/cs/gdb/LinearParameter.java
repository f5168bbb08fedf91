package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.LinearField;

import javax.swing.JComponent;

/**
 * A parameter holding a linear value.
 *
 *
 * @see GeodeticDatabase
 * @see GeodeticRow
 */
public class LinearParameter
       extends BaseParameter
       implements Parameter, Cloneable
{
/**
 * Constructs an empty geodetic object.
 */
public LinearParameter () {
}

/**
 * Constructs a LinearParameter from the specified row.
 */
public LinearParameter (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
super(row, startColumn);
}

/**
 * Converts the textual representation to an Object.
 *
 * @param   text            the String to parse.
 * @param   from            the Units of the string.
 * @param   to              the Units of the object.
 *
 * @exception InvalidDataException   thrown if the conversion fails.
 */
public Object convert (final String text, final Unit from, final Unit to)
throws InvalidDataException
{
// The from unit is ignored; the target unit parses the text into MKS. Any parse or unit failure
// becomes InvalidDataException with no cause attached.
try { return new Double(to.convertToMKS(text)); }
catch (Exception exception)
      { throw new InvalidDataException();
      }
}

public String convertFrom (final Object object, final Unit from, final Unit to)
throws InvalidDataException
{
// object must be a Double, as convert returns; any other type, or null, fails and becomes
// InvalidDataException.
try { return to.convertFromMKSToString((Double)object); }
catch (Exception exception)
      { throw new InvalidDataException();
      }
}

public double convertDouble (final String value, final Unit from, final Unit to)
throws InvalidDataException
{
// Same conversion as convert, returned unboxed.
try { return to.convertToMKS(value); }
catch (Exception exception)
      { throw new InvalidDataException();
      }
}

/**
 * Instantiates a new Parameter from a row.
 */
public GeodeticObject createObject (final GeodeticRow row, final int startColumn)
throws InvalidRowDataException
{
return new LinearParameter(row, startColumn);
}

/**
 * Returns a Swing component to edit this NamedObject.
 *
 * @param unit          the Units represented by this GeodeticObject.
 *
 * @throws              InvalidDataException if edit box creation
 *                      fails.
 */
public JComponent createComponent (final UnitInfo unit)
throws InvalidDataException
{
// The field starts at 0.0 with no range, unlike the angular parameters.
return new LinearField(0.0, unit);
}
}
