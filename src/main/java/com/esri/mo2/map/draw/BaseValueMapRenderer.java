package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Title: BaseValueMapRenderer.java
 * <p/>
 * Description: The BaseValueMapRenderer provides a single symbol for each discrete value or range of class break values.
 * <p/>
 * Notes:
 * If the attribute for the feature matches one of the map's values, the feature will be
 * drawn with the assigned symbol. Otherwise the feature will be drawn with the default symbol.
 */
public class BaseValueMapRenderer extends BaseRenderer
     implements ValueMapRenderer {
    /**
     * Placeholder field, so field is never null before setField; setField rejects null from then
     * on.
     */
    private Field field = new BaseField("DUMMY", -98, 8, 0);
    private boolean compareStringsTrim = true;
    private String legendSubtitle = null;
    protected ArrayList _classes;
    /**
     * The default symbol to display
     */
    protected Symbol _defaultSymbol;

    /**
     * Creates a new ValueMap renderer. Each individual value mapping is created through the addLegendClass() method.
     * No default value symbol is set. To provide one use setDefaultSymbol().
     */
    public BaseValueMapRenderer() {
        super();
        _classes = new ArrayList();
    }

    /**
     * Clone this renderer and all classbreak values and legend class.
     *
     * @return the cloned renderer
     */
    public Object clone() {
        BaseValueMapRenderer clone = (BaseValueMapRenderer) super.clone();
        clone._classes = new ArrayList();
        // The clone shares this Field instance. setFieldInternal also resets the clone's legend
        // subtitle to the field name.
        clone.setFieldInternal(this.field);

        // The source list is locked while copying, so a concurrent add or clear cannot change its
        // size mid-loop.
        synchronized (_classes) {
            //perform deep clone for classes
            for (int i = 0; i < this._classes.size(); i++) {
                clone.appendLegendClass((LegendClass) ((LegendClass)_classes.get(i)).clone());
            }
        }

        //Copy over the default symbol
        Symbol defSymbol = this.getDefaultSymbol();
        if (defSymbol != null) {
            clone.setDefaultSymbolInternal((Symbol) defSymbol.clone());
        }
        //get all other properties from base clone
        return clone;
    }


    /**
     * Features without the lookup field are skipped entirely, not drawn with the default symbol. A
     * null symbol (no match and no default) also draws nothing.
     */
    public void drawFeature(Graphics2D graphics, Feature feature, int drawFlag)
        throws InterruptedException {
        Symbol sym;
        Fields flds;
        int attribIdx;
        Object attr;
        Feature feat;

        flds = feature.getFields();
        attribIdx = flds.findField(field);
        if (attribIdx < 0) { //failed to find field
            return;
        }

        feat = feature;
        attr = feat.getValue(attribIdx);
        sym = fetchSymbol(attr);
        if (sym != null) {
            feature.draw(graphics, sym, drawFlag);
        }
    }

    // for legends

    public void drawSwatch(Graphics2D graphics, Feature feature, int width, int height) {
        int attribIdx;
        Object attr;
        Symbol sym;

        attribIdx = feature.getFields().findField(field);
        if (attribIdx >= 0) { //found field

            attr = feature.getValue(attribIdx);
            sym = fetchSymbol(attr);
            drawSymbolForSwatch(graphics, sym, width, height);
        }
    }

    /**
     * A matching class's symbol wins over the default symbol; the default is used only when no
     * class matches.
     */
    public Symbol fetchSymbol(Object attributes) {
        Symbol sym = getDefaultSymbol();

        LegendClass c = fetchLegendClass(attributes);

        if (c != null) {
            sym = c.getSymbol();
        }

        return sym;
    }

    /**
     * Classes are tried in list order and the first class that matches wins. A null attribute
     * never matches. A non-Comparable attribute reaches Range.isInRange as null.
     */
    public LegendClass fetchLegendClass(Object attr) {
        boolean isEq;
        LegendClass c, match = null;
        Comparable ancomp = null;
        Object val;

        if (attr == null) {
            return match;
        }

        if (attr instanceof Comparable) {
            ancomp = (Comparable) attr;
        }

        synchronized (_classes) {
            for (int i = 0; (match==null) && (i < _classes.size()); i++) {//short-circuit if we already found
                c = (LegendClass) _classes.get(i);
                val = c.getValue();
                if (val == null) {
                    continue;
                }

                if (val instanceof Range) {
                    if (((Range) val).isInRange(ancomp) == true) {
                        match = c;
                    }
                    continue;
                } 
                
                // Exact classes match by equals. They can still match through the delimited string
                // test below when trimming is on.
                if (c.getExactMethod() == true) {
                    if (val.equals(attr)) {
                        match = c;
                    }
                }

                // Non-exact: the value matches if it occurs anywhere in the attribute, ignoring
                // case. For example, "street" matches "Main Street" at offset 5.
                if (c.getExactMethod() == false) {
                    //compare Strings
                    if (attr instanceof String && val instanceof String) {
                        String ss1 = (String) attr;
                        String ss2 = (String) val;

                        for (int t = 0; t < ss1.length(); t++) {
                            isEq = ss1.regionMatches(true, t, ss2, 0, ss2.length());

                            if (isEq == true) {
                                match = c;
                            }
                        }
                    }
                }

                // Runs for exact and non-exact classes alike. The value is split on ',', ';' and
                // ':', and the attribute must equal one token exactly. For example, "NY,NJ;CT"
                // matches "NJ". Tokens are not trimmed, so with "NY, NJ" the attribute must be "
                // NJ".
                if (attr instanceof String && val instanceof String && getCompareStringsTrim() == true) {
                    StringTokenizer st = new StringTokenizer((String) val, ",;:");
                    boolean bContinue = true;
                    while (bContinue == true) {
                        // No token matched: compare the whole value and the attribute, both
                        // trimmed, so " NY" matches "NY ".
                        if (st.hasMoreTokens() == false) {
                            String ss1 = ((String) attr).trim();
                            String ss2 = ((String) val).trim();
                            if (ss2.equals(ss1) == true) {
                                match = c;
                            }
                            break;
                        }
                        String token = st.nextToken();
                        if (attr.equals(token)) {
                            match = c;
                            bContinue = false;
                        }
                    }
                }
            }
        }

        return match;
    }

    /**
     * Use trim() on imported values during comparisons. The default is true.
     */
    public void setCompareStringsTrim(boolean b) {
        this.compareStringsTrim = b;
    }

    public boolean getCompareStringsTrim() {
        return compareStringsTrim;
    }

    /**
     * Sets the field used for looking up values for the renderer.
     *
     * @param aField a Field instance
     */
    public void setField(Field aField) {
        if (aField == null) {
            throw new IllegalArgumentException();
        }

        setFieldInternal(aField);
    }

    /**
     * Return the field used for looking up values for the renderer.
     *
     * @return a Field instance
     */
    public Field getField() {
        return field;
    }

    /**
     * Set the default symbol for the renderer.
     *
     * @param symbol the default symbol
     */
    public void setDefaultSymbol(Symbol symbol) {
        setDefaultSymbolInternal(symbol);
    }

    /**
     * Return the default symbol for the renderer. If no default symbol is specified then null is returned.
     *
     * @return the default symbol
     */
    public Symbol getDefaultSymbol() {
        return _defaultSymbol;
    }


    public Fields getQueryFields() {
        BaseFields fields = new BaseFields();
        fields.addField((Field)this.field.clone());
        return fields;
    }

    public String getLegendSubtitle() {
        return legendSubtitle;
    }

    public void setLegendSubtitle(String s) {
        legendSubtitle = s;
    }

    public int getLegendClassCount() {
        synchronized (_classes) {
            return (_classes.size());
        }
    }

    public void clearLegendClasses() {
        synchronized (_classes) {
            _classes.clear();
        }
    }

    public LegendClass getLegendClass(int index) {
        LegendClass aLegendClass;

        synchronized (_classes) {
            aLegendClass = (LegendClass) _classes.get(index);
        }

        return aLegendClass;
    }

    /**
     * The index must already exist. The class's symbol must be non-null, since it is bound to this
     * renderer.
     */
    public void setLegendClass(int index, LegendClass aLegendClass) {
        if (aLegendClass == null) {
            throw new IllegalArgumentException();
        }

        synchronized (_classes) {
            aLegendClass.getSymbol().setRenderer(this);
            _classes.set(index, aLegendClass);
        }
    }

    public void addLegendClass(LegendClass aLegendClass) {
        if (aLegendClass == null) {
            throw new IllegalArgumentException();
        }

        synchronized (_classes) {
            appendLegendClass(aLegendClass);
        }
    }
    
    /**
     * Past-the-end indexes are clamped to the last class, so at least one class must exist; with
     * none the index becomes -1.
     */
    public Feature getLegendSwatchFeature(int index) {
        if (index >= _classes.size()) {
            index = _classes.size() - 1;
        }
        Object value = getLegendSampleValue(index);

        //reuse the same sample feature
        BaseFeature feat=getSampleFeature();
        int fi = feat.getFields().findField(field);
        feat.setValue(fi, value);
        return feat;
    }

    public boolean hasClassBreaks() {
        LegendClass lc;

        boolean ret = false;
        int count = getLegendClassCount();

        for (int i = 0; (ret == false) && (i < count); i++) {//short-circuit if we already found
            lc = getLegendClass(i);

            if (lc.getValue() instanceof Range) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Callers hold the _classes lock. The symbol must be non-null because it is bound to this
     * renderer before the class is stored.
     */
    private final void appendLegendClass(LegendClass leg) {
        leg.getSymbol().setRenderer(this);
        _classes.add(leg);
    }

    private final void setFieldInternal(Field field) {
        this.field = field;
        // Every field change overwrites the subtitle, so a setLegendSubtitle call made before
        // setField is lost.
        setLegendSubtitle(field.getName()); //use the field name as the legend subtitle
    }

    private final void setDefaultSymbolInternal(Symbol symbol) {
        this._defaultSymbol = symbol;
        if (symbol != null) {
            this._defaultSymbol.setRenderer(this);
        }
    }

    /**
     * A Range is represented in the legend by its sample value; any other value is used as is.
     */
    private final Object getLegendSampleValue(int index) {
        Object ret;

        LegendClass lc = getLegendClass(index);
        if (lc.getValue() instanceof Range) {
            ret = ((Range) lc.getValue()).getSample();
        } else {
            ret = lc.getValue();
        }

        return ret;
    }
}
