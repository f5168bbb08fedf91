/*
 * Stands in for the start tag record of the ArcXML toolkit's pull parser
 * (com.esri.axl.indiana.xpp.StartTag): the tag's local name and attributes as read by
 * javax.xml.stream.
 */
package com.esri.axl.indiana.xpp;

import java.util.HashMap;
import java.util.Map;
import javax.xml.stream.XMLStreamReader;

public class StartTag {

    private String localName;
    private final Map values = new HashMap();

    void set(XMLStreamReader r) {
        localName = r.getLocalName();
        values.clear();
        for (int i = 0; i < r.getAttributeCount(); i++) {
            values.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
        }
    }

    public String getLocalName() {
        return localName;
    }

    /** The attribute's value, or null when the tag has none of that name. */
    public String getValue(String name) {
        return (String) values.get(name);
    }
}
