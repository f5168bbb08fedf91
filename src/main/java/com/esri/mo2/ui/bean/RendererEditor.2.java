package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Implement a property editor for a Renderer property. Use RendererPanel as
 * the custom editor component.
 */
public class RendererEditor extends PropertyEditorSupport {

	/**
	 * Created lazily by getCustomEditor and reused after that.
	 */
	private RendererPanel panel;

	private final String QUOTE = "\"";

	private String value;

	/**
	 * Returns a descriptor representing source code for the Renderer instance.
	 * 
	 * @return a descriptor representing source code for the
	 *         {@link com.esri.mo2.map.draw.BaseSimpleRenderer BaseSimpleRenderer}
	 *         instance.
	 */

	public String getJavaInitializationString() {
		String initString = null;
		String sRenName = this.getValueString();
		// With no value this returns null. Otherwise the name is quoted with backslashes turned to
		// forward slashes, so a\b becomes "a/b".
		if (sRenName != null) {
			// Create a new string with the desired adjustments.
			StringBuffer newString = new StringBuffer(QUOTE);
			newString.append(sRenName.replace('\\', '/'));
			newString.append(QUOTE);

			// Set to the new string.
			sRenName = newString.toString();
		}
		initString = sRenName;
		return initString;
	} // getJavaInitializationString()

	private final RendererPanel getEditorPanel() {
		// getCustomEditor always creates the panel first, so this cast always has a RendererPanel
		// to return.
		return (RendererPanel) this.getCustomEditor();
	} // getEditorPanel()

	public boolean supportsCustomEditor() {
		return true;
	} // supportsCustomEditor()

	/**
	 * @see java.beans.PropertyEditor#getCustomEditor
	 */
	public Component getCustomEditor() {
		if (panel == null)
			panel = new RendererPanel(this);
		return panel;
	} // getCustomEditor()

	/**
	 * @see java.beans.PropertyEditor#setValue
	 */
	public void setValue(Object value) {
		// Non-String values are ignored. Exceptions from updating the panel are printed and
		// swallowed.
		try {
			if (value instanceof String) {
				String sValue = (String) value;
				this.value = sValue;
				// No property change fires here; only updateValue fires one.
				this.getEditorPanel().updateValue(sValue);
			} // instanceof String
		} // try
		catch (Exception e) {
			e.printStackTrace();
		} // catch
	} // setValue()

	/**
	 * @see java.beans.PropertyEditor#getValue
	 */
	public Object getValue() {
		// The value is the renderer name as a String, not a renderer object.
		return this.getAsText();
	} // getValue()

	/**
	 * @see java.beans.PropertyEditor#setAsText
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		// Text entry is always rejected, so the custom panel is the only way to change the value.
		throw new IllegalArgumentException(text);
	} // setAsText()

	/**
	 * @see java.beans.PropertyEditor#getAsText
	 */
	public String getAsText() {
		return this.getValueString();
	} // getAsText()

	/* ----------------------------------------------------------------------- */
	/**
	 * Update the edited Renderer
	 * 
	 * @param sValue
	 *            the name of the {@link com.esri.mo2.map.draw.BaseSimpleRenderer
	 *            BaseSimpleRenderer} to be set.
	 */
	void updateValue(String sValue) {
		// Change has actually occurred?
		if (false == sValue.equals(this.value)) {
			// The event fires only on a real change, so setting the same name twice fires once.
			// sValue must not be null.
			this.value = sValue;
			firePropertyChange();
		}
	} // updateValue()

	/**
	 * Returns the name of the {@linkplain com.esri.mo2.map.draw.BaseSimpleRenderer
	 * Renderer}.
	 * 
	 * @return the name of the {@linkplain com.esri.mo2.map.draw.BaseSimpleRenderer
	 *         Renderer}.
	 */
	String getValueString() {
		return this.value;
	} // getValueString()

} // RendererEditor
