/*
 * Describes one dataset offered by a layer source: its name, a numeric type, a size, map unit,
 * display font and locale. The type comes from the dataset. A FeatureClass gives its feature type,
 * an ImageClass gives 3, and a null or other dataset is rejected. compare and compareTo order
 * entries by case-insensitive dataset name, then by type, and BaseLayerSource.findLayerInfo uses
 * compare to find entries.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.img.ImageClass;

import java.awt.Font;
import java.util.Locale;

public class BaseLayerInfo implements LayerInfo {
	/**
	 * Needs a dataset: after the no-argument constructor, getName and toString fail until
	 * setDataset has run.
	 */
	public String getName() { return dataset.getName(); }
	public MapDataset getDataset() { return dataset; }
	public int getType() { return type; }
	public int getSize() { return size; }
	
	
	public int getMapUnit() { return mapUnit; }
	public void setMapUnit(int mapUnit) { this.mapUnit = mapUnit; }
	
	public Font getDisplayFont() { 
		// Creates the plain 10-point Dialog font on first call and keeps it, so later calls return
		// the same object.
		Font result = displayFont;
		if (result == null) {
			result = new Font("Dialog", Font.PLAIN, 10);
			displayFont = result;
		}
		return result; 
	}
	
	public void setDisplayFont(Font font) { 
		if (font == null) throw new IllegalArgumentException();
		displayFont = font; 
	}

	
	public void setLocale(Locale locale) {
		if (null == locale) throw new IllegalArgumentException();
		this.locale = locale;
	}
	
	public Locale getLocale() { return locale; }
	
	
	protected void setDataset(MapDataset ds) {
		boolean ok = null != ds;
		if (ok) {
			if (ds instanceof FeatureClass)
				type = ((FeatureClass) ds).getFeatureType();
			else if (ds instanceof ImageClass)
				type = 3;
			else
				ok = false;
		}	
		if (!ok) throw new IllegalArgumentException();
		dataset = ds;
	}
	
	protected void setSize(int size) { this.size = size; }
	
	/**
	@return 0 if and only if every pair-wise comparison returns 0.
*/
	public int compareTo(Object other) { return 0 - compare((LayerInfo) other, getName(), getType()); }
	
	/**
	Compares the argument name to the result of <tt>info.</tt>{@link #getDataset getDataset()}<tt>.</tt>{@link com.esri.mo2.data.feat.MapDataset#getName getName()},
	in a case-insensitive manner. If that comparison results in a value of 0, returns info.{@link #getType getType()}<tt>-</tt>layerType.
	@see java.lang.String#compareToIgnoreCase
*/
	public static int compare(LayerInfo info,  String name, int layerType) {
		// Compares the other entry against the given name. For example, info named "Roads" with
		// name "roads" gives 0, and the types then decide.
		int result = info.getDataset().getName().compareToIgnoreCase(name);
		// Ties fall back to the type difference: same name, info type 2 and layerType 0 give 2.
		if (result == 0) result = info.getType() - layerType;
		return result;
	}

	
	public String toString() { return "[" + getName() + "," + getType() + "," + getSize() + "]"; }
	
	 public BaseLayerInfo() {}

    public BaseLayerInfo(MapDataset md){
        setDataset(md);
    }

    public boolean isAvailable(int i){
        switch(i){
            // Capability 1 is available for every dataset except images (type 3), capability 2
            // always, and every other index never.
            case 1  : return this.getType() != 3;
            case 2  : return true;
        }
        return false;
    }

    /**Default is true.
 */
public boolean isEnabled(int capability) { return true; }

/**
 Default is true.
  */
	public boolean isEnablingAllowed(int capability) { return true; }

    private MapDataset dataset;
    private int type;
    private int size;
    private int mapUnit = 7;
    private Font displayFont;
	private Locale locale = Locale.getDefault();

}
