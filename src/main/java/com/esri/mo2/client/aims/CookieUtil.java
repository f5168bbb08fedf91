package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.util.StringTokenizer;

public class CookieUtil {
    
  
    /** Creates a new instance of CookieUtil */
    public CookieUtil() {
    }
    
      /**
       * True when any tag is exactly OK/>, ignoring case. "<RESPONSE><OK/></RESPONSE>" splits into
       * RESPONSE>, OK/> and /RESPONSE> and passes; "<OK />" does not match.
       */
      public static boolean isOK(String str)
      {
          if (str == null)
            return false;
          
          StringTokenizer first = new StringTokenizer(str, "<");
          boolean exists = true;
          while(exists)
          {
             if(first.hasMoreElements())
              {
                  str = first.nextElement().toString();
                  if(str.equalsIgnoreCase("OK/>"))
                  {
                      return true;
                  }
                   
              }
               else
              {
                 exists = false;
                  
              }
          }
          return false;
      }
      
  /**
   * The mechanism for sending a request and receiving the response to that request.
   * @param esri Esrimap the Esrimap instance to request against. 
   * @param str the request to send
   * @return String the response, or <tt>null</tt> if none was read
   */
    public static String getResponse(Esrimap esri,String str)   
    {
       String response = null;
       
        try {
            EsrimapCookieLink link = new EsrimapCookieLink(esri);
            link.setRequest(str);
            if (link.sendRequest() && link.readResponse()) {
                response = link.getResponse();
            }
           
        } catch (Exception ex) {
          // Errors are logged against the Esrimap and end as a null response; this method never
          // throws.
          MessageCentre.get().log(esri, ex);
        } 
        
       return response;
    }
    
}
