/*
 * Unmarshals one MapElement from an XML input stream when constructed, then hands it out through
 * getMapElement. Before unmarshalling, it puts the credentials handler and environment into the
 * stream's property set under "uhandler" and "environment".
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.util.Environment;

import java.io.IOException;

/**
 * Unmarshals a MapElement from an XML input stream.
 */
final class MapElementLoader
{
	static Class mapElementClass;

	/**
	 * Lazy loadClass method
	 * @param className
	 * @return the loaded class
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked lookup failure into an Error, so callers need no checked handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	

	
	private com.esri.axl.mapping.XmlMappingRegistry registry;

	private MapElement mapElement = null;

	public MapElementLoader(XmlInputStream xis, UserCredentialsHandler uhandler, Environment environment) throws IOException
	{
		try {
			// Set user credential handler
			xis.getPropertySet().addProperty("uhandler",uhandler );
			// Set Environment
			xis.getPropertySet().addProperty("environment",environment);
			
			// The Class is cached in a static field, so only the first load calls Class.forName.
			mapElement =  (MapElement) xis.unMarshal(mapElementClass == null ? (mapElementClass = loadClass("com.esri.mo2.xml.aims.conf.MapElement")) : mapElementClass);
		}
		catch (UnMarshallingException ume)
		{
			// Keeps the text after the last space minus its final character, so "bad token abc."
			// becomes "abc".
			throw new com.esri.mo2.xml.prj.UnMarshallingException(ume.getMessage().substring( ume.getMessage().lastIndexOf(' ') + 1, ume.getMessage().length() - 1));
		}		
	}

	MapElement getMapElement()
	{
		return mapElement;
	}
}
