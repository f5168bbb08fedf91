package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.map.dpy.BaseDatasetLayer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;

/**
 * BaseImageLayer is a layer of {@link ImageClass}es.
*/
public class BaseImageLayer extends BaseDatasetLayer implements ImageLayer {
    private double transparency;
    private Color transparentColor;

    public BaseImageLayer() {
      transparency = 1.0;
      transparentColor = null;
    }

    public BaseImageLayer(ImageClass ic) {
      transparency = 1.0;
      transparentColor = null;
      setDataset(ic);
    }
 
    /**
     * Sets the MapDataset.  The MapDataset must be an instance of ImageClass.
     * @param mds the MapDataset to set.
     */
    public void setDataset(MapDataset mds) {
      // Only ImageClass datasets are accepted, and null is rejected too. The image constructor
      // also passes through this check.
      if (!(mds instanceof ImageClass))
        throw new IllegalArgumentException();
      super.setDataset(mds);
    }

    /**
     * Returns the maptip text for the spatial filter values.
     * Returns null.
     */
    public String getMapTipText(Envelope inputEnv) {
      return null;
    }

    /**
     * Calls {@link Image#draw} for
     * each {@link Image} that matches the filter.
     * @param filter the filter specifying which Images or parts of Image to draw.
     * @param g2d the graphics context for drawing.
     * @param drawPhase indicates the layer drawing phase.
     * @exception InterruptedException if the drawing is cancelled or interrupted.
     */
    protected void drawFilter(BaseSpatialFilter filter,java.awt.Graphics2D g2d,int drawPhase)
      throws InterruptedException {
      boolean skipFlag = BaseImageLayerSource.skipFlag;

      if (drawPhase != 0) return;
      QueryFilter qf = (QueryFilter)filter;

      CoordinateSystem dataCS = getDataset().getCoordinateSystem();
      CoordinateSystem displayCS = getLayerset().getDisplayManager().getCoordinateSystem();
      FeatureGeometry saveFG = null;
      if (true) {
        // The filter must be a SpatialFilter, or this cast throws.
        SpatialFilter sf = (SpatialFilter)qf;
        FeatureGeometry fg = sf.getGeometry();
        saveFG = fg;
        // The query geometry is clipped to the display system's horizon, expressed in data
        // coordinates. A null clip keeps the original geometry.
        if (dataCS != null && displayCS != null)
          fg = Utilities.clipToHorizonFeature(fg,displayCS,dataCS);
        if (fg != null) {
          sf.setGeometry(fg);
          if (skipFlag) {
            sf.setGeometry(saveFG);
          }
        }
        else
          sf.setGeometry(saveFG);
      }

      // The search sees the clipped geometry, because sf is the same object as filter.
      com.esri.mo2.data.feat.Cursor result = ((com.esri.mo2.data.feat.Searchable) getDataset()).search(filter);
      Symbol sym;
      if (result != null) {
        // with skipFlag set, the first image is read before hasMore is checked
        boolean skipCheck = skipFlag;
        while (skipCheck || result.hasMore()) {
          skipCheck = false;
          Image image = (Image)result.next();
          if (getLayerset() != null && getLayerset().getDisplayManager() != null) {
            // Cancellation is checked before each image draws and ends the layer draw with
            // InterruptedException.
            if (getLayerset().getDisplayManager().isCancelled()) {
              throw new InterruptedException();
            }
          }
          int phase = 0;
          // The layer's transparency is pushed into each image on every draw. The transparent
          // colour is not passed on.
          image.setTransparency(transparency);
          sym = new CoordinateSymbol(displayCS);
          image.draw(g2d,sym,phase);
          ((CoordinateSymbol)sym).releaseCoordinateSystem();
        }
      }
      // The caller's original geometry is put back after a normal finish.
      if (qf != null && (qf instanceof SpatialFilter))
        ((SpatialFilter)qf).setGeometry(saveFG);
    }

    public boolean isOpaque() {
      return !(transparentColor != null || com.esri.mo2.util.FloatingPointCompare.ne(transparency,1.0));
    }

    public void cancel(Thread thread) {
    }

    public void setTransparency(double d) {
      transparency = d;
      // A transparency change requests a redraw.
      setNeedsRedraw(REDRAW_FULL);
    }
    public double getTransparency() {
      return transparency;
    }
    public void setTransparentColor(Color c) {
      transparentColor = c;
    }
    public Color getTransparentColor() {
      return transparentColor;
    }

}
