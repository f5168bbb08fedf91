/*
 * A row that is also map data, with a shape field and a draw method taking a graphics context, a
 * symbol and options.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

public interface Feature extends Row, MapData {
    public Field getShapeField();

	public void draw( final Graphics2D dc, final Symbol symbol, final int options );
}
