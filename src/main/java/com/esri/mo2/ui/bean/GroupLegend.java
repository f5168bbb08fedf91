/*
 * Legend for a group layer that can show a LegendDetails panel under its title row when details
 * are on. The preferred height grows by the height of the details, and doLayout places the panel
 * below the title and stretches it to the right edge of the table of contents' visible area.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.GroupLayer;

import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;

import javax.swing.SwingUtilities;

public class GroupLegend extends Legend {

	//the layout for the group details
	private LegendDetails details;
	private GroupLayer groupLayer;

	public GroupLegend(com.esri.mo2.map.dpy.Layer layer_, Toc toc) {
		super(layer_, toc);
		details = new LegendDetails(toc);
		details.setLayer(layer_);
		this.add(details);
	}

	LegendDetails getDetails() {
		return details;
	}

	//refresh the group summary
	public void refresh() {
		super.refresh();
		groupLayer = (GroupLayer) this.getLayer();
	}

	public java.awt.Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();

		if (this.getShowDetails()) {
			Dimension detailsSize = details.getPreferredSize();
			d.height = d.height + detailsSize.height;
		}

		return d;
	}

	public void doLayout() {

		super.doLayout();

		details.setVisible(this.getShowDetails());

		if (this.getShowDetails()) {
			details.doLayout();
			int width = this.getTitleX()/2;
			// Below the title row: 5 is Legend's PADDING.
			details.setLocation(width, this.getContentHeight() + 5);

			java.awt.Dimension viewSize = this.getToc().getViewport().getExtentSize();
			Point s = null;

			try
			{
				s = SwingUtilities.convertPoint(this, width, 0, this.getToc().getLegendContainer());
			}
			catch(IllegalComponentStateException ise)
			{
				// If the point cannot be converted, the origin is used, so the details take the
				// full viewport width.
				s = new Point();
			}

			// A 300-pixel-wide view with the details starting at x 40 gives a width of 260.
			int dwidth = viewSize.width - s.x ;
			Dimension det = details.getPreferredSize();
			details.setSize(dwidth, det.height);
		}

	}

}
