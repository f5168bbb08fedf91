/*
 * Presents one SDE layer as a FeatureDataset. It reports the layer's name, extent and coordinate
 * system. It also hands out SdeFeatureClass objects for each geometry kind the layer holds, all
 * sharing the connection, layer and version given at construction.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeExtent;
import com.esri.sde.sdk.client.SeLayer;

class SdeFeatureDataset implements FeatureDataset {

	private SdeWorkspace workspace = null;
	
	private SeLayer layer = null;
	
	private SeConnection connection = null;
	
	private CoordinateSystem coordinateSystem=null;
	
	private String version = null;
	
	/**
	 * The workspace stays null with this constructor, so getWorkspace returns null.
	 */
	SdeFeatureDataset(SeConnection c, SeLayer layer, String version){
		this.connection = c;
		this.layer = layer;
		this.version = version;
	}
	
	SdeFeatureDataset(SdeWorkspace workspace, SeConnection connection, SeLayer layer,  String version){
		this.workspace = workspace;
		this.connection = connection;
		this.layer = layer;
		this.version = version;
	}

	public void setCoordinateSystem(CoordinateSystem coordinateSystem){
		this.coordinateSystem = coordinateSystem;
	}
	
	
	public CoordinateSystem getCoordinateSystem() {
		// Built on first use from the layer's projection string; if that fails the trace is
		// printed, null is returned and the next call tries again.
		if (coordinateSystem==null){
			try {
				coordinateSystem = PEFactory.createCoordSys(layer.getCoordRef().getCoordRef().getProjectionStr());
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return coordinateSystem;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public String getName() {
		String name = null;
		try {
			// Falls back to the unqualified layer name when the qualified one cannot be read,
			// after logging the error.
			name = layer.getQualifiedName();
		}catch(Exception e){
			MessageCentre.get().log(this, e);
			name = layer.getName();
		}
		return name;
	}

	public Envelope getExtent() {
		SeExtent seExtent = layer.getExtent();
		if (seExtent.isEmpty())
			return new Envelope();
		// Turns min/max corners into origin plus width and height: minX 10, maxX 30, minY 5, maxY
		// 8 gives Envelope(10, 5, 20, 3).
		return new Envelope(
				seExtent.getMinX(), 
				seExtent.getMinY(), 
				seExtent.getMaxX()-seExtent.getMinX(), 
				seExtent.getMaxY()-seExtent.getMinY());
	}

	/* types: 0 points, 1 lines, 2 polygons */
	public FeatureClass getFeatureClass(int type) throws Exception {
		// Codes 0, 1 and 2 map directly to the class type; anything else returns null rather than
		// throwing.
		switch(type){
		case 0:
		case 1:
		case 2:
			return new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, type);
		default:
			return null;
		}
	}

	public FeatureClass[] getFeatureClasses() throws Exception {
		
		boolean hasPoints = layer.isPoint();
		boolean hasLines = layer.isLine();
		boolean hasPolys = layer.isPoly();
		// One class per geometry kind the layer supports, in the order points, lines, polygons; a
		// layer with lines and polygons gives types 1 and 2.
		if (hasPoints)
			if (hasLines)
				if (hasPolys){
					return new SdeFeatureClass[]{
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 0),
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 1),
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 2),
						};
				}
				else
					return new SdeFeatureClass[]{
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 0),
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 1),
						};
			else
				if (hasPolys)
					return new SdeFeatureClass[]{
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 0),
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 2)
						};
				else
					return new SdeFeatureClass[]{
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 0)
							};
		else
			if (hasLines)
				if (hasPolys)
					return new SdeFeatureClass[]{
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 1),
						new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 2)
						};
				else
					return new SdeFeatureClass[]{new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 1)};
			else
				if (hasPolys)
					return new SdeFeatureClass[]{new SdeFeatureClass(getName(), getCoordinateSystem(), version, connection, layer, 2)};
		
		// Reached only when the layer reports none of the three kinds.
		return new SdeFeatureClass[0];
	}

}
