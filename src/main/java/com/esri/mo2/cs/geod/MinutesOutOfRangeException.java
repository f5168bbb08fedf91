/*
 * Validation exception for a minutes value out of range, with its message looked up under the
 * Resource key MinutesOutOfRangeException.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.util.Resource;

@SuppressWarnings("nls")


public class MinutesOutOfRangeException
	extends ValidationException
{
	public String getMessageString()
  {
      return Resource.formatMessage0("MinutesOutOfRangeException");
  }
  public MinutesOutOfRangeException()
  {
      super(Resource.formatMessage0("MinutesOutOfRangeException"));
  }
}
