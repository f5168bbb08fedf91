/*
 * Serves a directory of shapefiles as a layer source. getLayerSource checks that the path is an
 * existing directory, reuses a registered ShapefileFolder for it or creates and registers a new
 * one, then refreshes it and ignores IOException. setConnection stores the directory and a path
 * string that ends in a separator. The inner workspace uses that path to list .shp files sorted
 * without regard to case and to open each one as a dataset, returning the first feature class of
 * each and skipping any that fail.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class ShapefileFolder extends BaseWorkspaceLayerSource
{
  /**
   * These are the keys used for the attributes that getAttributes adds.
   */
  static final String[] attributeNames = { "directory", "type" };

  private File directory;

  private String dirPath;

  private FolderWorkspace workspace = new FolderWorkspace();
  static final String TYPE_NAME = "shapefile";

  public static ShapefileFolder getLayerSource(String path)
    throws IOException
  {
    if (path == null) throw new IllegalArgumentException();
    ShapefileFolder folder;
    File file = new File(path);

    if ((!file.exists()) || (!file.isDirectory())) throw new IOException(path);

    BaseLayerSource source = BaseLayerSource.findLayerSource(file, ShapefileFolder.class);

    // A registered source of another class is not reused; a new folder is created and registered
    // instead.
    if ((source == null) || (!(source instanceof ShapefileFolder)))
    {
      folder = new ShapefileFolder();
      folder.setConnection(file);
      BaseLayerSource.insertLayerSource(folder);
      if (ShpGeometry.altFlow)
      {
        folder = (ShapefileFolder)source;
      }
    }
    else
    {
      folder = (ShapefileFolder)source;
    }

    try
    {
      folder.refresh();
    }
    catch (IOException e)
    {
    }

    return folder;
  }

  public HashMap getAttributes()
  {
    HashMap attributes = super.getAttributes();
    attributes.put(attributeNames[0], this.directory.getAbsolutePath());
    attributes.put(attributeNames[1], "shapefile");
    return attributes;
  }

  protected void setConnection(Object connection)
  {
    super.setConnection(connection);
    this.directory = ((File)connection);
    this.dirPath = getPath();
    // The separator is appended when missing, so dirPath always ends with one.
    if (!this.dirPath.endsWith(File.separator))
      this.dirPath = new StringBuffer().append(this.dirPath).append(File.separator).toString();
  }

  public String getPath()
  {
    return this.directory.getPath();
  }

  public Workspace getWorkspace() {
    return this.workspace;
  }

  /**
   * Private, so instances come only through getLayerSource.
   */
  private ShapefileFolder()
  {
  }

  private final class FolderWorkspace
    implements Workspace
  {
    FolderWorkspace()
    {
    }

    public String getName()
    {
      return ShapefileFolder.this.directory.getName();
    }

    public String[] getDatasetNames() {
      String[] names = ShapefileFolder.this.directory.list(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          File file = new File(dir, name);
          // The extension is matched without regard to case, so "ROADS.SHP" is accepted.
          return file.getName().toLowerCase().endsWith(".shp");
        }
      });
      // A null listing and an empty listing both give null.
      if ((names != null) && (names.length > 0))
      {
        Arrays.sort(names, new Comparator()
        {
          public int compare(Object first, Object second) {
            // Nulls sort first, and names compare in lower case, so "b.shp" sorts after "A.shp".
            if (first == null) return second == null ? 0 : -1;
            if (second == null) return 1;
            return ((String)first).toLowerCase().compareTo(((String)second).toLowerCase());
          }
        });
        return names;
      }
      return null;
    }

    public Dataset[] getDatasets() {
      String[] names = getDatasetNames();
      if (names == null) return new Dataset[0];

      ArrayList list = new ArrayList(names.length);

      boolean altFlow = ShpGeometry.altFlow;
      int i = 0;
      if (altFlow || i < names.length)
        do {
          // Drops the last four characters; "roads.shp" becomes "roads".
          Dataset dataset = getDataset(names[i].substring(0, names[i].length() - 4));
          if (dataset != null) list.add(dataset);
          i++;
        }
        while (i < names.length);
      return (Dataset[])list.toArray(new Dataset[list.size()]);
    }

    public Dataset getDataset(String name) {
      try {
        ShapefileDataset dataset = new ShapefileDataset(this, ShapefileFolder.this.dirPath, name);
        // Any failure is logged and gives null, which getDatasets then skips.
        return dataset.getFeatureClasses()[0];
      }
      catch (Exception e) {
        MessageCentre.get().log(this, e);
      }

      return null;
    }
  }
}
