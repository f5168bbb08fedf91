package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.client.io.Crypto;

/**
 * Exposes the methods of Crypto for use in the XML configuration.
 * The class just exposes the methods in the superclass.
 */
public class Crypto2 extends Crypto {
  /**
   * Each method only forwards its arguments to Crypto and returns Crypto's result unchanged.
   */
  public Crypto2() { }
  
  public String Encrypt(String zText, int iTokenValue) {
    return super.Encrypt(zText, iTokenValue);
  }
  
  public String urlEncode(String zText) {
    return super.urlEncode(zText);
  }
  
  public String Decrypt(String zText, int iTokenValue) {
    return super.Decrypt(zText, iTokenValue);
  }
  
  public String urlDecode(String zText) {
    return super.urlDecode(zText);
  }
}
