package com.esri.mo2.xml.aims.shr;

import com.esri.axl.marshal.*;
import com.esri.axl.mapping.*;
import com.esri.mo2.map.draw.*;
import com.esri.mo2.xml.aims.conf.*;
import java.io.*;
import java.awt.Color;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.*;

class ScratchXmlTest {
  @Test
  void roundTrip() throws Exception {
    XmlMappingRegistry reg = RegistryFactory.getMapRegistry();
    BaseSimpleRenderer r = new BaseSimpleRenderer();
    SimplePolygonSymbol ps = new SimplePolygonSymbol();
    ps.setPaint(Color.red);
    ps.setLineColor(Color.blue);
    r.setSymbol(ps);
    BaseGroupRenderer g = new BaseGroupRenderer();
    g.addRenderer(r);
    BaseSimpleRenderer r2 = new BaseSimpleRenderer();
    SimpleLineSymbol ls = new SimpleLineSymbol();
    ls.setLineColor(Color.green);
    r2.setSymbol(ls);
    g.addRenderer(r2);
    BaseSimpleRenderer r3 = new BaseSimpleRenderer();
    SimpleMarkerSymbol ms = new SimpleMarkerSymbol();
    ms.setSymbolColor(Color.yellow);
    r3.setSymbol(ms);
    g.addRenderer(r3);
    PropertiesElement pe = new PropertiesElement();
    MapUnitsElement mu = new MapUnitsElement(); mu.setMapUnits("meters");
    pe.setMapUnitsElement(mu);
    EnvelopeElement ee = new EnvelopeElement(); ee.setName("Initial_Extent"); ee.setMaxX(10); ee.setMaxY(5);
    pe.setExtents(new EnvelopeElement[]{ee});
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    XmlOutputStream out = new XmlOutputStreamImpl(bo, reg, null, false);
    out.writeStartTag(null, "X");
    out.marshal(g);
    out.marshal(pe);
    out.close();
    System.out.println(bo);
    XmlInputStream in = new XmlInputStreamImpl(new ByteArrayInputStream(bo.toByteArray()), reg, false);
    in.nextNode(); in.nextNode();
    BaseGroupRenderer g2 = (BaseGroupRenderer) in.unMarshal(Renderer.class);
    System.out.println(g2.getSize() + " " + g2.rendererAt(0));
    SimplePolygonSymbol ps2 = (SimplePolygonSymbol) ((BaseSimpleRenderer) g2.rendererAt(0)).getSymbol();
    assertEquals(Color.red, ps2.getPaint());
    assertEquals(Color.blue, ps2.getLineColor());
    assertEquals(Color.green, ((SimpleLineSymbol) ((BaseSimpleRenderer) g2.rendererAt(1)).getSymbol()).getLineColor());
    in.nextNode();
    PropertiesElement p2 = (PropertiesElement) in.unMarshal(PropertiesElement.class);
    assertEquals("meters", p2.getMapUnitsElement().getMapUnits());
    assertEquals(10, p2.getExtents()[0].getMaxX());
  }
}
