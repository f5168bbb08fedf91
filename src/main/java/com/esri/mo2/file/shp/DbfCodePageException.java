/*
 * Reports a code page that cannot encode or decode field data; DbfField passes the code page name
 * as fieldName.
 */
package com.esri.mo2.file.shp;

public class DbfCodePageException extends DbfException {

    public DbfCodePageException() {}


    public DbfCodePageException(String fieldName) {
        super(fieldName);
    }


    public DbfCodePageException(String fileName, String fieldName) {
        super(fileName, fieldName);
    }
}
