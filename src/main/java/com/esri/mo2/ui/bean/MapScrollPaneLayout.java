package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Layout manager for Map. Manages the layout of Map's child components.
 * Map's child components can be any of the following:
 * Map, horizontal scrollbar, vertical scrollbar, corner component and
 * component buttons.
 */
public class MapScrollPaneLayout implements LayoutManager {

    private JScrollBar verticalScrollBar;
    private JScrollBar horizontalScrollBar;
    private ArrayList buttonComponents;
    private java.awt.Component cornerComponent;
    private Map map;

    public MapScrollPaneLayout() {
    }

    /**
     * Adds a child component. Acceptable names are "HBAR," "VBAR,"
     * "MAP," "LRC" (accepted and ignored) and "BBT" (a button).
     * @param name Name of the component to be added
     * @param comp Component to be added.
     */
    public void addLayoutComponent(String name,
			    java.awt.Component comp) {
	// name must not be null, since it is compared with equals.
	if (name.equals("HBAR")) {
	    horizontalScrollBar = ((JScrollBar) addSingletonComponent
			    (horizontalScrollBar, comp));
	}
	else if (name.equals("VBAR")) {
	    verticalScrollBar = ((JScrollBar) addSingletonComponent(verticalScrollBar,
			    comp));
	}
	else if (name.equals("MAP")) {
	    // A different, earlier component in the same role is removed from its parent and replaced.
	    map = ((Map) addSingletonComponent(map, comp));
	}
	else if (name.equals("LRC")) {
	}
	else if (name.equals("BBT")) {
	    // Anything that is not an AbstractButton is rejected. The list is created on the first
	    // button.
	    if (!(comp instanceof AbstractButton)) {
		throw new IllegalArgumentException("comp must be a Button item");
	    }
	    else if (buttonComponents == null) {
		buttonComponents = new ArrayList();
	    }
	    buttonComponents.add((AbstractButton) comp);
	}
	else {
	    throw new IllegalArgumentException("Unsupported argument name supplied.");
	}
    }

    /**
     * Removes a layout component. Buttons are removed from the button list;
     * any other component is no longer tracked by this layout.
     * @see #addLayoutComponent(String, Component)
     */
    public void removeLayoutComponent(java.awt.Component comp) {
	if (comp instanceof AbstractButton && buttonComponents != null) {
	    // Buttons are only dropped from the list; they stay in their parent container.
	    buttonComponents.remove(comp);
	}
	else if (comp == map) {
	    map = null;
	}
	else if (comp == horizontalScrollBar) {
	    horizontalScrollBar = null;
	}
	else if (comp == verticalScrollBar) {
	    verticalScrollBar = null;
	}
    }

    public ArrayList getButtonComponents() {
	return buttonComponents;
    }

    public java.awt.Component getCornerComponent() {
	return cornerComponent;
    }

    public Dimension preferredLayoutSize(java.awt.Container parent) {
	JPanel parentPanel = (JPanel) parent;
	Insets insets = parent.getInsets();
	int width = insets.left + insets.right;
	int height = insets.top + insets.bottom;
	Dimension contentSize = null;
	if (map != null) {
	    contentSize = map.getSize();
	    width += contentSize.getWidth();
	    height += contentSize.getHeight();
	}
	//add the scrollbar thickness in each direction
	int widthPlus = width + verticalScrollBar.getPreferredSize().width;
	int heightPlus = height + horizontalScrollBar.getPreferredSize().height;
	return new Dimension(widthPlus, heightPlus);
    }

    public Dimension minimumLayoutSize(java.awt.Container parent) {
	JPanel parentPanel = (JPanel) parent;
	Insets insets = parent.getInsets();
	int width = insets.left + insets.right;
	int height = insets.top + insets.bottom;
	Dimension contentSize = null;
	if (map != null) {
	    contentSize = map.getMinimumSize();
	    width += contentSize.width;
	    height += contentSize.height;
	}
	// The vertical bar adds to the width, and the height is at least the bar's minimum height.
	if (verticalScrollBar != null) {
	    contentSize = verticalScrollBar.getMinimumSize();
	    width += contentSize.width;
	    height = Math.max(height, contentSize.height);
	}
	if (horizontalScrollBar != null) {
	    contentSize = horizontalScrollBar.getMinimumSize();
	    width = Math.max(width, contentSize.width);
	    height += contentSize.height;
	}
	return new Dimension(width, height);
    }

    public void layoutContainer(java.awt.Container contnr) {
	JPanel parent = (JPanel) contnr;
	java.awt.Rectangle bounds = parent.getBounds();
	bounds.y = 0;
	bounds.x = 0;
	Insets insets = parent.getInsets();
	// Child bounds are relative to the parent, so the origin moves to the insets and the size
	// shrinks by them.
	bounds.x = insets.left;
	bounds.y = insets.top;
	bounds.width -= insets.left + insets.right;
	bounds.height -= insets.top + insets.bottom;
	//then layout the scrollbars
	int barHeight = 0;
	// The vertical bar's preferred width sets the thickness of both bars and of each button. While
	// that bar is hidden, no bars or buttons are positioned.
	if ((verticalScrollBar != null) && (verticalScrollBar.isVisible())) {
	    barHeight = verticalScrollBar.getPreferredSize().width;

	    //The vertical scrollbar
	    int tempVX = bounds.x + bounds.width - barHeight;
	    // The vertical bar stops one thickness above the bottom, which leaves the bottom row for
	    // the buttons and the horizontal bar.
	    int tempVY = bounds.height - barHeight;
	    Rectangle scrollBarRightRect = new Rectangle(tempVX, bounds.y, barHeight, tempVY);
	    bounds.width -= barHeight;
	    verticalScrollBar.setBounds(scrollBarRightRect);

	    //Now we can setup the buttons along the bottom edge
	    int topButtonCount = (buttonComponents == null) ? 0 : buttonComponents.size();
	    int lastButtonX = 0;

	    //the buttons, left to right
	    if (topButtonCount > 0) {
		Object result = null;
		int actualX = 0;
		int tempButtonY = bounds.y + bounds.height - barHeight;
		for (int i = 0; i < buttonComponents.size(); i++) {
		    AbstractButton button = ((AbstractButton) buttonComponents.get(i));
		    button.setSize(barHeight, barHeight);
		    // Buttons are square and run left to right. For example, three buttons at 16 px sit
		    // 0, 16 and 32 px past the left inset, and the horizontal bar starts 48 px past it.
		    button.setLocation(bounds.x + i * barHeight, tempButtonY);
		}
		lastButtonX = buttonComponents.size() * barHeight;
	    }

	    //horizontal scrollbar, to the right of the buttons
	    int tempCornerY = bounds.y + bounds.height - barHeight;
	    int tempCornerWidth = bounds.width - lastButtonX;
	    Rectangle scrollBarDownCornerRect = new Rectangle(bounds.x + lastButtonX,
		tempCornerY, tempCornerWidth,
		barHeight);
	    // A horizontal scrollbar must be present whenever the vertical one is visible.
	    horizontalScrollBar.setBounds(scrollBarDownCornerRect);
	}
	//Map
	if (map != null) {
	    bounds.height -= barHeight;
	    map.setBounds(bounds);
	}
    }

    protected java.awt.Component addSingletonComponent(
		    java.awt.Component oldComp, java.awt.Component newComp) {
	// Returns the new component. The old one is detached only when it differs from the new one.
	if (oldComp != null) {
	    if (oldComp != newComp) {
		oldComp.getParent().remove(oldComp);
	    }
	}
	return newComp;
    }

}
