/*
 * Presents one SDE layer as a browsable folder whose contents are one feature class per geometry
 * kind the layer holds. getContents asks getLayerInfos for an SdeFeatureClass for each point, line
 * or polygon flag that is set. It wraps each in a FeatureClassContent renamed to its geometry
 * description and sorts them, and getContent then picks one of them by that name. The live
 * SeConnection and SeLayer serve data requests directly, while the stored connection string lets
 * constructConnection build a fresh SdeConnection on demand. getData hands out the whole layer as
 * an SdeFeatureDataset.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeLayer;

import java.io.IOException;
import java.util.Arrays;

class DatasetFolder extends BaseFolder
{
	private String 		path = null;
	// String used to recreate the connection as desired:
	private String 		connection_string = null;

	private SeLayer	layer = null;
	private SeConnection	connection = null;
	/**
	 * Only one content type is offered, and getData accepts a request only when findContentType
	 * reports 0 for it.
	 */
	private static String[] contentTypes = new String[] { com.esri.mo2.data.feat.FeatureDataset.class.getName(), };

	/**
	 * The connection and layer are used as given; path is passed on to each SdeFeatureClass, and
	 * connection_string is kept for rebuilding a connection.
	 */
	DatasetFolder(SeConnection conn, SeLayer l, String path, String connection_string)
	{
		this.connection = conn;
		this.layer = l;
		this.path = path;
		this.connection_string = connection_string;
	}

  public String getName()
	{
		// When reading the qualified name fails, the error is logged and the empty string is
		// returned, so this method never returns null.
		String name = "";

		try
	    {
			name = layer.getQualifiedName();
		}
	    catch (Exception ex)
	    {
			MessageCentre.get().log(this,ex);
		}

		return name;
	}
	
	public String getPath()
	{
		return "/" + super.getPath();
	}

  /**
   * Any failure while creating or configuring the connection is swallowed and yields null instead
   * of an exception.
   */
  protected Connection constructConnection()
   {
    SdeConnection sdeConn = null;

    try
    {
      sdeConn = new SdeConnection();
      sdeConn.setConnection(connection_string);
    }
    catch(Exception e)
    {
      sdeConn = null;
    }
    return sdeConn;
  }

    public Content getContent(String name) throws IOException
	{
		Content content = null;
		
		// The full list is rebuilt on each call, so every lookup gets a new object; the first item
		// whose name equals the argument wins, and null comes back when none match.
		Content[] contentList = getContents();
		for (int i = 0; i < contentList.length; i++)
		{
			if (contentList[i].getName().equals(name))
			{
				content = contentList[i];
				content.setParent(this);
				break;
			}
      }
      return content;
   }

	public synchronized Content[] getContents() throws IOException
    {
        Content[] contentList = null;
		try
		{
    		// Every item is renamed to its geometry description, and getLayerInfos adds each
    		// geometry type at most once, so no two items in one folder share a name.
    		SdeFeatureClass[] featureClassList = getLayerInfos();
    		int len = featureClassList.length;
    		contentList = new Content[len];
    		for (int i = 0; i < len; i++)
    		{
    			FeatureClassContent fcc = new FeatureClassContent(featureClassList[i], getPath(), connection_string);
    			fcc.setName(fcc.getGeometryDescription());
    			fcc.setParent(this);
    			contentList[i] = fcc;
    		}
    
    		// Items are sorted by their natural ordering; any exception in this block, including
    		// one from the sort, is rethrown as an IOException that carries only its message.
    		Arrays.sort(contentList);
        }
		catch (Exception ex)
		{
		  throw new IOException(ex.getMessage());
		}
		return contentList;
    }

	private SdeFeatureClass[] getLayerInfos() throws Exception
    {
        boolean isPoint = layer.isPoint();
        boolean isLine = layer.isLine();
        boolean isPolygon = layer.isPoly();

        // get the coordinate reference
		    ReferencedCoordinateSystem refSys = PEFactory.createCoordSys(layer.getCoordRef().getCoordRef().getProjectionStr());

        SdeFeatureClass[] classList;

        // Feature types: 0 point, 1 line, 2 polygon
		    if (isPoint)
        {
            if (isLine)
            {
                if (isPolygon)
                {//poi, lin, pol
                    classList = new SdeFeatureClass[]
                    {
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 0),
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 1),
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 2)
                    };
                }
                else
                {//poi, lin
                    classList = new SdeFeatureClass[]
                    {
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 0),
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 1),
                    };
                }
            }
            else
            {
                if (isPolygon)
                {//poi, pol
                    classList = new SdeFeatureClass[]
                    {
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 0),
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 2)
                    };
                }
                else
                {//poi
                    classList = new SdeFeatureClass[]
                    {
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 0),
                    };
                }
            }
        }
        else
        {
            if (isLine)
            {
                if (isPolygon)
                {//lin, pol
                    classList = new SdeFeatureClass[]
                    {
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 1),
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 2)
                    };
                }
				else
				{//lin
					classList = new SdeFeatureClass[]
					{
						new SdeFeatureClass(getName(), refSys, path, connection, layer, 1),
					};
				}
            }
            else
            {
                if (isPolygon)
                {//pol
                    classList = new SdeFeatureClass[]
                    {
                        new SdeFeatureClass(getName(), refSys, path, connection, layer, 2),
                    };
                }
                else
                {//impossible
                    classList = new SdeFeatureClass[] {};
                }
            }
        }

	    return classList;
	}

	/**
	 * Each call returns a new dataset over the live connection and layer; any other content type
	 * raises an IOException.
	 */
	public Object getData(String contentType) throws IOException
	{
		if (findContentType(contentType) == 0)
		{
			return new SdeFeatureDataset(connection, layer, path);
		}
		throw new IOException("Wrong context type");
	}

    public String[] getAvailableContentTypes()
	{
	    return contentTypes;
	}
}
