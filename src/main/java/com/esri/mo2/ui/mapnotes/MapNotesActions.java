/*
 * Builds the map notes toolbar actions and registers each under its key. Most actions switch the
 * MapNotesTool into one tool mode through the toolbar's selectMapNotesToolFunction, then pass the
 * event to the base Action. The layer, session and details actions call toolbar or session methods
 * directly instead. Each nested action keeps the owning MapNotesActions only to reach its toolBar
 * field.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.MessageCentre;

import java.awt.event.ActionEvent;

/**
 * Toolbar Actions, general.
 */
class MapNotesActions extends Actions
{

  	/**
  	 * Toolbar that owns these actions; every nested action goes through it to reach the session or
  	 * to change the tool mode.
  	 */
  	MapNotesToolBar toolBar;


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

    /**
     * Keys for actions that work on single notes and on the edit history.
     */
    final static String SELECTMAPNOTE  = "MapNotesSelectMapNote";
    final static String MODIFYMAPNOTE  = "MapNotesModifyMapNote";
    final static String DELETE         = "MapNotesDeleteMapNote";
	final static String UNDO		   = "MapNotesUndo";
	final static String REDO		   = "MapNotesRedo";

    /**
     * Keys for actions that add one kind of note; each action registered under them selects the
     * matching ADD_..._MODE of MapNotesTool.
     */
    final static String POINT          = "MapNotesAddPoint";
    final static String LINE           = "MapNotesAddLine";
    final static String POLYGON        = "MapNotesAddPolygon";
    final static String RECTANGLE      = "MapNotesAddRectangle";
    final static String CIRCLE         = "MapNotesAddCircle";
    final static String TEXT           = "MapNotesAddText";
    final static String IMAGE		   = "MapNotesAddImage";
    final static String FREEHAND	   = "MapNotesAddFreehand";


  	/**
  	 * Registers one action per key constant. Each action receives this object, a property base
  	 * name and an icon path, and passes the last two on to Action.
  	 */
  	MapNotesActions(MapNotesToolBar toolBar)
	{
    	super();
	    this.toolBar = toolBar;
		// Keys are written here as literal text equal to the constants above; changing one copy
		// alone makes them differ.
		addAction("MapNotesNewLayer", new NewLayerAction(this, "Actions_New_MapNotes_Layer", "mn/rt_new.gif"));
		addAction("MapNotesDeleteLayer", new DeleteLayerAction( this, "Actions_Delete_MapNotes_Layer", "mn/rt_delete.gif"));
		addAction("MapNotesDetails", new ShowDetailsAction(this, "Actions_Details", "mn/rt_data.gif"));
		addAction("MapNotesSubmit", new SubmitSessionAction(this, "Actions_Submit", "mn/rt_submit.gif"));
		addAction("MapNotesStop", new StopSessionAction(this, "Actions_Stop", "mn/rt_stop.gif"));
		addAction("MapNotesSelectLayer", new SelectLayerAction(this, "Actions_Select_MapNotes_Layer", "cmn/mapnotes.gif"));
	  	addAction("MapNotesModifyLayer", new ModifyLayerAction(this, "Actions_Modify", "mn/modify.gif"));
		addAction("MapNotesSelectMapNote", new SelectMapNoteAction(this, "Actions_Select_MapNote", "mn/rt_select.gif"));
		addAction("MapNotesAddPoint", new AddPointAction(this, "Actions_Add_Point", "mn/rt_point.gif"));
		addAction("MapNotesAddLine", new AddLineAction(this, "Actions_Add_Line", "mn/rt_line.gif"));
		addAction("MapNotesAddPolygon", new AddPolygonAction(this, "Actions_Add_Polygon", "mn/rt_polygon.gif"));
		addAction("MapNotesAddRectangle", new AddRectangleAction(this, "Actions_Add_Rectangle", "cmn/rectangle.gif"));
		addAction("MapNotesAddCircle", new AddCircleAction(this, "Actions_Add_Circle", "mn/rt_circle.gif"));
		addAction("MapNotesAddText", new AddTextAction(this, "Actions_Add_Text", "mn/rt_text.gif"));
		addAction("MapNotesAddImage", new AddImageAction(this, "Actions_Add_Image", "cmn/add_image.gif"));
		addAction("MapNotesAddFreehand", new AddFreehandAction(this, "Actions_Add_Freehand", "cmn/freehandline.gif"));
		addAction("MapNotesDeleteMapNote", new DeleteMapNoteAction(this, "Actions_Delete_MapNote", "cmn/delete.gif"));
		// The modify-note and modify-layer actions use the same icon file.
		addAction("MapNotesModifyMapNote", new ModifyMapNoteAction(this, "Actions_Modify_MapNote", "mn/modify.gif"));
		addAction("MapNotesUndo", new UndoAction(this, "Actions_Undo", "cmn/undo.gif"));
		addAction("MapNotesRedo", new RedoAction(this, "Actions_Redo", "cmn/redo.gif"));
		if (Action.stateFlag)
			MapNotesToolBar.debugFlag = !MapNotesToolBar.debugFlag;

	}

	/**
	 * Puts the tool into REDO_MODE.
	 */
	private static final class RedoAction extends Action
	{
		private final MapNotesActions actions;

		RedoAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			// The mode is selected first, then the base Action handles the event; every
			// mode-switching action below keeps this order.
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.REDO_MODE);
			super.actionPerformed(e);
		}
	}

	/**
	 * Puts the tool into UNDO_MODE.
	 */
	private static final class UndoAction extends Action
	{
		private final MapNotesActions actions;

		UndoAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.UNDO_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into MODIFY_ELEMENT_MODE, for changing an existing note.
	 */
	private static final class ModifyMapNoteAction extends Action
	{
		private final MapNotesActions actions;

		ModifyMapNoteAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.MODIFY_ELEMENT_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into DELETE_ELEMENT_MODE.
	 */
	private static final class DeleteMapNoteAction extends Action
	{
		private final MapNotesActions actions;

		DeleteMapNoteAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.DELETE_ELEMENT_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into ADD_FREEHAND_MODE, the mode in which strokes are drawn by hand.
	 */
	private static final class AddFreehandAction extends Action
	{
		private final MapNotesActions actions;

		AddFreehandAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_FREEHAND_MODE);
			super.actionPerformed(e);
		}
	}

  	/**
  	 * Puts the tool into ADD_IMAGE_MODE.
  	 */
  	private static final class AddImageAction extends Action
	{
		  private final MapNotesActions actions;
		  AddImageAction(MapNotesActions _localActions, String propBase, String iconName)
		  {
		    super(propBase, iconName);
		    actions = _localActions;
		  }

		  public void actionPerformed(ActionEvent e)
		  {
		    actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_IMAGE_MODE);
		    super.actionPerformed(e);
		  }
	}

	/**
	 * Puts the tool into ADD_TEXT_MODE.
	 */
	private static final class AddTextAction extends Action
	{
		private final MapNotesActions actions;

		AddTextAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_TEXT_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into ADD_CIRCLE_MODE.
	 */
	private static final class AddCircleAction extends Action
	{
		private final MapNotesActions actions;

		AddCircleAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_CIRCLE_MODE);
			super.actionPerformed(e);
		}
	}

	/**
	 * Puts the tool into ADD_RECTANGLE_MODE.
	 */
	private static final class AddRectangleAction extends Action
	{
		private final MapNotesActions actions;

		AddRectangleAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_RECTANGLE_MODE);
			super.actionPerformed(e);
		}
	}

	/**
	 * Puts the tool into ADD_POLYGON_MODE.
	 */
	private static final class AddPolygonAction extends Action
	{
		private final MapNotesActions actions;

		AddPolygonAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_POLYGON_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into ADD_LINE_MODE.
	 */
	private static final class AddLineAction extends Action
	{
		private final MapNotesActions actions;

		AddLineAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_LINE_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into ADD_POINT_MODE.
	 */
	private static final class AddPointAction extends Action
	{
		private final MapNotesActions actions;

		AddPointAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.ADD_POINT_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into SELECT_ELEMENT_MODE, which works on individual notes rather than layers.
	 */
	private static final class SelectMapNoteAction extends Action
	{
		private final MapNotesActions actions;

		SelectMapNoteAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.SELECT_ELEMENT_MODE);
			super.actionPerformed(e);
		}
	}


	/**
	 * Puts the tool into MODIFY_MAPNOTES_MODE, the layer-level counterpart of ModifyMapNoteAction.
	 */
	private static final class ModifyLayerAction extends Action
	{
		private final MapNotesActions actions;

		ModifyLayerAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.MODIFY_MAPNOTES_MODE);
			super.actionPerformed(e);
		}
	}

	/**
	 * Puts the tool into SELECT_MAPNOTES_MODE, the layer-level counterpart of SelectMapNoteAction.
	 */
	private static final class SelectLayerAction extends Action
	{
		private final MapNotesActions actions;
		SelectLayerAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}
		public void actionPerformed(ActionEvent e)
		{
			actions.toolBar.selectMapNotesToolFunction(MapNotesTool.SELECT_MAPNOTES_MODE);
			super.actionPerformed(e);
		}
	}

  	/**
  	 * Stops the current session through the toolbar, passing true.
  	 */
  	private static final class StopSessionAction extends Action
	{
	    private final MapNotesActions actions;

	    StopSessionAction(MapNotesActions _localActions, String propBase, String iconName)
    	{
			super(propBase, iconName);
    	  	actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
		  	try
			{
		    	// Any exception from stopSession is logged to MessageCentre with this action as
		    	// its source and goes no further, so super.actionPerformed still runs.
		    	actions.toolBar.stopSession(true);
		  	}
			catch (Exception ex)
			{
		      	MessageCentre.get().log(this, ex);
		  	}
		    super.actionPerformed(e);
		}
	}


  	/**
  	 * Submits the session the toolbar returns, passing true.
  	 */
  	private static final class SubmitSessionAction extends Action
	{
    	private final MapNotesActions actions;

    	SubmitSessionAction(MapNotesActions _localActions, String propBase, String iconName)
	    {
		    super(propBase, iconName);
        	actions = _localActions;
        }

		public void actionPerformed(ActionEvent e)
		{
	    	// This call has no catch, unlike StopSessionAction, so an exception here skips
	    	// super.actionPerformed and goes on to the caller.
	    	actions.toolBar.getSession().submitSession(true);
		  	super.actionPerformed(e);
		}
	}

  	/**
  	 * Shows a details dialog for the layer currently selected in the session's map notes group.
  	 */
  	private static final class ShowDetailsAction extends Action
	{
	    private final MapNotesActions actions;

    	ShowDetailsAction(MapNotesActions _localActions, String propBase, String iconName)
	    {
		    super(propBase, iconName);
	        actions = _localActions;
	    }

		public void actionPerformed(ActionEvent e)
		{
			MapNotesTool tool = actions.toolBar.getSession();
			MapNotesGroupLayer layers = tool.getMapNotesLayerGroup();
			MapNotesLayer layer = layers.getSelectedLayer();
			// The dialog receives both the tool and the layer; it is made visible only after it is
			// built.
			MapNotesLayerDetailsDialog dialog = new MapNotesLayerDetailsDialog(tool, layer);
			dialog.setVisible(true);
			super.actionPerformed(e);
		}
	}


  	/**
  	 * Removes the session's selected layers, then removes from the toolbar the name of the group's
  	 * selected layer, read after that removal. It turns off edit actions once the group is empty.
  	 */
  	private static final class DeleteLayerAction extends Action
	{
		private final MapNotesActions actions;

		DeleteLayerAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			MapNotesTool tool = actions.toolBar.getSession();
			// The session removes layers first; the group's selected layer and size are read only
			// after this.
			tool.removeSelectedLayers();
			MapNotesGroupLayer layers = tool.getMapNotesLayerGroup();
			MapNotesLayer layer = layers.getSelectedLayer();
			actions.toolBar.removeMapNotesLayer(layer.getName());
			// With zero layers left, the edit actions are disabled; NewLayerAction turns them back
			// on when a layer is created.
			if (layers.getSize() == 0)
				actions.toolBar.setEditActionsEnabled(false);
			super.actionPerformed(e);
		}
	}


	/**
	 * Creates a layer through the toolbar and makes it the selected, editable layer in both the
	 * toolbar and the session.
	 */
	private static final class NewLayerAction extends Action
	{
		private final MapNotesActions actions;

		NewLayerAction(MapNotesActions _localActions, String propBase, String iconName)
		{
			super(propBase, iconName);
			actions = _localActions;
		}

		public void actionPerformed(ActionEvent e)
		{
			// The toolbar creates the name, selects it and enables edit actions before the session
			// adds a layer of that name.
			String layerName = actions.toolBar.createNewLayer();
			actions.toolBar.selectMapNotesLayer(layerName);
			actions.toolBar.setEditActionsEnabled(true);
			MapNotesTool tool = actions.toolBar.getSession();
			tool.addMapNotesLayer(layerName);
			super.actionPerformed(e);
		}

	}

}
