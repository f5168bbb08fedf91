/*
 * Checks that the export action writes the features of a catalog content to a new shapefile. It
 * writes a wells shapefile into a temporary folder and points the action at that content. The
 * action runs on the event thread while a second thread answers the file chooser that the action
 * shows. The folder is then read again and the new file's feature type and extent are checked.
 */
package com.esri.mo2.src.cat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.src.sys.Folder;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportShapefileActionTest {
  @TempDir Path dir;

  /**
   * Depth-first search of a component tree; returns the first JFileChooser found, or null if there
   * is none.
   */
  static JFileChooser find(Component c) {
    if (c instanceof JFileChooser) return (JFileChooser) c;
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents()) {
        JFileChooser f = find(k);
        if (f != null) return f;
      }
    return null;
  }

  @Test
  void exportsTheFeaturesOfAContentToAShapefile() throws Exception {
    CatalogModelTest.writeWells(dir);
    Folder folder = (Folder) CatalogModel.get().getContent(dir.toAbsolutePath().toString());
    ExportShapefileAction action = new ExportShapefileAction();
    action.setContent(folder.getContent("wells.shp"));
    File target = dir.resolve("out.shp").toFile();
    // Polls the windows every 50 ms, up to 200 times (about ten seconds), for a showing one that
    // holds a chooser. The chooser must be answered from here because invokeAndWait below holds
    // the test thread while the action waits on the chooser. The selection and approval are queued
    // on the event thread, which owns the chooser.
    Thread answer = new Thread(() -> {
      for (int i = 0; i < 200; i++) {
        for (Window w : Window.getWindows()) {
          JFileChooser fc = w.isShowing() ? find(w) : null;
          if (fc != null) {
            SwingUtilities.invokeLater(() -> {
              fc.setSelectedFile(target);
              fc.approveSelection();
            });
            return;
          }
        }
        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
      }
    });
    answer.start();
    // invokeAndWait returns only after actionPerformed ends, which is after the chooser has been
    // approved.
    SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(new JPanel(), 0, "export")));
    // Joining makes sure the answering thread has approved the chooser or given up before the
    // output is read.
    answer.join();

    // The folder is looked up again so that its listing is read after the export has written
    // out.shp.
    Folder again = (Folder) CatalogModel.get().getContent(dir.toAbsolutePath().toString());
    FeatureClass out = (FeatureClass) again.getContent("out.shp").getData(FeatureClass.class.getName());
    assertEquals(0, out.getFeatureType());
    com.esri.mo2.cs.geom.Envelope e = out.getExtent().getEnvelope();
    assertEquals(3.0, e.x + e.width / 2); // a lone point's extent is padded around it
  }
}
