package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.util.FloatingPointCompare;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
SimplePolygonSymbol extends SimpleLineSymbol to fill polygons with a Paint.
A boundary flag controls whether the inherited line symbol outline is drawn.  <P>
*/

public class SimplePolygonSymbol extends SimpleLineSymbol {

  //
  // Instance variables 
  //
  private double fillTransparency = 1.0d;
  private double fillInterval = 6.0d; 
  private boolean boundary = true;
  private int strokeWidth = 1;
  private Dimension maximumSymbolSize = new Dimension(0,0);

  /**
   * Default fill is the style at index 0 of AoFillStyle; setPaint(null) turns the fill off.
   */
  private Paint paint = AoFillStyle.getPaint(0);

  public boolean _transparencyFromAXL = false;




  /** Sets the given paint. Note if paint is set to null, the fill transparency will be set to 0.0
   * @param paint The Paint for fill
   */
  public void setPaint(Paint paint) {
    this.paint = paint;
    // A null paint also zeroes the fill transparency, so hasTransparency() reports true and both
    // fill paths draw nothing.
    if (paint == null){
      setFillTransparency(0.0f);
      _transparencyFromAXL = false;

    }
  }

  /** Gets the paint for fill
   * @return Paint
   */
  public Paint getPaint(){
    return this.paint;
  }

  /**
   Sets the fill transparency factor, clamped to the range from 0.0 (transparent) to 1.0 (opaque).
   @param t ranges from 0 to 1
   */
  public void setFillTransparency( double t ){
    
    // Out-of-range values are clamped rather than rejected: 1.5 becomes 1.0 and -0.2 becomes 0.0.
    if( t < 0 ) t = 0;
    if( t > 1 ) t = 1;

    fillTransparency = t;
  }

  /** Gets the transparency value the fill is drawn with
   * @return double transparency factor in range 0.0 (transparent) to 1.0 (opaque)
   */
  public double getFillTransparency(){
    return fillTransparency;
  }


  /**
   * Indicates whether the symbol is composed of transparent elements
   * @return true if the symbol contains transparent elements
   */
  public boolean hasTransparency(){
    // True when the inherited outline is transparent, or when the fill differs from fully opaque
    // under the tolerance compare of FloatingPointCompare.
    return super.hasTransparency() || FloatingPointCompare.ne(getFillTransparency(),1.0);
  }

  public void setFillInterval( double d ){
    fillInterval = d;
  }

  public double getFillInterval(){
    return fillInterval;
  }

  /**
   Sets the stroke for the boundary.
   @param s the Stroke
   */
  public void setStroke( Stroke s ){
    // Only an AoLineStroke updates strokeWidth, and its width is truncated: 0.8 becomes 0, which
    // stops draw() from drawing the boundary. Other Stroke types leave the last width in place.
    if( s instanceof AoLineStroke ){
      strokeWidth = (int)((AoLineStroke)s).getLineWidth();
    }
    super.setStroke(s);
  }

  public Dimension getMaximumSymbolSize(){
    return maximumSymbolSize;    
  }
  

  private void fillRings ( Graphics2D g, FeatureGeometry ring, AffineTransform atx) {

    if( paint == null ) return;

    g.setPaint( paint );

    final int ringLen = ring.size();

    // in strictMode the first ring is processed without checking the count
    for ( int ringN = 0; ringN < ringLen || (ringN == 0 && strictMode); ringN++) {

      Ring aRing = (Ring) ring.getGeometry(ringN);

      PointCollection ptColl = aRing.getPoints();
      
      PointBuffer buffer = ThreadLocalPoints.getPoints (ptColl.size());
      ptColl.transform (buffer.getX(), buffer.getY(), atx);

      g.fillPolygon (buffer.getX(), buffer.getY(), ptColl.size());
      
      }   

  }


  private void fillShape(Graphics2D g, Shape shape) {
    
    if( paint == null ) return;

    g.setPaint( paint );
    g.fill( shape );

  }


  /**
   Sets the boundary flag. If true, draws the boundary
   using the current stroke and color. If false, shape
   is drawn with no visible boundary.
   @param b the boundary flag
   */
  public void setBoundary( boolean b ){ 
    boundary = b;   
  }

  /**
   Returns the boundary flag.
   @return the boundary flag
   */
  public boolean getBoundary(){ 
    return boundary;      
  }
  
  public void draw( FeatureGeometry geometry, Graphics2D g, Object obj ){
      
    if (getAntialiasing()) {
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON );
    } else {
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_OFF );
    }

    // Fill and outline get separate composites because the fill uses getFillTransparency() and the
    // outline uses the inherited getTransparency().
    AlphaComposite fillComposite = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 
                                                        
                                                               (float) (getFillTransparency()) );
                                                               
    g.setComposite(fillComposite );


    AlphaComposite outlineComposite = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 
                                                        
                                                               (float) (getTransparency()));
                                                               
  

    // origTx is put back on both the normal path and the exception path.
    AffineTransform origTx = switchTransform( g );      
      
    
  try {
      
      Polygon primaryGeometry = (Polygon)geometry;
      
      PointBuffer points;
      int totalPoints = 0;
      
      // Holds a start and end index into the shared point buffer for each ring: rings of 4 and 5
      // points give {0, 3, 4, 8}. The shape's path iterator reads one entry past the last ring's
      // end, so the array has one more entry, left at 0.
      int rings[] = new int[primaryGeometry.size() * 2 + 1];     
      int ringNum = 0;  
      
      for (int i = 0; i < primaryGeometry.size() || (i == 0 && strictMode); i++) {
          
          Ring ring = primaryGeometry.getRing(i);
          
          rings[ringNum++] = totalPoints;
          totalPoints +=ring.getPoints().size();
          
          rings[ringNum++] = totalPoints-1;                    
          
      }
      
      // A geometry with no points draws nothing; only the transform and composite are reset.
      if (totalPoints > 0) {
          
          points = ThreadLocalPoints.getPoints (totalPoints);
          
          int[] pointsX = points.getX();
          int[] pointsY = points.getY();
          
          // build transformed shape using storage point pool
          int pointOffset = 0;
          for (int i = 0; i < primaryGeometry.size() || (i == 0 && strictMode); i++) {
              
              PointCollection poly = primaryGeometry.getRing(i).getPoints();
              // Cogo.transform writes each point at its own index, so the ring is placed at the
              // running offset point by point, rounded down to the pixel as Cogo does.
              double[] px = poly.getXByRef(), py = poly.getYByRef(), pt = new double[2];
              for (int j = 0; j < poly.size(); j++) {
                  pt[0] = px[j];
                  pt[1] = py[j];
                  origTx.transform (pt, 0, pt, 0, 1);
                  pointsX[pointOffset + j] = (int) Math.floor (pt[0]);
                  pointsY[pointOffset + j] = (int) Math.floor (pt[1]);
              }
              pointOffset += poly.size();
              
          }
          
          Rectangle rect = new Rectangle ();
          
          int xmin, ymin;
          int xmax, ymax;
          
          // The bounding box starts from the first point. A single point gives a width and height
          // of 0.
          xmin = pointsX[0];ymin = pointsY[0];
          xmax = pointsX[0];ymax = pointsY[0];
          
          for (int i=1; i< totalPoints || (i == 1 && strictMode); i++) {
              
              if (pointsX[i] < xmin)
                 xmin = pointsX[i];
             if (pointsX[i] > xmax)
                 xmax = pointsX[i];
             if (pointsY[i] < ymin)
                 ymin = pointsY[i];
             if (pointsY[i] > ymax)
                 ymax = pointsY[i];               
          
          }
          
          rect.x=xmin;
          rect.y=ymin;        
          rect.width = xmax-xmin;
          rect.height = ymax-ymin;
          
          // The shape reads the pooled buffer arrays directly, so the buffer must not be reused
          // until clear() runs.
          CoordinateShape shape = new CoordinateShape( primaryGeometry,origTx, points.getX() ,points.getY(), rings, totalPoints, rect);                
          
          // fills the shape with the fill paint
          if (paint != null) {  
              g.setComposite(fillComposite);
              g.setPaint( paint );          
              g.fill(shape);
          }
          
          // The outline needs a positive stroke width, the boundary flag, a color and a stroke. A
          // set _composite replaces outlineComposite.
          if (strokeWidth >0 && boundary) {
              
              g.setComposite(outlineComposite);
              
              if( _color != null){
                  if( _stroke != null ){     
                      
                      g.setColor( _color );
                      g.setStroke( _stroke );
                      if( _composite != null ){
                          g.setComposite( _composite );
                      }
                      
                      // Walks the shared buffer one ring at a time: rings of 4 and 5 points are
                      // read from offsets 0 and 4.
                      int totalOffset = 0;    
                      for (int i = 0; i< primaryGeometry.size() || (i == 0 && strictMode); i++) {
                          PointCollection poly = primaryGeometry.getRing(i).getPoints();
                          RingOutline ro = new RingOutline (pointsX, pointsY, totalOffset, poly.size());
                          totalOffset +=poly.size();
                          g.draw(ro);
                      }                            
                  }
              }    
              
          }
          shape.clear();
                    
          
      }
      
      g.setTransform(origTx);
      
      // Resets to plain SrcOver so later drawing on this Graphics2D is not faded by the fill
      // alpha.
      g.setComposite(AlphaComposite.SrcOver);        

    } catch (Exception ex) {

      // Any exception, including the ClassCastException for a geometry that is not a Polygon,
      // falls back to the generic shape path. That path fills first, then lets the line symbol
      // draw the outline.
      Shape shape =  GeometryShape.createShape( geometry, origTx );

      fillShape( g, shape );

      g.setTransform(origTx);
  
      if (strokeWidth >0 && boundary) {
        super.draw( geometry, g, obj );
      }

      g.setComposite(AlphaComposite.SrcOver);


    }
      
  }



  public String getGeneralTransparency() {
      // Always null.
      return null;
  }



}
