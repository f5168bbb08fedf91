package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.ui.ren.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FileSystemSource extends com.esri.mo2.src.sys.BaseSource implements Source
{
    private static ArrayList fileHandlers;
    
    /**
     * Handlers are discovered once, at class load. A failure is printed and swallowed, which can
     * leave the list empty or partial.
     */
    static
    {
        fileHandlers = new ArrayList();
        
        try
        {
            Iterator it = Provider.getProviderObjects((FileSystemSource.fileHandlerType == null ? (fileHandlerType = loadClass("com.esri.mo2.src.file.FileHandler")) : FileSystemSource.fileHandlerType).getName());
            while(it.hasNext())
            {
                FileSystemSource.addFileHandler((FileHandler)it.next());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public FileSystemSource()
    {
        // Empty.
    }
    
    /**
     * All access to fileHandlers locks on the list itself.
     */
    public static void addFileHandler(FileHandler fileHandler)
    {
        synchronized(fileHandlers){fileHandlers.add(fileHandler);}
    }
    
    public static void  removeFileHandler(FileHandler fileHandler) 
    {
        synchronized(fileHandlers){fileHandlers.remove(fileHandler);}
    }
    
    public static int getFileHandlerCount()
    {
        synchronized(fileHandlers)
        {
            return fileHandlers.size();
        }
    }
    
    /**
     * Count and get lock separately, so index-based iteration stays consistent only while no
     * handler is added or removed. An index outside 0..count-1 throws IndexOutOfBoundsException.
     */
    public static FileHandler getFileHandler(int i)
    {
        synchronized(fileHandlers)
        {
            return (FileHandler)fileHandlers.get(i);
        }
    }
    
    /** Prefixes a path without a drive letter with the drive of the working directory, if it has one. */
    public Content getContent(String pathName)throws IOException
    {
        // With user.dir "C:\work", the path "\data\roads.shp" becomes "C:\data\roads.shp". Without
        // a drive in user.dir, the path is unchanged.
        String workingDriveLetter = driveLetter(System.getProperty("user.dir"));
        if((null != workingDriveLetter) && (null == driveLetter(pathName)))
        {
            pathName = joinPath(workingDriveLetter, pathName);
        }
        return super.getContent(pathName);
    }
    
    private final String joinPath(String driveLetter, String pathName)
    {
        StringBuffer sb = new StringBuffer(driveLetter);
        sb.append(':');
        sb.append(pathName);
        return sb.toString();
    }
    
    private final String driveLetter(String pathName)
    {
        String result = null;
        // Needs at least two characters with ':' second. The first character is returned without
        // checking that it is a letter.
        if((null != pathName) && (pathName.length() > 1))
        {
            if(':' == pathName.charAt(1))
            {
              result = pathName.substring(0, 1);
            }
        }
        
        return result;
    }
    
    public Content[] getRoots() throws IOException
    {
        File[] roots = File.listRoots();
        // listRoots may return null, which gives an empty array.
        int n = roots == null ? 0 : roots.length;
        Content[] r = new Content[n];
        for(int i = 0; i < n; i += 1)
        {
            r[i] = createRootContent(roots[i]);
        }
        return r;
    }
    
    private Content createRootContent(File file)
    {
        
        // When Util.getOSName() contains "windows", A:\ and B:\ are always read-only. Any other
        // root is read-only only if it cannot be written.
        if(((Util.getOSName().indexOf("windows") != -1) && (file.getPath().equalsIgnoreCase("A:\\") || file.getPath().equalsIgnoreCase("B:\\"))) || (!file.canWrite()))
        {
            return new ReadOnlyRootContent(file);        
        }
        else
        {
            return new WritableRootContent(file);
        }
    }
    
    /**
     * The file system needs no connection, so it always reports itself connected.
     */
    public void connect() throws IOException{/* Empty*/} 
    public void refresh() throws IOException{/* Empty*/}
    public void disconnect() throws IOException{/* Empty*/}
    public boolean isConnected(){return true;}
    
    private final class ReadOnlyRootContent extends DirectoryContent
    {
        ReadOnlyRootContent(File file)
        {
            super(file);
        }
        
        protected Connection constructConnection()
        {
            // Each root builds its own connection, and all of them compare equal.
            return new FileSystemConnection();
        }
    }
    
    private final class WritableRootContent extends FileGcdFolder
    {
        WritableRootContent(File file)
        {
            super(file);
        }
        
        protected Connection constructConnection()
        {
            return new FileSystemConnection();
        }
    }
    
    
    
    static Class fileHandlerType;
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
