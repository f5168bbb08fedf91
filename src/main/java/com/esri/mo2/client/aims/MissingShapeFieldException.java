package com.esri.mo2.client.aims;

/**
 * A feature service layer whose fields hold no shape field.
 */
public class MissingShapeFieldException extends AIMSException {

    public MissingShapeFieldException() {
        super("MissingShapeField");
    }
}
