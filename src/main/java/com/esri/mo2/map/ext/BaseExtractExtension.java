package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.BaseLayerExtension;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Information used to control the behavior of data extraction.
 * The BaseExtractExtension is composed of a list of OutputFields, a file name,
 * and a clip flag returned by getClip.
 */
public class BaseExtractExtension extends BaseLayerExtension implements ExtractExtension {

	/**
	 * Creates a copy of the extension with its own copies of the output fields.
	 */
	public Object clone(){
		// The superclass copy would otherwise share the outputFields list with this extension.
		BaseExtractExtension newExt = (BaseExtractExtension) super.clone();

		// The clone gets its own list, so adding a field to either extension leaves the other
		// unchanged.
		newExt.outputFields = new ArrayList();
		for (int i=0,size=outputFields.size();i<size;i++){
			OutputField field = (OutputField)outputFields.get(i);
			// Each field is rebuilt from its name and alias, so setName or setAlias on one copy
			// does not reach the other.
			newExt.outputFields.add(new OutputField(field._name, field._alias));
		}
		return newExt;
	}

	public BaseExtractExtension() {
		outputFields = new ArrayList();
	}
	public boolean getClip() {
		return clip;
	}
	public void setClip(boolean clip) {
		this.clip=clip;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file=file;
	}
	/**
	 * @return an array of the <code>OutputField</code> objects added to this extension.
	 */
	public OutputField[] getOutputFields() {
		OutputField[] result = null;
		try {
			result = (OutputField[])Array.newInstance(Class.forName("com.esri.mo2.map.ext.OutputField"), outputFields.size());
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		for (int i=0,size=outputFields.size();i<size;i++){
			// The array is new, but it holds the same OutputField objects as this extension.
			result[i] = (OutputField)outputFields.get(i);
		}
		return result;
	}
	public void addOutputField(OutputField outputField) {
		outputFields.add(outputField);
	}

	public String getID() {
		return "Extract";
	}

	private boolean clip = false;
	private String file = null;
	private ArrayList outputFields = null;
	public int getLayerCapabilityType() {
		return -1;
	}
	public boolean getLayerCapabilityAvailable() {
		return false;
	}

	
}
