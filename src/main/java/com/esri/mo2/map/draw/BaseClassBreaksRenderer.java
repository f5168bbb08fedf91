package com.esri.mo2.map.draw;

/**
 * <code>BaseClassBreaksRenderer</code> is a renderer that renders classed values from the 
 * value map. 
 * The values are represented as 
 * numbers or Strings. The BaseClassBreaksRenderer is a renderer that renders attributes 
 * that are numbers, which shows up in a legend as a number such as 1-10.  It extends 
 * <code>BaseValueMapRenderer</code>.
 * @see com.esri.mo2.data.feat.Recordset
 * @see com.esri.mo2.map.draw.IClassBreaksRenderer
 * @see com.esri.mo2.map.draw.BaseValueMapRenderer
*/
public class BaseClassBreaksRenderer extends BaseValueMapRenderer
{		
	/**
	 * Each call appends a new legend class for the range and returns that same object, so callers
	 * can adjust it afterward.
	 */
	public LegendClass addBreak(Symbol sym, Range range)
	{	
		BaseLegendClass blc = new BaseLegendClass(sym, range);		
		addLegendClass(blc);
		return blc;
	}
}
