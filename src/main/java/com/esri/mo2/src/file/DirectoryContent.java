package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Content;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Folder backed by a directory. Children are built from its visible files on each getContents
 * call.
 */
class DirectoryContent extends BaseFolder implements FileContent
{
    private File file;
    private String name;
       
    DirectoryContent(File file)
    {
        this.file = file;
        
        this.name = file.getName();
        
        // If the user selected a root (a directory like "C:\"), then the name
        // will be "". In this case, the name we want to use is either "C:\" or 
        // just "C:".
        if(this.name.length() == 0)
        {
            this.name = this.file.getAbsolutePath();
            int index = this.name.indexOf(":\\");
            if(index != -1)
            {
                // index + 1 keeps the colon: "C:\" gives "C:". A root without ":\", such as "/",
                // keeps its full path as its name.
                this.name = this.name.substring(0, index+1); // now name = "C:"
            }
        }
    }
    
    public String getName()
    {
        return name;
    }
    
    public File getFile()
    {
        return file;
    }

    Content createChild(File file)
    {
        Content result;
        
        if (file.isDirectory())         result = createDirectoryContent(file);
        else                                  result = createFileContent(file);
        
        result.setParent(this);
        return result;
    }
    
    DirectoryContent createDirectoryContent(File file)
    {
        // Writable directories become writable FileGcdFolder content, the rest read-only. This is
        // decided when the content is created.
        return file.canWrite() ? new FileGcdFolder(file) : new DirectoryContent(file);        
    }
    
    private final class VisibleFileFilter implements FileFilter
    {
        public boolean accept(File file)
        {
            // Hidden files never reach the handlers or the folder list.
            return false == file.isHidden();
        }
    }
    
    private final Content createFileContent(File file)
    {
        LinkedList result = new LinkedList();
        // One-element array, so the same handler filter method can be used for a single file.
        File[] files = new File[1];
        files[0] = file;
        
        // The first handler that recognizes the file supplies its content.
        int handlerCount = FileSystemSource.getFileHandlerCount();
        for (int i = 0; i < handlerCount; i++)
        {
            FileHandler gcdFileHandler = FileSystemSource.getFileHandler(i);
            gcdFileHandler.filter(files, result);
                
            // Handler order in FileSystemSource decides which handler wins.
            if (result.size() > 0) return (Content)result.getFirst();
        }
        
        // Returns null when no handler recognizes the file.
        return null;
    }
    
    public synchronized Content[] getContents() throws IOException
    {
        // Collect the contents for this folder.
        LinkedList contentList = new LinkedList();
        VisibleFileFilter filter = new VisibleFileFilter();
        
        // listFiles returns null on an I/O error or a non-directory, and then the folder is empty.
        File[] files = file.listFiles(filter);
        if (files != null)
        {
            // file handlers have the ability to add content to the parentFolder
            // by processing the files and directories being iterated over.
            int handlerCount = FileSystemSource.getFileHandlerCount();            
            for(int i = 0; i < handlerCount; i++)
            {
                FileHandler gcdFileHandler = FileSystemSource.getFileHandler(i);
                // All handlers see every visible file, including directories, and append to the
                // same list.
                gcdFileHandler.filter(files, contentList);
            }
            
            for(int i = 0; i < files.length; i++)
            {
                File f = files[i];
                
                // Null entries are skipped; every directory is also added as a folder.
                if((f != null) && (f.isDirectory()))
                {
                    // if it's a directory, then create a folder content for it
                    contentList.add(createChild(f));
                }
            }
        }
        
        // Store the contents in a Content array.
        Content[] contents = new Content[contentList.size()];
        contentList.toArray(contents);
        
        // Sort the contents.
        Arrays.sort(contents);
        
        // Make sure that the parent is set correctly for each Content object.
        for(int i = 0; i < contents.length; i++)
        {
            // Resets the parent on handler-created contents, which may have been built without
            // this folder as parent.
            contents[i].setParent(this);
        }
            
        return contents;
    }
    
}
