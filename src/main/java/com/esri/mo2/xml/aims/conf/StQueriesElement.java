package com.esri.mo2.xml.aims.conf;

/*
 @exclude
*/

public class StQueriesElement
{
   /**
    * The array is kept by reference, not copied, and is null until set.
    */
   private StQueryElement[] stQueries;

   /**
    * Set the array of StQueryElements
    */
   public void setStQueries(StQueryElement[] elements)
   {
      stQueries = elements;
   }

   /**
    * Get the array of StQueryElement objects
    *
    * @return array of StQueryElements
    */
   public StQueryElement[] getStQueries()
   {
      return stQueries;
   }
}
