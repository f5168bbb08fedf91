package com.esri.mo2.map.prj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstraction over where a project file lives, so projects can be read and written without tying
 * them to a java.io.File.
 */
public interface FileAccess {

    /** Returns a stream to write the file. */
    public OutputStream getOutputStream() throws IOException;

    /** Returns a stream to read the file. */
    public InputStream getInputStream() throws IOException;

}
