/*
 * Parses a project file stream into an ArcXmlElement tree inside the constructor, using the AIMS
 * configuration mapping registry, and keeps the tree and the input's encoding for the getters. The
 * credentials handler and environment are handed to the unmarshaller as properties named
 * "uhandler" and "environment", so code run during unmarshalling can look them up.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

public final class ProjectTreeLoader {

    private ArcXmlElement projectTreeRoot = null;
    private String encoding = null;
    private XmlMappingRegistry registry;

    public ProjectTreeLoader(java.io.InputStream input, com.esri.mo2.map.prj.UserCredentialsHandler handler, Environment env) throws java.io.IOException {
        try {
            registry = RegistryFactory.getAimsConfigRegistry();

            XmlInputStream xin = new XmlInputStreamImpl(input, registry, false);
            xin.setCheckAttributes(false);
            xin.getPropertySet().addProperty("uhandler", handler);
            xin.getPropertySet().addProperty("environment", env);
            // The root class is loaded on first use and cached in arcXmlElementClass; a missing
            // class raises NoClassDefFoundError.
            projectTreeRoot = (ArcXmlElement) xin.unMarshal(arcXmlElementClass == null ? (arcXmlElementClass = loadClass("com.esri.mo2.xml.aims.conf.ArcXmlElement")) : arcXmlElementClass);

            encoding = xin.getEncoding();

            xin.close();
        } catch (com.esri.axl.marshal.UnMarshallingException e) {
            // Passes on only the last word of the library's message, with its final character
            // dropped; a message ending " abc." gives "abc", and a message with no space loses
            // just its last character.
            throw new com.esri.mo2.xml.prj.UnMarshallingException(e.getMessage().substring(e.getMessage().lastIndexOf(' ') + 1, e.getMessage().length() - 1));
        }
    }

    public String getEncoding() {
        return encoding;
    }

    public ArcXmlElement getProjectTreeRoot() {
        return projectTreeRoot;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cache for the root element class, filled on first use by the constructor.
     */
    static Class arcXmlElementClass;
}
