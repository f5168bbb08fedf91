package com.esri.mo2.ui.bean;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dataset editor tab of one labelled text field per detail of the dataset name. The details
 * are joined by Layer.separatorChar(); a "set" client property splits a name into the fields.
 */
class DetailDatasetPanel extends JPanel implements Cloneable
{
	private final String[] labels;
	private final JTextField[] fields;

	DetailDatasetPanel(String[] labels)
	{
		super(new GridLayout(labels.length, 2, 5, 5));
		this.labels = labels;
		fields = new JTextField[labels.length];
		for (int i = 0; i < labels.length; i++) {
			add(new JLabel(labels[i]));
			add(fields[i] = new JTextField(20));
		}
		addPropertyChangeListener("set", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				StringTokenizer st = new StringTokenizer(e.getNewValue() == null ? "" : (String) e.getNewValue(),
					String.valueOf(Layer.separatorChar()));
				for (int i = 0; i < fields.length; i++) fields[i].setText(st.hasMoreTokens() ? st.nextToken() : "");
			}
		});
	}

	String getDetailDataString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) sb.append(Layer.separatorChar());
			sb.append(fields[i].getText());
		}
		return sb.toString();
	}

	public Object clone()
	{
		return new DetailDatasetPanel(labels);
	}
}
