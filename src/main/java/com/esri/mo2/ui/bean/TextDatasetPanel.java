package com.esri.mo2.ui.bean;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dataset editor tab of one labelled text field holding the dataset name. Enter or leaving the
 * field publishes the text as the "new" client property; a "set" client property shows a name.
 */
class TextDatasetPanel extends JPanel implements Cloneable
{
	JTextField textField;
	private final String label;

	TextDatasetPanel(String label, int columns)
	{
		super(new BorderLayout(5, 5));
		this.label = label;
		textField = new JTextField(columns);
		add(new JLabel(label), BorderLayout.NORTH);
		JPanel row = new JPanel();
		row.add(textField);
		add(row, BorderLayout.CENTER);
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { publish(); }
		});
		textField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) { publish(); }
		});
		addPropertyChangeListener("set", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				textField.setText(e.getNewValue() == null ? "" : (String) e.getNewValue());
			}
		});
	}

	TextDatasetPanel(String label)
	{
		this(label, 30);
	}

	void publish()
	{
		putClientProperty("new", textField.getText());
	}

	/**
	 * A new, empty panel of the same kind and label.
	 */
	public Object clone()
	{
		return new TextDatasetPanel(label);
	}
}
