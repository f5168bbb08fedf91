package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.Range;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 *  @exclude This is for internal use only.
 */

public class RangeClass extends BaseLegendClass {
   /**
    * While this is null, getLower and getUpper return the raw strings last set. Once a field is
    * set, they are rebuilt from the parsed range.
    */
   private Field field;
   private String lower;
   private String upper;
   private String equality;

   /**
    * Sets the field and parses the lower and upper members into the range value
    */

   public void setField(Field field) throws IOException {
      // A null field is stored and then rejected with IllegalArgumentException, so the getters
      // fall back to the raw strings.
      this.field = field;
      if (field == null)
         throw new IllegalArgumentException();
      // lower and upper must be set before this call, since both are parsed here. A parse failure
      // surfaces as an IOException.
      try {
         String low = QueryEnvironment.preparse(lower);
         String up = QueryEnvironment.preparse(upper);

         // Date bounds have their quotes stripped after preparsing so the field can parse them.
         if (field.isDate()) {
            low = QueryEnvironment.stripQuotes(low);
            up = QueryEnvironment.stripQuotes(up);
         }

         // Both bounds are parsed in Locale.US, matching the locale the getters format them in.
         Comparable lowervalue = (Comparable)field.parse(low, Locale.US);
         Comparable uppervalue = (Comparable)field.parse(up, Locale.US);
         _value = new BaseRange(lowervalue, uppervalue, equality);
      } catch (ParseException ex) {
         throw new IOException(ex.toString());
      }
   }

   /**
    * Sets the RangeLegendClass "lower" member
    *
    * @param lower the lower range member
    */
   public void setLower(String lower) {
      this.lower = lower;
   }

   /**
    * Gets the RangeLegendClass "lower" member
    *
    * @return the lower range member
    */
   public String getLower() {
      if (field == null)
         return lower;
      else {
         // Each read rebuilds lower from the stored range, so a setLower call made after setField
         // is replaced on the next get.
         Range range = (Range)super.getValue();

         if (field.isDate()) {
            // Dates are written through QueryEnvironment.encodeDate rather than the field's own
            // format.
            String tmp = QueryEnvironment.encodeDate((Date)range.getLower());
            if (EnvelopeElement.flowFlag) {
               tmp = field.format(range.getLower(), Locale.US);
            }
            lower = tmp;
         } else {
            lower = field.format(range.getLower(), Locale.US);
         }
         return lower;
      }
   }

   /**
    * Sets the RangeLegendClass "upper" member
    *
    * @param upper the upper range member
    */
   public void setUpper(String upper) {
      this.upper = upper;
   }

   /**
    * Gets the RangeLegendClass "upper" member
    *
    * @return the upper range member
    */
   public String getUpper() {
      if (field == null)
         return upper;
      else {
         // This is the same rebuild as getLower, using the range's upper bound.
         Range range = (Range)super.getValue();

         if (field.isDate()) {
            String tmp = QueryEnvironment.encodeDate((Date)range.getUpper());
            if (EnvelopeElement.flowFlag) {
               tmp = field.format(range.getUpper(), Locale.US);
            }
            upper = tmp;
         } else {
            upper = field.format(range.getUpper(), Locale.US);
         }
         return upper;
      }
   }

   /**
    * Sets the RangeLegendClass's equality member
    *
    * @param equality sets the String descriptor for the class's equality member
    */
   public void setEquality(String equality) {
      this.equality = equality;
   }

   /**
    * Gets the RangeLegendClass's equality member
    *
    * @return the class's equality member
    */
   public String getEquality() {
      return equality;
   }

}
