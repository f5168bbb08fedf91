package com.esri.mo2.map.draw;

import java.awt.Color;

/**
 * Util contains convenience constants and methods for
 * various default and simple instances of {@link Renderer}s, {@link Symbol}s, etc.
 */
public class Util {

    /**
     * Selection Renderer for point geometries with default symbology.
     */
    public static final Renderer MARKERSELECTIONRENDERER = Util.constructDefaultSelectionRenderer(0);
    /**
     * Selection Renderer for line geometries with default symbology.
     */
    public static final Renderer LINESELECTIONRENDERER = Util.constructDefaultSelectionRenderer(1);
    /**
     * Selection Renderer for polygon geometries with default symbology.
     */
    public static final Renderer POLYGONSELECTIONRENDERER = Util.constructDefaultSelectionRenderer(2);
    /**
     * Default Renderer for point geometries with default symbology.
     */
    public static final Renderer MARKERDEFAULTRENDERER = Util.constructDefaultRenderer(0);
    /**
     * Default Renderer for line geometries with default symbology.
     */
    public static final Renderer LINEDEFAULTRENDERER = Util.constructDefaultRenderer(1);
    /**
     * Default Renderer for polygon geometries with default symbology.
     */
    public static final Renderer POLYGONDEFAULTRENDERER = Util.constructDefaultRenderer(2);

    /**
     * Constructs a {@link Renderer} with default symbology based on the geometry
     * type.
     *
     * @param geomType 0 for markers, 1 for lines, 2 for polygons; any other value gives null.
     * For these geometry types, a renderer is created with a generic
     * symbol (marker, line or fill) in red.
     */
    public static Renderer constructDefaultRenderer(int geomType) {
        // The public renderer constants come from these factories at class load. Each constant is
        // one shared instance, so changing its symbol affects every user.
        return Util.constructRenderer(geomType, Color.red);
    }

    /**
     * Creates a {@link Renderer} with the indicated symbol color.
     * The renderer's other symbol attributes will be set to the
     * default value.
     *
     * @param geomType type of Renderer to construct: 0 for markers, 1 for lines, 2 for polygons.
     * @param color    The color used by the symbol in the renderer.
     */
    public static Renderer constructRenderer(int geomType, Color color) {
        // Geometry codes: 0 marker, 1 line, 2 polygon. Any other code returns null rather than
        // throwing.
        if (geomType==0)
            return constructMarkerRenderer(color);
        if (geomType==1)
            return constructLineRenderer(color);
        if (geomType==2)
            return constructFillRenderer(color);
        return null;
    }

    /**
     * Constructs a selection {@link Renderer} with default symbology based on the geometry
     * type.
     *
     * @param geomType 0 for markers, 1 for lines, 2 for polygons; any other value gives null.
     * For these geometry types, a renderer is created with a generic
     * symbol (marker, line or fill) in yellow.
     */
    public static Renderer constructDefaultSelectionRenderer(int geomType) {
        return Util.constructSelectionRenderer(geomType, Color.yellow);
    }

    /**
     * Creates a selection {@link Renderer} with the indicated symbol color.
     * The renderer's other symbol attributes will be set to the
     * default values specific to selection graphics.
     *
     * @param geomType type of Renderer to construct: 0 for markers, 1 for lines, 2 for polygons.
     * @param color    The color used by the symbol in the renderer.
     */
    public static Renderer constructSelectionRenderer(int geomType, Color color) {
        // Selection symbology is heavier than the defaults: 8 px markers instead of 6, and 3 px
        // lines instead of 1. Polygons get fill style 8, and the outline uses the fill color
        // instead of black.
        if (geomType==0)
            return constructMarkerRenderer(color, 8.0);
        if (geomType==1)
            return constructLineRenderer(color, 3.0f);
        if (geomType==2)
            return constructFillRenderer(color, 8, color);
        return null;
    }

    /**
     * Constructs a simple marker symbol renderer with the specified color and width 6 pixels.
     */
    public static Renderer constructMarkerRenderer(Color color) {
        // Marker type 0 is used unless a type is given.
        return constructMarkerRenderer(color, 6.0, 0);
    }

    /**
     * Constructs a simple marker symbol renderer the specified color and width (aka diameter) in pixels.
     */
    public static Renderer constructMarkerRenderer(Color color, double width) {
        return constructMarkerRenderer(color, width, 0);
    }

    /**
     * Constructs a simple marker symbol renderer with the specified color, width and type.
     */
    public static Renderer constructMarkerRenderer(Color color, double width, int type) {
        SimpleMarkerSymbol sym = new SimpleMarkerSymbol();
        sym.setWidth(width);
        sym.setSymbolColor(color);
        sym.setType(type);
        return wrapSymbol(sym);
    }

    /**
     * Constructs a simple line symbol renderer with the specified color and width 1 pixel.
     */
    public static Renderer constructLineRenderer(Color color) {
        // Line style 0 is used unless a style is given.
        return constructLineRenderer(color, 1.0f, 0);
    }

    /**
     * Constructs a simple line symbol renderer the specified color and width in pixels.
     */
    public static Renderer constructLineRenderer(Color color, float width) {
        return constructLineRenderer(color, width, 0);
    }

    /**
     * Constructs a simple line symbol renderer the specified color, width in pixels,
     * and linestyle.
     *
     * @param lineStyle line style of the {@link AoLineStroke}
     */
    public static Renderer constructLineRenderer(Color color, float width, int lineStyle) {
        SimpleLineSymbol sym = new SimpleLineSymbol();
        sym.setLineColor(color);
        sym.setStroke(new AoLineStroke(lineStyle, width));
        return wrapSymbol(sym);
    }
    /**
     * Returns a simple polygon fill renderer with the indicated color.
     * The simple polygon symbol sets the outline color to black.
     */
    public static Renderer constructFillRenderer(Color color) {
        // Fill style 0 with a black outline; stroke width 1.0 comes from the four-argument
        // overload.
        return constructFillRenderer(color, 0, Color.black);
    }

    /**
     * Returns a simple polygon renderer for the given fill&nbsp;style, constructed from the
     * provided foreground&nbsp;color. The simple polygon symbol sets the outline color to black.
     * Uses default "1.0" stroke width.
     *
     * @param color      base color from which the fill styles are rendered.
     * @param fillStyle  fill style passed to {@link AoFillStyle#getPaint}
     * @see         com.esri.mo2.map.draw.AoFillStyle
     */
    public static Renderer constructFillRenderer(Color color, int fillStyle) {
        return constructFillRenderer(color, fillStyle, Color.black, 1.0f);
    }

    /**
     * Returns a Renderer with a simple polygon symbol having the indicated fill color,
     * style and outline color. Uses default "1.0" stroke width.
     */
    public static Renderer constructFillRenderer(Color color, int fillStyle, Color outlineColor) {
        return constructFillRenderer(color, fillStyle, outlineColor, 1.0f);
    }

    /**
     * Returns a Renderer with a simple polygon symbol having the indicated fill color,
     * style and outline color. Uses the specified stroke width.
     */
    public static Renderer constructFillRenderer(Color color, int fillStyle, Color outlineColor, float outlineWidth) {
        // The outline color and width go to the line part. The fill paint is built from the style
        // and base color by AoFillStyle.
        SimplePolygonSymbol sym = new SimplePolygonSymbol();
        sym.setLineColor(outlineColor);
        sym.setStroke(new AoLineStroke(outlineWidth));
        sym.setPaint(AoFillStyle.getPaint(fillStyle, color));
        return wrapSymbol(sym);
    }

    /**
     * Every factory call builds a new symbol and renderer, so callers can modify the result
     * without affecting others.
     */
    private static final Renderer wrapSymbol(Symbol symbol) {
        BaseSimpleRenderer renderer = new BaseSimpleRenderer();
        renderer.setSymbol(symbol);
        return renderer;
    }
}
