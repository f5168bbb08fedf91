package com.esri.mo2.cs.geod;

import com.esri.mo2.util.Resource;

/** 
 * The <code>CalculationException</code> is thrown when a transformation error is encountered during the transforming of data.
 */
public class  CalculationException extends Exception {

	/** 
	 * The localized message string.
	 */
	public String getMessageString() {
		// The text comes from the resource key CalculationException.
		return(Resource.formatMessage0("CalculationException"));
	}
}
