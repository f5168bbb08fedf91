package com.esri.mo2.client.aims;

/**
 * A feature service layer whose fields hold no feature id field.
 */
public class MissingFeatureIdFieldException extends AIMSException {

    public MissingFeatureIdFieldException() {
        super("MissingFeatureIdField");
    }
}
