package com.esri.mo2.client.io;

import java.net.URL;

/**
 * The map server's request servlet at one URL, with the credentials and the authentication
 * scheme requests to it use.
 */
public interface Esrimap {

    URL getURL();

    void setUserCredentials(String username, String password);

    String getUsername();

    String getPassword();

    /** "Basic" or "Digest". */
    String getAuthType();

    /** True when the servlet answers a ping. */
    boolean ping();
}
