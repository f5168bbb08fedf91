/*
 * Draws the selection outline for a layout element: a dashed rectangle around an envelope size,
 * plus small square handles whose colour and number depend on the element. The envelope size
 * drives both the dashed shape, which updateEnvelope rebuilds on every size change, and the handle
 * positions worked out in paint. An element must be attached with setElement and a size set before
 * the box is painted, because paint reads both without checks.
 */
package com.esri.mo2.ui.lyt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

class EnvelopeBox extends JPanel implements Cloneable {
    /**
     * Setters copy values into this object and the getter returns a new Dimension; only the
     * constructor keeps the caller's object itself.
     */
    private Dimension envelopeSize = null;
    private LayoutElement element = null;
    private Rectangle2D envelopeShape;
    /**
     * One pixel wide dashes, 4 on and 4 off, shared by every box since a BasicStroke is immutable.
     */
    private static final Stroke dashStroke = new BasicStroke(1,BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_ROUND, 10, new float[]{ 4, 4 }, 0);

    public EnvelopeBox() {
        this(null);
    }

    public EnvelopeBox(Dimension size) {
        envelopeSize = size;
        setOpaque(false);
        if (envelopeSize != null) {
            updateEnvelope();
        }
    }

    public void paint(Graphics g) {
        // handle color shows whether the element is dominant
        if(getElement().isDominant() && PageLayout.branchCounter == 0){
        	g.setColor(new Color(0, 205, 235));
        }else{       
        	g.setColor(new Color(10, 250, 100));
        }
        int sq_size = 6;        
        
        // Corner handles are 6 pixel squares whose top-left corner sits at 0 or at the envelope
        // width and height, so a 100x50 envelope puts them at x 0 and 100, y 0 and 50.
        if (element.isResizable()){
        	//top left
        	g.fillRect(0, 0, sq_size, sq_size);
        	//bottom left
        	g.fillRect(0, envelopeSize.height, sq_size, sq_size);
        	//top right
        	g.fillRect(envelopeSize.width, 0, sq_size, sq_size);
        	//bottom right
        	g.fillRect(envelopeSize.width, envelopeSize.height, sq_size, sq_size);
     	   	
        }
     	   	//normal resize
        if(!element.isPreserveAspectRatio() && element.isResizable()){   	   	
        	//left middle
        	g.fillRect(0, envelopeSize.height/2, sq_size, sq_size);
          	//top middle
        	g.fillRect(envelopeSize.width/2, 0, sq_size, sq_size);
        	//right middle
        	g.fillRect(envelopeSize.width, envelopeSize.height/2, sq_size, sq_size);
        	//bottom middle
        	g.fillRect(envelopeSize.width/2, envelopeSize.height, sq_size, sq_size);
        }	
        // draw the dash rectangle.
        Graphics2D g2 = (Graphics2D) g;
        // The dashed stroke stays set on g afterwards; envelopeShape is null until a size has been
        // given.
        g2.setStroke(dashStroke);
        g2.draw(envelopeShape);
    }

    public void setEnvelopeSize(Dimension size) {
        if (envelopeSize == null) {
            envelopeSize = new Dimension();
        }
        envelopeSize.width = size.width;
        envelopeSize.height = size.height;
        updateEnvelope();
    }

    /**
     * Unlike the Dimension overload, this one needs envelopeSize to exist already, created by the
     * constructor or by the other setter.
     */
    public void setEnvelopeSize(int width, int height) {
        envelopeSize.width = width;
        envelopeSize.height = height;
        updateEnvelope();
    }

    public Dimension getEnvelopeSize() {
        return new Dimension(envelopeSize.width, envelopeSize.height);
    }

    public Rectangle getEnvelope() {
        return new Rectangle(getEnvelopeLocation(), getEnvelopeSize());
    }

    /**
     * Offsets the component location by 3 pixels on each axis; getEnvelope pairs this point with
     * the size.
     */
    public Point getEnvelopeLocation() {
        Point p = getLocation();
        return new Point(p.x + 3, p.y + 3);
    }

    public void setElement(LayoutElement ew) {
        element = ew;
    }

    public LayoutElement getElement() {
        return element;
    }

    /**
     * Copies size and bounds only; the element is not carried over, so the clone needs setElement
     * before it is painted.
     */
    public Object clone() {
        EnvelopeBox newEnv = new EnvelopeBox();
        newEnv.setEnvelopeSize(new Dimension(getEnvelopeSize()));
        newEnv.setBounds(new Rectangle(getBounds()));
        return newEnv;
    }

    private void updateEnvelope() {
        double left = 2, top = 2;
        // For a 100x50 envelope the shape starts at (2,2) with width 101 and height 51, so its
        // right and bottom edges, at 103 and 53, run through the middle of the handles drawn at
        // 100 and 50.
        double right = 3 + envelopeSize.width, bottom = 3 + envelopeSize.height;
        envelopeShape = new Rectangle2D.Float((float) left, (float) top,
                (float) (right - left), (float) (bottom - top));
    }
} // end EnvelopeBox
