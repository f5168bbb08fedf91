/*
 * Draws a 16 by 16 legend swatch that overlays one legend class from each of several renderers,
 * and turns that selection into a query condition. Each renderer pairs with the legend class index
 * at the same position; paintComponent draws the pairs, and getWhereClause joins one condition per
 * value-map pair with and. A click is wrapped in a SWATCH TocEvent and fired through the toc of
 * the owning FeatureLegend.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ValueMapRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class Swatch extends JComponent {

    /**
     * legendClassIndexes[i] is the legend class drawn and queried for renderers[i], and a negative
     * entry means that renderer contributes nothing. Painting loops over the index array and the
     * where clause loops over the renderer array, each reading the other by the same index, so
     * both arrays need the same length.
     */
    private int[] legendClassIndexes;
    private Renderer[] renderers;
    private FeatureLegend featureLegend;

    private static final int SWATCH_SIZE = 16;

    private static final String AND_OPERATOR = " and ";
    private static final String OPEN_PAREN = " ( ";
    private static final String CLOSE_PAREN = " ) ";

    public Swatch(FeatureLegend featureLegend, int[] legendClassIndexes, Renderer[] renderer) {
        this.featureLegend = featureLegend;
        this.renderers = renderer;
        // The index array is cloned here, while the renderer array is kept as passed.
        this.legendClassIndexes = legendClassIndexes.clone();
        addMouseListener(
                        new SwatchClickListener(this));
    }

    public Dimension getPreferredSize() {
        return new Dimension(SWATCH_SIZE, SWATCH_SIZE);
    }

    public int getRendererCount() {
        return renderers.length;
    }

    public Renderer getRenderer(int i) {
        return renderers[i];
    }

    public int getLegendClassIndex(int i) {
        return legendClassIndexes[i];
    }

    public String getWhereClause() {
        String where = null;
        for (int i = 0; i < getRendererCount(); i++) {
            Renderer renderer = renderers[i];
            int legendClassIndex = legendClassIndexes[i];
            // Only ValueMapRenderers produce a clause; other renderers and negative indexes are
            // skipped, and a legend class whose value is null adds nothing.
            if (legendClassIndex >= 0 && renderer instanceof ValueMapRenderer) {
                ValueMapRenderer valueMapRenderer = (ValueMapRenderer) renderer;
                Field field = valueMapRenderer.getField();
                LegendClass legendClass = valueMapRenderer.getLegendClass(legendClassIndex);
                String lowerWhere = null;
                Object value = legendClass.getValue();
                if (value != null) {
                    // A Range gives a half-open test, field >= lower and field < upper; any other
                    // value gives field = value.
                    lowerWhere = value instanceof Range ? QueryEnvironment.constructSimpleExpression(field.getName(), ">=", ((Range) value).getLower()) + AND_OPERATOR + QueryEnvironment.constructSimpleExpression(field.getName(), "<", ((Range) value).getUpper()) : QueryEnvironment.constructSimpleExpression(field.getName(), "=", value);
                    where = where == null ? lowerWhere : OPEN_PAREN + where + CLOSE_PAREN + AND_OPERATOR + OPEN_PAREN + lowerWhere + CLOSE_PAREN;
                }
            }
        }
        // Clauses A, B and C combine as ( ( A ) and ( B ) ) and ( C ), so every condition must
        // hold; null is returned when no clause was built.
        return where;
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        // The toc's background is filled first, then each renderer's swatch is drawn in array
        // order, with later swatches painted over earlier ones.
        g2d.setColor(featureLegend.getToc().getBackground());
        g2d.fillRect(0, 0, SWATCH_SIZE, SWATCH_SIZE);
        for (int i = 0; i < legendClassIndexes.length; i++) {
            Renderer r = renderers[i];
            int legendClassIndex = legendClassIndexes[i];
            if (legendClassIndex >= 0) {
                r.drawSwatch(g2d, r.getLegendSwatchFeature(legendClassIndex), SWATCH_SIZE, SWATCH_SIZE);
            }
        }
    }

    private static final class SwatchClickListener extends MouseAdapter {

        private final Swatch swatch;

        private SwatchClickListener(final Swatch swatch) {
            this.swatch = swatch;
        }

        public void mouseClicked(MouseEvent e) {
            // The event carries the toc as source, the SWATCH type, the owning legend, this swatch
            // and the mouse event, and reaches the toc's listeners through fireTocEvent.
            TocEvent tocEvent = new TocEvent(swatch.featureLegend.getToc(), TocEvent.SWATCH, swatch.featureLegend, swatch, e);
            swatch.featureLegend.getToc().fireTocEvent(tocEvent);
        }
    }

}
