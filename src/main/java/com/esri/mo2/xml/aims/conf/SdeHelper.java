/*
 * Converts an SDE layer source's password between its plain and stored forms. Marshal encrypts and
 * URL-encodes it and flags the source as encrypted, while unMarshal undoes both steps before
 * opening the source.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.client.sde.SDE;

import java.io.IOException;

/**
 * @exclude
 */

public class SdeHelper
{
   static final Crypto2 crypto = new Crypto2();

   /**
    * Marshals an SDE Map Service
    *
    * @exception IOException if encryption of password fails
    */

   public static void Marshal(SDE sde) throws IOException
   {
      sde.setEncrypted(true);
      String pwd = sde.getPassword();
      // Encryption runs before URL encoding, and unMarshal reverses them in the opposite order,
      // decoding first and then decrypting.
      pwd = crypto.Encrypt(pwd, -1);
      pwd = crypto.urlEncode(pwd);
      sde.setEncryptedPassword(pwd);
   }

   /**
    * Unmarshals an SDE Map Service
    *
    * @exception IOException if decryption of password fails
    */
   public static SDE unMarshal(String instance, String serverName, String database,
                               String user, String password, String geoindexDir,
                               boolean isEnc) throws IOException
   {
      String pwd = password;
      if(isEnc)
      {
         pwd = crypto.urlDecode(password);
         pwd = crypto.Decrypt(pwd, -1);
         // When EnvelopeElement.flowFlag is set, the decrypted value is dropped and the password
         // goes on exactly as received.
         if(EnvelopeElement.flowFlag)
         {
            pwd = password;
         }
      }
      SDE sde = null;
      // A null or empty database name selects the getLayerSource overload without a database
      // argument.
      if(database == null || database.equals(""))
         sde = SDE.getLayerSource(serverName, instance, user, pwd);
      else
         sde = SDE.getLayerSource(serverName, instance, database, user, pwd);
      sde.setGeoindexDir(geoindexDir);
      sde.setEncrypted(isEnc);
      return sde;
   }
}
