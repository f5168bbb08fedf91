/*
 * Carries a request to a content provider: which object sent it, which catalog content it concerns
 * and an action id.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;

/** ContentAction objects are sent to the ContentProviders of the Catalog */
public class ContentAction
{
    /**
     * Values for id; the constructor accepts any int without checking it against these.
     */
    public final static int ACTION_SHOW_CONNECT_DIALOG = 0;
    public final static int ACTION_SHOW_CONTEXT_MENU = 1;
    
    private Content content;
    private int id;
    private Object source;
    
    public ContentAction(Object source, Content content, int id)
    {
        this.source = source;
        this.content = content;
        this.id = id;
    }
        
    public Object getSource() { return source; }
    public Content getContent() { return content; }
    public int getId() { return id; }
}
