/*
 * Builds a polygon element whose single ring traces an ellipse: the four-argument constructor
 * passes a bounding box to a private helper, which flattens the ellipse path into straight
 * segments and copies the resulting vertices into point arrays for the ring.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Polygon;

import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

/**
 * EllipseElement is a polygon element whose geometry is a flattened ellipse.
 */

public class EllipseElement extends PolygonElement {
	/**
	 * Maximum distance that a flattened line segment may stray from the true curve; smaller values
	 * yield more vertices.
	 */
	private double flatness=0.05;
	
	/** Constructor.
	 */
	public EllipseElement() {
	}
	
	/** Constructor.
	 * @param dx double
	 * @param dy double
	 * @param swidth double 
	 * @param sheight double
	 */
	public EllipseElement(double dx, double dy,double swidth, double sheight ) {
		super();
		m_graphicType = GRAPHICELEMENT_POLYGON;
		Polygon ellipsePoly = createEllipsePolygon(dx, dy, swidth, sheight);
		setGeometry(ellipsePoly);
		
	}
	
	private Polygon createEllipsePolygon(double dx, double dy,double ellipsoidWidth, double ellipsoidHeight) {
		  double cx = dx;
		  double cy = dy;
		  // dx and dy are the upper-left corner of the bounding box, not its center; e.g. (0, 0,
		  // 10, 4) spans x 0 to 10 and y 0 to 4.
		  Ellipse2D.Double ellipsePath = new Ellipse2D.Double(cx,cy,ellipsoidWidth,ellipsoidHeight);
		  
		  double[] coords = new double[6];
		  ArrayList xs=new ArrayList();
		  ArrayList ys=new ArrayList();
		  
		  // A flattening iterator emits only move, line and close segments, so the default case is
		  // not reached for this path.
		  PathIterator pathIter=ellipsePath.getPathIterator(null,flatness);
		  
		  while (!pathIter.isDone()) {
		  	  int pSgmnt = pathIter.currentSegment(coords);
		  	  
		  	  switch (pSgmnt) {
		  	  	case PathIterator.SEG_MOVETO:
		  	  	 	xs.add(new Double(coords[0]));
		  	  	 	ys.add(new Double(coords[1]));
		  	  	 	break;
		  	  	case PathIterator.SEG_LINETO:
		  	  	 	xs.add(new Double(coords[0]));
		  	  	 	ys.add(new Double(coords[1]));
		  	  	 	break;
		  	  	case PathIterator.SEG_CLOSE:
		  	  	 	xs.add(new Double(coords[0]));
		  	  	 	ys.add(new Double(coords[1]));
			  	  	break;
		  	  	default:
			  	  	break;
		  	  }
	
		 	  pathIter.next();
	      }
	      // The vertices were collected in two parallel lists because their count is unknown until
	      // the path ends; index i in both lists is one vertex.
	      int polylen = xs.size();
	      double[] xarr = new double[polylen];
	      double[] yarr = new double[polylen];

	      for (int i=0; i<polylen; i++) {
		      xarr[i] = ((Double)xs.get(i)).doubleValue();
		      yarr[i] = ((Double)ys.get(i)).doubleValue();
	      }
	      BasePointsArray ptArray = new BasePointsArray(xarr,yarr);
	      BaseRing ring = new BaseRing(ptArray);
	      return new BasePolygon(ring);
	}
	
}
