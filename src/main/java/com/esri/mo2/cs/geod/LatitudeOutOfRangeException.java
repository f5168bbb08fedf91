/*
 * Validation exception for a latitude out of range. The constructor message and getMessageString
 * both come from the Resource key LatitudeOutOfRangeException.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.util.Resource;

@SuppressWarnings("nls")


public class LatitudeOutOfRangeException extends ValidationException
{
    public String getMessageString()
    {
        return Resource.formatMessage0("LatitudeOutOfRangeException");
    }
    public LatitudeOutOfRangeException()
    {
        super(Resource.formatMessage0("LatitudeOutOfRangeException"));
    }
}
