/*
 * Converts map notes elements to and from FolderItemData records. When saving, serializeElements
 * selects the layer's elements and writes each point, polyline, polygon, envelope or label as a
 * small XML fragment tagged PrimaryElement-Text. It writes each image as JPEG bytes whose data
 * type also carries its x and y, and addSerializedElements attaches all the records to a
 * FolderItem. When loading, readElement is called repeatedly with one enumeration, and each call
 * consumes records until one yields an element. The read helpers share the XmlInputStream cursor:
 * each starts on its container start tag and leaves the stream where it stopped, so callers must
 * step past that node in a fixed order.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.aims.FolderItemData;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.BaseLabelElement;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.ImageElement;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.conf.SymbolHelper;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

class ElementXml
{

  /**
   * Grows the rectangle by margin in total on each axis and keeps the centre: r = (10, 20, 4, 6)
   * with margin 2 gives (9, 19, 6, 8).
   */
  static Rectangle2D.Double inflateRect(Rectangle2D.Double r, double margin)
  {
    Rectangle2D.Double result = new Rectangle2D.Double(
        r.x - margin / 2.0, r.y - margin / 2.0, r.width + margin, r.height + margin);
    return result;
  }

  /**
   * Construct a BaseFeatureElement containing a constant FeatureGeometry.
   * 
   * @param shape - The constant FeatureGeometry
   * @return the element, or null if the geometry is no point, polyline or polygon
   */
  public static BaseFeatureElement constructFeatureElement(FeatureGeometry shape)
  {
    // A rectangle is kept as the polygon it outlines.
    if (shape instanceof Envelope) shape = new BasePolygon(new java.awt.geom.Area((Envelope) shape));
    // The feature holds a single shape field and one value, the geometry, so the field list and
    // the value array must keep the same length and order.
    BaseFeature geometryFeature = new BaseFeature();
    BaseFields fields = new BaseFields(1);
    fields.addField(new BaseField("#SHAPE#", -98, 0, 0)); //$NON-NLS-1$
    geometryFeature.setFields(fields);
    geometryFeature.setValues(new Object[]
    { shape });

    // Each geometry kind gets its matching default and selection renderer pair; any other geometry
    // leaves result null.
    BaseFeatureElement result = null;
    if (shape instanceof Point)
    {
      result = new BaseFeatureElement(geometryFeature, Util.MARKERDEFAULTRENDERER,
          Util.MARKERSELECTIONRENDERER);
    }
    else if (shape instanceof Polyline)
    {
      result = new BaseFeatureElement(geometryFeature, Util.LINEDEFAULTRENDERER,
         Util.LINESELECTIONRENDERER);
    }
    else if (shape instanceof Polygon)
    {
      result = new BaseFeatureElement(geometryFeature, Util.POLYGONDEFAULTRENDERER,
          Util.POLYGONSELECTIONRENDERER);
    }

    return result;
  }

  /**
   * Data type tags of the records. The image tag is only a prefix, because serializeElements
   * appends '+x+y' to it.
   */
  private static final String PRIMARY_TEXT_TYPE = "PrimaryElement-Text"; //$NON-NLS-1$
  private static final String PRIMARY_IMAGE_TYPE = "PrimaryElement-Image"; //$NON-NLS-1$
  private static final String SECONDARY_TEXT_TYPE = "SecondaryElement-Text"; //$NON-NLS-1$
  private static final String SECONDARY_URL_TYPE = "SecondaryElement-URL"; //$NON-NLS-1$

  /** XmlInputStream node type of a start tag. */
  private static final int START_TAG = 2;

  /**
   * Reads the first element that can be built from the folder item data of the enumeration.
   * Returns null if no further element can be read.
   */
  static Element readElement(Map map, Enumeration dataElements)
  {
    // Each pass consumes one record. Unreadable, secondary or unrecognised records are skipped, so
    // the caller can keep calling with the same enumeration until null is returned.
    while (true)
    {
      if (!dataElements.hasMoreElements()) return null;
      FolderItemData fid = (FolderItemData) dataElements.nextElement();
      if(fid == null){
         System.out.println("FolderItemdata returned a null object "); //$NON-NLS-1$
      }
      System.out.println("----------->folderItemData.getDataType() = " + fid.getDataType()); //$NON-NLS-1$

      if (fid.getDataType().equals(PRIMARY_TEXT_TYPE))
      {
        byte[] data = fid.getData();
        // The stored fragments carry no XML declaration, so one is prepended here; the bytes are
        // decoded with the platform default charset and re-encoded as UTF-8 to match it.
        String primaryText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + (new String(data)); //$NON-NLS-1$
        System.out.println("primaryText = " + primaryText); //$NON-NLS-1$
        try
        {
          ByteArrayInputStream bais = new ByteArrayInputStream(primaryText.getBytes("UTF-8")); //$NON-NLS-1$
          DataInputStream dataInput = new DataInputStream(bais);
          XmlInputStream xmlStream = new XmlInputStreamImpl(dataInput, null, false);
          // Walks the nodes until the first recognised start tag, and that tag alone decides the
          // element. Other start tags are passed over and anything after the match is ignored; a
          // fragment with no recognised tag falls through, and the outer loop moves on.
          while (true)
          {
            if (xmlStream.atEnd()) break;
            if (xmlStream.getNodeType() == START_TAG)
            {
              // readPolyline and readPolygon pick up from the current start tag and consume its
              // nested PATH, RING, HOLE and POINT tags.
              if (xmlStream.getStartTag().equals("POLYLINE")) { return constructFeatureElement(readPolyline(xmlStream)); } //$NON-NLS-1$
              else if (xmlStream.getStartTag().equals("POINT")) //$NON-NLS-1$
              {
                // A missing or non-numeric x or y throws here, and the catch below skips the
                // record.
                String x = xmlStream.getAttributeValue("x"); //$NON-NLS-1$
                String y = xmlStream.getAttributeValue("y"); //$NON-NLS-1$
                Point p = new Point(Double.parseDouble(x), Double.parseDouble(y));
                return constructFeatureElement(p);
              }
              else if (xmlStream.getStartTag().equals("POLYGON")) { return constructFeatureElement(readPolygon(xmlStream)); } //$NON-NLS-1$
              else if (xmlStream.getStartTag().equals("ENVELOPE")) //$NON-NLS-1$
              {
                String x = xmlStream.getAttributeValue("x"); //$NON-NLS-1$
                String y = xmlStream.getAttributeValue("y"); //$NON-NLS-1$
                String w = xmlStream.getAttributeValue("width"); //$NON-NLS-1$
                String h = xmlStream.getAttributeValue("height"); //$NON-NLS-1$
                // The envelope is stored as x, y, width and height, and constructFeatureElement
                // turns it into a polygon.
                Envelope env = new Envelope(new Double(x).doubleValue(), new Double(y).doubleValue(),
                    new Double(w).doubleValue(), new Double(h).doubleValue());
                return constructFeatureElement(env);
              }
              else if (xmlStream.getStartTag().equals("LABEL")) //$NON-NLS-1$
              {
                String text = xmlStream.getAttributeValue("text"); //$NON-NLS-1$
                String x = xmlStream.getAttributeValue("x"); //$NON-NLS-1$
                String y = xmlStream.getAttributeValue("y"); //$NON-NLS-1$
                String color = xmlStream.getAttributeValue("color"); //$NON-NLS-1$
                String fname = xmlStream.getAttributeValue("font"); //$NON-NLS-1$
                String fstyle = xmlStream.getAttributeValue("fontstyle"); //$NON-NLS-1$
                String fsize = xmlStream.getAttributeValue("fontsize"); //$NON-NLS-1$

                SimpleTextSymbol l = new SimpleTextSymbol();
                if (color == null)
                {
                  l.setColor(Color.RED);
                }
                else
                {
                  l.setColor((Color) SymbolHelper.AxlColorFromString(xmlStream, color));
                }
                // Font style and size must be present as integers; if one is missing, parseInt
                // throws and the record is skipped. Rotation is not stored, so labels always come
                // back unrotated.
                Font f = new Font(fname, Integer.parseInt(fstyle), Integer.parseInt(fsize));
                l.setFont(f);
                double rotation = 0;
                return new BaseLabelElement(text, Double.parseDouble(x), Double.parseDouble(y), rotation, l);
              }
            }

            xmlStream.nextNode();
          }
        }
        catch (Exception ex)
        {
          // The failure is logged against the map, then the next record is tried instead of ending
          // the read.
          MessageCentre.get().log(map, ex);
          continue;
        }
      }

      // Matched by prefix because the type looks like 'PrimaryElement-Image+12.5+40.0'; the
      // tokenizer splits on '+', drops the first token, and gives x = 12.5, y = 40.0.
      if (fid.getDataType().startsWith(PRIMARY_IMAGE_TYPE))
      {
        try
        {
          ByteArrayInputStream bais = new ByteArrayInputStream(fid.getData());
          JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(bais);
          BufferedImage img = decoder.decodeAsBufferedImage();
          StringTokenizer t = new StringTokenizer(fid.getDataType(), "+"); //$NON-NLS-1$
          t.nextToken();
          double x = 0;
          double y = 0;
          // Missing or malformed coordinates leave the image at 0, 0 rather than discarding it.
          try
          {
            x = (new Double(t.nextToken())).doubleValue();
            y = (new Double(t.nextToken())).doubleValue();
          }
          catch (Exception ok)
          {/* do nothing */}
          return new ImageElement(img, x, y);
        }
        catch (Exception ex)
        {
          // A JPEG that fails to decode is logged and its record is skipped.
          MessageCentre.get().log(map, ex);
          continue;
        }
      }
      // Secondary records hold no element of their own and are passed over.
      if (fid.getDataType().equals(SECONDARY_TEXT_TYPE) || fid.getDataType().equals(SECONDARY_URL_TYPE))
      {
        continue;
      }
    }
  }

  /**
   * Adds the serialized elements of the map notes layer to the folder item.
   */
  static void addSerializedElements(MapNotesLayer ml, FolderItem fi, BaseEsrimap b, String datasetName)
  {
    // datasetName and the folder item's name are handed on, in that order, to each FolderItemData
    // constructor.
    FolderItemData[] fids = serializeElements(ml, b, datasetName, fi.getName());

    // Null means nothing was selected, so the folder item is left unchanged.
    if (fids == null) return;

    int index = 0;
    while (true)
    {
      if (index >= fids.length) return;
      fi.addData(fids[index++]);

    }
  }

  private static FolderItemData[] serializeElements(MapNotesLayer ml, BaseEsrimap b, String dataType,
      String datasetName)
  {
    Vector fids = new Vector();
    // A default query filter is passed to select, and each key in the returned set is then
    // resolved to its element through getData.
    BaseQueryFilter query = new BaseQueryFilter();

    Selectable s = ml.getSelectableDataset();

    SelectionSet sel = s.select(query);
    // Returns null, not an empty array, when the selection is empty.
    if (sel == null || sel.size() == 0) return null;
    Iterator iter = sel.iterator();
    while (true)
    {
      if (!iter.hasNext()) break;
      Element e = (Element) s.getData((Comparable) iter.next());

      // Feature and label elements become one XML text record each; a null fragment means the
      // element could not be written, so it is left out. Element types other than these and images
      // are ignored.
      if (e instanceof BaseFeatureElement || e instanceof BaseLabelElement)
      {
        String axlTag = elementToAxl(e);
        System.out.println("----------------> axl tag : " + axlTag); //$NON-NLS-1$

        if (axlTag == null) continue;
        FolderItemData fid = new FolderItemData(b, dataType, datasetName);
        fid.setDataType(PRIMARY_TEXT_TYPE);
        fid.setData(axlTag.getBytes());
        fids.addElement(fid);

        continue;
      }
      if (e instanceof ImageElement)
      {
        ImageElement ie = (ImageElement) e;
        FolderItemData fid = new FolderItemData(b, dataType, datasetName);
        // The position travels in the data type, so x = 12.5, y = 40.0 gives
        // 'PrimaryElement-Image+12.5+40.0', which readElement splits again.
        fid.setDataType(PRIMARY_IMAGE_TYPE + "+" + ie.getX() + "+" + ie.getY()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Image img = ie.getImage();
        // The image is copied into an RGB buffer for the JPEG encoder. The buffer has no alpha
        // channel, so transparency is not kept.
        BufferedImage bufImage = new BufferedImage(img.getWidth(null), img.getHeight(null),
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bufImage.createGraphics();
        g.drawImage(img, 0, 0, null);
        try
        {
          ByteArrayOutputStream ostr = new ByteArrayOutputStream();
          JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(ostr);
          encoder.encode(bufImage);
          encoder.getOutputStream().flush();
          encoder.getOutputStream().close();
          bufImage.flush();
          // The record is added only after its bytes are set, so a failed encoding leaves no image
          // record behind.
          fid.setData(ostr.toByteArray());
          fids.addElement(fid);
        }
        catch (Exception ex)
        {
          // An encoding failure is logged against the layer, and only this image is dropped.
          MessageCentre.get().log(ml, ex);
          continue;
        }
      }
    }
    // Copied into a typed array, which is empty when every selected element was skipped.
    FolderItemData[] results = new FolderItemData[fids.size()];
    int index = 0;
    while (true)
    {
      if (index >= results.length) return results;
      results[index] = (FolderItemData) fids.elementAt(index);
      index++;
    }
  }

  /**
   * Builds the fragment for one element: a point becomes a self-closing POINT tag with x and y
   * attributes, and a polyline becomes a POLYLINE element holding one PATH per path, each holding
   * POINT tags. Returns null for a null geometry or any exception. A feature element with another
   * geometry type gives an empty string.
   */
  private static String elementToAxl(Element e)
  {
    StringBuffer sbBuffer = new StringBuffer();
    try
    {
      if (e instanceof BaseFeatureElement)
      {
        //have geometry.
        FeatureGeometry g = e.getGeometry();
        // With no geometry there is nothing to store, and null tells serializeElements to skip the
        // element.
        if (g == null) return null;
        if (g instanceof Point)
        {
          Point p = (Point) g;
          appendTagStart(sbBuffer, "POINT"); //$NON-NLS-1$
          appendAttribute(sbBuffer, "x", (new Double(p.getX())).toString()); //$NON-NLS-1$
          appendAttribute(sbBuffer, "y", (new Double(p.getY())).toString()); //$NON-NLS-1$
          appendTagEnd(sbBuffer);
          return sbBuffer.toString();
        }
        if (g instanceof com.esri.mo2.cs.geom.BasePolyline)
        {
          Path[] paths = ((com.esri.mo2.cs.geom.BasePolyline) g).getPaths();

          appendOpenTag(sbBuffer, "POLYLINE"); //$NON-NLS-1$
          int i = 0;
          while (true)
          {
            if (i >= paths.length) break;
            appendOpenTag(sbBuffer, "PATH"); //$NON-NLS-1$
            paths[i].getPoints().getPoints();
            appendPoints(sbBuffer, paths[i].getPoints().getPoints());
            appendCloseTag(sbBuffer, "PATH"); //$NON-NLS-1$
            i++;
          }
          appendCloseTag(sbBuffer, "POLYLINE"); //$NON-NLS-1$
          return sbBuffer.toString();
        }
        if (g instanceof com.esri.mo2.cs.geom.BasePolygon)
        {
          com.esri.mo2.cs.geom.BasePolygon poly = (com.esri.mo2.cs.geom.BasePolygon) g;
          // Each exterior ring is written with its own holes, found through getInteriorRings and
          // nested as HOLE elements inside its RING.
          Ring[] rings = poly.getExteriorRings();
          appendOpenTag(sbBuffer, "POLYGON"); //$NON-NLS-1$
          int index = 0;
          while (true)
          {
            if (index >= rings.length) break;
            appendOpenTag(sbBuffer, "RING"); //$NON-NLS-1$
            appendPoints(sbBuffer, rings[index].getPoints().getPoints());
            appendRings(sbBuffer, poly.getInteriorRings(rings[index]));
            appendCloseTag(sbBuffer, "RING"); //$NON-NLS-1$
            index++;
          }
          appendCloseTag(sbBuffer, "POLYGON"); //$NON-NLS-1$
          return sbBuffer.toString();
        }
        // Written as one self-closing ENVELOPE tag with the same four attributes that readElement
        // parses.
        if (g instanceof Envelope)
        {
          Envelope env = (Envelope) g;
          appendTagStart(sbBuffer, "ENVELOPE"); //$NON-NLS-1$
          appendAttribute(sbBuffer, "x", Double.toString(env.getX())); //$NON-NLS-1$
          appendAttribute(sbBuffer, "y", Double.toString(env.getY())); //$NON-NLS-1$
          appendAttribute(sbBuffer, "width", Double.toString(env.getWidth())); //$NON-NLS-1$
          appendAttribute(sbBuffer, "height", Double.toString(env.getHeight())); //$NON-NLS-1$
          appendTagEnd(sbBuffer);
          return sbBuffer.toString();
        }
      }
      // The color goes through SymbolHelper so that AxlColorFromString can read it back, and style
      // and size are written as integers for parseInt. Rotation is not written.
      if (e instanceof com.esri.mo2.map.dpy.BaseLabelElement)
      {
        com.esri.mo2.map.dpy.BaseLabelElement le = (com.esri.mo2.map.dpy.BaseLabelElement) e;
        appendTagStart(sbBuffer, "LABEL"); //$NON-NLS-1$
        appendAttribute(sbBuffer, "text", le.getText()); //$NON-NLS-1$
        appendAttribute(sbBuffer, "x", (new Double(le.getX())).toString()); //$NON-NLS-1$
        appendAttribute(sbBuffer, "y", (new Double(le.getY())).toString()); //$NON-NLS-1$
        appendAttribute(sbBuffer, "color", SymbolHelper.AxlColorToString(null, le.getSymbol().getColor())); //$NON-NLS-1$
        appendAttribute(sbBuffer, "font", le.getSymbol().getFont().getName()); //$NON-NLS-1$
        appendAttribute(sbBuffer, "fontstyle", (new Integer(le.getSymbol().getFont().getStyle())).toString()); //$NON-NLS-1$
        appendAttribute(sbBuffer, "fontsize", (new Integer(le.getSymbol().getFont().getSize())).toString()); //$NON-NLS-1$
        appendTagEnd(sbBuffer);
      }

    }
    catch (Exception ex)
    {
      // Logged with the element as the source; null makes serializeElements leave the element out.
      MessageCentre.get().log(e, ex);
      return null;
    }
    return sbBuffer.toString();
  }

  /**
   * Writes a space, the name and the quoted, escaped value: name x with value 1.5 gives x="1.5". A
   * null value throws NullPointerException, which elementToAxl catches.
   */
  private static void appendAttribute(StringBuffer sb, String name, String value)
  {
    sb.append(" "); //$NON-NLS-1$
    sb.append(name);
    sb.append("=\""); //$NON-NLS-1$
    // escaped, so a text note holding &, < or " is read back by readElement
    sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"));
    sb.append("\""); //$NON-NLS-1$
  }

  /**
   * Opens a tag without closing it so that appendAttribute calls can follow; appendTagEnd then
   * self-closes it. appendOpenTag and appendCloseTag instead wrap tags that hold children.
   */
  private static void appendTagStart(StringBuffer sb, String name)
  {
    sb.append("<"); //$NON-NLS-1$
    sb.append(name);
  }

  private static void appendOpenTag(StringBuffer sb, String name)
  {
    sb.append("<"); //$NON-NLS-1$
    sb.append(name);
    sb.append(">"); //$NON-NLS-1$
  }

  private static void appendTagEnd(StringBuffer sb)
  {
    sb.append("/>"); //$NON-NLS-1$
    return;
  }

  private static void appendCloseTag(StringBuffer sb, String name)
  {
    sb.append("</" + name + ">"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Entered on the container's start tag; reads consecutive POINT tags and stops at the first node
   * that is not a POINT start tag. Each POINT takes two advances, one past its start tag and one past
   * the node that follows it.
   */
  private static void readPoints(BasePointsArray pArray, XmlInputStream xmlStream) throws Exception
  {
    // Steps off the container start tag onto its first child.
    xmlStream.nextNode();
    while (true)
    {
      if (xmlStream.atEnd()) break;
      // Stops on the first node that is not a POINT start tag and leaves the stream there for the
      // caller to step past.
      if (xmlStream.getNodeType() != START_TAG || !xmlStream.getStartTag().equals("POINT")) break; //$NON-NLS-1$
      if (xmlStream.getNodeType() == START_TAG && xmlStream.getStartTag().equals("POINT")) //$NON-NLS-1$
      {
        String x = xmlStream.getAttributeValue("x"); //$NON-NLS-1$
        String y = xmlStream.getAttributeValue("y"); //$NON-NLS-1$
        Point p = new Point(Double.parseDouble(x), Double.parseDouble(y));
        pArray.addPoint(p);
        xmlStream.nextNode();
      }
      xmlStream.nextNode();
    }
  }

  /**
   * Writes each interior ring as a HOLE element of POINT tags; null or empty input writes nothing.
   */
  private static void appendRings(StringBuffer sb, Ring[] rings)
  {
    if (rings == null) return;
    int index = 0;
    while (true)
    {
      if (index >= rings.length) return;
      appendOpenTag(sb, "HOLE"); //$NON-NLS-1$
      appendPoints(sb, rings[index].getPoints().getPoints());
      appendCloseTag(sb, "HOLE"); //$NON-NLS-1$
      index++;
    }
  }

  /**
   * Writes one self-closing POINT tag per point, in array order: points (0, 0) and (1, 0) give
   * x="0.0" y="0.0", then x="1.0" y="0.0".
   */
  private static void appendPoints(StringBuffer sb, Point[] points)
  {
    int index = 0;
    while (true)
    {
      if (index >= points.length) return;
      appendTagStart(sb, "POINT"); //$NON-NLS-1$
      appendAttribute(sb, "x", (new Double(points[index].getX())).toString()); //$NON-NLS-1$
      appendAttribute(sb, "y", (new Double(points[index].getY())).toString()); //$NON-NLS-1$
      appendTagEnd(sb);
      index++;
    }
  }

  /**
   * Entered on the POLYLINE start tag. Collects one path per PATH child and stops at the first
   * node that is not a start tag, or at the end of the stream.
   */
  private static BasePolyline readPolyline(XmlInputStream xmlStream) throws Exception
  {
    xmlStream.nextNode();
    ArrayList a = new ArrayList();
    while (true)
    {
      if (xmlStream.atEnd()) break;
      // Start tags other than PATH are stepped over by the nextNode call below.
      if (xmlStream.getNodeType() != START_TAG) break;
      if (xmlStream.getNodeType() == START_TAG && xmlStream.getStartTag().equals("PATH")) //$NON-NLS-1$
      {
        BasePointsArray pArray = new BasePointsArray();
        readPoints(pArray, xmlStream);
        a.add(new BasePath(pArray));
      }
      // Steps past the node where readPoints stopped (the PATH end tag), to the next PATH.
      xmlStream.nextNode();
    }
    // Paths keep the order they were read in; an empty list gives a polyline with no paths.
    BasePolyline poly = new BasePolyline(a.size());
    int index = 0;
    while (true)
    {
      if (index >= a.size()) break;
      poly.setPath((Path) a.get(index), index);
      index++;
    }
    return poly;
  }

  /**
   * Entered on a RING start tag: its POINT children form the exterior ring, then each HOLE that
   * follows becomes an interior ring linked to it. Holes are added to the list before their
   * exterior ring, and the stream is left on the first non-start-tag node for readPolygon to step
   * past.
   */
  private static void readPolygonRing(ArrayList a, XmlInputStream xmlStream) throws Exception
  {
    BasePointsArray pArray = new BasePointsArray();

    readPoints(pArray, xmlStream);
    BaseRing br = new BaseRing(pArray);
    br.setExterior(null);
    br.setInterior(false);
    while (true)
    {
      if (xmlStream.atEnd()) break;
      if (xmlStream.getNodeType() != START_TAG) break;
      if (xmlStream.getNodeType() == START_TAG && xmlStream.getStartTag().equals("HOLE")) //$NON-NLS-1$
      {
        BasePointsArray pArray2 = new BasePointsArray();
        readPoints(pArray2, xmlStream);
        BaseRing hole = new BaseRing(pArray2);
        hole.setInterior(true);
        hole.setExterior(br);
        a.add(hole);
        // Steps past the node where readPoints stopped inside the HOLE.
        xmlStream.nextNode();
        continue;
      }
      xmlStream.nextNode();
    }
    a.add(br);
  }

  /**
   * Entered on the POLYGON start tag; readPolygonRing reads each RING child into one shared list.
   */
  private static BasePolygon readPolygon(XmlInputStream xmlStream) throws Exception
  {
    ArrayList a = new ArrayList();
    xmlStream.nextNode();
    while (true)
    {
      if (xmlStream.atEnd()) break;
      if (xmlStream.getNodeType() != START_TAG) break;
      if (xmlStream.getNodeType() == START_TAG && xmlStream.getStartTag().equals("RING")) //$NON-NLS-1$
      {
        readPolygonRing(a, xmlStream);
        // Steps past the node where readPolygonRing stopped.
        xmlStream.nextNode();
        continue;
      }
      xmlStream.nextNode();
    }
    // Exterior and interior rings go into one flat array, and each hole carries the interior flag
    // and exterior link set in readPolygonRing. An empty POLYGON gives an empty array.
    return new BasePolygon((BaseRing[]) a.toArray(new BaseRing[0]));
  }
}
