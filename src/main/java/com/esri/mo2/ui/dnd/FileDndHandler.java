package com.esri.mo2.ui.dnd;

import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.ui.bean.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class FileDndHandler extends BaseDndHandler {

  private int readerType = 0;

  public static String getDataFlavorString() {
    return DataFlavor.class.getName();
  }

  public DataFlavor[] getSupportedDataFlavors() {
    return new DataFlavor[] { DataFlavor.javaFileListFlavor };
  }

  /**
   * Loads each dropped file of a supported type as a layer on a background
   * thread and tells the user if unsupported files were skipped.
   * 
   * @param t the Transferable object that was dropped.
   * @param event the drop event.
   */
  public void handleDrop(Transferable t, DropTargetDropEvent event) throws Exception {
    boolean unSupportedFileTypeSkipped = false;
    String name;
    String path;
    try {
      if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        List fileList = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
        Iterator iterator = fileList.iterator();
        while (iterator.hasNext()) {
          java.io.File file = (java.io.File) iterator.next();
          name = file.getName();
          // Only the last three characters of the name are tested as the extension, e.g. roads.shp
          // gives shp.
          path = file.getAbsolutePath();
          // check for supported file extensions
          if (name.length() >= 3 && isSupportedExtension(name.substring(name.length() - 3, name
              .length()))) {
            // Each file loads on its own thread, so the drop returns without waiting and layers
            // may be added in any order.
            new Thread(new LayerLoader(path)).start();
          } else {
            unSupportedFileTypeSkipped = true;
          }
        }
        (event.getDropTargetContext()).dropComplete(true);
        if (unSupportedFileTypeSkipped == true) {
          JOptionPane.showMessageDialog(m_component, Resource.getBundleText("UNDND_MSG"));
        }
        return;
      }
    } catch (java.awt.dnd.InvalidDnDOperationException e) {
      e.printStackTrace();
      throw e;
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } catch (java.awt.datatransfer.UnsupportedFlavorException e) {
      e.printStackTrace();
      throw e;
    }
  }

  private boolean isSupportedExtension(String ext) {
    boolean supportedExt = false;
    // get a string array of supported raster readers
    String[] rasterImageReaders = ImageSupport.getListOfReaderByTypeName();
    // Shapefiles set reader type 0. Names matching a raster reader set 1. Otherwise readerType
    // keeps its last value.
    if (ext.equalsIgnoreCase("shp")) { // check for
      // shapefile support
      readerType = 0;
      supportedExt = true;
      return supportedExt;
    }
    for (int i = 0; i < rasterImageReaders.length; i++) {
      if (rasterImageReaders[i].compareToIgnoreCase(ext) == 0) {
        readerType = 1;
        supportedExt = true;
      }
    }
    return supportedExt;
  }

  private final class LayerLoader implements Runnable {
    String path;
    // the reader type of this file, taken before the next file's check changes readerType
    int type = readerType;

    LayerLoader(String path) {
      this.path = path.replace('\\', '/'); // store the path
      // with forward slashes
      // as separators
    }

    public void run() {
      // The dataset string is the reader type, a semicolon, then the path, e.g.
      // 0;C:/data/roads.shp.
      String dataset = type + ";" + path;
      try {
        Layer layer = new Layer();
        layer.setDataset(dataset);
        Map largeMap = null;
        // If the component is not itself a Map, the first public method named getMap, in any case,
        // is called with no arguments. The layer is added only if that returns a Map.
        if (!(m_component instanceof Map)) {
          String methodName = "getMap";
          Method[] methods = m_component.getClass().getMethods();
          Method getMapMethod = null;
          for (int y = 0; y < methods.length; y++) {
            if ((methods[y].getName()).equalsIgnoreCase(methodName)) {
              getMapMethod = methods[y];
              break;
            }
          }
          Object largeObj = getMapMethod.invoke(m_component, null);
          if (largeObj instanceof Map)
            largeMap = (Map) largeObj;
        } else
          largeMap = (Map) m_component;
        if (largeMap != null) {
          largeMap.addLayer(layer.getLayer());
          largeMap.redraw();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
