package com.esri.mo2.ui.lyt;

import java.util.EventObject;

/**
 * Event whose source is the Page that changed. getPage returns that same object.
 */
public class PageEvent extends EventObject {
    
    private Page page;
    
    /** The source is a new Page of the default North American Letter size. */
    public PageEvent(){
        this(new Page());
    }
    
    public PageEvent(Page source){
        super(source);
        page = source;
    }
    
    public Page getPage(){
        return this.page;
    }
    
    
}
