package com.esri.mo2.util;

import java.io.IOException;
import java.util.Properties;

/**
 * <code>PropertiesFileLocator</code> finds a specified properties file
 * and provides its name and label for display.  Subinterfaces are
 * optional, but may wish to limit the matching to certain directories, or
 * match based on include and exclude file name patterns.
 * </p><p>
 * Implementations of <code>PropertiesFileLocator</code> may find properties files
 * based on directories in the local file system or from jar files.
 * Implementation must be clone-able.
 * </p>
 */
public interface PropertiesFileLocator extends Cloneable
{
   /**
    * Finds the properties file as indicated by the given URL.
    *
    * @param url URL locating a properties file.
    * @return properties file that is found.
    * @throws IOException if file cannot be found or properties file cannot
    *                     be read--in the former case a zero-length
    *                     properties object may be returned.
    */
   public Properties findfile (String url) throws IOException;

   /**
    * Gets user-friendly identifer or label of the properties file.
    *
    * @param url URL identifying the properties file. This object is probably
    *            one of the elements of the return array from
    *            <code>getFilenames()</code>.
    * @return user-friendly identifer or label.
    * @throws IOException if the file does not exist.
    */
   public String getLabel (String url) throws IOException;

   /**
    * Gets the names of all the properties files.
    *
    * @return names of all properties files.
    */
   public String[] getFilenames ();

   /**
    * Creates a copy of this object.
    */
   public Object clone ();
}
