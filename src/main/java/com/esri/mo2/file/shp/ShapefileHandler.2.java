package com.esri.mo2.file.shp;

import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * Filters a directory listing: groups the files of one shapefile by their shared base path, turns
 * each group into one content entry and removes the grouped files from the array.
 */
public class ShapefileHandler implements FileHandler
{
  private static final String SHP_EXTENSION = ".shp";
  /**
   * findExtension returns the first suffix that matches; with these suffixes a name matches at
   * most one of them.
   */
  private static String[] EXTENSIONS = { ".dbf", ".prj", ".sbn", ".sbx",
      SHP_EXTENSION, ".shp.xml", ".shx" };
  /**
   * Parallel to EXTENSIONS: only the .shp file must exist for a failed open to still be listed as
   * invalid content.
   */
  private static boolean[] requiredExtensions = { false, false, false, false,
      true, false, false };

  // marker stored for file names that yielded no content
  private static final Object LOCK = new Object();
  /**
   * Maps keyed by Thread; weak keys let the map of an ended thread be dropped.
   */
  private WeakHashMap cacheByThread = new WeakHashMap();
  private WeakHashMap indexByThread = new WeakHashMap();

  private static String[] contentTypes;

  static Class featureLayerClass;
  static Class featureClassClass;

  static {
    // Registers the factory under "shapefile" once, when the class loads.
    LayerSourceRegistry.addFactory("shapefile", new LayerSourceFactoryImpl());
    // getData's case 0 expects the feature layer type first and case 1 the feature class type
    // second.
    contentTypes = new String[] {
        (featureLayerClass != null ? featureLayerClass
            : (featureLayerClass = loadClass("com.esri.mo2.map.dpy.FeatureLayer"))).getName(),
        (featureClassClass != null ? featureClassClass
            : (featureClassClass = loadClass("com.esri.mo2.data.feat.FeatureClass"))).getName() };
  }

  public ShapefileHandler()
  {

  }

  /**
   * Returns the calling thread's map, creating it on first use.
   */
  private final HashMap getThreadMap(WeakHashMap whm)
  {
    HashMap hm = (HashMap) whm.get(Thread.currentThread());
    if (hm == null) {
      synchronized (whm) {
        hm = new HashMap();
        whm.put(Thread.currentThread(), hm);
      }
    }
    return hm;
  }

  public String[] getAvailableContentTypes()
  {
    return new String[0];
  }

  public String getContentDescription(String contentType)
  {
    return null;
  }

  public Content createContent(Folder parent, String name, String description)
      throws IOException
  {
    return null;
  }

  public void filter(File[] files, LinkedList newEntries)
  {
    HashMap hmCache = getThreadMap(cacheByThread);
    HashMap hmIndex = getThreadMap(indexByThread);
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file != null) {
        String shpName = file.getAbsolutePath();
        // The lower-cased path keys both maps, so .SHP and .shp siblings fall into one group.
        String shpName2 = shpName.toLowerCase();
        String ext = findExtension(shpName2);
        String file_name = file.getName();
        Object content = hmCache.get(shpName2);
        // Non-null content means an earlier sibling already produced the entry.
        if (content != null) {
          // file has already been wrapped into file(s)
          files[i] = null;
        }
        else {
          // The index holds LOCK for groups that already failed, so they are skipped without
          // another open.
          if (hmIndex.get(shpName2) == null) {
            if (ext != null) {
              int extLength = ext.length();
              String shpPath = file.getParent();
              // For example, "Roads.shp" with ".shp" gives "Roads".
              String shpName3 = file_name.substring(0, file_name.length()
                  - extLength);
              // For example, "/data/Roads.shp" gives "/data/Roads".
              String wsName = shpName.substring(0, shpName.length() - extLength);
              // The lower-case base path that keys both maps.
              String wsName2 = shpName2.substring(0, wsName.length());
              try {
                content = new ShapefileContent(wsName, shpName3, shpPath);
              }
              catch (Exception e) {
                // A failure becomes visible invalid content only when the .shp exists; otherwise
                // the file stays in the listing.
                if (hasRequiredFiles(wsName)) {
                  content = new InvalidContent(wsName, shpName3, e);
                }
              }
              if (content == null) {
                // Every sibling name is marked as failed, so the rest of the group is skipped.
                putForAllExtensions(hmIndex, wsName2, LOCK);
              }
              else {
                // Every sibling name maps to the same content, so later files of the group are
                // removed from the array.
                putForAllExtensions(hmCache, wsName2, content);
                newEntries.add(content);
                files[i] = null;
              }
            }
          }
        }
        // The identity compare holds because findExtension returns the array element, which is
        // this constant. The entry takes the .shp file's name in its on-disk case, even when a
        // sibling created it.
        if (ext == SHP_EXTENSION) {
          if (content instanceof ShapefileContent) {
            ((ShapefileContent) content).setName(file_name);
          }
        }
      }
    }
    // Clearing limits grouping to one call; a later call builds its entries again.
    hmCache.clear();
    hmIndex.clear();
  }

  private final String findExtension(String name)
  {
    for (int i = 0; i < EXTENSIONS.length; i++) {
      String ext = EXTENSIONS[i];
      if (name.endsWith(ext)) { return ext; }
    }
    return null;
  }

  private final void putForAllExtensions(HashMap map, String wsName,
      Object content)
  {
    for (int i = 0; i < EXTENSIONS.length; i++) {
      map.put(new StringBuffer().append(wsName).append(EXTENSIONS[i])
          .toString(), content);
    }
  }

  /**
   * True when every required extension exists; stops at the first missing one.
   */
  private final boolean hasRequiredFiles(String wsName)
  {
    boolean result = true;
    for (int i = 0; i < EXTENSIONS.length && result; i++) {
      if (requiredExtensions[i]) {
        File f = new File(new StringBuffer().append(wsName).append(
            EXTENSIONS[i]).toString());
        result = f.exists();
      }
    }
    return result;
  }

  private final class ShapefileContent extends BaseContent
  {
    private String name;
    private String basePath;
    private String baseName;
    private String parentPath;
    private int iconType;
    private int fileType;
    private int numRecords;
    private int languageId;
    private String codePage;

    /**
     * Opens the shapefile only to read header values, then closes it; an IOException goes back to
     * filter.
     */
    ShapefileContent(String wsName, String shpName, String shpPath)
        throws IOException
    {
      basePath = wsName;
      baseName = shpName;
      parentPath = shpPath;
      Shapefile shapefile = new Shapefile(basePath);

      shapefile.openReadOnly();
      fileType = shapefile.getFileType();
      iconType = toCategory(fileType);
      numRecords = shapefile.getNumRecs();
      languageId = shapefile.getFileLanguageId();
      codePage = shapefile.getFileCodePage();
      shapefile.close();
    }

    /**
     * The name stays null until filter reaches the group's .shp file.
     */
    void setName(String name)
    {
      this.name = name;
    }

    public String getName()
    {
      return name;
    }

    /**
     * Sums the sizes of all sibling files present; missing ones add nothing.
     */
    public long getFileSize()
    {
      long fs = 0;
      for (int i = 0; i < EXTENSIONS.length; i++) {
        File f = new File(new StringBuffer().append(basePath).append(
            EXTENSIONS[i]).toString());
        if (f.exists()) {
          fs += f.length();
        }
      }
      return fs;
    }

    public String getDescription()
    {
      return ResourceBundle.getResourceText("TypeShapeFile");
    }

    public com.esri.mo2.src.sys.Properties getProperties()
    {
      com.esri.mo2.src.sys.Properties properties = super.getProperties();
      properties.put(ResourceBundle.getResourceText("ShpPropType"),
          getGeometryTypeName());
      properties.put(ResourceBundle.getResourceText("ShpPropCount"),
          String.valueOf(numRecords));
      properties.put(ResourceBundle.getResourceText("FilePropSize"), String
          .valueOf(getFileSize()));
      properties.put(ResourceBundle.getResourceText("ShpPropLang"), String
          .valueOf(languageId));
      properties.put(ResourceBundle.getResourceText("ShpPropCode"), codePage);
      return properties;
    }

    public Image getIcon()
    {
      return ResourceBundle.getDatasetIcon(iconType);
    }

    public String[] getAvailableContentTypes()
    {
      return contentTypes;
    }

    /**
     * Types not in contentTypes give null.
     */
    public Object getData(String type) throws IOException
    {
      Object result = null;
      switch (findContentType(type)) {
        case 0:
          result = getFeatureLayer();
          break;
        case 1:
          result = getLayer().getLayerInfo().getDataset();
          break;
      }
      return result;
    }

    private Layer getLayer() throws IOException
    {
      return getLayerSource().getLayer(baseName, iconType);
    }

    private LayerSource getLayerSource() throws IOException
    {
      return ShapefileFolder.getLayerSource(parentPath);
    }

    private Layer getFeatureLayer() throws IOException
    {
      return (FeatureLayer) getLayer();
    }

    // 0 = point, 1 = polyline, 2 = polygon, -1 = unknown
    private int toCategory(int type)
    {
      // Codes are grouped as in getGeometryTypeName: the plain, Z and M forms share a category,
      // and multipoint counts as point.
      switch (type) {
        case 3:
        case 13:
        case 23:
          return 1;
        case 1:
        case 8:
        case 11:
        case 18:
        case 21:
        case 28:
          return 0;
        case 5:
        case 15:
        case 25:
          return 2;
        default:
          return -1;
      }
    }

    private String getGeometryTypeName()
    {
      switch (fileType) {
        case 3:
          return ResourceBundle.getResourceText("GeomPOLYLINE");
        case 13:
          return ResourceBundle.getResourceText("GeomPOLYLINEZ");
        case 23:
          return ResourceBundle.getResourceText("GeomPOLYLINEM");
        case 1:
          return ResourceBundle.getResourceText("GeomPOINT");
        case 8:
          return ResourceBundle.getResourceText("GeomMULTIPOINT");
        case 11:
          return ResourceBundle.getResourceText("GeomPOINTZ");
        case 18:
          return ResourceBundle.getResourceText("GeomMULTIPOINTZ");
        case 21:
          return ResourceBundle.getResourceText("GeomPOINTM");
        case 28:
          return ResourceBundle.getResourceText("GeomMULTIPOINTM");
        case 5:
          return ResourceBundle.getResourceText("GeomPOLYGON");
        case 15:
          return ResourceBundle.getResourceText("GeomPOLYGONZ");
        case 25:
          return ResourceBundle.getResourceText("GeomPOLYGONM");
      }
      // Any other type gets an empty name.
      return "";
    }
  }

  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Rethrown as an Error, so a missing class fails the static block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final class LayerSourceFactoryImpl implements
      LayerSourceFactory
  {
    /**
     * Reads "directory" for the folder and "name" for the workspace name.
     */
    public LayerSource constructLayerSource(HashMap params) throws IOException
    {
      BaseLayerSource ls = ShapefileFolder.getLayerSource((String) params
          .get("directory"));
      ls.setWsName((String) params.get("name"));
      return ls;
    }
  }
}
