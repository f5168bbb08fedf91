/*
 * Lets a user pick one dataset through a ContentChooser whose OK and Cancel buttons are hidden and
 * whose filters offer feature classes, layers and images. Each selection change reaches
 * updateValue through ContentSelectionListener. When the first selected content can act as a
 * Layer, updateValue turns it into a data access string and stores it in a text field that is not
 * placed on the panel. It then passes that text to the DatasetEditor, which fires a property
 * change.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.src.SelectionEvent;
import com.esri.mo2.ui.src.SelectionListener;
import com.esri.mo2.ui.src.SimpleContentFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class CustomDatasetChooser extends java.awt.Panel {
	
	private DatasetEditor editor;
	private javax.swing.JTextField valueField;
	private javax.swing.JButton button;
	private ContentChooser contentChooser;
	/**
	 * Size given to the content chooser, 400 by 220 pixels.
	 */
	private final Dimension preferredSize = new Dimension(400, 220);
	private ContentSelectionListener selectionListener;
	
	public CustomDatasetChooser(DatasetEditor editor) {
		super();		
		this.editor = editor;
		
		setLayout(new BorderLayout());

		valueField = new javax.swing.JTextField();
		contentChooser = new ContentChooser();
		
		SimpleContentFilter.FeatureClasses fcClasses = new SimpleContentFilter.FeatureClasses();
		SimpleContentFilter.Layers lyrFilter         = new SimpleContentFilter.Layers();		
		SimpleContentFilter.Images imageFilter = new SimpleContentFilter.Images();		
		
		contentChooser.setOKVisible(false);
		contentChooser.setCancelVisible(false);
		
		selectionListener = new ContentSelectionListener();
		contentChooser.addSelectionListener(selectionListener);
		
		contentChooser.addChoosableContentFilter(fcClasses);
		contentChooser.addChoosableContentFilter(lyrFilter);
		contentChooser.addChoosableContentFilter(imageFilter);
		
		contentChooser.setPreferredSize(preferredSize);
		add(contentChooser, java.awt.BorderLayout.CENTER);
		
		// Single selection, so updateValue reads only element 0.
		contentChooser.setMultiSelectionEnabled(false);
	}
	
    /**
     * Empty body, so performing a ChooseAction has no effect.
     */
    private void handleAction(ActionEvent evt) {

		
    }
    
    /**
     * Updates value set by Property Editor
     */
    private void updateValue() {
		System.out.println("CustomDatasetChooser..value is updated!");
			
		// Null or empty contents skip straight to the editor step, which then resends the field's
		// previous text.
		Content[] con = contentChooser.getContents();
		String data;
		
		// Check for specified content
		if (con != null && con.length > 0) {
			// checks the content and sets the value.
			Content c = con[0];
						
			// The Layer class is looked up by name once and cached in layerClass; content that
			// cannot supply a Layer leaves the field unchanged.
			if (c.isContentTypeAvailable((layerClass == null ? (layerClass = classForName("com.esri.mo2.map.dpy.Layer")) : layerClass).getName())) {			//$NON-NLS-1$
				// If getContentAccess throws, the field gets this empty string.
				data = "";
				try {
				    // get the data access for the content if available
					data = ContentUtility.getContentAccess(c);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
		    	valueField.setText(data);
		    	System.out.println("data = "+valueField.getText());							
		    }
		}
				
		// Without an editor, the value stays only in the text field.
		if (editor != null) {
			editor.setValue(valueField.getText());
			editor.firePropertyChange();
		}
    }   
	
	class ContentSelectionListener implements SelectionListener {		
		public void selectionChanged(SelectionEvent e) {	
			updateValue();
		}
	}	
	
	static class ChooseAction extends Action {

		private final CustomDatasetChooser owner;
		
		ChooseAction(CustomDatasetChooser owner) {
			super();
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev) {
			owner.handleAction(ev);
		}
		
	};

	static class NoopAction extends Action {

		private final CustomDatasetChooser owner;
		
		NoopAction(CustomDatasetChooser owner) {
			super();
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev) {
		}
		
	};
	
	
	static Class layerClass = null;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lazy
	 * lookups inside expressions need no try block.
	 */
	static Class classForName(String clsName) {		
		try {
			return Class.forName(clsName);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	

}
