/*
 * Recognises shapefile datasets in a folder listing and wraps each one as a browsable content
 * item. It also registers a layer-source factory under the key "shapefile" when the class loads.
 * filter groups the sibling files of each dataset by their lower-cased base path and builds one
 * ShapefileContent per base path, or an InvalidContent when reading fails but the .shp file
 * exists. It then sets every array entry it has claimed to null. Two per-thread maps hold the
 * groupings during one filter call and are emptied when it returns. Each content item reads the
 * header once when it is constructed and fetches layers through ShapefileFolder on demand.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.FeatureClass;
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

public class ShapefileHandler implements FileHandler
{
    private static final String SHP_EXTENSION = ".shp";
    private static String[] EXTENSIONS = {
        ".dbf", ".prj", ".sbn", ".sbx", SHP_EXTENSION, ".shp.xml", ".shx"
    };
    /**
     * Parallel to EXTENSIONS, index for index: only the .shp entry (index 4) is required, so
     * hasRequiredFiles tests just that one file.
     */
    private static boolean[] EXTENSION_REQUIRED = {
      false, false, false, false, true, false, false
    };
    // Marker stored for paths that turned out not to be a shapefile
    private static final Object LOCK = new Object();
    /**
     * Returned by every ShapefileContent from getAvailableContentTypes: feature layer first,
     * feature class second.
     */
    private static String[] CONTENT_TYPES;

    static {
      // Registration happens once, when this class is loaded.
      LayerSourceRegistry.addFactory("shapefile", new ShapefileLayerSourceFactory());
      CONTENT_TYPES = new String[] {
        FeatureLayer.class.getName(), FeatureClass.class.getName()
      };
    }

    /**
     * Weakly keyed by Thread, each value a HashMap for that thread alone, so concurrent filter
     * calls never share a grouping map, and a thread's map can go once the thread is collected.
     */
    private WeakHashMap contentsByThread = new WeakHashMap();
    private WeakHashMap indexesByThread = new WeakHashMap();

    /**
     * Returns the calling thread's HashMap from the given weak map, creating and storing an empty
     * one on first use; the lock guards the WeakHashMap itself, while the returned HashMap is used
     * only by its own thread in filter.
     */
    private final HashMap getThreadMap(WeakHashMap toUse)
    {
      synchronized (toUse) {
        HashMap m = (HashMap)toUse.get(Thread.currentThread());
        if (m == null) {
          m = new HashMap();
          toUse.put(Thread.currentThread(), m);
        }
        return m;
      }
    }

    /**
     * The handler creates no new content, so it offers no types, describes none, and createContent
     * returns null.
     */
    public String[] getAvailableContentTypes()
    {
      return new String[0];
    }

    public String getContentDescription(String contentType)
    {
      return null;
    }

    public Content createContent(Folder parent, String contentType, String contentName) throws IOException
    {
      return null;
    }

    /**
     * Claims files in place: every entry that belongs to a recognised dataset is set to null, and
     * the dataset's content is added to foundContent once. Entries with no shapefile suffix, and
     * entries whose base path was already rejected, stay in the array.
     */
    public void filter(File[] files, LinkedList foundContent)
    {
      HashMap contentMap = getThreadMap(contentsByThread);
      HashMap contentValidationMap = getThreadMap(indexesByThread);

      for (int i = 0; i < files.length; ++i) {
        File f = files[i];
        if (f != null) {
          String path = f.getAbsolutePath();
          // Keys are lower-cased, so Towns.SHP and towns.dbf fall into the same group.
          String pathForKey = path.toLowerCase();
          String extension = getExtension(pathForKey);
          String filename = f.getName();

          // A hit means an earlier file of the same dataset in this call already produced content,
          // so this entry is only claimed.
          Object content = contentMap.get(pathForKey);
          if (content != null) {
            files[i] = null;
          } else {
            Object isValidData = contentValidationMap.get(pathForKey);
            // A non-null value here is the LOCK marker, so a rejected base path is not opened
            // again.
            if (isValidData == null) {
              if (extension != null) {
                // Example: /data/Towns.shp gives pathForKey /data/towns.shp, extension .shp
                // (length 4), name Towns, basePath /data/Towns and keyPath /data/towns.
                int extLen = extension.length();
                String dir = f.getParent();
                String name = filename.substring(0, filename.length() - extLen);
                String basePath = path.substring(0, path.length() - extLen);
                // Cut from the lower-cased path at the length of basePath, so keyPath is basePath
                // in lower case and matches the keys that putForAllExtensions builds.
                String keyPath = pathForKey.substring(0, basePath.length());

                try {
                  // The constructor always opens basePath plus .shp, whichever sibling is being
                  // examined, and throws if reading fails.
                  content = new ShapefileContent(basePath, name, dir);
                }
                catch (Exception e) {
                  // A failed read becomes an InvalidContent only when the .shp file exists;
                  // otherwise content stays null and the whole base path is marked as rejected.
                  if (hasRequiredFiles(basePath)) {
                    content = new InvalidContent(basePath, name, e);
                  }
                }

                if (content != null) {
                  // Stores the content under all seven sibling names, so later entries of the same
                  // dataset are claimed without being read again.
                  putForAllExtensions(contentMap, keyPath, content);
                  foundContent.add(content);
                  files[i] = null;
                }
                else {
                  putForAllExtensions(contentValidationMap, keyPath, LOCK);
                }
              }
            }
          }
          // The reference comparison holds because getExtension returns the array element itself,
          // and SHP_EXTENSION is that element. So only a .shp entry sets the display name, whether
          // its content was just built or found in the map.
          if (!(extension != SHP_EXTENSION) && ((content instanceof ShapefileContent)))
            ((ShapefileContent)content).setName(filename);
        }
      }
      // Clearing at the end limits grouping to this one call; the next call starts afresh and
      // reads each dataset again.
      contentMap.clear();
      contentValidationMap.clear();
    }

    /**
     * Returns the first EXTENSIONS entry that the lower-cased path ends with, or null; a.shp.xml
     * matches .shp.xml because it does not end with .shp.
     */
    private final String getExtension(String pathForKey) {
      for (int i = 0; i < EXTENSIONS.length; ++i) {
        String extension = EXTENSIONS[i];
        if (pathForKey.endsWith(extension))
          return extension;
      }
      return null;
    }

    /**
     * Keys are the lower-cased base path plus each suffix, e.g. /data/towns.dbf through
     * /data/towns.shx.
     */
    private final void putForAllExtensions(HashMap map, String basePath, Object value) {
      for (int i = 0; i < EXTENSIONS.length; ++i)
        map.put(new StringBuffer().append(basePath).append(EXTENSIONS[i]).toString(), value);
    }

    /**
     * True when every required sibling exists on disk. The loop stops at the first missing one;
     * with the current table only basePath plus .shp is tested, in the letter case of basePath.
     */
    private final boolean hasRequiredFiles(String basePath) {
      boolean flag = true;
      for (int i = 0; (flag) && (i < EXTENSIONS.length); ++i) {
        if (EXTENSION_REQUIRED[i]) {
          String req = new StringBuffer().append(basePath).append(EXTENSIONS[i]).toString();
          flag = new File(req).exists();
        }
      }
      return flag;
    }

    private static final class ShapefileLayerSourceFactory
      implements LayerSourceFactory
    {
      /**
       * Takes the folder from the directory key and the workspace name from the name key; a
       * missing name passes null to setWsName.
       */
      public LayerSource constructLayerSource(HashMap key)
        throws IOException
      {
        String directory = (String)key.get("directory");
        BaseLayerSource result = ShapefileFolder.getLayerSource(directory);
        result.setWsName((String)key.get("name"));
        return result;
      }
    }

    /**
     * Header values are read once in the constructor and kept; later calls reach the layer through
     * ShapefileFolder by directory and layerName.
     */
    private final class ShapefileContent extends BaseContent
    {
      private String basePath;
      private String name;
      private String layerName;
      private String directory;
      /**
       * iconType is the category from toGeometryCategory (0 point, 1 line, 2 polygon, -1 other),
       * while fileType keeps the raw shapefile type code.
       */
      private int iconType;
      private int fileType;
      private int recordCount;
      private int languageId;
      private String codePage;

      ShapefileContent(String basePath, String layerName, String directory)
        throws IOException
      {
        super();
        this.basePath = basePath;
        this.layerName = layerName;
        this.directory = directory;
        // The finally block closes the file even if a getter throws, and the exception then
        // reaches filter.
        Shapefile file = new Shapefile(basePath + SHP_EXTENSION);
        file.openReadOnly();
        try {
          this.fileType = file.getFileType();
          this.iconType = toGeometryCategory(this.fileType);
          this.recordCount = file.getNumRecs();
          this.languageId = file.getFileLanguageId();
          this.codePage = file.getFileCodePage();
        } finally {
          file.close();
        }
      }

      /**
       * Sets the display name that getName returns; getName gives null until filter calls this for
       * the .shp entry.
       */
      void setName(String n) {
        this.name = n;
      }

      public String getName()
      {
        return this.name;
      }

      public long getFileSize()
      {
        long size = 0L;

        for (int i = 0; i < ShapefileHandler.EXTENSIONS.length; ++i) {
          File f = new File(new StringBuffer().append(this.basePath).append(ShapefileHandler.EXTENSIONS[i]).toString());
          // Falls back to the upper-case suffix when the lower-case file is absent; a suffix found
          // in neither case adds nothing.
          if (!f.exists()) f = new File(this.basePath + ShapefileHandler.EXTENSIONS[i].toUpperCase()); // as TOWNS2.SHP
          if (f.exists()) size += f.length();
        }
        return size;
      }

      public String getDescription()
      {
        return ResourceBundle.getResourceText("TypeShapeFile");
      }

      public Properties getProperties()
      {
        // Adds geometry name, record count, total size of all siblings, language id and code page
        // to the base properties, each under a localised key.
        Properties p = super.getProperties();
        p.put(ResourceBundle.getResourceText("ShpPropType"), getGeometryTypeName());
        p.put(ResourceBundle.getResourceText("ShpPropCount"), String.valueOf(this.recordCount));
        p.put(ResourceBundle.getResourceText("FilePropSize"), String.valueOf(getFileSize()));

        p.put(ResourceBundle.getResourceText("ShpPropLang"), String.valueOf(this.languageId));
        p.put(ResourceBundle.getResourceText("ShpPropCode"), this.codePage);

        return p;
      }

      public Image getIcon()
      {
        return ResourceBundle.getDatasetIcon(this.iconType);
      }

      public String[] getAvailableContentTypes() {
        return ShapefileHandler.CONTENT_TYPES;
      }

      public Object getData(String contentType)
        throws IOException
      {
        Object result = null;

        // Case 0 gives the feature layer and case 1 the dataset from the layer's info; any other
        // value returns null.
        switch (findContentType(contentType))
        {
        case 0:
          result = getFeatureLayer();
          break;
        case 1:
          result = getLayer().getLayerInfo().getDataset();
        }

        return result;
      }

      private Layer getLayer()
        throws IOException
      {
        // iconType also serves as the geometry category passed to the layer source.
        return getLayerSource().getLayer(this.layerName, this.iconType);
      }

      private LayerSource getLayerSource() throws IOException {
        return ShapefileFolder.getLayerSource(this.directory);
      }

      private Layer getFeatureLayer()
        throws IOException
      {
        return (FeatureLayer)getLayer();
      }

      /**
       * Point, multipoint and their Z and M forms (1, 8, 11, 18, 21, 28) give 0, polylines (3, 13,
       * 23) give 1 and polygons (5, 15, 25) give 2. Every other code, listed or not, such as 31,
       * reaches return -1.
       */
      private int toGeometryCategory(int shpGeomType)
      {
        switch (shpGeomType)
        {
        case 1:
        case 8:
        case 11:
        case 18:
        case 21:
        case 28:
          return 0;
        case 3:
        case 13:
        case 23:
          return 1;
        case 5:
        case 15:
        case 25:
          return 2;
        case 2:
        case 4:
        case 6:
        case 7:
        case 9:
        case 10:
        case 12:
        case 14:
        case 16:
        case 17:
        case 19:
        case 20:
        case 22:
        case 24:
        case 26:
        case 27: } return -1;
      }

      /**
       * Maps the twelve known type codes to localised names; any other code gives an empty string.
       */
      private String getGeometryTypeName()
      {
        switch (this.fileType)
        {
        case 1:
          return ResourceBundle.getResourceText("GeomPOINT");
        case 3:
          return ResourceBundle.getResourceText("GeomPOLYLINE");
        case 5:
          return ResourceBundle.getResourceText("GeomPOLYGON");
        case 8:
          return ResourceBundle.getResourceText("GeomMULTIPOINT");
        case 11:
          return ResourceBundle.getResourceText("GeomPOINTZ");
        case 13:
          return ResourceBundle.getResourceText("GeomPOLYLINEZ");
        case 15:
          return ResourceBundle.getResourceText("GeomPOLYGONZ");
        case 18:
          return ResourceBundle.getResourceText("GeomMULTIPOINTZ");
        case 21:
          return ResourceBundle.getResourceText("GeomPOINTM");
        case 23:
          return ResourceBundle.getResourceText("GeomPOLYLINEM");
        case 25:
          return ResourceBundle.getResourceText("GeomPOLYGONM");
        case 28:
          return ResourceBundle.getResourceText("GeomMULTIPOINTM");
        case 2:
        case 4:
        case 6:
        case 7:
        case 9:
        case 10:
        case 12:
        case 14:
        case 16:
        case 17:
        case 19:
        case 20:
        case 22:
        case 24:
        case 26:
        case 27: } 
        return "";
      }
    }
}
