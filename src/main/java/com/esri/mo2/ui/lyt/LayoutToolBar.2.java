package com.esri.mo2.ui.lyt;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.OverviewMapElement;

import java.awt.Component;

import javax.swing.JButton;

/**
 *
 * LayoutToolBar manages layout tools button and keeps track of PageLayout relative
 * states for own GUI., plz see PageLayout reference.
 *
 */

 public class LayoutToolBar extends BaseToolBar{

    //the aggregated PageLayout instance
    private PageLayout pageLayout = null;

    /**
     * Passing no layout skips action setup, default buttons and listener registration in the
     * constructor below.
     */
    public LayoutToolBar(){
        this(null);
    }
    /**
     * The toolbar takes its actions from the layout, so with a null layout nothing is added and no
     * listeners are registered.
     */
    public LayoutToolBar(PageLayout pageLayout){
        this.pageLayout = pageLayout;
        if(this.pageLayout != null){
             actions = this.pageLayout.getLayoutActions().getLayoutToolBarActions();

             // enable a set of display tool buttons by default, which may use icons
             addDefaultActions();

             // Listeners are registered only after the default buttons exist, so selection and
             // layout-action callbacks always find them in place.
             this.pageLayout.addElementListener(this);
             this.pageLayout.addLayoutActionListener(this);
        }

    }
    /**
     * Adds the default buttons, marks the five tool buttons to join a button group, disables the
     * buttons that depend on a selection, and starts with SelectTool active.
     */
    public void addDefaultActions(){

        // enable a set of display tool buttons by default
        // use Action from the LayoutActions
        setButtonAction(actions.getActionIndex("SelectTool"),true);
        setButtonAction(actions.getActionIndex("Print"),true);

        setButtonAction(actions.getActionIndex("ZoomInTool"),true);
        setButtonAction(actions.getActionIndex("ZoomOutTool"),true);
        setButtonAction(actions.getActionIndex("Pan"),true);

        setButtonAction(actions.getActionIndex("ZoomIn"),true);
        setButtonAction(actions.getActionIndex("ZoomOut"),true);
        setButtonAction(actions.getActionIndex("OverviewMapTool"),true);

        setButtonAction(actions.getActionIndex("ZoomToWholePage"),true);
        setButtonAction(actions.getActionIndex("ZoomTo100Percent"),true);


        setButtonAction(actions.getActionIndex("AddImage"),true);
        setButtonAction(actions.getActionIndex("AddMap"),true);

        setButtonAction(actions.getActionIndex("AddNorthArrow"),true);
        setButtonAction(actions.getActionIndex("AddScaleBar"),true);
        setButtonAction(actions.getActionIndex("AddLegend"),true);
        setButtonAction(actions.getActionIndex("AddOVMap"),true);
        setButtonAction(actions.getActionIndex("AddText"),true);

        setButtonAction(actions.getActionIndex("Delete"),true);
        setButtonAction(actions.getActionIndex("ShowProperty"),true);

        // Only these five join the group; command buttons such as Print, ZoomIn and the Add
        // buttons do not.
        setJoinButtonGroup(actions.getActionIndex("SelectTool"),true);
        setJoinButtonGroup(actions.getActionIndex("ZoomInTool"),true);
        setJoinButtonGroup(actions.getActionIndex("ZoomOutTool"),true);
        setJoinButtonGroup(actions.getActionIndex("Pan"),true);
        setJoinButtonGroup(actions.getActionIndex("OverviewMapTool"),true);

        // disable some unnecessary buttons
        actions.getAction("Delete").setEnabled(false);
        // These start disabled because nothing is selected yet; elementSelected and elementRemoved
        // re-derive them from the selection.
        actions.getAction("AddLegend").setEnabled(false);

        actions.getAction("AddScaleBar").setEnabled(false);
        actions.getAction("ShowProperty").setEnabled(false);
        actions.getAction("AddOVMap").setEnabled(false);
        actions.getAction("AddNorthArrow").setEnabled(false);
        actions.getAction("OverviewMapTool").setEnabled(false);

        // refresh buttons state
        refresh();

        // activateTool also re-enables the SelectTool action before toggling its button.
        activateTool("SelectTool");   // default behavior


    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //            ElementListener callback methods
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void elementSelected(ElementEvent evt){
       // Delete needs any selection and ShowProperty exactly one element; an empty array disables
       // both.
       Element[] elt = evt.getSelectedElements();
       actions.getAction("Delete").setEnabled(elt.length != 0);
       actions.getAction("ShowProperty").setEnabled(elt.length == 1);

       int i=0;
       // The map-dependent Add buttons need exactly one selected MapElement; any other selection
       // disables them.
       if (elt.length == 1 && elt[0] instanceof MapElement) {

           actions.getAction("AddLegend").setEnabled(true);
           actions.getAction("AddScaleBar").setEnabled(true);
           actions.getAction("AddNorthArrow").setEnabled(true);

           // need to check if any of the layers is valid for OV map
           MapElement me = (MapElement) elt[0];
           // AddOVMap is enabled only if the map has at least one visible DatasetLayer; an empty
           // layerset leaves it disabled.
           Layerset ls = me.getMap().getLayerset();
           boolean hasDatasetLayer = false;

           for(i=0; i < ls.size(); i++) {
               Layer l = ls.layerAt(i);
               if (l.isVisible() && (l instanceof DatasetLayer)) {
                   hasDatasetLayer = true;
                   break;
               }
           }
           actions.getAction("AddOVMap").setEnabled(hasDatasetLayer);

        } else {
            actions.getAction("AddLegend").setEnabled(false);
            actions.getAction("AddScaleBar").setEnabled(false);
            actions.getAction("AddOVMap").setEnabled(false);
            actions.getAction("AddNorthArrow").setEnabled(false);
        }

        // enable if the selected element is an overviewmap
        if (elt.length == 1 && (elt[0] instanceof OverviewMapElement)) {
            actions.getAction("OverviewMapTool").setEnabled(true);
        } else {
            actions.getAction("OverviewMapTool").setEnabled(false);
        }

    }

    /**
     * Re-derives button state from the selection that remains. The toolbar's own layout is
     * preferred; otherwise the event source is used if it is a PageLayout, and with neither
     * nothing changes.
     */
    public void elementRemoved(ElementEvent evt){
        PageLayout pl = null;

        if(pageLayout != null)
            pl = pageLayout;
        else if(evt.getSource() instanceof PageLayout)
            pl = (PageLayout)evt.getSource();

        if(pl != null){
             boolean enable = pl.getSelectedElementCount() > 0;
             actions.getAction("Delete").setEnabled(enable);
             actions.getAction("ShowProperty").setEnabled(enable);
             // any selected element is removed, disable these buttons
             enable = enable & hasMapElementSelected(pl);
             // These stay enabled only while the remaining selection still includes a MapElement.
             actions.getAction("AddLegend").setEnabled(enable);
             actions.getAction("AddOVMap").setEnabled(enable);
             actions.getAction("AddScaleBar").setEnabled(enable);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //            LayoutActionListener callback methods
    //////////////////////////////////////////////////////////////////////////////////////////////

    public void layoutActionPerformed(LayoutActionEvent evt){

       // Only the SelectTool action is mirrored into the toolbar; the name match ignores case.
       if(evt.getLayoutActionName().equalsIgnoreCase("SelectTool")){
           activateTool("SelectTool");
       }

    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // public API
    ///////////////////////////////////////////////////////////////////////////////////////
    public void setLayoutTool(String s){
        // The layout is told first, then the button is toggled to match; this needs a non-null
        // pageLayout.
        pageLayout.setSelectedTool(s);
        activateTool(s);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // private helper methods
    ///////////////////////////////////////////////////////////////////////////////////////
    private void activateTool(String s){
         // The action is enabled before its button is toggled, so a tool disabled by selection
         // state can still be activated. Only JButton components are toggled.
         actions.getAction(s).setEnabled(true);
         Component button = getActionComponent(s);
         if(button instanceof JButton)
              toggleButtons((JButton)button);
    }

    /**
     * True when any selected element is a MapElement; stops at the first one and returns false for
     * an empty selection.
     */
    private boolean hasMapElementSelected(PageLayout pl){
        boolean hasMapElement = false;
        if(pl.getSelectedElementCount() > 0){
            // check if any selected elements are map element
            Cursor ca = pl.getSelectedElements();
            while(ca.hasMore()){
               Object elt = ca.next();
               if(elt instanceof MapElement){
                  hasMapElement = true;
                  break;
               }
            }
        }
        return hasMapElement;
    }

}
