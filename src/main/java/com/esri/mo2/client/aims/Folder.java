/*
 * Holds the attributes of one named folder on a map server and hands out its contents. The
 * connection passed in only fixes a URL string, and getFolderItems later opens a fresh connection
 * from that URL, using the folder name as the category of a new FolderItems. Type and permission
 * are kept as ints with string forms converted both ways, while the expiry flag and date stay
 * local values.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;

public class Folder  {
	
	private String name="";
	private String description="";
	/**
	 * Left unset, type is 0 (EDIT_NOTE) and permissions is 0 (READ_ONLY).
	 */
	private int type;
	private int permissions;
	private String timeStamp="";
	private boolean expires=false;
	private String expirationDate="";
	private String url;
	private BaseEsrimap esrimap;
	

	/**
	 * Leaves the name null, so getFolderItems then passes null as the category.
	 */
	public Folder(BaseEsrimap esrimap) {
		this(esrimap,null);
	}
	
	public Folder(BaseEsrimap esrimap,String name) {
		setEsrimap(esrimap);
		
	        setName(name);
	}
	
	/**
	 * Only the URL text is kept for later connections; a null argument throws NullPointerException
	 * here.
	 */
	public void setEsrimap(BaseEsrimap esrimap) {
		this.esrimap = esrimap;
		this.url = this.esrimap.getURL().toExternalForm();
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public static final int EDIT_NOTE     = 0;
	public static final int MAP_NOTE      = 1;
	public static final int OTHER_NOTE    = 2;
	public static final String EDIT_NOTE_NAME    = "EditNote";
	public static final String MAP_NOTE_NAME     = "MapNote";
	public static final String OTHER_NOTE_NAME   = "Other";
	

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Matching ignores case, so "mapnote" gives MAP_NOTE; any unmatched text becomes OTHER_NOTE,
	 * and null throws NullPointerException.
	 */
	public void setType(String type) {
		if (type.equalsIgnoreCase(EDIT_NOTE_NAME)) this.type=EDIT_NOTE;
		else if (type.equalsIgnoreCase(MAP_NOTE_NAME)) this.type=MAP_NOTE;
		else this.type=OTHER_NOTE;
	}
	
	public int getType() {
		return type;
	}
	
	public String getTypeName() {
		switch (type) {
			case 0 : return EDIT_NOTE_NAME;
			case 1 : return MAP_NOTE_NAME;
			case 2 : return OTHER_NOTE_NAME;
			default: return "Unknown Type";
		}
	}
	
	public String getTypeName(int type) {
		switch (type) {
			case 0 : return EDIT_NOTE_NAME;
			case 1 : return MAP_NOTE_NAME;
			case 2 : return OTHER_NOTE_NAME;
			default: return "Unknown Type";
		}
	}
	
	
	
	/**
	 * Builds a new array on each call, its order matching the constant values, so types[MAP_NOTE]
	 * is "MapNote".
	 */
	public static final String[] getAvailableTypes() {
		String[] types = new String[3];
		types[0] = "EditNote";
		types[1] = "MapNote";
		types[2] = "Other";
		return types;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	
		
	public String getDescription() {
		return description;
	}
	
	public static final int READ_ONLY = 0;
	public static final int READ_WRITE = 1;
	
	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}
	
	public int getPermissions() {
		return permissions;
	}
	
	/**
	 * Only READ_WRITE gives "RW"; READ_ONLY and any other value, such as 5, give "R".
	 */
	public String getPermissionString() {
		String perm = "R";
		if (permissions==READ_WRITE) perm="RW";
		return perm;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}
	
	public boolean hasExpirationDate() {
		return this.expires;
	}
	
	public boolean getExpires() {
		return expires;
	}
	
	public void setExpires(boolean expires) {
		this.expires = expires;
	}
	
	/**
	 * Zero means the folder expires; any other value, such as 1, clears the flag.
	 */
	public void setExpires(int expires) {
		this.expires = false;
		if (expires == 0) {
			this.expires = true;
		}
	}
	
	
	/**
	 * An empty date string is reported as null; a null date stored through setExpirationDate makes
	 * this throw NullPointerException.
	 */
	public String getExpirationDate() {
		if (expirationDate.length()>0) return expirationDate;
		return null;
	}
	
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	public FolderItems getFolderItems() {
		return new FolderItems(FolderUtil.getNewEsrimap(this.url),this.name);
	}
	
		
}
