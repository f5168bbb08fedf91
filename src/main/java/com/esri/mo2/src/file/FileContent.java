package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Content;

import java.io.File;

/**
 * Catalog content that is backed by a single file or directory.
 */
public interface FileContent extends Content
{
    /**
     * Gets the file used to store this Content object
     *
     */
    public File getFile();
}
