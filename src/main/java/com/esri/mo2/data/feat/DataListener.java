/*
 * Five callbacks, each receiving a DataEvent; DataAdapter supplies empty versions of all of them.
 */
package com.esri.mo2.data.feat;

import java.util.EventListener;

public interface DataListener extends EventListener {
    public void begun( DataEvent evt );
    public void newData( DataEvent evt );
    public void completed( DataEvent evt );
    public void cancelled( DataEvent evt );
    public void grouped( DataEvent evt );
}
