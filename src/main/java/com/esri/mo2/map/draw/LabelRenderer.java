package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Fields;

/**
 * A renderer that draws the values of label fields as text.
 */
public interface LabelRenderer extends Renderer {

    public void setLabelFields(Fields labelFields);

    public Fields getLabelFields();

    public void setSeparator(String separator);

    public String getSeparator();
}
