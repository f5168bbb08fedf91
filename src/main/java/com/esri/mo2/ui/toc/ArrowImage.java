/*
 * Draws a shaded arrow pointing up, down, left or right into the image's own pixels, once, inside
 * the constructor. For the chosen direction the code builds a GeneralPath outline and fills it
 * with a gradient. It then strokes the edges in dark shadow, shadow and highlight system colours,
 * so the arrow looks bevelled with light coming from the upper left. The single path field is
 * reused: it is reset between passes so that each stroke draws only the edges of its own group.
 */
package com.esri.mo2.ui.toc;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements a BufferedImage that displays an arrow of a given direction at a given size.
 */
class ArrowImage extends BufferedImage {
    /**
     * Direction codes for the constructor. Any value other than these four reaches the default
     * case and draws a right arrow.
     */
    public static final int ARROW_UP = 0;
    public static final int ARROW_DOWN = 1;
    public static final int ARROW_LEFT = 2;
    public static final int ARROW_RIGHT = 3;

    /**
     * Holds the filled outline first, then each group of edges to stroke; reset() empties it
     * before a new group is built so earlier segments are not drawn again.
     */
    private GeneralPath path = new GeneralPath();

    /** Creates a new instance of ArrowImage */
    public ArrowImage(int direction) {
        // Uses a default size of 15 pixels wide by 9 pixels high.
        this(15, 9, direction);
    }

    public ArrowImage(int width, int height, int direction) {
        // Pixels of a premultiplied ARGB image start fully transparent, so only the painted arrow
        // shows over whatever lies behind the image.
        super(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        Map mapping = new HashMap();
        mapping.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        mapping.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        RenderingHints rh = new RenderingHints(mapping);
        
        // The graphics context writes straight into this image, so the arrow is finished once the
        // constructor returns.
        Graphics2D g2d = this.createGraphics();
        g2d.setRenderingHints(rh);
        
        // All coordinates are fractions of the size; for 15x9 the x thirds are 5 and 10 with the
        // middle at 7.5, and the y thirds are 3 and 6 with the middle at 4.5.
        float imageHeight = this.getHeight();
        float imageWidth = this.getWidth();
        float oneThirdLoc_x = imageWidth / 3f;
        float midPointLoc_x = imageWidth / 2f;
        float twoThirdLoc_x = (2f * imageWidth) / 3f;
        float oneThirdLoc_y = imageHeight / 3f;
        float midPointLoc_y = imageHeight / 2f;
        float twoThirdLoc_y = (2f * imageHeight) / 3f;

        switch (direction) {
        case ARROW_UP:
            // The base uses imageHeight - 1 so that it lies on the last pixel row (y = 8 for a
            // height of 9) rather than just outside the image.
            path.moveTo(0f, imageHeight - 1);
            path.lineTo(midPointLoc_x, 0f);
            path.lineTo(imageWidth, imageHeight - 1);
            path.lineTo(0f, imageHeight - 1);
            path.closePath();

            //Fill the shape
            g2d.setPaint(new GradientPaint(oneThirdLoc_x,
                                           oneThirdLoc_y,
                                           SystemColor.controlLtHighlight,
                                           imageWidth,
                                           imageHeight - 1,
                                           SystemColor.controlShadow));
            // The fill comes before the edge strokes so that the strokes are drawn over the
            // gradient.
            g2d.fill(path);
    
            // Bottom Edge
            g2d.setColor(SystemColor.controlDkShadow);
            g2d.draw(new Line2D.Float(0f, imageHeight - 1, imageWidth, imageHeight - 1));
    
            // Right Edge
            g2d.setColor(SystemColor.controlShadow);
            // The right edge is drawn in shadow and the left edge in highlight, which places the
            // light at the upper left.
            g2d.draw(new Line2D.Float(midPointLoc_x, 0f, imageWidth, imageHeight - 1));
    
            // Left Edge
            g2d.setColor(SystemColor.controlLtHighlight);
            g2d.draw(new Line2D.Float(0f, imageHeight - 1, midPointLoc_x, 0f));
            break;

         case ARROW_LEFT:
            // The left arrow is a shaft running from the right edge to x = width/3, held between
            // the y thirds, with the head in the left third; for 15x9 the shaft spans x 14 to 5
            // and y 3 to 6, and the tip is at (0, 4.5).
            path.moveTo(imageWidth - 1, oneThirdLoc_y);
            path.lineTo(oneThirdLoc_x, oneThirdLoc_y);
            path.lineTo(oneThirdLoc_x, 0f);
            path.lineTo(0f, midPointLoc_y);
            path.lineTo(oneThirdLoc_x, imageHeight - 1);
            path.lineTo(oneThirdLoc_x, twoThirdLoc_y);
            path.lineTo(imageWidth - 1, twoThirdLoc_y);
            path.closePath();

            // Fill the shape
            g2d.setPaint(new GradientPaint(0f, 0f, Color.white, 0f, imageHeight, SystemColor.controlShadow));
            g2d.fill(path);
            
            // Shadowed back, right and bottom edges
            path.reset();
            path.moveTo(oneThirdLoc_x, 0f);
            path.lineTo(oneThirdLoc_x, oneThirdLoc_y);
            // moveTo starts a new subpath, so the short back edge and the shaft's right and bottom
            // edges are stroked without a line joining them.
            path.moveTo(imageWidth - 1, oneThirdLoc_y);
            path.lineTo(imageWidth - 1, twoThirdLoc_y);
            path.lineTo(oneThirdLoc_x, twoThirdLoc_y);
            path.lineTo(oneThirdLoc_x, imageHeight - 1);
            g2d.setColor(SystemColor.controlDkShadow);
            g2d.draw(path);
            
            // Lower diagonal edge
            g2d.setColor(SystemColor.controlShadow);
            g2d.draw(new Line2D.Float(0f, midPointLoc_y, oneThirdLoc_x, imageHeight - 1));
            
            // Upper diagonal and top edges
            path.reset();
            path.moveTo(0f, midPointLoc_y);
            path.lineTo(oneThirdLoc_x, 0f);
            path.moveTo(oneThirdLoc_x, oneThirdLoc_y );
            path.lineTo(imageWidth - 1, oneThirdLoc_y);
            g2d.setColor(SystemColor.controlLtHighlight);
            g2d.draw(path);
            break;

        case ARROW_RIGHT:
        default:
            // The right arrow mirrors the left one, with the head in the right third; for 15x9 the
            // head starts at x = 10 and the tip is at (14, 4.5).
            path.moveTo(0f, oneThirdLoc_y);
            path.lineTo(twoThirdLoc_x, oneThirdLoc_y);
            path.lineTo(twoThirdLoc_x, 0f);
            path.lineTo(imageWidth - 1, midPointLoc_y);
            path.lineTo(twoThirdLoc_x, imageHeight - 1);
            path.lineTo(twoThirdLoc_x, twoThirdLoc_y);
            path.lineTo(0f, twoThirdLoc_y);
            path.closePath();
            
            // Fill the shape
            g2d.setPaint(new GradientPaint(0f, 0f, Color.white, 0f, imageHeight, SystemColor.controlShadow));
            g2d.fill(path);
            
            // Bottom edge and lower diagonal edge
            path.reset();
            path.moveTo(0f, twoThirdLoc_y);
            path.lineTo(twoThirdLoc_x, twoThirdLoc_y);
            // This moveTo lifts the pen so that the bottom shaft edge and the lower diagonal of
            // the head stay separate segments.
            path.moveTo(twoThirdLoc_x, imageHeight - 1);
            path.lineTo(imageWidth - 1, midPointLoc_y);
            g2d.setColor(SystemColor.controlDkShadow);
            g2d.draw(path);
            
            // Upper diagonal edge
            g2d.setColor(SystemColor.controlShadow);
            g2d.draw(new Line2D.Float(imageWidth - 1, midPointLoc_y, twoThirdLoc_x, 0f));
            
            // Top, left and back edges
            path.reset();
            path.moveTo(twoThirdLoc_x, 0f);
            path.lineTo(twoThirdLoc_x, oneThirdLoc_y);
            path.lineTo(0f,oneThirdLoc_y);
            path.lineTo(0f, twoThirdLoc_y);
            path.moveTo(twoThirdLoc_x, twoThirdLoc_y);
            path.lineTo(twoThirdLoc_x, imageHeight - 1);
            g2d.setColor(SystemColor.controlLtHighlight);
            g2d.draw(path);
            break;

        case ARROW_DOWN:
            // The down arrow is a triangle with its top edge on row 0 and its tip at the bottom
            // centre.
            path.moveTo(0f, 0f);
            path.lineTo(imageWidth, 0f);
            path.lineTo(midPointLoc_x, imageHeight - 1);
            path.closePath();

            //Fill the shape
            g2d.setPaint(new GradientPaint(0f,
                                           0f,
                                           SystemColor.controlLtHighlight,
                                           twoThirdLoc_x,
                                           twoThirdLoc_y,
                                           SystemColor.controlShadow));
            // The gradient runs from the top left to the two-thirds point; beyond that point the
            // paint stays controlShadow, because this GradientPaint constructor is not cyclic.
            g2d.fill(path);
            
            // Right Edge
            g2d.setColor(SystemColor.controlDkShadow);
            g2d.draw(new Line2D.Float(imageWidth, 0f, midPointLoc_x, imageHeight - 1));
            
            // Left Edge
            g2d.setColor(SystemColor.controlShadow);
            g2d.draw(new Line2D.Float(midPointLoc_x, imageHeight - 1, 0f, 0f));
            
            // Top Edge
            g2d.setColor(SystemColor.controlLtHighlight);
            g2d.draw(new Line2D.Float(0f, 0f, imageWidth, 0f));
        }
    }
}
