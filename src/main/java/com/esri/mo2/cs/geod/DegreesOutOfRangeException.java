/*
 * A ValidationException whose constructor message and getMessageString both use the localized
 * DegreesOutOfRangeException resource text.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.util.Resource;

public class DegreesOutOfRangeException extends ValidationException {

	/** 
	 * The localized message string.
	 */
	public String getMessageString() {
		return(Resource.formatMessage0("DegreesOutOfRangeException"));
	}
		
	/**
	 * Default constructor.
	 */ 
	public DegreesOutOfRangeException() {
		super(Resource.formatMessage0("DegreesOutOfRangeException"));
	}
	
}
