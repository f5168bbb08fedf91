package com.esri.mo2.cs.geod;

import com.esri.mo2.util.Resource;

/**
 * <code>ValidationException</code> is the base class for exceptions that are related to inconsistent units and coordinate systems.
 * 
 */
public class ValidationException extends Exception
{

    /**
     * The message is looked up from resources under the key "ValidationException".
     */
    public ValidationException()
    {
        super(Resource.formatMessage0("ValidationException"));

    }

    /**
     * Constructs a ValidationException This constructor may be invoked as a validation exception in a derived class by using
     * <code>super(message);</code>
     * 
     * @param message
     *            text inserted into the formatted message
     */
    public ValidationException(String message)
    {
        // The given text is inserted into the keyed message; it is not used as the whole message.
        super(Resource.formatMessage1("ValidationException", message));

    }

    /**
     * Returns the keyed message without any inserted text, whichever constructor was used.
     */
    public String getMessageString()
    {

        return Resource.formatMessage0("ValidationException");
    }

}
