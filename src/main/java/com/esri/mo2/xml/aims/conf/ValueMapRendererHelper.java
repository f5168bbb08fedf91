/*
 * Value-map renderer whose legend-class list is set directly and whose lookup field, when unset,
 * falls back to the name of the renderer's field.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.BaseValueMapRenderer;

import java.util.ArrayList;

public class ValueMapRendererHelper extends BaseValueMapRenderer {
  
  private String lookUpField;
 
  public ValueMapRendererHelper() {}
  
  public void setLegendClasses(ArrayList list) {
    _classes = list;
  }

  public ArrayList getLegendClasses () {
    return (_classes);
  }

  public void setLookUpField (String value) {
    lookUpField = value;
  }
  
  public String getLookUpField () {
    return lookUpField != null ? lookUpField : super.getField().getName();
  }
}
