/*
 * Reports a width outside 1 to 255 for character fields, or other than 8 for dates.
 */
package com.esri.mo2.file.shp;

public class DbfFieldWidthException extends DbfException {

    public DbfFieldWidthException() {}


    public DbfFieldWidthException(String fieldName) {
        super(fieldName);
    }


    public DbfFieldWidthException(String fileName, String fieldName) {
        super(fileName, fieldName);
    }
}
