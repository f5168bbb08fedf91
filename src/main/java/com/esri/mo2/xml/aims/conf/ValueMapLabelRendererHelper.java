/*
 * Builds a label renderer from configuration: setters store the legend classes and the label
 * settings, and unMarshal then finishes the renderer. unMarshal binds each class to the renderer's
 * field and splits multi-valued exact classes. It also makes an OtherClass's symbol the default
 * and copies the stored weights, buffer ratio, label count, priorities, angles and line position
 * onto every other class's TextSymbol. The settings and classes must therefore be set before
 * unMarshal runs.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ValueMapLabelRendererHelper extends BaseValueMapLabelRenderer {
  
  private String lookUpField;
  private String labelField;
  private int featureWeight;
  private int labelWeight;
  private double labelBufferRatio;
  private int howManyLabels;
  private String labelPriorities;
  private String rotationalAngles;
  private int lineLabelPosition;

  public ValueMapLabelRendererHelper() {}
 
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
    // With no lookup field set, this falls back to the name of the renderer's field, which must
    // then be non-null.
    return lookUpField != null ? lookUpField : super.getField().getName();
  }
  
  public void setLabelField (String value) {
    labelField = value;
  }
  
  public String getLabelField () {
    return labelField;
  }
  
  /**
   * Throws IOException when no class list was set, or when a non-Other class has a symbol that is
   * not a TextSymbol. In the second case, classes handled earlier in the loop have already been
   * changed.
   */
  public void unMarshal() throws IOException
  {
    if (_classes == null)
      throw new IOException();
    LegendClass cls;
    ExactClass ecls;
    // The count is read again on every pass, so classes appended by addLegendClass during
    // splitting are reached if that call grows the count.
    for (int i=0; i<getLegendClassCount();i++) {
      cls = getLegendClass(i);
      if (cls instanceof ExactClass) {
        ecls = (ExactClass)cls;
        // For a non-string field whose exact value RendererHelper does not report as free of
        // separators, the value is split on ',', ';' and ':'. For example, "1,2;3" keeps 1 on this
        // class and adds classes for 2 and 3 that share its method, label and symbol.
        if ((!(RendererHelper.isStringWithoutSeparator(ecls.getExactValue()))) 
        		&& (!getField().isString()) ) {
          String value = ecls.getExactValue();
          StringTokenizer st = new StringTokenizer(value, ",;:");
          ecls.setExactValue(st.nextToken());
          ecls.setField(getField());
          while (st.hasMoreTokens()) {
            ExactClass newClass = new ExactClass();
            newClass.setMethod(ecls.getMethod());
            newClass.setExactValue(st.nextToken());
            newClass.setField(getField());
            newClass.setLabel(ecls.getLabel());
            newClass.setSymbol(ecls.getSymbol());
            addLegendClass(newClass);
          }
        }
        else ecls.setField(getField());
      }
      if (cls instanceof RangeClass) ((RangeClass)cls).setField(getField());
      // An OtherClass only supplies the default symbol and skips the TextSymbol check below.
      if (cls instanceof OtherClass) {
        this.setDefaultSymbol(cls.getSymbol());
        continue;
      }
      Symbol sym = cls.getSymbol();
      // Each TextSymbol receives the renderer-wide label settings and a link back to this
      // renderer.
      if (sym instanceof TextSymbol) {
        ((TextSymbol) sym).setFeatureWeight(getFeatureWeight());
        ((TextSymbol) sym).setLabelWeight(getLabelWeight());
        ((TextSymbol) sym).setLabelBufferRatio(getLabelBufferRatio());
        ((TextSymbol) sym).setHowManyLabels(getHowManyLabels());
        ((TextSymbol) sym).setLabelPriorities(getLabelPriorities());
        ((TextSymbol) sym).setRotationalAngles(getRotationalAngles());
        ((TextSymbol) sym).setLineLabelPosition(getLineLabelPosition());
        ((TextSymbol) sym).setRenderer(this);
      } else {
        throw new IOException();
      }
    }
  }

  /**
   * @param featureWeight The featureWeight to set.
   */
  public void setFeatureWeight(int featureWeight) {
    this.featureWeight = featureWeight;
  }
  /**
   * @return Returns the featureWeight.
   */
  public int getFeatureWeight() {
    return featureWeight;
  }
  /**
   * @param labelWeight The labelWeight to set.
   */
  public void setLabelWeight(int labelWeight) {
    this.labelWeight = labelWeight;
  }
  /**
   * @return Returns the labelWeight.
   */
  public int getLabelWeight() {
    return labelWeight; 
  }

  /**
   * @return Returns the labelBufferRatio.
   */
  public double getLabelBufferRatio() {
    return labelBufferRatio;
  }

  /**
   * @param labelBufferRatio The labelBufferRatio to set.
   */
  public void setLabelBufferRatio(double labelBufferRatio) {
    this.labelBufferRatio = labelBufferRatio;
  }

  /**
   * @param howManyLabels The howManyLabels to set.
   */
  public void setHowManyLabels(int howManyLabels) {
    this.howManyLabels = howManyLabels;
  }
  /**
   * @return Returns the howManyLabels.
   */
  public int getHowManyLabels() {
    return howManyLabels;
  }
  /**
   * @param labelPriorities The labelPriorities to set.
   */
  public void setLabelPriorities(String labelPriorities) {
    this.labelPriorities = labelPriorities;
  }
  /**
   * @return Returns the labelPriorities.
   */
  public String getLabelPriorities() {
    return labelPriorities;
  }
  
  /**
   * Joins the levels with commas, replacing any string set by the other overload. For example,
   * {1,3,2} gives "1,3,2", and an empty array gives an empty string.
   */
  public void setLabelPriorities(int[] priorityLevel) {
    StringBuffer priorities = new StringBuffer();
    for (int i=0;i<priorityLevel.length;i++) {
      priorities.append(new Integer(priorityLevel[i]).toString());
      if (i<priorityLevel.length-1) {
        priorities.append(",");
      }
    }
    this.labelPriorities = priorities.toString();
  }
  
  /**
   * @param rotationalAngles The rotationalAngles to set.
   */
  public void setRotationalAngles(String rotationalAngles) {
    this.rotationalAngles = rotationalAngles;
  }
  /**
   * @return Returns the rotationalAngles.
   */
  public String getRotationalAngles() {
    return rotationalAngles;
  }
  
  /**
   * Joins angles the same way as the priorities; for example, {0,90} gives "0,90".
   */
  public void setRotationalAngles(int[] rotationalAngles) {
    StringBuffer angles = new StringBuffer();
    for (int i=0;i<rotationalAngles.length;i++) {
      angles.append(new Integer(rotationalAngles[i]).toString());
      if (i<rotationalAngles.length-1) {
        angles.append(",");
      }
    }
    this.rotationalAngles = angles.toString();
  }

  /**
   * @param lineLabelPosition The lineLabelPosition to set.
   */
  public void setLineLabelPosition(int lineLabelPosition) {
    this.lineLabelPosition = lineLabelPosition;
  }
  /**
   * @return Returns the lineLabelPosition.
   */
  public int getLineLabelPosition() {
    return lineLabelPosition;
  }
}
