package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;

import java.util.ArrayList;

/**
 * <p>Title: BaseValueMapLabelRenderer.java</p>
 * <p>Description: A renderer that simply categorizes features into sets within which all features should be symbolized using the same symbol,
 * but also changes label field and label separator</p>
 */
public class BaseValueMapLabelRenderer extends BaseValueMapRenderer implements LabelRenderer {

     /**
      * Starts as an empty set, and setLabelFields swaps null for a new empty set, so this field is
      * never null.
      */
     private Fields labelFields = new BaseFields();
     private String separator = " ";

     public BaseValueMapLabelRenderer() {

     }

     /**
      * Clone this renderer and all classbreak values and legend class.
      *
      * @return the cloned renderer
      */
     public Object clone() {
          // The clone gets its own class list. Each class is copied and added through
          // addLegendClass, which binds its symbol to the clone rather than to this renderer.
          BaseValueMapLabelRenderer clone = (BaseValueMapLabelRenderer) super.clone();
          clone._classes = new ArrayList();

          synchronized (_classes) {
               //perform deep clone for classes
               for (int i = 0; i < this._classes.size(); i++) {
                    clone.addLegendClass((LegendClass) ((LegendClass)_classes.get(i)).clone());
               }
          }
          // The field is copied, so the two renderers never share one Field. Setting it also
          // resets the clone's legend subtitle to the field name.
          clone.setField((Field) getField().clone());
          //Copy over the default symbol
          Symbol defSymbol = this.getDefaultSymbol();
          if (defSymbol != null) {
               clone.setDefaultSymbol((Symbol) defSymbol.clone());
          }
          Fields fields = this.getLabelFields();
          if (fields != null) {
               // setLabelFields copies the set again, so the clone and this renderer never share a
               // Fields object.
               clone.setLabelFields(fields);
          }
          clone.setSeparator(this.getSeparator());
          //get all other properties from base clone
          return clone;
     }

     /**
      * Sets the Fields used for annotation
      *
      * @param fields the label fields
      */
     public void setLabelFields(Fields fields) {
          // Null means "no label fields": it becomes an empty set rather than null.
          if (fields == null) {
               labelFields = new BaseFields();
               return;
          }
          labelFields = (Fields) fields.clone();
     }

     /**
      * Returns the fields containing the label strings
      *
      */
     public Fields getLabelFields() {
          return labelFields;
     }

     /**
      * Sets the separator between multiple annotation Fields used for labeling
      *
      * @param sep a String
      */
     public void setSeparator(String sep) {
          // Null is rejected, so the separator is never null.
          if (sep == null) {
               throw new IllegalArgumentException();
          }

          separator = sep;
     }

     /**
      * Return the separator between multiple annotation fields used for labeling
      *
      * @return a String
      */
     public String getSeparator() {
          return separator;
     }

     public Fields getQueryFields() {
          // Lookup field first, then the label fields. All are copies, so callers cannot change
          // this renderer's fields through the result.
          BaseFields fields = new BaseFields();
          fields.addField((Field)this.getField().clone());
          fields.addFields((Fields)this.getLabelFields().clone());
          return fields;
     }
}
