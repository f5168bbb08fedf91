package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.ScaleBar;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

	/**
	 * A scale bar element of a <code>BaseElement</code>.  It delegates its
	 * properties and drawing to a <code>ScaleBar</code>.
	 *
	 */
	public class ScaleBarElement extends BaseElement {

		private ScaleBar scaleBar = new BaseScaleBar();

		/**
		 * Sets the envelope for the element.
		 *
		 * @param env Envelope to assign the ScaleBar
		 */
		public void setEnvelope(Envelope env) {
			super.setEnvelope(env);
			scaleBar.setEnvelope(env);
		}

		/**
		 * Resizes this scale bar and lays its bar out in the new envelope.
		 *
		 * @param newEnvelope New envelope
		 */
		public void resizeElement(Envelope newEnvelope) {
			super.resizeElement(newEnvelope);
			scaleBar.setEnvelope(getEnvelope());
		}

		/**
		 * Assigns the scale units.
		 *
		 * @param type int specifying the scale unit
		 */
		public void setScaleUnit(int type)
		{
			scaleBar.setScaleUnit(type);
		}

		/**
		 * Returns the scale units that are in use.
		 *
		 * @return int specifying the scale unit
		 */
		public int getScaleUnit()
		{
			return scaleBar.getScaleUnit();
		}

		/**
		 * Assigns a selected style index.
		 *
		 * @param value int specifying the style index number
		 */
		public void setStyleIndex(int value)
		{
			scaleBar.setStyleIndex(value);
		}

		/**
		 * Returns the index of the scale bar style.
		 *
		 * @return int specifying the style index number 
		 */
		public int getStyleIndex()
		{
			return scaleBar.getStyleIndex();
		}

		/**
		 * Sets how many divisions there will be between major tick marks for unnumbered tick marks.
		 *
		 * @param value int denoting the frequency of unnumbered tick marks on the scale bar
		 */
		public void setMarksFrequency(int value)
		{
			scaleBar.setMarksFrequency(value);
		}

		/**
		 * Returns how many divisions there will be between major tick marks for unnumbered tick marks.
		 *
		 * @return int denoting the frequency of unnumbered tick marks
		 */
		public int getMarksFrequency()
		{
			return scaleBar.getMarksFrequency();
		}

		/**
		 * Sets how many divisions there will be between major tick marks for numbered tick marks.
		 *
		 * @param value int denoting the frequency of numbered tick marks on the scale bar
		 */
		public void setNumFrequency(int value)
		{
			scaleBar.setNumFrequency(value);
		}

		/**
		 * Returns how many divisions there will be between major tick marks for numbered tick marks.
		 *
		 * @return int denoting the frequency of numbered tick marks on the scale bar
		 */
		public int getNumFrequency()
		{
			return scaleBar.getNumFrequency();
		}

		/**
		 * Sets where the tick marks will be placed.
		 *
		 * @param value int denoting the position of tick marks on the ScaleBar
		 */
		public void setMarksPosition(int value)
		{
			scaleBar.setMarksPosition(value);
		}

		/**
		 * Returns where the tick marks will be placed.
		 *
		 * @return int denoting the tick mark position
		 */
		public int getMarksPosition()
		{
			return scaleBar.getMarksPosition();
		}

		/**
		 * Sets where the tick mark labels will be placed
		 *
		 * @param value int denoting the position of labels relative to the scale bar
		 */
		public void setNumPosition(int value)
		{
			scaleBar.setNumPosition(value);
		}

		/**
		 * Returns where the tick mark numerical labels will be placed.
		 *
		 * @return int denoting the position of labels relative to the scale bar
		 */
		public int getNumPosition()
		{
			return scaleBar.getNumPosition();
		}

		/**
		 * Sets where the units label will be placed
		 * 
		 * @param value int denoting the position of the units label
		 */
		public void setUnitsLabelPosition(int value) {
			scaleBar.setUnitsLabelPosition(value);
		}

		/**
		 * Returns where the units label will be placed
		 * @return int denoting the position of the units label
		 */
		public int getUnitsLabelPosition() {
			return scaleBar.getUnitsLabelPosition();
		}

		/**
		 * Sets the selected label for the number of total units.
		 *
		 * @param value int denoting scale bar label 
		 */
		public void setSelectedTotalUnits(int value) {
			scaleBar.setSelectedTotalUnits(value);		
		}

		/**
		 * Returns the selected label for the number of total units.
		 *
		 * @return int denoting scale bar label 
		 */
		public int getSelectedTotalUnits() {
			return scaleBar.getSelectedTotalUnits();
		}

		/**
		 * Sets the division value for the length of the entire scale bar.
		 *
		 * @param value int denoting scale bar factor
		 */
		public void setScaleValue(int value) {
			scaleBar.setScaleValue(value);		
		}

		/**
		 * Gets the division value for the length of the entire scale bar.
		 *
		 * @return int denoting scale bar factor
		 */
		public int getScaleValue() {
			return scaleBar.getScaleValue();
		}

		/**
		 * Sets the font of the scale bar element label.
		 *
		 * @param value Font of scale bar element label
		 */
		public void setLabelFont(Font value) {
			if(value != null) {
				scaleBar.setLabelFont(value);
			}
		}

		/**
		 * Returns the font of the scale bar element label.
		 *
		 * @return Font
		 */
		public Font getLabelFont() {
			return scaleBar.getLabelFont();
		}

		/**
		 * Sets the map for the scale bar.
		 *
		 * @param value Map containing the scale to measure
		 */
		public void setMap(Map value) {
			scaleBar.setMap(value);
		}

		/**
		 * Returns the map that the scale bar is using.
		 *
		 * @return Map containing the scale to measure
		 */
		public Map getMap() {
			return scaleBar.getMap();
		}

		/**
		 * Creates a copy of this ScaleBar element.
		 *
		 * @return Object
		 */
		public Object clone() {
			ScaleBarElement clone = (ScaleBarElement)super.clone();
			clone.scaleBar = (ScaleBar)this.scaleBar.clone();
			return clone;
		}

		/**
		 * Prints the scale bar into the specified rectangle.
		 *
		 * @param g Graphics used to print the element
		 * @param r Rectangle to print the scale bar inside
		 * @param magnification factor on which to scale the output
		 */
		public void print(Graphics2D g, Rectangle r, float magnification) {
			scaleBar.print(g, r, magnification);
		}

		/**
		 * This method draws the scalebar object using a Graphics object in a certain rectangle area
		 *
		 * @param g Graphics object to draw scalebar to
		 * @param r Rectangle to draw scalebar to inside
		 */
		public void draw(Graphics2D g, Rectangle r) {
			scaleBar.draw(g, r);
		}        
        
		/**
		 * Draws the scale bar.
		 * Does not draw if ShowNameOnly is set to true.
		 *
		 * @param g Graphics used to draw the element
		 */
		public void draw(Graphics2D g, Symbol s, int grAction) {
			this.draw(g);
		}

		/**
		 * Draws the scalebar object using a graphics context
		 *
		 * @param g Graphics2D object to draw scalebar to
		 */
		public void draw(Graphics2D g) {
			if(!this.isShowNameOnly()) {
				scaleBar.draw(g);
			}
		}

	}
