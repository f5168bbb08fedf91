package com.esri.mo2.client.io;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * The reply of one request to a service; opening it sends the request and reports refusals
 * through the authenticator.
 */
public class EsrimapInputStream extends FilterInputStream {

    private String serviceName;

    public EsrimapInputStream(String serviceName, Authenticator authenticator, boolean customHandling) throws IOException {
        super(open(authenticator, customHandling));
        this.serviceName = serviceName;
    }

    private static java.io.InputStream open(Authenticator authenticator, boolean customHandling) throws IOException {
        authenticator.allowCustomHandling(customHandling);
        return authenticator.getInputStream();
    }

    public String getServiceName() {
        return serviceName;
    }
}
