/*
 * Image layer source for a map service reached through a service connection. getLayerSource reuses
 * one instance per URL, service and user through the shared layer source registry. The constructor
 * sets up the connection and calls refresh. refresh queries the service info and rebuilds the
 * environment, capabilities, coordinate system, layer infos and extents, which the layer factory
 * methods and accessors then read. Tile images are fetched by asking the service for an image URL.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.img.BaseImageLayerSource;
import com.esri.mo2.map.img.BaseImageServerLayer;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ServerImage;
import com.esri.mo2.map.img.Tile;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.MapUnitsElement;
import com.esri.mo2.xml.aims.conf.PropertiesElement;
import com.esri.mo2.xml.aims.rr.AimsConnection;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.AimsImageService;
import com.esri.mo2.xml.aims.rr.AimsMapServiceInfo;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;
import com.esri.mo2.xml.aims.shr.BaseSysElement;

import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class ImageServer extends BaseImageLayerSource implements ServerProxy {    
    public static final String FOLDER_TYPE = "ImsImageServer";        
    
    /**
     * Keys used by getAttributes, in order: the source type, the endpoint URL and the service
     * name.
     */
    private final static String attributeKeys[] = {
        "type", // Base attribute
        "url", // esrimap url
        "service", // service name
    };
    private AimsImageService service;
    private ServiceEnvironment environment;
    private ServiceCapabilities capabilities;

    private CoordinateSystem coordinateSystem = null;
    private ArcIms4Connection arcImsConnection = null;
    private String serviceName = null;
    
    /**
     * Adds the folder type, plus the URL string and service name when they are not null, to the
     * base class attributes.
     */
    public HashMap getAttributes() {
        HashMap map = super.getAttributes();
        
        map.put(attributeKeys[0], FOLDER_TYPE);
        AimsConnection ac =   service.getConnection();       
        String url = ac.getURL().toString();
        String servName = ac.getServiceName();

        if (url != null) {
            map.put(attributeKeys[1], url);
        }
        if (servName != null) {
            map.put(attributeKeys[2], servName);
        }
        return map;
    }
        
    /**
     * Uses a default limit of 5 for the base image layer source.
     */
    public static ImageServer getLayerSource(String url, String serviceName, String username,String password) throws IOException {
      return getLayerSource(url, serviceName, username, password, 5);
    }
    
    public static ImageServer getLayerSource(String url, String serviceName, String username, String password, int limit) throws IOException {
      
          AimsImageService svc = new AimsImageService( new BaseAimsConnection(url,serviceName, username, password));
          AimsConnection conn = svc.getConnection();
      
          // The cache key is the class name, URL and service name, with the username appended when
          // one is set, so each user of a service gets a separate instance; for example, URL U,
          // service S and user u give the class name followed by ":U:S:u".
          String key = ImageServer.class.getName() + 
                       ":" + conn.getURL() + 
                       ":" + conn.getServiceName();
          
          if (svc.getUsername() != null) {
            key += ":" + svc.getUsername();
          }
            
        
          // An existing source is returned as it is, so the limit and password passed to this call
          // are not applied to it.
          ImageServer ims = (ImageServer) BaseLayerSource.findLayerSource(key);
          if (ims == null) {
                ims = new ImageServer(svc,limit);
                ims.setConnection(key);
                BaseLayerSource.insertLayerSource(ims);
          }
          return ims;
        }

    
    /**
     * setServerProxy runs before refresh, and refresh makes the first service info request, so a
     * failing service makes construction throw IOException.
     */
    private ImageServer(AimsImageService service, int limit) throws IOException  {
        super(service.getConnection().getServiceName(), limit);
        this.service=service;
        AimsConnection conn = service.getConnection();
       
        arcImsConnection = new ArcIms4Connection (conn.getURL().toString(),
                                             conn.getUsername(),
                                             conn.getPassword());
        this.serviceName = conn.getServiceName();
        service.setServerProxy(this);
        this.refresh();
    }    
    
    public ServiceCapabilities getCapabilities() {
        return capabilities;
    }
    
    AimsFeatureService getService() {
        return service;
    }
    
    /**
     * Synchronized so that two refreshes cannot interleave while they rebuild the shared fields.
     */
    public synchronized void refresh() throws IOException {
        AimsMapServiceInfo info = service.serviceInfoRequest();
        
        try {
            environment = new ServiceEnvironment(info.getServiceEnvironmentElement());
            capabilities = environment.toServiceCapabilities();
        } catch (Exception e) {
            // Any failure while building the environment or capabilities becomes an IOException
            // that names the service.
            throw new IOException(Resource.formatMessage2("ServiceInfoConfigError",
					service.getConnection().getServiceName(), e.toString()));
        }
                
        PropertiesElement props = info.getPropertiesElement();
        MapUnitsElement mue = props.getMapUnitsElement();

        // Without a feature coordinate system element, the source falls back to WGS84.
        if (props.getFeatureCoordSysElement() != null) {
            coordinateSystem = BaseSysElement.createCoordinateSystem(props.getFeatureCoordSysElement());
        } else { 
            coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
        }
        
        // Old layer infos are cleared first, so a refresh replaces them instead of appending to
        // them.
        clearLayerInfo();

        LayerInfoElement[] lInfoEls = info.getLayerInfos();
        if (lInfoEls != null) {
            LayerInfoImpl lii = null;            
            for (int i = 0; i < lInfoEls.length; i++) {
                // unknown layer types are skipped, and a layer whose
                // config could not be built is logged and ignored
                try {
                            // Type 0 builds a FeatureLayerInfo and type 2 builds an
                            // ImageLayerInfo; any other type skips the layer through continue.
                            switch (lInfoEls[i].getType()) {
                                case 0:
                                                            lii = new FeatureLayerInfo(lInfoEls[i], this);
                                                            break;
                                case 2:    lii = new ImageLayerInfo(lInfoEls[i], this);
                                                            break;
                               
                                default: continue;
                            }
                            // The map unit stays 0 when the service reports no map units element.
                            int mapUnit = 0;
                            if (mue != null) mapUnit = Units.stringUnitToInt(mue.getMapUnits());                    
                            lii.setMapUnit(mapUnit);
                            lii.setDisplayFont(this.getDisplayFont());  
                            lii.setLocale(this.getLocale());                       
                            this.addLayerInfo(lii);                
                      
                    
                } catch (Exception ex) {
                    MessageCentre.get().log(this, ex);
                }
            }
        }
        
        // If several extents are named Initial_Extent, the last one becomes the preferred extent.
        if (info.getPropertiesElement().getExtents() != null) {
            EnvelopeElement extents[] = info.getPropertiesElement().getExtents();
            int i = 0;
            while (i < extents.length) {
                if (extents[i].getName().equals("Initial_Extent")) {
                      this.setPreferredExtent(extents[i].createEnvelope());
                }
                i++;
            }
        }    
    
        // The full extent is computed after the layer infos and preferred extent are set, and is
        // then applied as the default; a service left without sub-layers fails the whole refresh.
        Envelope fx = calcFullExtent();
        setFullExtent(fx);
        try {
            applyDefaultExtent(fx);
        } catch (com.esri.mo2.map.img.MissingSubLayersException e) {
            // a service without layers cannot be shown
            throw new IOException(e.toString());
        }
    }
       
    protected BaseImageServerLayer createGroupLayer() {
        BaseImageServerLayer bslg = super.createGroupLayer();
        bslg.setCanChange(true);
        // Each created layer, including the group layer, gets the coordinate system read during
        // the last refresh.
        bslg.getDataset().setCoordinateSystem(coordinateSystem);
        return bslg;
    }
    
    protected FeatureLayer createFeatureLayer(LayerInfo info) {
        // The info must be a LayerInfoImpl made by refresh, because the next line casts to it to
        // initialize the layer.
        FeatureLayer fl = super.createFeatureLayer(info);
        ((LayerInfoImpl)info).initLayer(fl);
       
        fl.getDataset().setCoordinateSystem(coordinateSystem);
        return fl;
    }
    
    protected ImageLayer createImageLayer(LayerInfo info) {
        ImageLayer il = super.createImageLayer(info);

        ((LayerInfoImpl)info).initLayer(il);
        
        il.getDataset().setCoordinateSystem(coordinateSystem);
        return il;
    }
     
    public URL getImageURL(Tile tile) throws IOException {
        // The tile's proposed image is turned into a URL through a request to the service.
        ServerImage request = tile.getProposedImage();
        return service.imageURLRequest(request);
    }
    
    /**
     * getLocale and getDisplayFont read the environment set in refresh, so they need a completed
     * refresh.
     */
    public Locale getLocale() {
        return environment.getLocale();
    }
    
    public Font getDisplayFont() {
        return environment.getFont();
    }
    
    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }
    
    public Object getConnection() {
        return arcImsConnection;
    }
       
    public void cancel(){
        service.cancel();
    }
    public String getServiceName(){
        return serviceName;
    }
    
}
