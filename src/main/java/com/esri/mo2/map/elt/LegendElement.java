/*
 * Wraps a Legend as a layout element and forwards map binding, sizing and drawing to it. While no
 * legend is set, these calls do nothing and getMap returns null. The base envelope is stored
 * first, then its width and height, cut to whole units, become the legend size. A clone gets its
 * own cloned legend.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A layout element showing a {@link Legend}; the element's envelope sets the legend size.
 */
public class LegendElement extends BaseElement {

	private Legend legend;

	public LegendElement() {
	}

	public LegendElement(Legend legend) {
		setLegend(legend);
	}

	public void setLegend(Legend value) {
		// A null value is ignored, so a legend once set is never cleared.
		if (value != null)
			legend = value;
	}

	public Legend getLegend() {
		return legend;
	}

	public Dimension getLegendSize() {
		return legend.getLegendSize();
	}

	public void setEnvelope(Envelope env) {
		super.setEnvelope(env);
		// For example, an envelope 120.7 wide and 80.2 high gives a legend size of 120 by 80.
		if (legend != null && env != null)
			legend.setLegendSize(new Dimension((int) env.getWidth(), (int) env.getHeight()));
	}

	public void setMap(Map value) {
		if (legend != null)
			legend.setMap(value);
	}

	public Map getMap() {
		return legend == null ? null : legend.getMap();
	}

	public Object clone() {
		LegendElement clone = (LegendElement) super.clone();
		if (legend != null)
			clone.legend = (Legend) legend.clone();
		return clone;
	}

	public void draw(Graphics2D graphics, Symbol symbol, int grAction) {
		draw(graphics);
	}

	public void draw(Graphics2D g) {
		// A name-only element draws just its name, even when a legend is set.
		if (isShowNameOnly())
			drawShowNameOnly(g, getName());
		else if (legend != null)
			legend.draw(g);
	}

	public void draw(Graphics2D g, Rectangle r) {
		if (legend != null)
			legend.draw(g, r);
	}

	public void print(Graphics2D g, Rectangle r, float magnification) {
		draw(g, r);
	}
}
