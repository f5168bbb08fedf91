/*
 * Builds small map geometries that fill a legend swatch of width by height. It makes closed
 * BasePolygon rings for area styles and single-path BasePolyline lines for line styles.
 * createPolygon and createPolyline each pick a private builder by integer style code and return
 * null for codes they do not handle. Straight-edged shapes compute their corner points directly.
 * Curved shapes are drawn as java.awt.geom shapes, flattened into vertex lists, and then wrapped.
 * Every builder reads the shared width, height and margin fields and adds offsetX and offsetY to
 * each point, so setOffXY must run before a create call for the offset to appear.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

/**
 * 用于设计图例图形的工厂类
 * 
 */
public class LegendStyleFactory {

	/**
	 * 矩形
	 */
	public static final int RECTANGLE = 0;
	/**
	 * 弧形矩形
	 */
	public static final int ROUNDRECTANGLE = 1;
	/**
	 * 椭圆
	 */
	public static final int ELLIPSE = 2;
	/**
	 * 菱形
	 */
	public static final int DIAMOND = 3;
	/**
	 * 公园
	 */
	public static final int PARK = 4;
	/**
	 * 市区
	 */
	public static final int URBAN = 5;
	/**
	 * 湖泊
	 */
	public static final int LAKES = 6;
	/**
	 * 自然形状
	 */
	public static final int NATURALSHAPE = 7;


	/**
	 * 水平线
	 */
	public static final int HORIZONTALLINE = 0;
	/**
	 * 上坡线
	 */
	public static final int UPCLINE = 1;
	/**
	 * 下坡线
	 */
	public static final int DECLINE = 2;
	/**
	 * 锯齿线
	 */
	public static final int ZIGZAG = 3;
	/**
	 * “S”曲线
	 */
	public static final int SCURVE = 4;
	/**
	 * 流水模式
	 */
	public static final int FLOWINGWATER = 5;



	/**
	 * Swatch size from the constructor. Most polygon builders use width - margin, the rectangle
	 * uses width - 1, and the polylines use the full size.
	 */
	private int width;
	private int height;
	/**
	 * Both default to 0 until setOffXY is called, and they are added to every output coordinate.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Subtracted from width and height by the curved and area builders, so a width of 30 gives a
	 * drawn width of 29.8.
	 */
	private double margin = 0.2;

	public LegendStyleFactory(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Only geometry built after this call is shifted, because each builder reads the offsets when
	 * it runs.
	 */
	public void setOffXY(int offx, int offy) {
		offsetX = offx;
		offsetY = offy;
	}


	/**
	 * Create a polygon.
	 * 
	 * @param style
	 *            - Style of polygon.
	 * 
	 * @return Polygon.
	 */
	public BasePolygon createPolygon(int style) {
		// Stays null when style matches no case, such as 8 or -1, so the caller receives null.
		BasePolygon polygon = null;
		switch (style) {
		case RECTANGLE:
			polygon = rectanglePolygon();
			break;

		case ROUNDRECTANGLE:
			polygon = roundRectanglePolygon();
			break;

		case ELLIPSE:
			polygon = ellipsePolygon();
			break;

		case DIAMOND:
			polygon = diamondPolygon();
			break;

		case PARK:
			polygon = parkPolygon();
			break;

		case URBAN:
			polygon = urbanPolygon();
			break;

		case LAKES:
			polygon = lakesPolygon();
			break;
			
		case NATURALSHAPE:
			polygon = naturalShapePolygon();
			break;

		default:
			break;
		}
		return polygon;
	}

	/**
	 * Create a polyline.
	 * 
	 * @param style
	 *            - Style of polyline.
	 * 
	 * @return Polyline.
	 */
	public BasePolyline createPolyline(int style) {
		// These codes overlap the polygon codes: 0 means a horizontal line here but a rectangle in
		// createPolygon, so the meaning depends on which method receives the code.
		BasePolyline polyline = null;
		switch (style) {
		case HORIZONTALLINE:
			polyline = horizontalLinePolyline();
			break;
		case UPCLINE:
			polyline = upLinePolyline();
			break;

		case DECLINE:
			polyline = downLinePolyline();
			break;

		case ZIGZAG:
			polyline = zigzagPolyline();
			break;

		case SCURVE:
			polyline = sCurvePolyline();
			break;

		case FLOWINGWATER:
			polyline = flowingWaterPolyline();
			break;

		default:
			break;
		}
		return polyline;
	}

	/**
	 * Create a polygon of rectangle.
	 * 
	 * @return Polygon of rectangle.
	 */
	private BasePolygon rectanglePolygon() {
		// Start from (x, y).
		double x, y;
		x = 0;
		y = 0;

		// Five points, with the last repeating the first to close the ring. With width 20, height
		// 10 and offset (5,5), the corners are (5,5), (24,5), (24,14), (5,14) and (5,5).
		double[] pntsX = new double[5];
		double[] pntsY = new double[5];
		pntsX[0] = x + offsetX;
		pntsY[0] = y + offsetY;
		pntsX[1] = x + width - 1 + offsetX;
		pntsY[1] = pntsY[0];
		pntsX[2] = pntsX[1];
		pntsY[2] = y + height - 1 + offsetY;
		pntsX[3] = pntsX[0];
		pntsY[3] = pntsY[2];
		pntsX[4] = pntsX[0];
		pntsY[4] = pntsY[0];

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of round rectangle.
	 * 
	 * @return Polygon of round rectangle.
	 */
	private BasePolygon roundRectanglePolygon() {
		// Start from (x, y).
		double x, y;
		x = 0;
		y = 0;

		double rx, ry;
		// Get round corner.
		rx = (width - margin) / 3;
		ry = (height - margin) / 3;
		RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(x, y,
				width - margin, height - margin, rx, ry);

		double[] pntsX, pntsY;
		double[] seg = new double[6];
		AffineTransform gt = new AffineTransform();
		PathIterator pi = roundRect.getPathIterator(gt);
		// Flatness 1 subdivides each corner curve until its control points lie within 1 unit of
		// the chord, which yields a few straight segments per corner.
		FlatteningPathIterator fi = new FlatteningPathIterator(pi, 1);

		int pntCount = 0;
		Vector ptsX = new Vector(100);
		Vector ptsY = new Vector(100);

		// The closing segment of the iterator writes no coordinates into seg, so it records the
		// previous point a second time.
		while (fi.isDone() == false) {
			pntCount++;
			fi.currentSegment(seg);
			// Each coordinate is kept as its decimal string and parsed back below, after the total
			// count is known and the arrays are sized.
			ptsX.add(String.valueOf(seg[0]));
			ptsY.add(String.valueOf(seg[1]));
			fi.next();
		}
		pntsX = new double[pntCount];
		pntsY = new double[pntCount];
		for (int i = 0; i < ptsX.size(); i++) {
			// If a parse throws, that slot keeps its default 0.0, because the catch block does
			// nothing.
			try {
				pntsX[i] = Double.parseDouble((String) ptsX.get(i)) + offsetX;
				pntsY[i] = Double.parseDouble((String) ptsY.get(i)) + offsetY;
			} catch (Exception e1) {

			}
		}

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of ellipse.
	 * 
	 * @return Polygon of ellipse.
	 */
	private BasePolygon ellipsePolygon() {
		// Start from (x, y).
		double x, y;
		// Starting at 0.1 with a size of width - 0.2 makes the ellipse run from 0.1 to width -
		// 0.1, centred in the swatch.
		x = 0.1;
		y = 0.1;

		Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y, width - margin,
				height - margin);

		double[] pntsX, pntsY;
		double[] seg = new double[6];
		AffineTransform gt = new AffineTransform();
		PathIterator pi = ellipse.getPathIterator(gt);
		FlatteningPathIterator fi = new FlatteningPathIterator(pi, 1);

		int pntCount = 0;
		Vector ptsX = new Vector(100);
		Vector ptsY = new Vector(100);

		while (fi.isDone() == false) {
			pntCount++;
			fi.currentSegment(seg);
			ptsX.add(String.valueOf(seg[0]));
			ptsY.add(String.valueOf(seg[1]));
			fi.next();
		}
		pntsX = new double[pntCount];
		pntsY = new double[pntCount];
		for (int i = 0; i < ptsX.size(); i++) {
			try {
				pntsX[i] = Double.parseDouble((String) ptsX.get(i)) + offsetX;
				pntsY[i] = Double.parseDouble((String) ptsY.get(i)) + offsetY;
			} catch (Exception e1) {

			}
		}

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of diamond.
	 * 
	 * @return Polygon of diamond.
	 */
	private BasePolygon diamondPolygon() {
		double w, h;
		w = width - margin;
		h = height - margin;

		// Start from (x, y).
		double x, y;
		x = 0;
		// The start point is the left vertex at half the shrunken height. The other vertices
		// follow clockwise: top-middle, right, bottom-middle, then back to the start.
		y = h / 2;

		// For width 20 and height 10, w is 19.8 and h is 9.8. The vertices are (0,4.9), (9.9,0),
		// (19.8,4.9), (9.9,9.8) and (0,4.9), before the offset is added.
		double[] pntsX = new double[5];
		double[] pntsY = new double[5];
		pntsX[0] = x + offsetX;
		pntsY[0] = y + offsetY;
		pntsX[1] = pntsX[0] + w / 2;
		pntsY[1] = 0 + offsetY;
		pntsX[2] = pntsX[0] + w;
		pntsY[2] = pntsY[0];
		pntsX[3] = pntsX[0] + w / 2;
		pntsY[3] = h + offsetY;
		pntsX[4] = pntsX[0];
		pntsY[4] = pntsY[0];

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of park.
	 * 
	 * @return Polygon of park.
	 */
	private BasePolygon parkPolygon() {
		double x, y;
		x = 0;
		y = 0;

		double w, h;
		w = width - margin;
		h = height - margin;
		// The outline is the box with a w/3 by h/3 notch cut from its top-left corner. It runs
		// from (0,h/3) to (w/3,h/3), up to (w/3,0), across to (w,0), down to (w,h), back to (0,h),
		// and closes at the start.
		double[] pntsX = new double[7];
		double[] pntsY = new double[7];
		pntsX[0] = x + offsetX;
		pntsY[0] = y + h / 3 + offsetY;
		pntsX[1] = x + w / 3 + offsetX;
		pntsY[1] = pntsY[0];
		pntsX[2] = pntsX[1];
		pntsY[2] = y + offsetY;
		pntsX[3] = x + w + offsetX;
		pntsY[3] = y + offsetY;
		pntsX[4] = pntsX[3];
		pntsY[4] = y + h + offsetY;
		pntsX[5] = x + offsetX;
		pntsY[5] = pntsY[4];
		pntsX[6] = pntsX[0];
		pntsY[6] = pntsY[0];

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of urban.
	 * 
	 * @return Polygon of urban.
	 */
	private BasePolygon urbanPolygon() {
		double x, y;
		x = 0;
		y = 0;

		double w, h;
		w = width - margin;
		h = height - margin;
		// The 13 points trace three side-by-side columns of width w/3. The left column spans y
		// from 0.3h to 0.7h, the middle one from 0.2h to h, and the right one from 0 to 0.8h.
		double[] pntsX = new double[13];
		double[] pntsY = new double[13];
		pntsX[0] = x + offsetX;
		pntsY[0] = y + 0.3 * h + offsetY;
		pntsX[1] = x + w / 3 + offsetX;
		pntsY[1] = pntsY[0];
		pntsX[2] = pntsX[1];
		pntsY[2] = y + h / 5 + offsetY;
		pntsX[3] = x + 2 * w / 3 + offsetX;
		pntsY[3] = pntsY[2];
		pntsX[4] = pntsX[3];
		pntsY[4] = y + offsetY;
		pntsX[5] = x + w + offsetX;
		pntsY[5] = pntsY[4];
		pntsX[6] = pntsX[5];
		pntsY[6] = y + 8.0 * h / 10.0 + offsetY;
		pntsX[7] = x + 2 * w / 3 + offsetX;
		pntsY[7] = pntsY[6];
		pntsX[8] = pntsX[7];
		pntsY[8] = y + h + offsetY;
		pntsX[9] = x + w / 3 + offsetX;
		pntsY[9] = pntsY[8];
		pntsX[10] = pntsX[9];
		pntsY[10] = y + 7.0 * h / 10.0 + offsetY;
		pntsX[11] = x + offsetX;
		pntsY[11] = pntsY[10];
		pntsX[12] = pntsX[0];
		// 3.0 * h / 10.0 equals the first point's 0.3 * h, so the ring ends where it began.
		pntsY[12] = y + 3.0 * h / 10.0 + offsetY;

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of lakes.
	 * 
	 * @return Polygon of lakes.
	 */
	private BasePolygon lakesPolygon() {
		double x, y;
		x = 0.1;
		y = 0.1;

		// The first ellipse covers x from 0.1 to about two thirds of the width. The second starts
		// at 3/8 of the width with half the width and height. Because 3/8 is less than 2/3 they
		// overlap: for width 30, the x spans are about 0.1–19.97 and 11.18–26.08.
		Ellipse2D.Double ellipse1 = new Ellipse2D.Double(x, y,
				(width - margin) * 2.0 / 3.0, (height - margin) * 2.0 / 3.0);
		x = (width - margin) * 3.0 / 8.0;
		y = (height - margin) / 4.0;
		Ellipse2D.Double ellipse2 = new Ellipse2D.Double(x, y, (width - margin) / 2.0,
				(height - margin) / 2.0);
		Area ellipse = new Area(ellipse1);
		Area ell_2 = new Area(ellipse2);
		// Adding the second Area forms the union, so the overlapping region becomes part of one
		// combined outline.
		ellipse.add(ell_2);

		double[] pntsX, pntsY;
		double[] seg = new double[6];
		// A null transform leaves the Area's coordinates unchanged. Every vertex of every subpath
		// it reports is appended to the same list.
		PathIterator pi = ellipse.getPathIterator(null);
		FlatteningPathIterator fi = new FlatteningPathIterator(pi, 1);

		int pntCount = 0;
		Vector ptsX = new Vector(100);
		Vector ptsY = new Vector(100);

		while (fi.isDone() == false) {
			pntCount++;
			fi.currentSegment(seg);
			ptsX.add(String.valueOf(seg[0]));
			ptsY.add(String.valueOf(seg[1]));
			fi.next();
		}
		pntsX = new double[pntCount];
		pntsY = new double[pntCount];
		for (int i = 0; i < ptsX.size(); i++) {
			try {
				pntsX[i] = Double.parseDouble((String) ptsX.get(i)) + offsetX;
				pntsY[i] = Double.parseDouble((String) ptsY.get(i)) + offsetY;
			} catch (Exception e1) {

			}
		}

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of quad curve.
	 * 
	 * @return Polygon of quad curve.
	 */
	private BasePolygon quadCurvePolygon() {
		// Start from (sx, sy).
		double sx, sy, cx, cy, ex, ey;
		sx = 0;
		// This is the same four-curve outline as naturalShapePolygon, but it is computed in double
		// arithmetic on the size minus margin.
		sy = (height - margin) / 3;
		cx = 0;
		cy = 0;
		ex = (width - margin) * 4 / 5;
		ey = 0;

		// Each row holds start, control and end points for one quadratic curve, and each curve
		// starts where the previous row ends. The last curve ends at (0, h/3), which is the first
		// start point, so the outline closes.
		double[][] p = new double[][] {
				{ sx, sy, cx, cy, ex, ey },
				{ ex, ey, width - margin, 0, (width - margin) / 2,
						(height - margin) / 2 },
				{ (width - margin) / 2, (height - margin) / 2, width - margin,
						height - margin, (width - margin) / 2, height - margin },
				{ (width - margin) / 2, height - margin, 0, height - margin, 0,
						(height - margin) / 3 } };

		// Create a QuadCurve2D
		QuadCurve2D cc = new QuadCurve2D.Double();
		double[] pntsX, pntsY;
		double[] seg = new double[6];
		AffineTransform gt = new AffineTransform();
		PathIterator pi;
		FlatteningPathIterator fi;
		int pntCount = 0;
		Vector ptsX = new Vector(100);
		Vector ptsY = new Vector(100);

		// The shared QuadCurve2D is reset for each row. Each iterator begins with a moveTo at the
		// previous curve's end, so every junction point is recorded twice.
		for (int i = 0; i < p.length; i++) {
			cc.setCurve(p[i][0], p[i][1], p[i][2], p[i][3], p[i][4], p[i][5]);
			pi = cc.getPathIterator(gt);
			fi = new FlatteningPathIterator(pi, 1);
			while (fi.isDone() == false) {
				pntCount++;
				fi.currentSegment(seg);
				ptsX.add(String.valueOf(seg[0]));
				ptsY.add(String.valueOf(seg[1]));
				fi.next();
			}
		}
		pntsX = new double[pntCount];
		pntsY = new double[pntCount];
		for (int i = 0; i < ptsX.size(); i++) {
			try {
				pntsX[i] = Double.parseDouble((String) ptsX.get(i)) + offsetX;
				pntsY[i] = Double.parseDouble((String) ptsY.get(i)) + offsetY;
			} catch (Exception e1) {

			}
		}

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polygon of quad curve.
	 * 
	 * @return Polygon of quad curve.
	 */
	private BasePolygon naturalShapePolygon() {
		// Start from (sx, sy).
		double sx, sy, cx, cy, ex, ey;
		sx = 0;
		// These are int divisions, so fractions are dropped. For width 20 and height 10, sy is 3,
		// ex is 16, width / 2 is 10 and height / 2 is 5.
		sy = height / 3;
		cx = 0;
		cy = 0;
		ex = width * 4 / 5;
		ey = 0;

		// The four quadratic curves run from the left edge to the top edge near 4/5 of the width,
		// bulge right to the centre, swing out to the bottom middle, and curve back to (0,
		// height/3). They use the full size with no margin.
		double[][] p = new double[][] {
				{ sx, sy, cx, cy, ex, ey },
				{ ex, ey, width, 0, width / 2, height / 2 },
				{ width / 2, height / 2, width, height, width / 2, height },
				{ width / 2, height, 0, height, 0, height / 3 } };

		// Create a QuadCurve2D
		QuadCurve2D cc = new QuadCurve2D.Double();
		double[] pntsX, pntsY;
		double[] seg = new double[6];
		AffineTransform gt = new AffineTransform();
		PathIterator pi;
		FlatteningPathIterator fi;
		int pntCount = 0;
		Vector ptsX = new Vector(100);
		Vector ptsY = new Vector(100);

		for (int i = 0; i < p.length; i++) {
			cc.setCurve(p[i][0], p[i][1], p[i][2], p[i][3], p[i][4], p[i][5]);
			pi = cc.getPathIterator(gt);
			fi = new FlatteningPathIterator(pi, 1);
			while (fi.isDone() == false) {
				pntCount++;
				fi.currentSegment(seg);
				ptsX.add(String.valueOf(seg[0]));
				ptsY.add(String.valueOf(seg[1]));
				fi.next();
			}
		}
		pntsX = new double[pntCount];
		pntsY = new double[pntCount];
		for (int i = 0; i < ptsX.size(); i++) {
			try {
				pntsX[i] = Double.parseDouble((String) ptsX.get(i)) + offsetX;
				pntsY[i] = Double.parseDouble((String) ptsY.get(i)) + offsetY;
			} catch (Exception e1) {

			}
		}

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BaseRing ring = new BaseRing(ba);

		return new BasePolygon(ring);
	}

	/**
	 * Create a polyline of horizontal line.
	 * 
	 * @return Polyline of horizontal line.
	 */
	private BasePolyline horizontalLinePolyline() {
		double x, y;
		x = 0.0;
		// Dividing by 2.0 keeps the fraction, so a height of 11 puts the line at 5.5.
		y = height / 2.0;
		double[] pntsX = new double[2];
		double[] pntsY = new double[2];

		double w;
		w = (double) width;
		pntsX[0] = x + offsetX;
		pntsY[0] = y + offsetY;
		pntsX[1] = x + w + offsetX;
		pntsY[1] = pntsY[0];

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BasePath p = new BasePath(ba);
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(p, 0);
		return polyline;
	}

	/**
	 * Create a polyline of ascending line.
	 * 
	 * @return Polyline of ascending line.
	 */
	private BasePolyline upLinePolyline() {
		double x, y;
		x = 0.0;
		// The line runs from (0, height) to (width, 0), spanning the full swatch diagonally.
		y = height;
		double[] pntsX = new double[2];
		double[] pntsY = new double[2];

		double w;
		w = (double) width;
		pntsX[0] = x + offsetX;
		pntsY[0] = y + offsetY;
		pntsX[1] = x + w + offsetX;
		pntsY[1] = 0.0 + offsetY;

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BasePath p = new BasePath(ba);
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(p, 0);
		return polyline;
	}

	/**
	 * Create a polyline of descending line.
	 * 
	 * @return Polyline of descending line.
	 */
	private BasePolyline downLinePolyline() {
		double x, y;
		x = 0.0;
		// The line runs from (0,0) to (width, height), which is the opposite diagonal to
		// upLinePolyline.
		y = 0;
		double[] pntsX = new double[2];
		double[] pntsY = new double[2];

		double w, h;
		w = (double) width;
		h = (double) height;
		pntsX[0] = x + offsetX;
		pntsY[0] = y + offsetY;
		pntsX[1] = x + w + offsetX;
		pntsY[1] = h + offsetY;

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BasePath p = new BasePath(ba);
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(p, 0);
		return polyline;
	}

	/**
	 * Create a polyline of zigzag.
	 * 
	 * @return Polyline of zigzag.
	 */
	private BasePolyline zigzagPolyline() {
		double x, y;
		x = 0.0;
		y = 0;
		double[] pntsX = new double[4];
		double[] pntsY = new double[4];

		double w, h;
		w = (double) width;
		h = (double) height;
		pntsX[0] = x + offsetX;
		// There are four vertices, with the two inner ones placed near the middle. For width 20
		// and height 10 they are (0,9), (9,3), (11,7) and (19,0).
		pntsY[0] = y + h - 1.0 + offsetY;
		pntsX[1] = x + w * 0.45 + offsetX;
		pntsY[1] = y + h * 0.3 + offsetY;
		pntsX[2] = x + w * 0.55 + offsetX;
		pntsY[2] = y + h * 0.7 + offsetY;
		pntsX[3] = x + w - 1.0 + offsetX;
		pntsY[3] = y + offsetY;

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BasePath p = new BasePath(ba);
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(p, 0);
		return polyline;
	}

	/**
	 * Create a polyline of "S" curve.
	 * 
	 * @return Polyline of "S" curve.
	 */
	private BasePolyline sCurvePolyline() {
		// Start from (sx, sy).
		double sx, sy, cx1, cy1, cx2, cy2, ex, ey;
		sx = 0;
		// This is an int division: a height of 11 gives sy = 5, not 5.5. The same applies to the
		// control and end points.
		sy = height / 2;
		cx1 = width / 2;
		cy1 = 0;
		cx2 = width / 2;
		cy2 = height;
		ex = width;
		ey = height / 2;

		// Create a CubicCurve2D
		CubicCurve2D cc = new CubicCurve2D.Double();
		// The controls at (width/2, 0) and (width/2, height) pull the curve up and then down
		// between two mid-height ends, which produces the S shape.
		cc.setCurve(sx, sy, cx1, cy1, cx2, cy2, ex, ey);

		double[] pntsX, pntsY;
		double[] seg = new double[6];
		AffineTransform gt = new AffineTransform();
		PathIterator pi = cc.getPathIterator(gt);
		// Flatness 0.05 is much finer than the 1 used for polygons, so the line gets many more
		// vertices and looks smooth at swatch size.
		FlatteningPathIterator fi = new FlatteningPathIterator(pi, 0.05);

		int pntCount = 0;
		Vector ptsX = new Vector(100);
		Vector ptsY = new Vector(100);
		// A cubic curve's iterator has no closing segment, so each recorded point is a distinct
		// vertex, starting with the moveTo start point.
		while (fi.isDone() == false) {
			pntCount++;
			fi.currentSegment(seg);
			ptsX.add(String.valueOf(seg[0]));
			ptsY.add(String.valueOf(seg[1]));
			fi.next();
		}
		pntsX = new double[pntCount];
		pntsY = new double[pntCount];
		for (int i = 0; i < ptsX.size(); i++) {
			try {
				pntsX[i] = Double.parseDouble((String) ptsX.get(i)) + offsetX;
				pntsY[i] = Double.parseDouble((String) ptsY.get(i)) + offsetY;
			} catch (Exception e1) {

			}
		}

		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BasePath p = new BasePath(ba);
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(p, 0);
		return polyline;
	}

	/**
	 * Create a polyline of flowing water.
	 * 
	 * @return Polyline of flowing water.
	 */
	private BasePolyline flowingWaterPolyline() {
		// Start from (sx, sy).
		double sx, sy, cx1, cy1, cx2, cy2;
		sx = 0;
		sy = height / 2;
		cx1 = width / 6;
		cy1 = height / 4;
		cx2 = width / 6;
		cy2 = height * 3 / 4;

		// Three cubic curves join at x = 0, width/3, 2·width/3 and width, all at height/2. With
		// int division and width 20, these are 0, 6, 13 and 20.
		double[][] p = new double[][] { { sx, sy, cx1, cy1, cx2, cy2, width / 3, height / 2 },
				{ width / 3, height / 2, width / 2, 0, width / 2, height, width * 2 / 3, height / 2 },
				{ width * 2 / 3, height / 2, width * 5 / 6, height / 8, width * 5 / 6,
						height * 3 / 8, width, height / 2 } };

		// Create a CubicCurve2D
		CubicCurve2D cc = new CubicCurve2D.Double();

		double[] pntsX, pntsY;
		double[] seg = new double[6];
		AffineTransform gt = new AffineTransform();
		int pntCount = 0;
		Vector ptsX = new Vector(100);
		Vector ptsY = new Vector(100);
		// Each curve's flattened points are appended in order. A junction is recorded twice
		// because the next curve's moveTo repeats the previous end point.
		for (int i = 0; i < p.length; i++) {
			cc.setCurve(p[i][0], p[i][1], p[i][2], p[i][3], p[i][4], p[i][5], p[i][6], p[i][7]);
			PathIterator pi = cc.getPathIterator(gt);
			FlatteningPathIterator fi = new FlatteningPathIterator(pi, 0.05);
			while (fi.isDone() == false) {
				pntCount++;
				fi.currentSegment(seg);
				ptsX.add(String.valueOf(seg[0]));
				ptsY.add(String.valueOf(seg[1]));
				fi.next();
			}
		}
		pntsX = new double[pntCount];
		pntsY = new double[pntCount];
		for (int i = 0; i < ptsX.size(); i++) {
			try {
				pntsX[i] = Double.parseDouble((String) ptsX.get(i)) + offsetX;
				pntsY[i] = Double.parseDouble((String) ptsY.get(i)) + offsetY;
			} catch (Exception e1) {

			}
		}
		BasePointsArray ba = new BasePointsArray(pntsX, pntsY);
		BasePath path = new BasePath(ba);
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path, 0);
		return polyline;
	}

	/**
	 * The result is the runtime class name in brackets with a space before the closing bracket,
	 * for example "[com.esri.mo2.map.elt.LegendStyleFactory ]".
	 */
	public String toString() {
		return new StringBuffer().append("[").append(this.getClass().getName()).append(" ]")
				.toString();
	}
}
