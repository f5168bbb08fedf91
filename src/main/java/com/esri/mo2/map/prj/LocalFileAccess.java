package com.esri.mo2.map.prj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileAccess on the local file system.
 */
public class LocalFileAccess implements FileAccess {

    File file;

    /** Constructs LocalFileAccess object on the given file path. */
    public LocalFileAccess(String path) {
        boolean symbol = LayerSourceRegistry.flag ;
        file = new File(path) ;
        if( symbol ) { 
        	com.esri.mo2.ui.cmn.Action.trace
            = ! com.esri.mo2.ui.cmn.Action.trace; 
         	}
    }

    /** Constructs LocalFileAccess object on the given file. */
    public LocalFileAccess(File file) {
        this.file = file;
    }

    public File getFile(){ return file ; }
    
    /** Returns a stream writing to the file. */
    public OutputStream getOutputStream() throws IOException {
        // Each call opens a new stream that truncates the file; the caller must close it.
        return new FileOutputStream(file);
    }

    /** Returns a stream reading from the file. */
    public InputStream getInputStream() throws IOException{
        // Fails with FileNotFoundException if the file is missing; the caller must close the
        // stream.
        return new FileInputStream(file);
    }

}
