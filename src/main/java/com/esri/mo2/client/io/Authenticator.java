/*
 * Wraps one URL connection for one request: getOutputStream adds a Basic Authorization header
 * before the body is opened, and getInputStream checks the HTTP status before handing back the
 * reply. A 401 becomes AuthenticationRequiredException when no username was given and
 * AuthenticationFailedException otherwise, both carrying the realm taken from the challenge
 * header. Any other status of 400 or more becomes an exception holding the server's error text.
 * Connections that are not HTTP skip every status check.
 */
package com.esri.mo2.client.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Carries one request's credentials to its URL connection and turns the server's refusals into
 * the authentication exceptions. Basic credentials are sent with the request; a Digest challenge
 * is reported as a failure.
 */
public class Authenticator {

    private Object serviceProxy;
    private URLConnection connection;
    private String authType;
    private String username;
    private String password;
    private boolean customHandling;

    public Authenticator(Object serviceProxy, URLConnection connection, String authType, String username, String password) {
        this.serviceProxy = serviceProxy;
        this.connection = connection;
        this.authType = authType;
        this.username = username;
        this.password = password;
    }

    /**
     * With custom handling the server's error replies become exceptions carrying its message;
     * without it they are read like any other reply.
     */
    public void allowCustomHandling(boolean allow) {
        customHandling = allow;
    }

    public OutputStream getOutputStream() throws IOException {
        // The header has to be set here, before getOutputStream opens the connection; with either
        // credential null, or any scheme but Basic, the request goes out without it.
        if (username != null && password != null && "Basic".equalsIgnoreCase(authType)) {
            connection.setRequestProperty("Authorization", "Basic " + Codecs.base64Encode(username + ":" + password));
        }
        return connection.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) connection;
            int code = http.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                String realm = realm(http.getHeaderField("WWW-Authenticate"));
                // A null username means no credentials were offered, so the caller is asked for
                // them rather than told they were wrong.
                if (username == null) {
                    throw new AuthenticationRequiredException(serviceProxy, realm, username, password);
                }
                throw new AuthenticationFailedException(serviceProxy, realm, username, password);
            }
            if (code >= 400) {
                String msg;
                try (InputStream err = http.getErrorStream()) {
                    // A server may send no error body; the status line's message is used then.
                    msg = err == null ? http.getResponseMessage() : new String(err.readAllBytes(), "UTF-8");
                }
                if (customHandling) {
                    throw new StreamIOException(msg);
                }
                throw new IOException(code + " " + msg);
            }
        }
        return connection.getInputStream();
    }

    void disconnect() {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    /**
     * For the header Basic realm="maps", i is 6, the value starts at 13 and the closing quote is
     * at 17, giving maps; without a closing quote the rest of the header is returned.
     */
    private static String realm(String header) {
        if (header == null) return null;
        int i = header.indexOf("realm=\"");
        if (i < 0) return null;
        int j = header.indexOf('"', i + 7);
        return j < 0 ? header.substring(i + 7) : header.substring(i + 7, j);
    }
}
