/*
 * QBException subtype with an optional message; it adds no state or behaviour of its own.
 */
package com.esri.mo2.data.qb;

public class QCompileException extends QBException {

    public QCompileException() {
    }

    public QCompileException(String msg) {
        super(msg);
    }

}
