/*
 * Adapts a field descriptor to BaseField by copying its name, type, length and precision into the
 * base and keeping the descriptor for equality and cloning.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.text.DoubleConversion;
import com.esri.mo2.util.Resource;

import java.util.Locale;

//
// CLASS SdcField
//
class SdcField extends BaseField {

    private SdcFieldDescriptor fieldInfo;

    //
    // SdcField constructor
    //
    public SdcField(SdcFieldDescriptor fieldInfo)
    {
        super(fieldInfo.getName(), fieldInfo.getType(), fieldInfo.getLength(),
             fieldInfo.getPrecision());
        this.fieldInfo = fieldInfo;
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof SdcField) {
            SdcField other = (SdcField) obj;
            // Equality is descriptor identity, so two fields built from distinct but identical
            // descriptors are unequal.
            return this.fieldInfo == other.fieldInfo;
        }
        return false;
    }

    public String format(Object value, Locale loc)
    {
        // Null values are shown as the NullDisplayText resource string.
        if (value == null)
        return Resource.getBundleText("NullDisplayText");
        try {
            switch (getType()) {
            case 4: // '\004'
            case 8: // '\b'
            // Types 4 and 8 are formatted as numbers; for example, a display size of 0 gives a
            // width of 10 at the field's precision.
            int len = getDisplaySize() != 0 ? getDisplaySize() : 10;
            return DoubleConversion.doubleToString(((Number) value).doubleValue(), getPrecision(), 0, len, 1, loc);

            case 1: // '\001'
            return value.toString();

            default:
            return super.format(value, loc);
            }
        } catch (Exception ex) {
            return value.toString();
        }
    }

    public Object clone()
    {
        SdcField clone = (SdcField) super.clone();
        // Re-applying the descriptor resets the clone's name, type, display size and precision
        // from it.
        clone.setFieldInfo(fieldInfo);
        return clone;
    }

    public void setFieldInfo(SdcFieldDescriptor fieldInfo) {
        this.fieldInfo = fieldInfo;
        super.setName(this.fieldInfo.getName());
        super.setType(this.fieldInfo.getType());
        super.setDisplaySize(this.fieldInfo.getLength());
        super.setPrecision(this.fieldInfo.getPrecision());
    }

    public SdcFieldDescriptor getFieldInfo() {
        return fieldInfo;
    }
}
