/*
 * Presents one map service as a browsable folder whose contents are its layers, plus the geocoders
 * attached to those layers. createFolder picks a feature-server or image-server subclass by
 * service type and stores the connection details. The first call to getContents triggers refresh,
 * which runs the subclass's loadLayerSource to fetch and store the shared layerSource. Each
 * content object then reads its layer from that layerSource. Class objects for the content type
 * names are looked up once by name and cached in static fields.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.ext.GeoCodeExtension;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An <code>ServiceFolder</code> supports loading ArcIMS service...
 *
 */
abstract class ServiceFolder extends BaseFolder {

    /**
     * Set only after loadLayerSource returns; if loading throws, it stays false and the next
     * getContents retries.
     */
    private boolean loaded = false;
    private ServiceDetail detail;
    private BaseEsrimap esriMap;
    private String userName;
    private String password;
    /**
     * LayerSource for an ArcIMS service
     */
    private LayerSource layerSource;

    private static final String[] defaultContentTypes = new String[]{
        getImageLayerClass().getName()
    };

    abstract void loadLayerSource() throws IOException;

    /**
     * Creates an ArcIMS service folder given the specified
     * <code>BaseEsrimap</code> object and <code>ServiceDetail</code> object.  The
     * <code>BaseEsrimap</code> object is the ArcIMS server that hosts the
     * service.  And the <code>ServiceDetail</code> object contains
     * ArcIMS service information.
     * 
     * @param map the ArcIMS server that hosts the service.
     * @param detail the <code>ServiceDetail</code> object that holds ArcIMS service information.
     * @param userName the user name for the connection.
     * @param password the password for the connection.
     */
    static Folder createFolder(BaseEsrimap map, ServiceDetail detail, String userName, String password) throws IOException {
        ServiceFolder folder = null;
        String stype = detail.getServiceType();
        // The service type must match exactly; any other value, including a different case, ends
        // in an IOException whose message names the type.
        if (stype.equals("FeatureServer")) {
            folder = new FeatureServerFolder();
        }
        else if (stype.equals("ImageServer")) {
            folder = new ImageServerFolder();
        }
        else {
            String msg = ResourceBundle.formatMessage("Ims4UnsupportedServiceType", new Object[]{stype});
            throw new IOException(msg);
        }
        folder.setDetail(detail);
        folder.setEsriMap(map);
        folder.setUserName(userName);
        folder.setPassword(password);
        
        return folder;
    }

    /**
     * Gets the name of this ArcIMS  service.
     */
    public String getName() {
        return detail.getName();
    }

    /**
     * Gets the contents of this ArcIMS  service.
     */
    public synchronized Content[] getContents() throws IOException {
        // The flag also changes how the loops below check their bounds and which geocoders are
        // reached.
        boolean b = AIMSException.enabled;

        //dynamically load layersource if this folder is not initialized
        if (false == this.loaded) {
            // Loading happens only once per folder; later calls reuse the stored layerSource until
            // refresh is called again.
            this.refresh();
        }

        //layerSource is loaded by refresh at this point
        int sz = 0;
        LayerInfo[] lrs = layerSource.getLayerInfo();
        // A null layer list is treated as empty, so the folder then has no contents.
        if (null != lrs) {
            sz = lrs.length;
        }
        Content ct = null;
        ArrayList contentList = new ArrayList();
        // when the flag is set and there are elements, the first element is handled before any bounds check
        boolean checkBounds = !b || sz == 0;
        for (int i = 0; ; i++, checkBounds = true) {
            if (checkBounds && i >= sz) {
                break;
            }
            ct = this.createContent(lrs[i]);
            contentList.add(ct);
            // The content is asked for its data under the Layer class name so that its extensions
            // can be inspected.
            Layer alyr = (Layer) ct.getData(ServiceFolder.getLayerClass().getName());
            if (alyr.hasExtension("Geocode")) {
                GeoCodeExtension gce = (GeoCodeExtension)alyr.getExtension("Geocode");
                // A geocoder entry is added only when the extension really exists, and it is
                // placed right after its layer in the list before sorting.
                if (gce != null) {
                    GeocoderContent gc = new GeocoderContent(gce);
                    contentList.add(gc);
                    gc.setParent(this);
                }
            }

            // An image server layer holds sub-layers, and each of them may carry its own geocoder,
            // which is listed as a separate entry of this folder.
            if (alyr instanceof ImageServerLayer) {
                ImageServerLayer isl = (ImageServerLayer) alyr;
                // This uses the same bounds rule as the outer loop: when the flag is set and the
                // layer has sub-layers, index 0 is handled before any size check.
                boolean checkSize = !b || isl.size() == 0;
                for (int j = 0; ; j++, checkSize = true) {
                    if (checkSize && j >= isl.size()) {
                        break;
                    }
                    Layer l = isl.layerAt(j);
                    if (l.hasExtension("Geocode")) {
                        GeoCodeExtension gce = (GeoCodeExtension)l.getExtension("Geocode");
                        if (gce != null) {
                            GeocoderContent gc = new GeocoderContent(gce);
                            contentList.add(gc);
                            gc.setParent(this);
                        }
                    }
                }
            }
        }
        
        Content[] r = new Content[ contentList.size() ];
        contentList.toArray(r);
        // The final order comes from the contents' own comparison, not from the order the server
        // returned.
        Arrays.sort(r);
        return r;
    }

    public String getPath() {
        StringBuffer buff = new StringBuffer();
        buff.append("/").append(super.getPath());
        return buff.toString();
    }

    private Content createContent(LayerInfo info) {
        LayerContent lc = null;
        // Type 3 gets image content; every other type gets feature content.
        if (info.getType() == 3) {
            lc = new ImageLayerContent();
        }
        else {
            lc = new FeatureLayerContent();
        }
        lc.setLayerInfo(info);
        lc.setParent(this);
        return lc;
    }

    public Properties getProperties() {
        Properties props = super.getProperties();
        props.put(ResourceBundle.getResourceText("Ims4PropServiceType"), detail.getServiceType());
        props.put(ResourceBundle.getResourceText("Ims4PropServerGroup"), detail.getServerGroup());
        // A description is shown only when it is non-blank after trimming, and the trimmed text is
        // stored.
        if (detail.getDescription() != null && detail.getDescription().trim().length() > 0)
            props.put(ResourceBundle.getResourceText("Ims4PropDescription"), detail.getDescription().trim());
        // The expiration appears only for an expired service.
        if (detail.isExpired())
            props.put(ResourceBundle.getResourceText("Ims4PropExpiration"), detail.getExpiration());

        return props;
    }

    protected Connection constructConnection() {
        ArcIms4Connection conn = null;
        try {
            // The connection uses the server URL in external form and the folder's stored
            // credentials.
            conn = new ArcIms4Connection(this.esriMap.getURL().toExternalForm(), this.userName, this.password);
        }
        catch (Exception e) {
            // Any failure while building the connection yields null rather than an exception.
            conn = null;
        }
        return conn;
    }

    private void setDetail(ServiceDetail detail) {
        this.detail = detail;
    }

    private void setEsriMap(BaseEsrimap esriMap) {
        this.esriMap = esriMap;
    }

    ServiceDetail getDetail() {
        return detail;
    }

    BaseEsrimap getEsriMap() {
        return esriMap;
    }

    void setLayerSource(LayerSource layerSource) {
        this.layerSource = layerSource;

    }

    /**
     * @return Returns whether the layer source has been loaded.
     */
    public boolean hasContent() {
        return loaded;
    }

    private void markLoaded() {
        this.loaded = true;
    }

    /**
     * markLoaded runs only if loadLayerSource completes without throwing.
     */
    public void refresh() throws IOException {
        loadLayerSource();
        markLoaded();
    }

    /**
     * @return Returns the userName.
     */
    String getUserName() {
        return userName;
    }

    /**
     * @param userName The userName to set.
     */
    private void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return Returns the password.
     */
    String getPassword() {
        return password;
    }

    /**
     * @param password The password to set.
     */
    private void setPassword(String password) {
        this.password = password;
    }

    public Image getIcon() {
        // Until the layer source is loaded, a disconnected icon is shown instead of the base
        // folder icon.
        if (this.loaded) {
            return super.getIcon();
        }
        else {
            return Resource.getIcon("cat/isdisconnect.gif");
        }
    }

    /**
     * Each of these cached Class fields is filled on the first call to its getter; later calls
     * return the same object.
     */
    static Class layerClass;
    
    static private Class getLayerClass() {
        if ( null == layerClass ) {
            layerClass = loadClass("com.esri.mo2.map.dpy.Layer");
        }
        return layerClass;
    }
    
    static Class imageLayerClass;
    
    static private Class getImageLayerClass() {
        if ( null == imageLayerClass ) {
            imageLayerClass = loadClass("com.esri.mo2.map.img.ImageLayer");
        }
        return imageLayerClass;
    }
    
    static Class featureLayerClass;
    
    static private Class getFeatureLayerClass() {
        if ( null == featureLayerClass ) {
            featureLayerClass = loadClass("com.esri.mo2.map.dpy.FeatureLayer");
        }
        return featureLayerClass;
    }
    
    static Class featureClassClass;
    
    static private Class getFeatureClassClass() {
        if ( null == featureClassClass ) {
            featureClassClass = loadClass("com.esri.mo2.data.feat.FeatureClass");
        }
        return featureClassClass;
    }

    static Class imageServerLayerClass;
    
    static private Class getImageServerLayerClass() {
        if ( null == imageServerLayerClass ) {
            imageServerLayerClass = loadClass("com.esri.mo2.map.img.ImageServerLayer");
        }
        return imageServerLayerClass;
    }

    static Class geocoderClass;
    
    static private Class getGeocoderClass() {
        if ( null == geocoderClass ) {
            geocoderClass = loadClass("com.esri.mo2.data.gcd.Geocoder");
        }
        return geocoderClass;
    }


    /**
     * Content for an image-type layer that hands out the layer through a single content type.
     */
    final class ImageLayerContent extends ServiceFolder.LayerContent {

        private final String[] contentTypes = new String[]{
            getImageServerLayerClass().getName()
        };

        ImageLayerContent() {
            super();
        }

        /**
         * Gets available data content types for the ArcIMS service layer.
         */
        public String[] getAvailableContentTypes() {
            return contentTypes;
        }

        /**
         * Gets an ArcIMS service layer given the specified
         * <code>contentType</code>.
         */
        public Object getData(String contentType) throws IOException {
            Object obj = null;
            // Index 0 of contentTypes returns the layer; any other result gives null.
            int type = findContentType(contentType);
            switch (type) {
                case 0:
                    obj = this.getLayer();
                    break;
            }
            return obj;
        }

        /**
         * Gets the layer for this content's layer information.
         */
        private Layer getLayer() throws IOException {
            // The layer is looked up by name and type in the folder's layerSource, so the folder
            // must already be loaded.
            return layerSource.getLayer(this.layerInfo.getName(), this.layerInfo.getType());
        }
    }

    private final class FeatureLayerContent extends ServiceFolder.LayerContent {

        /**
         * Index 0 gives the feature layer and index 1 gives its feature class.
         */
        private final String[] contentTypes = new String[]{
            getFeatureLayerClass().getName(),
            getFeatureClassClass().getName()
        };
    

        /**
         * Gets available data content types for the ArcIMS service layer.
         */
        public String[] getAvailableContentTypes() {
            return contentTypes;
        }

        /**
         * Gets an ArcIMS service layer given the specified
         * <code>contentType</code>.
         */
        public Object getData(String contentType) throws IOException {
            Object obj = null;
            int type = findContentType(contentType);
            switch (type) {
                case 0:
                    obj = this.getFeatureLayer();
                    break;
                case 1:
                    // The feature class is read from a fresh lookup of the layer through the layer
                    // source.
                    FeatureLayer fl = this.getFeatureLayer();
                    obj = fl.getFeatureClass();
                    break;
            }
            return obj;
        }

        /**
         * Gets the feature layer for this content's layer information.
         */
        private FeatureLayer getFeatureLayer() throws IOException {
        	// The layerSource result is cast to FeatureLayer; this content is created only for
        	// layer infos that are not of type 3.
        	return (FeatureLayer) layerSource.getLayer(this.layerInfo);
        }
    }
    
    /**
     * Shared base for layer contents; layerInfo must be set through setLayerInfo before its name,
     * icon or data are used.
     */
    abstract class LayerContent extends BaseContent {

        LayerInfo layerInfo;

        /**
         * Sets the ArcIMS layer information.
         */
        void setLayerInfo(LayerInfo layerInfo) {
            this.layerInfo = layerInfo;
        }

        /**
         * Gets the name of this BaseContent.
         */
        public String getName() {
            return this.layerInfo.getName();
        }

        /**
         * Gets the short description of this BaseContent.
         */
        public String getDescription() {
            return ResourceBundle.getResourceText("TypeIms4Layer");
        }

        /**
         * Gets the represent icon's image of this BaseContent.
         */
        public Image getIcon() {
            // The icon is chosen from the layer type.
            return ResourceBundle.getDatasetIcon(this.layerInfo.getType());
        }

        public String getPath() {
            StringBuffer buff = new StringBuffer();
            buff.append("/").append(super.getPath());
            return buff.toString();
        }

    }
    
    /**
     * The folder used for the "FeatureServer" service type; its layer source comes from
     * FeatureServer.
     */
    private static final class FeatureServerFolder extends ServiceFolder {

        /**
         * The server URL, the service name and the stored credentials select the service.
         */
        void loadLayerSource() throws IOException {
            LayerSource source =
                FeatureServer.getLayerSource(
                    getEsriMap().getURL().toString(),
                    getName(),
                    getUserName(),
                    getPassword());
            setLayerSource(source);
        }

        public String getDescription() {
            return ResourceBundle.getResourceText("TypeIms4FeatureServer");
        }

    }


    /**
     * The folder used for the "ImageServer" service type; its layer source comes from ImageServer.
     */
    private static final class ImageServerFolder extends ServiceFolder {

        void loadLayerSource() throws IOException {
            LayerSource source =
                ImageServer.getLayerSource(
                    getEsriMap().getURL().toString(),
                    getName(),
                    getUserName(),
                    getPassword());
            super.setLayerSource(source);
        }

        public String getDescription() {
            return ResourceBundle.getResourceText("TypeIms4ImageServer");
        }

    }

    /**
     * Content that exposes a layer's geocoder extension as a locator entry in the folder.
     */
    final class GeocoderContent extends BaseContent {
        private final String[] contentTypes = new String[] {
            getGeocoderClass().getName()
        };
        
        private GeoCodeExtension extension = null;
        private Properties properties = null;
        
        GeocoderContent(GeoCodeExtension extension) {
            this.extension = extension;
        }
        
        /**
         * Starts from the base properties and adds Name, Description and ReferenceData from
         * describeGeocoder. On GeocoderException the trace is printed and nothing is cached, so
         * the next request loads again. The geocoder is always disposed.
         */
        private void loadProperties() {
            Properties props = super.getProperties();
            IMSGeocoder gc = new IMSGeocoder(extension);
            try {
                PropertySequence propSequence = gc.describeGeocoder();
                props.put(ResourceBundle.getResourceText("LocPropName"),
                        propSequence.getValue(propSequence.findProperty("Name")));
                props.put(ResourceBundle.getResourceText("LocPropDescription"),
                        propSequence.getValue(propSequence.findProperty("Description")));
                props.put(ResourceBundle.getResourceText("LocPropRefData"),
                        propSequence.getValue(propSequence.findProperty("ReferenceData")));
                // The cache is filled only after all three values have been read, so a failure
                // leaves it null.
                properties = props;
            } catch (GeocoderException ex) {
                ex.printStackTrace();
            } finally {
                gc.dispose();
            }
        }
        
        public String getPath() {
            StringBuffer buff = new StringBuffer();
            buff.append("/").append(super.getPath());
            return buff.toString();
        }
        
        public String getName() {
            // The entry is named after the geocoder extension's style.
            return this.extension.getStyle().getName();
        }
        
        public String getDescription() {
            return ResourceBundle.getResourceText("TypeLocatorFile");
        }

        public Image getIcon() {
            return Resource.getIcon("cat/loc.gif");
        }
        
        public Properties getProperties() {
            // When loading fails, the base properties are returned, and the load is tried again on
            // the next call.
            if (properties == null) {
                loadProperties();
                if (properties == null) {
                    return super.getProperties();
                }
            }
            return properties;
        }
        
        public String[] getAvailableContentTypes() {
            return contentTypes;
        }
        
        public Object getData(String contentType) throws IOException {
            Object obj = null;
            int type = findContentType(contentType);
            switch (type) {
                case 0:
                    // Index 0 yields a new geocoder on every call, built on the same extension;
                    // any other index gives null.
                    obj = new IMSGeocoder(extension);
                    break;
            }
            return obj;
        }
    }

    

    static Class loadClass(String clsName) {
        
        Class cls = null;
       
        try {
            cls = Class.forName(clsName);
        }
        catch (ClassNotFoundException ce) {
            // A missing class is reported as NoClassDefFoundError, which is an Error, so callers
            // of the cached getters do not have to declare it.
            throw new NoClassDefFoundError(ce.getMessage());
        }
        return cls;        
    }

}
