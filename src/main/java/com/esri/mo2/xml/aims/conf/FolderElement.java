/*
 * Describes one data folder as a name, a layer source type and name/value attributes, and can
 * build the matching layer source when it is constructed. The three-argument constructor finds the
 * type among the LayerSourceRegistry keys and passes that type's factory a parameter map. The
 * no-argument constructor and the setters let FoldersElement fill in a folder from an existing
 * layer source instead.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;

import java.util.HashMap;
import java.util.Iterator;

public class FolderElement {
	
	private String name;
	private String type;
	private LayerSource layerSource = null;
	private AttributeElement[] attributes;
	
	public FolderElement(
			String name,
			String layerSourceType,
			AttributeElement[] attributes) {
		this.name = name;
		this.type = layerSourceType;
		this.attributes = attributes;

		Iterator it = LayerSourceRegistry.keyIterator();
		if(it != null) {
			while(it.hasNext()) {
				Object key = it.next();
				if(key.equals(layerSourceType)) {
					LayerSourceFactory factory = 
						LayerSourceRegistry.getFactory(layerSourceType);
					HashMap parameters = new HashMap();
					// The name goes in before the attributes, so an attribute called "name"
					// overwrites it in the map.
					parameters.put("name", name);
					// The factory runs only when there is at least one attribute. If attributes
					// are null or empty, the type is not registered, or the factory throws,
					// layerSource stays null.
					if(attributes != null && attributes.length != 0) {
						for(int i=0; i<attributes.length; i++) {
							parameters.put(attributes[i].getName(),
									attributes[i].getValue());
						}
						try { 
							setLayerSource(factory.constructLayerSource(parameters)); 
						} catch(Exception e) {}
					} 
					break;
				}
			}
		}
	}

	public FolderElement() {
		layerSource = null;
	}

	public AttributeElement[] getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeElement[] props) {
		this.attributes = props;
	}

	public String getType() {
		return type;
	}

	public void setType(String string) {
		type = string;
	}
	
	public void setLayerSource(LayerSource layersource) {
		layerSource = layersource;
	}
	
	public LayerSource getLayerSource() {
		return layerSource;
	}

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}
}
