/*
 * A file chooser filter that keeps folders browsable. It matches a file by the text after the last
 * dot of its name, lower-cased, against the extensions, which are stored lower-cased.
 */
package com.esri.mo2.ui.ren;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files whose extension is one of those added, in any case.
 */
public class ExtensionFileFilter extends FileFilter
{
  private Vector extensions = new Vector();
  private String description;

  public void addExtension(String extension)
  {
    extensions.addElement(extension.toLowerCase());
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    // A name with no dot is refused. For "roads.TXT" the extension is "txt", which is accepted if
    // "txt" or "TXT" was added.
    return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
  }
}
