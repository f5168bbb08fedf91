/*
 * Picks dBASE files out of a directory listing and wraps each in a catalog content node. filter
 * claims every path ending in .dbf, whatever its case, and sets that array slot to null. Each node
 * reads the record count, language id and code page once when it is built, and creates a
 * DbaseTable only when its data is requested. A file whose header can't be read becomes an
 * InvalidContent node, and a failure to build the table reaches the caller as an IOException.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * The <code>DBaseFileHandler</code> handles the DBASE files found among the files passed to it.
 * 
 * @see FileHandler
 */
public class DBaseFileHandler implements FileHandler {
  private static final String DBF_EXTENSION = ".dbf";
  /**
   * Initialized before tableClass is declared, while that field still holds its default null, so
   * loadClass runs here; tableClass has no initializer, so the loaded class is not reset
   * afterwards.
   */
  private static final String[] CONTENT_TYPES = {
    (DBaseFileHandler.tableClass == null
        ? (DBaseFileHandler.tableClass = loadClass("com.esri.mo2.data.feat.Table"))
        : DBaseFileHandler.tableClass).getName()};
  static Class tableClass;

  /**
   * The handler itself offers no content types and creates no content; its work is done in filter.
   */
  public String[] getAvailableContentTypes() {
    return new String[0];
  }

  public String getContentDescription(String contentType) {
    return null;
  }

  public Content createContent(Folder parent, String name, String type) throws IOException {
    return null;
  }

  /*
   * @inheritDoc
   */
  public void filter(File[] foundFiles, LinkedList createdNodes) {
    // when set, the first pass runs before the bound is checked
    boolean skipCheck = ShpGeometry.strictMode;
    // for each file found, check if it has the DBF extension
    for (int i = 0; skipCheck || i < foundFiles.length; i++) {
      skipCheck = false;
      File file = foundFiles[i];
      if (file == null)
        continue;
      String fileAbsPath = file.getAbsolutePath();
      if (fileAbsPath.toLowerCase().endsWith(DBF_EXTENSION)) {
        // found a DBF file extension, create a node
        String fileName = file.getName();
        BaseContent node = null;
        try {
          node = new DbaseContent(file);
        } catch (Exception e) {
          // Strips the extension, so /data/roads.DBF becomes /data/roads as the path of the
          // invalid node.
          String shpPath = fileAbsPath.substring(0, fileAbsPath.length() - DBF_EXTENSION.length());
          node = new InvalidContent(shpPath, fileName, e);
        }
        createdNodes.add(node);
        // Clearing the slot marks the file as handled, and the null check above skips slots
        // cleared earlier.
        foundFiles[i] = null;
      }
    }
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class becomes an error instead of a null result, so it fails the handler's class
      // initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * A <code>DbaseContent</code>, representing a DBaseFile content. When requested it provides a new
   * {@link DbaseTable} as the content data.
   * 
   * @see DbaseTable
   *  
   */
  private final class DbaseContent extends BaseContent {
    private File file;
    private String name;
    private int numRecords;
    private int languageId;
    private String codePage;

    /**
     * Opens the file only long enough to read the header values that getProperties reports; any
     * exception goes up to filter, which records an InvalidContent instead.
     */
    DbaseContent(File file) throws IOException {
      this.file = file;
      this.name = file.getName();
      String absoluteFileName = file.getAbsolutePath();
      DbfFile dbf = new DbfFile(absoluteFileName);
      dbf.openReadOnly();
      this.numRecords = dbf.getNumRecs();
      this.languageId = dbf.getFileLanguageId();
      this.codePage = dbf.getFileCodePage();
      dbf.close();
    }

    public String getName() {
      return name;
    }

    public String getDescription() {
      return ResourceBundle.getResourceText("TypeDbaseFile");
    }

    public Image getIcon() {
      return Resource.getIcon("cat/table.gif");
    }

    /*
     * @inheritDoc
     */
    public Properties getProperties() {
      Properties props = super.getProperties();
      props.put(ResourceBundle.getResourceText("DbfPropCount"), String.valueOf(numRecords));
      // The size is read from disk on each call, while the record count was captured at
      // construction.
      props.put(ResourceBundle.getResourceText("FilePropSize"), String.valueOf(file.length()));
      props.put(ResourceBundle.getResourceText("DbfPropLang"), String.valueOf(languageId));
      props.put(ResourceBundle.getResourceText("DbfPropCode"), codePage);
      return props;
    }

    /*
     * @inheritDoc
     */
    public String[] getAvailableContentTypes() {
      return CONTENT_TYPES;
    }

    /*
     * @inheritDoc
     */
    public Object getData(String contentType) throws IOException {
      Object content = null;
      // Any other content type yields null.
      if (findContentType(contentType) == 0) { // (com.esri.mo2.data.feat.Table)
        content = createTable();
        if (content instanceof IOException)
          throw (IOException) content;
      }
      return content;
    }

    /**
     * Returns failures as values instead of throwing: an IOException as it is, anything else
     * wrapped in an IOException with the original as its cause, so getData rethrows every failure
     * as an IOException.
     */
    private final Object createTable() {
      try {
        return new DbaseTable(file);
      } catch (Exception e) {
        if (e instanceof IOException)
          return e;
        IOException ioe = new IOException(e.toString());
        ioe.initCause(e);
        return ioe;
      }
    }

  }

}
