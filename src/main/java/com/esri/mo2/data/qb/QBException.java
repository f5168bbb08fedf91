package com.esri.mo2.data.qb;

import java.io.IOException;

/**
 * General errors that may occur while trying to parse a query.
 *
 */
public class QBException extends IOException {

    /**
     * Being an IOException, every query error is checked and is caught by IOException handlers.
     */
    public QBException() {
    }

    public QBException(String msg) {
        super(msg);
    }
}
