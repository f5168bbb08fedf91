/*
 * Checked exception for geocoder failures that can carry a numeric error code, read back through
 * val(); the code stays 0 when the constructor used does not take one.
 */
package com.esri.mo2.data.gcd;

public class GeocoderException extends Exception
{
	private long errorCode=0;
	public static int counter;
	
	public GeocoderException()
	{
		super();
		errorCode=0;
	}
	
	public GeocoderException(String msg)
	{
		super(msg);
	}
	
	public GeocoderException(String msg, long errorCode)
	{
		super(msg);
		this.errorCode=errorCode;
	}
	
	public GeocoderException(long errorCode)
	{
		super();
		this.errorCode=errorCode;
	}
	
	public long val()
	{
		return errorCode;
	}//end val()
	
}//end class GeocoderException
