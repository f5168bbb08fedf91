/*
 * Plain numeric parameter: text is parsed as a double with no unit conversion, and editing uses a
 * NumericField with the default locale's number format.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.ui.geod.NumericField;

import java.text.NumberFormat;

import javax.swing.JComponent;

public class DoubleParameter extends BaseParameter implements Parameter
{
    public DoubleParameter()
	{
    }

    public DoubleParameter(GeodeticRow row, int index)
		throws InvalidRowDataException
	{
      super(row, index);

    }
    
    /**
     * Ignores both units; for example "12.5" gives Double 12.5, while "abc" or null is reported as
     * InvalidDataException.
     */
    public Object convert(String value, Unit unit, Unit otherUnit)
		throws InvalidDataException
	{
      try {
        String status = value;
        return new Double(status);
      } catch (Exception e) {
        throw new InvalidDataException();
      }
    }

    /**
     * Renders the Double with Double.toString, so 12.5 becomes "12.5"; a non-Double or null value
     * becomes InvalidDataException.
     */
    public String convertFrom(Object value, Unit unit, Unit otherUnit)
		throws InvalidDataException
	{
      try {
        return ((Double)value).toString();
      } catch (Exception e) {
        throw new InvalidDataException();
      }
    }

    /**
     * Same parse as convert, but returns the primitive value.
     */
    public double convertDouble(String value, Unit unit, Unit otherUnit)
		throws InvalidDataException
	{
      try {
        String status = value;
        return Double.parseDouble(status);
      } catch (Exception e) {
        throw new InvalidDataException();
      }
    }

    public GeodeticObject createObject(GeodeticRow result, int index)
		throws InvalidRowDataException
	{
      return new DoubleParameter(result, index);
    }

    public JComponent createComponent(UnitInfo unitInfo)
		throws InvalidDataException
	{
      return new NumericField(0.0, 0, NumberFormat.getInstance());
    }
}
