/*
 * Lists the services of one ArcIMS server as catalog contents. connect and refresh ping the
 * server, fetch its service catalog with the stored credentials, and build one folder content per
 * service, keyed by service name. disconnect drops that map. A non-null map is what counts as
 * connected, so getRoots returns null before connect and after disconnect.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.src.sys.BaseSource;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.xml.aims.rr.AimsCatalogService;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
A Source listing the services of an ArcIMS server.
*/
public class ArcIms4Source extends BaseSource implements Source {
    private URL url;
    private String username;
    private String password;

    /**
     * Null means disconnected; an empty map means connected to a server that listed no services.
     */
    private HashMap contentsByName;

    public ArcIms4Source(URL url, String username, String password) {
        // Rejects a null URL and a username without a password; a given username and password are
        // both trimmed.
        if (url != null && (!(username != null && password == null))) {
            this.url = url;

            if (username != null) {
                this.username = username.trim();
                this.password = password.trim();
            }
        }
        else {

            throw new IllegalArgumentException();
        }
    }

    /* (non-Javadoc)
     * @see com.esri.mo2.src.sys.Source#getRoots()
     */
    public synchronized Content[] getRoots() throws IOException {
        Content[] roots = null;

        if (isConnected()) {
            Collection values = contentsByName.values();

            roots = new Content[values.size()];

            values.toArray(roots);

            // Sorts by the contents' natural ordering, so the result does not depend on the hash
            // map's iteration order.
            Arrays.sort(roots);
        }

        return roots;
    }

    /* (non-Javadoc)
     * @see com.esri.mo2.src.sys.Source#connect()
     */
    public synchronized void connect() throws IOException {
        refresh();
    }

    /* (non-Javadoc)
     * @see com.esri.mo2.src.sys.Source#disconnect()
     */
    public synchronized void disconnect() throws IOException {
        clearContents();
    }

    /* (non-Javadoc)
     * @see com.esri.mo2.src.sys.Source#isConnected()
     */
    public synchronized boolean isConnected() {
        return (contentsByName != null);
    }	

    public void refresh() throws IOException {
        // The old contents are cleared first, so if loading throws the source is left
        // disconnected.
        clearContents();
        loadContents();
    }

    private final void clearContents() {
        if (contentsByName != null) {
            contentsByName.clear();

            contentsByName = null;
        }
    }

    /**
    Pings the server and builds one content for each service in its catalog.
    */
    private final void loadContents() throws IOException {
        BaseEsrimap esrimap = new BaseEsrimap(url);

        // A failed ping stops loading before any catalog request; the message names the server
        // URL.
        if (false == esrimap.ping()) {
            String msg = com.esri.mo2.src.sys.ResourceBundle.formatMessage("Ims4UnableToPingEsrimap",
                    new Object[] {url.toExternalForm()});

            throw new IOException(msg);
        }

        // The service list is requested from the service named catalog, using this source's
        // credentials.
        BaseAimsConnection con = new BaseAimsConnection(url.toString(), "catalog", username, password);

        AimsCatalogService aims = new AimsCatalogService(con);

        ServiceDetail[] serviceDetails = aims.getServiceList();

        if (serviceDetails == null)
        {
            // A missing service list still counts as connected, with no roots.
            contentsByName = new HashMap(1);
            return;
        }

        contentsByName = new HashMap(serviceDetails.length);

        Exception ex = null;
        for (int i = 0; i < serviceDetails.length; i++) {
            ex = null;
            String name = serviceDetails[i].getName();
            
            Content sc;

            try {
                // A service whose folder cannot be built becomes an InvalidContent that carries
                // the exception, so one bad service does not stop the rest.
                sc = ServiceFolder.createFolder(esrimap, serviceDetails[i], username, password);
            }
            catch (Exception ex2) {
                    //create and add an invalid content object
                sc = new InvalidContent(name, name, ex2);
            }

            // A repeated service name replaces the earlier entry.
            contentsByName.put(name, sc);
        }
    }
}
