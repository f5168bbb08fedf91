/*
 * Pluggable file recognizer: DirectoryContent passes file arrays to filter and takes Content
 * objects from the list it fills; createContent builds typed content within a folder.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public interface FileHandler
{
    public void filter(File[] files, LinkedList contents);
    
    public String[] getAvailableContentTypes();
    
    public String getContentDescription(String aContentType);
    
    public Content createContent(Folder parent, String aName, String aType) throws IOException;
}
