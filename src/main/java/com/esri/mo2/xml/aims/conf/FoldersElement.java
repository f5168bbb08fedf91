/*
 * Holds the folder list of a configuration and builds it from a map's group layer. marshal walks
 * the layer tree through collectFolders, which makes one FolderElement for each distinct layer
 * source and stamps each source with its generated workspace name. The folders are then copied
 * into the folders array in the order they were found.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FoldersElement {
	
	private FolderElement[] folders;

	public FoldersElement() {		
	}

	public FoldersElement(FolderElement[] folders) {
		this.folders = folders;
	}

	public FolderElement[] getFolders() {
		return folders;
	}

	public void setFolders(FolderElement[] folders) {
		this.folders = folders;
	}
	
	/**
	 * @param layer
	 * @param n
	 * @throws IOException
	 */
	public void marshal(GroupLayer layer, Numerator n) throws IOException {		
		ArrayList al = new ArrayList();		
		collectFolders(layer,n,al);
		
		try {
		// The array is sized to the number of collected folders, so a tree with no layer sources
		// gives an empty array.
		folders = (FolderElement[])Array.newInstance(
				Class.forName("com.esri.mo2.xml.aims.conf.FolderElement"), al.size());
		} catch(Exception e) {
			e.printStackTrace(System.out);
		}
		for(int i=0; i<al.size(); i++) {
			FolderElement fo = (FolderElement)al.get(i);
			folders[i] = fo;
		}		
	}
	
	/**
	 * Recursively adds one folder per distinct layer source to the list,
	 * giving each a unique "ws-" name.
	 */
	private static void collectFolders(GroupLayer layer, Numerator n, ArrayList al) throws IOException {
		FolderElement fo;
		AttributeElement[] atts = new AttributeElement[0];
		for(int i=0, ii=layer.size(); i<ii; i++) 
		{						
			LayerSource lyrsr = layer.layerAt(i).getLayerSource();
			
			if( lyrsr == null &&
					(!(layer.layerAt(i) instanceof GroupLayer))) 
			{
				continue;
			}			
			// A group layer without its own source is searched recursively, depth-first, and its
			// sources join the list where they are met. A group layer that does have a source is
			// treated like any other layer.
			if(lyrsr == null && 			
					(layer.layerAt(i) instanceof GroupLayer)) {				
				collectFolders((BaseGroupLayer)layer.layerAt(i),n,al);				
				continue;
			}
			boolean match = false;
			for(int j=0, jj=al.size(); j<jj; j++) {
				fo = (FolderElement)al.get(j);				
				// Duplicates are found by equals against the folders already collected, so several
				// layers sharing one source map to a single folder.
				if(fo.getLayerSource().
						equals(lyrsr)) {
					match = true;			
					break;
				}
			}		
			if(!match) {
				HashMap props = lyrsr.getAttributes();				
				fo = new FolderElement();
				fo.setLayerSource(lyrsr);				
				fo.setName(new StringBuffer("ws-").append(n.getNextUniqueId()).toString());
				((BaseLayerSource)lyrsr).setWsName(fo.getName());
				ArrayList v = new ArrayList();
				for(Iterator it=props.keySet().iterator(); it.hasNext();) 
				{
					String key = (String)it.next();
					// The "type" entry becomes the folder type and is left out of the attributes.
					if("type".equals(key)) {
						fo.setType((String)props.get("type"));
						continue;										
					}
					AttributeElement att = new AttributeElement();
					att.setName(key);					
					att.setValue((String)props.get(key));
					v.add(att);					
				}
				fo.setAttributes((AttributeElement[])v.toArray(atts));
				al.add(fo);			
			}
		}
	}
}
