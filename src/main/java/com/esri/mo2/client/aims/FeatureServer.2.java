package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.ext.Registry;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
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
 * Feature layer source compliant with the ArcIMS 4 specification.
 * 
 */
public class FeatureServer
extends BaseWorkspaceLayerSource
implements ServerProxy
{
    //~ instance attributes ******************************************************

    private ServiceWorkspace workspace;
    private AimsFeatureService service;
    private ServiceEnvironment environment;
    private ServiceCapabilities capabilities;

     /** Folder-type identifier for ArcIMS feature-server folders in the
      *  catalog.
      */
    public static final String FOLDER_TYPE = "ImsFeatureServer";
    /**
     * getAttributes uses these by index: 0 for type, 1 for URL, 2 for service. Reordering them
     * changes the keys that are written.
     */
    private static final String attributeKeys[] =
    {"type", "url", "service"};

    public static final int IFS_FEATURE_ID_TYPE = -99;

    static Class geocodeExtensionClass;
    static Class storedQueryExtensionClass;
    static Class featureServerClass;

    private static Registry registry = new Registry();
    /**
     * Extension classes are registered by name when the class loads. A missing class fails class
     * initialisation with NoClassDefFoundError.
     */
    static
    {
        Class clazz;
        clazz = (geocodeExtensionClass == null ?
            (geocodeExtensionClass =
            classForName("com.esri.mo2.client.aims.GeoCodeExtension")
            ) :
            geocodeExtensionClass);
        registry.put("Geocode", clazz);

        clazz = (storedQueryExtensionClass == null ?
            (storedQueryExtensionClass =
            classForName("com.esri.mo2.client.aims.StoredQueryExtension")
            ) :
            storedQueryExtensionClass);
        registry.put("StoredQuery", clazz);
    }
    /**
     * Writes "url" and "service", the keys the provider's FeatureServerSourceFactory reads back,
     * plus "type" for the registry lookup. A null service name is left out. Credentials are never
     * stored here.
     */
    public HashMap getAttributes() {
        HashMap attributes= super.getAttributes();
        attributes.put(attributeKeys[0], FOLDER_TYPE);
        AimsConnection aimsCnxn= service.getConnection();
        String u= aimsCnxn.getURL().toString();
        String s= aimsCnxn.getServiceName();
        if (u != null) {
            attributes.put(attributeKeys[1], u);
        }
        if (s != null) {
            attributes.put(attributeKeys[2], s);
        }
        return attributes;
    }

    private CoordinateSystem coordinateSystem = null;

    //~ static methods ***********************************************************
    public static Registry getRegistry() {
        return registry;
    }

    /**
     * Keeps one instance per key: class name, URL, service and, if set, username. For example,
     * service "world" with user "viewer" gives "com.esri.mo2.client.aims.FeatureServer:" + URL +
     * ":world:viewer". The password is not part of the key, so the same user with another password
     * gets the cached instance.
     */
    public static FeatureServer getLayerSource(
        String host,
        String serv,
        String username,
        String password)
        throws IOException
    {
        AimsFeatureService aims =
            new AimsFeatureService(new BaseAimsConnection(host, serv, username, password));
            AimsConnection aimsCnx = aims.getConnection();
        String key =
            (featureServerClass == null ? (featureServerClass= classForName("com.esri.mo2.client.aims.FeatureServer")):featureServerClass).getName()
                + ":"
                + aimsCnx.getURL()
                + ":"
                + aimsCnx.getServiceName();


            if (aimsCnx.getUsername() != null) {
                key = key + ":"+aimsCnx.getUsername();
            }

        FeatureServer server = (FeatureServer)BaseLayerSource.findLayerSource(key);
        // Only a cache miss builds a new server. The constructor calls refresh, so a miss sends a
        // service-info request and can throw IOException.
        if (server == null) {
            server = new FeatureServer(aims);
            server.setConnection(key);
            BaseLayerSource.insertLayerSource(server);
        }
        return server;
    }

    // Constructors ***********************************************************

    private FeatureServer(AimsFeatureService aimsService) throws IOException {
        super();

        if (aimsService == null) {
            throw new IllegalArgumentException();
        }
        service= aimsService;
        AimsConnection cnxn= service.getConnection();

        // Built from URL and credentials only; getConnection returns this object.
        this.connection = new ArcIms4Connection(cnxn.getURL().toString(),
                    cnxn.getUsername(),
                    cnxn.getPassword());

            this.serviceName = cnxn.getServiceName();
        // reciprocal callbacks
        service.setServerProxy(this);

        // Runs last, after setServerProxy, so the service can reach this proxy during the request.
        refresh();
    }

    //~ methods ******************************************************************

    public ServiceCapabilities getCapabilities() {
        return capabilities;
    }


    AimsFeatureService getService() {
        return service;
    }

    public Object getConnection() {
            return this.connection;
    }

        private ArcIms4Connection connection = null;

    public void cancel() {
        service.cancel();
    }

        private String serviceName = null;

    public String getServiceName() { return this.serviceName; }

    public Workspace getWorkspace() { return workspace; }

    public Locale getLocale() { return environment.getLocale(); }

    public Font getDisplayFont() { return environment.getFont(); }

    /**
     * Order matters. The workspace comes first because every dataset is attached to it. The
     * environment precedes the layers because each layer takes its font and locale from it. The
     * full extent is set last, once the layer infos are in place.
     */
    public synchronized void refresh() throws IOException {

        AimsMapServiceInfo info = null;
        PropertiesElement p;
        LayerInfoElement layers[];

        final boolean SHOW_FAKE_MESSAGES= AIMSException.showFakeMessages;

        workspace= new ServiceWorkspace(this);

        info= service.serviceInfoRequest();
        try {
            environment= new ServiceEnvironment(info.getServiceEnvironmentElement());
            capabilities= environment.toServiceCapabilities();
        } catch (Exception ex) {
            // Any configuration parse error becomes an IOException that names the service.
            throw new IOException(Resource.formatMessage2(
                    "ServiceInfoConfigError",
                    this.service.getConnection().getServiceName(),
                    ex.toString()));
        }
        p= info.getPropertiesElement();

            MapUnitsElement muElem = p.getMapUnitsElement();

            if (p.getFeatureCoordSysElement() != null) {
                coordinateSystem= BaseSysElement.createCoordinateSystem(p.getFeatureCoordSysElement());
                if (SHOW_FAKE_MESSAGES) {
                   coordinateSystem= ReferencedCoordinateSystemImpl.WGS84;
                }
            } else {
                // When the service gives no feature coordinate system, WGS84 is assumed.
                coordinateSystem= ReferencedCoordinateSystemImpl.WGS84;
            }

            clearLayerInfo();

            layers= info.getLayerInfos();
            if (layers != null) {
                for (int i=0; (SHOW_FAKE_MESSAGES && i == 0) || (i < layers.length); i++) {
                    try {
                        // A layer that fails to build is logged and skipped, and the rest are
                        // still added.
                        BaseLayerInfo lyrInfo= new ServiceLayerInfo(layers[i], this);

                          // The map unit is 0 when there is no MAPUNITS element, and every layer
                          // gets the same unit.
                          int mapUnit = 0;
                          if (muElem != null) {
                              mapUnit = Units.stringUnitToInt(muElem.getMapUnits());
                          }
                          lyrInfo.setMapUnit(mapUnit);

                        lyrInfo.setDisplayFont(getDisplayFont());
                        lyrInfo.setLocale(getLocale());
                        // The dataset must be an AimsFeatureClass, or the cast fails and the layer
                        // is skipped.
                        AimsFeatureClass dataset = (AimsFeatureClass)lyrInfo.getDataset();
                        dataset.setWorkspace(workspace);
                        dataset.setCoordinateSystem(this.coordinateSystem);
                        addLayerInfo(lyrInfo);
                    } catch (Exception ex) {
                            MessageCentre.get().log(this,ex);
                    }
                }
            }

            // extents
            if (p != null && p.getExtents() != null) {
                    EnvelopeElement extents[] = p.getExtents();
                    for(int i=0; (SHOW_FAKE_MESSAGES && i == 0) || (i < extents.length); i++) {
                        // Only the extent named "Initial_Extent" becomes the preferred extent.
                        if (extents[i].getName().equals("Initial_Extent")) { //Initial_Extent  Full_Extent
                            setPreferredExtent(extents[i].createEnvelope());
                            if (!SHOW_FAKE_MESSAGES) {
                                break;
                            }
                        }
                    }
            }
            setFullExtent(calcFullExtent());
    }


    /**
     * @see com.esri.mo2.map.dpy.BaseLayerSource#createLayer
     */
    protected Layer createLayer(LayerInfo info) {
        // Null info, or a dataset that is not a FeatureClass, throws IllegalArgumentException. An
        // IOException from createFeatureLayer gives null.
        FeatureLayer lyr = null;
        ServiceLayerInfo srvLyrInfo;

        if (info != null) {
            if (info.getDataset() instanceof FeatureClass) {
                srvLyrInfo= (ServiceLayerInfo)info;
                try {
                    lyr= srvLyrInfo.createFeatureLayer();
                } catch (IOException ex) {
                }
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }
        return lyr;
    }

    public CoordinateSystem getCoordinateSystem() {
        return this.coordinateSystem;
    }

     static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
