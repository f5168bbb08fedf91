package com.esri.mo2.map.prj;

import java.io.IOException;

/** Required to persist or open a project+layers.
 * 
 * If the layers in the layerset require authentication, use the load() method
 * which takes a UserCredentialsHandler.
 */
public interface Project {

    /**
     * Provides access to the file where the project is persisted.
     */
    public FileAccess getFileAccess();

    /**
     * Sets the access to the file where the project is persisted.
     */
    public void setFileAccess(FileAccess fileAccess);

    /**
     * Reads the project.
     */
    public void load()throws IOException;

    /**
     * Used to open a project where the layers in the layerset should be
     * authenticated.
     */
    public void load(UserCredentialsHandler handler)throws IOException;

    /**
     * Saves the project.
     */
    public void save()throws IOException;

}
