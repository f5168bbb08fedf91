/*
 * Provides two static helpers for project handling: supplying a default Environment when none is
 * given, and writing a parsed ArcXML tree to a stream through the AIMS configuration mapping
 * registry.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.axl.marshal.XmlOutputStreamImpl;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

public class ProjectHelper {
    public static Environment createEnvironment(Environment environment) {
        if (environment == null) {
            return new Environment();
        } else {
            return environment;
        }
    }

    /**
     * The locale reaches the marshaller as its "Locale" property, and the library's marshalling
     * exception is rethrown as this package's IOException subtype, so callers only handle
     * IOException. The stream is closed only when marshalling completes.
     */
    public static void saveProjectTree(ArcXmlElement arcXml, java.io.OutputStream os, String encoding, java.util.Locale locale) throws java.io.IOException {
        try {
            XmlMappingRegistry registry = RegistryFactory.getAimsConfigRegistry();
            XmlOutputStream xos = new XmlOutputStreamImpl(os, registry, encoding);
            xos.getPropertySet().addProperty("Locale", locale);
            xos.marshal(arcXml);
            xos.close();
        } catch (com.esri.axl.marshal.MarshallingException e) {
            throw new com.esri.mo2.xml.aims.conf.MarshallingException(e);
        }
    }
}
