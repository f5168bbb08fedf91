/*
 * Wraps an array of Content items in a Contents object and offers it under ContentFlavor alone.
 * getTransferData returns that same wrapper each time and throws UnsupportedFlavorException for
 * any other flavor.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.src.sys.Content;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ContentTransferable implements Transferable
{
   private static final DataFlavor[] FLAVORS={ContentFlavor.getFlavor()};
   private Contents contents;
   
   public ContentTransferable(Content[] contents)
   {
      super();
      this.contents=new Contents(contents);
   }
   
   public DataFlavor[] getTransferDataFlavors()
   {
      // The clone lets callers change the returned array without changing the shared static one.
      return FLAVORS.clone();
   }
   
   public boolean isDataFlavorSupported(DataFlavor flavor)
   {
      if(flavor.equals(ContentFlavor.getFlavor()))
         return true;
      return false;
   }
   
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
   {
      if(isDataFlavorSupported(flavor))
         return contents;
      throw new UnsupportedFlavorException(flavor);
   }
  
}
