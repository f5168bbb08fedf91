/*
 * Reports a value that overflowed, read back as asterisks, failed to parse, or could not be
 * encoded.
 */
package com.esri.mo2.file.shp;

public class DbfFieldValueException extends DbfException {

    public DbfFieldValueException() {}


    public DbfFieldValueException(String fieldName) {
        super(fieldName);
    }


    public DbfFieldValueException(String fileName, String fieldName) {
        super(fileName, fieldName);
    }
}
