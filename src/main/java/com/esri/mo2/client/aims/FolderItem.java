/*
 * Represents one named item inside a category and talks to the map server about it by building
 * small XML requests and parsing the XML replies with a pull parser. Each server call opens a
 * fresh connection from the stored URL, and several methods reassign the esrimap field on the way.
 * The description is fetched at construction when the name is non-empty, updated by
 * setDescription, and also refreshed as a side effect of the two data-listing methods. A local
 * Vector tracks data entries changed through insertDataAt and removeData, separate from what the
 * server lists.
 */
package com.esri.mo2.client.aims;

import com.esri.axl.indiana.xpp.StartTag;
import com.esri.axl.indiana.xpp.XmlPullParser;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

public class FolderItem  {
	
	/**
	 * Local list of FolderItemData, filled only by insertDataAt and shrunk by removeData; the
	 * listing methods leave it untouched.
	 */
	Vector items;
	/**
	 * Replaced by a fresh connection in loadDescription, setDescription and addData; insertDataAt
	 * and removeData need it non-null but send through a new connection.
	 */
	BaseEsrimap esrimap;
	String url;
	String category;
	String name;
	String timeStamp;
	String description;
	int itemCount=0;
	
	/**
	 * Opens a connection from the URL only to hand it on; the name is empty, so no description is
	 * fetched.
	 */
	public FolderItem(String url,String category) {
		this(FolderUtil.getNewEsrimap(url),category,"");
	}
	
	public FolderItem(BaseEsrimap esrimap,String category) {
		this(esrimap,category,"");
	}
	
	/**
	 * The name must be non-null; an empty name skips the description request, and a failed request
	 * is logged, leaving description null.
	 */
	public FolderItem(BaseEsrimap esrimap,String category,String name) {
		super();
		this.esrimap = esrimap;
		this.url = this.esrimap.getURL().toExternalForm();
		this.category = category;
		this.name = name;
		items = new Vector();
		if (this.name.length()>0)
		try {
			loadDescription();
		} catch (Exception e) {
			MessageCentre.get().log(this,e);
		}
		
		
	}
	
	/**
	 * Keeps the URL as given without connecting; esrimap stays null unless loadDescription runs
	 * because the name is non-empty.
	 */
	public FolderItem(String url,String category,String name) {
		super();
		esrimap = null;
		this.url = url;
		this.category = category;
		this.name = name;
		items = new Vector();
		if (this.name.length()>0)
		try {
			loadDescription();
		} catch (Exception e) {
			MessageCentre.get().log(this,e);
		}
	}
	
	/**
	 * Sends GETCOOKIEINFO for this name and category and copies the desc attribute of the first
	 * SUMMARY tag into description. A null connection or null reply returns early and leaves
	 * description unchanged.
	 */
	private void loadDescription() throws Exception {
 		String response;
		esrimap = FolderUtil.getNewEsrimap(url);
		if (esrimap==null) return;

		response = FolderUtil.getResponse(
			esrimap,
			   	  "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n"
				+ "<GETCOOKIEINFO name=\"" + escapeXml(name) + "\" category=\"" + escapeXml(category) + "\"/>"
			);
		
		if (response==null) return;

       	StringReader sr = new StringReader(response);
		XmlPullParser xpp = new XmlPullParser();
		xpp.setMixedContent(false);
 		xpp.setInput(sr);
	
	
		StartTag currentTag = new StartTag();
		byte evt;
		
		while ((evt= xpp.next())!=XmlPullParser.END_DOCUMENT) {
		   if (evt != XmlPullParser.START_TAG) continue;
		   xpp.readStartTag(currentTag);

		   if (currentTag.getLocalName().equals("SUMMARY")) {
		   	this.description=currentTag.getValue("desc");
		   	// Only the first SUMMARY counts; the rest of the reply is not read.
		   	break;
		   }
		}
		return;		
	}
		
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}
	
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * The local value changes before the UPDATECOOKIE request is sent and is kept whatever the
	 * reply; only a failure to open the connection returns early with the old value.
	 */
	public void setDescription(String description) {
		try {
			esrimap = FolderUtil.getNewEsrimap(url);
		} catch (Exception e) {
			MessageCentre.get().log(this,e);
			return;
		}
		this.description = description;
		StringBuffer cookieRequestUpdate = new StringBuffer( "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		cookieRequestUpdate.append("<UPDATECOOKIE name=\"" + escapeXml(this.name) + "\" category=\"" + escapeXml(category) + "\">");
		cookieRequestUpdate.append("<SUMMARY desc=\"" + escapeXml(description) + "\" />");
		cookieRequestUpdate.append("</UPDATECOOKIE>");
		// The result of CookieUtil.isOK is discarded, so a rejected update is not reported to the
		// caller.
		CookieUtil.isOK(FolderUtil.getResponse(esrimap,cookieRequestUpdate.toString()));

	}
	
	/**
	 * Sends ADDCOOKIEDATA with the data type and the raw bytes from fid.getData(), and returns the
	 * index the server assigns: for a reply with COOKIEDATA followed by DATA index="3" it returns
	 * 3. It returns 0 when no connection is made, the send or read fails, the reply has no DATA
	 * after COOKIEDATA, or the index is not a number; failures are logged.
	 */
	public int addData(FolderItemData fid) {
		
		StringBuffer cookieRequestXML = new StringBuffer();
		EsrimapCookieLink esrimapCookieLink=null;
		byte b;
		
		cookieRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		cookieRequestXML.append("<ADDCOOKIEDATA name=\"" + escapeXml(this.name) + "\" category=\"" + escapeXml(category) + "\">");
		cookieRequestXML.append("<DATA type=\"" + escapeXml(fid.getDataType()) + "\"/>");
		cookieRequestXML.append("</ADDCOOKIEDATA>");
		
		String response="";
		esrimap = FolderUtil.getNewEsrimap(url);
		if (esrimap==null) return 0;
		esrimapCookieLink = FolderUtil.getEsrimapCookieLink(esrimap);
		
		esrimapCookieLink.setRequest(cookieRequestXML.toString()); 
		esrimapCookieLink.addRawData(fid.getData());
		try {
		  if(!esrimapCookieLink.sendRequest()) throw new AIMSException("CouldNotSendRequest");
		  if (!esrimapCookieLink.readResponse()) throw new AIMSException("NoResponse");
		  response = esrimapCookieLink.getResponse();
		  
		  StringReader sr = new StringReader(response);
		  XmlPullParser xpp = new XmlPullParser();
		  xpp.setMixedContent(false);
		  xpp.setInput(sr);
	
		  StartTag currentTag = new StartTag();
		
		   loop:
		   while ((b=xpp.next())!=XmlPullParser.END_DOCUMENT) {
		      switch (b) {
		         case XmlPullParser.START_TAG:
		            xpp.readStartTag(currentTag);
		            if (currentTag.getLocalName().equals("COOKIEDATA")) {
			              while ( (b=xpp.next())!=XmlPullParser.END_DOCUMENT) { 
			              	if (b==XmlPullParser.START_TAG) {
				              	xpp.readStartTag(currentTag);
				              	if (currentTag.getLocalName().equals("DATA")) return (new Integer(currentTag.getValue("index"))).intValue();
			              	}
			              }
			              return 0;
		            }
		            
		   	   }
		   }
		  
		} catch (Exception e) {

			
			MessageCentre.get().log(this,e);
			return 0;
		}	
		return 0;	
	}
	
	/**
	 * The request carries data.getIndex() and its type, while location only sets the position in
	 * the local list. Returns false without a request when esrimap is still null; the list changes
	 * only on an OK reply, and a location beyond dataSize() then throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean insertDataAt(int location, FolderItemData data) {
		StringBuffer cookieRequestUpdate = new StringBuffer( "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		cookieRequestUpdate.append("<UPDATECOOKIE name=\"" + escapeXml(name) + "\" category=\"" + escapeXml(category) + "\">");
		cookieRequestUpdate.append("<DATA index=\"" + data.getIndex() + "\" type=\"" + escapeXml(data.getDataType()) + "\"/>");
		cookieRequestUpdate.append("</UPDATECOOKIE>");
		if (esrimap==null) return false;
		if (CookieUtil.isOK(FolderUtil.getResponse(FolderUtil.getNewEsrimap(url),cookieRequestUpdate.toString()))) {
			items.insertElementAt(data,location);
			return true;
		}
		return false;
	}
	
	/**
	 * The local entry is removed before the request is built, so it is gone even when esrimap is
	 * null or the reply is not OK; an out-of-range location throws before anything is sent.
	 */
	public boolean removeData(int location) {
		FolderItemData removed = (FolderItemData) items.elementAt(location);
		items.removeElementAt(location);
		StringBuffer cookieRequestUpdate = new StringBuffer( "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		cookieRequestUpdate.append("<REMOVECOOKIEDATA name=\"" + escapeXml(name) + "\" category=\"" + escapeXml(category) + "\">");
		cookieRequestUpdate.append("<DATA index=\"" + removed.getIndex() + "\"/>");
		cookieRequestUpdate.append("</REMOVECOOKIEDATA>");
		if (esrimap==null) return false;
		if (CookieUtil.isOK(FolderUtil.getResponse(FolderUtil.getNewEsrimap(url),cookieRequestUpdate.toString()))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts the local list only, not the entries the server holds.
	 */
	public int dataSize() {
		return items.size();
	}
	
	public boolean beginTrans() {
		return false;
	}
	
	public boolean commitTrans() {
		return false;
	}
	
	/**
	 * Returns null if there is no url, no response, or a parse error. The data come in document
	 * order. A SUMMARY tag that comes before COOKIE also updates description.
	 */
	public Enumeration getDataElements() {
		byte b;
		Vector dataItems = new Vector();
		StringBuffer cookieRequestXML = new StringBuffer();
		if (url==null) return null;
		
		String response="";		
 		response = FolderUtil.getResponse(
 			FolderUtil.getNewEsrimap(url),
			   	  "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n"
				+ "<GETCOOKIEINFO name=\"" + escapeXml(name) + "\" category=\"" + escapeXml(category) + "\"/>"
			);
		
		if (response==null) return null;
		
		

	       	StringReader sr = new StringReader(response);
			XmlPullParser xpp = new XmlPullParser();
		xpp.setMixedContent(false);
	 		xpp.setInput(sr);
		
		
			StartTag currentTag = new StartTag();
			StartTag dataTag = new StartTag();
			
		try {
		   loop:
		   while ((b=xpp.next())!=XmlPullParser.END_DOCUMENT) {
		      switch (b) {
		         case XmlPullParser.START_TAG:
		            xpp.readStartTag(currentTag);
		            if (currentTag.getLocalName().equals("COOKIE")) {
		              while ( (b=xpp.next())!=XmlPullParser.END_DOCUMENT) {
		              	if (b==XmlPullParser.START_TAG) {
			              	xpp.readStartTag(dataTag);
			              	if (dataTag.getLocalName().equals("DATA")) {
			              		// Each DATA tag yields an entry carrying the server index and
			              		// type; its bytes are fetched later through getData. A non-numeric
			              		// index throws NumberFormatException, which the catch turns into a
			              		// null result.
			              		FolderItemData fid = new FolderItemData(esrimap,category,name,(new Integer(dataTag.getValue("index"))).intValue());
			              		fid.setDataType(dataTag.getValue("type"));
								dataItems.addElement(fid);
			              	} 
 		              	}
		              	
		              	
		              }
		              // The inner loop has already read to the end of the document, so the outer
		              // loop stops here.
		              break loop;
		            }
		            if (currentTag.getLocalName().equals("SUMMARY")) {
		            	this.description=currentTag.getValue("desc");
		            
	}
	}	}
		} catch (Exception e) {
			MessageCentre.get().log(this,e);
			return null;
		}
		return dataItems.elements();		
	}
	
	/**
	 * Escapes the five XML special characters so values fit inside double-quoted attributes. For
	 * example, a&"b becomes a&amp;&quot;b. Null returns null, which string concatenation then
	 * writes as "null".
	 */
	private static String escapeXml(String s) {
		if (s == null) return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Asks GETCOOKIEINFO for one data index and returns the first DATA inside the first COOKIE as
	 * a new FolderItemData with the index the server reports. Returns null when there is no URL,
	 * no reply, a parse error or no DATA; a SUMMARY before COOKIE updates description as in
	 * getDataElements.
	 */
	public FolderItemData getDataElementAt(int index) {
		String request,response;
		byte b;
		StringBuffer cookieRequestXML = new StringBuffer();
		if (url==null) return null;
		
		 request = new String(
				   	  "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n"
					+ "<GETCOOKIEINFO name=\"" + escapeXml(name) + "\" category=\"" + escapeXml(category) + "\">"
					+ "<DATA index=\"" + index + "\"/> </GETCOOKIEINFO>"
				);
		response = FolderUtil.getResponse(FolderUtil.getNewEsrimap(url), request);
		
		if (response==null) return null;
		
		

	       	StringReader sr = new StringReader(response.toString());
			XmlPullParser xpp = new XmlPullParser();
		xpp.setMixedContent(false);
	 		xpp.setInput(sr);
	
	
			StartTag currentTag = new StartTag();
			StartTag dataTag = new StartTag();
			
		try {
		   loop:
		   while ((b=xpp.next())!=XmlPullParser.END_DOCUMENT) {
		      switch (b) {
		         case XmlPullParser.START_TAG:
		            xpp.readStartTag(currentTag);
		            if (currentTag.getLocalName().equals("COOKIE")) {
		              while ( (b=xpp.next())!=XmlPullParser.END_DOCUMENT) {
		              	if (b==XmlPullParser.START_TAG) {
			              	xpp.readStartTag(dataTag);
			              	if (dataTag.getLocalName().equals("DATA")) {
			              		FolderItemData fid = new FolderItemData(esrimap,category,name,(new Integer(dataTag.getValue("index"))).intValue());
			              		fid.setDataType(dataTag.getValue("type"));
			              		return fid;
			              	} 

 		              	}
		              	
		              	
		              }
		            }
		            if (currentTag.getLocalName().equals("SUMMARY")) {
		            	this.description=currentTag.getValue("desc");
		            
	}
	}	}
		} catch (Exception e) {
			MessageCentre.get().log(this,e);
		}
		return null;		
	}
		
}
