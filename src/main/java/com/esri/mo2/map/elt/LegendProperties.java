/*
 * Holds the legend's default layout settings in a Properties table, filled once by the
 * constructor; each key constant's suffix matches the type of its default value (I Integer, D
 * Double, S String, B Boolean, O a Color or Font). Since most values are not strings, readers must
 * use get and cast rather than getProperty, which returns only String values.
 */
package com.esri.mo2.map.elt;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

/**
* Default layout properties for the legend.
*/
public class LegendProperties extends Properties {

	public static final String KEY_LEGEND_NUMCOLUMNS_I = "NUMCOLUMNS";
	public static final String KEY_LEGEND_BKCOLOR_O = "BKCOLOR";
	public static final String KEY_LEGEND_HEIGHT_D = "LEGENDHEIGHT";
	public static final String KEY_LEGEND_WIDTH_D = "LEGENDWIDTH";
	public static final String KEY_TITLE_SPTITLEANDITEMS_D = "SPTITLEANDITEMS";

	public static final String KEY_TITLE_NAME_S = "TITLE";
	public static final String KEY_TITLE_ISVISIBLE_B = "ISTITLEVISIBLE";
	public static final String KEY_TITLE_COLOR_O = "TITLECOLOR";
	public static final String KEY_TITLE_FONT_O = "TITLEFONT";
	public static final String KEY_TITLE_POSITION_I = "TITLEPOSITION";
	/**
	 * Values stored under KEY_TITLE_POSITION_I; the default is LEGENDTITLE_LEFT.
	 */
	public final static int LEGENDTITLE_LEFT = 0;
	public final static int LEGENDTITLE_CENTER = 1;
	public final static int LEGENDTITLE_RIGHT = 2;

	// Item properties
	public static final String KEY_ITEM_PATCHHEIGHT_D = "ITEMPATCHHEIGHT";
	public static final String KEY_ITEM_PATCHWIDTH_D = "PATCHWIDTH";
	public static final String KEY_ITEM_LABELFONT_O = "LABELFONT";
	public static final String KEY_ITEM_LABELCOLOR_O = "LABELCOLOR";
	public static final String KEY_ITEM_PATCHSTYLE_I = "PATCHSTYLE";
	public static final String KEY_ITEM_SPPATCHANDLABEL_D = "SPPATCHANDLABEL";
	public static final String KEY_ITEM_HASPATCH_B = "ITEMHASPATCH";

	/**
	 * Constructs a LegendProperties with the default values.
	 */
	public LegendProperties() {
		initDefaults();
	}

	/**
	 * Callers can replace any entry afterwards with put; each key is stored once, so a later put
	 * overwrites the default.
	 */
	private void initDefaults() {
		// Legend properties
		put(KEY_LEGEND_NUMCOLUMNS_I, new Integer(2));
		put(KEY_LEGEND_BKCOLOR_O, Color.white);
		put(KEY_LEGEND_HEIGHT_D, new Double(100));
		put(KEY_LEGEND_WIDTH_D, new Double(100));
		put(KEY_TITLE_SPTITLEANDITEMS_D, new Double(5));
		// Title Properties
		put(KEY_TITLE_NAME_S, "Legend");
		put(KEY_TITLE_ISVISIBLE_B, new Boolean(true));
		put(KEY_TITLE_COLOR_O, Color.black);
		put(KEY_TITLE_FONT_O, new Font("Arial", Font.PLAIN, 26));
		put(KEY_TITLE_POSITION_I, new Integer(LEGENDTITLE_LEFT));
		// Item properties
		put(KEY_ITEM_PATCHHEIGHT_D, new Double(14));
		put(KEY_ITEM_PATCHWIDTH_D, new Double(28));
		put(KEY_ITEM_LABELCOLOR_O, Color.black);
		put(KEY_ITEM_LABELFONT_O, new Font("Arial", Font.PLAIN, 14));
		put(KEY_ITEM_PATCHSTYLE_I, new Integer(0));
		put(KEY_ITEM_SPPATCHANDLABEL_D, new Double(5));
		put(KEY_ITEM_HASPATCH_B, new Boolean(false));

	}

	/**
	 * Returns the class name in brackets.
	 */
	public String toString() {
		// getClass reports the runtime class, so a subclass prints its own name.
		String base = getClass().getName();
		String str = "[" + base + " ]";
		return new String(str);
	}

}
