package com.esri.mo2.ui.lyt;

import java.awt.Rectangle;
import java.util.LinkedList;

/**
 * Snaps only in Y, against guide positions read from the vertical ruler, not the list kept in
 * GuideSnap.
 */
public class HorizontalGuideSnap extends GuideSnap {
	
	
	public HorizontalGuideSnap (){
		this(null);
	}

	public HorizontalGuideSnap (PageLayout pgLayout){
		setPageLayout(pgLayout);
		_name = "HorizontalGuideSnap";
	}

	public boolean snapX(Rectangle rectangle, double x) {
		
		// Never snaps horizontally.
		return false;
	}
	
	public boolean snapY(Rectangle rectangle, double y) {

		int y1, y2;  // 1 = top y position, 2 =  bottom y position
		int newY;  // New Y position if axis is snapped in this grid
		boolean snapped = false;
		double scale;
		
		// guide positions are taken from the vertical ruler
		LinkedList guides = getPageLayout().getVerticalRuler().getAllGuides();

    	if (rectangle == null || guides.size() <= 0) {
    		return false;
    	}
    	
		double heightFromRuler = getPageLayout().getTemplate().getPage().getHeight();
		scale = getPageLayout().getTemplate().getPage().getHeightInUnit(Page.POINTS)
											* getPageLayout().getScale() / (float)heightFromRuler;

		// Convert tolerance in pixel to  points
		int yGrid = (int)(getPageLayout().getGraphicSnapenvironment().getSnapTolerance() * scale);
		
		// get top y position of the rectangle
		y1 = rectangle.y;
		
		int yPos=0;
		
		//look for a guide near the top edge
		for(int i=0; i<guides.size(); i++) {
			//the guide's Y position, measured from the bottom edge of the ruler
			int guidePos = (getPageLayout().getVerticalRuler().getSize().height - ((Integer)guides.get(i)).intValue()); 

			int tempYPos = y1-guidePos;
			if(Math.abs(tempYPos)<yGrid){
				yPos = guidePos;
				newY = yPos;
				rectangle.y = newY;
				snapped = true;
				return snapped;
			}
		}

		// get bottom y position of the rectangle
		y2 = rectangle.y + rectangle.height;
		
		//look for a guide near the bottom edge
		for(int i=0; i<guides.size(); i++) {
			//the guide's Y position, measured from the bottom edge of the ruler
			int guidePos = getPageLayout().getVerticalRuler().getSize().height - ((Integer)guides.get(i)).intValue(); 

			int tempYPos = y2-guidePos;
			if(Math.abs(tempYPos)<yGrid){
				yPos = guidePos;
				// Shift up by the height so the bottom edge sits on the guide.
				newY = yPos - rectangle.height;
				rectangle.y = newY;
				snapped = true;
				return snapped;
			}
		}
		return false;
	}

}
