/*
 * Represents one geometry kind of an SDE layer as catalog content and turns it into either a
 * displayable feature layer or the underlying feature class. The geometry type taken from
 * layerInfo drives the display name, the icon, the colour scheme and which requests are allowed,
 * with 3 used for images. The name starts as the layer info's name and can be replaced through
 * setName, which DatasetFolder does using getGeometryDescription.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.ColorScheme;
import com.esri.mo2.map.draw.RandomColorSchemes;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.map.img.ImageClass;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.Image;
import java.io.IOException;

class FeatureClassContent extends BaseContent
{
	// Friendly name:
	private String 				name								= null;
	// Contains all relevent information about this Feature Class:
	private SdeFeatureClass 	layerInfo							= null;
	// Store Connection string:
	private String				connectionString					= null;

	FeatureClassContent(SdeFeatureClass layerInfo, String path, String connString)
	{
		this.layerInfo = layerInfo;

		// Set the Name from the layerInfo:
		this.name		= layerInfo.getName();

		// Set the string we'll use to rebuild the Connection:
		this.connectionString = connString;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return "/" + super.getPath();
	}

	void setName(String s)
	{
		name = s;
	}

	/**
	 * Returns null rather than throwing when the connection cannot be built from the stored
	 * string.
	 */
	protected Connection constructConnection()
   {
    SdeConnection sdeConn = null;

    try
    {
      sdeConn = new SdeConnection();
      sdeConn.setConnection(connectionString);
    }
    catch(Exception e)
    {
      sdeConn = null;
    }
    return sdeConn;
  }

	public String getDescription()
	{
		return ResourceBundle.getResourceText("TypeSdeFeatureClass");
	}

	/**
	 * Adds four entries from the layer info to whatever the base properties already hold.
	 */
	public Properties getProperties()
	{
    Properties props = super.getProperties();

		props.put("QualifiedName", 	layerInfo.getQualifiedName());
		props.put("TableName", 		layerInfo.getTableName());
		props.put("CreationKeyword", 	layerInfo.getCreationKeyword());
		props.put("Description", 		layerInfo.getDescription());

    return props;
	}

	/**
	 * Returns 0 when layerInfo is neither a FeatureClass nor an ImageClass; the ImageClass test
	 * runs last, so 3 wins if both apply.
	 */
	private final int geometryType()
	{
		int geomType = 0;

		// Test to see if the underlying layer is a FeatureClass or ImageClass:
		if (layerInfo instanceof FeatureClass)
			geomType = layerInfo.getFeatureType();

		// 3 stands for an image:
		if (layerInfo instanceof ImageClass)
			geomType = 3;
		
		return geomType;
	}

	String getGeometryDescription()
	{
		// Any value outside 0 to 2 falls through to the image text.
		switch (geometryType())
		{
			case 0: // point
					return ResourceBundle.getResourceText("GeomPOINT");

			case 1: // line
					return ResourceBundle.getResourceText("GeomPOLYLINE");

			case 2: // polygon
					return ResourceBundle.getResourceText("GeomPOLYGON");

			default: // image
					return ResourceBundle.getResourceText("GeomIMAGE");
		}
	}

  public Image getIcon()
 	{
 		return ResourceBundle.getDatasetIcon(geometryType());
 	}

	private static String[] contentTypes = new String[] {
		FeatureLayer.class.getName(),
		FeatureClass.class.getName(),
	};

	public String[] getAvailableContentTypes()
	{
		return contentTypes;
	}

  /**
   * A result of 0 builds a new feature layer, and 1 returns the layer info itself but refuses
   * images; any other result leaves null.
   */
  public Object getData(String contentType) throws IOException
	{
		Object obj = null;

		switch (findContentType(contentType))
		{
			case 0:
				obj = createFeatureLayer();
			break;

			case 1:
				if (geometryType() == 3)
					throw new IOException("Wrong context type");
				obj = layerInfo;
			break;
		}

		return obj;
	}

	/**
	 * Only types 0 to 2 get a layer: its renderer uses the first colour drawn from a scheme chosen
	 * by type, and its source comes from a newly created connection. Type 3 raises an IOException,
	 * and any other type returns null.
	 */
	private final FeatureLayer createFeatureLayer() throws IOException
	{
		int geomType = geometryType();

		FeatureLayer layer = null;

		// if we don't have a valid feature type return null
		if ((geomType == 0)		||
			(geomType == 1)		||
			(geomType == 2))
		{
			ColorScheme colorScheme 	= createColorScheme(geomType);
			Renderer 	renderer 		= Util.constructRenderer(geomType, colorScheme.getNext());

			layer = new BaseFeatureLayer(layerInfo, renderer);
			layer.setLayerInfo(new BaseLayerInfo(layerInfo));
			layer.setLayerSource(SDE.fromConnection((SdeConnection)createConnection()));
		}

		if (geomType == 3)
				throw new IOException("Invalid feature type");
		return layer;
	}

	/**
	 * Darks is used for 0, Brights for 1 and Pastels for 2; any other type gives null, and
	 * createFeatureLayer never passes one in.
	 */
	private ColorScheme createColorScheme(int geomType)
	{
		ColorScheme colorScheme = null;
		switch (geomType)
		{
			case 0:
				colorScheme = new RandomColorSchemes.Darks();
				break;

			case 1:
				colorScheme = new RandomColorSchemes.Brights();
				break;

			case 2:
				colorScheme = new RandomColorSchemes.Pastels();
		}
		return colorScheme;
	}
}
