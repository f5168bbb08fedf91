package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ConnectionContentProvider;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.xml.BaseUserCredentialsHandler;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;

/**
 * Browsable content for an ArcIMS 4 server.
 * 
 * @see com.esri.mo2.src.cat.ConnectionContentProvider
 */
public class ArcIms4ContentProvider
extends ConnectionContentProvider
{
    /**
     * Created on first use by getDialog and then reused for every later add-connection request.
     */
    private AddConnectionDialog dialog;
    /**
     * Filled on the first call to getConnectionType and reused after that.
     */
    static Class connectionClass;

    static { // Registration
        // Runs once, when the class loads. The feature factory key is FeatureServer.FOLDER_TYPE,
        // the same value FeatureServer.getAttributes stores under "type", which keeps a saved
        // layer source paired with the factory that rebuilds it.
        LayerSourceRegistry.addFactory("ImsImageServer",
            new ImageServerSourceFactory());
        LayerSourceRegistry.addFactory(FeatureServer.FOLDER_TYPE,
            new FeatureServerSourceFactory());
    }

    // Methods deferred to concrete subclasses ********************************

    public String getRootPath() {
        return ResourceBundle.getResourceText("TypeInternetRoot");
    }

    /**
     * Returns the fully qualified name of ArcIms4Connection. A missing class surfaces as
     * NoClassDefFoundError, not as a checked exception.
     */
    public String getConnectionType() {
        return ( connectionClass == null ?
            (connectionClass=
            classForName("com.esri.mo2.client.aims.ArcIms4Connection")) : connectionClass).getName();
    }

    protected String getRootOpenIconResource() {
        return "cat/isroot.gif";
    }

    protected String getRootClosedIconResource() {
        // The open and closed root share one icon.
        return getRootOpenIconResource();
    }


    /**
     * cxn must be an ArcIms4Connection; any other type throws ClassCastException. The displayed
     * name leaves out the password.
     */
    protected String getConnectionName(Connection cxn) {
        return ((ArcIms4Connection)cxn).toStringWithoutPassword();
    }

    /**
     * mouseInfo must be a MouseEvent whose source is a Component. The dialog is modal, so
     * setVisible blocks until the user closes it and isAccepted can be read right after.
     */
    protected void openAddConnectionDialog(Object mouseInfo) {
        MouseEvent event= (MouseEvent)mouseInfo;

        AddConnectionDialog dlg= getDialog();
        dlg.setLocationRelativeTo((Component)event.getSource());
        dlg.setVisible(true);
        // Nothing is added on cancel or when no connection info was entered. Any failure while
        // creating or adding the connection is printed and not passed to the caller.
        if (dlg.isAccepted()) {
            try {
                if (dlg.getConnectionInfo() != null) {
                    ArcIms4Connection connection = dlg.createConnection();
                    CatalogModel.get().addConnection(connection);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected String getAddConnectionName() {
        return ResourceBundle.getResourceText("TypeIms4AddConnection");
    }


    // end of methods deferred to concrete subclasses *************************

    private AddConnectionDialog getDialog() {
        if (dialog == null) {
            dialog = new AddConnectionDialog();
            dialog.setModal(true);
            dialog.setTitle(ResourceBundle.getResourceText(
                "ArcIMS4_Dialog_Title"));
        }
        return dialog;
    }

    /**
     * Turns the checked ClassNotFoundException into an error, so the lookup can sit inside
     * expressions and static initialisers.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // inner classes **********************************************************

    private static final class ImageServerSourceFactory extends Object
    implements LayerSourceFactory
    {
        /**
         * Reads the "url", "service" and "name" attributes. The first request goes out without
         * credentials; the user is asked for them only when the server raises an authentication
         * exception.
         */
        public LayerSource constructLayerSource(HashMap attributes)
        throws IOException {
            BaseAimsConnection cnx= null;

            final boolean SHOW_FAKE_MESSAGES = AIMSException.showFakeMessages;

            String URL = (String) attributes.get("url");
            String serviceName = (String) attributes.get("service");

        // fake a connection object
            cnx = new BaseAimsConnection(URL, serviceName, null, null);

        // object to capture user credentials
            BaseUserCredentialsHandler credentialsWatcher =
                new BaseUserCredentialsHandler(null);

        // get a valid map service object
            BaseLayerSource arcImsSource= null;
            // When the handler returns new credentials, cnx is rebuilt with them and the loop
            // tries again while showFakeMessages is false. A declined prompt ends with an
            // AuthenticationFailedException reaching the caller.
            for (int i = 0; i < 3; i++) { // three tries before failing
                try {
                    arcImsSource = ImageServer.getLayerSource(
                        cnx.getURL().toString(),
                        cnx.getServiceName(),
                        cnx.getUsername(),
                        cnx.getPassword());
                }   catch (AuthenticationRequiredException ex) {
            // if we have user credentials then try again, else ask for credentials.
                    if (credentialsWatcher.askCredentials(ex)) {
            // change user credentials on ol' fake connection
                        cnx= new BaseAimsConnection(cnx.getURL().toString(),
                                                    cnx.getServiceName(),
                                                    credentialsWatcher.getUserName(),
                                                    credentialsWatcher.getPassword());
                        if (!SHOW_FAKE_MESSAGES) {
                            continue;
                        }
                    }
                    throw new AuthenticationFailedException(ex.getServiceProxy(),
                        ex.getRealm(),
                        ex.getUsername(),
                        ex.getPassword());
                } catch (AuthenticationFailedException ex) {
            // ask for more user credentials or throw toss-up to caller.
                    if (credentialsWatcher.showErrorAndAskAgain(ex)) {
            // change user credentials on ol' fake connection
                        cnx= new BaseAimsConnection(cnx.getURL().toString(),
                                                    cnx.getServiceName(),
                                                    credentialsWatcher.getUserName(),
                                                    credentialsWatcher.getPassword());
                        if (!SHOW_FAKE_MESSAGES) {
                            continue;
                        }
                    }
                    throw ex;
                }
            }

            // The workspace name comes from the saved "name" attribute.
            arcImsSource.setWsName((String) attributes.get("name"));
        // need a proper ArcIms4Connection. *
            ArcIms4Connection p= null;
            // Registers a catalog connection for the same server with the credentials that were
            // last used, built from the URL alone. This is skipped when no CatalogModel exists.
            p = new ArcIms4Connection(URL, cnx.getUsername(), cnx.getPassword());
            if (CatalogModel.get() != null) {
                CatalogModel.get().addConnection(p);
            }

            return arcImsSource;
        }
    }





    /**
     * Same flow as ImageServerSourceFactory, but the source comes from
     * FeatureServer.getLayerSource.
     */
    private static final class FeatureServerSourceFactory extends Object
    implements LayerSourceFactory
    {

        public LayerSource constructLayerSource(HashMap attributes)
        throws IOException {
            BaseAimsConnection cnx= null;

            final boolean SHOW_FAKE_MESSAGES = AIMSException.showFakeMessages;


            String URL = (String) attributes.get("url");
            String serviceName = (String) attributes.get("service");

        // fake a connection object
            cnx = new BaseAimsConnection(URL, serviceName, null, null);

        // object to capture user credentials
            BaseUserCredentialsHandler credentialsWatcher =
                new BaseUserCredentialsHandler(null);

        // get a valid map service object
            BaseLayerSource arcImsSource= null;
            for (int i = 0; i < 3; i++) { // three tries before failing
                try {
                    arcImsSource = FeatureServer.getLayerSource(
                        cnx.getURL().toString(),
                        cnx.getServiceName(),
                        cnx.getUsername(),
                        cnx.getPassword());
                }   catch (AuthenticationRequiredException ex) {
            // if we have user credentials then try again, else ask for credentials.
                    if (credentialsWatcher.askCredentials(ex)) {
            // change user credentials on ol' fake connection
                        cnx= new BaseAimsConnection(cnx.getURL().toString(),
                                                    cnx.getServiceName(),
                                                    credentialsWatcher.getUserName(),
                                                    credentialsWatcher.getPassword());
                        if (!SHOW_FAKE_MESSAGES) {
                            continue;
                        }
                    }
                    throw new AuthenticationFailedException(ex.getServiceProxy(),
                        ex.getRealm(),
                        ex.getUsername(),
                        ex.getPassword());
                } catch (AuthenticationFailedException ex) {
            // ask for more user credentials or throw toss-up to caller.
                    if (credentialsWatcher.showErrorAndAskAgain(ex)) {
            // change user credentials on ol' fake connection
                        cnx= new BaseAimsConnection(cnx.getURL().toString(),
                                                    cnx.getServiceName(),
                                                    credentialsWatcher.getUserName(),
                                                    credentialsWatcher.getPassword());
                        if (!SHOW_FAKE_MESSAGES) {
                            continue;
                        }
                    }
                    throw ex;
                }
            }

            arcImsSource.setWsName((String) attributes.get("name"));

        // need a proper ArcIms4Connection. *
            ArcIms4Connection p= null;
            p = new ArcIms4Connection(URL, cnx.getUsername(), cnx.getPassword());
            if (CatalogModel.get() != null) {
                CatalogModel.get().addConnection(p);
            }

            return arcImsSource;
        }
    }
}
