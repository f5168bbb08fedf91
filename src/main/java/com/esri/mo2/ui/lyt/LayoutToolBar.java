/*
 * Supplies the page layout's toolbar and keeps its buttons' enabled states in step with the
 * element selection. Given a non-null layout, the constructor takes the layout's toolbar actions,
 * binds the buttons, and registers the toolbar as an element and layout-action listener. The
 * selection callbacks enable Delete, ShowProperty and the map-dependent Add actions according to
 * what is selected. The five tools joined into a button group are switched through activateAction,
 * which enables an action and toggles its button.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.OverviewMapElement;

import com.esri.mo2.ui.tb.BaseToolBar;

import java.awt.Component;

import javax.swing.JButton;

/**
* The page layout toolbar.
*/
public class LayoutToolBar extends BaseToolBar implements ElementListener, LayoutActionListener {

    /**
     * Stays null with the no-argument constructor; then no actions are bound and setLayoutTool
     * would fail on this field.
     */
    private PageLayout layout = null;

    public LayoutToolBar() {
      this(null);
    }

    public LayoutToolBar(PageLayout pageLayout) {
        this.layout = pageLayout;
        if(layout!=null) {
          // actions must be assigned before addDefaultActions, which reads it for every button.
          this.actions = layout.getLayoutActions().getLayoutToolBarActions();
          addDefaultActions();
          layout.addElementListener(this);
          layout.addLayoutActionListener(this);
        }
    }
    
    /**
     * Adds the default functions and disables toolbar items.
     */
    public void addDefaultActions() {
        // Each button is bound by the index its action name has in the layout's toolbar action
        // set.
        this.setButtonAction(actions.getActionIndex("SelectTool"),true);
        this.setButtonAction(actions.getActionIndex("Print"),true);
        this.setButtonAction(actions.getActionIndex("ZoomInTool"),true);
        this.setButtonAction(actions.getActionIndex("ZoomOutTool"),true);
        this.setButtonAction(actions.getActionIndex("Pan"),true);
        this.setButtonAction(actions.getActionIndex("ZoomIn"),true);
        this.setButtonAction(actions.getActionIndex("ZoomOut"),true);
        this.setButtonAction(actions.getActionIndex("OverviewMapTool"),true);
        this.setButtonAction(actions.getActionIndex("ZoomToWholePage"),true);
        this.setButtonAction(actions.getActionIndex("ZoomTo100Percent"),true);
        this.setButtonAction(actions.getActionIndex("AddImage"),true);
        this.setButtonAction(actions.getActionIndex("AddMap"),true);
        this.setButtonAction(actions.getActionIndex("AddNorthArrow"),true);
        this.setButtonAction(actions.getActionIndex("AddScaleBar"),true);
        this.setButtonAction(actions.getActionIndex("AddLegend"),true);
        this.setButtonAction(actions.getActionIndex("AddOVMap"),true);
        this.setButtonAction(actions.getActionIndex("AddText"),true);
        this.setButtonAction(actions.getActionIndex("Delete"),true);
        this.setButtonAction(actions.getActionIndex("ShowProperty"),true);

        // Only these five tools join the button group, so activating one through toggleButtons can
        // switch off the others.
        this.setJoinButtonGroup(actions.getActionIndex("SelectTool"),true);
        this.setJoinButtonGroup(actions.getActionIndex("ZoomInTool"),true);
        this.setJoinButtonGroup(actions.getActionIndex("ZoomOutTool"),true);
        this.setJoinButtonGroup(actions.getActionIndex("Pan"),true);
        this.setJoinButtonGroup(actions.getActionIndex("OverviewMapTool"),true);


        // Reset status of buttons
        actions.getAction("Delete").setEnabled(false);
        // These stay disabled until a selection arrives: legend, scale bar, north arrow and
        // overview map need a selected map, and ShowProperty needs exactly one element.
        actions.getAction("AddLegend").setEnabled(false);
        actions.getAction("AddScaleBar").setEnabled(false);
        actions.getAction("ShowProperty").setEnabled(false);
        actions.getAction("AddOVMap").setEnabled(false);
        actions.getAction("AddNorthArrow").setEnabled(false);
        actions.getAction("OverviewMapTool").setEnabled(false);

        // After refreshing, SelectTool is made the active tool by default.
        this.refresh();
        this.activateAction("SelectTool");
    }

	public void elementSelected(ElementEvent ee) {
    
		// Reads the selection carried by the event rather than asking the layout.
		Element[] elements = ee.getSelectedElements();
		actions.getAction("Delete").setEnabled(elements.length > 0);
		actions.getAction("ShowProperty").setEnabled(elements.length == 1);
		// Labelled block. For exactly one MapElement it enables legend, scale bar and north arrow,
		// and enables AddOVMap only when some layer is both visible and a DatasetLayer. For
		// example, a map whose dataset layers are all hidden leaves AddOVMap off. With
		// branchCounter at zero, the break skips the disabling lines.
		mapActions: {
		if (elements.length == 1 && elements[0] instanceof MapElement ) {
			actions.getAction("AddLegend").setEnabled(true);
			actions.getAction("AddScaleBar").setEnabled(true);
			actions.getAction("AddNorthArrow").setEnabled(true);
			Layerset layerset = ((MapElement)elements[0]).getMap().getLayerset();
			boolean anyLayers = false;
			for (int i = 0; i < layerset.size(); i++) {
			  Layer layer = layerset.layerAt(i);
			  if (layer.isVisible() && layer instanceof DatasetLayer) {
				anyLayers = true;
				if(PageLayout.branchCounter==0)
                  break;
			  }
			}//for...
			actions.getAction("AddOVMap").setEnabled(anyLayers);            
			if(PageLayout.branchCounter==0)
              break mapActions;
		}
        actions.getAction("AddLegend").setEnabled(false);
        actions.getAction("AddScaleBar").setEnabled(false);
        actions.getAction("AddOVMap").setEnabled(false);
        actions.getAction("AddNorthArrow").setEnabled(false);
		}

		// The overview map tool applies only when exactly one OverviewMapElement is selected.
		if (elements.length == 1 && elements[0] instanceof OverviewMapElement) {
			actions.getAction("OverviewMapTool").setEnabled(true);
			if(PageLayout.branchCounter==0)
              return;
		}
        actions.getAction("OverviewMapTool").setEnabled(false);
		
    }

	public void elementRemoved(ElementEvent ee) {
		// Uses this toolbar's own layout first and falls back to the event source when it is a
		// PageLayout; if neither is available, nothing changes.
		PageLayout pageLayout = null;
		if (this.layout != null) {
		  pageLayout = this.layout;
		}
		else{
		  if( ee.getSource() instanceof PageLayout )
            pageLayout = (PageLayout)ee.getSource();
		}
		if (pageLayout != null) {
			boolean gtz = pageLayout.getSelectedElementCount() > 0;
			actions.getAction("Delete").setEnabled(gtz);        
			actions.getAction("ShowProperty").setEnabled(pageLayout.getSelectedElementCount() == 1);
			// After a removal, the map actions require both a non-empty selection and at least one
			// MapElement in it; AddNorthArrow is not updated here.
			gtz = gtz & hasSelectedMapElement(pageLayout);
			actions.getAction("AddLegend").setEnabled(gtz);
			actions.getAction("AddOVMap").setEnabled(gtz);
			actions.getAction("AddScaleBar").setEnabled(gtz);
		}
	}

	public void elementAdded(ElementEvent ee) {
	}

	public void layoutActionPerformed(LayoutActionEvent e) {       
      // Makes the Select tool's button active when the layout reports a SelectTool action.
      if(e.getLayoutActionName().equalsIgnoreCase("SelectTool"))
        this.activateAction("SelectTool"); 
	}

	/**
	 * Sets the active tool in the page layout.
	 * @param toolbarActionName java.lang.String 
	 * 
	 */
	public void setLayoutTool(String toolbarActionName) {
	  // Requires a non-null layout; the tool is set on the layout before the matching button is
	  // toggled.
	  this.layout.setSelectedTool(toolbarActionName);
	  activateAction(toolbarActionName);
	}
	private void activateAction(String actionName){
	   // Enables the action before toggling its button, so an action that was disabled becomes
	   // usable when activated.
	   actions.getAction(actionName).setEnabled(true);
	   Component component = this.getActionComponent(actionName);
	   if(component instanceof JButton)
         this.toggleButtons((JButton)component); 
	}
	/**
	 * Returns false for an empty selection; otherwise it walks the cursor and stops at the first
	 * MapElement.
	 */
	private boolean hasSelectedMapElement(PageLayout pageLayout) {
      boolean found = false;
      if (pageLayout.getSelectedElementCount() > 0) {
        Cursor cursor = pageLayout.getSelectedElements();
        boolean done =false;
        while(!done){
            if(!cursor.hasMore()){
                done = true;
            }
            else{
                Object o = cursor.next();
                if (o instanceof MapElement) {
                  done = true;
                  found = true;
                }        
            }
        }//while...
      }
      return found;
    }


}
