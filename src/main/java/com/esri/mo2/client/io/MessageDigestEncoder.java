/*
 * Digests the ISO-8859-1 bytes of a string and writes each byte as two hex digits, high nibble
 * first.
 */
package com.esri.mo2.client.io;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Lower-case hex digest of a string, as HTTP Digest authentication needs.
 */
final class MessageDigestEncoder {

    private MessageDigestEncoder() {
    }

    static String computeDigest(MessageDigest md, String text) {
        md.reset();
        byte[] d = md.digest(text.getBytes(StandardCharsets.ISO_8859_1));
        StringBuffer sb = new StringBuffer(d.length * 2);
        for (int i = 0; i < d.length; i++) {
            // The mask drops sign extension: byte -1 shifts to -1, masks to 15, and gives ff.
            sb.append(Character.forDigit((d[i] >> 4) & 0xF, 16)).append(Character.forDigit(d[i] & 0xF, 16));
        }
        return sb.toString();
    }
}
