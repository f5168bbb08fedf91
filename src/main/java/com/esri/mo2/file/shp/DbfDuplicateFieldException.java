/*
 * Reports a DBF field name that occurs more than once, with optional file and field names.
 */
package com.esri.mo2.file.shp;

public class DbfDuplicateFieldException extends DbfException {

    public DbfDuplicateFieldException() {}


    public DbfDuplicateFieldException(String fieldName) {
        super(fieldName);
    }


    public DbfDuplicateFieldException(String fileName, String fieldName) {
        super(fileName, fieldName);
    }
}
