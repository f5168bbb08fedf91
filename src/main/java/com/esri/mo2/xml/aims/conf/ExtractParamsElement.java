/*
 * Holds an extract extension's clip flag and output file, which saveInstance leaves null when
 * there is neither a file nor fields.
 */
package com.esri.mo2.xml.aims.conf;

public class ExtractParamsElement {

	private OutputFileElement outputFile;
	private boolean clip;

	public ExtractParamsElement() {
		// saveInstance only sets clip when true, relying on this false default.
		this.clip = false;
	}

	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public boolean getClip() {
		return this.clip;
	}

	public void setOutputFile(OutputFileElement outputFile) {
		this.outputFile = outputFile;
	}

	public OutputFileElement getOutputFile() {
		return this.outputFile;
	}
}
