/*
 * Stores the servlet URL and the credentials that request classes read back; the scheme stays
 * Basic, since nothing here assigns it. Ping opens its own connection, sends no credentials and
 * never throws.
 */
package com.esri.mo2.client.io;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Esrimap at a URL. Ping sends Cmd=Ping as a GET and expects the server's "IMS" banner.
 */
public class BaseEsrimap implements Esrimap {

    private URL url;
    private String username;
    private String password;
    private String authType = "Basic";

    public BaseEsrimap(URL url) {
        // Rejected at once, because ping and toString dereference the URL without checking it.
        if (url == null) throw new IllegalArgumentException();
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    public void setUserCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAuthType() {
        return authType;
    }

    public boolean ping() {
        try {
            String u = url.toExternalForm();
            // A URL that already has a query, such as esrimap?ServiceName=world, gets &Cmd=Ping;
            // one without gets ?Cmd=Ping.
            URLConnection con = new URL(u + (u.indexOf('?') < 0 ? "?" : "&") + "Cmd=Ping").openConnection();
            con.setUseCaches(false);
            if (con instanceof HttpURLConnection && ((HttpURLConnection) con).getResponseCode() != 200) {
                return false;
            }
            InputStream in = con.getInputStream();
            try {
                // ISO-8859-1 maps every byte to one char, so any body decodes; a reply containing
                // IMS anywhere counts as an answer.
                return new String(in.readAllBytes(), "ISO-8859-1").indexOf("IMS") >= 0;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public String toString() {
        return url.toExternalForm();
    }
}
