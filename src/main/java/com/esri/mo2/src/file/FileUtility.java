package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.WritableContent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Utility methods for working with File instances
 */
public class FileUtility
{
    /**
     * Only static methods; no instances.
     */
    private FileUtility(){ }
    
    /** Create File object and ensure that it is a file, not a directory.
     */
    public static File constructFile(String name) throws IOException
    {
        // Existence is checked first, so a missing path gives FileNotFoundException and a
        // directory gives IOException, both carrying name.
        File file = openExistingFile(name);

        if(false == file.isFile())
        {
            throw new IOException(name);
        }
        return file;
    }
    
    /** Create File object and ensure that it is a directory, not a file.
     */
    public static File constructDirectory(String name) throws IOException
    {
        File file = openExistingFile(name);

        if(false == file.isDirectory())
        {
            throw new IOException(name);
        }
        return file;
    }
    
    private static File openExistingFile(String name) throws IOException
    {
        // A null name throws the unchecked IllegalArgumentException, not an IOException.
        if(name == null)
        {
            throw new IllegalArgumentException("null file name");
        }
        File file = new File(name);
        if(false == file.exists())
        {
            throw new FileNotFoundException(name);
        }
        return file;
    }
    
    /** Get file type substring. Doesn't veriy the file's existance.*/
    public static String getFileType(File file)
    {
        if(file == null)
        {
            throw new IllegalArgumentException("null file");
        }
        return getFileType(file.getName());
    }
    
    /** Get file type substring. Doesn't veriy the file's existance.*/
    public static String getFileType(String name)
    {
        if(name == null)
        {
            throw new IllegalArgumentException("null file name");
        }
        // With no dot the type is "". Otherwise it keeps the dot and is lowercased: "Roads.SHP"
        // gives ".shp".
        String type = "";
        
        // Get file type.
        int idx = name.lastIndexOf('.');
        if(idx >= 0)
        {
            type = name.substring(idx).toLowerCase();
        }
        
        return type;
    }
    
    public static String getPathIdentifier(File file)
    {
        return getPathIdentifier(file.getAbsolutePath());
    }
    
    /** Removes the file type from the given path. 
    *   this method doesn't verify a file's existance. */
    public static String getPathIdentifier(String nameOfFile)
    {
        String fileType = getFileType(nameOfFile.substring(Math.max(nameOfFile.lastIndexOf('/'), nameOfFile.lastIndexOf(File.separatorChar)) + 1));
        // Only the type's length is used, so case is kept: "/data/Roads.SHP" minus 4 chars gives
        // "/data/Roads".
        return nameOfFile.substring(0, nameOfFile.length() - fileType.length());
    }
    
    public static String getFileIdentifier(File file)
    {
        // Uses only the file name, so directories are dropped.
        return getPathIdentifier(file.getName());
    }
    
    /** returns the name of the given file without its file type substring */
    public static String getFileIdentifier(String nameOfFile)
    {
        // "dir/a.b.c" gives "a.b"; only the last dot counts.
        return getFileIdentifier(new File(nameOfFile));
    }

    /** creates a new file instance in the given location 
    * @param newType substitute for the current file type extension type (sufix of a fileName). */
    public static File constructFileWithNewType(File file, String newType)
    {
        File parent = file.getParentFile();
        String identifier = getFileIdentifier(file);
        // newType must include its dot: "roads.dbf" with ".shp" gives "roads.shp" in the same
        // directory.
        return new File(parent, identifier + newType);
    }
    
    
    /** check if a file with new type (and same identifier) exists in the same folder (ignoring case) */
    public static File constructFileWithNewTypeIgnoreCase(File file, String newType)
    {
        File result = null;
        File parent = file.getParentFile();
        if(parent.isDirectory())
        {
            String identifier = getFileIdentifier(file);
            
            // First try the easy way: create a File object and test for existence
            result = new File(parent, identifier + newType);
            // An exact-case name is returned as soon as it exists.
            if(false == result.exists())
            {
                // If this didn't say it existed, go look and compare ignoring case.
                // This will be relatively slow but will only happen if we're looking
                // for a file and one doesn't exist using the same case.
                
                File[] matches = parent.listFiles(new FileIdentifierFilter(identifier, newType));
                
                // listFiles guarantees no order, so the first match is not fixed when several
                // exist. Returns null if there is no match or the parent is not a directory.
                if((matches != null)  && (matches.length >= 1))
                {
                    // The first match is used.
                    result = matches[0];
                }
                else
                {
                    result = null;
                }
            }
        }
        
        return result;
    }
    
    private static final class FileIdentifierFilter implements FileFilter
    {
        private String identifier;
        private String extension;
        
        FileIdentifierFilter(String identifier, String extension)
        {
            this.identifier = identifier;
            this.extension = extension;
        }
        
        public boolean accept(File file)
        {
            String id = getFileIdentifier(file);
            String ext = getFileType(file);
            
            return (this.identifier.equals(id) && this.extension.equalsIgnoreCase(ext));
        }
    }
    
    /**
     * Tries to rename the given file and update its <code>Content</code>
     * object in the catalog hierarchy
     * @param fc the FileContent object to rename
     * @param newName the name to use for fc
     * @return true the renaming was successful, otherwise false
     * @see com.esri.mo2.src.sys.WritableContent#setName(java.lang.String)
     */
    public static boolean rename(FileContent fc, String newName)
    {
        // Only writable content inside a FileGcdFolder is renamed.
        if(fc instanceof WritableContent)
        {
            Folder parent = fc.getParent();
            if((parent != null) && (parent instanceof FileGcdFolder))
            {
                File oldFile = fc.getFile();
                File parentFile = oldFile.getParentFile();
                File newFile = new File(parentFile, newName);
                
                // Refuses to overwrite; an existing target returns false.
                if(false == newFile.exists())
                {
                    if(oldFile.renameTo(newFile))
                    {
                        ((WritableContent)fc).setName(newName);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Tries to delete the given file
     * @param fc the FileContent object to delete
     * @return true if the file was deleted, false otherwise
     */
    public static boolean delete(FileContent fc)
    {
        if(fc instanceof WritableContent)
        {
            Folder parent = fc.getParent();
            if((parent != null) && (parent instanceof FileGcdFolder))
            {
                File oldFile = fc.getFile();
                // Only the file is deleted; the catalog content is not changed here.
                return oldFile.delete();
            }
        }
        return false;
    }
}
