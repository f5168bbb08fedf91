package com.esri.mo2.xml.aims.shr;

import com.esri.axl.marshal.*;
import com.esri.mo2.xml.aims.conf.*;
import java.io.*;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.*;

class Scratch2XmlTest {
  @Test
  void info() throws Exception {
    String s = "<ARCXML version=\"1.1\"><RESPONSE><SERVICEINFO><ENVIRONMENT><LOCALE language=\"en\" country=\"US\" /><UIFONT name=\"Dialog\" /><SEPARATORS cs=\" \" ts=\";\" /><CAPABILITIES forbidden=\"\" /></ENVIRONMENT>"
      + "<PROPERTIES><ENVELOPE minx=\"0.0\" miny=\"0.0\" maxx=\"10.0\" maxy=\"10.0\" name=\"Initial_Extent\" /><MAPUNITS units=\"decimal_degrees\" /></PROPERTIES>"
      + "<LAYERINFO type=\"featureclass\" name=\"a\" id=\"a\" visible=\"true\"><FCLASS type=\"polygon\"><ENVELOPE minx=\"0.0\" miny=\"0.0\" maxx=\"1.0\" maxy=\"1.0\" />"
      + "<FIELD name=\"NAME\" type=\"12\" size=\"20\" precision=\"0\" /><FIELD name=\"#ID#\" type=\"-99\" size=\"4\" precision=\"0\" /></FCLASS>"
      + "<EXTENSION type=\"Geocode\"><GCSTYLE name=\"Address\"><GCFIELD id=\"STREET\" name=\"NAME\" /></GCSTYLE></EXTENSION>"
      + "<TOC><TOCGROUP heading=\"h\"><TOCCLASS label=\"l\">AAAA</TOCCLASS></TOCGROUP></TOC></LAYERINFO></SERVICEINFO></RESPONSE></ARCXML>";
    XmlInputStream in = new XmlInputStreamImpl(new ByteArrayInputStream(s.getBytes()), RegistryFactory.getAimsServiceInfoRegistry(), false);
    in.setCheckAttributes(false);
    ArcXmlElement a = (ArcXmlElement) in.unMarshal(ArcXmlElement.class);
    com.esri.mo2.xml.aims.rr.AimsMapServiceInfo info = a.getResponse().getAimsMapServiceInfo();
    assertEquals(2, info.getLayerInfos()[0].getFClass().getType());
    assertEquals(2, info.getLayerInfos()[0].getFClass().getFields().length);
    assertEquals("AAAA", info.getLayerInfos()[0].getToc().getTocGroups()[0].getTocClasses()[0].getImageData());
    assertEquals("en", info.getServiceEnvironmentElement().getLocale().getLanguage());
    String c = "<ARCXML version=\"1.1\"><RESPONSE><SERVICES><SERVICE name=\"x\" type=\"ImageServer\" servicegroup=\"g\" access=\"PUBLIC\" status=\"ENABLED\" /></SERVICES></RESPONSE></ARCXML>";
    in = new XmlInputStreamImpl(new ByteArrayInputStream(c.getBytes()), RegistryFactory.getAimsCatalogRegistry(), false);
    a = (ArcXmlElement) in.unMarshal(ArcXmlElement.class);
    assertEquals("ImageServer", a.getResponse().getServices().getServiceArray()[0].getServiceType());
  }
}
