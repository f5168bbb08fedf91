package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.MessageCentre;

import java.awt.event.ActionEvent;

/**
 * This class implements all the actions used in the MapNotes tool. Collectively, these
 * action can perform everything from AIMS folder manipulation to creating new MapNote
 * that will eventually be saved in that folder.
 */
class MapNotesActions extends Actions {

	/** Contains a reference to the MapNotesToolBar. */
    MapNotesToolBar mapNotesTool;


/** Selects the add circle function */
private static final class AddCircleAction extends Action{
    /**
     * Each action holds its MapNotesActions and reads mapNotesTool only when fired, so it reaches
     * the toolbar assigned in the constructor.
     */
    private final MapNotesActions actions;
    AddCircleAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        // Each tool-selecting action passes a fixed code to selectMapNotesToolFunction: 1 select
        // layer, 4 modify layer, 5 select MapNote, 6 point, 7 line, 8 polygon, 9 rectangle, 10
        // circle, 11 text, 12 image, 13 freehand, 14 delete MapNote, 15 modify MapNote, 16 undo,
        // 17 redo. Changing a code here binds the button to a different function.
        actions.mapNotesTool.selectMapNotesToolFunction(10);
        // super.actionPerformed runs after the action's own work, as in every action in this
        // class.
        super.actionPerformed(event);
    }
}//end AddCircleAction


/** Selects the add freehand function */
private static final class AddFreehandAction extends Action{
    private final MapNotesActions actions;
    AddFreehandAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(13);
        super.actionPerformed(event);
    }
}//end AddFreehandAction


/** Selects the add image function */
private static final class AddImageAction extends Action{
    private final MapNotesActions actions;
    AddImageAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(12);
        super.actionPerformed(event);
    }
}//end AddImageAction


/** Selects the add line function */
private static final class AddLineAction extends Action{
    private final MapNotesActions actions;
    AddLineAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(7);
        super.actionPerformed(event);
    }
}//end AddLineAction


/** Selects the add point function */
private static final class AddPointAction extends Action{
    private final MapNotesActions actions;
    AddPointAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(6);
        super.actionPerformed(event);
    }
}//end AddPointAction


/** Selects the add polygon function */
private static final class AddPolygonAction extends Action{
    private final MapNotesActions actions;
    AddPolygonAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(8);
        super.actionPerformed(event);
    }
}//end AddPolygonAction


/** Selects the add rectangle function */
private static final class AddRectangleAction extends Action{
    private final MapNotesActions actions;
    AddRectangleAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(9);
        super.actionPerformed(event);
    }
}//end AddRectangleAction


/**
 * Selects the add text function
 */
private static final class AddTextAction extends Action{
    private final MapNotesActions actions;
    /**
     * Class constructor
     */
    AddTextAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }//end class constructor

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(11);
        super.actionPerformed(event);
    }

}//end AddTextAction


/** Deletes the selected MapNotes layer */
private static final class DeleteLayerAction extends Action{
    private final MapNotesActions actions;
    DeleteLayerAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        // The layer name is read from the group after the session has removed the selected layers.
        // This needs the group to still report the removed layer as selected. With no selected
        // layer, ml is null and getName throws.
        MapNotesSession mapNotesSession = actions.mapNotesTool.getMapNotesSession();
		mapNotesSession.removeSelectedLayers();
		MapNotesGroupLayer gl = mapNotesSession.getGroupLayer();
		MapNotesLayer ml = gl.getSelectedLayer();

		actions.mapNotesTool.removeMapNotesLayer(ml.getName());

		// Once the last layer is gone, layer tools are disabled until a new layer is created.
		if(gl.getSize() == 0){//If no more layers in layer group
			actions.mapNotesTool.enableLayerTools(false);
        }

        super.actionPerformed(event);
    }
}//end DeleteLayerAction


/** Selects the delete MapNote function */
private static final class DeleteMapNoteAction extends Action{
    private final MapNotesActions actions;
    DeleteMapNoteAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(14);
        super.actionPerformed(event);
    }
}


/** Shows the details dialog of the selected layer */
private static final class DetailsAction extends Action{
    private final MapNotesActions actions;
    DetailsAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        // ml is null when no layer is selected, and it is handed to the dialog unchecked.
        MapNotesSession mapNotesSession = actions.mapNotesTool.getMapNotesSession();

		// Get the selected MapNotesLayer
		MapNotesLayer ml = mapNotesSession.getGroupLayer().getSelectedLayer();

		// Instantiate a MapNotesDetailsDialog
		MapNotesDetailsDialog dialog = new MapNotesDetailsDialog(mapNotesSession, ml);
		dialog.setVisible(true);

        super.actionPerformed(event);
    }
}//end DetailsAction


/** Selects the modify layer function */
private static final class ModifyLayerAction extends Action{
    private final MapNotesActions actions;
    ModifyLayerAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(4);
        super.actionPerformed(event);
    }
}//end ModifyLayerAction




/** Selects the modify MapNote function */
private static final class ModifyMapNoteAction extends Action{
    private final MapNotesActions actions;
    ModifyMapNoteAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(15);
        super.actionPerformed(event);
    }
}//end ModifyMapNoteAction


/** Creates a new MapNotes layer */
private static final class NewLayerAction extends Action{
    private final MapNotesActions actions;
    NewLayerAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        // The toolbar selects the new name and enables layer tools before the session creates the
        // layer.
        String folderCollectionName = actions.mapNotesTool.getNewLayerName();
		actions.mapNotesTool.selectMapNotesLayer(folderCollectionName);
		actions.mapNotesTool.enableLayerTools(true);
		MapNotesSession mapNotesSession = actions.mapNotesTool.getMapNotesSession();
		mapNotesSession.addMapNotesLayer(folderCollectionName);
        super.actionPerformed(event);
    }
}//end NewLayerAction


/** Selects the redo function */
private static final class RedoAction extends Action{
    private final MapNotesActions actions;
    RedoAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(17);
        super.actionPerformed(event);
    }
}//end RedoAction


/** Selects the select layer function */
private static final class SelectLayerAction extends Action{
    private final MapNotesActions actions;
    SelectLayerAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(1);
        super.actionPerformed(event);
    }
}//end SelectLayerAction


/** Selects the select MapNote function */
private static final class SelectMapNoteAction extends Action{
    private final MapNotesActions actions;
    SelectMapNoteAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(5);
        super.actionPerformed(event);
    }
}//end SelectMapNoteAction


/** Stops the MapNotes session */
private static final class StopAction extends Action{
    private final MapNotesActions actions;
    StopAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        try{
			// Any exception from stopSession is logged, so super.actionPerformed still runs.
			actions.mapNotesTool.stopSession(true);
		}catch (Exception e) {MessageCentre.get().log(this,e);}

        super.actionPerformed(event);
    }
}//end StopAction


/** Submits the MapNotes session */
private static final class SubmitAction extends Action{
    private final MapNotesActions actions;
    SubmitAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        // Unlike StopAction, exceptions are not caught here, so super.actionPerformed is skipped
        // when submitSession throws.
        actions.mapNotesTool.getMapNotesSession().submitSession(true);

        super.actionPerformed(event);
    }
}//end SubmitAction


/** Selects the undo function */
private static final class UndoAction extends Action{
    private final MapNotesActions actions;
    UndoAction(MapNotesActions actions, String label, String iconResource){
        super(label,iconResource);
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent event){
        actions.mapNotesTool.selectMapNotesToolFunction(16);

        super.actionPerformed(event);
    }
}//end UndoAction




	/**
	 * Keys of the actions within the MapNotesToolBar.
	 * Such actions include adding, deleting, and modifying MapNotes.
	 */
    final static String SELECTLAYER    = "MapNotesSelectLayer";
    final static String MODIFYLAYER    = "MapNotesModifyLayer";
    final static String DELETELAYER    = "MapNotesDeleteLayer";
    final static String NEWLAYER       = "MapNotesNewLayer";
    final static String SUBMIT         = "MapNotesSubmit";
    final static String STOP           = "MapNotesStop";
    final static String DETAILS		   ="MapNotesDetails";

    final static String SELECTMAPNOTE  = "MapNotesSelectMapNote";
    final static String MODIFYMAPNOTE  = "MapNotesModifyMapNote";
    final static String DELETE         = "MapNotesDeleteMapNote";
	final static String UNDO		   = "MapNotesUndo";
	final static String REDO		   = "MapNotesRedo";

    final static String POINT          = "MapNotesAddPoint";
    final static String LINE           = "MapNotesAddLine";
    final static String POLYGON        = "MapNotesAddPolygon";
    final static String RECTANGLE      = "MapNotesAddRectangle";
    final static String CIRCLE         = "MapNotesAddCircle";
    final static String TEXT           = "MapNotesAddText";
    final static String IMAGE		   = "MapNotesAddImage";
    final static String FREEHAND	   = "MapNotesAddFreehand";


    /**
     * The value of MapNotesToolBar.controlFlag is read before any action is built. The toggle at
     * the end negates this entry value, not the current one.
     */
    MapNotesActions(MapNotesToolBar mapNotesTool){
        boolean controlFlag = MapNotesToolBar.controlFlag;
        // mapNotesTool is set before the actions are created; each action reaches the toolbar
        // through this object.
        this.mapNotesTool = mapNotesTool;

        addAction(NEWLAYER, new NewLayerAction(this,
                              "Actions_New_MapNotes_Layer",
					    "mn/rt_new.gif"));
		addAction(DELETELAYER, new DeleteLayerAction(this,
											  "Actions_Delete_MapNotes_Layer",
											  "mn/rt_delete.gif"));

        addAction(DETAILS, new DetailsAction(this,
		                      "Actions_Details",
					    "mn/rt_data.gif"));
		addAction(SUBMIT, new SubmitAction(this,
					    "Actions_Submit",
					    "mn/rt_submit.gif"));
		addAction(STOP, new StopAction(this,
					    "Actions_Stop",
					    "mn/rt_stop.gif"));
        addAction(SELECTLAYER, new SelectLayerAction(this,
							    "Actions_Select_MapNotes_Layer",
							    "cmn/mapnotes.gif"));

        // MODIFYLAYER and MODIFYMAPNOTE share the icon "mn/modify.gif" but select codes 4 and 15.
        addAction(MODIFYLAYER, new ModifyLayerAction(this,
							    "Actions_Modify",
							    "mn/modify.gif"));

        addAction(SELECTMAPNOTE, new SelectMapNoteAction(this,
							    "Actions_Select_MapNote",
							    "mn/rt_select.gif"));
        addAction(POINT, new AddPointAction(this,
							    "Actions_Add_Point",
							    "mn/rt_point.gif"));
        addAction(LINE, new AddLineAction(this,
							    "Actions_Add_Line",
							    "mn/rt_line.gif"));
        addAction(POLYGON, new AddPolygonAction(this,
						       "Actions_Add_Polygon",
						       "mn/rt_polygon.gif"));
        addAction(RECTANGLE, new AddRectangleAction(this,
							    "Actions_Add_Rectangle",
							    "cmn/rectangle.gif"));
        addAction(CIRCLE, new AddCircleAction(this,
							    "Actions_Add_Circle",
							    "mn/rt_circle.gif"));
        addAction(TEXT, new AddTextAction(this,
							    "Actions_Add_Text",
							    "mn/rt_text.gif"));
		addAction(IMAGE, new AddImageAction(this,
								  "Actions_Add_Image",
								  "cmn/add_image.gif"));
		addAction(FREEHAND, new AddFreehandAction(this,
								  "Actions_Add_Freehand",
								  "cmn/freehandline.gif"));
        addAction(DELETE, new DeleteMapNoteAction(this,
							       "Actions_Delete_MapNote",
							       "cmn/delete.gif"));
        addAction(MODIFYMAPNOTE, new ModifyMapNoteAction(this,
							       "Actions_Modify_MapNote",
							       "mn/modify.gif"));
		addAction(UNDO, new UndoAction(this,
							       "Actions_Undo",
							       "cmn/undo.gif"));
		addAction(REDO, new RedoAction(this,
							       "Actions_Redo",
							       "cmn/redo.gif"));
		// When Action.controlFlag is set, MapNotesToolBar.controlFlag becomes the negation of its
		// value on entry. Otherwise it is left as it was.
		if(Action.controlFlag)
			MapNotesToolBar.controlFlag = !controlFlag;

    } // end c'tor(mapNotesTool)

} // End of class
