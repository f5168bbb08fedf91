package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;

/**
 * The ExtractExtension is composed of a list of OutputField objects,
 * a file name and a clip flag which control the behavior of data extraction.
 */
public interface ExtractExtension extends LayerExtension {
	/**
	 * @return true if the extrcted data are to be clipped.
	 */
	public boolean getClip();
	/**
	 * Set the boolean clip
	 */
	public void setClip(boolean clip);
	/**
	 * Set the filename
	 */
	public void setFile(String file);
	/**
	 * Get the filename
	 */
	public String getFile();
	/**
	 * @return an array of the <code>OutputField</code> objects of this extension.
	 */
	public OutputField[] getOutputFields();
	/**
	 * BaseExtractExtension keeps fields in the order added and does not reject duplicates or null.
	 */
	public void addOutputField(OutputField outputField);
}
