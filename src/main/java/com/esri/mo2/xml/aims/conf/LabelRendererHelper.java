package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;

/**
 * This concrete class is for SimpleLabelRenderer's properties setting.
 */
public class LabelRendererHelper extends BaseSimpleLabelRenderer {
	
	/**
	 * Numeric properties default to zero and string ones to null until set. None of the setters
	 * checks a range.
	 */
	private String field;
	private int featureWeight;
	private int labelWeight;
	private double labelBufferRatio;
	private int howManyLabels;
	private String labelPriorities;
	private String rotationalAngles;
	private int lineLabelPosition;
    
    /**
     * Sets field to be used as a label.
     * @param	String
     */
	public void setField(String field) {
		this.field = field;
	}
	
	/**
	 * @return String	Name of the Field that is used as a label
	 */
	public String getField() {
		return field;
	}
	
	/**
	 * Sets the featureWeight.
	 * @param int	The featureWeight
	 */	
	public void setFeatureWeight(int value) {
		featureWeight = value;
	}
	
	/**
	 * @return int	The featureWeight
	 */
	public int getFeatureWeight() {
		return featureWeight;
	}
	
	/**
	 * Sets the labelWeight.
	 * @param int	The labelWeight
	 */
	public void setLabelWeight(int value) {
		labelWeight = value;
	}
	
	/**
	 * @return int	The labelWeight
	 */
	public int getLabelWeight() {
		return labelWeight;
	}
    
    public double getLabelBufferRatio() {
        return labelBufferRatio;
    }
	
	public void setLabelBufferRatio(double value) {
		labelBufferRatio = value;
	}
    
    /**
     * Sets maximum number of labels to be drawn.
     * @param	int
     */
	public void setHowManyLabels(int value) {
		howManyLabels = value;
	}
	
	/**
	 * @return int	The maximum number of labels to be drawn.
	 */
	public int getHowManyLabels() {
		return howManyLabels;
	}
    
    /**
     * Sets label priorities.
     * @param String
     */
	public void setLabelPriorities(String value){
		// The string is stored as given, with no check that it is a comma-separated list of
		// numbers.
		labelPriorities = value;
	}
    
    /**
     * Joins the values with commas and no spaces, so {1,3,2} gives "1,3,2". An empty array gives
     * "" and a null array throws NullPointerException.
     */
    public void setLabelPriorities(int[] values){
		StringBuffer queue = new StringBuffer();
		for(int i=0; i< values.length; i++) {		
			queue.append(new Integer(values[i]).toString());
			if(i<values.length-1)
				queue.append(",");
		}
		labelPriorities = queue.toString();
	}
	
	
	/**
	 * @return String	A String representing a comma-separated list of numbers representing priorities of labels.
	 */
	public String getLabelPriorities() {
		return labelPriorities;
	}
    
    /**
     * Sets rotational angles.
     * @param String
     */
	public void setRotationalAngles(String value) {
		rotationalAngles = value;
	}
    
    /**
     * Same format as the int[] form of setLabelPriorities, so {0,90} gives "0,90".
     */
    public void setRotationalAngles(int[] values) {
		StringBuffer queue = new StringBuffer();
		for(int i=0; i<values.length; i++) {
			queue.append(new Integer(values[i]).toString());
			if(i<values.length-1) queue.append(",");			
		}				
		rotationalAngles = queue.toString();
	}

	/**
	 * @return String The String representing a comma-separated list of numbers representing rotational angles of labels.
	 */
	public String getRotationalAngles() {
		return rotationalAngles;
	}
		
	/**
	 * Sets label position for line labels.
	 * @param	int
	 */
	public void setLineLabelPosition(int value) {
		lineLabelPosition = value;
	}
    
    /**
     * @return	int	The value of the given label position.
     */
	public int getLineLabelPosition() {
		return lineLabelPosition;
	}
}
