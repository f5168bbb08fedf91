package com.esri.mo2.map.draw;

/**
 * <code>BaseUniqueValueRenderer</code> renders each distinct value of its field with its own
 * symbol. It extends <code>BaseValueMapRenderer</code>.
 */
public class BaseUniqueValueRenderer extends BaseValueMapRenderer
{
	/**
	 * Appends a new legend class for the value and returns it, so callers can adjust it afterward.
	 */
	public LegendClass addValue(Symbol sym, Object value)
	{
		BaseLegendClass blc = new BaseLegendClass(sym, value);
		addLegendClass(blc);
		return blc;
	}
}
