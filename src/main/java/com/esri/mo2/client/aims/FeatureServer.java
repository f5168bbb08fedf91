/*
 * Serves the layers of one ArcIMS feature service as a workspace layer source. getLayerSource
 * builds a cache key from the class, URL, service and username. It returns the instance already
 * stored under that key, or creates, registers and stores a new one. Creating an instance runs
 * refresh, which requests the service info and reads the service environment and coordinate
 * system. refresh then builds one layer info per server layer, with workspace, units, font and
 * locale, and sets the preferred and full extents. getAttributes writes back the type, URL and
 * service that the registered factory reads to rebuild the source.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.ext.Registry;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.MapUnitsElement;
import com.esri.mo2.xml.aims.conf.PropertiesElement;
import com.esri.mo2.xml.aims.rr.AimsConnection;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.AimsMapServiceInfo;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;
import com.esri.mo2.xml.aims.shr.BaseSysElement;

import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
A LayerSource for a feature service.
*/
public class FeatureServer extends BaseWorkspaceLayerSource implements ServerProxy{

    /**
    The folder type used for this source; used when converting to a folder.
    */
    public static final String FOLDER_TYPE = "ImsFeatureServer";
    /**
     * Keys of the attribute map, by index: 0 is type, 1 is url, 2 is service.
     */
    private static final String[] ATTRIBUTE_NAMES = {"type", "url", "service"};
    
    public final static int IFS_FEATURE_ID_TYPE = -99;
    
    private FeatureServerWorkspace workspace;
    private AimsFeatureService aimsService;
    private ServiceEnvironment serviceEnvironment;
    private ServiceCapabilities capabilities;
    /**
     * Shared by every FeatureServer and filled by the static initializer below.
     */
    private static Registry extensionRegistry = new Registry();
    private CoordinateSystem coordinateSystem = null;
    private ArcIms4Connection connection = null;
    private String serviceName = null;
    
    
    static Class geocodeClass;
    
    static Class storedQueryClass;
    
    static Class featureServerClass;
    
    static {
                // Each ternary loads its class once and caches it in the static field; a missing
                // class makes class initialization fail with NoClassDefFoundError.
                extensionRegistry.put("Geocode",(geocodeClass == null) 
                        ? (geocodeClass = loadClass("com.esri.mo2.client.aims.GeoCodeExtension"))
                        : geocodeClass);
                
                extensionRegistry.put("StoredQuery",(storedQueryClass == null) 
                        ? (storedQueryClass = loadClass("com.esri.mo2.map.ext.BaseStoredQueryExtension"))
                        : storedQueryClass);
    }

    /**
     * Adds the folder type to the base attributes, plus the URL and the service when they are
     * non-null.
     */
    public HashMap getAttributes(){
       HashMap map = super.getAttributes();
       map.put(ATTRIBUTE_NAMES[0], FOLDER_TYPE);
       AimsConnection con = aimsService.getConnection();
       String url = con.getURL().toString();
       String service = con.getServiceName();
       if(url != null) map.put(ATTRIBUTE_NAMES[1], url);
       if(service != null) map.put(ATTRIBUTE_NAMES[2], service);
       return map;
    }
    
    /**
    @return the extension registry for this layer source.
    */
    public static Registry getRegistry(){
        return extensionRegistry;
    }


    
    
    /**
    Gets the <tt>FeatureServer</tt> for the supplied AIMS connection. If one already exists, 
   *  then it returns
    *it. Otherwise, it creates the new <tt>FeatureServer</tt> and returns it.
    *
    *@return the <tt>FeatureServer</tt>.
    */
    public static FeatureServer getLayerSource(String url, String service, String userName, String passwd)
                                                                                                                    throws IOException {
        

        AimsFeatureService ws = new AimsFeatureService(new BaseAimsConnection(url, service, userName, passwd));
        AimsConnection fc = ws.getConnection();
        
        Class serverClass =    (featureServerClass == null) 
                        ? (featureServerClass = loadClass("com.esri.mo2.client.aims.FeatureServer"))
                        : featureServerClass; 
                        
        String key = serverClass.getName() +":"+fc.getURL()+":"+fc.getServiceName();
        
        // Anonymous connections get no fourth part.
        if(fc.getUsername() != null){
            key += ":"+fc.getUsername();
        }
        
        FeatureServer ls = (FeatureServer) BaseLayerSource.findLayerSource(key);
        
        if(ls == null){
            ls = new FeatureServer( ws);
            // The key is stored as this source's connection name before the source is added to the
            // shared lookup.
            ls.setConnection(key);
            BaseLayerSource.insertLayerSource(ls);
        }          
        return ls;
               
    }
    
    /**
    Constructs an <tt>FeatureServer</tt> from the supplied <tt>AimsFeatureService</tt>.
    */
    private FeatureServer(AimsFeatureService ws) throws IOException {
        super();
        
        if(ws == null){
            throw new IllegalArgumentException();
        }	
        this.aimsService = ws;
        
        AimsConnection fc = ws.getConnection();
        // Keeps a catalog connection with the same URL and credentials; getConnection returns it.
        connection = new ArcIms4Connection(fc.getURL().toString(), fc.getUsername(), fc.getPassword());
        serviceName = fc.getServiceName();
        // Registered on the service before refresh sends the first request through it.
        ws.setServerProxy(this);  
        
        // Everything is loaded from the server here, so an unreachable service makes construction
        // fail with an IOException.
        refresh();
    }
    
    /**Get the server capabilites.
     * @return ServiceCapabilities.
     */
    public ServiceCapabilities getCapabilities() {
        return capabilities;
    }

    /**
    Gets the <tt>AimsFeatureService</tt> for this <tt>FeatureServer</tt>.
    */
    AimsFeatureService getService(){
        return aimsService;
    }  

    /**Get the connection object, which is an <tt>ArcIms4Connection</tt>.
     * @return Object.
     */
    public Object getConnection() {
        return connection;
    }
    
    /**
    Cancels a request to this <tt>FeatureServer</tt> in progress.
    */
    public void cancel(){
        aimsService.cancel();
    }
    
    public String getServiceName(){
        return serviceName;
    }


    /**Get the <tt>Workspace</tt> for this source.
     * @return com.esri.mo2.data.feat.Workspace.
     */
    public com.esri.mo2.data.feat.Workspace getWorkspace() {
        // Replaced by each refresh.
        return workspace;
    }

    /**Get the <tt>Locale</tt> used by this source.
     * @return java.util.Locale.
     */
    public Locale getLocale() {
        // Valid only after refresh has set serviceEnvironment; the font below depends on it in the
        // same way.
        return serviceEnvironment.getLocale();
    }

    /**Get the <tt>Font</tt> used by this source.
     * @return java.awt.Font.
     */
    public Font getDisplayFont(){
        return serviceEnvironment.getFont();
    }

    /**Update the source and load information from the server.
     * @throws IOException.
     */
    public synchronized void refresh() throws IOException {
        // Read once, so the whole refresh sees one value.
        final boolean removeAllowed = AIMSException.retryAllowed;
        // A new workspace on every refresh; every dataset built below is attached to it.
        workspace = new FeatureServerWorkspace(this);
        AimsMapServiceInfo configuration = aimsService.serviceInfoRequest();
        
        try
        {
            // Any failure while reading the environment is reported as an IOException that names
            // the service.
            serviceEnvironment = new ServiceEnvironment(configuration.getServiceEnvironmentElement());
            capabilities = serviceEnvironment.toServiceCapabilities();
        }
        catch(Exception ex)
        {
            throw new IOException(com.esri.mo2.util.Resource.formatMessage2("ServiceInfoConfigError", 
            aimsService.getConnection().getServiceName(), ex.toString()));
        }
        /*1) read MapUnits, 2) read
        featurecoord --> featdatasetcoord (featuredataset contains WS),
        3) read extents --> 4) featuredataset extent --> draw extent*/
        
  
        PropertiesElement propertiesElement = configuration.getPropertiesElement();
        MapUnitsElement mapUnitsElement = propertiesElement.getMapUnitsElement();
        
        // Uses the feature coordinate system from the service properties when present and WGS84
        // otherwise; when retryAllowed is set, WGS84 replaces it in both cases.
        if(propertiesElement.getFeatureCoordSysElement() != null){
            coordinateSystem = BaseSysElement.createCoordinateSystem
                                    (propertiesElement.getFeatureCoordSysElement());
            if(removeAllowed){
                coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
            }
            
        }
        else{
        coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
        }
        
        // Old layer infos are removed first, so a repeated refresh does not add layers twice.
        clearLayerInfo();
        
        LayerInfoElement[] layerInfos = configuration.getLayerInfos();//get all the layerInfos
        
        if(layerInfos != null){
            for(int i = 0; i < layerInfos.length; i++){
                try{
                    // A layer that fails to build is logged and skipped, and the others are still
                    // added.
                    ServiceFeatureLayerInfo serviceLayerInfo = new ServiceFeatureLayerInfo(layerInfos[i], this);
                        
                    
                    // get mapunits, default is 0
                    int mapUnits = 0;
                    // With no MapUnits element the unit stays 0; otherwise Units.stringUnitToInt
                    // converts the unit string, and every layer gets the same value.
                    if(mapUnitsElement != null){
                        mapUnits = Units.stringUnitToInt(mapUnitsElement.getMapUnits());
                    }
                    serviceLayerInfo.setMapUnit(mapUnits);
                    serviceLayerInfo.setDisplayFont(getDisplayFont());
                    serviceLayerInfo.setLocale(getLocale());				
                    
                    // Each dataset is tied to this refresh's workspace and to the service-wide
                    // coordinate system.
                    AimsFeatureClass ds = (AimsFeatureClass) serviceLayerInfo.getDataset();
                    ds.setWorkspace(workspace);
                    ds.setCoordinateSystem(coordinateSystem);
                    this.addLayerInfo(serviceLayerInfo);	
                }
                catch(Exception ex){
                    MessageCentre.get().log(this, ex);
                }
            }			
        }	
        
        if(propertiesElement != null && propertiesElement.getExtents() != null)
        {
            EnvelopeElement ee[] = propertiesElement.getExtents();
            
            for(int i=0; i < ee.length; i++)
            {
                // Only an envelope named Initial_Extent sets the preferred extent; without
                // retryAllowed the first match wins, and with it the last match does.
                if(ee[i].getName().equals("Initial_Extent"))
                {
                    setPreferredExtent(ee[i].createEnvelope());
                    
                    if(!removeAllowed){
                        break;
                    }
                }
            }
        }
        
        // Recomputed on each refresh, after the layer infos have been replaced.
        setFullExtent(calcFullExtent());
    }
    
    protected Layer createLayer(com.esri.mo2.map.dpy.LayerInfo li){
        
        // Rejects null, and below, any layer info whose dataset is not a FeatureClass.
        if(li == null){
            throw new IllegalArgumentException();		
        }
        
        if(li.getDataset() instanceof FeatureClass){
            
            // A FeatureClass dataset must come with a ServiceFeatureLayerInfo; any other LayerInfo
            // type fails the cast with ClassCastException.
            ServiceFeatureLayerInfo fli = (ServiceFeatureLayerInfo)li;
            FeatureLayer flayer = null;
           try {
  
            // An IOException here is logged, and the method then returns null.
            flayer = fli.createFeatureLayer();
            
           }catch(IOException ieo){
               MessageCentre.get().log(this, ieo);
           }
            return flayer;
        }
        else{
            throw new IllegalArgumentException();		
        }	
    }
    
    /** Returns a group of projection parameters that
     * describe an object's coordinate system.
     *
     */
    public CoordinateSystem getCoordinateSystem() {
     return coordinateSystem;
    }
  
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so the method can be called from
     * static initializers and expressions without a throws clause.
     */
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
