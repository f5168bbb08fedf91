package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.PointCollection;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This class describes a continuous or styled line. The structure and properties
 * of a regular or styled line is determined either by a {@link BasicStroke}
 * object or a {@link AoLineStroke} object. A
 * {@link java.awt.Composite} object may be set to control how the line is
 * blended. A dimension wide and tall enough to accommodate the line width is
 * returned with {@link #getMaximumSymbolSize}.
 */

public class SimpleLineSymbol extends BaseSymbol {

	/**
	 * The type and overlap defaults are not read anywhere in this class.
	 */
	public static final Color DEFAULT_COLOR = Color.black;
	public static final int DEFAULT_TYPE = 0;
	public static final boolean DEFAULT_OVERLAP = true;

	protected Composite _composite = null;
	protected Color _color = DEFAULT_COLOR;
	/**
	 * A fresh symbol reports a 0x0 maximum size until setStroke is called, even though it starts
	 * with a stroke of width 1.
	 */
	protected Stroke _stroke = new AoLineStroke(1.0F);
	protected Dimension _dimensionSymbol = new Dimension(0, 0);

	/**
	 * This method draws the symbol.
	 */
	public void draw(FeatureGeometry fg, Graphics2D g, Object obj) {
	    // in strict mode the first pass of each loop runs before its
	    // condition is tested
	    final boolean OPT = strictMode;
	    
		// Retrieve the antialiasing setting and set the corresponding global
		// AntiAliasing RenderingHint.
		if (getAntialiasing()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		} else {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		// Retrieve the transparency setting and set the corresponding
		// AlphaComposite.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) getTransparency()));
		// With no color or no stroke nothing is drawn, and g keeps the hints and transparency
		// composite set above.
		if (_color != null && _stroke != null) {
			g.setColor(_color);
			g.setStroke(_stroke);
			// A symbol composite replaces the transparency composite just set, so getTransparency
			// then has no effect on the line.
			if (_composite != null)
				g.setComposite(_composite);
			// af projects map coordinates to screen pixels below and is put back on g before every
			// return.
			AffineTransform af = switchTransform(g);
			g.setTransform(new AffineTransform()); // IMPORTANT: ensure any line
													// widths are based on
													// screen pixels rather
													// than the geography of the
													// mapping.
			Point2D.Double pSrc = new Point2D.Double();
			Point2D.Double pDst = new Point2D.Double();
			// Strokes that are not BasicStroke reach no drawing call here; only the transform and
			// composite are restored.
			if (_stroke instanceof BasicStroke) {
				// A solid stroke draws each path as one polyline. A dashed stroke is drawn segment
				// by segment so that each piece can be clipped and its dash phase aligned to the
				// screen.
				if (((BasicStroke)_stroke).getDashArray() == null) {
					for (int i = 0, len = fg.size(); (OPT && i == 0) || i < len; i++) {
						Path currentPath = (Path) fg.getGeometry(i);
						PointCollection pc = currentPath.getPoints();
						// pb receives the screen coordinates of pc through af, and the polyline
						// reads only the first pc.size() of them.
						PointBuffer pb = ThreadLocalPoints.getPoints(pc.size());
						pc.transform(pb.getX(), pb.getY(), af);
						PolylineShape ps = new PolylineShape(pb.getX(),
								pb.getY(), pc.size());
						g.draw(ps);
					}
					g.setTransform(af); // restore original coord transforms
					g.setComposite(AlphaComposite.SrcOver); // restore default
															// blending setting
					return;
				} else {		
					// This array is reused for every segment and holds the clipped xFrom, yFrom,
					// xTo and yTo.
					double clipInfo[] = new double[4];
					for (int i = 0, len = fg.size(); (OPT && i == 0) || i < len; i++) {
						Path currentPath = (Path) fg.getGeometry(i);
						PointCollection pc = currentPath.getPoints();
						double[] X = pc.getX();
						double[] Y = pc.getY();
						// Each path needs at least one point; the first point only seeds the start
						// of the first segment.
						pSrc.x = X[0];   // get FIRST point of current path
						pSrc.y = Y[0];
						af.transform(pSrc,pDst);  // transform to screen coords
						double xFrom = pDst.getX();
						double yFrom = pDst.getY();
						for (int j = 1, jLen = pc.size(); (OPT && j == 1) || j < jLen; j++) {
							pSrc.x = X[j];   // get NEXT point of current path
							pSrc.y = Y[j];
							af.transform(pSrc,pDst);  // transform to screen coords
							double xTo = pDst.getX();
							double yTo = pDst.getY();
							
							// clip the line to our graphics clip area
							Rectangle clipRect = g.getClipBounds();							
							if (clipRect == null) {
								drawDashedSegment(g,(int)xFrom,(int)yFrom,(int)xTo,(int)yTo);
							} else if (clipSegment(clipRect.getMinX(),clipRect.getMinY(),clipRect.getMaxX(),clipRect.getMaxY(),xFrom,yFrom,xTo,yTo,clipInfo)) {
								// Clipped ends are truncated to int, so a segment ending at 10.9
								// is drawn to 10.
								drawDashedSegment(g,(int)clipInfo[0],(int)clipInfo[1],(int)clipInfo[2],(int)clipInfo[3]);
							}
							// The unclipped end is carried forward, so clipping one segment never
							// moves the start of the next.
							xFrom = xTo;    // pass TO coords along to next pair
							yFrom = yTo;
						}
					}
					g.setTransform(af); // restore original coord transforms
					g.setComposite(AlphaComposite.SrcOver); // restore default blending setting
					return;
				}
			}
			
			g.setTransform(af); // restore original coord transforms
			g.setComposite(AlphaComposite.SrcOver); // restore default blending
													// setting
		}
	}

	/**
	 * This method sets the {@link java.awt.Stroke}object used for drawing the
	 * line. Use either an instance of
	 * {@link BasicStroke}or {@link AoLineStroke}.
	 */
	public void setStroke(Stroke stroke) {
		_stroke = stroke;
		// Strokes other than BasicStroke report a 1x1 maximum size.
		int w = 1;
		if (_stroke instanceof BasicStroke) {
			// The width is truncated, so a 2.7 pixel stroke gives a 2x2 dimension.
			w = (int) ((BasicStroke) _stroke).getLineWidth();
		}
		_dimensionSymbol = new Dimension(w, w);
	}

	/**
	 * This method returns the instance of java.awt.Stroke object used to draw
	 * the line.
	 */
	public Stroke getStroke() {
		return _stroke;
	}

	/**
	 * This method sets the color in which to draw the line.
	 */
	public void setLineColor(Color color) {
		_color = color;
	}

	/**
	 * This method returns the used line color.
	 */
	public Color getLineColor() {
		return _color;
	}

	/**
	 * This method sets the composite used when drawing the line.
	 */
	public void setComposite(Composite composite) {
		_composite = composite;
	}

	/**
	 * This method returns the composite used when drawing the line.
	 */
	public Composite getComposite() {
		return _composite;
	}

	/**
	 * This method returns the symbol's maximum size as a {@link Dimension}object.
	 */
	public Dimension getMaximumSymbolSize() {
		return _dimensionSymbol;
	}
	
	// Draws a single segment. Diagonal segments and strokes without a dash
	// array are drawn as plain lines. For horizontal and vertical segments the
	// dash phase is offset by the start coordinate, so that the dash pattern
	// stays aligned to the screen whichever end the segment starts from.
	private void drawDashedSegment(Graphics2D g,int xFrom,int yFrom,int xTo,int yTo) {
	    final boolean OPT = strictMode;
	    
	    if (xFrom!=xTo && yFrom!=yTo) {
	        // diagonal segment: no dash offset.
	        g.drawLine(xFrom,yFrom,xTo,yTo);
	        return;
	    }
	    Stroke old = g.getStroke();
	    if (!(old instanceof BasicStroke)) {
	        g.drawLine(xFrom,yFrom,xTo,yTo);
	        return;
	    }
	    BasicStroke bs = (BasicStroke)old;
	    float dash[] = bs.getDashArray();
		if (dash == null) {
		    g.drawLine(xFrom,yFrom,xTo,yTo);
		    return;
		}
		// get wave length, aka cycle
		float cycle = 0;
	    for (int i=0; (OPT && i==0) || i<dash.length; i++) {
	        cycle+=dash[i];
	    }
	    float ofst;
	    offset: {
	        if (yFrom==yTo) {
	            // Swapping makes the left end the start, so the pattern is the same whichever way
	            // the segment was digitised.
	            if (xFrom>xTo) {
	                // swap
	                int tmp = xFrom;
	                xFrom = xTo;
	                xTo = tmp;
	            }
	            // The phase is the start position modulo the cycle. For example, xFrom 20 with
	            // cycle 6 gives 2, which lines the dashes up as if the pattern began at x 0.
	            ofst = Math.abs(xFrom % cycle); // number of pixels to offset
	            if (!OPT) break offset;
	        }
	        // Vertical segments are handled the same way, using the top end and the y coordinate.
	        if (yFrom>yTo) {
	            // swap
	            int tmp = yFrom;
	            yFrom = yTo;
	            yTo = tmp;
	        }
	        ofst = Math.abs(yFrom % cycle); // number of pixels to offset
	    }
	    // The stroke keeps every setting of the current one except the dash phase.
	    Stroke sketch = new BasicStroke(bs.getLineWidth(),bs.getEndCap(),bs.getLineJoin(),bs.getMiterLimit(),dash,ofst);	        
	    // now we draw the line.
	    g.setStroke(sketch);
	    g.draw(new Line2D.Float(xFrom,yFrom,xTo,yTo));
        // The caller's stroke is put back so the next segment starts from the unshifted pattern.
        g.setStroke(old); // restore
	}

    // Cohen-Sutherland clipping of the segment (xFrom,yFrom)-(xTo,yTo) against
    // the rectangle (x1,y1)-(x2,y2). The clipped segment is written to
    // clipInfo; returns false if the segment lies completely outside.
    private boolean clipSegment(double x1, double y1, double x2, double y2, double xFrom, double yFrom, double xTo, double yTo, double[] clipInfo) {
		final boolean OPT = strictMode;
        
        int outcodeOut1 = 0;
        int outcodeOut2 = 0;

        // Outcodes  
        //   0001  -> this point is below the viewport  
        //   0010  -> this point is above the viewport  
        //   0100  -> this point is to the right of the viewport  
        //   1000  -> this point is to the left of the viewport  
        // set outcodeOut1 and outcodeOut2
        if (xFrom < x1) {  
            outcodeOut1 |= 8;  // turn bit 8 on
        }
        else if (xFrom > x2) {  
            outcodeOut1 |= 4;  // turn bit 4 on
        }

        if (yFrom < y1) {  
            outcodeOut1 |= 2;  // turn bit 2 on
        }
        else if (yFrom > y2) {  
            outcodeOut1 |= 1;  // turn bit 1 on
        }

        if (xTo < x1) {
            outcodeOut2 |= 8;
        }
        else if (xTo > x2) {
            outcodeOut2 |= 4;
        }
  
        if (yTo < y1) {
            outcodeOut2 |= 2;   
        }
        else if (yTo > y2) {
            outcodeOut2 |= 1;   
        }

        // The loop ends when both outcodes are 0 (inside), or returns false when both ends lie
        // beyond the same edge.
        for (boolean first = OPT; first || (outcodeOut1 | outcodeOut2) != 0; first = false) {
            if ((outcodeOut1 & outcodeOut2) != 0) {
                // can reject this segment.
                return false;
            }
            else {
                // The deltas are recomputed on each pass. Moving an end along the line keeps the
                // slope, so later passes stay on the same line.
                double xd = xTo - xFrom;
                double yd = yTo - yFrom;

                // Not WideOpen reject -- means segment
                // partially inside the viewport.
                if (outcodeOut1 != 0) {

                    // If it is outside of the viewport
                    // deal with (xFrom,yFrom) point.
                    // Move it onto the edge of the viewport it
                    // lies beyond.
                    clipFrom: {
                        // If (xFrom,yFrom) point is beyond the
                        // left edge of the view port
                        if (xFrom < x1) {
                            // xd cannot be zero here: a vertical segment with xFrom < x1 also has
                            // xTo < x1, so it was already rejected by the shared bit. For example,
                            // (-10,0) to (10,20) with x1 = 0 gives yFrom = 10.
                            yFrom = yFrom + (x1-xFrom)*yd/xd;
                            xFrom = x1;
                            // Only one edge is applied per pass. A point beyond a corner is moved
                            // again on a later pass after its outcode is recomputed.
                            if (!OPT) break clipFrom;
                        }
                        // If (xFrom,yFrom) point is beyond the
                        // right edge of the view port
                        if (xFrom > x2) {
                            yFrom = yFrom + (x2-xFrom)*yd/xd;
                            xFrom = x2;
                            if (!OPT) break clipFrom;
                        }
                        // If (xFrom,yFrom) point is beyond the top edge
                        if (yFrom < y1) {
                            xFrom = xFrom + (y1-yFrom)*xd/yd;
                            yFrom = y1;
                            if (!OPT) break clipFrom;
                        }
                        // If (xFrom,yFrom) point is beyond the bottom edge
                        if (yFrom > y2) {
                            xFrom = xFrom + (y2-yFrom)*xd/yd;
                            yFrom = y2;
                        }
                    }

                    // This recalculates the four-digit OutCode.
                    outcodeOut1 = 0;

                    if (xFrom < x1) {
                        outcodeOut1 |= 8;
                    }
                    else if (xFrom > x2) {
                        outcodeOut1 |=4;
                    }
                    if (yFrom < y1) {
                        outcodeOut1 |= 2;
                    }
                    else if (yFrom > y2) {
                        outcodeOut1 |= 1;
                    }
                    // Only one end moves per pass, so the reject test runs again on the new
                    // outcode before the other end is touched.
                    if (!OPT) continue;
                }

                // This does the same again for (xTo,yTo) point.
                clipTo: {
                    // If (xTo,yTo) point is beyond the left edge
                    // of the viewport
                    if (xTo < x1) {
                        yTo = yTo + (x1-xTo)*yd/xd;
                        xTo = x1;
                        if (!OPT) break clipTo;
                    }
                    // If (xTo,yTo) point is beyond the right
                    // edge of the viewport
                    if (xTo > x2) {
                        yTo = yTo + (x2-xTo)*yd/xd;
                        xTo = x2;
                        if (!OPT) break clipTo;
                    }
                    // If (xTo,yTo) point is beyond the top edge
                    if (yTo < y1) {
                        xTo = xTo + (y1-yTo)*xd/yd;
                        yTo = y1;
                        if (!OPT) break clipTo;
                    }
                    // If (xTo,yTo) point is beyond the bottom edge
                    if (yTo > y2) {
                        xTo = xTo + (y2-yTo)*xd/yd;
                        yTo = y2;
                    }
                }
  
                // This recalculates the four-digit OutCode.
                outcodeOut2 = 0;
                if (xTo < x1) {
                    outcodeOut2 |= 8;
                }
                else if (xTo > x2) {
                    outcodeOut2 |= 4;
                }
                if (yTo < y1) {
                    outcodeOut2 |= 2;
                }
                else if (yTo > y2) {
                    outcodeOut2 |= 1;
                }
            }
        }
        // clipInfo is written only when some part of the segment is inside; on rejection it keeps
        // its previous contents.
        clipInfo[0] = xFrom;
        clipInfo[1] = yFrom;
        clipInfo[2] = xTo;
        clipInfo[3] = yTo;
        return true;
    }    
}
