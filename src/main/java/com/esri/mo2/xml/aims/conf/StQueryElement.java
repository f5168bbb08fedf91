package com.esri.mo2.xml.aims.conf;

/*
 @exclude
*/

public class StQueryElement
{
   /**
    * The query, variable and name are independent and all null until set. Nothing here requires
    * them to be set together or in any order.
    */
   private QueryElement query;

   private SqVarElement sqVar;

   private String name;

   /**
    * Set a QueryElement
    *
    * @param queryElement the QueryElement
    */
   public void setQuery(QueryElement queryElement)
   {
      query = queryElement;
   }

   /**
    * Get the QueryElement
    *
    * @return the QueryElement
    */
   public QueryElement getQuery()
   {
      return query;
   }

   /**
    * Set the SqVarElement
    *
    * @param element the SqVarElement
    */
   public void setSqVar(SqVarElement element)
   {
      sqVar = element;
   }

   /**
    * Get the SqVarElement
    *
    * @return the SqVarElement
    */
   public SqVarElement getSqVar()
   {
      return sqVar;
   }

   /**
    * Set the Query's name
    *
    * @param nm Query's name
    */
   public void setName(String nm)
   {
      name = nm;
   }

   /**
    * Get the Query's name
    *
    * @return the Query's name
    */
   public String getName()
   {
      return name;
   }
}
