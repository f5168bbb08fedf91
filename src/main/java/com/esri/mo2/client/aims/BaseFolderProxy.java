/*
 * Fetches the description of one named folder from an ArcIMS server. The constructor sends a
 * GETCATEGORYINFO request and parses the reply into a Folder. Any failure, a null reply, or a
 * reply without a CATEGORY element leaves the folder null, and getFolder then throws
 * FolderNotFoundException.
 */
package com.esri.mo2.client.aims;

import com.esri.axl.indiana.xpp.StartTag;
import com.esri.axl.indiana.xpp.XmlPullParser;
import com.esri.mo2.client.io.BaseEsrimap;

import java.io.StringReader;
import java.util.LinkedList;

public class BaseFolderProxy {

/**
* The folder name.
*/
 String folderName;

/**
* The BaseEsrimap proxy.
*/
BaseEsrimap esrimap;

/**
* The Folder object.
*/
Folder folder = null; 
    
public BaseFolderProxy(BaseEsrimap esrimap, String folderName){
    this.esrimap = esrimap;
    this.folderName = folderName;
    try{
        parseFolderInfo();
    }catch(Exception ex){
        
    }
}

void parseFolderInfo() throws Exception{
   LinkedList contents = new LinkedList(); 
    StringBuffer request = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
    request.append("<GETCATEGORYINFO");
    // the name goes into an attribute value, so XML special characters are escaped
    String escapedName = folderName == null ? null
            : folderName.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    // Example: a folder named a&b produces the attribute name="a&amp;b".
    request.append(" name=\""+escapedName+"\"/>");
    
    String response = FolderUtil.getResponse(esrimap,request.toString());
    
    // With no response, folder stays null.
    if(response == null){
        return;
    }
    
    StringReader reader = new StringReader(response);
    XmlPullParser parser = new XmlPullParser();
    parser.setMixedContent(false);
    parser.setInput(reader);

     StartTag tag = new StartTag();

      int type;

      // 1 ends the document, 2 is a start tag, 4 is text content
      while((type = parser.next()) != 1) {
    
        switch(type) {
          case 2: 
            parser.readStartTag(tag);
            String name = tag.getLocalName();
          
          if(name.equals("CATEGORY")){
            folder = new Folder(esrimap, tag.getValue("name"));
            // The folder is marked as expiring only when the expiration attribute is present.
            if(tag.getValue("expiration") != null){
                folder.setExpirationDate(tag.getValue("expiration"));
                folder.setExpires(true);
            }
            folder.setType(tag.getValue("type"));
            // R maps to permission 0 and RW maps to 1; any other value leaves the Folder's
            // permission unchanged.
            if("R".equals(tag.getValue("permissions")) == true){
               folder.setPermissions(0);
            }
            if("RW".equals(tag.getValue("permissions")) == true){
               folder.setPermissions(1);
            }
            
            
            // Reads on to the end of the document, and each text content overwrites the
            // description, so the last text read is kept.
            while((type = parser.next()) != 1) {
                 switch(type) {
                  case 4:
                        String description = parser.readContent();
                        folder.setDescription(description);
                        break;
                      }
            }
            
         }
          
       
        }
      }
  }


 public Folder getFolder() throws FolderNotFoundException{
     if(folder == null){
          throw new FolderNotFoundException();
      }
        return folder;
    }
}
