package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * CustomDatasetEditor is a Tabbed Pane JComponent that contains the custom dataset
 * editor JComponents provided by the available layer handlers.
 * @see com.esri.mo2.map.dpy.Layer
 */
public class CustomDatasetEditor extends JTabbedPane {
	
	/**
	 * Contains PropertyEditor required to receive new values
	 * and set/fire on supplied value.
	 */
	private DatasetEditor datasetEditor;
	/**
	 * Dataset value
	 */
	private String dataset;
	
	/**
	 * Constructs CustomDatasetEditor instance with specified
	 * PropertyEditor.
	 * @param editor DatasetEditor containing Dataset value
	 */
	CustomDatasetEditor(DatasetEditor editor) {
		// Tabs are built before datasetEditor is assigned, so change events fired during
		// construction see a null editor.
		this();
		datasetEditor = editor;
	}
	
	/**
	 * Constructs CustomDatasetEditor instance
	 */
	public CustomDatasetEditor() {
		super();
		// A failure while loading handlers is only printed, which can leave a partly built pane.
		try {
			initListeners();
			addLayerTabs();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Adds custom tab panes (LayerHandler panel).
	 */
	private final void addLayerTabs() throws Exception {		
		setPreferredSize(new Dimension(500, 350));		
		
		// create a property change listener to handle updating the related 
		// text box components with changes initiated by the associated layer handler
		ValueChangeListener listener = new ValueChangeListener();
		
		LayerHandler currHandler = null;
		Iterator iter = Layer.getLayerHandlers();
		while (iter.hasNext()) {
			currHandler = (LayerHandler)iter.next();
			// add the tab, with the editor of a fresh handler instance
			JComponent custComp = null;
			try {
				custComp = ((LayerHandler)Class.forName(currHandler.getClass().getName()).newInstance()).getCustomDatasetEditor();
			} catch(Exception e) {
				e.printStackTrace();
			}
			if (custComp == null) {
				// Placeholder keeps tab indices aligned with handler indices.
				custComp = new JPanel();
			}
			// Only "new" property changes from the handler component update the dataset.
			custComp.addPropertyChangeListener("new", listener);
			add(custComp, currHandler.getName());			
		}
	}

	/*
	 * Adds the tab selection change listener. 
	 */
	private void initListeners() throws Exception
	{
		// Registered before the tabs are added, so adding the first tab, which selects it, already
		// runs this listener.
		setEnabled(true);
		ChangeListener tPaneListener = new ChangeListener() { 			
			public void stateChanged(ChangeEvent e) {				
				int index = getSelectedIndex();
				
				// get selected panel
				Component c = getSelectedComponent();
				
				String text = "";
				if (c instanceof TextDatasetPanel) {
					text = ((TextDatasetPanel)c).textField.getText();
					dataset = Layer.buildKey(index, text);
					// Text of 2 characters or fewer leaves dataset null, so nothing is pushed to
					// the editor.
					dataset = text.length() > 2 ? dataset : null;
				} 
			    else if (c instanceof ShortTextDatasetPanel) {
					text = ((ShortTextDatasetPanel)c).textField.getText();
					dataset = Layer.buildKey(index, text);	
					// Here the limit is 1 character or fewer.
					dataset = text.length() > 1 ? dataset : null;
				} else if (c instanceof DetailDatasetPanel) {
					text = ((DetailDatasetPanel)c).getDetailDataString();
					dataset = Layer.buildKey(index, text);
				} else if (c instanceof DetailDatasetEditor) {
					text = ((DetailDatasetEditor)c).getDetailDataString();
					dataset = Layer.buildKey(index, text);
				}
				
				// Both sides are plain reads, so the non-short-circuit & has no side effects; both
				// must be non-null.
				if (datasetEditor != null & dataset != null)
					datasetEditor.setDataset(dataset);
			}
		};
		addChangeListener(tPaneListener);		
	}
	
	/**
	 * Gets the Layer
	 * @return newly generated Layer 
	 * @throws IOException
	 */
	public com.esri.mo2.map.dpy.Layer getLayer() throws IOException {
		// Returns null when no dataset is set or no handler matches it.
		com.esri.mo2.map.dpy.Layer lyr = null;
		
		String data  = dataset;
		if (data != null) {			
			LayerHandler lHndlr = Layer.findLayerHandler(data);
			// obtain layer name
			String lyrName = null;
			
			if (lHndlr != null) {
				lyrName = Layer.stripHandlerIndex(data);
				lyr = lHndlr.getLayer(lyrName);
			} 
		}
		
		return lyr;
	}
	
	void selectDataset(String data) {
		if (data != null) {
			try {		
				// A negative index means no handler matched. Selecting a tab fires the tab
				// listener, which may push a dataset to the editor.
				int index = Layer.parseHandlerIndex(data);
				if (index >= 0) {
					setSelectedIndex(index);			
					
					// set property to indicate that content selection changed via code
					String lyrName = Layer.stripHandlerIndex(data);					
					JComponent custComp = (JComponent)getSelectedComponent();
					// The "set" client property tells the handler component that the selection was
					// made from code.
					custComp.putClientProperty("set", lyrName);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private final class ValueChangeListener implements PropertyChangeListener { 
		public void propertyChange(PropertyChangeEvent evt) {
			// The handler component must send a String as the new value.
			String nValue = (String)evt.getNewValue();
			// updates the dataset value
			String data = Layer.buildKey(getSelectedIndex(), nValue);
			if (datasetEditor != null) {
				datasetEditor.setDataset(data);
			}				
			// Updated even when there is no editor, so getLayer still sees the latest value.
			dataset = data;
		}		
	}
}
