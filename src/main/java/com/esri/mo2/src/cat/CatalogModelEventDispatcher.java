/*
 * Delivers catalog model events to listeners by turning each event's numeric id into a call to the
 * matching CatalogModelListener method.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

class CatalogModelEventDispatcher extends EventMulticaster
{
    protected void fireListenerEvent(EventListener listener, EventObject event)
    {
        // Both casts throw ClassCastException for other types; an id outside 0 to 2 matches no
        // case, so no listener method runs.
        CatalogModelEvent ce = (CatalogModelEvent)event;
        CatalogModelListener cml = (CatalogModelListener)listener;
        // Event ids: 0 = add, 1 = remove, 2 = refresh.
        switch(ce.getID())
        {
            case 0:
                cml.add(ce);
                break;
                
            case 1:
                cml.remove(ce);
                break;

            case 2:
                cml.refresh(ce);
                break;
        }
    }
}
