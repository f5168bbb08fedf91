/*
 * Connects ArcIMS servers to the catalog and lets saved layers be rebuilt. As a connection content
 * provider it names the catalog root and reports ArcIms4Connection as its connection type. It
 * shows connections without their passwords and adds new ones through one reused modal dialog. Its
 * static initializer registers two layer source factories under the keys ImsImageServer and
 * ImsFeatureServer. Each factory rebuilds a layer source from a map of url, service and name
 * entries, prompts for credentials when the server asks for them, and then adds a matching
 * connection to the catalog.
 */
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
import com.esri.mo2.ui.xml.BaseUserCredentialsHandler;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;

public class ArcIms4ContentProvider extends ConnectionContentProvider {

/**
 * Created on first use by getConnectionDialog and then reused for every later add-connection
 * request.
 */
private ArcIms4ConnectDialog connectionDialog;

/* (non-Javadoc)
 * @see com.esri.mo2.src.cat.ConnectionContentProvider#getRootPath()
 */
public String getRootPath() {
    return com.esri.mo2.src.sys.ResourceBundle.getResourceText("TypeInternetRoot");
}

/**
 * Static, so the loaded class is shared by all providers; it is filled on the first
 * getConnectionType call.
 */
static Class connectionClass;

/* (non-Javadoc)
 * @see com.esri.mo2.src.cat.ConnectionContentProvider#getConnectionType()
 */
public String getConnectionType() {
    // The class is loaded by name only once; if it is missing, loadClass throws
    // NoClassDefFoundError.
    if (connectionClass == null) {
		connectionClass = loadClass("com.esri.mo2.client.aims.ArcIms4Connection");
	}
	return connectionClass.getName();
}

/* (non-Javadoc)
 * @see com.esri.mo2.src.cat.ConnectionContentProvider#getRootOpenIconResource()
 */
protected String getRootOpenIconResource() {
    return "cat/isroot.gif";
}

/* (non-Javadoc)
 * @see com.esri.mo2.src.cat.ConnectionContentProvider#getRootClosedIconResource()
 */
protected String getRootClosedIconResource() {
    return getRootOpenIconResource();
}

/* (non-Javadoc)
 * @see com.esri.mo2.src.cat.ConnectionContentProvider#getConnectionName(com.esri.mo2.src.sys.Connection)
 */
protected String getConnectionName(Connection con) {
    // Catalog entries show only the URL and the username, so the password does not appear in the
    // tree; any other Connection type fails the cast with ClassCastException.
    return ((com.esri.mo2.client.aims.ArcIms4Connection)con).toStringWithoutPassword();
}

protected void openAddConnectionDialog(Object event)
{
    // The event must be a mouse event; its source component places the dialog and owns any error
    // message.
    MouseEvent e = (MouseEvent)event;
       
    ArcIms4ConnectDialog d = getConnectionDialog();
    
    d.setLocationRelativeTo(   (java.awt.Component)e.getSource()   );
    // The dialog is modal, so this call blocks until the user closes it, and the confirmed state
    // read next is final.
    d.setVisible(true);
        
    if(d.isConfirmed()){
        try {
            // A dialog confirmed without input adds nothing.
            if(d.getInput() != null){
                ArcIms4Connection con = d.createConnection();
                CatalogModel.get().addConnection( (com.esri.mo2.src.sys.Connection)con);
            }
        }
        catch(Exception ex)
        {
            // A failure to create or add the connection is printed and shown; nothing is added to the
            // catalog.
            ex.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog((java.awt.Component)e.getSource(), ex.toString(), com.esri.mo2.src.sys.ResourceBundle.getResourceText("TypeIms4AddConnection"), javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
}

protected String getAddConnectionName()
{
    return com.esri.mo2.src.sys.ResourceBundle.getResourceText("TypeIms4AddConnection");
}

private ArcIms4ConnectDialog getConnectionDialog(){
	
	// Built lazily once and made modal, so openAddConnectionDialog can read the result as soon as
	// setVisible returns.
	if(connectionDialog == null)
	{
	    connectionDialog = new ArcIms4ConnectDialog();
	    connectionDialog.setModal( true );
		connectionDialog.setTitle(com.esri.mo2.src.sys.ResourceBundle.getResourceText("ArcIMS4_Dialog_Title"));
	}
	return connectionDialog;
}

static Class loadClass(String name) {
    try {
        return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
        // Turns the checked exception into an error, so getConnectionType and the static
        // initializers can call it without a throws clause.
        throw new NoClassDefFoundError(e.getMessage());
    }
}



/**
 * Rebuilds an image service layer source from a saved attribute map, retrying with user-supplied
 * credentials when authentication is needed.
 */
private final static class ImageServerLayerSourceFactory implements LayerSourceFactory 
{

    public LayerSource constructLayerSource(HashMap map) throws IOException 
    {
        // Read once per call, so this restore uses one value throughout. When the flag is set,
        // newly entered credentials end the attempt with an exception instead of another try.
        final boolean removeAllowed = AIMSException.retryAllowed;

        String url = (String)map.get("url");
        String service = (String)map.get("service");
        // The first attempt is anonymous; credentials are added only after the server asks for
        // them.
        BaseAimsConnection con = new BaseAimsConnection(url, service, null, null);

        BaseLayerSource l = null;
        BaseUserCredentialsHandler uch = new BaseUserCredentialsHandler(null);
        // At most three passes, each asking the server for the layer source with the current
        // credentials. A continue is taken only on passes 0 and 1. Example: required on pass 0,
        // failed on pass 1, failed again on pass 2; the user enters new values each time, yet pass
        // 2 still throws because i < 2 no longer holds.
        for(int i=0; i<3;i++){
            try{
                l = ImageServer.getLayerSource(con.getURL().toString(), con.getServiceName(), con.getUsername(), con.getPassword() );
            }
            catch(AuthenticationRequiredException are){
        	    boolean again = uch.askCredentials(are);
        	    if(again){
        	        // The URL and service stay the same; only the username and password come from
        	        // the handler.
        	        con = new BaseAimsConnection(con.getURL().toString(), con.getServiceName(), uch.getUserName(), uch.getPassword());
        	        if(!removeAllowed && i < 2){
        	            continue;
        	        }
        	    }
        	    // Reached when the user declines to enter credentials, when retryAllowed is
        	    // set, or after the last attempt.
        	    throw new AuthenticationFailedException(are.getServiceProxy(), are.getRealm(), are.getUsername(), are.getPassword());
            }
            catch(AuthenticationFailedException afe){
                // Shows the failure and offers the user another try with new credentials.
                boolean again = uch.showErrorAndAskAgain(afe);
                if(again){
                    con = new BaseAimsConnection(con.getURL().toString(), con.getServiceName(), uch.getUserName(), uch.getPassword());
                     if(!removeAllowed && i < 2){
                        continue;
                    }
                }
                // Rethrown when the user declines to try again, or after the last attempt.
                throw afe;
            }
        } 

        String n = (String)map.get("name");
        l.setWsName(n);       
        
        // Registers a catalog connection that uses the credentials from the last attempt, so the
        // restored server also shows in the catalog.
        ArcIms4Connection c = new ArcIms4Connection(url, con.getUsername(), con.getPassword());
        // Skipped when no catalog model exists.
        if(com.esri.mo2.src.cat.CatalogModel.get() != null){
            com.esri.mo2.src.cat.CatalogModel.get().addConnection(c);
        }
        return l;
    }   
}


/**
 * Uses the same credential loop as the image factory, but gets its source from
 * FeatureServer.getLayerSource, which returns a cached instance for the same URL, service and
 * username.
 */
private final static class FeatureServerLayerSourceFactory implements LayerSourceFactory {

    public LayerSource constructLayerSource(HashMap map) throws IOException 
    {

        final boolean removeAllowed = AIMSException.retryAllowed;


        String url = (String)map.get("url");
        String service = (String)map.get("service");
        BaseAimsConnection con = new BaseAimsConnection(url, service, null, null);

        BaseLayerSource l = null;
        BaseUserCredentialsHandler uch = new BaseUserCredentialsHandler(null);
        for(int i=0; i<3;i++){
            try{
                l = FeatureServer.getLayerSource(con.getURL().toString(), con.getServiceName(), con.getUsername(), con.getPassword() );
            }
            catch(AuthenticationRequiredException are){
        	    boolean again = uch.askCredentials(are);
        	    if(again){
        	        con = new BaseAimsConnection(con.getURL().toString(), con.getServiceName(), uch.getUserName(), uch.getPassword());
        	        if(!removeAllowed && i < 2){
        	            continue;
        	        }
        	    }
        	    throw new AuthenticationFailedException(are.getServiceProxy(), are.getRealm(), are.getUsername(), are.getPassword());
            }
            catch(AuthenticationFailedException afe){
                boolean again = uch.showErrorAndAskAgain(afe);
                if(again){
                    con = new BaseAimsConnection(con.getURL().toString(), con.getServiceName(), uch.getUserName(), uch.getPassword());
                     if(!removeAllowed && i < 2){
                        continue;
                    }
                }
                throw afe;
            }
        } 

        String n = (String)map.get("name");
        l.setWsName(n);       
        
        
        ArcIms4Connection c = new ArcIms4Connection(url, con.getUsername(), con.getPassword());
        if(com.esri.mo2.src.cat.CatalogModel.get() != null){
            com.esri.mo2.src.cat.CatalogModel.get().addConnection(c);
        }
        return l;  
    }
    
}
    
static {
    // FeatureServer writes ImsFeatureServer as the type in its attribute map, so that key sends a
    // restore back to the feature factory.
    LayerSourceRegistry.addFactory("ImsImageServer", new ImageServerLayerSourceFactory());
    LayerSourceRegistry.addFactory("ImsFeatureServer", new FeatureServerLayerSourceFactory());
}
}
