/*
 * Keeps in-memory feature classes in a name-sorted map and exposes them as the datasets of a
 * workspace owned by this layer source. Registering a class stores it under its own name,
 * replacing any class of that name, and then refreshes the source. The inner workspace reads the
 * same map on each call, so its names and datasets follow the current contents in name order, and
 * each workspace takes a unique name from a shared counter.
 */
package com.esri.mo2.map.mem;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.ui.cmn.Action;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

public class MemoryLayerSource extends BaseWorkspaceLayerSource
{
  private MemoryLayerSource.MemoryWorkspace workspace = new MemoryWorkspace();
  /**
   * Sorted by name, so the workspace's name array and dataset array come out in the same order.
   */
  private TreeMap featureClasses = new TreeMap();

  public void addFeatureClass(String name, int type, Fields fields)
  {
    MemoryFeatureClass featureClass = new MemoryFeatureClass(type, fields);
    featureClass.setName(name);
    this.addFeatureClass(featureClass);
  }

  public void addFeatureClass(MemoryFeatureClass featureClass)
  {
    if(featureClass == null)
      throw new IllegalArgumentException();
    else
    {
      // A class whose name is already used replaces the earlier one.
      this.featureClasses.put(featureClass.getName(), featureClass);

      try
      {
        // Refresh failures are printed and swallowed, so the class stays registered either way.
        this.refresh();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }
  }

  public MemoryFeatureClass getFeatureClass(String name)
  {
    if(name == null)
      throw new IllegalArgumentException();
    else
    {
      Object featureClass = this.featureClasses.get(name);
      // Null when no class has that name.
      return (MemoryFeatureClass)featureClass;
    }
  }

  public Workspace getWorkspace()
  {
    return this.workspace;
  }

  private static int counter = 0;

  private static synchronized String nextName()
  {
    ++counter;
    // Class name, a hyphen and the counter: the first workspace is named ...MemoryLayerSource-1,
    // the second ...MemoryLayerSource-2.
    return new StringBuffer().append((memoryLayerSourceClass == null?(memoryLayerSourceClass = loadClass("com.esri.mo2.map.mem.MemoryLayerSource")):memoryLayerSourceClass).getName()).append("-").append(counter).toString();
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class memoryLayerSourceClass;

  private final class MemoryWorkspace implements Workspace
  {
    private String name;

    private MemoryWorkspace()
    {
      this.name = MemoryLayerSource.nextName();
    }

    public String getName()
    {
      return this.name;
    }

    public String[] getDatasetNames()
    {
      Set names = MemoryLayerSource.this.featureClasses.keySet();
      String[] result = new String[names.size()];
      names.toArray(result);
      return result;
    }

    public Dataset[] getDatasets()
    {
      boolean mode=MemorySearchable.altMode;
      Collection values = MemoryLayerSource.this.featureClasses.values();
      MemoryFeatureClass[] result = new MemoryFeatureClass[values.size()];
      values.toArray(result);
      if(Action.guardFlag)
    	  MemorySearchable.altMode = mode;
      return result;
    }

    public Dataset getDataset(String name)
    {
      return MemoryLayerSource.this.getFeatureClass(name);
    }
  }
}
