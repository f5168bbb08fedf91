package com.esri.mo2.ui.lyt;

import java.util.EventObject;

/**
 * Event whose source is the Page that changed. getPage returns that same object.
 */
public class PageEvent extends EventObject {
    
    private Page page;
    
    public PageEvent(){
        this(null);
    }
    
    public PageEvent(Page source){
        super(source);
        page = source;
    }
    
    public Page getPage(){
        return this.page;
    }
    
    
}
