package com.esri.mo2.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Locates properties resource files listed in a numbered properties table.
 */
public class BasePropertiesResourceFileLocator
	implements PropertiesFileLocator{
	
	private String[] filenames;
	private HashMap labels, fileNames;
	
	private Class resourceClass = com.esri.mo2.util.BasePropertiesResourceFileLocator.class ;
	
	/*
	 * Creates and returns a copy of this object.
	 */
	public Object clone(){
		BasePropertiesResourceFileLocator l=null;
		try{
			l = (BasePropertiesResourceFileLocator)super.clone();
		} catch(CloneNotSupportedException e) { }
		return l;
	}
	
	/**
	 * Constructs a BasePropertiesResourceFileLocator using the resource file
	 * represented by the Properties object. Each key is an integer giving the
	 * order; each value is "name, label, file".
	 * 
	 * @param properties the Properties
	 */
	public BasePropertiesResourceFileLocator(Properties properties){
		// Null or empty tables are rejected, so filenames always has at least one entry.
		if (properties == null || properties.size() == 0)
			throw new IllegalArgumentException();
		IntegerList list = new IntegerList();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()){
			String key = (String)e.nextElement();
			// Every key must be an integer string; any other key throws NumberFormatException.
			list.add(Integer.parseInt(key));
		}
		int[] ikeys = list.toArray();
		// Numeric sort sets the order of getFilenames: keys 1, 2, 10 keep that order, not the
		// string order 1, 10, 2.
		Arrays.sort(ikeys);
		filenames = new String[ikeys.length];
		labels = new HashMap(ikeys.length);
		fileNames = new HashMap(ikeys.length);
		for (int i=0; i < ikeys.length; i++){
			String value = properties.getProperty(String.valueOf(ikeys[i]));
			// The name is the text before the first comma, the label lies between the first and
			// last commas, and the file follows the last comma. With one comma the label is empty;
			// with none, substring throws. A repeated name overwrites both maps but stays twice in
			// filenames.
			int firstComma = value.indexOf(",");
			int lastComma = value.lastIndexOf(",");
			String label = value.substring(0,firstComma).trim();
			filenames[i] = label;
			labels.put(label, value.substring(firstComma + 1,lastComma).trim());
			fileNames.put(label, value.substring(lastComma+1).trim());
		}
	}
	
	/**
	 * Constructs a BasePropertiesResourceFileLocator with the given Class and
	 * resource string path.
	 * 
	 * @param c the Class to use as a reference when attempting to locate a resource file
	 * @param resourcePath the String path of the resource to open as a Property file 
	 * @throws IOException if a problem occurs loading or reading from the requested Resource
	 */
	public BasePropertiesResourceFileLocator(Class c, String resourcePath)
		throws java.io.IOException {
		this (Resource.getProperties(c, resourcePath));
		// Set after this(...), so findfile resolves files relative to c instead of this class.
		resourceClass = c;
	}
	
	/**
	 * Return the properties of the requested file from the list of files for which
	 * this locator can locate properties.
	 * 
	 * @param name the file to locate
	 * @return the properties of the requested file
	 * @throws IOException if the name is not in the list or the file cannot be read
	 */
	public Properties findfile(String name) throws IOException {
		String fileName = (String) fileNames.get(name);
		if (fileName == null){
			throw new java.io.IOException();
		}
		return Resource.getProperties(resourceClass, fileName);
	}
    
    public String getLabel(String fileId) throws java.io.IOException {
        // Returns null for an unknown id rather than throwing.
        return (String) labels.get(fileId);
    }
    
    public String[] getFilenames() {
        // Return a copy of the names array
        String[] names = new String[filenames.length];
        // Strings are immutable, so a shallow copy is enough
        System.arraycopy(filenames, 0, names, 0, names.length);
        return names;
    }

}
