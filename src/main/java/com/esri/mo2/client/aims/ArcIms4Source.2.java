package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.src.sys.BaseSource;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.xml.aims.rr.AimsCatalogService;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Hierarchy of browsable content representing an ArcIMS 4 server.
 * @see com.esri.mo2.src.cat.ConnectionContentProvider
 */
public class ArcIms4Source
extends BaseSource
implements Source
{
    private URL  url;
    private String  username;
    private String  password;

    /**
     * A null map means disconnected, as isConnected shows. Keys are service names and values are
     * folders or InvalidContent.
     */
    private HashMap contents; // HashMap <String folderName, Object>

    // Constructors ***********************************************************

    public
            ArcIms4Source(URL url, String username, String password) {

        // url is required, and a username requires a password. Both are trimmed. A null username
        // means anonymous access and leaves both fields null.
        if (url == null ||
            (username != null && password == null)) {
            throw new IllegalArgumentException();
        }
        this.url= url;
        if (username != null) {
            this.username = username.trim();
            this.password = password.trim();
        }
    }

    // Methods specific to ArcIMS 4 sources ***********************************

    public Content[] getRoots()
    throws IOException {

        // Returns null, not an empty array, when not connected. Arrays.sort needs the contents to
        // be mutually Comparable.
        Content[] roots= null;

        if (isConnected()) {
            Collection ch= contents.values();
            roots= new Content[ch.size()];
            ch.toArray(roots);
            Arrays.sort(roots);
        }
        return roots;
    }

    // end of methods specific to ArcIMS 4 sources **********************************

    // Methods deferred to the concrete source  *************************************
    // @see com.esri.mo2.src.sys.Source
    public synchronized void connect()
    throws IOException {
        refresh();
    }


    public synchronized void disconnect()
    throws IOException {
        clearContents();
    }


    public synchronized boolean isConnected() {
        return (contents != null);
    }


    public void refresh()
    throws IOException {
        // Refresh always drops the old map and asks the server again.
        clearContents();
        loadContents();
    }
    // end of methods deferred to the concrete source  ***************************

    private final void clearContents() {
        if (contents != null) {
            contents.clear();
            contents= null;
        }
    }

    private final void loadContents()
    throws IOException {

        final boolean SHOW_FAKE_MESSAGES = AIMSException.showFakeMessages;

        BaseEsrimap esrimap = new BaseEsrimap(url);

        // The ping runs first, so an unreachable server fails with a message naming the URL, not
        // deep inside the catalog request.
        if (false == esrimap.ping()) {
            String msg= ResourceBundle.formatMessage("Ims4UnableToPingEsrimap",
                                                             new Object[] { url.toExternalForm() });
            throw new IOException(msg);
        }

        String urlstr = url.toString();

        // The service list is requested through the service named "catalog".
        BaseAimsConnection cnx = new BaseAimsConnection(urlstr, "catalog", username, password);

        ServiceDetail[] serviceList= new AimsCatalogService(cnx).getServiceList();

        if (serviceList == null) {
            contents = new HashMap(1); // empty contents
            if (!SHOW_FAKE_MESSAGES) {
                return ;
            }
        }
    // for each service create a ServiceFolder
        contents= new HashMap(serviceList.length);
        for (int i= 0; (SHOW_FAKE_MESSAGES && i == 0) || (i< serviceList.length); i++) {
            Object folder= null;
            String serviceFolderName= serviceList[i].getName();
            try {
                // A service whose folder cannot be built becomes an InvalidContent under its own
                // name, so the other services still load. For duplicate names, the later entry
                // replaces the earlier one.
                folder= ServiceContentFactory.createFolder(esrimap, serviceList[i], username, password);
            } catch (Exception ex) {
                folder= new InvalidContent(serviceFolderName, serviceFolderName, ex);
            }
            contents.put(serviceFolderName, folder);
        }
    }
}
