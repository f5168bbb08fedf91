package com.esri.mo2.src.cat;

/** 
 * Defines methods that let applications set/get 
 * {@link com.esri.mo2.src.cat.ContentProvider} objects 
 * in content objects
 * 
 * @see com.esri.mo2.src.cat.ContentProvider
 *
 */
public interface ProviderContent
{    
    /** 
     * Sets the {@link com.esri.mo2.src.cat.ContentProvider} object associated 
     * with this Content object
     */
    public void setProvider(ContentProvider provider);

    /** 
     * Gets the {@link com.esri.mo2.src.cat.ContentProvider} object
     * associated with this Content object.
     */
    public ContentProvider getProvider();
}
