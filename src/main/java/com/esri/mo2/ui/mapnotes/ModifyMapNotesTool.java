/*
 * Turns the Modify MapNotes modes into drawing and editing sub-tools for one MapNotes layer, and
 * filters the mouse events those sub-tools receive. constructSubTool reuses the current sub-tool
 * when it already has the needed type, otherwise builds a new one, and hands it the layer set
 * through setMapNotesLayer. The mouse handlers drop right-button events and events on a minimized
 * layer, and a right click on the layer opens its popup menu instead. setMapNotesLayer must be
 * called before any mouse event arrives, because acceptsEvent and mouseClicked read the layer
 * without a null check.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.BaseRubberCircle;
import com.esri.mo2.ui.bean.BaseRubberEnvelope;
import com.esri.mo2.ui.bean.BaseRubberPoint;
import com.esri.mo2.ui.bean.BaseRubberPolygon;
import com.esri.mo2.ui.bean.BaseRubberPolyline;
import com.esri.mo2.util.Resource;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ModifyMapNotesTool extends SubToolContainer
{
	/**
	 * Only the Add Text mode sets this, and nothing clears it. While it is null, no press,
	 * release, drag or click reaches the sub-tool. Once a dialog has closed, the gate stays open
	 * for every later sub-tool.
	 */
	private TextInputDialog textDialog = null;
	private boolean mouseMoveDisabled = false;
	private MapNotesLayer mapNotesLayer;
	private java.awt.Frame frame;
	
	public ModifyMapNotesTool()
	{
		super();
		addComponentListener
		(
			new ComponentAdapter()
			{
				public void componentShown( ComponentEvent evt )
				{
				}
			}
		);
	}
	/**
	 * Within this class, only constructSubTool passes this layer on, so sub-tools pick up a new
	 * layer the next time a mode is constructed.
	 */
	public void setMapNotesLayer( MapNotesLayer mapNotesLayer )
	{
		this.mapNotesLayer = mapNotesLayer;
	}
	public MapNotesLayer getMapNotesLayer()
	{
		return mapNotesLayer;
	}
	/**
	 * Returns null for any mode not listed, such as SELECT_MAPNOTES_MODE or UNDO_MODE. A sub-tool
	 * of the same type is reused: going from ADD_LINE_MODE to ADD_CIRCLE_MODE keeps the same
	 * MapNotesDrawTool and only swaps its rubber band.
	 */
	public MapNotesSubTool constructSubTool( int mode )
	{
		MapNotesSubTool modifyTool = null;
		
		switch (mode)
		{
			// ****************************
			// Select Element
			// ****************************
			case MapNotesTool.MODIFY_MAPNOTES_MODE:
			// Modify MapNotes mode starts in element selection, so both modes get the same
			// SelectElementTool.
			case MapNotesTool.SELECT_ELEMENT_MODE:
			{
				SelectElementTool selectElementTool;
				
				if ( currentTool instanceof SelectElementTool )
				{
				  selectElementTool = (SelectElementTool)currentTool;
				}
				else
				{
				  selectElementTool = new SelectElementTool();
				}
				
				selectElementTool.setMapNotesLayer( this.getMapNotesLayer() );
				
				return selectElementTool;
			}
			// ****************************
			// Text Input Dialog
			// ****************************
			case MapNotesTool.ADD_TEXT_MODE:
			{
				// Unlike the other modes, a new tool is built each time, so each text addition
				// carries only what was entered in its own dialog.
				AddTextTool addTextTool = new AddTextTool();
								
				this.textDialog = new TextInputDialog(addTextTool, Resource.getBundleText("ModifyMapNotesTool_MapNotes"), (Frame)(SwingUtilities.getAncestorOfClass(java.awt.Frame.class,_map)));
				this.textDialog.setSize( 200, 100 );
				this.textDialog.setLocationRelativeTo( this );
				this.textDialog.requestFocus();
				// The dialog is made modal before it is shown, so setVisible returns only after
				// the user closes it, and the text, color and font read below are what was
				// entered.
				this.textDialog.setModal( true );
				this.textDialog.setVisible( true );
				
				addTextTool.setMapNotesLayer( this.getMapNotesLayer() );
				addTextTool.setText( this.textDialog.getText() );
				addTextTool.setColor( this.textDialog.getColor() );
				addTextTool.setFont( this.textDialog.getFont() );
				
				return addTextTool;
			}
			
			// ****************************
			// Image Icon
			// ****************************
			case MapNotesTool.ADD_IMAGE_MODE:
			{
				AddImageTool addImageTool;
				
				if ( currentTool instanceof AddImageTool )
				{
				  addImageTool = (AddImageTool)currentTool;
				}
				else
				{
				  addImageTool = new AddImageTool();
				}
				
				addImageTool.setMapNotesLayer( this.getMapNotesLayer() );
				modifyTool = addImageTool;
				
				return modifyTool;
			}
			// ****************************
			// Generate Freehand Graphic
			// ****************************
			case MapNotesTool.ADD_FREEHAND_MODE:
			{
				FreehandTool tool;
				
				if( currentTool instanceof FreehandTool )
				{
				  tool = (FreehandTool)currentTool;
				}
				else
				{
				  tool = new FreehandTool();
				}
				
				tool.setMapNotesLayer( this.getMapNotesLayer() );
				
				return tool;
			}
			// ****************************
			// Delete Selected Elements
			// ****************************
			case MapNotesTool.DELETE_ELEMENT_MODE:
			{
				// next the selected element will be removed
				mapNotesTool.getSelectedLayer2().removeSelectedElements();
				// record this action into redo/undo
				mapNotesTool.recordHistory( mapNotesTool.getSelectedLayer2() );
				
				// continue with the Select Element tool
				return constructSubTool( MapNotesTool.SELECT_ELEMENT_MODE );
			}
	    	// ****************************
	    	// Draw Feature Tool
	    	// ****************************
			case MapNotesTool.ADD_POINT_MODE:
			case MapNotesTool.ADD_LINE_MODE:
			case MapNotesTool.ADD_POLYGON_MODE:
			case MapNotesTool.ADD_RECTANGLE_MODE:
			case MapNotesTool.ADD_CIRCLE_MODE:
			{
				MapNotesDrawTool addShapeTool;
				
				if ( currentTool instanceof MapNotesDrawTool )
				{
				  addShapeTool = (MapNotesDrawTool)currentTool;
				}
				else
				{
				  addShapeTool = new MapNotesDrawTool();
				}
				
				addShapeTool.setMapNotesLayer( this.getMapNotesLayer() );
				
				// Only the five shape modes reach this block, so each MapNotesDrawTool leaves with
				// the rubber band that matches its mode.
				switch (mode)
				{
					case MapNotesTool.ADD_POINT_MODE:
					{
						addShapeTool.setRubberBand( new BaseRubberPoint() );
						break;
					}
					case MapNotesTool.ADD_LINE_MODE:
					{
						addShapeTool.setRubberBand( new BaseRubberPolyline() );
						break;
					}
					case MapNotesTool.ADD_POLYGON_MODE:
					{
						addShapeTool.setRubberBand( new BaseRubberPolygon() );
						break;
					}	
					case MapNotesTool.ADD_RECTANGLE_MODE:
					{
						addShapeTool.setRubberBand( new BaseRubberEnvelope() );
						break;			  
					}
					case MapNotesTool.ADD_CIRCLE_MODE:
					{
						addShapeTool.setRubberBand( new BaseRubberCircle() );
						break;
					}
				}
				modifyTool = addShapeTool;
			
				return modifyTool;
			}
			
			// ****************************
			// Modify Selected Element
			// ****************************
			case MapNotesTool.MODIFY_ELEMENT_MODE:
			{
				// Always a new instance, and unlike the other sub-tools it is given no layer here.
				return new ModifyElementTool();
			}
			default:
			{
				return null; // construct illegal mode tool
			}
		    
		}	// end of switch block
	}
	
	/**
	* Handle mouseClicked event.
	*/
	public void mouseClicked( MouseEvent evt )
	{
		super.mouseClicked( evt );
		
		// A right click is handled here and never reaches the sub-tool; the popup appears only
		// when the click lands on the layer's drawn area.
		if ( SwingUtilities.isRightMouseButton(evt) )
		{
			
			if ( this.mapNotesLayer.containsVisually(_map.getPixelToWorldTransform(), evt.getPoint()) )
			{
				new MapNotesPopupMenu(mapNotesTool, this.mapNotesLayer).show(_map, evt.getX(), evt.getY());
			}
			
			return;
		}
		
		if ( !this.acceptsEvent(evt) ) 
		{
		  return;
		}
		
		// events are passed to the sub-tool only once a text dialog
		// has been created and is no longer showing
		if ( (this.textDialog != null) && (!this.textDialog.isVisible()) )
		{
			currentTool.mouseClicked(evt);
		}		
	}

  /**
  * mouse pressed
  */
  public void mousePressed( MouseEvent evt )
  {
    
      if ( !this.acceptsEvent(evt) ) 
      {
        return;
      }
      // events are passed to the sub-tool only once a text dialog
      // has been created and is no longer showing
      
      if ( (this.textDialog != null) && (!this.textDialog.isVisible()) )
      {
        // The sub-tool sees a press before the container does, while release and drag reach the
        // container first.
        currentTool.mousePressed(evt);
      }

      super.mousePressed(evt);
  }
  /**
  * mouse released
  */
  public void mouseReleased( MouseEvent evt )
  {
    
      if ( !this.acceptsEvent(evt) ) 
      {
        return;
      }
      super.mouseReleased(evt);
      
      // events are passed to the sub-tool only once a text dialog
      // has been created and is no longer showing
      
      if ( (this.textDialog != null) && (!this.textDialog.isVisible()) )
      {
        currentTool.mouseReleased(evt);
      }

  }
  /**
  * mouse dragged
  */
  public void mouseDragged( MouseEvent evt )
  {
    
      if ( !this.acceptsEvent(evt) ) 
      {
        return;
      }
      super.mouseDragged(evt);

      // events are passed to the sub-tool only once a text dialog
      // has been created and is no longer showing
      
      if ( (this.textDialog != null) && (!this.textDialog.isVisible()) )
      {
        currentTool.mouseDragged(evt);
      }
  
  }
  /**
  * mouse moved
  */
  public void mouseMoved( MouseEvent evt )
  {
      // Moves go only to the container, never to the sub-tool.
      if( mouseMoveDisabled ) return;
    
      if ( !this.acceptsEvent(evt) ) 
      {
        return;
      }
      super.mouseMoved( evt );
  }
  
  /**
   * Rejects right-button events and every event while the layer is minimized, so a left drag on a
   * minimized layer, for example, is ignored.
   */
  private boolean acceptsEvent( MouseEvent evt )
  {
    if ( SwingUtilities.isRightMouseButton(evt) ||
         this.mapNotesLayer.isMinimized() )
         return false;
    else
         return true;
  }
  
}
