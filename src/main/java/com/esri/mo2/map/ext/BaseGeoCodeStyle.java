package com.esri.mo2.map.ext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * GeoCodeStyle read from a set of properties.
 */
public class BaseGeoCodeStyle implements GeoCodeStyle {

	/**
	 * This is a shallow copy that shares the tag arrays, which are only assigned in the
	 * constructor.
	 */
	@Override
	public Object clone() {
		BaseGeoCodeStyle theClone = null;
		// GeoCodeStyle extends Cloneable, so super.clone does not throw here and the result is
		// never null.
		try {
			theClone = (BaseGeoCodeStyle)super.clone();
		} catch(CloneNotSupportedException e) {
		}
		return theClone;
	}

	/**
	 * Constructor requiring a style name and properties representation of
	 * Geocode style
	 */
	public BaseGeoCodeStyle(String name, Properties props) throws java.io.IOException {
		if (name == null || props == null) throw new IllegalArgumentException();

		this.name = name;

		// Every per-tag list must have exactly as many entries as the name list, or the style is
		// rejected with IOException. For example, input1.name and input2.name require input1.desc
		// and input2.desc, and so on for each key.
		inputTags = loadStrings(INPUT_KEY, NAME_KEY, props);
		// A style needs at least one input tag.
		if (inputTags.length == 0) throw new java.io.IOException();

		inputDescriptions = loadStrings(INPUT_KEY, DESC_KEY, props);
		if (inputDescriptions.length != inputTags.length) throw new java.io.IOException();

		inputLabels = loadStrings(INPUT_KEY, LABEL_KEY, props);
		if (inputLabels.length != inputTags.length) throw new java.io.IOException();

		inputWidths = loadStrings(INPUT_KEY, WIDTH_KEY, props);
		if (inputWidths.length != inputTags.length) throw new java.io.IOException();

		inputTypes = loadStrings(INPUT_KEY, TYPE_KEY, props);
		if (inputTypes.length != inputTags.length) throw new java.io.IOException();

		inputRequired = loadBooleans(INPUT_KEY, REQUIRED_KEY, props);
		if (inputRequired.length != inputTags.length) throw new java.io.IOException();

		definitionTags = loadStrings(DEFINITION_KEY, NAME_KEY, props);
		// A style needs at least one definition tag.
		if (definitionTags.length == 0) throw new java.io.IOException();

		definitionDescriptions = loadStrings(DEFINITION_KEY, DESC_KEY, props);
		if (definitionDescriptions.length != definitionTags.length) throw new java.io.IOException();

		definitionRequired = loadBooleans(DEFINITION_KEY, REQUIRED_KEY, props);
		if (definitionRequired.length != definitionTags.length) throw new java.io.IOException();

		preferredFields = loadStrings(DEFINITION_KEY, PREF_KEY, props);
		if (preferredFields.length != definitionTags.length) throw new java.io.IOException();
	}
	/**
	 * Return the name of the style.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Number of input tags referenced in this style
	 */
	public int getInputTagsCount() {
		return inputTags.length;
	}
	/**
	 * Get the identifier for a given input tag number.  Tag numbers are
	 * ranged from 0 to Count - 1
	 */
	public String getInputTag(int index) {
		return inputTags[index];
	}
	/**
	 * Get the user prompt label for given input tag
	 */
	public String getInputTagLabel(int tag) {
		return inputLabels[tag];
	}
	/**
	 * Get the description of given input tag
	 */
	public String getInputTagDescription(int tag) {
		return inputDescriptions[tag];
	}
	/**
	 * Get the requested width of given input tag
	 */
	public int getInputTagWidth(int tag) {
		// The width is kept as text and parsed on each call. A non-numeric width passes
		// construction but throws NumberFormatException here.
		return Integer.parseInt(inputWidths[tag]);
	}
	/**
	 * Get the type of given input tag
	 */
	public String getInputTagType(int tag) {
		return inputTypes[tag];
	}
	/**
	 * Find the tag number associated with the given identifier.  If the
	 * identifier is not recognized, returns -1.
	 */
	public int findInputTag(String tagId) {
		return indexOfTag(tagId, inputTags);
	}
	/**
	 * Returns true if the given request tag is required
	 */
	public boolean isInputTagRequired(int tag) {
		return inputRequired[tag];
	}
	private final int indexOfTag(String tagId, String[] tags) {
		int result = -1;
		for (int index = 0; index < tags.length; index++) {
			// The match ignores case, and the first match wins if two tags differ only by case.
			if (tagId.equalsIgnoreCase(tags[index])) {
				result = index;
				break;
			}
		}
		return result;
	}
	/**
	 * Number of definition tags referenced in this style
	 */
	public int getDefinitionTagsCount() {
		return definitionTags.length;
	}
	/**
	 * Get the identifier for a given definition tag number.  Tag numbers are
	 * ranged from 0 to Count - 1
	 */
	public String getDefinitionTag(int index) {
		return definitionTags[index];
	}
	/**
	 * Get the description of given definition tag
	 */
	public String getDefinitionTagDescription(int tag) {
		return definitionDescriptions[tag];
	}
	/**
	 * Find the tag number associated with the given identifier.  If the
	 * identifier is not recognized, returns -1.
	 */
	public int findDefinitionTag(String tagId) {
		return indexOfTag(tagId, definitionTags);
	}
	/**
	 * Returns true if the given response tag is required
	 */
	public boolean isDefinitionTagRequired(int tag) {
		return definitionRequired[tag];
	}
	/**
	 * Returns an array of preferred field names for the given definition tag
	 */
	public String[] getPreferredDefinitionFields(int tag) {
		String pref = preferredFields[tag];
		// StringTokenizer skips empty tokens, so "A,,B" gives {"A","B"}. The names themselves are
		// not trimmed, so "A, B" gives "A" and " B".
		StringTokenizer tokens = new StringTokenizer(pref, SEPARATOR);
		int count = tokens.countTokens();
		String[] names = new String[count];
		for (int index = 0; index < count; index++) {
			names[index] = tokens.nextToken();
		}
		return names;
	}
	private String name;
	/**
	 * Contains the list of input tags (the name of each input tag)
	 */
	private String[] inputTags;
	/**
	 * Contains user prompt labels for input tags
	 */
	private String[] inputLabels;
	/**
	 * Contains widths for input tags
	 */
	private String[] inputWidths;
	/**
	 * Contains type for input tags
	 */
	private String[] inputTypes;
	/**
	 * Contains the list of input descriptions (the description of each input tag)
	 */
	private String[] inputDescriptions;
	/**
	 * The array of required flags for input tags
	 */
	private boolean[] inputRequired;
	/**
	 * Contains the list of definition tags (the name of each definition tag)
	 */
	private String[] definitionTags;
	/**
	 * Contains the list of definition tag descriptions (the description of each definition tag)
	 */
	private String[] definitionDescriptions;
	/**
	 * Contains the comma separated lists of preferred fields for each definition tag
	 */
	private String[] preferredFields;
	/**
	 * The array of required flags for definition tags
	 */
	private boolean[] definitionRequired;

	private static final String INPUT_KEY = "input";
	private static final String NAME_KEY = "name";
	private static final String DEFINITION_KEY = "definition";
	private static final String DESC_KEY = "desc";
	private static final String LABEL_KEY = "label";
	private static final String WIDTH_KEY = "width";
	private static final String TYPE_KEY = "type";
	private static final String REQUIRED_KEY = "required";
	private static final String PREF_KEY = "pref";
	private static final String SEPARATOR = ",";
	

	/**
	 * Reads the trimmed values of the keys optionKey1.resultKey, optionKey2.resultKey, ...
	 * up to the first missing key.
	 */
	private String[] loadStrings(String optionKey, String resultKey, Properties props) {
		ArrayList options = new ArrayList();
		String line;
		String key;
		// Numbering starts at 1 and stops at the first missing number. With input1, input2 and
		// input4, only two entries are read.
		for (int index = 1; ; index++) {
			key = optionKey + index + "." + resultKey;
			line = props.getProperty(key);
			if (line == null) break;
			line = line.trim();
			options.add(line);
		}
		String[] result = new String[options.size()];
		options.toArray(result);
		return result;
	}
	private boolean[] loadBooleans(String optionKey, String resultKey, Properties props) {
		String[] values = loadStrings(optionKey, resultKey, props);
		boolean[] booleans = new boolean[values.length];
		for (int index = 0; index < values.length; index++) {
			// new Boolean(String) is true only for "true", ignoring case. Any other text, such as
			// "yes" or "1", gives false.
			booleans[index] = (new Boolean(values[index])).booleanValue();
		}
		return booleans;
	}

}
