/*
 * Builds a toolbar of seven shape-drawing buttons from the page layout's graphic toolbar actions.
 * Selecting a shape hands one shared GraphicTool to the layout and sets its drawing type to the
 * action name. Unsetting gives the layout back the tool of that name and clears the drawing type.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.ui.tb.BaseToolBar;

import java.awt.Component;

import javax.swing.JButton;

public class GraphicToolBar extends BaseToolBar
{
	private PageLayout pageLayout = null;
	/**
	 * One GraphicTool serves every shape; only its drawing type changes between selections.
	 */
	private GraphicTool graphicTool = null;

	public GraphicToolBar () {
		this(null);
	}
	
	public GraphicToolBar (PageLayout pageLayout) {
		this.pageLayout = pageLayout;
		
		// Created even without a layout, so graphicTool is never null, though it then holds a null
		// layout.
		graphicTool = new GraphicTool(this.pageLayout);
		
		// With no layout there is no action set to read, so no buttons are added.
		if (this.pageLayout != null) {
    		addDefaultActions();
		}
	}
	
	public void addDefaultActions() {

	    // Each name below must be a key of this action set; the index it returns picks the button
	    // to set up.
	    actions = pageLayout.getLayoutActions().getGraphicToolBarActions();

		setButtonAction(actions.getActionIndex("DrawRectangleTool"), true);
		setButtonAction(actions.getActionIndex("DrawCircleTool"), true);
		setButtonAction(actions.getActionIndex("DrawEllipseTool"), true);
		setButtonAction(actions.getActionIndex("DrawMarkerTool"), true);
		setButtonAction(actions.getActionIndex("DrawPolylineTool"), true);
		setButtonAction(actions.getActionIndex("DrawFreeHandLineTool"), true);
		setButtonAction(actions.getActionIndex("DrawPolygonTool"), true);

		setJoinButtonGroup(actions.getActionIndex("DrawRectangleTool"), true);
		setJoinButtonGroup(actions.getActionIndex("DrawCircleTool"), true);
		setJoinButtonGroup(actions.getActionIndex("DrawEllipseTool"), true);
		setJoinButtonGroup(actions.getActionIndex("DrawMarkerTool"), true);
		setJoinButtonGroup(actions.getActionIndex("DrawPolylineTool"), true);
		setJoinButtonGroup(actions.getActionIndex("DrawFreeHandLineTool"), true);
		setJoinButtonGroup(actions.getActionIndex("DrawPolygonTool"), true);

		refresh();
	}
	
	//Set active tool
	public void setLayoutTool (String toolName) {
		// Needs a layout and the actions loaded by addDefaultActions; the action name doubles as
		// the drawing type handed to graphicTool.
		pageLayout.setSelectedTool(graphicTool);
		actions.getAction(toolName).setEnabled(true);
		Component cp = getActionComponent(toolName);
		if (cp instanceof JButton) {
			toggleButtons((JButton)cp);
		}
		graphicTool.setDrawingType(toolName);
	}
	
	//Unset active tool
	public void unsetLayoutTool (String toolName) {
		// The String overload selects the layout's tool by name instead of graphicTool, and the
		// empty drawing type leaves graphicTool with no shape.
		pageLayout.setSelectedTool(toolName);
		actions.getAction(toolName).setEnabled(true);
		Component cp = getActionComponent(toolName);
		if (cp instanceof JButton) {
			toggleButtons((JButton)cp);
		}
		graphicTool.setDrawingType("");
	}
	
	
	// Methods to draw graphic elements
	public void drawRectangleGraphicElement () {
		// Each draw method only forwards a fixed action name to setLayoutTool.
		setLayoutTool("DrawRectangleTool");
	}
	
	public void drawEllipseGraphicElement () {
		setLayoutTool("DrawEllipseTool");
	}
	
	public void drawCircleGraphicElement () {
		setLayoutTool("DrawCircleTool");
	}
	
	public void drawMarkerGrapchicElement () {
		setLayoutTool("DrawMarkerTool");
	}
	
	public void drawPolygonGrapchicElement () {
		setLayoutTool("DrawPolygonTool");
	}
	
	public void drawPolylineGrapchicElement () {
		setLayoutTool("DrawPolylineTool");
	}
	
	public void drawFreeHandlineGrapchicElement () {
		setLayoutTool("DrawFreeHandLineTool");
	}
	
	public void drawCurvelineGrapchicElement () {
		setLayoutTool("DrawCurvelineTool");
	}
}
