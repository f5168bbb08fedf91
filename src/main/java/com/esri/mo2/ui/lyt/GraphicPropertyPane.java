/*
 * Edits the symbol of a graphic element on a page layout through a symbol tab whose controls
 * depend on whether the symbol is a polygon, line or marker symbol. setElement hands the element's
 * symbol to setSymbol, which keeps a clone as the working symbol, records its kind, builds the
 * symbol panel on the first call and loads the controls from the symbol. Each control change runs
 * applySymbol, which rebuilds the working symbol from the controls and repaints the preview.
 * updateProperties applies size and position, rescales a marker element and gives the element a
 * clone of the working symbol. The nested panel and preview read and write the pane's symbol and
 * symbolType fields directly.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.ui.ren.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class GraphicPropertyPane extends ElementPropertyPane
{
    /**
     * Built only on the first setSymbol call and reused afterwards, so its controls keep the
     * layout chosen for the first symbol's kind.
     */
    private SymbolPanel symbolPanel;
    /**
     * Kind codes kept in symbolType and SymbolPanel.panelType; they choose which controls are
     * built, which init method loads them, how applySymbol rebuilds the symbol and which shape the
     * preview draws.
     */
    private static final int POLYGON_TYPE = 1;
    private static final int POLYLINE_TYPE = 2;
    private static final int MARKER_TYPE = 3;
    /**
     * Stays 0, which matches no kind, until setSymbol sees one of the three symbol classes; any
     * other class leaves the previous value in place.
     */
    private int symbolType;
    /**
     * Passed to the width spinner when the panel builds it.
     */
    private static final int MAX_WIDTH = 1000;
    /**
     * Working copy that the panel edits; it starts as a clone of the element's symbol, is replaced
     * or changed by applySymbol, and reaches the element only as a clone in updateProperties.
     */
    private Symbol symbol = null;

    /**
     * Construct a GraphicPropertyPane for a GraphicElement
     */
    public GraphicPropertyPane() {
        super();
        setTitle(PageLayout.getResourceText("GraphicPropertyPane_Title"));
    }

    /**
     * Set the LayoutElement and initialize the relevant the SymbolPanel
     * accordingly
     */
    public void setElement(LayoutElement le) {
        // Runs before setSymbol, whose marker branch reads the element back through
        // getLayoutElement.
        super.setElement(le);
        // For any other element setSymbol is not called, so no symbol tab is added.
        if (le.getElement() instanceof GraphicElement) {
            GraphicElement graphic = (GraphicElement) le.getElement();
            setSymbol(graphic.getSymbol());
        }
    }

    protected void updateProperties() {
        LayoutElement le = getLayoutElement();
        Element element = le.getElement();
        // Any other element is left unchanged, size and position included.
        if (element instanceof GraphicElement == false) { return; }
        GraphicElement graphic = (GraphicElement) element;
        // the Size and Position tab's values, as the legend pane applies them
        le.updateProperties();
        // The element is scaled so its width matches the symbol width taken from the spinner: an
        // element 10 wide with a symbol width of 20 gives newS = 2, scaling both axes by 2 so the
        // shape keeps its proportions.
        if (symbol instanceof SimpleMarkerSymbol) {
            SimpleMarkerSymbol markerSymbol = (SimpleMarkerSymbol) symbol;
            // Assumes a marker symbol only sits on a MarkerElement; any other graphic throws
            // ClassCastException here.
            MarkerElement markerElement = (MarkerElement) graphic;
            double symW = markerElement.getWidth();

            double newS = markerSymbol.getWidth() / symW;
            markerElement.scale(newS, newS);
        }
        // The element gets its own clone, not the object the panel keeps editing.
        graphic.setSymbol((Symbol) symbol.clone());
        // Validates after the size and symbol changes, then refreshes the layout so the page
        // redraws with them.
        le.validateElement();
        le.getPageLayout().refresh();
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol argSymbol) {
        // Cloned so that edits in the panel act on a separate object from the one passed in.
        symbol = (Symbol) argSymbol.clone();
        if (argSymbol instanceof SimplePolygonSymbol) {
            symbolType = POLYGON_TYPE;
        } else if (argSymbol instanceof SimpleLineSymbol) {
            symbolType = POLYLINE_TYPE;
        } else if (argSymbol instanceof SimpleMarkerSymbol) {
            symbolType = MARKER_TYPE;
        }
        // Only the first call builds the panel and adds the symbol tab ahead of the size and
        // position tab; later calls reuse that panel.
        if (symbolPanel == null) {
            symbolPanel = new SymbolPanel(this, symbolType);
            addTab(PageLayout.getResourceText("GraphicPropertyPane_Symbol_Tab_Label"), null, symbolPanel);
            addSizePositionPane();
        }
        // Each init method returns at once when the panel was built for another kind.
        switch (symbolType) {
            case POLYGON_TYPE:
                symbolPanel.initPolygonSymbol();
                break;
            case POLYLINE_TYPE:
                symbolPanel.initPolyLineSymbol();
                break;
            case MARKER_TYPE:
                symbolPanel.initMarkerSymbol();
                break;
        }
    }

    /**
     * Holds the controls for one symbol kind plus a preview; control values are copied into its
     * fields and turned into a symbol by applySymbol.
     */
    static class SymbolPanel extends JPanel
    {
        /**
         * Built by applySymbol from the fill style and color, or loaded by initPolygonSymbol; used
         * only for polygon symbols.
         */
        Paint fillPaint;
        /**
         * Built by applySymbol from the line style and width, or loaded from the symbol's stroke.
         */
        Stroke stroke;
        /**
         * The light yellow fill and gray outline show until an init method loads the symbol's
         * colors.
         */
        Color fillColor, outlineColor;
        ColorComboBox fillColorBox, outlineColorBox;
        Spinner widthSpinner;
        /**
         * One spinner value serves as outline width for polygons and lines and as marker width for
         * markers.
         */
        double lineWidth;
        SymbolPreview preview;
        int markerStyle;
        String[] styleNames;
        /**
         * Only the boxes for the panel's kind are created and the rest stay null; applySymbol uses
         * those null checks to decide what to rebuild, and a polygon panel has both fill and line
         * style boxes.
         */
        JComboBox fillStyleBox, lineStyleBox, markerStyleBox;
        int panelType;
        /**
         * Top-left inset for the subpanels placed by setBounds.
         */
        private final int originX = 25;
        private final int originY = 25;
        private final GraphicPropertyPane pane;

        public SymbolPanel(GraphicPropertyPane pane, int panelType) {
            super();
            this.pane = pane;
            fillColor = new Color(0xFF, 0xFF, 0xBE);
            outlineColor = Color.gray;
            lineWidth = 1;
            preview = new SymbolPreview(this);
            markerStyle = 0;
            setPreferredSize(new Dimension(435, 325));
            // Null layout, so each child is placed by setBounds in the add*Pane methods.
            setLayout(null);
            // The color boxes and spinner must exist before the switch, because the pane builders
            // add them to their grids.
            createColorBoxes();
            widthSpinner = new Spinner(0, MAX_WIDTH, 1);

            this.panelType = panelType;
            switch (this.panelType) {
                case POLYGON_TYPE:
                    addFillPane();
                    break;
                case POLYLINE_TYPE:
                    addLinePane();
                    break;
                case MARKER_TYPE:
                    addMarkerPane();
                    break;
            }

        }

        public void initPolygonSymbol() {
            // The casts below assume a polygon symbol, so nothing is loaded without a working
            // symbol or on a panel built for another kind.
            if (pane.symbol == null || panelType != POLYGON_TYPE) { return; }
            SimplePolygonSymbol polygonSymbol = (SimplePolygonSymbol) pane.symbol;
            Paint fill = polygonSymbol.getPaint();
            // Assumes the outline stroke is an AoLineStroke; another Stroke class throws
            // ClassCastException.
            AoLineStroke lineStroke = (AoLineStroke) polygonSymbol.getStroke();

            setFillPaint(fill);
            // applySymbol rebuilds the symbol from the controls, so they show this symbol's fill
            if (fill instanceof AoPatternPaint) {
                setFillColor(((AoPatternPaint) fill).getColor());
                Util.setSelectedComboItem(fillStyleBox, Util.fillStyleToName(((AoPatternPaint) fill).getStyle()));
            } else if (fill instanceof Color) {
                setFillColor((Color) fill);
                Util.setSelectedComboItem(fillStyleBox, Util.fillStyleToName(AoFillStyle.SOLID_FILL));
            } else if (fill == null) {
                Util.setSelectedComboItem(fillStyleBox, Util.fillStyleToName(AoFillStyle.TRANSPARENT_FILL));
            }
            Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(lineStroke.getLineStyle()));
            Stroke stkle = polygonSymbol.getStroke();
            setStroke(stkle);
            setOutlineColor(polygonSymbol.getLineColor());
            // setLineWidth casts to int for the spinner, so a 2.5 outline shows as 2.
            setLineWidth(lineStroke.getLineWidth());
        }

        public void initPolyLineSymbol() {
            if (pane.symbol == null || panelType != POLYLINE_TYPE) { return; }
            // A simple line symbol gives color, width and line style from its AoLineStroke.
            if (pane.symbol instanceof SimpleLineSymbol) {
                SimpleLineSymbol polylineSymbol = (SimpleLineSymbol) pane.symbol;
                AoLineStroke lineStroke = (AoLineStroke) polylineSymbol.getStroke();
                Stroke stkle = polylineSymbol.getStroke();
                setStroke(stkle);
                setOutlineColor(polylineSymbol.getLineColor());
                setLineWidth(lineStroke.getLineWidth());
                Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(lineStroke.getLineStyle()));
            }
            // A hash line symbol selects line style 900, the value applySymbol maps back to a
            // HashLineSymbol, so reloading and reapplying keeps the symbol class.
            if (pane.symbol instanceof HashLineSymbol) {
                HashLineSymbol polylineSymbol = (HashLineSymbol) pane.symbol;

                setOutlineColor(polylineSymbol.getSymbolColor());
                setLineWidth(polylineSymbol.getWidth());
                Util.setSelectedComboItem(lineStyleBox, Util.lineStyleToName(900));
            }

        }

        public void initMarkerSymbol() {
            if (pane.symbol == null || panelType != MARKER_TYPE) { return; }
            // get the marker element and marker symbol
            MarkerElement markerElement = (MarkerElement) pane.getLayoutElement().getElement();
            SimpleMarkerSymbol markerSymbol = (SimpleMarkerSymbol) pane.symbol;
            // get some properties
            double w = markerElement.getWidth();
            Color symCol = markerSymbol.getSymbolColor();
            Color outline = markerSymbol.getOutline();
            int style = markerSymbol.getType();
            // set them to the appropriate components
            setLineWidth(w);
            setFillColor(symCol);
            setOutlineColor(outline);
            setMarkerStyle(style);
            Util.setSelectedComboItem(markerStyleBox, Util.markerStyleToName(style));

        }

        /**
         * Each setter keeps a field and its control in step; applySymbol reads the controls, so a
         * value set only in the field would be lost on the next apply.
         */
        private void setFillColor(Color col) {
            fillColor = col;
            fillColorBox.setColor(col);
        }

        private void setOutlineColor(Color col) {
            outlineColor = col;
            outlineColorBox.setColor(col);
        }

        private void setLineWidth(double w) {
            lineWidth = w;
            // Truncates toward zero for the spinner, e.g. 3.9 becomes 3; the field keeps the exact
            // value until applySymbol reads the spinner back.
            widthSpinner.setValue((int) lineWidth);
        }

        private void setFillPaint(Paint p) {
            fillPaint = p;
        }

        private void setStroke(Stroke stkle) {
            stroke = stkle;
        }

        private void setMarkerStyle(int s) {
            markerStyle = s;
        }

        /**
         * Fill controls sit above the line controls, with the preview to their right; polygon
         * panels are the only ones with both groups.
         */
        private void addFillPane() {
            JPanel fillPanel = new JPanel(new GridLayout(2, 2, 5, 10));
            fillPanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Fill_Symbol_Label")));
            fillPanel.setBounds(originX, originY, 200, 80);
            JLabel label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label"));
            fillPanel.add(label);
            fillPanel.add(fillColorBox);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Style_Label"));
            fillPanel.add(label);
            fillStyleBox = new JComboBox(Util.getFillStyleNames());
            fillPanel.add(fillStyleBox);
            // Every control in this pane rebuilds the symbol as soon as its value changes.
            fillStyleBox.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    applySymbol();
                }

            });
            add(fillPanel);

            JPanel linePanel = new JPanel(new GridLayout(3, 2, 5, 10));
            linePanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
            // getSize returns the 200 by 80 given by setBounds, so the line panel starts at y = 25
            // + 80 + 5 = 110.
            linePanel.setBounds(originX, originY + fillPanel.getSize().height
                    + 5, 200, 120);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label"));
            linePanel.add(label);
            linePanel.add(outlineColorBox);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label"));
            linePanel.add(label);
            linePanel.add(widthSpinner);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label"));
            linePanel.add(label);
            lineStyleBox = new JComboBox(Util.getLineStyleNames());
            linePanel.add(lineStyleBox);
            lineStyleBox.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    applySymbol();
                }

            });
            // Both listener methods rebuild the symbol, so any spinner event updates the preview.
            widthSpinner.addSpinnerListener(new SpinnerListener()
            {

                public void dataChanged(SpinnerEvent evt) {
                    applySymbol();
                }

                public void SpinnerEvent(SpinnerEvent spinnerEvent) {
                    applySymbol();
                }
            });
            add(linePanel);

            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
            label.setBounds(originX + fillPanel.getSize().width + 25, originY, 150, 20);
            add(label);
            // 25 + 200 + 25 puts the preview at x = 250 and y = 65, drawing in a 100 by 100 area.
            int nextX = originX + fillPanel.getSize().width + 25;
            int nextY = originY + 40;
            preview.setBounds(nextX, nextY, 100, 100);
            add(preview);

        }

        /**
         * Line panels show only outline controls, with the preview at (250, 65) as in the fill
         * pane.
         */
        private void addLinePane() {
            JPanel linePanel = new JPanel(new GridLayout(3, 2, 5, 10));
            linePanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Line_Symbol_Label")));
            linePanel.setBounds(originX, originY, 200, 120);
            JLabel label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label"));
            linePanel.add(label);
            linePanel.add(outlineColorBox);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Width_Label"));
            linePanel.add(label);
            linePanel.add(widthSpinner);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Line_Style_Label"));
            linePanel.add(label);
            lineStyleBox = new JComboBox(Util.getLineStyleNames());

            linePanel.add(lineStyleBox);
            lineStyleBox.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    applySymbol();
                }
            });
            widthSpinner.addSpinnerListener(new SpinnerListener()
            {

                public void dataChanged(SpinnerEvent evt) {
                    applySymbol();
                }

                public void SpinnerEvent(SpinnerEvent spinnerEvent) {
                    applySymbol();
                }
            });
            add(linePanel);

            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
            label.setBounds(originX + linePanel.getSize().width + 25, originY, 150, 20);
            add(label);
            int nextX = originX + linePanel.getSize().width + 25;
            int nextY = originY + 40;
            preview.setBounds(nextX, nextY, 100, 100);
            add(preview);

        }

        /**
         * Four rows of fill color, outline color, marker width and marker style in a 200 by 160
         * panel, with the preview at (250, 65).
         */
        private void addMarkerPane() {
            JPanel markerPanel = new JPanel(new GridLayout(4, 2, 5, 10));
            markerPanel.setBorder(new TitledBorder(PageLayout.getResourceText("GraphicPropertyPane_Marker_Symbol_Label")));
            JLabel label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Fill_Color_Label"));
            markerPanel.add(label);
            markerPanel.add(fillColorBox);
            markerPanel.setBounds(originX, originY, 200, 160);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Outline_Color_Label"));
            markerPanel.add(label);
            markerPanel.add(outlineColorBox);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Width_Label"));
            markerPanel.add(label);
            markerPanel.add(widthSpinner);
            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Marker_Style_Label"));
            markerPanel.add(label);
            markerStyleBox = new JComboBox(Util.getMarkerStyleNames());

            markerPanel.add(markerStyleBox);
            markerStyleBox.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    applySymbol();
                }
            });
            // Only the builder for the panel's kind runs, so the spinner gets exactly one listener
            // per panel.
            widthSpinner.addSpinnerListener(new SpinnerListener()
            {

                public void dataChanged(SpinnerEvent evt) {
                    applySymbol();
                }

                public void SpinnerEvent(SpinnerEvent spinnerEvent) {
                    applySymbol();
                }
            });

            add(markerPanel);

            label = new JLabel(PageLayout.getResourceText("GraphicPropertyPane_Preview_Label"));
            label.setBounds(originX + markerPanel.getSize().width + 25, originY, 150, 20);
            add(label);
            int nextX = originX + markerPanel.getSize().width + 25;
            int nextY = originY + 40;
            preview.setBounds(nextX, nextY, 100, 100);
            add(preview);

        }

        /**
         * Both boxes start on the panel's default colors and rebuild the symbol on every selection
         * change.
         */
        private void createColorBoxes() {

            fillColorBox = new ColorComboBox();
            fillColorBox.setMaximumSize(new Dimension(130, 20));
            fillColorBox.setMinimumSize(new Dimension(120, 20));
            fillColorBox.setColor(fillColor);
            fillColorBox.setPreferredSize(new Dimension(130, 20));
            fillColorBox.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    applySymbol();
                }
            });
            outlineColorBox = new ColorComboBox();
            outlineColorBox.setMaximumSize(new Dimension(130, 20));
            outlineColorBox.setMinimumSize(new Dimension(120, 20));
            outlineColorBox.setColor(outlineColor);
            outlineColorBox.setPreferredSize(new Dimension(130, 20));
            outlineColorBox.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    applySymbol();
                }
            });

        }

        /**
         * Reads every control, builds fill paint and stroke for the kinds that have style boxes,
         * then creates or updates pane.symbol by kind and repaints the preview; polygon and line
         * kinds get new symbol objects, while a marker is edited in place.
         */
        final void applySymbol() {
            fillColor = fillColorBox.getColor();
            outlineColor = outlineColorBox.getColor();
            lineWidth = widthSpinner.getDoubleValue();
            if (fillStyleBox != null) {
                int style = Util.fillNameToStyle((String) fillStyleBox.getSelectedItem());
                fillPaint = AoFillStyle.getPaint(style, fillColor);

            }
            // For polygon panels the line symbol made here is replaced by the polygon symbol in
            // the switch below; only line panels keep it.
            if (lineStyleBox != null) {
                int style = Util.lineNameToStyle((String) lineStyleBox.getSelectedItem());
                // Non-positive widths become 1 before the stroke is built, e.g. a spinner at 0
                // gives a stroke 1 wide while the spinner still shows 0.
                if (lineWidth <= 0) {
                    lineWidth = 1;
                }
                stroke = AoLineStyle.getStroke(style, (float) lineWidth);

                // style 900 is drawn with a hash line symbol
                if (900 == style) {
                    pane.symbol = new HashLineSymbol();
                } else {
                    pane.symbol = new SimpleLineSymbol();
                }
            }
            if (markerStyleBox != null) {
                markerStyle = Util.markerNameToStyle((String) markerStyleBox.getSelectedItem());
            }

            switch (pane.symbolType) {
                case POLYGON_TYPE:
                    // A fresh symbol receives only outline color, fill paint and stroke, so other
                    // settings of the previous polygon symbol are not carried over.
                    SimplePolygonSymbol polygonSymbol = new SimplePolygonSymbol();
                    polygonSymbol.setLineColor(outlineColor);
                    polygonSymbol.setPaint(fillPaint);
                    polygonSymbol.setStroke(stroke);
                    pane.symbol = polygonSymbol;
                    break;
                case POLYLINE_TYPE:
                    if (pane.symbol instanceof SimpleLineSymbol) {
                        SimpleLineSymbol polylineSymbol = (SimpleLineSymbol) pane.symbol;
                        polylineSymbol.setLineColor(outlineColor);
                        polylineSymbol.setStroke(stroke);
                        pane.symbol = polylineSymbol;
                    } else if (pane.symbol instanceof HashLineSymbol) {
                        HashLineSymbol polylineSymbol = (HashLineSymbol) pane.symbol;
                        polylineSymbol.setSymbolColor(outlineColor);

                        polylineSymbol.setWidth(lineWidth);
                        pane.symbol = polylineSymbol;

                    }
                    break;
                case MARKER_TYPE:
                    // Marker width comes straight from the spinner, without the clamp to 1 that
                    // line styles get, because marker panels have no line style box.
                    SimpleMarkerSymbol markerPolygonSymbol = (SimpleMarkerSymbol) pane.symbol;
                    markerPolygonSymbol.setOutline(outlineColor);
                    markerPolygonSymbol.setSymbolColor(fillColor);
                    markerPolygonSymbol.setType(markerStyle);
                    markerPolygonSymbol.setWidth(lineWidth);
                    break;
            }
            preview.repaint();
        }

        /**
         * Draws the working symbol on fixed sample geometry chosen by symbol kind.
         */
        static class SymbolPreview extends JComponent
        {
            int width, height;
            Envelope envelope;
            double[] xCoords, yCoords;
            BasePointsArray points;
            Path path;
            Polyline polyline;
            Point point;
            private final SymbolPanel panel;

            public SymbolPreview(SymbolPanel pnl) {
                super();
                panel = pnl;
                width = 25;
                height = 50;
                envelope = new Envelope(width, width, height, height);
                // The two x and two y values give a line from (25, 25) to (50, 50).
                xCoords = new double[] { width, height };
                yCoords = new double[] { width, height };
                points = new BasePointsArray(xCoords, yCoords);
                path = new BasePath(points);
                polyline = new BasePolyline(path);
                // Integer division gives 25 + 50 / 2 = 50, so the marker is drawn at (50, 50), the
                // line's end point.
                point = new Point(width + height / 2, width + height / 2);
            }

            public void paint(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                // Reads the pane's current kind and symbol on every paint, so repaint after
                // applySymbol shows the latest controls.
                switch (panel.pane.symbolType) {
                    case POLYGON_TYPE:
                        panel.pane.symbol.draw(envelope, g2, "");
                        break;
                    case POLYLINE_TYPE:
                        panel.pane.symbol.draw(polyline, g2, "");
                        break;
                    case MARKER_TYPE:
                        panel.pane.symbol.draw(point, g2, "");
                        break;
                }
            }
        }
    }

}
