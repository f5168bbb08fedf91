/*
 * Reports a field name that setName rejects for being null, the wrong length or badly formed.
 */
package com.esri.mo2.file.shp;

public class DbfFieldNameException extends DbfException {

    public DbfFieldNameException() {}


    public DbfFieldNameException(String fieldName) {
        super(fieldName);
    }


    public DbfFieldNameException(String fileName, String fieldName) {
        super(fileName, fieldName);
    }
}
