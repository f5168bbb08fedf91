/*
 * Static helpers for an Esrimap endpoint: build a connection from a URL string, wrap one in a
 * cookie link, or run one XML request and response round trip. Failures are logged through
 * MessageCentre and reported to the caller as null instead of being thrown.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.net.URL;

public class FolderUtil {
    static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n";
    
    /**
     * Returns null when the URL string is malformed or the connection cannot be built, so callers
     * must check the result.
     */
    public static final BaseEsrimap getNewEsrimap(String url) {
        try {
            return new BaseEsrimap(new URL(url));
        } catch (Exception e) {
            MessageCentre.get().log(url, e);
            return null;
        }
    }
    public static final EsrimapCookieLink getEsrimapCookieLink(Esrimap esrimap) {
        EsrimapCookieLink eml = null;
        try {
            eml = new EsrimapCookieLink(esrimap);
        } catch (Exception e) {
            MessageCentre.get().log(esrimap, e);
        }
        return eml;
    }
    
    public static final String getResponse(Esrimap esrimap, String xml) {
        EsrimapCookieLink eml = null;
        String response = null;
        try {
            eml = new EsrimapCookieLink(esrimap);
            eml.setRequest(xml);

            // The response is read only after a successful send, and it is taken only if reading
            // succeeds; any false result leaves the return value null.
            if (eml.sendRequest() && eml.readResponse()) {
                response = eml.getResponse();
            }
        } catch (Exception e) {
            MessageCentre.get().log(esrimap, e);
        } finally {
            eml = null;
        }
        return response;
    }
}
