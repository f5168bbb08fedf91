package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;

import java.util.EventObject;

/**
 * A change of the catalog model: content added (id 0), removed (1) or refreshed (2) in a folder,
 * for a connection.
 */
public class CatalogModelEvent extends EventObject
{
    private Connection connection;
    private Folder folder;
    private Content content;
    private int id;

    public CatalogModelEvent(Connection connection, Folder folder, Content content, int id)
    {
        super(content);
        this.connection = connection;
        this.folder = folder;
        this.content = content;
        this.id = id;
    }

    public Connection getConnection() { return connection; }
    public Folder getFolder() { return folder; }
    public Content getContent() { return content; }
    public int getID() { return id; }
}
