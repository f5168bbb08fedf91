/*
 * Builds an SDE layer from a semicolon-separated connection string and hands out the dataset
 * editor for the SDE tab. The connection string is parsed into its fields and the password is
 * base64-decoded. The last connected source is kept in the sde field.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.io.Codecs;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JComponent;

class SdeLayerHandler implements LayerHandler
{
	/*package*/ SdeLayerHandler () {}

	private SdeDatasetEditor editor;
	SDE sde = null;

	// ***** Interface Methods
	
   /**
	* Create a Layer for the specified URL
	* @return layer created from the URL param
	* @param url
	*/ 
	public com.esri.mo2.map.dpy.Layer getLayer(String url) throws IOException 
	{
		try
		{
			// Expected forms are server;instance;database;password;layer;type, or the same with a
			// username after instance. For example "srv;5151;bob;gis;cHc=;roads;line" leaves 5
			// tokens after instance, so bob is read as the username.
			StringTokenizer st = new StringTokenizer(url, ";");
			String server = st.nextToken();
			String instance = st.nextToken();
			String username = "";
			if (st.countTokens()==5) {
				username = st.nextToken();
				if (Map.branchFlag!=0) username = "";
			}
			String database = st.nextToken();
			String password = Codecs.base64Decode(st.nextToken());
			String layerName = st.nextToken();
			String type = st.nextToken();
			// When Map.branchFlag is zero, "point" gives 0, "line" gives 1, and any other type
			// gives 2.
			int shapeType;
			if (type.equals("point") && Map.branchFlag==0)
				shapeType = 0;
			else if (type.equals("line") && Map.branchFlag==0)
				shapeType = 1;
			else
				shapeType = 2;
			// An empty username picks the overload without a username argument.
			if (username==""){
				sde = SDE.getLayerSource(server,instance,database,password);
				if (Map.branchFlag!=0) sde = SDE.getLayerSource(server, instance, username, database,password);
			} else {
				sde = SDE.getLayerSource(server, instance, username, database,password);
			}
			
			return sde.getLayer (layerName, shapeType);
		}
		catch(Exception e)
		{ 
			// Any failure, including too few tokens, a bad password encoding or a failed
			// connection, is rethrown as LayerNotFoundException naming the url.
			e.printStackTrace();
			throw new LayerNotFoundException(url);
		}
	}
	
	public JComponent getCustomDatasetEditor()
	{		
		// The first call creates the editor; each later call returns a clone of the previous one.
		if(editor==null)
		{
			editor=new SdeDatasetEditor();
			if (Map.branchFlag!=0) editor = (SdeDatasetEditor) editor.clone();
		}
		else
			editor=(SdeDatasetEditor)editor.clone();

		return editor;
	}
	
	public String getName()
	{
		return Resource.getBundleText("CSESDETabName");
	}

}
