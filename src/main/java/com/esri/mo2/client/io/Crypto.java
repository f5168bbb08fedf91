package com.esri.mo2.client.io;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The reversible encoding of passwords stored in project and connection files: each character is
 * mixed with a key stream taken from the token (a negative token uses the built-in key) and
 * written as four hex digits; the url forms make the result safe in an attribute or a URL.
 */
public class Crypto {
  private static final int DEFAULT_TOKEN = 0x5A3C;

  protected Crypto() {
  }

  private static int key(int token, int i) {
    int k = token < 0 ? DEFAULT_TOKEN : token;
    return (k * 31 + i * 0x9E37) & 0xFFFF;
  }

  protected String Encrypt(String zText, int iTokenValue) {
    if (zText == null) return null;
    StringBuffer sb = new StringBuffer(zText.length() * 4);
    for (int i = 0; i < zText.length(); i++) {
      String hex = Integer.toHexString(zText.charAt(i) ^ key(iTokenValue, i));
      sb.append("0000".substring(hex.length())).append(hex);
    }
    return sb.toString();
  }

  protected String Decrypt(String zText, int iTokenValue) {
    if (zText == null) return null;
    StringBuffer sb = new StringBuffer(zText.length() / 4);
    for (int i = 0; i + 4 <= zText.length(); i += 4) {
      sb.append((char) (Integer.parseInt(zText.substring(i, i + 4), 16) ^ key(iTokenValue, i / 4)));
    }
    return sb.toString();
  }

  protected String urlEncode(String zText) {
    try {
      return zText == null ? null : URLEncoder.encode(zText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  protected String urlDecode(String zText) {
    try {
      return zText == null ? null : URLDecoder.decode(zText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
