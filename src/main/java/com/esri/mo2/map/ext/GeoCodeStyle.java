package com.esri.mo2.map.ext;

/**
 * The GeoCodeStyle contains the style configuration of a Geocode
 * service.
 *
 * The properties that define a Geocode style:<br>
 * <table border="1" cellpadding="2">
 * <tr>
 * <th>Key</th>
 * <th>Type</th>
 * <th>Description</th>
 * </tr>
 * <tr>
 * <td><i>Xnn </i>.name</td>
 * <td>String</td>
 * <td>Name of parameter</td>
 * </tr>
 * <tr>
 * <td><i>Xnn </i>.desc</td>
 * <td>String</td>
 * <td>Description of parameter</td>
 * </tr>
 * <tr>
 * <td><i>Xnn </i>.label</td>
 * <td>String</td>
 * <td>User prompt label of parameter</td>
 * </tr>
 * <tr>
 * <td><i>Xnn </i>.type</td>
 * <td>String</td>
 * <td>Type of parameter</td>
 * </tr>
 * <tr>
 * <td><i>Xnn </i>.width</td>
 * <td>Integer</td>
 * <td>Requested width of parameter</td>
 * </tr>
 * <tr>
 * <td><i>Xnn </i>.required</td>
 * <td>boolean</td>
 * <td>True if this parameter is required, false otherwise</td>
 * </tr>
 * <tr>
 * <td><i>Xnn </i>.pref</td>
 * <td>String</td>
 * <td>Comma separated list of preferred response fields to map to this definition
 * parameter</td>
 * </tr>
 * </table>
 *
 * where,
 * X: the kind of parameter - 'input' for request parameters and
 * 'definition' for response definitions
 * nn: the parameter number, 1-based
 * 
 */
public interface GeoCodeStyle extends Cloneable {

	/**
	 * Return the name of the style.
	 */
	public String getName();

	/**
	 * Number of input tags referenced in this style
	 */
	public int getInputTagsCount();

	/**
	 * Get the identifier for a given input tag number. Tag numbers are ranged
	 * from 0 to Count - 1
	 */
	public String getInputTag(int index);

	/**
	 * Get the user prompt label for given input tag
	 */
	public String getInputTagLabel(int index);

	/**
	 * Get the description of given input tag
	 */
	public String getInputTagDescription(int index);

	/**
	 * Get the requested width of given input tag
	 */
	public int getInputTagWidth(int index);

	/**
	 * Get the type of given input tag
	 */
	public String getInputTagType(int index);

	/**
	 * Returns true if the given request tag is required
	 */
	public boolean isInputTagRequired(int tag);

	/**
	 * Find the tag number associated with the given identifier. If the
	 * identifier is not recognized, returns -1.
	 */
	public int findInputTag(String id);


	/**
	 * Number of definition tags referenced in this style
	 */
	public int getDefinitionTagsCount();

	/**
	 * Get the identifier for a given definition tag number. Tag numbers are
	 * ranged from 0 to Count - 1
	 */
	public String getDefinitionTag(int index);

	/**
	 * Get the description of given definition tag
	 */
	public String getDefinitionTagDescription(int index);

	/**
	 * Find the tag number associated with the given identifier. If the
	 * identifier is not recognized, returns -1.
	 */
	public int findDefinitionTag(String id);

	/**
	 * Returns true if the given response tag is required
	 */
	public boolean isDefinitionTagRequired(int tag);

	/**
	 * Returns an array of preferred field names for the given definition tag
	 */
	public String[] getPreferredDefinitionFields(int tag);

	/**
	 * Redeclared public because Object.clone is protected and Cloneable declares no method. This
	 * lets BaseGeoCodeExtension.clone copy a style held only by its interface type. Callers cast
	 * the result, so it must be a GeoCodeStyle. In BaseGeoCodeStyle the copy is shallow and shares
	 * its tag arrays with the original.
	 */
	public Object clone();
}
