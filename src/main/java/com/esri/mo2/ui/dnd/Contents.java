/*
 * Serializable holder for a Content array, returned exactly as given, null included, without
 * copying.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.src.sys.Content;

import java.io.Serializable;

public class Contents implements Serializable
{
   private Content[] contents;

   public Contents(Content[] contents)
   {
      this.contents=contents;
   }

   public Content[] getContents()
   {
      return contents;
   }
}
