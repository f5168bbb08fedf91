/*
 * Draws each feature with one symbol, which is held with a back-link to this renderer, and reports
 * a legend of one class, or none while the symbol is null. The query fields come from that symbol
 * and fall back to an empty field set.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FieldNotFoundException;
import com.esri.mo2.data.feat.Fields;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * <code>BaseSimpleRenderer</code> draws every feature with one symbol; its legend has one class.
 */
public class BaseSimpleRenderer extends BaseRenderer implements SimpleRenderer {

    /**
     * May be null; in that case drawFeature draws nothing and the legend has no classes.
     */
    private Symbol symbol;

    private String label = "";

    public BaseSimpleRenderer() {
        super();
    }

    public Object clone() {
        BaseSimpleRenderer r = (BaseSimpleRenderer) super.clone();
        if (symbol != null) {
            // Going through setSymbol makes the cloned symbol report the copy as its renderer, not
            // this one.
            r.setSymbol((Symbol) symbol.clone());
        }
        return r;
    }

    /**
     * The symbol is drawn for this renderer, which it reports as its renderer.
     */
    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
        if (symbol != null) {
            // The symbol keeps this renderer as its renderer, so each symbol should belong to one
            // renderer at a time.
            symbol.setRenderer(this);
        }
    }

    public Symbol getSymbol() {
        return symbol;
    }

    /**
     * Draws the feature with the symbol; nothing is drawn without a symbol.
     */
    public void drawFeature(Graphics2D g, Feature feature, int mode) throws InterruptedException {
        if (symbol != null) {
            feature.draw(g, symbol, mode);
        }
    }

    public int isRendered(double scale) {
        // The scale is ignored: features are rendered at every scale.
        return BaseRenderer.ALL_RENDERED;
    }

    public Fields getQueryFields() {
        if (symbol == null) {
            return new BaseFields();
        }
        try {
            Fields f = getSymbolFields(symbol);
            // A null result, a missing field or a missing symbol all give an empty BaseFields, so
            // callers never receive null.
            return f == null ? new BaseFields() : f;
        } catch (FieldNotFoundException e) {
            return new BaseFields();
        }
    }

    public Dimension getMaximumSymbolSize() {
        return symbol == null ? super.getMaximumSymbolSize() : symbol.getMaximumSymbolSize();
    }

    public String getLegendSubtitle() {
        return null;
    }

    public int getLegendClassCount() {
        return symbol == null ? 0 : 1;
    }

    public LegendClass getLegendClass(int index) {
        // The index is not checked, so any index returns the same single class, built fresh on
        // each call.
        return symbol == null ? null : new BaseLegendClass(symbol, null, label);
    }

    public Feature getLegendSwatchFeature(int index) {
        return getSampleFeature();
    }

    public void drawSwatch(Graphics2D g, Feature feature, int width, int height) {
        // The symbol is passed on even when it is null.
        drawSymbolForSwatch(g, symbol, width, height);
    }
}
