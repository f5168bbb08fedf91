package com.esri.mo2.client.io;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Request body for an encrypted channel; the channels here offer none and refuse to make one.
 */
public class EsrimapSecureOutputStream extends EsrimapOutputStream {

    public EsrimapSecureOutputStream(boolean customHandling, Authenticator authenticator) throws IOException {
        // Refused before the plain request body is opened, so nothing is sent unencrypted.
        super(customHandling, refuse());
    }

    private static Authenticator refuse() {
        throw new UnsupportedOperationException(Resource.formatMessage0("SecureOutputStreamNotSupported"));
    }
}
