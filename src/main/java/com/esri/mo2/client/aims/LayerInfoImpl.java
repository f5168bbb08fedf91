/*
 * Describes one layer of a map service from its layerinfo element and applies that description to
 * a Layer. configureLayer, reached through initLayer, sets the source, visibility, name and any
 * scale limits. It then creates each extension listed in the element through the FeatureServer
 * registry, attaches it, and records any capability override it declares. isAvailable reads those
 * overrides, so it depends on configureLayer having run; isEnabled and isEnablingAllowed defer to
 * the server proxy's capabilities.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerExtension;
import com.esri.mo2.util.BaseUtil;
import com.esri.mo2.util.Capability;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.conf.ExtensionElement;
import com.esri.mo2.xml.aims.conf.ExtensionHelper;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;

import java.io.IOException;

public class LayerInfoImpl extends BaseLayerInfo {

    /** Server supplying the layer */
    protected ServerProxy  _source;

    /** Layer descriptor */
    protected LayerInfoElement _axl;

    /**
     * Indexed by capability type and sized to the layer's capability count. A true entry means an
     * extension overrides the base availability with the matching capabilityAvailable value.
     */
    private boolean [] capabilityDefined;
    private boolean [] capabilityAvailable;


    LayerInfoImpl(LayerInfoElement xl, ServerProxy source)
         throws IOException {

        _source = source;
        _axl = xl;
    }



    /**************************************
     * Layer association
     **************************************/
    void initLayer(Layer layer) {
        try {
            // Failures are only logged, so a layer can be left partly configured, for example with
            // its name set but no extensions.
            configureLayer(layer);
        }
        catch (Exception e) {
            MessageCentre.get().log(this, e);
        }
    }


    /**
     * Gets the configured dataset name. Derived from 'id' attribute in
     * layerinfo element, or, if not available, from the name attribute.
     */
    public String getDatasetName() {

        String name = _axl.getId();

        if (BaseUtil.isEmptyAttribute(name))
            name = _axl.getName();

        return name;
    }

    /**
     * Gets the intended layer name. Derived from 'name' attribute in
     * layerinfo element, or, if not available, from the id attribute.
     */
    String getLayerName() {

        String name = _axl.getName();

        if (BaseUtil.isEmptyAttribute(name))
            name = _axl.getId();

        return name;
    }

    public String  getName () {
	return getLayerName ();
    }

    void configureLayer(Layer layer)
        throws IOException {

        layer.setLayerSource(_source);
        layer.setVisible(_axl.getVisible());
        layer.setName(getLayerName());

        // A limit changes only when the attribute is non-empty. The layer's current value is the
        // fallback passed to stringToDouble, and any exception leaves the limit unchanged.
        if (false==BaseUtil.isEmptyAttribute(_axl.getMinScale())) {
                try {
                        layer.setMinimumScale(BaseUtil.stringToDouble(_axl.getMinScale(),layer.getMinimumScale()));
                } catch (Exception ex) {}
        }
        if (false==BaseUtil.isEmptyAttribute(_axl.getMaxScale())) {
                try {
                layer.setMaximumScale(BaseUtil.stringToDouble(_axl.getMaxScale(),layer.getMaximumScale()));
                } catch (Exception ex) {}
        }

        capabilityDefined = new boolean[layer.getCapabilities().size()];
        // Availability entries keep Java's default false unless an extension sets them.
        capabilityAvailable = new boolean[capabilityDefined.length];

        for (int i=0; i < capabilityDefined.length; i++) {
            capabilityDefined[i] = false;
        }

        // Layer-specific extension?
        ExtensionElement[] ext = _axl.getExtensions();

        if (ext != null) {
            for (int i=0; i < ext.length; i++) {
                ExtensionElement axe = ext[i];
                // instantiate the extension type named in the element
                LayerExtension extension = null;
                try {
                    // A registry failure becomes an IOException. That stops the remaining
                    // extensions and reaches initLayer, which logs it.
                    extension =
                        (FeatureServer.getRegistry()).createInstance(axe.getType());
                }
                catch (Exception e) {
                    throw new IOException(e.toString());
                }
                if (extension != null) {
                    extension.setLayer(layer);

                    // Fill extension with properties found in xml
                    ExtensionHelper.loadInstance(extension, axe);

                    layer.setExtension(extension);

                    // A negative type means no override. A later extension with the same type
                    // replaces the earlier one's result.
                    int capability = extension.getLayerCapabilityType();
                    if (capability >= 0) {
                        capabilityDefined[capability] = true;
                        capabilityAvailable[capability] =
                            extension.getLayerCapabilityAvailable();
                    }
                }
            }
        }
    }

    /******************
     * Capability interface
     ******************/
    public boolean   isAvailable(int what) {

        boolean avail = super.isAvailable(what);

        switch (what) {
        case 0:
            // Capability 0 depends only on whether the source is a FeatureServer. It returns at
            // once unless AIMSException.VERBOSE is set, in which case an extension override can
            // still apply.
            avail = (_source instanceof FeatureServer);
            if (!AIMSException.VERBOSE)
                return avail;
            break;
        }

        // overridable
        if (capabilityDefined[what])
            avail = capabilityAvailable[what];

        return avail;
    }

    public boolean   isEnabled (int state) {
        Capability cap = capabilityForState(state);
        // A state with no matching capability counts as enabled.
        return (cap==null) ? true : cap.isEnabled();
    }

    public boolean   isEnablingAllowed(int state) {
        Capability cap = capabilityForState(state);
        return (cap==null) ? true : cap.isEnablingAllowed();
    }

    private final Capability capabilityForState(int state) {
        Capability cap = null;

        // States 1, 2 and 4 use server capability 1 unless the layer type is 3, and state 3 uses
        // capability 3. For example, state 2 on a type-3 layer finds nothing, so both checks
        // return true.
        switch (state) {
        case 1:
        case 2:
        case 4:
            if (getType() != 3)
                cap = _source.getCapabilities()
                    .getCapability(1);
            break;
        case 3:
            cap = _source.getCapabilities()
                .getCapability(3);
            break;
        }

        return cap;
    }


    LayerInfoImpl() {}

    public void setServerProxy(ServerProxy svr)
        throws IOException {

        _source = svr;
        // Display font and locale are copied from the new proxy after it is stored.
        setDisplayFont  (_source.getDisplayFont());
        setLocale       (_source.getLocale());
    }
}
