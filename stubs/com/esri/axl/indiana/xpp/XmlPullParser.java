/*
 * Stands in for the pull parser of the ArcXML toolkit (com.esri.axl.indiana.xpp.XmlPullParser):
 * only the members the library calls, handing on to javax.xml.stream.
 */
package com.esri.axl.indiana.xpp;

import java.io.Reader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlPullParser {

    public static final byte END_DOCUMENT = 1;
    public static final byte START_TAG = 2;
    public static final byte END_TAG = 3;
    public static final byte CONTENT = 4;

    private XMLStreamReader reader;
    private boolean mixedContent = true;

    public void setMixedContent(boolean mixed) {
        mixedContent = mixed;
    }

    /** A reader that cannot be set up throws IllegalArgumentException. */
    public void setInput(Reader in) {
        XMLInputFactory f = XMLInputFactory.newInstance();
        f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        try {
            reader = f.createXMLStreamReader(in);
        } catch (XMLStreamException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** Moves to the next start tag, end tag, text or the end; whitespace-only text is skipped when content is not mixed. */
    public byte next() throws XMLStreamException {
        while (true) {
            if (!reader.hasNext()) return END_DOCUMENT;
            int e = reader.next();
            switch (e) {
            case XMLStreamConstants.START_ELEMENT:
                return START_TAG;
            case XMLStreamConstants.END_ELEMENT:
                return END_TAG;
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.CDATA:
                if (!mixedContent && reader.isWhiteSpace()) continue;
                return CONTENT;
            case XMLStreamConstants.END_DOCUMENT:
                return END_DOCUMENT;
            default:
                continue;
            }
        }
    }

    public void readStartTag(StartTag tag) {
        tag.set(reader);
    }

    public String readContent() {
        return reader.getText();
    }
}
