package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;

/** 
 * The <code>BaseSimpleLabelRenderer</code> base class keeps the label fields and the separator
 * used between label field values. getQueryFields() returns a copy of the label fields.
 */
public class BaseSimpleLabelRenderer extends BaseSimpleRenderer implements LabelRenderer {

    /**
     * Starts empty. setLabelFields(null) also installs an empty set.
     */
    private Fields labelFields = null;

    private String  separator  = " ";

    public BaseSimpleLabelRenderer() {
        super();
        labelFields = new BaseFields();
        setSymbol( new SimpleTextSymbol());
    }

    /**
     Clones this <code>LabelRenderer</code>.
     @return a clone of this <code>LabelRenderer</code>.
     @see LabelRenderer
     */   
    public Object clone() {
        // super.clone() is shallow, so the label fields and symbol are copied to keep the clone
        // independent.
        BaseSimpleLabelRenderer labelRenderer = (BaseSimpleLabelRenderer)super.clone();
        labelRenderer.setLabelFields( (Fields)labelFields.clone() );
        Symbol symbol = getSymbol();
        if (symbol != null ) {
            labelRenderer.setSymbol( (Symbol)symbol.clone() );
        }

        return labelRenderer;
    }

    /**
       Sets the field that contains the label that is to be rendered.
       A null field clears the label fields.
       @param labelField a {@link Field field} that contains
       the label that is to be rendered.
       @see Field
    */
    public void setLabelField(Field labelField) {
        // A null field leads to an empty label field set.
        BaseFields labelFields = null;

        if ( labelField != null ) {
            labelFields = new BaseFields();
            labelFields.addField( labelField );
        }

        setLabelFields( labelFields );
    }
    
    /**
     * Stores a copy, so later changes to the caller's Fields do not reach this renderer.
     */
    public void setLabelFields(Fields labelFields) {
        if ( labelFields == null ) {
            this.labelFields = new BaseFields();
            return;
        }

        this.labelFields = (Fields)labelFields.clone();
    }

    /**
       Returns the label fields set on this <code>Renderer</code>.
       @return the label fields set on this <code>Renderer</code>.
       @see Field
    */
    public Fields getLabelFields() {
        // Returns the stored instance rather than a copy, unlike getQueryFields().
        return labelFields;
    }

    /**
     * Sets the String to be used to separate label field values if more
     * than one field is specified. 
     * @param separator a <code>String</code> value
     */
    public void setSeparator(String separator) {
        // Null is rejected, and an empty separator is accepted.
        if ( separator == null ) {
            throw new IllegalArgumentException();
        }
        this.separator = separator;
    }

    /**
     Returns the string to be used to separate label field values if more
     than one field is specified.
     @return a <code>String</code> value
     */
    public String getSeparator() {
        return separator;
    }

    public Fields getQueryFields() {
        return (Fields)labelFields.clone();
    }
}
