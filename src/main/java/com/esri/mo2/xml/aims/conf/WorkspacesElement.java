package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.client.aims.FeatureServer;
import com.esri.mo2.client.aims.ImageServer;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageDirectoryFolder;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Holds the workspaces (layer sources) of a Layerset for the "WORKSPACES" element.
 */
public class WorkspacesElement 
{

	private BaseLayerSource[] workspaces;

	public WorkspacesElement( BaseLayerSource[] workspaces)
	{
		this.workspaces = workspaces;
	}
	
	public WorkspacesElement(){}

	/**
	 * @return Returns the workspaces.
	 */
	public BaseLayerSource[] getWorkspaces()
	{
		return workspaces;
	}

	/**
	 * @param workspaces The workspaces to set.
	 */
	public void setWorkspaces(BaseLayerSource[] workspaces)
	{
		this.workspaces = workspaces;
	}

	/**
	 * Collects the distinct layer sources of the layerset, gives each a unique workspace name
	 * and stores them as the workspaces.
	 */
	public void marshal( Layerset layerset, Numerator numerator) throws IOException
	{		
		// Holds each distinct source once, in the order it is first met in the layerset.
		ArrayList workspaceList = new ArrayList();  // objects are of type LayerSource
		
		// a temporary list of LayerSource objects, then populate workspaces
		for( int i = 0, j = layerset.getSize(); i < j; i++)
		{
			// skip GroupLayers!
			if( layerset.layerAt(i) instanceof GroupLayer && !(layerset.layerAt(i) instanceof ImageServerLayer))  // unless it is an ImageServerLayer
			{
				// Group layers are skipped, except ImageServerLayer, which is a GroupLayer whose
				// source is still collected.
				continue;
			}
			
			// A source that is not a BaseLayerSource fails here with ClassCastException, before
			// the type check below.
			BaseLayerSource ls = (BaseLayerSource) layerset.layerAt(i).getLayerSource();			
			
			if( !( ls instanceof SDE || ls instanceof FeatureServer || ls instanceof ImageServer ||
					ls instanceof ImageDirectoryFolder || ls instanceof ShapefileFolder) )
			{
				// Only the five source types above are accepted; any other ends the marshal, and
				// workspaces keeps its previous value.
				throw new IOException( L10NHelper.getResourceText("DataSourceError"));
			}
			else
			{
				boolean found = false;
				// Matching uses equals, so layers sharing a source give one workspace and take one
				// id.
				for( int k = 0, g = workspaceList.size(); k < g; k++)
				{
					if( ((LayerSource)workspaceList.get(k)).equals( ls))
					{
						found = true;
						break;
					}
				}
				
				if( !found)
				{
					if ( ls instanceof SDE )
					{
						// Runs only the first time an SDE source is met, before it is named.
						SdeHelper.Marshal((SDE)ls);
					}					
					// The numerator advances once per distinct source; if it returns 7, the name
					// is "ws-7".
					ls.setWsName("ws-" + numerator.getNextUniqueId());
					workspaceList.add( ls);
				}
			}
		}

		try
		{
			workspaces = (BaseLayerSource[])Array.newInstance( Class.forName("com.esri.mo2.map.dpy.BaseLayerSource"), workspaceList.size());
		}
		catch( Exception ex)
		{
			// If creation fails, the trace goes to System.out and the earlier array stays in
			// place.
			ex.printStackTrace( System.out);
		}

		// An empty layerset gives a zero-length array.
		for( int m = 0, n= workspaceList.size(); m < n; m++)
		{
			workspaces[m] = (BaseLayerSource)workspaceList.get( m);
		}
	} // marshal( Layerset)
} // end of WorkspacesElement class
