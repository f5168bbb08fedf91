package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * <p>Title: CalloutMarkerSymbol.java</p>
 * <p>Description: A BaseTextSymbol implementation that draws a box callout with a given background color</p>
 *
 */
public class CalloutMarkerSymbol extends BaseTextSymbol
{
  /**
   * The default background color for the box callout. The default is white.
   */
  static public final Color DEFAULT_BACKCOLOR = Color.white;
  /**
   * The default boundary color for the box callout. The default is black.
   */
  static public final Color DEFAULT_BOUNDARYCOLOR = Color.black;
  /**
   * The default buffer around the edges of the box callout. The default is zero meaning the callout is
   * just big enough to fit the text bounding box.
   */
  static public final double DEFAULT_INTERVAL = 0;


  private Color backColor = DEFAULT_BACKCOLOR;
  private double interval = DEFAULT_INTERVAL;
  private Color boundaryColor = DEFAULT_BOUNDARYCOLOR;

public CalloutMarkerSymbol()
{
}



/**
 * @param str a String
 * @param geom a FeatureGeometry
 * @param xform a Transform
 */
 public void prepare(String str, FeatureGeometry geom, Transform xform){
     // str must be non-null. An empty string sends nothing to the label engine.
     if (str.length() == 0)
         return;

     Dimension boxSize=null;
     Dimension textSize = getSizeTextWithEffect(str);
     // The box is the text size plus interval on each side. For example, a 40x12 text with
     // interval 3 gives 46x18. The int cast truncates, so 46.6 becomes 46.
     double boxW =textSize.getWidth()+interval*2.0;
     double boxH =textSize.getHeight()+interval*2.0;
     boxSize=new Dimension((int)boxW,(int)boxH);

     // The renderer must be attached to a layer in a layerset with a display manager. The label
     // engine receives the padded box size.
     this.getRenderer().getLayer().getLayerset().getDisplayManager().getLabelEngine().add(boxSize, geom, this, str);
 }

/**
 * Draws a box callout centered at the given text origin with the given text geometry with a given color and a leader to the given geometry.
 *
 * @param str a String
 * @param gr a Graphics2D
 * @param geom a FeatureGeometry
 */
public void draw(String str, double textOriginX, double textOriginY, double advanceAngle, Graphics2D gr, FeatureGeometry geom)
{
    if (str == null)
        return;
    // Anything other than a point draws nothing, not even the text. The cast below requires
    // cs.geom.Point to be a Point2D.Double.
    if (geom instanceof com.esri.mo2.cs.geom.Point == false)  //only point geometries get a callout
        return;
    double geomX = ((Point2D.Double)geom).x;
    double geomY = ((Point2D.Double)geom).y;
    gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
    if(getAntialiasing()==true)
	{
       	gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	}
    else
    	gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);

    // The drawn box is the text size plus interval on each side, matching the size given to the
    // label engine in prepare.
    Dimension textSize = getSizeTextWithEffect(str);
    double boxW =textSize.getWidth()+interval*2.0;
    double boxH =textSize.getHeight()+interval*2.0;

    double halfW=boxW/2.0;
    double halfH=boxH/2.0;

       java.awt.geom.AffineTransform savedxform = gr.getTransform();

        java.awt.geom.Point2D.Double hitPoint= new java.awt.geom.Point2D.Double();
        // The text origin and the geometry point are mapped to device space, so the box and leader
        // are built there. They are drawn under the identity transform set below, and the box is
        // centered on the mapped text origin.
        savedxform.transform(new java.awt.geom.Point2D.Double(textOriginX,textOriginY), hitPoint);
        double tminx = hitPoint.x- halfW;
        double tminy = hitPoint.y-halfH;
        double tmaxx = hitPoint.x+halfW;
        double tmaxy = hitPoint.y+halfH;

        savedxform.transform(new java.awt.geom.Point2D.Double(geomX,geomY), hitPoint);
        double gmaxx = hitPoint.x;
        double gmaxy = hitPoint.y;

       // Identity while drawing the box; the saved transform is restored before the text is drawn
       // in the original space.
       gr.setTransform(new AffineTransform());

       // getCalloutQuadrant returns -1 only if a coordinate is NaN. Then no box is drawn, but the
       // text still is.
       int quadrant = getCalloutQuadrant(tminx, tminy, tmaxx, tmaxy, gmaxx, gmaxy);
       if (quadrant > 0)
       {

           if (getShadow() != null)
           {

        		// The shadow is a fixed 50% alpha copy offset 5 right and 4 down in device pixels.
        		// The symbol's own transparency is restored for the box.
        		gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.5));

               gr.setColor(getShadow());
               gr.fill(createCalloutShape(quadrant, (float)(tminx + 5), (float)(tminy + 4),
                            (float)(tmaxx + 5), (float)(tmaxy + 4), (float) gmaxx, (float) gmaxy));
        		gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));

           }
           Shape s = createCalloutShape(quadrant, (float) tminx, (float)tminy,
                             (float) tmaxx, (float) tmaxy, (float) gmaxx, (float) gmaxy);
           // A null back color leaves only the outline.
           if (getBackColor() != null)
           {
               gr.setColor(getBackColor());
               gr.fill(s);
           }
           gr.setColor( getBoundaryColor());
           gr.draw(s);
        }
       gr.setTransform(savedxform);

        // Angle 0: the box is axis-aligned, so the text is drawn unrotated.
        drawTextWithEffect(gr, str,textOriginX,textOriginY,
                          0.0,
                          getFont(),
                          getColor(),
                          null,
                          getOutline(),
                          null,
                          getGlowing(),
                          false);

       // Resets the composite, so later drawing on this Graphics2D does not inherit this symbol's
       // transparency.
       gr.setComposite(AlphaComposite.SrcOver);

}




/**
 * Sets the color used to fill the background of the box callout
 *
 * @param aColor a Color
 */
public void setBackColor(Color aColor)
{
    backColor = aColor;
}

/**
 * Return the color used to fill the background of the box callout
 *
 * @return a Color
 */
public Color getBackColor()
{
    return backColor;
}

/**
 * Sets the amount of space around the text to place between the text and the extent of the box callout
 *
 * @param interval a double
 */
public void setInterval(double interval)
{
    this.interval = interval;
}

/**
 * Returns the amount of space around the text to place between the text and the extent of the box callout
 *
 * @return a double
 */
public double getInterval()
{
    return interval;
}

/**
 * Sets the color used to draw the boundary of the box callout
 *
 * @param aColor a Color
 */
public void setBoundaryColor(Color aColor)
{
    boundaryColor = aColor;
}

/**
 * Return the color used to draw the boundary of the box callout
 *
 * @return a Color
 */
public Color getBoundaryColor()
{
    return boundaryColor;
}

/**
 * The path starts and ends at the leader point and walks the box outline. It leaves a gap of 20%
 * of the attached edge; both gap ends join the point, forming a wedge. Device y grows downward, so
 * maxy1 is the bottom edge. For example, with h=20 in case 1 the wedge meets the left side at
 * maxy1-4 and maxy1-8. With w=100 in case 2 it spans minx1+20 to minx1+40 on the bottom.
 */
private Shape createCalloutShape(int quadrant,
                                  float minx1, float miny1, float maxx1, float maxy1,
                                  float pointx1, float pointy1)
{
    GeneralPath path = new GeneralPath();
    path.moveTo(pointx1, pointy1);


// try to decide how to draw the callout based on the quadrant


    float w = maxx1 - minx1;
        float h = maxy1 - miny1;
        float vertShag=0.2F;
        float segmentWidth1=0.2F;
        float segmentWidth2=0.2F;
    switch(quadrant)
    {
        case 1:     // left side, near the bottom
                    path.lineTo(minx1, maxy1-h*vertShag);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(minx1, miny1);

                    path.lineTo(minx1, maxy1-h*vertShag-h*segmentWidth2);

        break;
        case 2:     // bottom edge, near the left
                    path.lineTo(minx1+w*segmentWidth1+w*segmentWidth2, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(minx1, miny1);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(minx1+w*segmentWidth1, maxy1);

        break;
        case 3:     // bottom edge, near the right
           		    path.lineTo(maxx1-w*segmentWidth1, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(minx1, miny1);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(maxx1-w*segmentWidth1-w*segmentWidth2, maxy1);

        break;
        case 4:     // right side, near the bottom
           		    path.lineTo(maxx1, maxy1-h*vertShag-h*segmentWidth2);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(minx1, miny1);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, maxy1-h*vertShag);

        break;
        case 5:     // right side, near the top
           		    path.lineTo(maxx1, miny1+h*vertShag);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(minx1, miny1);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, miny1+h*vertShag+h*segmentWidth2);

        break;
        case 6:     // top edge, near the right
           		    path.lineTo(maxx1-w*segmentWidth1-w*segmentWidth2, miny1);
           		    path.lineTo(minx1, miny1);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(maxx1-w*segmentWidth1, miny1);

        break;
        case 7:     // top edge, near the left
           		    path.lineTo(minx1+w*segmentWidth1, miny1);
           		    path.lineTo(minx1, miny1);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(minx1+w*segmentWidth1+w*segmentWidth2, miny1);

        break;
        case 8:     // left side, near the top
           		    path.lineTo(minx1, miny1+h*vertShag+h*segmentWidth2);
           		    path.lineTo(minx1, maxy1);
           		    path.lineTo(maxx1, maxy1);
           		    path.lineTo(maxx1, miny1);
           		    path.lineTo(minx1, miny1);
           		    path.lineTo(minx1, miny1+h*vertShag);

        break;
        // An unknown quadrant yields only the point-to-point segment; draw passes only values 1 to
        // 8.
        default:
    }

path.lineTo(pointx1, pointy1);
return path;
}





    /**
    * Decides which edge of the text bounding box the callout leader attaches to, from the position of the
    * origin point relative to the box center and the angle of the box diagonal.
    */
   private int getCalloutQuadrant(double x1, double y1, double x2, double y2, double originX, double originY)
     {
        double midx= (x2+x1)/2.0;
        double midy=(y2 +y1)/2.0;

        //the angle of the box diagonal
        double diagonalAngle = Math.atan2(y2 -y1, x2 -x1);

        // A point steeper from the center than the box diagonal attaches to the top or bottom
        // edge; a shallower one attaches to a side. Equal angles go to top or bottom. For example,
        // a 100x20 box has a diagonal of about 11.3°. A point 50 left and 5 below (about 5.7°)
        // gives 1; one 10 left and 30 below (about 71.6°) gives 2.
        double deltax=Math.abs(midx-originX);
        double deltay=Math.abs(midy-originY);
        double deltaAngle= Math.atan2(deltay,deltax);


       // Points on a center line fall into the SW or NE branch, so every non-NaN point gets a
       // quadrant.
       if  (originX <=midx && originY >=midy)              //point is in Southwest quadrant
       {
          if (deltaAngle >= diagonalAngle)
          {
              return 2;        //bottom edge
          }
          else
          {
              return 1;    //left side
          }

       }
        else if  (originX >midx && originY  > midy)       	//point is in Southeast quadrant
       {
          if (deltaAngle >= diagonalAngle)
          {
              return 3;        //bottom edge
          }
          else
          {
              return 4;    //right side
          }

       }
        else if  (originX >=midx && originY  <= midy)  			//point is in Northeast quadrant
       {
          if (deltaAngle >= diagonalAngle)
          {
              return 6;        //top edge
          }
          else
          {
              return 5;    //right side
          }

       }
        else if  (originX < midx && originY < midy)   			//point is in Northwest quadrant
       {
          if (deltaAngle >= diagonalAngle)
          {
              return 7;        //top edge
          }
          else
          {
              return 8;    //left side
          }

       }
       else
       {
           return -1;
       }




}



}
