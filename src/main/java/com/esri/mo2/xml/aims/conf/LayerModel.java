/*
 * Builds one map layer's configuration from parsed project XML and applies it to a live layer, and
 * reads the live layer's state back into elements for saving. The long constructor takes the
 * parsed pieces and sets the layer's name, coordinate system, scale range, renderer, definition
 * query, image transparency, visibility, id and extensions, while group entries only keep their
 * child models. The static setScales runs again once the layers are in the map. The getters for
 * scales, queries, image properties and extensions rebuild their values from the live layer on
 * each call rather than returning what was loaded.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerExtension;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.ext.Registry;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.shr.CoordSysElement;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class LayerModel {
    private String id;
    private String type;
    private String name;
    private Renderer renderer;
    private boolean visible;
    /**
     * Holds the extension elements given to the constructor; getExtensions replaces it with a
     * freshly built array when the layer has at least one extension to save.
     */
    private ExtensionElement[] extensions = null;
    private SpatialQueryElement spQuery = null;
    private ImagePropertiesElement imageProperties = null;
    private String maxScale = null;
    private String minScale = null;
    /**
     * Unit code parsed from the file's map units and used to parse the scale strings; it stays 0
     * for group entries, which return before it is set.
     */
    private int mapUnit;
    private CoordSysElement coordSysDef = null;
    private QueryElement query = null;
    private LayerFromDataSet layer;
    /**
     * Child models of a group entry; null for other types unless set later.
     */
    private LayerModel[] layersIn;
    /**
     * Maps extension type names to the classes that createInstance builds for layers lacking that
     * extension.
     */
    private static Registry extensionRegistry = new Registry();

    static Class geoCodeExtensionClass;

    static Class storedQueryExtensionClass;

    static Class extractExtensionClass;

    static {
        // Each class is loaded once while the class initialises; a missing class raises
        // NoClassDefFoundError through loadClass, which fails the initialisation of LayerModel
        // itself.
        extensionRegistry.put("Geocode", geoCodeExtensionClass == null ? (geoCodeExtensionClass = loadClass("com.esri.mo2.map.ext.BaseGeoCodeExtension")) : geoCodeExtensionClass);
        extensionRegistry.put("StoredQuery", storedQueryExtensionClass == null ? (storedQueryExtensionClass = loadClass("com.esri.mo2.map.ext.BaseStoredQueryExtension")) : storedQueryExtensionClass);
        extensionRegistry.put("Extract", extractExtensionClass == null ? (extractExtensionClass = loadClass("com.esri.mo2.map.ext.BaseExtractExtension")) : extractExtensionClass);

    }

    /**
     * Sets only the id, taken from the numerator's next unique id; every other field keeps its
     * default, so no layer is attached until setLayer is called.
     */
    public LayerModel(Numerator num) {
        id = "" + num.getNextUniqueId();

    }


    /**
     * Delegates with no group children, so a group built this way has a null layersIn.
     */
    public LayerModel(String name, String id, String type, LayerFromDataSet layer, Renderer r, boolean visible, ExtensionElement[] bloom, SpatialQueryElement spQuery, QueryElement query, ImagePropertiesElement imageProperties, String minScale, String maxScale, CoordSysElement coordSysElement, String mapUnits) throws IOException {
        this(name, id, type, layer, r, visible, bloom, spQuery, query, imageProperties, minScale, maxScale, coordSysElement, null, mapUnits);
    }

    public LayerModel(String name, String id, String type, LayerFromDataSet layer, Renderer r, boolean visible, ExtensionElement[] bloom, SpatialQueryElement spQuery, QueryElement query, ImagePropertiesElement imageProperties, String minScale, String maxScale, CoordSysElement coordSysElement, LayerModel[] groupLayers, String mapUnits) throws IOException {
        // Read once so every flowFlag branch in this constructor sees the same value.
        boolean flowFlag = EnvelopeElement.flowFlag;
        coordSysDef = coordSysElement;
        this.name = name;
        this.layer = layer;
        this.id = id;
        this.type = type;
        this.renderer = r;
        this.extensions = bloom;
        this.imageProperties = imageProperties;
        this.maxScale = maxScale;
        this.minScale = minScale;

        // Group entries have no layer of their own to configure, so only visibility and children
        // are kept, unit parsing and everything below are skipped, and mapUnit stays 0.
        if (type.equalsIgnoreCase("group")) {
            this.visible = visible;
            layersIn = groupLayers;
            return;
        }

        int mapUnit = Units.stringUnitToInt(mapUnits);
        this.mapUnit = mapUnit;

        Layer l = layer.getLayer();
        if (name != null && l != null) {
            l.setName(name);
        }
        // Only dataset layers take a coordinate system here; a datum transform string takes
        // priority and is passed together with the coordinate system string, and with neither
        // string the dataset is left unchanged.
        if (coordSysDef != null && l instanceof DatasetLayer) {
            ReferencedCoordinateSystem refCoordSys = null;
            if (coordSysDef.getDatumTransformString() != null) {
                refCoordSys = PEFactory.createCoordSys(coordSysDef.getCoordinateSystemString(), coordSysDef.getDatumTransformString());
            } else if (coordSysDef.getCoordinateSystemString() != null) {
                refCoordSys = PEFactory.createCoordSys(coordSysDef.getCoordinateSystemString());
            }
            if (refCoordSys != null) {
                ((DatasetLayer) l).getDataset().setCoordinateSystem(refCoordSys);

            }
        }

        // With no live layer nothing else is applied, though the model still keeps the values
        // stored above.
        if (l == null) {
        } else {
            // Applied now against the dataset's coordinate system, and applied again by the static
            // setScales once the map has its own system.
            setScales(l);

            if (l instanceof BaseFeatureLayer) {
                // A feature layer without a renderer returns here, so its visibility, id and
                // extensions are not applied either.
                if (r == null) {
                    return;
                } else {
                    BaseFeatureLayer lyr = (BaseFeatureLayer) l;

                    RendererHelper.loadRendererFromAXL1(lyr, r, mapUnit, true);

                    // The spatial query becomes the layer's definition query as a
                    // BaseSpatialFilter that carries the where clause, every field of the feature
                    // class as sub fields, and the element's raw sub field value in AXLSubfields.
                    if (spQuery != null) {
                        BaseSpatialFilter filter = new BaseSpatialFilter();
                        Fields flds = lyr.getFeatureClass().getFields();

                        if (spQuery.getWhere() != null) {
                            filter.setWhereClause(spQuery.getWhere());
                        }
                        // Both branches give setSubFields all of the class's fields; they differ
                        // only in whether AXLSubfields is assigned, and under flowFlag it is
                        // assigned the null sub field value.
                        if (spQuery.getSubFields() == null) {
                            filter.setSubFields(flds);
                            if (flowFlag) {
                                filter.AXLSubfields = spQuery.getSubFields();
                                filter.setSubFields(flds);
                            }
                        } else {
                            filter.AXLSubfields = spQuery.getSubFields();
                            filter.setSubFields(flds);
                        }

                        // Geometry and relation are set only when the element has a spatial
                        // filter; otherwise the filter works on the where clause alone.
                        if (spQuery.getSpatialFilter() != null) {
                            filter.setGeometry(spQuery.getSpatialFilter().getFeatureGeometry());
                            filter.setSpatialRelation(spQuery.getSpatialFilter().getRelationAsInt());
                        }
                        lyr.setDefinitionQuery(filter);

                        this.spQuery = spQuery;
                    }

                    // The attribute query is set after the spatial one, so when both are given the
                    // layer receives this filter last.
                    if (query != null) {
                        BaseQueryFilter filter = new BaseQueryFilter();
                        Fields flds = lyr.getFeatureClass().getFields();

                        if (query.getWhere() != null) {
                            filter.setWhereClause(query.getWhere());
                        }
                        if (query.getSubFields() == null) {
                            filter.setSubFields(flds);
                            if (flowFlag) {
                                filter.AXLSubfields = query.getSubFields();
                                filter.setSubFields(flds);
                            }
                        } else {
                            filter.AXLSubfields = query.getSubFields();
                            filter.setSubFields(flds);
                        }

                        lyr.setDefinitionQuery(filter);

                        this.query = query;
                    }
                }
            }

            if (l instanceof ImageLayer) {
                ImageLayer imglayer = (ImageLayer) l;
                ImagePropertiesElement loadedImageProps = this.imageProperties;
                // Transparency and transparent colour are copied only when image properties were
                // given; otherwise the image layer keeps its own.
                if (loadedImageProps != null) {
                    imglayer.setTransparency(imageProperties.getTransparency());
                    imglayer.setTransparentColor(imageProperties.getTranscolor());
                }
            }

            l.setVisible(visible);
            // A full redraw is requested so the new visibility and settings show on the next draw.
            l.setNeedsRedraw(Layer.REDRAW_FULL);
            this.visible = visible;

            l.setId(this.id);

            if (extensions != null) {
                String eID;
                // when set, the first entry is handled before the bounds check
                boolean flag = flowFlag;
                for (int i = 0; flag || (i < extensions.length); i++) {
                    flag = false;
                    eID = extensions[i].getType();
                    // An extension is added only when the layer lacks one of that type; otherwise
                    // the existing extension is left as it is and this element is ignored.
                    boolean needToInsert = false == l.hasExtension(eID);
                    boolean createNewExtension = true;
                    // A StoredQuery whose layer holds no stored query entries, either no extension
                    // or one of size 0, goes through the insert path but reuses the layer's own
                    // extension instead of creating one; a null result is skipped below.
                    if (eID.equals("StoredQuery") && false == hasStoredQuery(l)) {
                        needToInsert = true;
                        createNewExtension = false;
                    }
                    if (needToInsert) {
                        try {
                            LayerExtension le = null;
                            if (createNewExtension) {
                                // Builds an instance of the class registered for eID and binds it
                                // to the layer before its settings are loaded from the element.
                                le = extensionRegistry.createInstance(eID);
                                le.setLayer(l);
                            } else {
                                le = l.getExtension(eID);
                            }
                            if (le != null) {
                                ExtensionHelper.loadInstance(le, extensions[i]);
                                l.setExtension(le);
                            }
                        } catch (InstantiationException e) {
                            System.out.println(e.toString());
                        } catch (IllegalAccessException e) {
                            System.out.println(e.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the scale ranges read from the file again on the loaded layers, group members included.
     * A dataset layer ties its range to the coordinate system current when the range is set, which
     * in the constructor is its dataset's, while the file's scales belong to the map's system; so
     * this is called once the layers are in the map and the map has the system the file records.
     */
    public static void setScales(LayerModel[] models) {
        for (int i = 0; i < models.length; i++) {
            // Groups recurse into their children, and a null child array is skipped; a non-group
            // model whose live layer is null is skipped too.
            if (models[i].type.equalsIgnoreCase("group")) {
                if (models[i].layersIn != null) {
                    setScales(models[i].layersIn);
                }
            } else if (models[i].layer.getLayer() != null) {
                models[i].setScales(models[i].layer.getLayer());
            }
        }
    }

    private void setScales(Layer l) {
        boolean flowFlag = EnvelopeElement.flowFlag;
        try {
            // An absent minimum means 0, no lower limit, unless flowFlag is set, in which case the
            // null goes to parseScale. Any parse exception is swallowed and the layer's minimum is
            // left unchanged, and a parsed value of Double.MAX_VALUE is not applied.
            double min = ((minScale == null && !flowFlag) ? 0.0D : Units.parseScale(minScale, mapUnit));
            if (min < Double.MAX_VALUE) {
                l.setMinimumScale(min);
            }
        } catch (Exception err) {

        }
        try {
            // An absent maximum means Double.MAX_VALUE, no upper limit, under the same flowFlag
            // rule. It is applied only above the layer's current minimum, so a minimum of 5000 and
            // a file maximum of 1000 leaves the old maximum in place.
            double max = ((maxScale == null && !flowFlag) ? Double.MAX_VALUE : Units.parseScale(maxScale, mapUnit));
            if (max > l.getMinimumScale()) {
                l.setMaximumScale(max);
            }
        } catch (Exception err) {

        }
        // A scale-dependent renderer ties its range in the same way when it is given the layer,
        // so the renderers read from the file are given the layer again here.
        if (l instanceof BaseFeatureLayer) {
            BaseFeatureLayer lyr = (BaseFeatureLayer) l;
            lyr.setRenderer(lyr.getRenderer());
            lyr.setLabelRenderer(lyr.getLabelRenderer());
        }
    }

    public LayerModel[] getLayersIn() {
        return layersIn;
    }

    public void setLayersIn(LayerModel[] layersIn) {
        this.layersIn = layersIn;
    }


    public LayerFromDataSet getLayer() {
        return layer;
    }

    public void setLayer(LayerFromDataSet layer) {
        this.layer = layer;
    }


    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * A non-image layer yields null, and so does an image layer with transparency exactly 1.0 and
     * no transparent colour. Otherwise the cached element is created if needed and overwritten
     * with the layer's current values.
     */
    public ImagePropertiesElement getImageProperties() {
        if (layer == null) return null;
        Layer l = layer.getLayer();

        if (l instanceof ImageLayer) {
            ImageLayer il = (ImageLayer) l;
            if (il.getTransparency() == 1.0 && il.getTransparentColor() == null) {
                return null;
            }
            if (imageProperties == null) {
                imageProperties = new ImagePropertiesElement();
            }
            imageProperties.setTranscolor(il.getTransparentColor());
            imageProperties.setTransparency(il.getTransparency());
            return imageProperties;
        } else {
            return null;
        }
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    /**
     * Rebuilds the element from the layer's current definition query on each call, overwriting
     * spQuery; only a BaseSpatialFilter gives a result, and a spatial filter element is added only
     * when the filter has a geometry.
     */
    public SpatialQueryElement getSpQuery() throws IOException {
        if (layer == null) {
            return null;
        } else {
            if ((layer.getLayer()) instanceof BaseFeatureLayer) {
                BaseFeatureLayer lyr = (BaseFeatureLayer) layer.getLayer();
                if (lyr.getDefinitionQuery() instanceof BaseSpatialFilter) {
                    spQuery = new SpatialQueryElement();
                    BaseSpatialFilter filter = (BaseSpatialFilter) lyr.getDefinitionQuery();
                    ExtensionHelper.copyFilter(spQuery, filter);
                    if (filter.getGeometry() != null) {
                        spQuery.setSpatialFilter(new SpatialFilterElement(filter.getSpatialRelation(), filter.getGeometry()));
                    }
                    return spQuery;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Works like getSpQuery, but for a definition query that is a BaseQueryFilter; the rebuilt
     * element replaces the stored query field.
     */
    public QueryElement getQuery() throws IOException {
        if (layer == null) {
            return null;
        } else {
            if ((layer.getLayer()) instanceof BaseFeatureLayer) {
                BaseFeatureLayer lyr = (BaseFeatureLayer) layer.getLayer();
                if (lyr.getDefinitionQuery() instanceof BaseQueryFilter) {
                    query = new QueryElement();
                    BaseQueryFilter filter = (BaseQueryFilter) lyr.getDefinitionQuery();
                    ExtensionHelper.copyFilter(query, filter);
                    return query;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Formats the layer's minimum as a "1:n" string, using the display manager's map unit when the
     * layer has a layerset and display manager. The unit code 7, also the default when there is
     * none, is replaced by 0 before conversion, and a minimum of 0 or less gives null.
     */
    public String getMinScale() {
        if (layer == null) return null;
        Layer l = layer.getLayer();
        int mapUnit = 7;
        if (l.getLayerset() != null && l.getLayerset().getDisplayManager() != null) {
            mapUnit = l.getLayerset().getDisplayManager().getMapUnit();
        }
        if (mapUnit == 7) {
            mapUnit = 0;
        }
        if (l.getMinimumScale() > 0) {
            long mapScale = Units.convertMapScaleToCartScale(l.getMinimumScale(), mapUnit);
            return new String("1:" + String.valueOf(mapScale));
        }
        return null;
    }

    /**
     * Mirrors getMinScale for the maximum; Double.MAX_VALUE, the no-limit value that setScales
     * uses, gives null.
     */
    public String getMaxScale() {
        if (layer == null) return null;
        Layer l = layer.getLayer();
        int mapUnit = 7;
        if (l.getLayerset() != null && l.getLayerset().getDisplayManager() != null) {
            mapUnit = l.getLayerset().getDisplayManager().getMapUnit();
        }
        if (mapUnit == 7) {
            mapUnit = 0;
        }
        if (l.getMaximumScale() < Double.MAX_VALUE) {
            long mapScale = Units.convertMapScaleToCartScale(l.getMaximumScale(), mapUnit);
            return new String("1:" + String.valueOf(mapScale));
        }
        return null;
    }

    /**
     * Always returns null; the coordinate system given to the constructor is applied to the
     * dataset and not reported back here.
     */
    public CoordSysElement getCoordinateSystemDef() {
        return null;
    }

    /**
     * Saves each live extension as an element, skipping a StoredQuery that holds no entries and
     * printing and skipping any that fail. The field is replaced only when at least one element
     * was built; otherwise its earlier value, the constructor's array or null, is returned.
     */
    public ExtensionElement[] getExtensions() throws IOException {
        boolean flowFlag = EnvelopeElement.flowFlag;
        if (layer == null) {
            return null;
        } else {
            Layer l = layer.getLayer();

            String[] e = l.getExtensionIDs();
            ArrayList list = new ArrayList();
            // when set, the first entry is handled before the bounds check
            boolean flag = flowFlag;
            for (int i = 0; flag || (i < e.length); i++) {
                flag = false;
                if (e[i].equals("StoredQuery") && false == hasStoredQuery(l)) {
                } else {
                    try {
                        list.add(ExtensionHelper.saveInstance(l.getExtension(e[i])));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
            if (list.size() > 0) {
                try {
                    // The array is created with ExtensionElement as its component type, so the
                    // cast to ExtensionElement[] succeeds.
                    extensions = (ExtensionElement[]) Array.newInstance(Class.forName("com.esri.mo2.xml.aims.conf.ExtensionElement"), list.size());
                } catch (Exception err) {
                    err.printStackTrace(System.out);
                }
                for (int i = 0; i < list.size(); i++) {
                    extensions[i] = (ExtensionElement) list.get(i);
                }
            }
            return extensions;
        }
    }

    /**
     * True only when the layer has a StoredQuery extension holding at least one entry; an empty
     * one counts as absent.
     */
    private final static boolean hasStoredQuery(Layer l) {
        boolean foundQuery = false;
        if (l.hasExtension("StoredQuery")) {
            foundQuery = ((StoredQueryExtension) l.getExtension("StoredQuery")).size() > 0;
        }
        return foundQuery;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error rather than a checked exception,
     * so it can be thrown from the static initialiser.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
