package com.esri.mo2.ui.bean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The SDE layer handler's custom dataset editor: the connection panel, which shows the dataset
 * put in its "set" client property when a dataset is selected from code.
 */
class SdeDatasetEditor extends SdeConnectionPanel {

    SdeDatasetEditor() {
	addPropertyChangeListener("set", new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent e) {
		onPropertySet(e);
	    }
	});
    }
}
