/*
 * Wraps the marshalling library's exception as an IOException, keeping only its message.
 */
package com.esri.mo2.xml.aims.conf;

import java.io.IOException;

public class MarshallingException extends IOException {
    public MarshallingException(com.esri.axl.marshal.MarshallingException e) {
        super(e.getMessage());
    }
}
