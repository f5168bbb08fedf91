/*
 * Implements every DataListener callback as an empty method, so a subclass overrides only the
 * events it needs.
 */
package com.esri.mo2.data.feat;

public class DataAdapter implements DataListener {

    public void begun( DataEvent evt ) {
    }
    public void newData( DataEvent evt ) {
    }
    public void completed( DataEvent evt ) {
    }
    public void cancelled( DataEvent evt ) {
    }
    public void grouped( DataEvent evt ) {
    }
	
}
