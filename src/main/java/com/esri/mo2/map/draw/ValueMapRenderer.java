package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Field;

/**
 * a renderer that wraps together a collection of LegendClasses,
 * examines the attribute being rendered and returns a corresponding {@link Symbol}
 */
public interface ValueMapRenderer extends Renderer {

    /** Add the {@link LegendClass}.
     * LegendClasses are numbered by their order in the Renderer (i.e. the first legend class added will have index 0)
     */
    public void addLegendClass(LegendClass symbollegendclass);

    /**Set the {@link LegendClass} at the specified index.*/
    public void setLegendClass(int idx, LegendClass actualsymbol);

    /** Clears all the {@link LegendClass}es from the Renderer. */
    public void clearLegendClasses();

    /** Fetch the {@link Symbol} which corresponds to the provided data.
     */
    public Symbol fetchSymbol(Object data);

    /** Fetch the {@link LegendClass} which matches the provided data.
     */
    public LegendClass fetchLegendClass(Object data);

    /**Set the field used to retrieve the <code>Feature</code>'s data.*/
    public void setField(Field f);

    /**Returns the field used to retrieve the <code>Feature</code>'s data.*/
    public Field getField();

    /**Set the default symbol for the Renderer.*/
    public void setDefaultSymbol(Symbol s);

    /**Returns the default <code>Symbol</code> for the Renderer.*/
    public Symbol getDefaultSymbol();

    /**
     * Indicates whether comparison of string attributes is done ignoring leading and trailing whitespace.
     */
    public void setCompareStringsTrim(boolean trim);

    /** Indicates whether comparison of string attributes is done ignoring leading and trailing whitespace.
     */
    public boolean getCompareStringsTrim();

    /**Indicates whether the renderer uses class breaks, i.e. ranges of values that are shown
     * with different symbols at rendering time.
     * @see LegendClass
     */
    public boolean hasClassBreaks();
}
