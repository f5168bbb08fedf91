package com.esri.mo2.xml.aims.conf;

/*
 @exclude
*/

public class SqVarElement
{
   /**
    * The position defaults to 0 and is stored without range checks. The name and field start as
    * null until set.
    */
   private int position;
   private String name;
   private FieldElement field;

   /**
    * Set the variable's position
    *
    * @param pos position of the variable
    */
   public void setPosition(int pos)
   {
      position = pos;
   }

   /**
    * Get's the variable's position value
    *
    * @return int
    */
   public int getPosition()
   {
      return position;
   }

   /**
    * Set the variables name
    *
    * @param nm the variables name
    */
   public void setName(String nm)
   {
      name = nm;
   }

   /**
    * Get the variables name
    *
    * @return the variables name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Set the FieldElement object
    *
    * @param element  FieldElement object
    */
   public void setField(FieldElement element)
   {
      field = element;
   }

   /**
    * Get's the FieldElement object
    *
    * @return FieldElement object
    */
   public FieldElement getField()
   {
      return field;
   }
}
