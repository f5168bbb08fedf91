package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * DatasetEditor is a PropertyEditorSupport implementation used
 * to set and obtain the value of an object of type String.
 * It indicates that a custom property editor component is available
 * via getCustomEditor() and supportsCustomEditor()
 */
public class DatasetEditor extends PropertyEditorSupport {
	
	/**
	 * Kept in its own field; PropertyEditorSupport's stored value is not used.
	 */
	private String value;
	
	/**
	 * Constructs DatasetEditor instance
	 */
	public DatasetEditor() {
		super();
	}
	
	/**
	 * Sets the value for this PropertyEditor.
	 * @param value the value
	 */
	public void setValue(Object value) {
		// A non-String value throws ClassCastException; null is accepted.
		this.value = (String)value;
		firePropertyChange();
	}

	/**
	 * Gets the value of the String property set using setValue().
	 * @return the value of the property
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * Indicates whether or not a custom editor is available for providing a
	 * representation of the String value dataset for a Layer.
	 * @return if custom editor is supported, true, otherwise false
	 */
	public boolean supportsCustomEditor() {
		return true;
	}
	
	/**
	 * The getCustomEditor method supplies a component for editing this property
	 * of type DatasetEditor.
	 * @return Component that allows a user to edit this property.
	 */
	public Component getCustomEditor() {
		// Each call builds a new chooser bound to this editor.
		return new CustomDatasetChooser(this);
	}

	/**
	 * Gets the String value of this property.
	 * @return the String value for this property.
	 */
	public String getAsText() {
		return value;
	}

	/**
	 * Sets the String value of this property from text.
	 * @param text the new value
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		setValue(text);
	}
	
	/**
	 * This method returns a fragment of Java code that can be used to initialize a named
	 * variable of the type/value of the property. This method can be used by code generators.
	 * @return the value with embedded quotes around it
	 */
	public String getJavaInitializationString() {
		// A null value yields the null literal. Quotes and backslashes inside the value are
		// escaped.
		if (value == null) {
			return "null";
		}
		String escaped = value.replace("\\", "\\\\").replace("\"", "\\\"");
		return new StringBuffer().append('\"').append(escaped).append('\"').toString();
	}
	
	/**
	 * Sets the String value for this property. DatasetEditor also fires the property change event via 
	 * PropertyChangeSupport mechanism.
	 * @param s the value set for the dataset of this property
	 */
	protected void setDataset(String s) {
		value = s;
		// Same effect as setValue, but typed to String and not part of the public API.
		firePropertyChange();
	}	
	
	/**
	 * Gets the dataset value for this property.
	 * @return set dataset value for this property
	 */
	protected String getDataset() {
		return value;
	}
}
