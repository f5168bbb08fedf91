/*
 * Abstract base for sources that list a connection's datasets as LayerInfo entries and build
 * layers from them. Subclasses reset the list with clearLayerInfo, fill it with addLayerInfo, then
 * store calcFullExtent through setFullExtent. getLayers and getLayer build each layer with
 * createLayer, then setupLayer attaches this source and the info and copies each capability's
 * flags from the info. A static weak-keyed registry lets a source be found again by connection and
 * class while it is still referenced elsewhere.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public abstract class BaseLayerSource implements LayerSource {
	public Object getConnection() { return connection; }
	protected void setConnection(Object connection) { this.connection = connection; }
	
	public Envelope getFullExtent() { return fullExtent == null ? null : fullExtent.getEnvelope(); }
	protected void setFullExtent(Envelope extent) { fullExtent = extent; }

	public Envelope getPreferredExtent() { return preferredExtent == null ? null : preferredExtent.getEnvelope(); }
	protected void  setPreferredExtent(Envelope extent) { preferredExtent = extent; }

	
	/**
	 * Returns the first registered source whose connection, as set by setConnection (the map server
	 * sources give another object from getConnection), equals the argument, or null. Every
	 * registered source needs a non-null connection.
	 */
	protected static synchronized BaseLayerSource findLayerSource(Object connection) {
		return findLayerSource(connection, BaseLayerSource.class);
	}

	/**
	 * As findLayerSource(Object), among the registered sources of the given class only: a folder
	 * of shapefiles and SDC files has a source of each kind with the same connection.
	 */
	protected static synchronized BaseLayerSource findLayerSource(Object connection, Class type) {
		// WeakHashMap iteration order is unspecified, so the match returned is the first one met,
		// not necessarily the first one inserted.
		Iterator iter = layerSources.keySet().iterator();
		boolean searching = iter.hasNext();
		while (searching) {
			BaseLayerSource src = (BaseLayerSource) iter.next();
			if (type.isInstance(src) && src.connection.equals(connection))
				return src;
			searching = iter.hasNext();
		}
		return null;
	}
	
	protected static synchronized void insertLayerSource(BaseLayerSource src) {
		// Only keys matter: the map acts as a weak set, and an entry vanishes once the source is
		// otherwise unreachable.
		layerSources.put(src, null);
	}
	
	/**Finds the union of the dataset extents.
	@see #setFullExtent
	*/
	protected synchronized Envelope calcFullExtent() {
		Envelope result = null;
		// layerInfos is null until clearLayerInfo has run, so this and addLayerInfo need that call
		// first.
		boolean looping = layerInfos.size() > 0;
		int idx = 0;
		while (looping) {
			LayerInfo lyrInfo = (LayerInfo) layerInfos.get(idx);
			Envelope ext = lyrInfo.getDataset().getExtent();
			// Null or empty dataset extents are skipped; the first usable one becomes the result
			// and later ones are merged into it with add.
			if (ext != null && false == ext.isEmpty()) {
				if (null == result)
					result = ext;
				else
					result.add(ext);
			}
			looping = ++idx < layerInfos.size();
		}
		
		// Falls back to the preferred extent, then to a fixed world envelope, so the result is
		// never null.
		if (result == null)
			result = getPreferredExtent();
		
		//If no extent was found, set the result to be the whole world
		if (result == null)
			result = new Envelope(-180.0, -90.0, 360.0, 180.0);
		
		return result;	
	}

	
	protected synchronized void clearLayerInfo() { layerInfos = new ArrayList(); }
	
	
	protected synchronized void addLayerInfo(LayerInfo lyrInfo) {
		if (lyrInfo == null) throw new IllegalArgumentException();
		layerInfos.add(lyrInfo);
	}
	
	protected synchronized LayerInfo findLayerInfo(String name, int layerType) {
		LayerInfo result = null;
		Iterator iter = layerInfos.iterator();
		boolean lookingForLyrInfo = true;
		while (lookingForLyrInfo && iter.hasNext()) {
			LayerInfo check = (LayerInfo) iter.next();
			// Stops at the first entry with the same name, ignoring case, and the same type;
			// returns null if none matches.
			if (false == (lookingForLyrInfo = 0 != BaseLayerInfo.compare(check, name, layerType)))
				result = check;
		}
		return result;
	}
	
	public synchronized LayerInfo getLayerInfo(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return (LayerInfo) layerInfos.get(index);
	}

    public synchronized int size() { return layerInfos.size(); }

    public synchronized LayerInfo[] getLayerInfo() {
        LayerInfo[] result = new LayerInfo[size()];
        layerInfos.toArray(result);
        return result;
    }

	protected synchronized void reverseLayerInfo() {
		LayerInfo[] infos = new LayerInfo[layerInfos.size()];
		layerInfos.toArray(infos);
		// Swaps from both ends toward the middle: with 5 entries it swaps 0 with 4 and 1 with 3
		// and leaves 2; with 0 or 1 entries nothing moves.
		int start = 0, end = infos.length - 1;
		boolean stillReversing = start < end;
		while (stillReversing) {
			LayerInfo temp = infos[start];
			infos[start++] = infos[end];
			infos[end--] = temp;
			stillReversing = start < end;
		}
		// Arrays.asList gives a fixed-size list, so addLayerInfo throws
		// UnsupportedOperationException until clearLayerInfo replaces the list.
		layerInfos = Arrays.asList(infos);
	}
	
	public synchronized Layer[] getLayers() {
		Layer[] result = new Layer[size()];
		Iterator iter = layerInfos.iterator();
		int count = 0;
		while (iter.hasNext()) {
			LayerInfo check = (LayerInfo) iter.next();
			// Every call builds new layer objects; nothing is cached.
			result[count++] = makeLayer(check);
		}
		return result;	
	}

    public Layer getLayer(LayerInfo layerInfo){
        return makeLayer(layerInfo);
    }

    public Layer getLayer(String name, int fType){
        // With no match, null reaches createLayer; BaseWorkspaceLayerSource rejects that with
        // IllegalArgumentException.
        LayerInfo layerInfo = findLayerInfo(name, fType);
        return makeLayer(layerInfo);
    }

    protected final Layer makeLayer(LayerInfo layerInfo) {
        Layer result = createLayer(layerInfo);
        // Runs after creation, so the source, info and capability flags set here replace whatever
        // the new layer started with.
        setupLayer(result, layerInfo);
        return result;
    }

    protected abstract Layer createLayer(LayerInfo layerInfo);

    protected final void setupLayer(Layer layer, LayerInfo layerInfo){
        layer.setLayerSource(this);
        layer.setLayerInfo(layerInfo);
        int capCount = layer.getCapabilities().size();
        // The capability index is also the capability number passed to the info, and its name
        // comes from LayerCapabilities.
        for (int i = 0; i < capCount; ++i) {
            String capName = LayerCapabilities.getCapabilityName(i);
            setCapabilityAvailable(layer, capName, layerInfo.isAvailable(i));
            // Enabling is allowed for a moment so the info's enabled flag can be applied, then the
            // info's own allowed flag replaces it.
            setCapabilityEnablingAllowed(layer, capName, true);
            setCapabilityEnabled(layer, capName, layerInfo.isEnabled(i));
            setCapabilityEnablingAllowed(layer, capName, layerInfo.isEnablingAllowed(i));
        }
    }
	
	private final void setCapabilityAvailable(Layer layer, String capName, boolean available) {
		layer.getCapabilities().setCapabilityAvailable(capName, available);
	}
	
	private final void setCapabilityEnabled(Layer layer, String capName, boolean enabled) {
		layer.getCapabilities().getCapability(capName).setEnabled(enabled);
	}
	
	private final void setCapabilityEnablingAllowed(Layer layer, String capName, boolean enablingAllowed) {
		layer.getCapabilities().setCapabilityEnablingAllowed(capName, enablingAllowed);
	}
	
	private Object connection;
	private Envelope fullExtent, preferredExtent;
	private String wsName;
	private List layerInfos;
	private static WeakHashMap layerSources = new WeakHashMap();

    public void setWsName(String name){
        wsName = name;
    }
    public String getWsName(){
        return wsName;
    }

    public HashMap getAttributes() {
        // A new empty map on each call.
        return new HashMap();
    }

}
