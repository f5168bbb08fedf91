package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.PointCollection;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * <code>HashLineSymbol</code> is a concrete class that implements a line 
 * symbol drawn either with perpendicular tick marks at regular intervals
 * or as a solid line of the symbol width.
 */
public class HashLineSymbol extends BaseSymbol {
    /**
     * Specifies a line drawn with tick marks.
     */
    public static final int HASHLINE_TYPE_FOREGROUND = 0;
    /**
     * Specifies a solid line drawn at the symbol width.
     */
    public static final int HASHLINE_TYPE_BACKGROUND = 1;

    /**
     * The default symbol color, which is <code>black</code>.
     */
    public static final Color DEFAULT_SYMBOLCOLOR = Color.black;
    /**
     * The default hashline type, which is <code>HASHLINE_TYPE_FOREGROUND.</code>
     */
    public static final int DEFAULT_TYPE          = HASHLINE_TYPE_FOREGROUND;
    /**
     * The default hashline width, which is 6.
     */
    public static final int DEFAULT_WIDTH         = 6;
    /**
     * The default hashline interval, which is 8.
     */
    public static final int DEFAULT_INTERVAL      = 8;
    /**
     * The default line thickness, which is 1.
     */
    public static final int DEFAULT_LINETHICKNESS = 1;
    /**
     * The default tick thickness, which is 1.
     */
    public static final int DEFAULT_TICKTHICKNESS = 1;
    /**
     * The default value of the <code>overlap</code> property, which is
     * <code>true</code> and which indicates that overlapping features are allowed. 
     */
    public static final boolean DEFAULT_OVERLAP   = true;

    /**
     * Creates a <code>HashLineSymbol</code> object with the default property settings.
     */
    public HashLineSymbol() {
    }
    
    
    private Color symbolColor = DEFAULT_SYMBOLCOLOR;
    private int type = DEFAULT_TYPE;
    private double width = DEFAULT_WIDTH;
    private double interval = DEFAULT_INTERVAL;
    private int lineThickness = DEFAULT_LINETHICKNESS;
    private int tickThickness = DEFAULT_TICKTHICKNESS;
    private boolean overlap = DEFAULT_OVERLAP;
    private Dimension maximumSymbolSize = new Dimension(DEFAULT_WIDTH, DEFAULT_WIDTH);
  
    
    /** 
     * Draws the paths of the geometry with this symbol.
     * @param geom the geometry to be drawn.
     * @param g the graphics to use for drawing.
     * @param o not used by this symbol.
     */
    public void draw(FeatureGeometry geom, Graphics2D g, Object o) {
        
        boolean b = strictMode;
    
        // Transparency becomes the alpha of a source-over composite. The composite is reset to
        // plain SrcOver before returning, so it does not carry over to later drawing on the same
        // graphics.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                  (float)getTransparency()));
    
        if (getAntialiasing()) {
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            g.setRenderingHint(
                     RenderingHints.KEY_ANTIALIASING, 
                     RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        
        // The returned transform maps path points to pixel coordinates and is put back on the
        // graphics at the end of this method, so nothing between here and the restore may return
        // early.
        AffineTransform saved = switchTransform(g);
    
        g.setColor(symbolColor);
        // The background type strokes each path as one polyline at the symbol width, and the
        // interval and tick settings play no part.
        if (type == HASHLINE_TYPE_BACKGROUND) {
            g.setStroke(new BasicStroke((float)width));
            // in strict mode the first pass runs without the bound check
            for (int i=0; (b && i == 0) || i < geom.size(); i++) {
                // Every part of the geometry is cast to Path, so any other part type raises
                // ClassCastException.
                PointCollection pc =  ((Path)geom.getGeometry(i)).getPoints();
                PointBuffer pointBuffer = ThreadLocalPoints.getPoints(pc.size());
                pc.transform(pointBuffer.getX(), pointBuffer.getY(), saved);
                // Only the first pc.size() entries of the pooled arrays are drawn.
                g.drawPolyline(pointBuffer.getX(), pointBuffer.getY(), pc.size());
            }
        } else {
            // With the default interval of 8 the threshold is 4 px.
            double halfInterval = interval / 2.0;
            for (int p=0; (b && p == 0) || p < geom.size(); p++) {
                PointCollection pc =  ((Path) geom.getGeometry(p)).getPoints();
                PointBuffer pointBuffer = ThreadLocalPoints.getPoints(pc.size());
                int[] x = pointBuffer.getX();
                int[] y = pointBuffer.getY();
                pc.transform(x, y, saved);
                
                int maxPoints = pc.size();
                // The first vertex is kept, plus at most maxPoints-1 more from the loop, plus the
                // endpoint appended after it, which gives maxPoints+1 slots.
                double[] tx = new double[maxPoints+1];
                double[] ty = new double[maxPoints+1];
                double prevx = x[0];
                double prevy = y[0];
                tx[0] = x[0];
                ty[0] = y[0];
                int tp = 1;
                double x1 = x[0];
                double y1 = y[0];
                // keep only points at least half an interval from the last kept one
                for (int i=1; (b && i == 1) || i < maxPoints; i++) {
                    x1 = x[i];
                    y1 = y[i];
                    double dx = x1 - prevx;
                    double dy = y1 - prevy;
                    double leg = Math.sqrt(dx*dx + dy*dy);
                    if (leg >= halfInterval) {
                        tx[tp] = x1;
                        ty[tp] = y1;
                        tp++;
                        prevx = x1;
                        prevy = y1;
                    }
                }
                // The last vertex is always appended so the line reaches the true end of the path.
                // If the loop already kept it, it appears twice and drawTicks gets a zero-length
                // final segment.
                tx[tp] = x1;
                ty[tp] = y1;
                tp++;
                drawTicks(g, tx, ty, tp);
            }
        }
        // restore ..
        g.setTransform(saved);
        g.setComposite(AlphaComposite.SrcOver);     
    }
    /**
     * Specifies the symbol color.
     *
     * @param c the symbol color.
    */
    public void setSymbolColor(Color c) {
        this.symbolColor=c;
    }

    /**
     * Returns the symbol color.
     *
     * @return the symbol color.  
    */
    public Color getSymbolColor(){
        return symbolColor;
    }

	/**
	 * Sets the line type, which can be either of these values:
	 * <ul>
	 * <li>Line with tick marks, which is specified by 
	 * {@link #HASHLINE_TYPE_FOREGROUND HASHLINE_TYPE_FOREGROUND}.</li>
	 * <li>Solid line of the symbol width, which is specified by 
	 * {@link #HASHLINE_TYPE_BACKGROUND HASHLINE_TYPE_BACKGROUND}.</li>
	 * </ul>
	 * @param pattern the line type.
	 */
    public void setType(int pattern){
        this.type=pattern;
    }
    /**
     * Returns the line type, which can be either of these values:
	 * <ul>
	 * <li>Line with tick marks, which is specified by 
	 * {@link #HASHLINE_TYPE_FOREGROUND HASHLINE_TYPE_FOREGROUND}.</li>
	 * <li>Solid line of the symbol width, which is specified by 
	 * {@link #HASHLINE_TYPE_BACKGROUND HASHLINE_TYPE_BACKGROUND}.</li>
	 * </ul>
	 * @return the line type.
     */
    public int getType(){
        return type;
    }
    /**
     * Sets the width, which is the length of the tick marks or, for the
     * background type, the width of the line.
     * 
     * @param w the width in pixels.
     */
    public void setWidth(double w){
        this.width=w;
        // The maximum size is truncated to whole pixels, so a width of 6.7 gives a 6 by 6 maximum
        // size.
        this.maximumSymbolSize = new Dimension((int) this.width, (int) this.width);
    }
    /**
     * Returns the width, which is the length of the tick marks or, for the
     * background type, the width of the line.
     * 
     * @return the width in pixels.
     */
    public double getWidth(){
        return width;
    }
    /**
     * Sets the space the tick marks will be drawn in pixels. 
     *
     * @param i - interval in pixels.
     */  
    public void setInterval(double i){  
        interval=i;
    }
    /**
     * Returns the space the tick marks will be drawn in pixels. 
     *
     * @return the interval in pixels.
     */
    public double getInterval(){
        return interval;
    }
    

    /**
     * Sets the line thickness, which is the weight of the line and its tick marks.
     * 
     * @param t the line thickness in pixels.
     */
    public void setLineThickness(int t){
        lineThickness=t;
    }
    /**
     * Returns the line thickness, which is the weight of the line and its tick marks.
     * 
     * @return the line thickness in pixels.
     */
    public int getLineThickness(){
        return lineThickness;
    }

    /**
     * Sets the tick thickness property.
     * 
     * @param t the tick thickness in pixels.
     */
    public void setTickThickness(int t){
        tickThickness=t;
    }
    /**
     * Returns the tick thickness property.
     * 
     * @return the tick thickness in pixels.
     */
    public int getTickThickness(){
        return tickThickness;
    }

    /**
     * Indicates if overlapping features are to be drawn properly
	 * when this symbol is used for drawing features in a layer.
	 * @param bool a <code>boolean</code> value, which is <code>true</code> if overlapping features 
	 * are to be separately visible, and which is <code>false</code> if the features partially 
	 * obscure one another.
     */
    public void setOverlap(boolean bool){
        overlap = bool;
    }
    /**
     * Returns the value that the symbol returns to indicate 
	 * how features that overlap are to be drawn when the symbol is used to draw features in a layer. 
	 * @return a <code>boolean</code> value that is <code>true</code> if overlapping features are 
	 * to be separately visible, and which is <code>false</code> if the features partially 
	 * obscure one another.
	 */

    public boolean getOverlap(){
        return overlap;
    }


  /**
   * Gets the maximum size that the symbol can assume.
   * @return the maximum size that the symbol can assume, in pixel units.
   */
    public Dimension getMaximumSymbolSize() {
        return maximumSymbolSize;
    }


    /**
     * Draws the polyline through the first pairs points of x and y and crosses it with ticks every
     * interval pixels along its length. The distance left over at the end of one segment carries
     * into the next through mark, so spacing stays even across vertices.
     */
    private void drawTicks(Graphics2D g2d, double[] x, double[] y, int pairs) {
        boolean b = strictMode;
    
        // Line thickness sets the stroke for both the segments and the ticks.
        g2d.setStroke(new BasicStroke(lineThickness));
    
        double interval2 = interval;
        double mark = 0;
        double leg;
        for (int i=0; (b && i == 0) || i < pairs-1; i++) {
            double x1 = x[i];
            double y1 = y[i];
            double x2 = x[i+1];
            double y2 = y[i+1];
            g2d.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
            double ang = Math.atan2(y2-y1, x2-x1);
            double cos = Math.cos(ang);
            double sin = Math.sin(ang);
            // Start is moved back along the new segment by the carried distance, so the first tick
            // falls interval minus mark past the vertex. With interval 8 and 3 px carried over, it
            // lands 5 px in.
            double startX = x1 - mark*cos;
            double startY = y1 - mark*sin;
            double endX  = x2 - startX;
            double endY  = y2 - startY;
            // This is the length from the shifted start to the segment end, that is the segment
            // length plus the carried distance.
            leg = Math.sqrt(endX*endX + endY*endY);

            // in strict mode the first tick of each segment is drawn without the length check
            for (boolean c=true, first=b; c; first=false) {
                if (first || leg > interval2) {
                    // Step one interval along the segment to the next tick position.
                    startX += interval*cos;
                    startY += interval*sin;
                    double dx = (x2 - startX);
                    double dy = (y2 - startY);
                    ang = Math.atan2(dy, dx);
                    if (Math.abs(dx) > Math.abs(dy)) {
                        leg = dx/Math.cos(ang);
                        if (b) {
                            leg = dy*Math.sin(ang);
                        }
                    } else {
                        leg = dy/Math.sin(ang);
                    }

                    // The offset is perpendicular to the current direction and half the width
                    // long, so the tick is centred on the line. Width 6 gives 3 px to each side.
                    double tx = width/2.0 * Math.cos(ang + Math.PI/2.0);
                    double ty = width/2.0 * Math.sin(ang + Math.PI/2.0);

                    g2d.drawLine((int)(startX-tx), 
                                 (int)(startY-ty), 
                                 (int)(startX+tx), 
                                 (int)(startY+ty));
                    mark=0; 
                } else {
                    // Whatever is left short of a full interval is carried into the next segment.
                    mark = leg;
                    c = false;
                }
            }
        }
    }
}
