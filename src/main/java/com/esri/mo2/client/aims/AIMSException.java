package com.esri.mo2.client.aims;

import java.io.IOException;

/**
An <tt>IOException</tt> signalling a failure while communicating with an ArcIMS server.
*/

public class AIMSException extends IOException {

/**
Switch read by the request loops in this package; <tt>false</tt> unless set.
*/
    public static boolean retryAllowed;

/**
Switches read by the layer and workspace code of this package; <tt>false</tt> unless set.
*/
    public static boolean VERBOSE;
    public static boolean enabled;
    
/**
Constructs a new <tt>AIMSException</tt> with the default detail message.
*/
    public AIMSException(){
        // The message comes from the resource key AIMSException, so its text follows the resource
        // bundle in use.
        super(com.esri.mo2.util.Resource.formatMessage0("AIMSException"));
    }
    
/**
Constructs a new <tt>AIMSException</tt> whose detail message is formatted from the given one.
@param msg The detail message.
*/
    public AIMSException(String msg){
        // The given text is passed as the single argument of the same resource message.
        super(com.esri.mo2.util.Resource.formatMessage1("AIMSException", msg));
    }
    
}
