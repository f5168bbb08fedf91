package com.esri.mo2.client.aims;

import com.esri.axl.indiana.xpp.StartTag;
import com.esri.axl.indiana.xpp.XmlPullParser;
import com.esri.mo2.client.io.BaseEsrimap;

import java.io.StringReader;
import java.util.LinkedList;

/**
 * Loads one category's info in the constructor and swallows any error. getFolder then throws
 * FolderNotFoundException if no CATEGORY tag was read.
 */
public class BaseFolderProxy
{

    String folderName;
    BaseEsrimap esrimap;
    Folder folder = null;


    public BaseFolderProxy(BaseEsrimap esrimap, String folderName) {
        this.esrimap = esrimap;
        this.folderName = folderName;
        try {
            loadFolderInfo();
        } catch (Exception ex) {
        }
    }


    void loadFolderInfo() throws Exception {
        XmlPullParser parser;

        LinkedList folderList = new LinkedList();

        StringBuffer requestBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF8\"?>" + "\n");
        requestBuffer.append("<GETCATEGORYINFO");
        requestBuffer.append(" name=\"" + folderName + "\"/>");

        String response = FolderUtil.getResponse(esrimap, requestBuffer.toString());

        // A failed request gives a null response, which leaves folder null.
        if (response == null) {
            return;
        }

        StringReader reader = new StringReader(response);
        parser = new XmlPullParser();
        parser.setMixedContent(false);
        parser.setInput(reader);


        int token;
        StartTag node = new StartTag();

        while ((token = parser.next()) != 1) { // 1: end of document

            switch (token) {

                case 2: // start tag
                    parser.readStartTag(node);
                    String tagName = node.getLocalName();

                    // <CATEGORY           <--
                    if (tagName.equals("CATEGORY")) {
                        folder = new Folder(esrimap, node.getValue("name"));

                        String expDate = node.getValue("expiration");

                        // Expiry is marked only when the expiration attribute is present.
                        if (expDate != null) {
                            folder.setExpirationDate(expDate);
                            folder.setExpires(true);
                        }

                        folder.setType(node.getValue("type"));

                        // "R" maps to 0 and "RW" to 1; any other value leaves the Folder's
                        // permissions untouched.
                        if (node.getValue("permissions").equals("R")) {
                            folder.setPermissions(0);
                        }

                        if (node.getValue("permissions").equals("RW")) {
                            folder.setPermissions(1);
                        }

                        // every content token up to the end of the document sets the description
                        while ((token = parser.next()) != 1) {

                            switch (token) {

                                case 4: // content
                                    folder.setDescription(parser.readContent());
                                    break;
                            }
                        }
                    }  //  </ CATEGORY >

                default:
                    break;
            }
        }
    }


    public Folder getFolder() throws FolderNotFoundException {
        if (folder == null) {
            throw new FolderNotFoundException();
        } else {
            return folder;
        }
    }
}
