package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.LayerInfo;

import java.awt.Font;
import java.util.Locale;

/**
 * Layer info that looks up its dataset by name and type through the workspace on first use.
 */
class SdeLayerInfo implements LayerInfo {

	private String name = null;

	private SdeWorkspace workspace = null;

	private SdeFeatureClass dataset = null;

	private Font displayFont = null;

	private int type = 0;

	/**
	 * Takes the JVM default locale at construction.
	 */
	private Locale locale = Locale.getDefault();

	public SdeLayerInfo(String name, int type, SdeWorkspace workspace) {
		this.name = name;
		this.type = type;
		this.workspace = workspace;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSize() {
		return 0;
	}

	public MapDataset getDataset() {
		if (dataset == null)
			dataset = workspace.getSdeFeatureClass(name, type);
		return dataset;
	}

	/**
	 * Indicates whether layer info is available for a given component.
	 * 
	 * @param infoSelector
	 *            the constant corresponding to the component for which info
	 *            availability is being requested
	 * @return boolean whether or not info is available for the indicated
	 *         component
	 */
	public boolean isAvailable(int infoSelector) {
		boolean result = false;

		// Selector 1 is available unless the type is 3. Selector 2 is always available. Any other
		// selector returns false.
		switch (infoSelector) {
		case 1:
			/* not for type 3 */
			result = getType() != 3;
			break;
		case 2:
			result = true;
			break;
		}

		return result;
	}

	public boolean isEnabled(int component) {
		return true;
	}

	public boolean isEnablingAllowed(int component) {
		return true;
	}

	public int getMapUnit() {
		return 7;
	}

	public void setDisplayFont(Font font) {
		if (font == null)
			throw new IllegalArgumentException();

		this.displayFont = font;
	}

	public Font getDisplayFont() {
		Font result = this.displayFont;
		if (result == null) {
			// The default font is created once and kept for later calls.
			result = new Font("Dialog", Font.PLAIN, 10);
			this.displayFont = result;
		}
		return result;
	}

	public void setLocale(Locale locale) {
		if (locale == null)
			throw new IllegalArgumentException();

		this.locale = locale;
	}

	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * Compare according to ascending order of <code>name/type</code>.
	 */
	public int compareTo(Object o) {
		LayerInfo other = (LayerInfo) o;

		// Throws ClassCastException when o is not a LayerInfo. Negating the result gives the
		// ordering from this object's side.
		return 0 - BaseLayerInfo.compare(other, name, getType());
	}

	/**
	 * Compare according to ascending order of <code>name/type</code>, names
	 * case insensitive.
	 */
	public int compareTo(String otherName, int otherType) {
		// Names compare ignoring case, with ties broken by type difference. For example, "Roads"/1
		// against "roads"/2 gives -1.
		int result = this.name.compareToIgnoreCase(otherName);
		if (result == 0)
			result = this.getType() - otherType;

		return result;
	}

}
