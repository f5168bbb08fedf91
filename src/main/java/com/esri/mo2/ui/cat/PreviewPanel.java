/*
 * Chooses a preview for a Content from the data types it reports. setContent checks by class name
 * whether a Layer and a Table are available. With both it uses MapTablePanel, with a layer only
 * MapPanel, with a table only a new AttributeTable, and with neither a MessagePanel. A failure
 * while getting the data shows the exception text in the message panel. The chosen component then
 * replaces whatever the panel showed before.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.tbl.AttributeTable;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class PreviewPanel extends JComponent
{	
	private BorderLayout layout;
	private MapPanel mapPanel;
	private MessagePanel messagePanel;
	private MapTablePanel mapTablePanel;

	// Lazily loaded by loadClass
	static Class layerClass;
	/**
	 * These start null and are filled by the ternaries in setContent the first time they are read,
	 * then reused.
	 */
	static Class tableClass;

	public PreviewPanel()
	{		
		layout       = new BorderLayout();
		mapPanel     = new MapPanel();
		messagePanel = new MessagePanel();
		mapTablePanel  = new MapTablePanel();

		try {
			buildUi();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	private void buildUi() throws Exception
	{
		setLayout(layout);
	}

	public void setContent(Content c)
	{
		JComponent comp;

			// Does the Content support at least a Layer?
		boolean layerSupport =
			c.isContentTypeAvailable(
				(layerClass != null ?
				 layerClass :  (layerClass = loadClass("com.esri.mo2.map.dpy.Layer"))).getName());
		// Does the Content support at least a Table?
		boolean tableSupport =
			c.isContentTypeAvailable(
				(tableClass != null ?
				 tableClass :  (tableClass = loadClass("com.esri.mo2.data.feat.Table"))).getName());

		// Both checks run before any data is read, so content offering both types always gets the
		// combined map-and-table view.
		if (layerSupport && tableSupport) {
			try {
				Layer l = (Layer)c.getData(
             (layerClass != null ?
				 layerClass :  (layerClass = loadClass("com.esri.mo2.map.dpy.Layer"))).getName());
				Table t = (Table)c.getData(
             (tableClass != null ?
				 tableClass :  (tableClass = loadClass("com.esri.mo2.data.feat.Table"))).getName());
				mapTablePanel.setLayer(l);
				mapTablePanel.setTable(t);
				comp = mapTablePanel;
			}
			catch (Exception ex) {
				// Any exception from getData, from the cast or from the child panels ends up as
				// its toString text in place of a preview.
				messagePanel.setText(ex.toString());
				comp = messagePanel;
			}
		}
		else if (layerSupport) {
			try {
				Layer l = (Layer)c.getData(
             (layerClass != null ?
				 layerClass :  (layerClass = loadClass("com.esri.mo2.map.dpy.Layer"))).getName());
				mapPanel.setLayer(l);
				comp = mapPanel;
			}
			catch (Exception ex) {
				messagePanel.setText(ex.toString());
				comp = messagePanel;
			}
		}
		else if (tableSupport) {
			try {
				Table t = (Table)c.getData(
             (tableClass != null ?
				 tableClass :  (tableClass = loadClass("com.esri.mo2.data.feat.Table"))).getName());
				// A new table is built on each call, while the map views are reused and only given
				// the new layer.
				comp = new AttributeTable(t);
			}
			catch (Exception ex) {
				messagePanel.setText(ex.toString());
				comp = messagePanel;
			}
		}
		else {
			messagePanel.setText("nothing to preview");
			comp = messagePanel;
		}

		// The child changes after the panel may already be on screen, so revalidate and repaint
		// are needed to lay out and draw the new one.
		removeAll();
		add(comp, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, which needs no declaration and is
	 * not caught by the catch (Exception) blocks in setContent.
	 */
	static Class loadClass(String className) {
	  try{
		 return Class.forName(className);
	  } catch(ClassNotFoundException e){
		  throw new NoClassDefFoundError(e.getMessage());
	  }
	}

}
