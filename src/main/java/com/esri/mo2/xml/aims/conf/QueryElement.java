package com.esri.mo2.xml.aims.conf;

/**
 *  @exclude This is for internal use only
 */

public class QueryElement {
   /**
    * The where clause and the subfield list are stored as given. Neither is checked or parsed
    * here, and both start as null.
    */
   private String where;
   private String subFields;

   /**
    * Sets the query's where clause
    *
    * @param where the query's where clause
    */
   public void setWhere(String where) {
      this.where = where;
   }

   /**
    * Gets the where clause
    *
    * @return the where clause
    */
   public String getWhere() {
      return where;
   }

   /**
    * Sets the subfields for the query
    *
    * @param subfields a string containing subfields
    */
   public void setSubFields(String subfields) {
      this.subFields = subfields;
   }

   /**
    * Gets the subfields
    *
    * @return a string with subfields
    */
   public String getSubFields() {
      return subFields;
   }
}
