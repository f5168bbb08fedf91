package com.esri.mo2.ui.bean;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Test data and helpers shared by the ui tests: a shapefile of two squares, a Map bean with it,
 * and mouse input sent the way the map's event pane passes it on.
 */
public class MapFixture
{
  /** Writes squares.shp/.shx/.dbf: squares (0,0)-(10,10) "A" and (20,0)-(30,10) "B". */
  public static File writeSquares(File dir) throws IOException
  {
    double[][] squares = {{0, 0, 10, 10}, {20, 0, 30, 10}};
    int n = squares.length, content = 128; // bytes of one 5-point polygon record
    ByteBuffer shp = ByteBuffer.allocate(100 + n * (8 + content));
    ByteBuffer shx = ByteBuffer.allocate(100 + n * 8);
    header(shp, shp.capacity());
    header(shx, shx.capacity());
    for (int i = 0; i < n; i++) {
      double[] s = squares[i];
      shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(content / 2);
      shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(content / 2);
      shp.order(ByteOrder.LITTLE_ENDIAN).putInt(5).putDouble(s[0]).putDouble(s[1]).putDouble(s[2]).putDouble(s[3]);
      shp.putInt(1).putInt(5).putInt(0);
      double[][] ring = {{s[0], s[1]}, {s[0], s[3]}, {s[2], s[3]}, {s[2], s[1]}, {s[0], s[1]}};
      for (double[] p : ring) shp.putDouble(p[0]).putDouble(p[1]);
    }
    ByteBuffer dbf = ByteBuffer.allocate(32 + 2 * 32 + 1 + n * 15 + 1).order(ByteOrder.LITTLE_ENDIAN);
    dbf.put((byte) 3).put((byte) 100).put((byte) 1).put((byte) 1).putInt(n).putShort((short) 97).putShort((short) 15);
    dbf.position(32);
    field(dbf, "NAME", 'C', 10);
    field(dbf, "ID", 'N', 4);
    dbf.put((byte) 0x0D);
    for (int i = 0; i < n; i++) dbf.put((" " + (char) ('A' + i) + "            ").substring(0, 11).getBytes()).put(String.format("%4d", i + 1).getBytes());
    dbf.put((byte) 0x1A);
    write(new File(dir, "squares.shp"), shp);
    write(new File(dir, "squares.shx"), shx);
    write(new File(dir, "squares.dbf"), dbf);
    return new File(dir, "squares.shp");
  }

  private static void header(ByteBuffer b, int bytes)
  {
    b.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
    b.putInt(bytes / 2);
    b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5).putDouble(0).putDouble(0).putDouble(30).putDouble(10);
    b.position(100);
  }

  private static void field(ByteBuffer b, String name, char type, int width)
  {
    int start = b.position();
    b.put(name.getBytes()).position(start + 11);
    b.put((byte) type).position(start + 16);
    b.put((byte) width).put((byte) 0).position(start + 32);
  }

  private static void write(File f, ByteBuffer b) throws IOException
  {
    try (FileOutputStream out = new FileOutputStream(f)) { out.write(b.array()); }
  }

  /** A 300x100 Map showing the squares through a Layer bean; waits for the first drawing. */
  public static Map mapWithSquares(File dir) throws Exception
  {
    Map map = new Map();
    Layer layer = new Layer();
    layer.setDataset("0;" + writeSquares(dir).getPath());
    map.add(layer);
    // laid out after the layer is added, as a window shows it
    map.setSize(300, 100);
    map.doLayout();
    settle(map);
    return map;
  }

  /** Gives the map's drawing threads time to finish: waits until two paints a while apart agree. */
  public static void settle(Map map) throws InterruptedException
  {
    Thread.sleep(700);
    int[] last = pixels(map);
    for (int i = 0; i < 30; i++) {
      Thread.sleep(300);
      int[] now = pixels(map);
      if (java.util.Arrays.equals(last, now)) return;
      last = now;
    }
  }

  private static int[] pixels(Map map)
  {
    BufferedImage img = paint(map);
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }

  /** Waits up to ten seconds for what the map's event threads make true. */
  public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
  }

  public static BufferedImage paint(java.awt.Component c)
  {
    BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = img.createGraphics();
    c.paint(g);
    g.dispose();
    return img;
  }

  /** The components of a type inside a container, at any depth. */
  public static <T> java.util.List<T> find(java.awt.Container c, Class<T> type)
  {
    java.util.List<T> out = new java.util.ArrayList<>();
    for (java.awt.Component k : c.getComponents()) {
      if (type.isInstance(k)) out.add(type.cast(k));
      if (k instanceof java.awt.Container) out.addAll(find((java.awt.Container) k, type));
    }
    return out;
  }

  /** Sends a mouse event to the map's listeners, as its event pane would. */
  public static void mouse(Map map, int id, int x, int y, int clicks)
  {
    MouseEvent e = new MouseEvent(map, id, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON1_DOWN_MASK,
      x, y, clicks, false, MouseEvent.BUTTON1);
    if (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED) {
      for (Object l : map.getListeners(MouseMotionListener.class))
        if (id == MouseEvent.MOUSE_DRAGGED) ((MouseMotionListener) l).mouseDragged(e); else ((MouseMotionListener) l).mouseMoved(e);
      return;
    }
    for (Object l : map.getListeners(MouseListener.class)) {
      MouseListener m = (MouseListener) l;
      if (id == MouseEvent.MOUSE_PRESSED) m.mousePressed(e);
      else if (id == MouseEvent.MOUSE_RELEASED) m.mouseReleased(e);
      else if (id == MouseEvent.MOUSE_CLICKED) m.mouseClicked(e);
    }
  }

  /** A drag from (x0,y0) to (x1,y1): press, drag, release. */
  public static void drag(Map map, int x0, int y0, int x1, int y1)
  {
    mouse(map, MouseEvent.MOUSE_PRESSED, x0, y0, 1);
    mouse(map, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 0);
    mouse(map, MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
    mouse(map, MouseEvent.MOUSE_RELEASED, x1, y1, 1);
  }

  /** A click at (x,y): press, release, click. */
  public static void click(Map map, int x, int y)
  {
    mouse(map, MouseEvent.MOUSE_PRESSED, x, y, 1);
    mouse(map, MouseEvent.MOUSE_RELEASED, x, y, 1);
    mouse(map, MouseEvent.MOUSE_CLICKED, x, y, 1);
  }

  /** Shows the map in a frame, as the popup menu needs; the map keeps its size. */
  public static javax.swing.JFrame showing(Map map)
  {
    javax.swing.JFrame frame = new javax.swing.JFrame();
    frame.getContentPane().setLayout(null);
    frame.getContentPane().add(map);
    frame.setSize(320, 160);
    frame.setVisible(true);
    return frame;
  }

  /** Right-clicks the vertex at (x,y) (press, release, click) and chooses Delete Vertex. */
  public static void deleteVertex(Map map, double x, double y)
  {
    java.awt.Point at = map.transformWorldToPixel(x, y);
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
      MouseEvent right = new MouseEvent(map, id, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, at.x, at.y, 1, true, MouseEvent.BUTTON3);
      for (Object o : map.getListeners(java.awt.event.MouseListener.class)) {
        java.awt.event.MouseListener l = (java.awt.event.MouseListener) o;
        if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(right); else if (id == MouseEvent.MOUSE_RELEASED) l.mouseReleased(right); else l.mouseClicked(right);
      }
    }
    for (java.awt.Window w : java.awt.Window.getWindows())
      for (javax.swing.JMenuItem item : find(w, javax.swing.JMenuItem.class)) item.doClick();
  }
}
