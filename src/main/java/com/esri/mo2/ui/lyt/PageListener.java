/*
 * Callbacks receiving a PageEvent, one per kind of page change: size, orientation, printer margin,
 * properties, unit.
 */
package com.esri.mo2.ui.lyt;

import java.util.EventListener;

public interface PageListener extends EventListener {
    
    void pageSizeChanged(PageEvent evt);
    
    void pageOrientationChanged(PageEvent evt);
    
    void printerMarginChanged(PageEvent evt);
    
    void pagePropertyChanged(PageEvent evt);
    
    void pageUnitChanged(PageEvent evt);
    
    
}
