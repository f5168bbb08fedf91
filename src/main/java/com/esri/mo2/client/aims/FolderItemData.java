/*
 * Holds one data entry of an item, addressed on the server by item name, folder name and index,
 * with its bytes cached after the first fetch. getData sends GETCOOKIEDATA, or GETCATEGORYDATA
 * when no folder name is set, and keeps the last raw block of the reply; setData and refresh
 * replace or clear that cache. The constructors derive the URL from the connection, so a null
 * connection throws NullPointerException.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.util.Enumeration;

public class FolderItemData {

	private Esrimap esrimap;
	private EsrimapCookieLink cookieLink;
	private String url;
	private int index=0;
	private String itemName,folderName;
	private String timeStamp;
	private byte[] rawData;
	private String dataType;
	
		
	/**
	 * The index stays 0 unless set later.
	 */
	public FolderItemData(BaseEsrimap esrimap,String folderName,String itemName) {
		super();
		setEsrimap(esrimap);
		setItemName(itemName);
		setFolderName(folderName);
	}
	
		
	public FolderItemData(BaseEsrimap esrimap,String folderName,String itemName,int index) {
		super();
		setEsrimap(esrimap);
		setIndex(index);
		setItemName(itemName);
		setFolderName(folderName);
	}
		
	private void setEsrimap(BaseEsrimap esrimap) {
		this.esrimap = esrimap;
		this.url = this.esrimap.getURL().toExternalForm();
	}


	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	
	public String getItemName() {
		return itemName;
	}
	
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public String getFolderName() {
		return folderName;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public String getDataType() {
		return dataType;
	}
	
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	* Gets the content for this FolderItemData.
	* If binary data then this returns its content as a byte array. 
	*@return Returns the content as a byte array.
	*/
	
	public byte[] getData() {
			
		// A cached array, whether fetched or set through setData, is returned with no request; a
		// null cache triggers a new fetch on each call.
		if (rawData!=null) return rawData;
		
		String dataRequest="<?xml version=\"1.0\" encoding=\"UTF8\"?>\n<GETCOOKIEDATA name=\"" + escapeXml(this.itemName) + "\" category=\"" + escapeXml(this.folderName) + "\"><DATA index=\"" + this.index + "\"/></GETCOOKIEDATA>";
		
		if (folderName==null) dataRequest="<?xml version=\"1.0\" encoding=\"UTF8\"?>\n<GETCATEGORYDATA name=\"" + escapeXml(this.itemName) + "\"><DATA index=\"" + this.index + "\"/></GETCATEGORYDATA>";
		
		this.cookieLink = FolderUtil.getEsrimapCookieLink(esrimap);
		try {
			
			cookieLink.setRequest(dataRequest);
			if (!cookieLink.sendRequest()) {
				throw new AIMSException("CouldNotSendRequest");
			}
        	if (!cookieLink.readResponse()) {
        		throw new AIMSException("NoResponse");
        	}
		    cookieLink.getResponse();
		    Enumeration rawDataReceived = cookieLink.getRawDataReceived();

			// Only the last raw block survives; with no blocks rawData stays null and null is
			// returned.
			for(;rawDataReceived.hasMoreElements();) {
		    	rawData = (byte[])rawDataReceived.nextElement();
            }
       	} catch (Exception e) {
			// Send, read and connection failures are logged, and whatever rawData holds is
			// returned.
			MessageCentre.get().log(this,e);
		}

        return rawData;
	}
	
	/**
	* Sets the content for this FolderItemData.
	* If binary data then this sets its content as a byte array. 
	*/
	
	public void setData(byte[] rawData) {
		// No request is sent; the bytes only serve later getData calls, such as the one in
		// FolderItem.addData.
		this.rawData = rawData;
	}
	/**
	 * Escapes the five XML special characters for use in double-quoted attributes, e.g. it's
	 * becomes it&apos;s; null stays null.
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
	 * Clearing the cache first forces getData to ask the server again.
	 */
	public void refresh() {
		rawData = null;
		getData();
	}

}
