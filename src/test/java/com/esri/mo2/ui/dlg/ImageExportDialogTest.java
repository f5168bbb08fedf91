package com.esri.mo2.ui.dlg;

import static com.esri.mo2.ui.bean.MapFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.tb.ProjectToolBar;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project tool bar's map image dialog previews the map and saves it at the size set. */
class ImageExportDialogTest
{
  @TempDir File dir;

  @Test
  void savesTheMapAtTheSizeSet() throws Exception
  {
    Map map = MapFixture.mapWithSquares(dir);
    ImageExportDialog dialog = open(map);
    BufferedImage whole = map.getImage(new Dimension(300, 100));
    assertShowsSquares(whole, MapFixture.paint(dialog.previewPanel), 300);

    // half the width, the height follows: saved as set, then previewed and saved after Update
    ImageExportDialog d = dialog;
    SwingUtilities.invokeAndWait(() -> find(d, Spinner.class).get(0).setValue(150));
    assertShowsSquares(whole, export(d, new File(dir, "map.png")), 150);
    SwingUtilities.invokeAndWait(() -> button(d, "Update").doClick());
    assertShowsSquares(whole, MapFixture.paint(d.previewPanel), 150);
    assertShowsSquares(whole, export(d, new File(dir, "map.jpg")), 150);
    SwingUtilities.invokeAndWait(d::dispose);
  }

  /** Zoom In after Update at a new size scales the preview from that size. */
  @Test
  void zoomAfterUpdateScalesTheNewSize() throws Exception
  {
    ImageExportDialog d = open(MapFixture.mapWithSquares(dir));
    java.util.function.Function<String, Runnable> click = tip -> () -> find(d, JButton.class).stream()
      .filter(b -> com.esri.mo2.util.Resource.getBundleText(tip).equals(b.getToolTipText())).findFirst().get().doClick();
    SwingUtilities.invokeAndWait(click.apply("Actions_Zoom_In")); // zoomed in and back to actual size
    SwingUtilities.invokeAndWait(click.apply("Export_TipZoom1to1"));
    SwingUtilities.invokeAndWait(() -> find(d, Spinner.class).get(0).setValue(150));
    SwingUtilities.invokeAndWait(() -> button(d, "Update").doClick());
    SwingUtilities.invokeAndWait(click.apply("Actions_Zoom_In"));
    Dimension size = d.previewPanel.getPreferredSize();
    SwingUtilities.invokeAndWait(d::dispose);
    assertEquals(new Dimension(225, 75), size);
  }

  /** Three file names without an image extension end the export; the default file made for the chooser goes too. */
  @Test
  void threeNamesWithoutExtensionLeaveNoFile() throws Exception
  {
    String home = System.getProperty("user.home");
    System.setProperty("user.home", dir.getPath());
    try {
      ImageExportDialog dialog = open(MapFixture.mapWithSquares(dir));
      SwingUtilities.invokeLater(() -> button(dialog, "Export").doClick());
      for (int i = 0; i < 3; i++) {
        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(new File(dir, "noext")); chooser.approveSelection(); });
        for (int m = i < 2 ? 1 : 2; m > 0; m--) {
          JOptionPane message = showing(JOptionPane.class);
          SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
        }
      }
      SwingUtilities.invokeAndWait(dialog::dispose);
      assertArrayEquals(new String[0], dir.list((d, name) -> name.startsWith("map")));
    } finally {
      System.setProperty("user.home", home);
    }
  }

  /** The chooser opens on the filter of all the export formats, which lists image files only. */
  @Test
  void chooserOpensOnTheExportFormats() throws Exception
  {
    ImageExportDialog dialog = open(MapFixture.mapWithSquares(dir));
    SwingUtilities.invokeLater(() -> button(dialog, "Export").doClick());
    JFileChooser chooser = showing(JFileChooser.class);
    boolean text = chooser.getFileFilter().accept(new File(dir, "notes.txt"));
    SwingUtilities.invokeAndWait(chooser::cancelSelection);
    SwingUtilities.invokeAndWait(dialog::dispose);
    assertFalse(text, chooser.getFileFilter().getDescription());
  }

  /** Opens the project tool bar's map image dialog. */
  static ImageExportDialog open(Map map) throws Exception
  {
    ProjectToolBar toolBar = new ProjectToolBar();
    toolBar.setMap(map);
    SwingUtilities.invokeAndWait(() -> ((AbstractButton) toolBar.getActionComponent(ProjectToolBar.SAVE_MAP_IMAGE)).doClick());
    ImageExportDialog dialog = null;
    for (int i = 0; i < 50 && dialog == null; i++, Thread.sleep(100))
      for (Window w : Window.getWindows()) if (w instanceof ImageExportDialog && w.isShowing()) dialog = (ImageExportDialog) w;
    assertNotNull(dialog, "export dialog");
    return dialog;
  }

  /** Waits for a shown window holding a component of the type and returns that component. */
  static <T extends java.awt.Component> T showing(Class<T> type) throws Exception
  {
    java.util.List<T> found = new java.util.ArrayList<>();
    MapFixture.waitFor(() -> {
      for (Window w : Window.getWindows())
        if (found.isEmpty() && w.isShowing()) found.addAll(find(w, type));
      return !found.isEmpty();
    });
    assertFalse(found.isEmpty(), "no " + type.getSimpleName() + " shown");
    return found.get(0);
  }

  /** The two squares and the gap between them of the 300x100 map, in an image holding it at the given width. */
  static void assertShowsSquares(BufferedImage map, BufferedImage img, int width)
  {
    int[][] at = {{50, 50}, {150, 50}, {250, 50}};
    for (int[] p : at) {
      int want = map.getRGB(p[0], p[1]), got = img.getRGB(p[0] * width / 300, p[1] * width / 300), off = 0;
      for (int shift = 0; shift < 24; shift += 8)
        off += Math.abs((want >> shift & 255) - (got >> shift & 255));
      assertTrue(off < 24, "pixel at " + p[0] + "," + p[1] + " of the map: " + Integer.toHexString(got) + " for " + Integer.toHexString(want));
    }
  }

  static JButton button(java.awt.Container c, String text)
  {
    for (JButton b : find(c, JButton.class)) if (text.equals(b.getText())) return b;
    return fail("no button " + text);
  }

  /** Clicks Export and names the file in its chooser; returns the image written. */
  static BufferedImage export(ImageExportDialog dialog, File file) throws Exception
  {
    SwingUtilities.invokeLater(() -> button(dialog, "Export").doClick());
    JFileChooser chooser = showing(JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
    SwingUtilities.invokeAndWait(() -> {}); // the export runs when the chooser returns
    BufferedImage img = ImageIO.read(file);
    assertEquals("150x50", img.getWidth() + "x" + img.getHeight(), file.getName());
    return img;
  }
}
