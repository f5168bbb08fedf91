package com.esri.mo2.xml.aims.rr;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.mo2.client.aims.ServiceDetail;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.L10NHelper;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

public class AimsCatalogService implements AimsCatalogServiceProxy
{
	/**
	 * Nulls become empty strings, since the Locale constructor rejects null arguments.
	 */
	public static Locale createLocale(String language, String country, String variant)
	{
		if (language == null)
		{
			language = "";
		}
		if (country == null)
		{
			country = "";
		}
		if (variant == null)
		{
			variant = "";
		}
		
		return new Locale( language, country, variant);
	}

	//	A private client-side handle on a connection instance
	private AimsConnection connection;

	/**
	 * Constructor for AimsCatalogService
	 * @param connection AimsConnection
	 * @throws IOException if connection is not an AimsConnection for the "catalog" service
	 */
	public AimsCatalogService( final AimsConnection connection) throws IOException
	{
		// Name match is exact and case-sensitive; a null connection throws NullPointerException.
		if ( connection.getServiceName().equals( "catalog" ))
		{
			this.connection = connection;
		}
		else
		{
			throw new IOException( L10NHelper.getResourceText( "WrongServiceName"));
		}
	}
	
	/**
	 * Requests the list of services from the catalog.
	 * @return the service details, or null if the response could not be unmarshalled
	 */
	public ServiceDetail[] getServiceList() throws IOException
	{
		byte[] request = null;
		ByteArrayInputStream stream = null;
		XmlInputStream xis = null;
		ServiceDetail[] serviceDetails = null;

		try
		{
			// A fixed GETCLIENTSERVICES request; nothing from the caller goes into it.
			String requestString = new StringBuffer( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
									  .append( "<GETCLIENTSERVICES/>")
									  .toString();			
			request = this.connection.responseAsByteArrayRequest( requestString, null);
			stream = new ByteArrayInputStream( request);

			// Marshal
			XmlMappingRegistry registry = RegistryFactory.getAimsCatalogRegistry();
			xis = new XmlInputStreamImpl( stream, registry, false);

			// Log the response when its encoding is known
			if( xis.getEncoding() != null)
			{
				MessageCentre.get().log( this, new StringBuffer( requestString).append(" :\n ").append( new String( request, xis.getEncoding())).toString(), 0);
			}
			
			// The ArcXmlElement class is loaded once and cached; a null anywhere in the response
			// chain throws NullPointerException.
			serviceDetails = ((ArcXmlElement)xis.unMarshal((arcXmlElementClass == null ? (arcXmlElementClass = loadClass("com.esri.mo2.xml.aims.conf.ArcXmlElement")) : arcXmlElementClass))).getResponse().getServices().getServiceArray();
			xis.close();
		}
		catch (UnMarshallingException e)
		{
			// Unmarshalling errors are printed and the method returns null; other IOExceptions
			// reach the caller.
			e.printStackTrace();
		}
		return serviceDetails;
	}

	/**
	 * Accessor for the connection
	 * @return AimsConnection
	 */
	public AimsConnection getConnection()
	{
		return connection;
	}
	
	static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	}


	  // Lazy loading fields
	  static Class arcXmlElementClass;


}
