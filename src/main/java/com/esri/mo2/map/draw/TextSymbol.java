package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * TextSymbol is responsible for drawing text labels in 
 * the labeler module.
 */
public interface TextSymbol  extends Symbol {
	
    /**
     * This method is responsible for preparing a label.
     * For example, span, bounds, etc. to help implement label selection, collision and overlapping detection.
     * @param text   The string to draw.
     * @param geometry   The FeatureGeometry to draw the label with. Its coordinates
     * must be transformed by the transform argument.
     * @param transform   The transformation used to transform the
     * coordinates.
     */
    public void prepare(String text, FeatureGeometry geometry, Transform transform);

    /**
     * This draws the text label for the specified geometry.
     *
     * @param text      text string
     * @param dx x coordinate
     * @param dy y coordinate
     * @param angle label angle
     * @param graphics          the <CODE>Graphics2D</CODE> object to render
     *                          to.
     * @param geom the FeatureGeometry to draw the label with. Its coordinates
     *             have already been transformed.
     */
    public void draw(String text, double dx, double dy, double angle, Graphics2D graphics, FeatureGeometry geom);

    /**
     * The Font to draw the label with.
     */
    public void setFont(Font font);

    /**
     * The Font to draw the label with.
     */
    public Font getFont();

    /**
     * The Color to draw the text with.
     */
    public void setColor(Color color);

    /**
     * The Color to draw the text with.
     */
    public Color getColor();  

    /**
     * The Color for label outlines
     */
    public void setOutline(Color color);

    /**
     * The Color for label outlines
     */
    public Color getOutline();

    /**
     * The Color for label halos
     */
    public void setGlowing(Color color);

    /**
     * The Color for label halos
     */
    public Color getGlowing();      

    /**
     * The Color for label shadows.
     */
    public void setShadow(Color color);

    /**
     * The Color for label shadows.
     */
    public Color getShadow();       

    /**
     * The color used for bounding boxes
     */
    public void setBlockOut(Color color);

    /**
     * The color used for bounding boxes
     */
    public Color getBlockOut();     

    /**
     * the weight (priority) for the feature to be labeled
     */
    public void setFeatureWeight(int weight);

    /**
     * the weight (priority) for the feature to be labeled
     */
    public int getFeatureWeight();      

    /**
     * the weight for the label (a means to define multiple labels of varying significance)
     */
    public void setLabelWeight(int weight);

    /**
     * the weight for the label (a means to define multiple labels of varying significance)
     */
    public int getLabelWeight();        

    /**
     * the ratio used to both (a) govern the size of buffers around features, and (b) help determine distance in pixels between multiple labels
     */
    public void setLabelBufferRatio(double ratio);

    /**
     * the ratio used to both (a) govern the size of buffers around features, and (b) help determine distance in
     * pixels between multiple labels
     */
    public double getLabelBufferRatio(); 

    /**
     * the normal number of labels to allow per feature
     */
    public void setHowManyLabels(int number);

    /**
     * the normal number of labels to allow per feature
     */
    public int getHowManyLabels();

    /**
     * the order of priority for the positions around a point (or polygon centroid) on which labels should be tried
     */
    public void setLabelPriorities(String priorities);

    /**
     * the order of priority for the positions around a point (or polygon centroid) on which labels should be tried
     */
    public int[] getLabelPriorities();

    /**
     * the order of priority for the positions around a point (or polygon centroid) on which labels should be tried,
     * as a string
     */
    public String getLabelPrioritiesAsString();
    
    
	/**
	 * specify in a string the different angles that are OK for labels.
	 */
	public void setRotationalAngles(String angles);

	/**
	 * retrieves the different angles that are OK for labels.
	 */
	public int[] getRotationalAngles();
	
	/**
	 * retrieves a string with the different angles that are OK for labels.
	 */
	public String getRotationalAnglesAsString();
	
	/**
	 * sets the orientation of a line label
	 */
	public void setLineLabelPosition(int position);        

 
	/**
	 * retrieves the orientation of a line label
	 */
	public int getLineLabelPosition();  

}
