package com.esri.mo2.client.io;

/**
 * Proxy settings for the HTTP and HTTPS connections, kept in the JDK's networking properties.
 */
final class Protocol {

    private Protocol() {
    }

    static void setHttpProxyHost(String host) {
        System.setProperty("http.proxyHost", host);
    }

    static void setHttpProxyPort(String port) {
        System.setProperty("http.proxyPort", port);
    }

    static void setHttpsProxyHost(String host) {
        System.setProperty("https.proxyHost", host);
    }

    static void setHttpsProxyPort(String port) {
        System.setProperty("https.proxyPort", port);
    }
}
