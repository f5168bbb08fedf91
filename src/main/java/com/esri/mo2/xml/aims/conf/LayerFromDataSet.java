/*
 * Links a layer to a dataset in a folder. wsLink names the folder's workspace, dsName the dataset
 * and type its geometry kind. The two building constructors scan folders or layer sources for the
 * one whose workspace name equals wsLink, then ask it for the dataset using the type's numeric
 * code. marshal works the other way and fills the three strings from an existing dataset layer.
 * Both directions use the same table: point=0, line=1, polygon=2, image=3.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class LayerFromDataSet {
	
	private String wsLink;		//the ws name of a folder
	private String dsName;
	private Layer layer= null;
	private String type;		//one of: point, line, polygon, image

	public LayerFromDataSet() {	}

	/**
	 * @param wsLink
	 * @param dsName
	 * @param type
	 * @param folders
	 * @throws IOException
	 */
	public LayerFromDataSet(
		String wsLink,
		String dsName,
		String type,
		FolderElement[] folders) throws IOException {

		this.wsLink = wsLink;
		this.dsName = dsName;
		this.type = type;	

		//convert type to a proper numeral
		int ntype = 0;
		// Any other type string keeps code 0, so it is looked up as a point dataset.
		if(type.equals("point")) ntype = 0;
		if(type.equals("line")) ntype = 1;
		if(type.equals("polygon")) ntype = 2;
		if(type.equals("image")) ntype = 3;

		for(int i=0;i<folders.length;i++) {
			BaseLayerSource s = (BaseLayerSource)folders[i].getLayerSource();
			// Only the first source whose workspace name matches is used. If none matches, layer
			// stays null and no error is raised.
			if(s.getWsName().equals(wsLink)) {
				try {
					layer = s.getLayer(dsName, ntype);			
				} catch(Exception e) {
					// A failure is logged with the dataset and folder names, then rethrown as an
					// IOException that carries only the localized "LayerError" text.
					String msg = 
						new StringBuffer("An error occurs while creating layer: dataset = ")
						.append(dsName)
						.append(", folder = ")
						.append(wsLink)
					.toString();
					MessageCentre.get().log(this, msg, 2);
					throw new IOException(L10NHelper.getResourceText("LayerError"));
				}
				break;
			}
		}
	}
	
	/**
	 * @param wsLink
	 * @param dsName
	 * @param type
	 * @param sources
	 * @throws IOException
	 */
	public LayerFromDataSet(
		String wsLink,
		String dsName,
		String type,
		BaseLayerSource[] sources) throws IOException {

		this.wsLink = wsLink;
		this.dsName = dsName;
		this.type = type;	

		//convert type to a proper numeral
		int ntype = 0;
		if(type.equals("point")) ntype = 0;
		if(type.equals("line")) ntype = 1;
		if(type.equals("polygon")) ntype = 2;
		if(type.equals("image")) ntype = 3;

		// This is the same lookup as the folder-based constructor, but over layer sources given
		// directly, with no need to unwrap each folder's source.
		for(int i=0;i<sources.length;i++) {
			BaseLayerSource s = sources[i];
			if(s.getWsName().equals(wsLink)) {
				try {
					layer = s.getLayer(dsName, ntype);			
				} catch(Exception e) {
					String msg = 
						new StringBuffer("An error occurs while creating layer: dataset = ")
						.append(dsName)
						.append(", folder = ")
						.append(wsLink)
					.toString();
					MessageCentre.get().log(this, msg, 2);
					throw new IOException(L10NHelper.getResourceText("LayerError"));
				}
				break;
			}
		}
	}
	
	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public Layer getLayer() {
		return layer;
	}

	public void setLayer(Layer lyr) {
		this.layer = lyr;
	}	
	
	public String getWsLink() {
		return wsLink;
	}
	
	public void setWsLink(String wsLink) {
		this.wsLink = wsLink;	
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param lyr
	 */
	public void marshal(Layer lyr) {
		// Layers without layer info are left unchanged, and type codes outside 0 to 3 keep the
		// previous type string.
		if(lyr.getLayerInfo() == null) 
			return;
		switch(lyr.getLayerInfo().getType()) {
			case 0:
				this.setType("point");
				break;
			case 1:
				this.setType("line");
				break;
			case 2:
				this.setType("polygon");
				break;
			case 3:
				this.setType("image");
				break;
		}

		DatasetLayer dslyr = (DatasetLayer)lyr;
		// With no dataset, the type has already been updated but dsName and wsLink keep their old
		// values.
		if(dslyr.getDataset() == null) 
			return;
		this.setDsName(dslyr.getDataset().getName());
		// wsLink takes the workspace name stored on the layer's source, such as the "ws-" name
		// that FoldersElement assigns.
		this.setWsLink(((BaseLayerSource)lyr.getLayerSource()).getWsName());
	}
	
}
