package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.BaseLayerExtension;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.util.BasePropertiesResourceFileLocator;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.PropertiesFileLocator;

import java.io.IOException;

/**
 * Base implementation of the GeoCodeExtension.
 */
public class BaseGeoCodeExtension extends BaseLayerExtension implements GeoCodeExtension {

	public Object clone() {
		BaseGeoCodeExtension newExt = (BaseGeoCodeExtension)super.clone();

		// The style and locator are cloned so the copy can be reconfigured without changing this
		// extension.
		if (_style != null) newExt._style = (GeoCodeStyle)_style.clone();
		if (geocodeFields != null) newExt.geocodeFields = geocodeFields.clone();
		newExt.styleLocator = (PropertiesFileLocator)styleLocator.clone();

		return newExt;
	}
	
	public BaseGeoCodeExtension() {
		try {
			// The class is looked up once and cached in the static extensionClass for later
			// instances.
			styleLocator = new BasePropertiesResourceFileLocator(
				(extensionClass != null) ?
					extensionClass :
					(extensionClass = classForName("com.esri.mo2.map.ext.BaseGeoCodeExtension")),
				STYLE_RESOURCE);
		} catch (IOException e) {
			// Construction still succeeds when the locator cannot be built; the error is only
			// logged and styleLocator stays null.
			MessageCentre.get().log(this, e);
		}
	}
	public int getLayerCapabilityType() {
		return 3;
	}
	public boolean getLayerCapabilityAvailable() {
		return false;
	}
	/**
	 * Performs the Geocode query. Not supported by this base implementation.
	 * @param values - Input values to be passed to the Geocode service.  Must
	 *  correspond to the InputTagCount of the configured style.
	 * @param pick - The PickListener for receiving Geocode candidates
	 * @param maxCandidates - Maximum number of candidates to receive
	 * @param minScore - Minimum score threshold for returned candidates
	 * @param pinPoint - Perform pin-point geocode
	 */
	public void geocode(String[] values, PickListener pick, int maxCandidates, int minScore, boolean pinPoint)
		throws java.io.IOException {
		//  TODO: implement geocode
		throw new UnsupportedOperationException();
	}
	/**
	 * Performs the Geocode query with default values as follows:
	 *
	 * int maxCandidates = BaseGeoCodeExtension.DefaultMaxCandidates
	 * int minScore = BaseGeoCodeExtension.DefaultMinScore
	 * boolean pinPoint = BaseGeoCodeExtension.DefaultPinPoint
	 *
	 * @param values - Input values to be passed to the Geocode service.  Must
	 *  correspond to the InputTagCount of the configured style.
	 * @param pick - The PickListener for receiving Geocode candidates
	 */
	public void geocode(String[] values, PickListener pick) throws java.io.IOException {
		// Uses DefaultMaxCandidates 20, DefaultMinScore 60 and DefaultPinPoint true, so overriding
		// the five-argument method changes both overloads.
		geocode(values, pick, DefaultMaxCandidates, DefaultMinScore, DefaultPinPoint);
	}
	/**
	 * Set the layer associated with the extension; it must be a FeatureLayer.
	 */
	public void setLayer(Layer layer){
		// Also rejects null, since instanceof is false for null.
		if (false == (layer instanceof FeatureLayer)){
			throw new IllegalArgumentException();
		}
		super.setLayer(layer);
	}

	public String getID() {
		return "Geocode";
	}

	//////////////////////////
	/////////////Geocode Specific
	//////////////////////////

	/**
	 * Returns the currently configured Geocode style
	 */
	public GeoCodeStyle getStyle() {
		return _style;
	}
	/**
	 * Sets the Geocode style.
	 */
	public void setStyle(GeoCodeStyle style) {
		if (style == null) throw new IllegalArgumentException();
		// A new style discards every field mapped for the previous one. A style with 3 definition
		// tags gives slots 0 to 2, all null until setGeocodeField fills them.
		geocodeFields = new String[style.getDefinitionTagsCount()];
		_style = style;
	}
	/**
	 * Loads and sets the Geocode style by name.
	 * @throws IOException if some part of style could not be loaded
	 */
	public void locateStyle(String name) throws java.io.IOException {
		if (name == null) throw new IllegalArgumentException();
		// If the style properties are incomplete, the constructor throws IOException before
		// setStyle runs, and the current style stays in place.
		setStyle(new BaseGeoCodeStyle(name, styleLocator.findfile(name)));
	}
	/**
	 * Return the style locator associated with this extension
	 */
	public PropertiesFileLocator getStyleLocator() {
		return styleLocator;
	}
	/**
	 * Set the style locator associated with this extension
	 */
	public void setStyleLocator(PropertiesFileLocator locator) {
		if (locator == null) throw new IllegalArgumentException();
		this.styleLocator = locator;
	}
	/**
	 * Maps a geocode definition field to a feature layer field.
	 * @param definition - Number of the definition field to map (valid range
	 *  from 0 to definitionCount-1)
	 * @param fieldname - Name of the associated field within the feature layer.
	 * @see GeoCodeStyle for more information about the Geocode style
	 */
	public void setGeocodeField(int definition, String fieldname) {
		// The name must exist in the layer's feature class, so setLayer and setStyle must come
		// first. The cast relies on setLayer accepting only FeatureLayers. An index outside 0 to
		// count-1 throws ArrayIndexOutOfBoundsException.
		if ((fieldname == null) || (((FeatureLayer)getLayer()).getFeatureClass().getFields().findField(fieldname) < 0))
		{
			throw new IllegalArgumentException();
		}

		geocodeFields[definition] = fieldname;
	}
	/**
	 * Retrieves the feature layer field mapping to a geocode definition field.
	 * @param definition - Number of the definition field to map (valid range
	 *  from 0 to definitionCount-1)
	 * @see GeoCodeStyle for more information about the Geocode style
	 */
	public String getGeocodeField(int definition) {
		return geocodeFields[definition];
	}

//////////////////////////
/////////////Protected/Private
//////////////////////////
	protected GeoCodeStyle _style;
	private PropertiesFileLocator styleLocator;
	/**
	 * Resource identifying the default location for the geocode style properties
	 * definition file.
	 */
	private static final String STYLE_RESOURCE =
		"/com/esri/mo2/res/props/GeoCodeStyles.properties";
	private String[] geocodeFields;
	public static final int DefaultMaxCandidates = 20;
	public static final int DefaultMinScore = 60;
	public static final boolean DefaultPinPoint = true;

	static Class extensionClass;
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an Error so that callers need not handle a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
