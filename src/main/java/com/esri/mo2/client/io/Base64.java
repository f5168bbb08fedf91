package com.esri.mo2.client.io;

/**
 * Decodes Base64 text such as the legend images of a service's table of contents.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(char[] data) {
        return java.util.Base64.getMimeDecoder().decode(new String(data));
    }
}
