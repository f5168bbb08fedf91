package com.esri.mo2.client.io;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of the ISO-8859-1 bytes of a string, as used for Basic credentials and stored passwords.
 */
public final class Codecs {

    private Codecs() {
    }

    public static String base64Encode(String s) {
        return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static String base64Decode(String s) {
        return s == null ? null : new String(Base64.getMimeDecoder().decode(s), StandardCharsets.ISO_8859_1);
    }
}
