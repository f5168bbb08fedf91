/*
 * Reports a type byte that parse cannot map, or an mType that toHeaderBytes cannot write.
 */
package com.esri.mo2.file.shp;

public class DbfFieldTypeException extends DbfException {

    public DbfFieldTypeException() {}


    public DbfFieldTypeException(String fieldName) {
        super(fieldName);
    }


    public DbfFieldTypeException(String fileName, String fieldName) {
        super(fileName, fieldName);
    }
}
