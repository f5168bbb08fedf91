package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.BaseDisplay;
import com.esri.mo2.map.dpy.DisplayArea;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The base server display for Map Objects.
 */

public class BaseServerDisplay extends BaseDisplay {

    private DisplayArea displayArea;
    private CoordinateSystem coordinateSystem;

    /**
     * Creates a display area for the map.
     * @param gEnvelope The extent of the area.
     * @param self The coordinate system.
     * @return An instance of a class that implements the DisplayArea interface.
     */
    public DisplayArea createDisplayArea(Envelope gEnvelope, CoordinateSystem self) {
		// Clearing first leaves this as the only display area.
		clearDisplayAreas();
		displayArea = super.createDisplayArea(gEnvelope, self);
		// Kept so that getDisplayAreas can rebuild the area with the same coordinate system.
		coordinateSystem = self;
        return displayArea;
    }

    /**
     * Fills the display image with the background color.
     */
    public void clear() {
		if (getImage() != null){
			Graphics2D g = getImage().createGraphics();
			try {
	        	fillBackground(g, 0, 0, getImage().getWidth(), getImage().getHeight());
			} finally {
				g.dispose();
			}
		}
    }

	/**
	 * Gets an iterator of the display area.
	 * @return An iterator of DisplayArea instances.
	 */
	public Iterator getDisplayAreas() {
		// If the superclass list was emptied, the area is rebuilt from the current extent. The
		// returned iterator always yields exactly one area.
		if (!super.getDisplayAreas().hasNext()){
			displayArea = super.createDisplayArea(getExtent(), coordinateSystem);
		}
		LinkedList list = new LinkedList();
		list.add(displayArea);

		return list.iterator();
	}

    private final void fillBackground(Graphics2D self, int x, int y, int w, int h) {

        // The SRC composite replaces pixels and their alpha, so the background overwrites the old
        // image rather than blending with it.
        if (self.getDeviceConfiguration().getColorModel().hasAlpha())
            self.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));

        self.setColor(getBackground());
        self.fillRect(x, y, w, h);
    }
 }
