package com.esri.mo2.xml.aims.rr;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.axl.marshal.XmlOutputStreamImpl;
import com.esri.mo2.client.aims.ServerProxy;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.ext.GeoCodeStyle;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.QueryElement;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class represents a connection to an Aims server. <br>
 * <br>
 */
public class AimsFeatureService implements AimsMapServiceProxy {

	/**
	 * Stays null until setServerProxy is called. serviceInfoRequest passes this value to the
	 * unmarshaller as "thisServerProxy", so set it before requesting service info.
	 */
	protected ServerProxy serverProxy = null; // the AIMS server proxy
	protected AimsMapServiceInfo aimsMapServiceInfo = null;

	// the following are xmlmarshal consuming registries
	protected XmlMappingRegistry serviceInfoRegistry = null;
	protected XmlMappingRegistry featuresRequestRegistry = null;
	protected XmlMappingRegistry geocodeRequestRegistry = null;
	protected XmlMappingRegistry geocodeResponseRegistry = null;

	private BaseAimsConnection connection = null;

	/**
	 * If the registry lookup fails, the trace is only printed and serviceInfoRegistry stays null.
	 * The failure then shows up later, when serviceInfoRequest parses.
	 */
	public AimsFeatureService(BaseAimsConnection connection) {
		this.connection = connection;
		try {
			serviceInfoRegistry = RegistryFactory.getAimsServiceInfoRegistry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ServerProxy getServerProxy() {
		return serverProxy;
	}

	public void setServerProxy(ServerProxy serverProxy) {
		this.serverProxy = serverProxy;
	}

	public void cancel() {

	}

	/**
	 * Credentials live on the shared connection, so changing them affects every service built on
	 * that connection.
	 */
	public String getUsername() {
		return connection.getUsername();
	}

	public String getPassword() {
		return connection.getPassword();
	}

	public void setUsername(String username) {
		connection.setUsername(username);
	}

	public void setPassword(String password) {
		connection.setPassword(password);
	}

	public AimsConnection getConnection() {
		return connection;
	}

	/**
	 * Performs a request for service information about a map service and returns the information as an <code>AimsMapServiceInfo</code> object.
	 * 
	 * @return An object encapsulating the information in a <code>GET_SERVICE_INFO_RESPONSE</code> block.
	 * @exception A <code>java.io.IOException</code> is thrown.
	 */
	public AimsMapServiceInfo serviceInfoRequest() throws IOException {
		// Build an ArcXML request to send for service information.
		String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARCXML version=\"1.1\"><REQUEST><GET_SERVICE_INFO dpi=\"" + Units.getScreenResolution() + "\" toc=\"true\" toctype=\"png8\"/></REQUEST></ARCXML>";
		// sendRequest.
		byte[] response = connection.responseAsByteArrayRequest(requestXml, null);
		ArcXmlElement arcXml = null;

		MessageCentre.get().log(this, requestXml, 0);
		// Parse the XmlStream get the response
		try {
			ByteArrayInputStream baStrm = new ByteArrayInputStream(response);
			DataInputStream dis = new DataInputStream(baStrm);
			XmlInputStream xmlin = new XmlInputStreamImpl(dis, serviceInfoRegistry, false);
			// bypass case-sensitive checking for attributes
			xmlin.setCheckAttributes(false);
			// Makes the server proxy and the default locale available to the elements while they
			// are unmarshalled.
			xmlin.getPropertySet().addProperty("thisServerProxy", serverProxy);
			xmlin.getPropertySet().addProperty("Locale", Locale.getDefault());

			// new String with a null charset name throws NullPointerException, so the response is
			// logged only when an encoding was detected.
			if (xmlin.getEncoding() != null) {
				MessageCentre.get().log(this, "ArcXML ServiceInfo_Response->:\n" + new String(response, xmlin.getEncoding()), 0);
			}
			// The class is loaded once and cached in a static field shared by all instances.
			// loadClass raises NoClassDefFoundError, an Error that the catch below does not
			// intercept.
			arcXml = (ArcXmlElement) xmlin.unMarshal(arcXmlElementClass == null ? (arcXmlElementClass = loadClass("com.esri.mo2.xml.aims.conf.ArcXmlElement")) : arcXmlElementClass);
			xmlin.close();
		} catch (Exception e) {
			// A parse failure returns null instead of throwing, and aimsMapServiceInfo keeps its
			// previous value.
			e.printStackTrace();
			return null;
		}
		// Replaces the cached service info on every successful call.
		aimsMapServiceInfo = arcXml.getResponse().getAimsMapServiceInfo();
		return aimsMapServiceInfo;
	}

	/**
	 * Performs a feature request for a map service layer, using either a spatial or an attribute query, and returns the server response as a stream.
	 * 
	 * @return The stream with the server response, or <code>null</code> if the request could not be marshalled.
	 * @exception A <code>java.io.IOException</code> is thrown.
	 */
	public InputStream featureRequest(String layerName, QueryFilter query, String accessType, double segmentDensification, String requestName) throws java.io.IOException {
		// create the proper marshal registry
		try {
			// The spatial test comes first, so a filter that passes both tests gets the spatial
			// registry.
			if (query instanceof BaseSpatialFilter) {
				// use spatial query request
				featuresRequestRegistry = RegistryFactory.getSpatialQueryRequestRegistry();
			} else if (query instanceof BaseQueryFilter) {
				// use attribute query request
				featuresRequestRegistry = RegistryFactory.getQueryRequestRegistry();
			} else {
				// Any other filter type leaves the registry null, and the cast to BaseQueryFilter
				// below then throws ClassCastException.
				featuresRequestRegistry = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ArcXmlElement arcxml = new ArcXmlElement();
		RequestElement re = new RequestElement();
		GetFeaturesElement ge = new GetFeaturesElement();
		LayerElement le = new LayerElement();
		if (query instanceof BaseSpatialFilter) {
			SpatialQueryElement spe;
			BaseSpatialFilter sf = (BaseSpatialFilter) query;

			// Instantiate and create SpatialQueryElement
			spe = new SpatialQueryElement(segmentDensification, query.getSubFields(), accessType);

			// Instantiate and create SpatialFilterElement
			SpatialFilterElement sfe = new SpatialFilterElement(sf.getSpatialRelation(), sf.getGeometry());

			spe.setSpatialFilter(sfe);
			ge.setSpatialQuery(spe);
		} else {
			QueryElement qe = new QueryElement();
			BaseQueryFilter bqf = (BaseQueryFilter) query;
			String wher = bqf.getWhereClause();
			if (wher != null) {
				qe.setWhere(BaseQueryFilter.reconstructWhereClause(wher, bqf.getSubFields()));
			}
			// A preset AXLSubfields string wins as is, and accessType is appended only to lists
			// built from Fields. For example, fields NAME and POP with accessType "X" give "NAME
			// POP X".
			if (bqf.AXLSubfields != null) {
				qe.setSubFields(bqf.AXLSubfields);
			} else {
				Fields fields = bqf.getSubFields();
				// With null or empty fields no subfields are set, and accessType is dropped as
				// well.
				if (fields != null && fields.size() > 0) {
					String axSubs = fields.getField(0).getName();
					for (int i = 1, n = fields.size(); i < n; i++) {
						axSubs += " " + fields.getField(i).getName();
					}
					if (accessType != null && accessType.length() > 0) {
						axSubs += " " + accessType;
					}
					qe.setSubFields(axSubs);
				}
			}
			ge.setQuery(qe);
		}
		le.setLayerId(layerName);
		ge.setLayer(le);
		re.setFeatures(ge);
		arcxml.setRequest(re);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStreamImpl(baos, featuresRequestRegistry, "", false);

		try {
			out.marshal(arcxml);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A marshalling failure returns null rather than an IOException, so callers must check
			// for null.
			return null;
		}

		// toString decodes the bytes with the platform default charset.
		String selection = baos.toString();
		MessageCentre.get().log(this, "ArcXMLFeatureRequest->:\n" + selection, 0);
		// The stream is returned unread, and the caller is responsible for consuming and closing
		// it.
		return connection.responseAsStreamRequest(selection, requestName);
	}

	/**
	 * Performs a geocode request for the map service layer and returns an array of <code>Feature</code>s as candidates.
	 * 
	 * @return The array of <code>Feature</code> objects that define the geocoded candidates in decreasing order (high to low).
	 * @exception A <code>java.io.IOException</code> is thrown.
	 */
	public Feature[] geocodeRequest(String layerName, GeoCodeStyle gcStyle, String[] inputValues, int maxCandidates, int minScore, boolean addrNormalization) throws IOException {
		ArcXmlElement arcXml = null;

		try {
			// Both registries are fetched again on every call. A failure is only printed and
			// leaves the previous or null registry in place.
			geocodeRequestRegistry = RegistryFactory.getGeocodeRequestRegistry();
			geocodeResponseRegistry = RegistryFactory.getGeocodeResponseRegistry();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Build an ArcXML request
		ArcXmlElement arcxml = new ArcXmlElement();
		RequestElement re = new RequestElement();
		GetGeocodeElement ge = new GetGeocodeElement();
		LayerElement le = new LayerElement();

		// Tags and values are paired by index, so the two counts must match before anything is
		// built.
		if (inputValues.length != gcStyle.getInputTagsCount()) {
			throw new IllegalArgumentException();
		}

		// Instantiate and create AddressElement
		AddressElement ase = new AddressElement();

		// Create GcTagElements
		GcTagElement gcte[] = null;

		int tagsCount = gcStyle.getInputTagsCount();

		// Input values are stored without any null check, so a null entry becomes a null tag
		// value.
		ArrayList tagsList = new ArrayList();
		for (int i = 0; i < tagsCount; i++) {
			GcTagElement gcTagElement = new GcTagElement();
			String name = gcStyle.getInputTag(i);
			String value = inputValues[i];
			gcTagElement.setId(name);
			gcTagElement.setValue(value);
			tagsList.add(gcTagElement);
		}

		// Add the list of GcTag' to an array of GcTagElements.
		if (tagsList.size() > 0) {
			try {
				// This gives the same result as new GcTagElement[n]. A lookup failure surfaces as
				// an IOException.
				gcte = (GcTagElement[]) Array.newInstance(Class.forName("com.esri.mo2.xml.aims.rr.GcTagElement"), tagsList.size());
			} catch (Exception exc) {
				throw new IOException(exc.toString());
			}

			for (int i = 0; i < tagsList.size(); i++) {
				gcte[i] = (GcTagElement) tagsList.get(i);
			}
		}

		// Construct the Request ArcXML volume
		le.setLayerId(layerName);

		ase.setGcTags(gcte);
		ge.setMinscore(minScore);
		ge.setMaxcanditates(maxCandidates);
		ge.setLayer(le);
		ge.setAddress(ase);
		re.setGeocode(ge);
		arcxml.setRequest(re);

		// Marshall the XML properly into a string

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStreamImpl(baos, geocodeRequestRegistry, "", false);

		try {
			out.marshal(arcxml);
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex.toString());
		}

		String selection = baos.toString();
		MessageCentre.get().log(this, "ArcXML Geocode_Request->:\n" + selection, 0);

		// Use the URL connection to perform the request

		byte[] response = connection.responseAsByteArrayRequest(selection, "Geocode");

		// Parse the XmlStream to process the response.
		try {
			ByteArrayInputStream baStrm = new ByteArrayInputStream(response);
			// Unlike serviceInfoRequest, attribute checking is left at its default here and no
			// server proxy property is set.
			XmlInputStream xmlin = new XmlInputStreamImpl(baStrm, geocodeResponseRegistry, false);
			xmlin.getPropertySet().addProperty("Locale", Locale.getDefault());

			if (xmlin.getEncoding() != null) {
				MessageCentre.get().log(this, "ArcXML Geocode_Response->:\n" + new String(response, xmlin.getEncoding()), 0);
			}
			arcXml = (ArcXmlElement) xmlin.unMarshal(arcXmlElementClass == null ? (arcXmlElementClass = loadClass("com.esri.mo2.xml.aims.conf.ArcXmlElement")) : arcXmlElementClass);

			xmlin.close();
		} catch (Exception exc) {
			exc.printStackTrace();
			throw new IOException(exc.toString());
		}
		// The conversion from the parsed response into candidate features happens in
		// GeocodeHelper.
		return GeocodeHelper.createFeaturesForGeocode(arcXml);
	}

	/**
	 * This is a lazily filled cache. Concurrent first use at worst loads the same Class twice.
	 */
	static Class arcXmlElementClass;

	/**
	 * Turns a checked ClassNotFoundException into an unchecked Error, so callers need no handling
	 * for it.
	 */
	static Class loadClass(String string) {
		try {
			return Class.forName(string);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

}
