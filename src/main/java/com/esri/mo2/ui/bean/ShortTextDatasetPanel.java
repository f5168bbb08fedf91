package com.esri.mo2.ui.bean;

/**
 * A dataset editor tab for a short dataset name, such as a code or an id.
 */
class ShortTextDatasetPanel extends javax.swing.JPanel implements Cloneable
{
	private final TextDatasetPanel panel;
	javax.swing.JTextField textField;

	ShortTextDatasetPanel(String label)
	{
		super(new java.awt.BorderLayout());
		panel = new TextDatasetPanel(label, 6);
		textField = panel.textField;
		add(panel);
		// The inner panel publishes; its "new" values are passed on as this tab's.
		panel.addPropertyChangeListener("new", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent e) { putClientProperty("new", e.getNewValue()); }
		});
		addPropertyChangeListener("set", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent e) { panel.putClientProperty("set", e.getNewValue()); }
		});
	}

	public Object clone()
	{
		return new ShortTextDatasetPanel(((javax.swing.JLabel) panel.getComponent(0)).getText());
	}
}
