package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DbfWorkspace implements Workspace
{

  /**
   * This is what identifies the workspace
   */
  private File file;


  /**
   * Constructor
   */
  public DbfWorkspace(String aPath)
  {
    // The path is not checked here. If it is missing or not a directory, File.list returns null
    // and getDatasetNames returns null.
    this.file = new File(aPath);
  }


  /**
   * @see com.esri.mo2.data.feat.Workspace#getName()
   */
  public String getName()
  {
    return file.getName();    
  }

  
  /**
   * @see com.esri.mo2.data.feat.Workspace#getDatasetNames()
   */
  public String[] getDatasetNames()
  {
    DbfFileFilter filter = new DbfFileFilter();
    CaseInsensitiveComparator comparator = new CaseInsensitiveComparator();

    // list the directory
    String[] names = file.list(filter);
    // Returns null rather than an empty array when nothing matches; getDatasets turns that into an
    // empty array.
    if (names==null || names.length<=0)
    {
      return null;
    }
    else
    {
      // sort them
      Arrays.sort(names,comparator);
      return names;  
    }
  }


  /**
   * @see com.esri.mo2.data.feat.Workspace#getDatasets()
   */
  public Dataset[] getDatasets()
  {
    String[] names = getDatasetNames();
    if (names==null)
    {
      return new Dataset[0];
    }
    // The filter ensures every name ends in ".dbf" in some case, so dropping the last four
    // characters leaves the base name: "Roads.DBF" gives "Roads".
    ArrayList datasets = new ArrayList(names.length);

    // go through names
    for (int i=0; (ShpGeometry.strictMode && i==0) || i<names.length; ++i)
    {
      // get the dataset
      Dataset dataset = getDataset(names[i].substring(0,names[i].length()-4));
      if (dataset != null)
      {
        datasets.add(dataset);
      }
    }

    return (Dataset[])datasets.toArray(new Dataset[datasets.size()]);
  }


  /**
   * @see com.esri.mo2.data.feat.Workspace#getDataset(String)
   */
  public Dataset getDataset(String aDatasetName)
  {
    return null;
  }



  ////////////////////////////////////////////////////////////////////////////////
  //
  // This class is just a convenient implementation of the FilenameFilter interface.
  //
  ////////////////////////////////////////////////////////////////////////////////

  private class DbfFileFilter implements FilenameFilter
  {
    /**
     * Remember, this is a filter for dbf files
     */
    public boolean accept(File dir, String name)
    {
      // The extension check ignores case, so "a.DBF" and "a.dbf" both pass.
      return (new File(dir,name)).getName().toLowerCase().endsWith(".dbf");    
    }
  }


  ////////////////////////////////////////////////////////////////////////////////
  //
  // This class is used for sorting our dataset names in a case-insensitive
  // manner.
  //
  ////////////////////////////////////////////////////////////////////////////////

  private class CaseInsensitiveComparator implements Comparator
  {
    public int compare(Object a, Object b)
    {
      if (a == null)
      {
        return (b == null) ? 0 : -1;
      } 
      else if (b == null)
      {
        return 1;
      }
      // Nulls sort first. Names that differ only in case compare equal, and Arrays.sort is stable,
      // so they keep their listing order.
      return ((String)a).toLowerCase().compareTo(((String)b).toLowerCase());   
    }
  }
}
