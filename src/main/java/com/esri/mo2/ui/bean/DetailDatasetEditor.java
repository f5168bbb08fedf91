package com.esri.mo2.ui.bean;

import javax.swing.JPanel;

/**
 * A dataset editor tab whose dataset name is made of several details, joined by
 * Layer.separatorChar(). The subclass shows and edits them.
 */
abstract class DetailDatasetEditor extends JPanel implements Cloneable
{
	/**
	 * The details of the dataset now shown, joined by the separator, or null when incomplete.
	 */
	abstract String getDetailDataString();

	/**
	 * A new editor of the same kind.
	 */
	public abstract Object clone();

	/**
	 * Publishes the current details as the "new" client property.
	 */
	void publish()
	{
		String details = getDetailDataString();
		if (details != null) putClientProperty("new", details);
	}
}
