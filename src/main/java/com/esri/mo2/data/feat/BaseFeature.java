/*
 * Pairs a data row with knowledge of which field holds its geometry, so a feature can return its
 * shape and envelope and draw itself. locateShapeField caches shapeIndex and shapeField after
 * setFields and clone, while readExternal restores the index from the stream and looks the field
 * up again. draw picks a geometry, then hands off to drawSymbol for the symbol's field values and
 * to drawLabels for label text. Several branches depend on the shared BaseDataset.switchFlag.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.util.Resource;

import java.awt.Graphics2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BaseFeature extends BaseRow implements Feature, Externalizable {

    /**
     * The shape field in the row.
     */
    private Field shapeField;

    /**
     * The position in the row where the shape field is.
     */
    private int shapeIndex = -1;

    public Object clone() {
        BaseFeature ft;
        ft = (BaseFeature) super.clone();
        locateShapeField();
        return ft;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // The row is written first and the shape index after it, and readExternal reads them back
        // in this same order.
        super.writeEx(out);
        out.writeInt(shapeIndex);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // When readEx returns false, shapeIndex and shapeField keep their current values.
        if (!super.readEx(in)) {
            return;
        }
        shapeIndex = in.readInt();
        // A negative index means no shape field was recorded; unless switchFlag is set, reading
        // stops here with shapeField null.
        if (shapeIndex < 0) {
            shapeField = null;
            if (!BaseDataset.switchFlag)
                return;
        }
        // Only the index is stored, so the field is looked up again in the restored fields; any
        // failure in the lookup leaves shapeField null.
        try {
        	shapeField = _fields.getField(shapeIndex);
        } catch (Exception e) {
            shapeField = null;
        }
    }

    public void setFields(Fields fields) {
        super.setFields(fields);
        locateShapeField();
    }

    /**
     * Scans the fields in order. With switchFlag false the first shape field wins; with it true
     * the scan goes on and the last one wins. For fields [name, shapeA, shapeB] that gives index 1
     * or 2. With no shape field the old values stay.
     */
    private void locateShapeField() {
        boolean flag = BaseDataset.switchFlag;
        for (int i = 0, n = getFields().size(); i < n; i++) {
            Field field = getFields().getField(i);
            if (field.isShape()) {
                shapeIndex = i;
                shapeField = field;
                if (!flag)
                    break;
            }
        }
    }

    public Field getShapeField() {
        return shapeField;
    }

    public FeatureGeometry getGeometry() {
        // The value at shapeIndex is cast as it is, with no check that the field is a shape.
        return (FeatureGeometry) getValue(shapeIndex);
    }

    public Envelope getEnvelope() {
        FeatureGeometry geo = getGeometry();
        return geo != null ? geo.getEnvelope() : null;
    }

    public void draw(Graphics2D graphics, Symbol symbol, int what) {
        FeatureGeometry geo = null;
        // A ForwardingGraphics2D supplies its own geometry in place of the feature's stored one.
        if (graphics instanceof ForwardingGraphics2D) {
            geo = ((ForwardingGraphics2D) graphics).getGeometry();
        } else {
            geo = getGeometry();
        }
        if (geo != null) {
            // With what 0 or 1 the symbol is drawn, and labels too only when switchFlag is set; 2
            // draws labels only; any other value draws nothing.
            switch (what) {
                case 0:
                case 1:
                    drawSymbol(graphics, symbol, geo);
                    if (BaseDataset.switchFlag)
                        break;
                    return;
                case 2:
                    break;
                default:
                    return;
            }
            drawLabels(graphics, symbol, geo);
        }
    }

    private void drawSymbol(Graphics2D graphics, Symbol symbol, FeatureGeometry geo) {
        Object value = null;
        int n = symbol.getFieldCount();
        // A symbol with no fields draws with a null value, and one field passes its single value.
        // Two or more pass an Object array in the symbol's field order.
        if (n > 0) {
            Fields fields = getFields();
            if (n > 1) {
                Object values[] = new Object[n];
                for (int i = 0; i < n; i++) {
                    int index = fields.findField(symbol.getFieldName(i));
                    // a symbol field missing from the feature: nothing is drawn
                    if (index < 0)
                        return;
                    values[i] = getValue(index);
                }
                value = values;
            } else {
                int index = fields.findField(symbol.getFieldName(0));
                if (index < 0)
                    return;
                value = getValue(index);
            }
        }
        symbol.draw(geo, graphics, value);
    }

    private void drawLabels(Graphics2D graphics, Symbol symbol, FeatureGeometry geo) {
        // Labels are prepared only for a TextSymbol whose renderer is a LabelRenderer.
        if (symbol instanceof TextSymbol) {
            TextSymbol text = (TextSymbol) symbol;
            Renderer r = symbol.getRenderer();
            if (r instanceof LabelRenderer) {
                LabelRenderer labeler = (LabelRenderer) r;
                Fields labelFields = labeler.getLabelFields();
                StringBuffer label = new StringBuffer();
                boolean allNull = true;
                for (int i = 0; i < labelFields.size(); i++) {
                    Field field = labelFields.getField(i);
                    Object value = getValue(getFields().findField(field));
                    // Each non-null value is preceded by the separator, so the text begins with
                    // it: with separator "," and two values the label is ",a,b". If every value is
                    // null, the bundle's NullDisplayText is used instead.
                    if (value != null) {
                        allNull = false;
                        label.append(labeler.getSeparator());
                        label.append(field.format(value));
                    }
                }
                String labelText = allNull ? Resource.getBundleText("NullDisplayText") : label.toString();
                // The label is placed using the graphics object's current transform.
                text.prepare(labelText, geo, new BaseDisplayTransform(graphics.getTransform()));
            }
        }
    }

}
