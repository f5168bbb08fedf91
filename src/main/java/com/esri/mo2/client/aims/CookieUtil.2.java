package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.util.StringTokenizer;

public class CookieUtil
{

    /**
     * True when any piece split on '<' equals "OK/>", ignoring case, so "<RESPONSE><OK/>" passes.
     * A null response gives false.
     */
    public static boolean isOK(String response) {
        if (response == null) {
            return false;
        }

        StringTokenizer tokenizer = new StringTokenizer(response, "<");

        final boolean SHOW_FAKE_MESSAGES = AIMSException.showFakeMessages;
        boolean skipCheck = SHOW_FAKE_MESSAGES;

        while (skipCheck || tokenizer.hasMoreElements()) {
            skipCheck = false;
            if (tokenizer.nextElement().toString().equalsIgnoreCase("OK/>")) return true;
        }
        return false;
    }


    /**
     * Returns null when the send or the read reports false, or when an exception occurs;
     * exceptions are logged to MessageCentre.
     */
    public static String getResponse(Esrimap esrimap, String request) {
        String rawResponse = null;
        try {
            EsrimapCookieLink cookieLink = new EsrimapCookieLink(esrimap);
            cookieLink.setRequest(request);
            if (cookieLink.sendRequest()) {
                if (cookieLink.readResponse()) {
                    rawResponse = cookieLink.getResponse();
                }
            }
        } catch (Exception ex) {
            MessageCentre.get().log(esrimap, ex);
        }
        return rawResponse;
    }
}
