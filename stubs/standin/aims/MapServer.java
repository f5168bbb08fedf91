/*
 * Stand-in for an ArcIMS map server, which no registry serves: a plain HTTP server (the JDK's
 * com.sun.net.httpserver) on localhost answering the ArcXML requests the library's client sends
 * to its Esrimap servlet, every reply computed from the request and a small data set read at
 * start. It answers a ping, the service list, service info (layers, fields, extent, a simple
 * renderer by layer type), GET_IMAGE
 * (a plain drawing of the asked extent and size, its layers in the LAYERLIST's order when it asks
 * for one, fetched from the OUTPUT url), GET_FEATURES by
 * attribute and spatial query (in the binary feature stream the client reads when it asks for
 * CustomStream) and GET_GEOCODE against a layer's NAME field. It also keeps folders (categories)
 * of items (cookies) with their binary data in memory, as the client's folder requests ask.
 *
 * Data set: a text file of lines
 *   service NAME ImageServer|FeatureServer
 *   layer ID point|line|polygon FIELD:string|int|double:SIZE ...
 *   feature ID | value | value ... | x y, x y ; x y, ...    (';' separates rings or paths)
 *   folder NAME R|RW [description]
 * Run: java standin.aims.MapServer DATAFILE [PORT]   (PORT 0 or none takes a free port)
 */
package standin.aims;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MapServer {

    public static final String SERVLET = "/servlet/com.esri.esrimap.Esrimap";

    static final class Field {
        String name;
        String type;
        int size;
        int precision; // the most decimals a value of a double field is written with

        int sqlType() {
            return type.equals("int") ? 4 : type.equals("double") ? 8 : 12;
        }
    }

    static final class Feature {
        int id;
        Object[] values;
        List<double[]> parts = new ArrayList<>(); // x0,y0,x1,y1,... per ring or path

        Rectangle2D bounds() {
            Rectangle2D r = null;
            for (double[] p : parts)
                for (int i = 0; i < p.length; i += 2) {
                    if (r == null) r = new Rectangle2D.Double(p[i], p[i + 1], 0, 0);
                    else r.add(p[i], p[i + 1]);
                }
            return r;
        }
    }

    static final class Layer {
        String id;
        String shape;
        List<Field> fields = new ArrayList<>();
        List<Feature> features = new ArrayList<>();

        int field(String name) {
            for (int i = 0; i < fields.size(); i++)
                if (fields.get(i).name.equalsIgnoreCase(name)) return i;
            return -1;
        }

        Rectangle2D extent() {
            Rectangle2D r = null;
            for (Feature f : features) {
                Rectangle2D b = f.bounds();
                if (b == null) continue;
                if (r == null) r = b;
                else r.add(b);
            }
            return r == null ? new Rectangle2D.Double(0, 0, 1, 1) : r;
        }
    }

    private final Map<String, String> services = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
    private final AtomicInteger outputCount = new AtomicInteger();
    private HttpServer http;

    /** An item of a folder: its description, timestamp and data entries (type, bytes). */
    static final class Cookie {
        String desc = "";
        long lastUpdate = System.currentTimeMillis();
        List<String[]> types = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
    }

    private final Map<String, String[]> folders = new LinkedHashMap<>(); // name -> permissions, description
    private final Map<String, Map<String, Cookie>> cookies = new ConcurrentHashMap<>();

    public MapServer(File data) throws IOException {
        Map<String, Layer> byId = new LinkedHashMap<>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) continue;
            String[] w = line.split("\\s+");
            if (w[0].equals("service")) {
                services.put(w[1], w[2]);
            } else if (w[0].equals("folder")) {
                folders.put(w[1], new String[] {w[2], line.replaceFirst("^folder\\s+\\S+\\s+\\S+\\s*", "")});
                cookies.put(w[1], new LinkedHashMap<>());
            } else if (w[0].equals("layer")) {
                Layer l = new Layer();
                l.id = w[1];
                l.shape = w[2];
                for (int i = 3; i < w.length; i++) {
                    String[] d = w[i].split(":");
                    Field f = new Field();
                    f.name = d[0];
                    f.type = d[1];
                    f.size = Integer.parseInt(d[2]);
                    l.fields.add(f);
                }
                byId.put(l.id, l);
                layers.add(l);
            } else if (w[0].equals("feature")) {
                String[] cols = line.substring(7).split("\\|");
                Layer l = byId.get(cols[0].trim());
                Feature f = new Feature();
                f.id = l.features.size() + 1;
                f.values = new Object[l.fields.size()];
                for (int i = 0; i < f.values.length; i++) {
                    String v = cols[i + 1].trim();
                    String t = l.fields.get(i).type;
                    f.values[i] = t.equals("int") ? (Object) Integer.valueOf(v) : t.equals("double") ? (Object) Double.valueOf(v) : v;
                    if (t.equals("double") && v.indexOf('.') >= 0)
                        l.fields.get(i).precision = Math.max(l.fields.get(i).precision, v.length() - v.indexOf('.') - 1);
                }
                for (String part : cols[cols.length - 1].split(";")) {
                    String[] pts = part.trim().split("\\s*,\\s*");
                    double[] xy = new double[pts.length * 2];
                    for (int i = 0; i < pts.length; i++) {
                        String[] c = pts[i].trim().split("\\s+");
                        xy[2 * i] = Double.parseDouble(c[0]);
                        xy[2 * i + 1] = Double.parseDouble(c[1]);
                    }
                    f.parts.add(xy);
                }
                l.features.add(f);
            }
        }
    }

    /** Starts listening on localhost; port 0 takes a free one. */
    public MapServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(SERVLET, this::esrimap);
        // Output images are kept in this process's memory and served from here, where the real map
        // server writes them as files to an output folder served over the web.
        http.createContext("/output/", this::output);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The Esrimap URL the client connects to. */
    public String getURL() {
        return "http://localhost:" + getPort() + SERVLET;
    }

    public static void main(String[] args) throws IOException {
        MapServer s = new MapServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Map server stand-in at " + s.getURL());
    }

    // ---------------------------------------------------------------- HTTP

    private void output(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] b = outputs.get(path.substring(path.lastIndexOf('/') + 1));
        if (b == null) reply(ex, 404, "text/plain", "no such output".getBytes(StandardCharsets.UTF_8));
        else reply(ex, 200, "image/png", b);
    }

    private void esrimap(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI());
            if ("Ping".equalsIgnoreCase(q.get("cmd"))) {
                reply(ex, 200, "text/plain", "IMS v4.0 stand-in".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String service = q.get("servicename");
            int zero = 0;
            while (zero < body.length && body[zero] != 0) zero++;
            String text = new String(body, 0, zero, StandardCharsets.UTF_8).replace("encoding=\"UTF8\"", "encoding=\"UTF-8\"");
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            if (root.getTagName().contains("COOKIE") || root.getTagName().contains("CATEGORY")) {
                folder(ex, root, java.util.Arrays.copyOfRange(body, Math.min(zero + 1, body.length), body.length));
                return;
            }
            if (root.getTagName().equals("GETCLIENTSERVICES")) {
                xml(ex, services());
                return;
            }
            if (service == null || !services.containsKey(service)) {
                xml(ex, error("Service " + service + " not found"));
                return;
            }
            Element req = first(root, "REQUEST");
            Element r;
            // Only service info, image, geocode and feature requests are served here; other
            // requests the real map server knows, such as GET_EXTRACT, get an error reply instead.
            if ((r = first(req, "GET_SERVICE_INFO")) != null) xml(ex, serviceInfo(service));
            else if ((r = first(req, "GET_IMAGE")) != null) xml(ex, image(r));
            else if ((r = first(req, "GET_GEOCODE")) != null) xml(ex, geocode(r));
            else if ((r = first(req, "GET_FEATURES")) != null) reply(ex, 200, "application/octet-stream", features(r));
            else xml(ex, error("Unsupported request"));
        } catch (Exception e) {
            xml(ex, error(String.valueOf(e)));
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> m = new LinkedHashMap<>();
        String q = uri.getRawQuery();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            m.put(kv.substring(0, i).toLowerCase(Locale.ROOT),
                    java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void xml(HttpExchange ex, String s) throws IOException {
        reply(ex, 200, "text/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + s).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static Element first(Element e, String tag) {
        if (e == null) return null;
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String error(String msg) {
        return "<ARCXML version=\"1.1\"><RESPONSE><ERROR>" + esc(msg) + "</ERROR></RESPONSE></ARCXML>";
    }

    private Layer layer(String id) throws IOException {
        for (Layer l : layers)
            if (l.id.equals(id)) return l;
        throw new IOException("Layer " + id + " not found");
    }

    // ---------------------------------------------------------------- folders

    /** Answers a folder request: XML, then for item data a zero byte and each block as length and bytes. */
    private void folder(HttpExchange ex, Element r, byte[] raw) throws IOException {
        String op = r.getTagName(), name = r.getAttribute("name"), cat = op.equals("GETCATEGORYINFO") ? name : r.getAttribute("category");
        String[] folder = folders.get(cat);
        Map<String, Cookie> items = cookies.get(cat);
        Element data = first(r, "DATA"), summary = first(r, "SUMMARY");
        int index = data == null || data.getAttribute("index").length() == 0 ? -1 : Integer.parseInt(data.getAttribute("index"));
        StringBuilder sb = new StringBuilder("<ARCXML version=\"1.1\"><RESPONSE>");
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        synchronized (cookies) {
            Cookie c = items == null ? null : items.get(name);
            if (folder == null) {
                sb.append("<ERROR>Folder ").append(esc(cat)).append(" not found</ERROR>");
            } else if (!op.startsWith("GET") && !folder[0].equals("RW")) {
                sb.append("<ERROR>Folder ").append(esc(cat)).append(" is read only</ERROR>");
            } else if (op.equals("GETCATEGORYINFO")) {
                sb.append("<CATEGORY name=\"").append(esc(cat)).append("\" type=\"cookie\" permissions=\"").append(folder[0])
                  .append("\">").append(esc(folder[1])).append("</CATEGORY>");
            } else if (op.equals("GETCOOKIEINFO") && name.length() == 0) {
                for (Map.Entry<String, Cookie> e : items.entrySet())
                    sb.append("<COOKIE name=\"").append(esc(e.getKey())).append("\" lastupdate=\"").append(e.getValue().lastUpdate).append("\" />");
            } else if (op.equals("ADDCOOKIE") && c == null) {
                c = new Cookie();
                c.desc = summary == null ? "" : summary.getAttribute("desc");
                items.put(name, c);
                sb.append("<OK/>");
            } else if (c == null) {
                sb.append("<ERROR>Item ").append(esc(name)).append(" not found</ERROR>");
            } else if (op.equals("GETCOOKIEINFO")) {
                sb.append("<COOKIE name=\"").append(esc(name)).append("\" lastupdate=\"").append(c.lastUpdate).append("\"><SUMMARY desc=\"")
                  .append(esc(c.desc)).append("\" />");
                for (int i = 0; i < c.data.size(); i++)
                    if (index < 0 || index == i) sb.append("<DATA index=\"").append(i).append("\" type=\"").append(esc(c.types.get(i)[0])).append("\" />");
                sb.append("</COOKIE>");
            } else if (op.equals("UPDATECOOKIE") || op.equals("REMOVECOOKIEDATA") || op.equals("REMOVECOOKIE")) {
                if (op.equals("REMOVECOOKIE")) items.remove(name);
                else if (summary != null) c.desc = summary.getAttribute("desc");
                if (index >= 0 && index < c.data.size()) {
                    if (op.equals("UPDATECOOKIE")) c.types.get(index)[0] = data.getAttribute("type");
                    else {
                        c.types.remove(index);
                        c.data.remove(index);
                    }
                }
                c.lastUpdate = System.currentTimeMillis();
                sb.append("<OK/>");
            } else if (op.equals("ADDCOOKIEDATA")) {
                java.io.DataInputStream in = new java.io.DataInputStream(new ByteArrayInputStream(raw));
                byte[] b = new byte[raw.length < 4 ? 0 : in.readInt()];
                in.readFully(b);
                c.types.add(new String[] {data == null ? "" : data.getAttribute("type")});
                c.data.add(b);
                c.lastUpdate = System.currentTimeMillis();
                sb.append("<COOKIEDATA><DATA index=\"").append(c.data.size() - 1).append("\" /></COOKIEDATA>");
            } else if (op.equals("GETCOOKIEDATA") && index >= 0 && index < c.data.size()) {
                sb.append("<COOKIEDATA><DATA index=\"").append(index).append("\" /></COOKIEDATA>");
                DataOutputStream out = new DataOutputStream(blocks);
                out.writeByte(0);
                out.writeInt(c.data.get(index).length);
                out.write(c.data.get(index));
            } else {
                sb.append("<ERROR>Unsupported request ").append(op).append("</ERROR>");
            }
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + sb + "</RESPONSE></ARCXML>").getBytes(StandardCharsets.UTF_8));
        all.write(blocks.toByteArray());
        reply(ex, 200, "application/octet-stream", all.toByteArray());
    }

    // ---------------------------------------------------------------- catalog and service info

    private String services() {
        StringBuilder sb = new StringBuilder("<ARCXML version=\"1.1\"><RESPONSE><SERVICES>");
        for (Map.Entry<String, String> e : services.entrySet()) {
            sb.append("<SERVICE name=\"").append(esc(e.getKey())).append("\" type=\"").append(esc(e.getValue()))
              .append("\" servicegroup=\"").append(esc(e.getValue())).append("Local\" access=\"PUBLIC\" status=\"ENABLED\" />");
        }
        return sb.append("</SERVICES></RESPONSE></ARCXML>").toString();
    }

    private static String envelope(Rectangle2D r, String name) {
        return "<ENVELOPE minx=\"" + r.getMinX() + "\" miny=\"" + r.getMinY() + "\" maxx=\"" + r.getMaxX()
                + "\" maxy=\"" + r.getMaxY() + "\"" + (name == null ? "" : " name=\"" + name + "\"") + " />";
    }

    /**
     * The service name is not used: every service describes the same layers of the one data set,
     * while each service of the real map server has its own map.
     */
    private String serviceInfo(String service) {
        Rectangle2D all = null;
        for (Layer l : layers) {
            if (all == null) all = l.extent();
            else all.add(l.extent());
        }
        StringBuilder sb = new StringBuilder("<ARCXML version=\"1.1\"><RESPONSE><SERVICEINFO>");
        Locale loc = Locale.getDefault();
        sb.append("<ENVIRONMENT><LOCALE language=\"").append(loc.getLanguage()).append("\" country=\"").append(loc.getCountry())
          .append("\" /><UIFONT name=\"Dialog\" /><SEPARATORS cs=\" \" ts=\";\" /><CAPABILITIES forbidden=\"\" /></ENVIRONMENT>");
        sb.append("<PROPERTIES>").append(envelope(all, "Initial_Extent")).append(envelope(all, "Full_Extent"))
          .append("<MAPUNITS units=\"decimal_degrees\" /></PROPERTIES>");
        for (Layer l : layers) {
            sb.append("<LAYERINFO type=\"featureclass\" name=\"").append(esc(l.id)).append("\" id=\"").append(esc(l.id))
              .append("\" visible=\"true\"><FCLASS type=\"").append(l.shape).append("\">").append(envelope(l.extent(), null));
            for (Field f : l.fields) {
                sb.append("<FIELD name=\"").append(esc(f.name)).append("\" type=\"").append(f.sqlType())
                  .append("\" size=\"").append(f.size).append("\" precision=\"").append(f.precision).append("\" />");
            }
            sb.append("<FIELD name=\"#ID#\" type=\"-99\" size=\"4\" precision=\"0\" />");
            sb.append("<FIELD name=\"#SHAPE#\" type=\"-98\" size=\"0\" precision=\"0\" /></FCLASS>");
            // a plain simple renderer by the layer's type
            String rgb = l.shape.equals("point") ? "220,30,30" : l.shape.equals("line") ? "30,30,220" : "30,160,30";
            sb.append("<SIMPLERENDERER>").append(l.shape.equals("point") ? "<SIMPLEMARKERSYMBOL width=\"8\" color=\"" + rgb
                    : l.shape.equals("line") ? "<SIMPLELINESYMBOL width=\"2\" color=\"" + rgb
                    : "<SIMPLEPOLYGONSYMBOL filltransparency=\"1.0\" boundarytransparency=\"1.0\" boundary=\"true\" fillcolor=\"" + rgb
                      + "\" boundarycolor=\"" + rgb).append("\" /></SIMPLERENDERER>");
            if (l.field("NAME") >= 0 && l.shape.equals("point")) { // addresses are places: one locator a point layer
                sb.append("<EXTENSION type=\"Geocode\"><GCSTYLE name=\"Address\"><GCFIELD id=\"STREET\" name=\"NAME\" /></GCSTYLE></EXTENSION>");
            }
            sb.append("</LAYERINFO>");
        }
        return sb.append("</SERVICEINFO></RESPONSE></ARCXML>").toString();
    }

    // ---------------------------------------------------------------- image

    private String image(Element getImage) throws IOException {
        Element env = first(getImage, "ENVELOPE");
        Element size = first(getImage, "IMAGESIZE");
        double minx = d(env, "minx"), miny = d(env, "miny"), maxx = d(env, "maxx"), maxy = d(env, "maxy");
        int w = Integer.parseInt(size.getAttribute("width")), h = Integer.parseInt(size.getAttribute("height"));
        // the server widens the envelope about its centre to the image's aspect ratio
        double cx = (minx + maxx) / 2, cy = (miny + maxy) / 2, ew = maxx - minx, eh = maxy - miny;
        if (ew / eh < (double) w / h) { ew = eh * w / h; minx = cx - ew / 2; maxx = cx + ew / 2; }
        else { eh = ew * h / w; miny = cy - eh / 2; maxy = cy + eh / 2; }
        Map<String, Element> defs = new LinkedHashMap<>();
        NodeList dl = getImage.getElementsByTagName("LAYERDEF");
        for (int i = 0; i < dl.getLength(); i++) defs.put(((Element) dl.item(i)).getAttribute("id"), (Element) dl.item(i));

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Map units go straight to pixels: coordinate systems named in the request for features or
        // filters are not applied, where the real map server projects between them.
        AffineTransform toPixel = new AffineTransform(w / (maxx - minx), 0, 0, -h / (maxy - miny), -minx * w / (maxx - minx), maxy * h / (maxy - miny));
        // LAYERLIST order="true": the layers are drawn in the order of their LAYERDEFs, the first at the bottom
        Element list = first(getImage, "LAYERLIST");
        List<Layer> drawn = new ArrayList<>(layers);
        if (list != null && "true".equals(list.getAttribute("order"))) {
            drawn.clear();
            for (String id : defs.keySet()) drawn.add(layer(id));
        }
        for (Layer l : drawn) {
            Element def = defs.get(l.id);
            if (!defs.isEmpty() && (def == null || "false".equals(def.getAttribute("visible")))) continue;
            Element q = def == null ? null : first(def, "QUERY");
            Where where = q == null || q.getAttribute("where").length() == 0 ? null : new Where(q.getAttribute("where"), l);
            // the colour of the simple renderer the service info gives the layer
            g.setColor(l.shape.equals("point") ? new Color(220, 30, 30) : l.shape.equals("line") ? new Color(30, 30, 220) : new Color(30, 160, 30));
            // A renderer given inside a LAYERDEF is not read, though the real map server draws
            // with it; each layer keeps its fixed colour and this 2-pixel stroke.
            g.setStroke(new BasicStroke(2f));
            for (Feature f : l.features) {
                if (where != null && !where.test(f)) continue;
                if (l.shape.equals("point")) {
                    for (double[] p : f.parts) {
                        Point2D px = toPixel.transform(new Point2D.Double(p[0], p[1]), null);
                        g.fillOval((int) px.getX() - 4, (int) px.getY() - 4, 8, 8);
                    }
                } else {
                    Shape s = toPixel.createTransformedShape(shape(l, f));
                    if (l.shape.equals("polygon")) g.fill(s);
                    else g.draw(s);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Always PNG, whatever image type the request's OUTPUT element asks for; the real map
        // server writes the type asked for.
        ImageIO.write(img, "png", png);
        String name = outputCount.incrementAndGet() + ".png";
        outputs.put(name, png.toByteArray());
        return "<ARCXML version=\"1.1\"><RESPONSE><IMAGE>" + envelope(new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny), null)
                + "<OUTPUT url=\"http://localhost:" + getPort() + "/output/" + name + "\" /></IMAGE></RESPONSE></ARCXML>";
    }

    private static double d(Element e, String a) {
        return Double.parseDouble(e.getAttribute(a));
    }

    private static Path2D shape(Layer l, Feature f) {
        Path2D p = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (double[] xy : f.parts) {
            p.moveTo(xy[0], xy[1]);
            for (int i = 2; i < xy.length; i += 2) p.lineTo(xy[i], xy[i + 1]);
            if (l.shape.equals("polygon")) p.closePath();
        }
        return p;
    }

    // ---------------------------------------------------------------- features

    /** Answers in the client's binary feature stream: header, field list, one command per row, end. */
    private byte[] features(Element getFeatures) throws IOException {
        Layer l = layer(first(getFeatures, "LAYER").getAttribute("id"));
        Element spatial = first(getFeatures, "SPATIALQUERY");
        Element q = spatial != null ? spatial : first(getFeatures, "QUERY");
        String sub = q == null ? "" : q.getAttribute("subfields").trim();
        Where where = q == null || q.getAttribute("where").length() == 0 ? null : new Where(q.getAttribute("where"), l);
        Area filter = null;
        Rectangle2D filterBox = null;
        boolean envelopeOnly = false;
        if (spatial != null) {
            Element sf = first(spatial, "SPATIALFILTER");
            envelopeOnly = "envelope_intersection".equals(sf.getAttribute("relation"));
            Path2D fp = filterShape(sf);
            filterBox = fp.getBounds2D();
            filter = new Area(fp.getBounds2D().isEmpty() ? fp.getBounds2D() : fp);
        }
        List<String> names = new ArrayList<>(sub.length() == 0 || sub.equals("#ALL#") ? Collections.<String>emptyList() : Arrays.asList(sub.split("\\s+")));
        if (names.isEmpty()) {
            for (Field f : l.fields) names.add(f.name);
            names.add("#ID#");
            names.add("#SHAPE#");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(5);
        out.writeByte(24); // zero-terminated strings
        out.writeByte(0);
        out.writeInt(names.size() + 1);
        out.writeByte(names.size());
        int nAttributes = 0;
        for (String n : names) {
            int i = l.field(n);
            int type = n.equals("#ID#") ? -99 : n.equals("#SHAPE#") ? -98 : i < 0 ? 12 : l.fields.get(i).sqlType();
            if (type != -99 && type != -98) nAttributes++;
            out.writeShort(type);
            out.writeByte(i < 0 ? 0 : l.fields.get(i).precision);
            out.writeShort(i < 0 ? 4 : l.fields.get(i).size);
            zstring(out, n);
        }
        // Every matching row is written: the featurelimit and beginrecord attributes, by which the
        // real map server pages its results, are not read.
        for (Feature f : l.features) {
            if (where != null && !where.test(f)) continue;
            if (filter != null && !hits(l, f, filter, filterBox, envelopeOnly)) continue;
            if (nAttributes > 0) {
                out.writeByte(0x09); // null bitmap: none of the values is null
                for (int i = 0; i < (nAttributes - 1) / 8 + 1; i++) out.writeByte(0);
            }
            geometry(out, l, f);
            for (String n : names) {
                int i = l.field(n);
                if (n.equals("#ID#")) out.writeInt(f.id);
                else if (n.equals("#SHAPE#")) continue;
                else if (i < 0) zstring(out, "");
                else if (l.fields.get(i).sqlType() == 4) out.writeInt((Integer) f.values[i]);
                else if (l.fields.get(i).sqlType() == 8) out.writeDouble((Double) f.values[i]);
                else zstring(out, (String) f.values[i]);
            }
        }
        out.writeByte(0xff);
        out.flush();
        return bytes.toByteArray();
    }

    private static void zstring(DataOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.writeByte(0);
    }

    /** Points as full doubles: a width byte over 32, the first point, then deltas. */
    private static void geometry(DataOutputStream out, Layer l, Feature f) throws IOException {
        if (l.shape.equals("point")) {
            out.writeByte(0x01);
            out.writeInt(f.parts.size());
            for (double[] p : f.parts) {
                out.writeDouble(p[0]);
                out.writeDouble(p[1]);
            }
            return;
        }
        out.writeByte(l.shape.equals("polygon") ? 0x03 : 0x02);
        out.writeInt(f.parts.size());
        for (double[] p : f.parts) {
            int n = p.length / 2;
            if (l.shape.equals("polygon") && n > 1 && p[0] == p[p.length - 2] && p[1] == p[p.length - 1]) n--;
            out.writeInt(n);
            out.writeByte(64);
            out.writeDouble(p[0]);
            out.writeDouble(p[1]);
            for (int i = 1; i < n; i++) {
                out.writeDouble(p[2 * i] - p[2 * i - 2]);
                out.writeDouble(p[2 * i + 1] - p[2 * i - 1]);
            }
        }
    }

    private static Path2D filterShape(Element sf) {
        Path2D p = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (String tag : new String[] {"RING", "HOLE"}) {
            NodeList rings = sf.getElementsByTagName(tag);
            for (int r = 0; r < rings.getLength(); r++) {
                NodeList pts = ((Element) rings.item(r)).getChildNodes();
                boolean started = false;
                for (int i = 0; i < pts.getLength(); i++) {
                    if (!(pts.item(i) instanceof Element) || !((Element) pts.item(i)).getTagName().equals("POINT")) continue;
                    Element pt = (Element) pts.item(i);
                    if (!started) p.moveTo(d(pt, "x"), d(pt, "y"));
                    else p.lineTo(d(pt, "x"), d(pt, "y"));
                    started = true;
                }
                p.closePath();
            }
        }
        NodeList envs = sf.getElementsByTagName("ENVELOPE");
        for (int i = 0; i < envs.getLength(); i++) {
            Element e = (Element) envs.item(i);
            p.append(new Rectangle2D.Double(d(e, "minx"), d(e, "miny"), d(e, "maxx") - d(e, "minx"), d(e, "maxy") - d(e, "miny")), false);
        }
        if (sf.getElementsByTagName("RING").getLength() == 0) {
            // a point or multipoint filter: each point as a tiny square
            NodeList pts = sf.getElementsByTagName("POINT");
            for (int i = 0; i < pts.getLength(); i++) {
                Element pt = (Element) pts.item(i);
                p.append(new Rectangle2D.Double(d(pt, "x") - 1e-9, d(pt, "y") - 1e-9, 2e-9, 2e-9), false);
            }
        }
        return p;
    }

    private static boolean hits(Layer l, Feature f, Area filter, Rectangle2D box, boolean envelopeOnly) {
        Rectangle2D b = f.bounds();
        if (b == null) return false;
        Rectangle2D grown = new Rectangle2D.Double(b.getX() - 1e-9, b.getY() - 1e-9, b.getWidth() + 2e-9, b.getHeight() + 2e-9);
        if (!box.intersects(grown)) return false;
        if (envelopeOnly) return true;
        Area a;
        if (l.shape.equals("point")) a = new Area(grown);
        else if (l.shape.equals("line")) a = new Area(new BasicStroke(1e-6f).createStrokedShape(shape(l, f)));
        else a = new Area(shape(l, f));
        a.intersect(filter);
        return !a.isEmpty();
    }

    // ---------------------------------------------------------------- geocode

    private String geocode(Element getGeocode) throws IOException {
        Layer l = layer(first(getGeocode, "LAYER").getAttribute("id"));
        int nameField = l.field("NAME");
        if (nameField < 0) throw new IOException("Layer " + l.id + " cannot be geocoded");
        int max = getGeocode.getAttribute("maxcandidates").length() == 0 ? 20 : Integer.parseInt(getGeocode.getAttribute("maxcandidates"));
        int min = getGeocode.getAttribute("minscore").length() == 0 ? 0 : Integer.parseInt(getGeocode.getAttribute("minscore"));
        StringBuilder address = new StringBuilder();
        NodeList tags = getGeocode.getElementsByTagName("GCTAG");
        for (int i = 0; i < tags.getLength(); i++) address.append(' ').append(((Element) tags.item(i)).getAttribute("value"));
        List<String> words = Arrays.asList(address.toString().trim().toUpperCase(Locale.ROOT).split("\\s+"));
        List<Object[]> candidates = new ArrayList<>();
        for (Feature f : l.features) {
            List<String> name = Arrays.asList(String.valueOf(f.values[nameField]).toUpperCase(Locale.ROOT).split("\\s+"));
            int common = 0;
            for (String w : words) if (name.contains(w)) common++;
            // A plain word count stands in for the real map server's address matching: score = 100
            // * shared words / the larger word count, so "MAIN ST" against "MAIN STREET NORTH"
            // shares 1 word of max(2, 3) and scores 33.
            int score = 100 * common / Math.max(words.size(), name.size());
            if (score >= min && score > 0) candidates.add(new Object[] {score, f});
        }
        candidates.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
        StringBuilder sb = new StringBuilder("<ARCXML version=\"1.1\"><RESPONSE><GEOCODE>");
        int n = Math.min(max, candidates.size());
        sb.append("<GCCOUNT count=\"").append(n).append("\" />");
        for (int i = 0; i < n; i++) {
            Feature f = (Feature) candidates.get(i)[1];
            Rectangle2D b = f.bounds();
            double[] p0 = f.parts.get(0);
            double x = l.shape.equals("polygon") ? b.getCenterX() : p0[0], y = l.shape.equals("polygon") ? b.getCenterY() : p0[1];
            sb.append("<FEATURE featureid=\"").append(f.id).append("\">")
              .append("<FIELD name=\"#SHAPE#\" type=\"-98\" size=\"0\" precision=\"0\"><FIELDVALUE><POINT x=\"").append(x)
              .append("\" y=\"").append(y).append("\" /></FIELDVALUE></FIELD>")
              .append("<FIELD name=\"SCORE\" type=\"4\" size=\"3\" precision=\"0\"><FIELDVALUE valuestring=\"").append(candidates.get(i)[0])
              .append("\" /></FIELD><FIELD name=\"ADDRESS\" type=\"12\" size=\"64\" precision=\"0\"><FIELDVALUE valuestring=\"")
              .append(esc(f.values[nameField])).append("\" /></FIELD></FEATURE>");
        }
        return sb.append("</GEOCODE></RESPONSE></ARCXML>").toString();
    }

    // ---------------------------------------------------------------- where clauses

    /** A where clause of comparisons (=, <>, <, >, <=, >=, [NOT] LIKE, [NOT] IN, [NOT] BETWEEN, IS [NOT] NULL) joined by AND, OR, NOT and parentheses. */
    static final class Where {
        private final List<String> tokens = new ArrayList<>();
        private final Layer layer;
        private int pos;
        private Feature f;

        Where(String text, Layer layer) {
            this.layer = layer;
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("\\s*('(?:[^']|'')*'|<>|<=|>=|[=<>(),]|[^\\s=<>(),']+)").matcher(text);
            while (m.find()) tokens.add(m.group(1));
        }

        boolean test(Feature f) {
            this.f = f;
            pos = 0;
            return or();
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : "";
        }

        private boolean or() {
            boolean v = and();
            while (peek().equalsIgnoreCase("OR")) {
                pos++;
                v = and() | v;
            }
            return v;
        }

        private boolean and() {
            boolean v = term();
            while (peek().equalsIgnoreCase("AND")) {
                pos++;
                v = term() & v;
            }
            return v;
        }

        private boolean term() {
            if (peek().equalsIgnoreCase("NOT")) {
                pos++;
                return !term();
            }
            if (peek().equals("(")) {
                pos++;
                boolean v = or();
                pos++;
                return v;
            }
            Object a = value(tokens.get(pos++));
            String op = tokens.get(pos++).toUpperCase(Locale.ROOT);
            boolean not = op.equals("NOT");
            if (not) op = tokens.get(pos++).toUpperCase(Locale.ROOT);
            if (op.equals("IS")) { // IS [NOT] NULL
                not = tokens.get(pos).equalsIgnoreCase("NOT");
                pos += not ? 2 : 1;
                return (a == null) != not;
            }
            if (op.equals("IN")) { // [NOT] IN (value, value ...)
                boolean in = false;
                do in |= compare(a, value(tokens.get(++pos))) == 0; while (tokens.get(++pos).equals(","));
                pos++;
                return in != not;
            }
            Object b = value(tokens.get(pos++));
            if (op.equals("BETWEEN")) { // [NOT] BETWEEN low AND high
                pos++;
                Object high = value(tokens.get(pos++));
                return (compare(a, b) >= 0 && compare(a, high) <= 0) != not;
            }
            // LIKE is matched as a Java regular expression, with % read as .* and _ as a single
            // character, while the real map server hands the whole where clause to its data
            // source's SQL.
            if (op.equals("LIKE")) {
                String re = String.valueOf(b).replace("%", ".*").replace("_", ".");
                return String.valueOf(a).matches(re) != not;
            }
            int c = compare(a, b);
            switch (op) {
            case "=": return c == 0;
            case "<>": return c != 0;
            case "<": return c < 0;
            case ">": return c > 0;
            case "<=": return c <= 0;
            default: return c >= 0;
            }
        }

        private static int compare(Object a, Object b) {
            return (a instanceof Number && b instanceof Number)
                    ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                    : String.valueOf(a).compareTo(String.valueOf(b));
        }

        private Object value(String t) {
            if (t.startsWith("'")) return t.substring(1, t.length() - 1).replace("''", "'");
            int i = layer.field(t);
            if (i >= 0) return f.values[i];
            return Double.valueOf(t);
        }
    }
}
