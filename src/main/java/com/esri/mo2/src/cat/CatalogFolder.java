package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/** A catalog folder holding contents by name, kept in the order they were added. */

final class CatalogFolder extends ProviderFolder
{
    /**
     * contentsByName and contentNames must change together. A second content with the same name
     * replaces the first in the map and keeps the first one's place in contentNames.
     */
    private HashMap contentsByName = new HashMap();
    private String iconPath;
    private String openedIconPath;
    private LinkedList contentNames = new LinkedList();
    
    CatalogFolder(String name)
    {
        setName(name);
    }
        
    public synchronized Content[] getContents() throws IOException
    {
        Content[] contents = new Content[contentNames.size()];
        int i = 0;
        
        // For each name, get the content.
        Iterator it = contentNames.iterator();
        while(it.hasNext())
        {
            // The array follows insertion order from contentNames, not the map's order.
            contents[i] = (Content)contentsByName.get(it.next());
            i += 1;
        }
        
        return contents;
    }

    public Content getContent(String name) throws IOException
    {
        // Returns null when no content has that name.
        return (Content)contentsByName.get(name);
    }

    CatalogFolder createSubfolder(String name)
    {
        CatalogFolder f = new CatalogFolder(name);
        addContent(f);
        return f;
    }

    void addContent(Content content)
    {
        String name = content.getName();
        if(!contentNames.contains(name))contentNames.add(name);
        contentsByName.put(name, content);
        // The child is registered before its parent is set.
        content.setParent(this);
    }

    void removeContent(Content content)
    {
        String name = content.getName();
        contentsByName.remove(name);
        // LinkedList.remove drops only the first occurrence of the name.
        contentNames.remove(name);
        content.setParent(null);
    }
    
    void setOpenedIconPath(String openedIconPath){this.openedIconPath = openedIconPath;} 
    void setIconPath(String iconPath){this.iconPath = iconPath;}
    
    public Image getOpenedIcon()
    {
        // A null path falls back to the BaseFolder icon.
        if(null == openedIconPath)return super.getOpenedIcon();
    
        return Resource.getIcon(openedIconPath);
    }
    
    public Image getIcon()
    {
        if(null == iconPath)return super.getIcon();
        
        return Resource.getIcon(iconPath);
    }
}
