package com.esri.mo2.data.qb;

/**
 * Syntax Exceptions are syntax validation errors.
 *
 */
public class QSyntaxException extends QBException {

    /**
     * Created without a message, getMessage returns null.
     */
    public QSyntaxException() {
    }

    public QSyntaxException(String msg) {
        super(msg);
    }

}
