/*
 * Paints a horizontal ruler across the layout's page width and keeps user-placed guides. Tick
 * spacing comes from the page unit, the layout scale and the smallest division held by the snap
 * environment's ruler snap. Each guide lives in three parallel lists (its value in page units, its
 * pixel position and its marker button), and every paint recomputes positions from values so
 * guides follow zoom. Mouse listeners make this the layout's active ruler, add guides on click and
 * drive a popup menu whose clear items act on all guides or the selected marker.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class HorizontalRuler extends JComponent implements Ruler {
	private PageLayout pageLayout;
	private Dimension preferredSize;
	
	/**
	 * The three lists are index-aligned: one index in each describes the same guide, so adds and
	 * removes must touch all three.
	 */
	private LinkedList guideValues = new LinkedList();		//LinkedList saving the added guide values
	private LinkedList guidePositions = new LinkedList();	//LinkedList saving the added guide positions
	private LinkedList guideMarkers = new LinkedList();	//LinkedList saving the added guide marker buttons
	private RulerPopupMenu popupMenu;
	private GuideMouseListener mouseListener = new GuideMouseListener(this);
	private GuideButton selectedGuide;
	/**
	 * Point of the last popup trigger, used by the no-argument setGuide.
	 */
	private int mouseX, mouseY;

	public HorizontalRuler () {
		this(null);
	}
	
	public HorizontalRuler (PageLayout pgLayout) {

		// No layout manager: marker buttons are placed by setBounds in paintRuler and setGuide.
		setLayout(null);

		pageLayout = pgLayout;
		
		preferredSize = new Dimension();

		if (pageLayout != null) {
			setPreferredSize(pageLayout.getPreferredSize());
		}
		
		this.addMouseListener(new RulerMouseListener(this));
		setToolTipText(PageLayout.getResourceText("Layout_Ruler_TipText"));
	}
	
	public void paintComponent (Graphics g) {
		paintRuler(g);
	}
	
	private void paintRuler (Graphics g) {

		Graphics2D g2;
		int i;
		int mrkInt;
		float x;
		String unit;
		int roundWidth;
		double width;
		double layoutScale;
		float scale;
		float pageX, pageY;
		float pageWidth;
		GeneralPath h;
		double smallestDivision;
		int numberOfSmallestStep;
		int n;
		int majorStep = 1;
		int minorStep = 2;
		int mrStep;
		int truncMarkHeight;
		int midMarkHeight;
		int markStep;
		int markX;
		// Clear first
		g.setColor(this.getParent().getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);

		width = pageLayout.getTemplate().getPage().getWidth();
		// Rounds the page width up to whole units, e.g. 8.5 + 0.51 = 9.01 gives 9, so the last
		// major tick can be reached; ticks past the page edge are skipped below.
		roundWidth = (int)(width + 0.51F);
		unit = pageLayout.getTemplate().getPage().getUnit();
		// Any other unit keeps majorStep 1 and minorStep 2.
		if (unit == Page.INCHES) {
			majorStep = 1;
		}
		if (unit == Page.POINTS) {
			majorStep = 72;
		}
		if (unit == Page.CENTIMETERS) {
			majorStep = 3;
			minorStep = 3;
		}

		layoutScale = pageLayout.getScale();
		// Pixels per page unit, e.g. an 8.5 inch page of 612 points at layout scale 1 gives 612 /
		// 8.5 = 72.
		scale = (float)(pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) * layoutScale / (float) width);
		
		pageWidth = scale * (float)width;
		pageY = (float)getSize().height;
		pageX = pageLayout.getLayoutMargin().width;

		smallestDivision = getSmallestDivision();  //the smallest division shared through the snap environment
		// A zero division means no subdivisions, and it avoids dividing by zero.
		if (smallestDivision == 0) {
			numberOfSmallestStep = 0;
		}
		else {
			// E.g. inches with a division of 0.125 give 8 subdivisions per major step.
			numberOfSmallestStep = (int)(majorStep / smallestDivision);
		}

		// Halve the subdivisions until they are at least 4 pixels apart
		while (numberOfSmallestStep > 0 && (majorStep * scale) / numberOfSmallestStep < 4) {
			// E.g. 8 subdivisions at 20 pixels per inch are 2.5 pixels apart, so the count halves
			// to 4, which are 5 apart.
			numberOfSmallestStep = numberOfSmallestStep / 2;
		}

		g2 = (Graphics2D)g;

		// Paint background in white
		h = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

		h.moveTo(pageX, 0);
		h.lineTo(pageX + pageWidth, 0);
		h.lineTo(pageX + pageWidth, pageY - (float)0.5);
		h.lineTo(pageX, pageY - (float)0.5);

		h.closePath();
		g2.setColor(Color.white);
		g2.fill(h);

		// Draw ruler boundary
		g2.setColor(Color.black);
		h = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

		h.moveTo(pageX, pageY - (float)0.1);
		h.lineTo(pageX + pageWidth, pageY - (float)0.1);

		g2.draw(h);

		// i counts major steps, so its label is i * majorStep units. At scale 0.2 or less only
		// every fourth step gets a full tick and label and the other even steps a short tick; at
		// 0.4 or less odd steps get a short tick.
		for (i = 0; i * majorStep <= roundWidth; ) {
			x = pageX + (i * majorStep) * scale;

			if (layoutScale <= 0.2 && i % 4 != 0) {
				if (i % 2 == 0) {
					if (x <= pageX + pageWidth) {
						g2.drawLine((int)x, 15, (int)x, 20);
					}
				}
			}
			else if (layoutScale <= 0.4 && i % 2 != 0) {
				if (x <= pageX + pageWidth) {
					g2.drawLine((int)x, 15, (int)x, 20);
				}
			}
			else {

				if (x <= pageX + pageWidth) {
					g2.drawLine((int)x, 5, (int)x, 20);
				}

				// The last rounded step gets no label.
				if ((i < roundWidth) && x <= pageX + pageWidth) {
					g2.drawString(Integer.toString(i*majorStep), x + 2, 10);
				}

				if (layoutScale > 0.4 && numberOfSmallestStep != 0) {
					// With 8 subdivisions and minorStep 2, mrkInt is 4 and truncMarkHeight is 2,
					// so n = 4 and then n = 2 and 6 get the longer marks; midMarkHeight is 0
					// because 8 / 8 = 1 is not above 1. Odd n get short ticks only at scale 0.75
					// or more.
					mrStep = numberOfSmallestStep / minorStep;
					if (mrStep > 0 & (numberOfSmallestStep - (mrStep * minorStep)) == 0) {
						mrkInt = mrStep;
					}
					else {
						mrkInt = 0;
					}
					markStep = numberOfSmallestStep / (minorStep * 2);
					if (markStep > 1 & (numberOfSmallestStep - (markStep * minorStep * 2)) == 0) {
						truncMarkHeight = markStep;
					}
					else {
						truncMarkHeight = 0;
					}
					markStep = numberOfSmallestStep / (minorStep * 4);
					if (markStep > 1 & (numberOfSmallestStep - (markStep * minorStep * 4)) == 0) {
						midMarkHeight = markStep;
					}
					else {
						midMarkHeight = 0;
					}

					// n starts at 1 and stops one short so the major tick positions are not drawn
					// twice.
					for (n = 1; n <= numberOfSmallestStep - 1; n++) {
						// for all logical markers

						markX = (int)(x + n * (scale * majorStep / numberOfSmallestStep));
						if (markX <= (int)(pageX + pageWidth)) {
							if (mrkInt > 0) {
								if (((n % mrkInt) == 0)) {
									if (layoutScale >= 0.75) {
										g2.drawLine(markX, 10, markX, 20);
									}
									else {
										g2.drawLine(markX, 15, markX, 20);
									}
									continue;
								}
							}
							if (truncMarkHeight > 0) {
								if (((n % truncMarkHeight) == 0)) {
									if (layoutScale >= 0.75) {
										g2.drawLine(markX, 10, markX, 20);
									}
									else {
										g2.drawLine(markX, 15, markX, 20);
									}
									continue;
								}
							}
							if (midMarkHeight > 0) {
								if (((n % midMarkHeight) == 0)) {
									if (layoutScale >= 0.75) {
										g2.drawLine(markX, 10, markX, 20);
									}
									else {
										g2.drawLine(markX, 15, markX, 20);
									}
									continue;
								}
							}
							if (layoutScale >= 0.75) {
								g2.drawLine(markX, 15, markX, 20);
							}
						}
					}
				}
			}
			i++;
		}
		
		// Recomputes each guide's pixel position from its stored value so markers and
		// guidePositions follow zoom and margin changes; the 10-pixel marker is centred by
		// shifting it 5 left.
		for(int ii = 0; ii < guideValues.size(); ii ++) {

			Double guideValue = (Double)guideValues.get(ii);
			double value = guideValue.doubleValue();
			mrkInt = (int)(value * scale + pageLayout.getLayoutMargin().width);
			int markerX = (int)((float)pageLayout.getLayoutMargin().width + value * scale);
			// Place the guide marker button over its guide
			GuideButton mrkBtn = (GuideButton)guideMarkers.get(ii);
			mrkBtn.setBounds(markerX - 5, 10, 10, 10);
			Integer position = new Integer(mrkInt);
			mrkBtn.setGuidePosition(position); 
			mrkBtn.setGuideValue(guideValue); 
			guidePositions.set(ii, position);
		}

	}

	/**
	 * Only the width is taken; the height stays 20, which the tick and marker coordinates assume.
	 */
	public void setPreferredSize(Dimension pfSize) {
		preferredSize.width = pfSize.width;
		preferredSize.height = 20;
	}

	public Dimension getPreferredSize() {
		return preferredSize;
	}

	public void setPageLayout(PageLayout pgLayout) {
		pageLayout = pgLayout;
	}
	
	/**
	 * Returns the live list of Integer pixel positions, which guide snapping reads and casts to
	 * Integer.
	 */
	public LinkedList getAllGuides() {
		return guidePositions;
	}

	/**
	 * Uses the point of the last popup trigger; before any, both coordinates are 0.
	 */
	public void setGuide() {
		this.setGuide(mouseX, mouseY);
	}

	public void setGuide(int x, int y) {

		double scale;
		double value;
		int position;
		double smallestDivision;

		double d;		
		
		scale = (pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS) * pageLayout.getScale()) /
									pageLayout.getTemplate().getPage().getWidth();
		smallestDivision = getSmallestDivision();
		
		// Converts the pixel to page units and rounds to the nearest division, e.g. margin 20,
		// scale 72, x = 115: value 1.319, d = 5.78, truncated to 5 * 0.25 = 1.25, position 110.
		value = (x - pageLayout.getLayoutMargin().width)/scale;
		d = value / smallestDivision + 0.5;
		Double pos = new Double((int)d * smallestDivision );
		value = pos.doubleValue();
		position = (int)(value * scale + pageLayout.getLayoutMargin().width);

		// Once a guide exists, clearing all becomes possible.
		getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(true);

		int s = (int)((float)pageLayout.getLayoutMargin().width + value * scale) - 5;
		//create a new guide mark and add to the ruler
		GuideButton btn = new GuideButton(new OrientationIcon(OrientationIcon.HORIZONTAL));
		btn.setBounds(s,10, 10, 10);
		this.add(btn);
		Integer oldPosition = new Integer(position);
		btn.setGuidePosition(oldPosition);
		btn.setGuideValue(pos);
		btn.addMouseListener(mouseListener);
			
		// All three lists are appended together so their indices stay aligned.
		guidePositions.add(oldPosition);
		guideMarkers.add(btn);//add the created guide mark to the linkedlist
		guideValues.add(pos);

		pageLayout.repaint();
	}

	/**
	 * Empties every list and removes each marker from the ruler, then disables both clear items
	 * since nothing is left or selected.
	 */
	public void clearAllGuides() {		

		while(true){  
			if(guideValues.size() <= 0){
				break;
			}
			guideValues.removeFirst();
		}

		while(true){  
			if(guidePositions.size() <= 0){
				break;
			}
			guidePositions.removeFirst();
		}

		while(true){  
			if(guideMarkers.size() <= 0){
				break;
			}
			this.remove((JButton)guideMarkers.removeFirst());			
		}
		
		getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(false);
		getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
		pageLayout.repaint();
	}

	public void clearGuide() {
 
		if(selectedGuide!=null){
			// Positions and values are removed by equals, so the first entry with the same number
			// goes, matching the marker even if another guide shares that number.
			guidePositions.remove(selectedGuide.getGuidePosition());
			guideValues.remove(selectedGuide.getGuideValue());
			guideMarkers.remove(selectedGuide);
			this.remove(selectedGuide);
			selectedGuide = null;
			getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
			if(guideValues.size()==0){
				getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(false);
			}
			pageLayout.repaint();
		}

	}
			 		
	public PageLayout getPageLayout() {
		return pageLayout;
	}
	
	/**
	 * The division is kept in the snap environment, so the ruler and ruler snapping share one
	 * value.
	 */
	public double getSmallestDivision() {
		return pageLayout.getGraphicSnapenvironment().rulerSnap.getSmallestDivision();
	}

	public void setSmallestDivision(double d) {
		pageLayout.getGraphicSnapenvironment().rulerSnap.setSmallestDivision(d);
	}
	
	/**
	 * Built lazily; each call refreshes the menu's look and feel before it is used.
	 */
	private RulerPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new RulerPopupMenu(pageLayout, this);
		}
		SwingUtilities.updateComponentTreeUI(popupMenu);
		return popupMenu;
	}
	
	private static final class RulerMouseListener extends MouseAdapter {
		
		private final HorizontalRuler ruler;
		
		private RulerMouseListener(HorizontalRuler ruler) {
			this.ruler = ruler;
		}
		
		/** X11 gives the popup trigger on the press, others on the release. */
		public void mousePressed(MouseEvent ev) {
			if (ev.isPopupTrigger()) mouseReleased(ev);
		}

		public void mouseReleased(MouseEvent ev) {
			
			// Any release makes this the active ruler. A popup trigger opens the menu; any other
			// release but the right button's adds a guide at once.
			ruler.pageLayout.setRuler(ruler);
			if (ev.isPopupTrigger()) {
				ruler.getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
				ruler.getPopupMenu().setPosition(new Point(ev.getPoint()));
				ruler.getPopupMenu().show(ruler, ev.getX(), ev.getY());
				
				// Saved so a menu item can later add a guide at this point through setGuide().
				ruler.mouseX = ev.getX();
				ruler.mouseY = ev.getY();
			} else if (!SwingUtilities.isRightMouseButton(ev)) {
				ruler.setGuide(ev.getX(), ev.getY());
			}
		}
	}
	
	/**
	 * Attached to each marker button: any release selects that marker for clearGuide and enables
	 * both clear items, and a popup trigger opens the menu at the marker.
	 */
	private static final class GuideMouseListener extends MouseAdapter {
		
		private final HorizontalRuler ruler;
		
		private GuideMouseListener(HorizontalRuler ruler) {
			this.ruler = ruler;
		}

		public void mousePressed(MouseEvent ev) {
			if (ev.isPopupTrigger()) mouseReleased(ev);
		}
		
		public void mouseReleased(MouseEvent ev) {
			
			ruler.pageLayout.setRuler(ruler);
			// The source is always a GuideButton because this listener is only added to markers in
			// setGuide.
			ruler.selectedGuide = (GuideButton)ev.getSource();
			ruler.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(true);
			ruler.getPopupMenu().getMenuItem("ClearGuide").setEnabled(true);
			
			if (ev.isPopupTrigger()) {
				
				ruler.getPopupMenu().setPosition(new Point(ruler.selectedGuide.getLocation()));
				ruler.getPopupMenu().show(ruler, ruler.selectedGuide.getLocation().x, 
										ruler.selectedGuide.getLocation().y);
			}
		}
	}
}
