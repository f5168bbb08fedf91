/*
 * Exposes the layers of one SDE instance, reached through an SDE object, as names, layer infos,
 * feature classes and datasets. Each public lookup asks the connection afresh for its list of
 * SeLayer objects, passing the SeLayer class, which is loaded once and cached in the static
 * layerClass. Lookups by name compare qualified layer names without regard to case and return the
 * first match. SDE errors are logged instead of thrown, so callers get null, empty or partly
 * filled results.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This class is an implementation of the <code>Workspace</code> interface
 * that serves access to the data in an SDE database/instance.
 */
class SdeWorkspace implements Workspace{


//SdeWorkspace objects
//=====================
	
	private SDE sde = null;
	
	
	
//Constructor
//======================

	SdeWorkspace(SDE sde){
		this.sde = sde;
	}
	
//package methods
//======================

	SDE getSde(){
		return sde;
	}
	



//public methods
//==================

	public String getName(){
		// Joins the SDE host and instance with a colon.
		return getSde().getHost()+":"+getSde().getInstance();
	}
	
	public String[] getDatasetNames(){
		
        Vector layers = null;//list of SeLayer objects
        String[] sa = null;
        try{
            // layerClass is loaded on first use through loadClass and reused afterwards; the
            // returned Vector holds SeLayer objects.
            layers = getSde().getSeConnection().getList(layerClass == null 
                    ? (layerClass= loadClass("com.esri.sde.sdk.client.SeLayer"))
                    : layerClass);
        }catch(SeException see){
            logSeException(see);
        }
        
        // Returns null when listing fails; otherwise one unqualified name per layer, in list
        // order.
        if(layers != null){
            sa = new String[layers.size()];
            for(int i = 0; i < layers.size(); i++){
                sa[i] = ((SeLayer)layers.elementAt(i)).getName();
            }
        }
        
        return sa;
	}
	public String[] getQualifiedDatasetNames(){
		
		Vector layers = null;//list of SeLayer objects
		String[] sa = null;
		try{
			layers = getSde().getSeConnection().getList(layerClass == null 
					? (layerClass= loadClass("com.esri.sde.sdk.client.SeLayer"))
					: layerClass);
		}catch(SeException see){
			logSeException(see);
		}
		
		if(layers != null){
			sa = new String[layers.size()];
			for(int i = 0; i < layers.size(); i++){
				SeLayer seLayer = (SeLayer)layers.elementAt(i);
				try{
					// A layer whose qualified name cannot be read leaves a null entry at its
					// index, while the other names are still filled in.
					sa[i] = seLayer.getQualifiedName();
				}catch(SeException e){
					e.printStackTrace();
				}
			}
		}
		
		return sa;
	}

    

	public SdeLayerInfo[] getSdeLayerInfos(){

        Vector layers = null;//list of SeLayer objects
        // Gathered in a list first because one layer can contribute several entries.
        ArrayList infos = new ArrayList();
        try{
            layers = getSde().getSeConnection().getList(layerClass == null 
                    ? (layerClass= loadClass("com.esri.sde.sdk.client.SeLayer"))
                    : layerClass);
        }catch(SeException see){
            logSeException(see);
        }

        if(layers != null){
            Object data = null;
            Object lo = null;
            
            SeLayer seLayer = null;
            for(int i = 0; i < layers.size(); i++){
                seLayer = (SeLayer)layers.elementAt(i);
                
                try{ 
                    //--0 point, 1 line, 2 polygon
                    if(seLayer.isPoint()){
                        infos.add(new SdeLayerInfo(seLayer.getQualifiedName()
                                    ,0,this));
                    }
                    if(seLayer.isLine()){
                        infos.add(new SdeLayerInfo(seLayer.getQualifiedName()
                                    ,1,this));
                    }
                    if(seLayer.isPoly()){
                        infos.add(new SdeLayerInfo(seLayer.getQualifiedName()
                                    ,2,this));
                    }
                    
                }catch(SeException e){
                    // A failing layer is printed and skipped, but infos it added before the
                    // failure stay in the list.
                    e.printStackTrace();
                }
                

			}
        }
        
        SdeLayerInfo[] layerInfos = new SdeLayerInfo[infos.size()];
        infos.toArray(layerInfos);
        
        return layerInfos;
    }
	private String[][] getLayerColumns(){

        // Rows hold the table name and the spatial column of each layer; the result is null if the
        // list cannot be fetched.
        Vector layers = null;//list of SeLayer objects
        String[][] sa = null;
        try{
            layers = getSde().getSeConnection().getList(layerClass == null 
                    ? (layerClass= loadClass("com.esri.sde.sdk.client.SeLayer"))
                    : layerClass);
        }catch(SeException see){
            logSeException(see);
        }
                
        if(layers != null){
            sa = new String[layers.size()][2];
            
            for(int i = 0; i < layers.size(); i++){
                SeLayer seLayer = (SeLayer)layers.elementAt(i);

                //--Table name
                sa[i][0] = seLayer.getName();
                
                //--Geometry column
                sa[i][1] = seLayer.getSpatialColumn();
            
			}
        }
        
        return sa;
	}

	/**
	 * Return a new SdeFeatureClass wrapping the layer at this SdeWorkspace 
	 * whose qualified name matches <code>featureclass</code>.
	 * 
	 * @return the feature class, or null if no layer matches.
	 */
	public SdeFeatureClass getSdeFeatureClass(String featureclass
            ,int geomType){

        Object data = null;
        Object lo = null;

        try{
            Vector layers = getSde().getSeConnection().getList(layerClass == null 
                    ? (layerClass= loadClass("com.esri.sde.sdk.client.SeLayer"))
                    : layerClass);
            if(layers != null){
				for(int i = 0; i < layers.size(); i++){
    	            SeLayer seLayer = (SeLayer)layers.elementAt(i);
                	// The first layer whose qualified name matches wins, and its coordinate
                	// reference's projection string becomes the feature class's coordinate system.
                	if(featureclass.equalsIgnoreCase(seLayer.getQualifiedName())){
                		ReferencedCoordinateSystem refSys = PEFactory.createCoordSys(seLayer.getCoordRef().getCoordRef().getProjectionStr());
                		return new SdeFeatureClass(seLayer.getQualifiedName()
								,refSys
								,sde.toString()
								,sde.getSeConnection()
								,seLayer
								,geomType);
                	}
            	}
            }
        }catch(SeException e){
			// SDE and other failures are logged and end in a null return, the same as finding no
			// match.
			logSeException(e);
        }catch(Exception e){
        	MessageCentre.get().log(this,e);
        }
		return null;
	}

	/**
	 * Return the first feature class of the layer at this Workspace 
	 * whose qualified name matches <code>featureclassName</code>.
	 * 
	 * @return the dataset, or null if no layer matches.
	 */
	public Dataset getDataset(String featureclassName){
        
		Object data = null;
		Object lo = null;
		
		try{
            Vector layers = getSde().getSeConnection().getList(layerClass == null 
                    ? (layerClass= loadClass("com.esri.sde.sdk.client.SeLayer"))
                    : layerClass);
                    
            if(layers != null){
				for(int i = 0; i < layers.size(); i++){
    	            SeLayer seLayer = (SeLayer)layers.elementAt(i);
        	        if(featureclassName.equalsIgnoreCase(seLayer.getQualifiedName())){
                		// Wraps the matching layer in a dataset and returns only its first feature
                		// class; if there is none, the resulting exception is logged and null
                		// returned.
                		data = new SdeFeatureDataset(this,getSde().getSeConnection(),seLayer,sde.toString());
	                    return SdeFeatureDataset.class.cast(data).getFeatureClasses()[0];
                	}
            	}
            }
            
        }catch(SeException e){
			logSeException(e);
		}catch(Exception e){
        	MessageCentre.get().log(this,e);
        }
		return null;

	}

	private void logSeException(SeException e){
		SdeSource.logError(this,e);
	}

	/**
	 * Returns all the Dataset(s) in this Workspace.
	 */
	public Dataset [] getDatasets(){
        Vector layers = null;//list of SeLayer objects
		try{
            layers = getSde().getSeConnection().getList(layerClass == null 
                    ? (layerClass= loadClass("com.esri.sde.sdk.client.SeLayer"))
                    : layerClass);
        }catch(SeException see){
            logSeException(see);
        }catch(Exception e){
        	MessageCentre.get().log(this,e);
        }

        LinkedList dsList = new LinkedList();
        if(layers != null){
			// Walks the layer list from last to first, so feature classes of later layers come
			// first in the result; a layer that fails is logged and skipped.
			for(int lay = layers.size()-1; lay >= 0 ; lay--){
        		SeLayer seLayer = (SeLayer)layers.elementAt(lay);

                //--collect the feature classes of each layer
	            try{
    	            FeatureClass[] fclaArray = new SdeFeatureDataset(this,getSde().getSeConnection(),seLayer,sde.toString()).getFeatureClasses();
        	        for(int f = 0 ; f < fclaArray.length; f++){
            	        dsList.add(fclaArray[f]);
                	}
            	}catch(SeException e){
                	logSeException(e);
		        }catch(Exception e){
        			MessageCentre.get().log(this,e);
		        }
			}
        }
        Dataset[] dsArray = new Dataset[dsList.size()];
        dsList.toArray(dsArray);

		return dsArray;
    }
	
	
	

/**
 * Turns a missing class into NoClassDefFoundError, an Error that the SeException and Exception
 * handlers in the lookups do not catch.
 */
static Class loadClass(String className){
    try{
        return Class.forName(className);
    }catch(ClassNotFoundException cnfe){
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}
/**
 * Shared by all instances and set by the first lookup that finds it null.
 */
static Class layerClass;
	
	
};
