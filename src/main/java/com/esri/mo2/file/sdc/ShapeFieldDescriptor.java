/*
 * Describes the shape field of an SDC file. The constructor reads the field's parameters straight
 * from the bit stream: two variable ints in 5-bit groups, an optional shape type, a stored unit
 * measure that is turned into a unit size, and an extent given as four variable ints scaled by
 * that size. The remaining setters and getters only hold values set by the caller; processPhysData
 * returns its input unchanged, and setDataOffset stores nothing.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;

class ShapeFieldDescriptor implements SdcFieldDescriptor
{
	
  private String name;
  private int length;
  private int precision;
  private int fieldNameLength;
  private PhysicalFieldDescriptor physField;
  private int physFieldNumber;
  private boolean hasShapeType;
  private int shapeType;
  private double unitSize;
  private Envelope envelope;

	
	ShapeFieldDescriptor(IntelBitInputStream bitIn, CoordinateSystem sysCoord)
																					throws IOException
	{
	
		// The field descriptor itself
		bitIn.readVarInt(5); // unknown
		// Neither of the two values is kept; reading them moves the stream on to the shape-type
		// flag.
		bitIn.readVarInt(5);
		hasShapeType = bitIn.readBoolean();
		if (hasShapeType)
		{
			// When the flag is false, shapeType keeps its default of 0.
			shapeType = bitIn.readVarInt(5);
		}
		// A null coordinate system is passed on as a null unit, which takes the plain division
		// path in convertUnits.
		if (null == sysCoord)
		{
			unitSize = convertUnits(bitIn.readDouble(), null);
		}
		else
		{
			unitSize = convertUnits(bitIn.readDouble(), sysCoord.getUnit());
		}
		double extentFactor = unitSize;
		// Extent values are stored as integer counts of units; for example, with unit size 0.01, a
		// stored xmin of 1200 and xmax of 1500 give x 12 and width 3.
		double xmin = bitIn.readVarInt(5) * extentFactor;
		double ymin = bitIn.readVarInt(5) * extentFactor;
		double xmax = bitIn.readVarInt(5) * extentFactor;
		double ymax = bitIn.readVarInt(5) * extentFactor;
		envelope = new Envelope(xmin, ymin, xmax - xmin, ymax - ymin);
	}
	
  
	public void setName(String name)
	{
	
    this.name = name;
  }
  
  
	public String getName()
	{
	
    return name;
  }
 	
 
	public void setLength(int length)
	{
	
    this.length = length;
  }
  
  
	public int getLength()
	{
	
    return length;
  }
  
   
	public void setPrecision(int precision)
	{
	
    this.precision = precision;
  }
  
  
	public int getPrecision()
	{
	
    return precision;
  }
  
 
  	public void setFieldNameLength(int fieldNameLength)
	{
   
		this.fieldNameLength = fieldNameLength;
	}
	
	
	public int getFieldNameLength()
	{
	
		return this.fieldNameLength;
	}
	
  	
	public void setPhysField(PhysicalFieldDescriptor physField)
	{
	
  		this.physField = physField;
   }
	
	
	public PhysicalFieldDescriptor getPhysField()
	{
	
		return physField;
  	}
	
	
	public void setPhysFieldNumber(int physNum)
	{
	
		this.physFieldNumber = physNum;
	}
	
	
	public int getPhysFieldNumber()
	{
	
		return this.physFieldNumber;
	}
	
	
	public void setDataOffset(int dataOffset)
	{
	
	}
	
	
	public int getType()
	{
	
		return -98;
	}
	
	
	public double getUnitSize()
	{
	
		return unitSize;
	}
	
	
	public int getShapeType()
	{
	
		return shapeType;
	}
	
	
	public Envelope getEnvelope()
	{
	
		return envelope;
	}
	
	
	public Object processPhysData(Object obj)
	{
	
		return obj;
	}
	
	
 	/* Convert the stored number of units to the unit size; for a linear
	 * unit the conversion goes through the unit's MKS factor. */
	private double convertUnits(double numberOfUnits, Unit inUnit)
	{
	
		double scaleFactor = 1.1E6;
			
		double outUnitSize;
		// A null unit and an angular unit both take the same division by scaleFactor.
		if (null == inUnit)
		{
			outUnitSize = numberOfUnits / scaleFactor;
		}
		else
		{
			if (inUnit instanceof AngularUnit)
			{
				outUnitSize = numberOfUnits / scaleFactor;
			}
			else
			{
				try
				{
					outUnitSize = 0.1 / inUnit.convertToMKS(1.0 / numberOfUnits);
				}
				catch (Exception e)
				{
					// If convertToMKS throws, the result falls back to the same division used for
					// an angular unit.
					outUnitSize = numberOfUnits / scaleFactor;
				}
			}
		}
		return outUnitSize;
	}
}
