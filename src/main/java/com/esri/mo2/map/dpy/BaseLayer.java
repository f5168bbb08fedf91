/*
 * Abstract base for map layers that holds visibility, a minimum and maximum scale, one redraw flag
 * per content type, a link to the parent group and a case-insensitive sorted set of extensions.
 * The map scale is found by climbing the parent groups to the enclosing Layerset, then asking its
 * DisplayManager's map display for the inverse transform's scale. If there is no Layerset, no
 * manager or no transform, the scale is 0. draw clears the redraw flag for the content type and
 * calls drawWithinScale only when the layer is visible and that scale lies within range. Extension
 * state is guarded by the extensionFlag monitor, and the set is created on the first setExtension.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Transform;

import java.awt.Dimension;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public abstract class BaseLayer implements Layer {
    /**
	Helper method to get the layer Set by traversing the hierarchy
	*/
	public Layerset getLayerset() {
		Layerset result = null;
		// Starts at this layer when it is itself a group, otherwise at its parent; a null parent
		// gives a null result.
		GroupLayer group = this instanceof GroupLayer ? (GroupLayer) this : _parent;
		boolean traversing = true;
		while (traversing) {
			result = group instanceof Layerset ? (Layerset) group : null;
			// The assignment in the condition ends the loop either at the first Layerset found or
			// when the chain runs out at a null parent.
			if (traversing = result == null && null != group)
				group = group.getParent();
		}
		return result;
	}
	
	public int getNeedsRedraw(int contentType) {
		// Reads without the lock; contentType must be 0 to 2, the length of needsRedraw, or an
		// ArrayIndexOutOfBoundsException is thrown.
		return needsRedraw[contentType];
	}

	
	public void setNeedsRedraw(int contentType, int flag) {
		// Locks the array itself so single-type and all-type updates cannot interleave.
		synchronized (needsRedraw) {
			storeNeedsRedraw(contentType, flag);
		}
	}
	
	/**
		Sets the flag for every content type.
	*/
	public void setNeedsRedraw(int flag) {
		int contentType = 0;
		synchronized (needsRedraw) {
			while (contentType < needsRedraw.length) {
				storeNeedsRedraw(contentType, flag);
				contentType++;
			}
		}
	}
	
	private final void storeNeedsRedraw(int contentType, int flag) {
		needsRedraw[contentType] = flag;
	}
	
	public BaseLayer() {}
	
	public void setLayerSource(LayerSource src) { source = src; }
	public LayerSource getLayerSource() { return source; }
	
	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) {
		// A redraw is requested only for a real change while in scale: showing asks for
		// REDRAW_PARTIAL and hiding for REDRAW_FULL. The test runs before the field is assigned,
		// so it compares against the old value.
		if (this.visible != visible && isWithinScale()) 
			setNeedsRedraw(visible ? REDRAW_PARTIAL : REDRAW_FULL);
		this.visible = visible;
	}

	public void setParent(GroupLayer parent) { _parent = parent; }
	public GroupLayer getParent() { return _parent; }
	
	/**
		@throws IllegalArgumentException if name is null
	*/
	public void setName(String name) { 
		if (null == name) throw new IllegalArgumentException();
		_name = name; 
	}
	
	public String getName() { return _name; }
	
	
	
	public void setMaximumScale(double scale) {
		maximumScale = scale;
	}
    
	public double getMaximumScale() { return maximumScale; }
   
	public void setMinimumScale(double scale) {
		minimumScale = scale;
	}
	
	public double getMinimumScale() { return minimumScale; }

		
	/**
	 * With bounds 0 and Double.MAX_VALUE, any finite non-negative map scale counts as in range.
	 */
	public void clearScales() {
		setMinimumScale(0.0);
		setMaximumScale(Double.MAX_VALUE);
	}

/**
The <tt>draw</tt> implementation calls {@link #isShown isShown()} and {@link #drawWithinScale drawWithinScale()}, and takes care of
the visibility flag, the scale range, and the needsRedraw flag.
*/
	public void draw(DisplayArea display, int contentType) throws InterruptedException {
		// The flag is cleared even when the layer is hidden or out of scale, so it stays clear
		// until something sets it again.
		setNeedsRedraw(contentType, REDRAW_NONE);
		if (isShown()) drawWithinScale(display, contentType);
	}
	
	public boolean isOutOfScaleRange(double scale) {
		// Both bounds are inclusive: with minimum 1000 and maximum 50000, scales 1000 and 50000
		// are in range, while 999 and 50001 are out.
		return scale < getMinimumScale() || scale > getMaximumScale();
	}

	public boolean isShown() {
		return isVisible() && isWithinScale();
	}
	
	private final boolean isWithinScale() {
		// getMapScale returns 0 for a layer that has no Layerset or display, so any minimum above
		// 0 makes such a layer out of scale.
		return !isOutOfScaleRange(getMapScale());
	}

	public double getMapScale() {
		double result = 0;
		Layerset set= getLayerset();
		if (null == set){
			return result;
		}
		DisplayManager mgr = set.getDisplayManager();
		if (null == mgr){
			return result;
		}
		// The map display returned by the manager is assumed non-null; only the manager and the
		// transform are checked.
		Transform trans = mgr.getMapDisplay().getInverseTransform();
		if (null == trans){
			return result;
        }
		result = trans.getScale();
		return result;
	}

	public Dimension getMapSize() {
		// Null when the layer has no Layerset or the Layerset has no DisplayManager.
		Dimension result = null;
		Layerset set = getLayerset();
		if (null == set){
			return result;
		}
		DisplayManager mgr = set.getDisplayManager();
		if (null == mgr){
			return result;
		}
		result = mgr.getSize();
		return result;
	}
	
	/**
		Default is empty implementation.
	*/
	public void drawWithinScale(DisplayArea display, int contentType) throws InterruptedException {}
	
	
	/**
		@return the result of {@link #getName getName()}
	*/
	public String toString() { return getName(); }

	public boolean hasExtension(String ID) {
		boolean result = false;
		// The extensions set is null until the first setExtension, so it is read only while the
		// flag is active.
		synchronized (extensionFlag) {
			if (extensionFlag.isActive()) 
				result = findExtension(ID) != null;
		}
		return result;
	}
	
	private final LayerExtension findExtension(String ID) {
		LayerExtension result = null;
		// Both sides are lowercased, matching the order that ExtensionIdComparator keeps in the
		// set.
		ID = ID.toLowerCase();
		Iterator iter = extensions.iterator();
		boolean searching = iter.hasNext();
		while (searching) {
			LayerExtension ext = (LayerExtension) iter.next();
			String xID = ext.getID().toLowerCase();
			// Because the set is sorted by lowercased ID, the scan stops at the first larger ID;
			// looking for "b" in {a, c} stops at "c" and returns null.
			if (xID.equals(ID)) {
				result = ext;
				searching = false;
			}
			else if (xID.compareTo(ID) < 0) 
				searching = iter.hasNext();
			else
				searching = false;
		}
		return result;
	}
	
	public String[] getExtensionIDs() {
		String[] result = null;
		synchronized (extensionFlag) {
			// Returns an empty array, never null, before any extension is set; IDs keep their
			// original case and come in case-insensitive order.
			int count = extensionFlag.isActive() ? extensions.size() : 0; 
			result = new String[count];
			if (count > 0) {
				Iterator iter = extensions.iterator();
				int resultIdx = 0;
				while (iter.hasNext()) result[resultIdx++] = ((LayerExtension) iter.next()).getID();
			}
		}
		return result;
	}
	
	public LayerExtension getExtension(String ID) {
		LayerExtension result = null;
		synchronized (extensionFlag) {
			if (extensionFlag.isActive()) 
				result = findExtension(ID);
		}
		return result;
	}
	
	/**
	@throws IllegalArgumentException if LayerExtension or its ID is null
	*/
	public void setExtension(LayerExtension ext) {
		if (null == ext || null == ext.getID())
			throw new IllegalArgumentException();
		synchronized (extensionFlag) {
			// The set is built only once; afterwards the flag stays active even if every extension
			// is removed.
			if (!extensionFlag.isActive()) 
				extensions = new TreeSet(new ExtensionIdComparator());
			extensionFlag.setActive(true);
			// The TreeSet treats IDs that differ only in case as equal and would keep the old
			// element, so any match is removed before adding.
			dropExtension(ext.getID().toLowerCase());
			extensions.add(ext);
			// Done last and inside the lock; BaseLayerExtension.setLayer also updates this layer's
			// capabilities.
			ext.setLayer(this);
		}
	}
	
	private final void dropExtension(String id) {
		LayerExtension ext = findExtension(id);
		if (null != ext) extensions.remove(ext);
	}
	
	public void removeExtension(String ID) {
		synchronized (extensionFlag) {
			if (extensionFlag.isActive()) dropExtension(ID);
		}
	}
	
	/**
		@throws IllegalArgumentException if id is null
	*/
	public void setId(String id) {
		if (null == id) throw new IllegalArgumentException();
		_layerId = id;
	}
	
	public String getId() { return _layerId; }
	
	
	/**
		@return a clone of this instance.
	*/
	public Object clone() {
		BaseLayer result = null;
		try {
			// The copy gets its own capabilities object, redraw array, extension set and flag;
			// TreeSet.clone is shallow, so the LayerExtension objects themselves are shared.
			result = (BaseLayer) super.clone();
			result.capabilities = (LayerCapabilities) capabilities.clone();
			result.needsRedraw = needsRedraw.clone();
			if (extensions != null) result.extensions = (TreeSet) extensions.clone();
			// A fresh flag is needed because the extension methods lock on it; a shared one would
			// tie both layers to one lock and one active state.
			result.extensionFlag = new ExtensionFlag();
			result.extensionFlag.setActive(extensionFlag.isActive());
		}
		
		
		catch (CloneNotSupportedException e) { /*ignore*/ }
		// Stays null if super.clone throws CloneNotSupportedException.
		return result;
	}

	
	public LayerCapabilities getCapabilities() { return capabilities; }
	
	protected void setCapabilities(LayerCapabilities cap) {
		if (null == cap) throw new IllegalArgumentException();
		capabilities = cap;
	}
	
	public LayerInfo getLayerInfo() { return layerInfo; }
	public void setLayerInfo(LayerInfo inf) { layerInfo = inf; }
	
	

	
	public static int defaultMode = 0;

	/** Switch read by the display and dataset layer code; 0 by default. */
	public static int flowFlag = 0;

	
	/**
	 * Serves both as the lock for extension access and as the record of whether the extensions set
	 * exists.
	 */
	private final class ExtensionFlag {
		private boolean active = false;

		boolean isActive() { return active; }
		void setActive(boolean yes) { active = yes; }
	}
	
	/**
	 * Compares lowercased IDs, so "Abc" and "abc" are one key within the set.
	 */
	private final class ExtensionIdComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ((LayerExtension) o1).getID().toLowerCase().
				compareTo(((LayerExtension) o2).getID().toLowerCase());
		}
	}
	
	

	private LayerSource source; 
	private boolean visible = true;
	protected GroupLayer _parent;
	protected String _name = "";
	protected String _layerId = null;
	private double minimumScale = 0.0, maximumScale = Double.MAX_VALUE;
    /**
     * Three entries, one per content type, so valid contentType values are 0, 1 and 2.
     */
    private int[] needsRedraw = new int[] {0, 0, 0};
	private TreeSet extensions;
	private ExtensionFlag extensionFlag;
    private LayerInfo layerInfo;
	private LayerCapabilities capabilities;
	{	
		// Runs before any constructor body, so every layer starts with its own capabilities object
		// and flag.
		capabilities = new LayerCapabilities();
		extensionFlag = new ExtensionFlag();	
	}
}
