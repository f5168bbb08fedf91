/*
 * Pairs an output file name with the output fields to write to it; both are stored and returned as
 * given, with no checks.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.ext.OutputField;

public class OutputFileElement {
    private OutputField[] outputFields;
    private String file;

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setOutputFields(OutputField[] fields) {
        this.outputFields = fields;
    }

    public OutputField[] getOutputFields() {
        return outputFields;
    }
}
