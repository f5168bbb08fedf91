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

public class VerticalRuler extends JComponent implements Ruler {
	private LinkedList guidePositions;
	private LinkedList guideValues;
	private LinkedList guideMarkers;
	private RulerPopupMenu popupMenu;
	private PageLayout pageLayout;
	private GuideButton selectedGuide;
	private Dimension preferredSize;
	private GuideMouseListener guideListener;
	private int mouseX, mouseY;

	public VerticalRuler() {
		this(null);
	}

	public VerticalRuler(PageLayout pageLayoutRef) {
		guidePositions = new LinkedList();
		guideValues = new LinkedList();
		guideMarkers = new LinkedList();

		guideListener = new GuideMouseListener(this);

		// A null layout lets guide markers keep the bounds given by setBounds; a layout manager
		// would move them.
		setLayout(null);
		pageLayout = pageLayoutRef;
		preferredSize = new Dimension();

		// Only the height is used: setPreferredSize fixes the width at 20. With the no-arg
		// constructor, setPageLayout must run before the ruler is painted or a guide is placed,
		// because both read pageLayout unguarded.
		if (pageLayout != null) setPreferredSize(new Dimension(pageLayout.getPreferredSize()));
		addMouseListener(new RulerMouseListener(this));
		setToolTipText(PageLayout.getResourceText("Layout_Ruler_TipText"));
	}

	/**
	 * javax.swing.JComponent method overrides...
	 */

	/**
	 * Paint the ruler on the given Graphics surface.
	 *
	 * @param g - Graphics surface.
	 */
	public void paintComponent(Graphics g) {
		paintRuler(g);    // paint the ruler
	}

	/**
	 * Draw the ruler on the given Graphics surface. Units are counted
	 * upward from the bottom of the page; the top of the page lies one
	 * layout margin below the top of the ruler.
	 */
	private void paintRuler(Graphics g) {
		int flowControl = PageLayout.branchCounter;
		
		g.setColor(getParent().getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);

		double pageHeight = pageLayout.getTemplate().getPage().getHeight();
		// Rounds the page height to whole units for the label loop, e.g. 10.6 gives 11 and 10.4
		// gives 10.
		int rulerHeight = (int) (pageHeight + 0.51f);
        String pageUnit = pageLayout.getTemplate().getPage().getUnit();
        
		// unit step between labelled ticks and base of the subdivisions
		int unitFactor = 1;
        int subdivisionBase = 2;
        
		// Units are matched with ==, so only the Page constant instances themselves select a
		// branch. Any other unit keeps a label every 1 unit with halved subdivisions.
		if (pageUnit == Page.INCHES) {
            unitFactor = 1;
		}

		if (pageUnit == Page.POINTS) {
			unitFactor = 72;
		}

		if (pageUnit == Page.CENTIMETERS) {
            // Centimetres are labelled every 3 units and subdivided in thirds.
            unitFactor = 3;
            subdivisionBase = 3;
		}

		// page size on screen
		double pageScale = pageLayout.getScale();

		//      screen points per page unit for Java2D Graphics
		float pageHeightPoints = (float) (pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS)*pageScale/(float)pageHeight);

		// pageHeightPoints is screen points per page unit. For example, an 11-inch page (792 pt)
		// at scale 0.5 gives 36 per inch, and heightPoints is 396.
		float heightPoints = pageHeightPoints*(float)pageHeight;

		// Y-position of bottom of page
		float pageYPosition = getSize().height - (float) pageLayout.getLayoutMargin().height - heightPoints;

		// width of ruler
		float widthPoints = getSize().width;

		// halve the number of subdivisions until they are at least 4 points apart
		double smallestDivision = getSmallestDivision();
		// For example, inches with a smallest division of 0.125 give 8 divisions. At 36 pt per
		// inch that is 4.5 pt apart and is kept; at 18 pt it halves to 4. A smallest division of 0
		// gives no subdivisions.
		int divisionCount = smallestDivision == 0.0 ? 0 : (int) (unitFactor / smallestDivision);

		boolean skipHalvingCheck = flowControl != 0;
		while (skipHalvingCheck || (divisionCount > 0 && unitFactor * pageHeightPoints / divisionCount < 4.0f)) {
			skipHalvingCheck = false;
			divisionCount /= 2;
		}

		/*
		   Draw the ruler background
		 */
		Graphics2D canvas = (Graphics2D)g;

		// After this pair, user x runs upward from the ruler's bottom edge and user y runs
		// leftward from its right edge. Ticks at negative y therefore grow leftward from the right
		// edge.
		canvas.rotate(-Math.PI / 2);
		canvas.translate(-(double)getSize().height, (double)getSize().width);

		// White page area spans from the bottom of the page to its top across the full width; the
		// rest keeps the parent's background.
		GeneralPath rectangle = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		rectangle.moveTo(pageYPosition, -0.5f);
		rectangle.lineTo(pageYPosition+heightPoints, -0.5f);
		rectangle.lineTo(pageYPosition+heightPoints, -widthPoints);
		rectangle.lineTo(pageYPosition, -widthPoints);
		rectangle.closePath();

		canvas.setColor(Color.white);
		canvas.fill(rectangle);
		canvas.setColor(Color.black);

		GeneralPath rulerBase = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		rulerBase.moveTo(pageYPosition, -0.49f);
		rulerBase.lineTo(pageYPosition+heightPoints, -0.49f);
		canvas.draw(rulerBase);

		/*
		   Draw lines and numbers
		 */
		float axisPosition   = pageYPosition;
		float axisEndValue = pageYPosition + heightPoints;

		int unitCount = 0;    // number of units (e.g. inches) so far

		boolean skipUnitCheck = flowControl != 0;

        // Each pass is one labelled tick, every unitFactor units, until the rounded page height is
        // passed.
        for (; skipUnitCheck || unitCount*unitFactor <= rulerHeight; unitCount++) {

            skipUnitCheck = false;
            
			// current point on axis
			axisPosition = pageYPosition + (unitCount * unitFactor * pageHeightPoints);

			//Draw the rulerline
			//Draw the small lines
			if (pageScale <= .2 && unitCount % 4 != 0) {
				// At scale 0.2 or below, only every 4th unit gets a label, even units get a short
				// tick and odd units nothing.
				if (unitCount % 2 != 0 || !(axisPosition <= axisEndValue))
					continue;
				canvas.drawLine((int)axisPosition, 0, (int)axisPosition, -5);
				if (flowControl == 0)
					continue;
			}

			// At scale 0.4 or below, odd units get a short unlabelled tick.
			if (pageScale <= .4 && unitCount % 2 != 0) {
				if (!(axisPosition <= axisEndValue))
					continue;
				canvas.drawLine((int)axisPosition, 0, (int)axisPosition, -5);
				if (flowControl == 0)
					continue;
			}

			if(axisPosition <= axisEndValue)
				canvas.drawLine((int)axisPosition, 0, (int)axisPosition, -15);

			// display unit numbers
            
			if (unitCount <= rulerHeight) {
				// Ticks and labels beyond the top of the page are never drawn.
				if(axisPosition <= axisEndValue)
					canvas.drawString(Integer.toString(unitCount*unitFactor), (float)(axisPosition+1.5), -10);
			}
            
			// display smaller division
			if (pageScale <= .4)
				continue;
            
			// With 8 inch divisions the dividers become 4 and 2, giving half and quarter ticks. A
			// step that does not divide evenly, or a minor or middle step of 1, stays 0 and that
			// tier is skipped.
			int majorStep = divisionCount / subdivisionBase;
			int middleStep = (divisionCount / (subdivisionBase*2));
			int minorStep = (divisionCount / (subdivisionBase*4));

			int divider2 = 0;
            
			if (majorStep > 0 && (divisionCount - majorStep*subdivisionBase) == 0)
				divider2 = majorStep;

			int divider3 = 0;
            
			if (middleStep > 1 && (divisionCount - middleStep*subdivisionBase*2) == 0)
				divider3 = middleStep;

			int divider4 = 0;
            
			if (minorStep > 1 && (divisionCount - minorStep*subdivisionBase*4) == 0)
				divider4 = minorStep;

            boolean skipDivisionCheck = flowControl != 0;

            for (int division = 1; skipDivisionCheck || division <= divisionCount - 1; division++) {

                skipDivisionCheck = false;

				// Screen position of subdivision number division within the current unit.
				int lineX = (int) (axisPosition+(division*(pageHeightPoints * unitFactor / divisionCount)));
			
				if(lineX <= (int)axisEndValue) {
					if (divider2 > 0 && (division % divider2) == 0) {
						if (pageScale >= .75)	{
							canvas.drawLine(lineX, 0, lineX, -10);
							if(flowControl == 0)
								continue;
						}
							
						canvas.drawLine(lineX, 0, lineX, -5);
						if(flowControl == 0)
							continue;
					}
	
					if (divider3 > 0 && (division % divider3) == 0) {
						if (pageScale >= .75) {
							canvas.drawLine(lineX, 0, lineX, -10);
							if(flowControl == 0)
								continue;
						}
						canvas.drawLine(lineX, 0, lineX, -5);
						if(flowControl == 0)
							continue;
					}
	
					if (divider4 > 0 && (division % divider4) == 0) {
						if (pageScale >= .75) {
							canvas.drawLine(lineX, 0, lineX, -10);
							if(flowControl == 0)
								continue;
						}
						canvas.drawLine(lineX, 0, lineX, -5);
						if(flowControl == 0)
							continue;
					}
	
					// Plain subdivisions are drawn only at scale 0.75 or above.
					if (pageScale >= .75) {
						canvas.drawLine(lineX, 0, lineX, -5);
						continue;
					}
				}
			}
        }

        /* rotate back... */
        canvas.translate((double)getSize().height, -(double)getSize().width);
        canvas.rotate(Math.PI / 2);

        Integer guidePosition;

        boolean skipGuideCheck = flowControl != 0;

        // Guides are stored as page-unit values and recomputed here, so markers follow zoom and
        // resize. guideValues, guideMarkers and guidePositions must stay the same length and
        // index-aligned.
        for (int i = 0; skipGuideCheck || i < guideValues.size(); i++) {
            skipGuideCheck = false;
        
            Double guideValue = (Double) guideValues.get(i);
            int position = (int) (pageYPosition + guideValue.doubleValue() * pageHeightPoints);
            // Converts the upward position back to a component y; the 10x10 marker is centred on
            // it.
            int markerY = getSize().height - position;
            GuideButton guideMarker = (GuideButton) guideMarkers.get(i);				
            guideMarker.setBounds(10, (markerY-5), 10, 10);
			
            guidePosition = new Integer(position);
            guideMarker.setGuidePosition(guidePosition);
            guideMarker.setGuideValue(guideValue);
            guidePositions.set(i, guidePosition);
        }
    }

    /**
     * Sets preferred size of Ruler for use in layouts.
     */
    public void setPreferredSize(Dimension dim) {
        preferredSize.setSize(20, dim.height); // fixed width, height taken from dim
    }

    /**
     * javax.swing.JComponent method overrides...
     */

    /**
     * Returns preferred size of Ruler for use in layouts.
     */
    public Dimension getPreferredSize() {
        // Returns the internal instance, not a copy.
        return preferredSize;
    }

    /**
     * Set associated PageLayout component.
     */
    public void setPageLayout(PageLayout pageLayoutRef) {

        pageLayout = pageLayoutRef;
    }

    /**
     * Get all guides at once
     */
    public LinkedList getAllGuides() {

        // Live list of the guides' upward screen positions; changes made through it affect the
        // ruler.
        return guidePositions;
    }

    /**
     * Places a guide where the ruler's popup menu was opened.
     */
    public void setGuide() {
        setGuide(mouseX, mouseY);
    }

    /**
     * x is ignored; only the height along the ruler matters.
     */
    public void setGuide(int x, int y) {
        double pageHeight = pageLayout.getTemplate().getPage().getHeight();
        double pageScale = pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS)*pageLayout.getScale()/(float)pageHeight;
        double pageYPosition = (double) getSize().height - pageLayout.getLayoutMargin().height - pageScale*(float)pageHeight;
        double smallestDivision = getSmallestDivision();
        // Page units above the page bottom. Snapping truncates toward zero after adding 0.5, e.g.
        // 2.3 with 0.25 gives 2.25, but -0.3 gives 0. A smallest division of 0 snaps every guide
        // to 0.
        double guideValue = ((double)getSize().height-y-pageYPosition) / pageScale;
        // snap to the smallest division
        guideValue = (int) (guideValue/smallestDivision + 0.5) * smallestDivision;
        Double guideVal = new Double(guideValue);      
		getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(true);
		int position = (int) (pageYPosition + guideValue * pageScale);
		int markerY = getSize().height - position;
		GuideButton guideMarker = new GuideButton(new OrientationIcon(OrientationIcon.VERTICAL));
		guideMarker.setBounds(10, (markerY-5), 10, 10);
		add(guideMarker);      
        Integer guidePosition = new Integer(position);
        guideMarker.setGuidePosition(guidePosition);		
        guideMarker.setGuideValue(guideVal);
        guideMarker.addMouseListener(guideListener);

        // All three lists grow together to keep indexes aligned.
        guidePositions.add(guidePosition);
        guideMarkers.add(guideMarker);
        guideValues.add(guideVal);

        pageLayout.repaint();
    }

    /**
     * Clear all guides from ruler.
     */
    public void clearAllGuides() {
        int flowControl = PageLayout.branchCounter;

        boolean skipCheck = flowControl != 0;

        while (skipCheck || guideValues.size() > 0) {
            skipCheck = false;

            guideValues.removeFirst();
        }

        skipCheck = flowControl != 0;

        while (skipCheck || guidePositions.size() > 0) {
            skipCheck = false;

            guidePositions.removeFirst();
        }

        skipCheck = flowControl != 0;

        while (skipCheck || guideMarkers.size() > 0) {
            skipCheck = false;

            // Markers are removed as child components as well as from the list.
            this.remove((JButton) guideMarkers.removeFirst());
        }

        getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(false);
        getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
        pageLayout.repaint();
    }

    /**
     * Clear selected guide from ruler.
     */
    public void clearGuide() {
        if (selectedGuide != null) {
            // Removal is by equality, so the first entry equal to the selected guide's value and
            // position is taken.
            guidePositions.remove(selectedGuide.getGuidePosition());
            guideValues.remove(selectedGuide.getGuideValue());
            guideMarkers.remove(selectedGuide);
            this.remove(selectedGuide);
            selectedGuide = null;
            getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
            if(guideValues.size() == 0)
                getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(false);
            pageLayout.repaint();
        }
    }

    /**
     * Get associated PageLayout component.
     */
    public PageLayout getPageLayout() {
        return pageLayout;
    }
    
    /**
     * The division is stored in the layout's ruler snap, shared with the horizontal ruler.
     */
    public void setSmallestDivision(double smallestDivision) {
        pageLayout.getGraphicSnapenvironment().rulerSnap.setSmallestDivision(smallestDivision);
    }
    
    public double getSmallestDivision() {
        return pageLayout.getGraphicSnapenvironment().rulerSnap.getSmallestDivision();
    }

    /**
     * Return the popupMenu for the ruler. If the popupMenu does not
     * exist (which is normally the case when the ruler is
     * constructed), construct, instantiate, and return the menu for
     * the calling ruler. Otherwise, just return the existing popupMenu
     * instance.
     */
    private RulerPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new RulerPopupMenu(pageLayout, this);
        }
        // Refreshed on every call so the menu follows the current look and feel while it is
        // outside the component tree.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        return popupMenu;
    }

	/**
	 * Selects a guide marker and shows the popup menu for it.
	 */
	private static final class GuideMouseListener extends MouseAdapter {
		private final VerticalRuler ruler;

		private GuideMouseListener(VerticalRuler ruler) {
			this.ruler = ruler;	
		}

		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) mouseReleased(e);
		}
		
		/**
		 * Any release on a marker selects it; the menu appears only for a popup trigger.
		 */
		public void mouseReleased(MouseEvent e) {
			ruler.pageLayout.setRuler(ruler);
			ruler.selectedGuide = (GuideButton) e.getSource();
			ruler.getPopupMenu().getMenuItem("ClearAllGuides").setEnabled(true);
			ruler.getPopupMenu().getMenuItem("ClearGuide").setEnabled(true);
			if (e.isPopupTrigger()) {
				ruler.getPopupMenu().setPosition(new Point(ruler.selectedGuide.getLocation()));
				ruler.getPopupMenu().show(ruler, 
						ruler.selectedGuide.getLocation().x, 
						ruler.selectedGuide.getLocation().y);
			}
		}
	}
	
	/**
	 * Places a guide or shows the ruler popup menu.
	 */
	private static final class RulerMouseListener extends MouseAdapter {
		private final VerticalRuler ruler;

		private RulerMouseListener(VerticalRuler ruler) {
			this.ruler = ruler;	
		}

		/** X11 gives the popup trigger on the press, others on the release. */
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) mouseReleased(e);
		}

		/**
		 * A popup trigger opens the menu without placing a guide; any other release but the right
		 * button's places a guide at the click.
		 */
		public void mouseReleased(MouseEvent e) {
			ruler.pageLayout.setRuler(ruler);
			if (e.isPopupTrigger()) {
				ruler.getPopupMenu().getMenuItem("ClearGuide").setEnabled(false);
				ruler.getPopupMenu().setPosition(new Point(e.getPoint()));
				ruler.getPopupMenu().show(ruler, e.getX(), e.getY());
				// Stored for the no-argument setGuide.
				ruler.mouseX = e.getX();
				ruler.mouseY = e.getY();
				if (PageLayout.branchCounter == 0)
					return;
			}
			if (!SwingUtilities.isRightMouseButton(e))
				ruler.setGuide(e.getX(), e.getY());
		}
	}	
}
