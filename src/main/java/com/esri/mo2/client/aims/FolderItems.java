/*
 * Keeps a local map from item name to FolderItem for one category, filled from the server at
 * construction. loadItems asks GETCOOKIEINFO for the category and turns each COOKIE tag into a
 * FolderItem, whose constructor sends its own request for the description. addFolderItem and
 * removeFolderItem check the local map, then send ADDCOOKIE or REMOVECOOKIE, sharing currentItem
 * as a scratch field.
 */
package com.esri.mo2.client.aims;

import com.esri.axl.indiana.xpp.StartTag;
import com.esri.axl.indiana.xpp.XmlPullParser;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class FolderItems {
	
	Hashtable items;
	BaseEsrimap esrimap;
	FolderItem currentItem;
	String url;
	String category;
	
	public FolderItems(BaseEsrimap esrimap,String category) {
		items = new Hashtable();
		this.esrimap = esrimap;
		this.url = this.esrimap.getURL().toExternalForm();
		this. category = category;
		try {
			// Load failures are logged, leaving the map empty or partly filled.
			loadItems();
		} catch (Exception e) {
			MessageCentre.get().log(this,e);
		}
	}
	
	/**
	 * Returns null after logging when the link cannot be created.
	 */
	protected EsrimapCookieLink getEsrimapCookieLink(Esrimap esrimap) {
		EsrimapCookieLink esrimapCookieLink=null;
			
		try {
			esrimapCookieLink = new EsrimapCookieLink(esrimap);
		} catch(Exception e) {
			MessageCentre.get().log(this,e);
		}
		return esrimapCookieLink;
	}
	
			
 	/**
 	 * Clearing first lets a reload replace the whole map. Items with the same name attribute
 	 * overwrite earlier ones, and each timestamp comes from the lastupdate attribute. A null URL
 	 * or null reply leaves the map empty.
 	 */
 	private void loadItems() throws Exception {
 		
 		items.clear();
 		
		String response;
		if (url==null) return;
		
 		response = FolderUtil.getResponse(
 			FolderUtil.getNewEsrimap(url),
			   	  "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n"
				+ "<GETCOOKIEINFO category=\"" + escapeXml(category) + "\"/>"
			);
					
		if (response==null) return;
		
       	StringReader sr = new StringReader(response);
		XmlPullParser xpp = new XmlPullParser();
		xpp.setMixedContent(false);
 		xpp.setInput(sr);
	
		
	
		StartTag currentTag = new StartTag();
		byte evt;
		
		while ((evt= xpp.next())!=XmlPullParser.END_DOCUMENT) {
		   switch (evt) {
		      case XmlPullParser.START_TAG:
		         xpp.readStartTag(currentTag);
		         
		         if (currentTag.getLocalName().equals("COOKIE")) {
					// Uses the URL constructor, so each COOKIE tag costs one more connection and
					// description request.
					FolderItem item = new FolderItem(url,category,currentTag.getValue("name"));
					item.setTimeStamp(currentTag.getValue("lastupdate"));
					items.put(currentTag.getValue("name"),item);		         	
		         }
		         
		         
		   	   
		   	   
		   }
		}
		return;
	}
		
	/**
	 * Same escaping as in FolderItem: the five XML special characters become entities, e.g. a<b
	 * becomes a&lt;b; null stays null.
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
	 * Order follows the Hashtable enumeration, not the order the server listed.
	 */
	public FolderItem[] getFolderItemArray() {
		int size = items.size();
		Enumeration e = items.elements();
		FolderItem[] newArray = new FolderItem[size];
		int count=0;
		while (e.hasMoreElements()) {
			newArray[count] = (FolderItem)e.nextElement();
			count++;
		}
		return newArray;
	}	
	
	public FolderItem getFolderItem(String name) {
		return (FolderItem)items.get(name);
	}
	
	/**
	 * Duplicates are checked against the local map only. The item is stored locally only if the
	 * server accepts it. A null name makes Hashtable throw NullPointerException.
	 */
	public void addFolderItem(FolderItem item) throws FolderItemAlreadyExistsException {
		currentItem = (FolderItem)items.get(item.getName());
		if (currentItem == null) {
			if (sendAddRequest(item)) {
				items.put(item.getName(),item);
			}
		} else throw new FolderItemAlreadyExistsException();
	}
	
	/**
	 * Builds ADDCOOKIE with the item's description as SUMMARY, and a null description is written
	 * as the text null. Any failure to send or read leaves response null, which then goes to
	 * CookieUtil.isOK.
	 */
	private boolean sendAddRequest(FolderItem item) {
		 StringBuffer cookieRequestXML = new StringBuffer();
		 EsrimapCookieLink esrimapCookieLink =null;
		 String response=null;
		
		 cookieRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		 cookieRequestXML.append("<ADDCOOKIE name=\"" + escapeXml(item.getName())  + "\" category=\"" + escapeXml(category) + "\">");
		 cookieRequestXML.append("<SUMMARY desc=\"" + escapeXml(item.getDescription())  + "\" />");
		 cookieRequestXML.append("</ADDCOOKIE>");
		 try {
		 	esrimapCookieLink = new EsrimapCookieLink(esrimap);
		 	esrimapCookieLink.setRequest(cookieRequestXML.toString());
		 	if(esrimapCookieLink.sendRequest()) {
		 		if (esrimapCookieLink.readResponse()) {
		 			response = esrimapCookieLink.getResponse();
		 		}
		 	}
		} catch (Exception e) {
			MessageCentre.get().log(this,e);
		}
		return CookieUtil.isOK(response);
	}
  	
	/**
	 * The item leaves the local map before the request is sent, and the server reply is not
	 * checked, so it stays removed either way.
	 */
	public void removeFolderItem(String name) throws FolderItemDoesNotExistException {
		currentItem = (FolderItem)items.get(name);
		if (currentItem != null) {
			items.remove(name);
			sendRemoveRequest(currentItem);
		} else throw new FolderItemDoesNotExistException();
	}
	
	private void sendRemoveRequest(FolderItem item) {
		
		StringBuffer cookieRequestXML = new StringBuffer();
		cookieRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		cookieRequestXML.append("<REMOVECOOKIE name=\"" + escapeXml(item.getName()) + "\" category=\"");
		cookieRequestXML.append(escapeXml(category) + "\"></REMOVECOOKIE>");
		
		CookieUtil.isOK(FolderUtil.getResponse(FolderUtil.getNewEsrimap(url),cookieRequestXML.toString()));
	}
		
 	public void changeFolderItem(String name, FolderItem item) {}
}
