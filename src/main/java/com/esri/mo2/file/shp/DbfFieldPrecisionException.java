/*
 * Reports a bad decimal count for a DBF field, with optional file and field names.
 */
package com.esri.mo2.file.shp;

public class DbfFieldPrecisionException extends DbfException {

    public DbfFieldPrecisionException() {}


    public DbfFieldPrecisionException(String fieldName) {
        super(fieldName);
    }


    public DbfFieldPrecisionException(String fileName, String fieldName) {
        super(fileName, fieldName);
    }
}
