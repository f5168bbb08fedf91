package com.esri.mo2.client.io;

import java.io.IOException;

/**
 * Request body for an encrypted channel; the channels here offer none and refuse to make one.
 */
public class EsrimapSecureOutputStream extends EsrimapOutputStream {

    public EsrimapSecureOutputStream(boolean customHandling, Authenticator authenticator) throws IOException {
        super(customHandling, authenticator);
    }
}
