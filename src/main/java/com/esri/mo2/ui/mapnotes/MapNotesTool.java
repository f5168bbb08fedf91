package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.client.aims.BaseFolderProxy;
import com.esri.mo2.client.aims.Folder;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.History;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The default implementation of the MapNotes tool that accepts actions to
 * create and modify MapNotes and their shapes and labels.
 */
class MapNotesTool extends SubToolContainer
{
    /**
     * Constant defining mode for the Select MapNotes sub-tool.
     */
    public static final int SELECT_MAPNOTES_MODE = 1;
  
    /**
     * Constant defining mode for the Modify MapNotes sub-tool.
     */
    public static final int MODIFY_MAPNOTES_MODE = 4;
  
    /**
     * Constant defining mode for the Select Element sub-tool.
     */
    public static final int SELECT_ELEMENT_MODE = 5;
  
    /**
     * Constant defining mode for the Add Point sub-tool.
     */
    public static final int ADD_POINT_MODE = 6;
  
    /**
     * Constant defining mode for the Add Line sub-tool.
     */
    public static final int ADD_LINE_MODE = 7;
  
    /**
     * Constant defining mode for the Add Polygon sub-tool.
     */
    public static final int ADD_POLYGON_MODE = 8;
  
    /**
     * Constant defining mode for the Add Rectangle sub-tool.
     */
    public static final int ADD_RECTANGLE_MODE = 9;
  
    /**
     * Constant defining mode for the Add Circle sub-tool.
     */
    public static final int ADD_CIRCLE_MODE = 10;
  
    /**
     * Constant defining mode for the Add Text sub-tool.
     */
    public static final int ADD_TEXT_MODE = 11;
  
    /**
     * Constant defining mode for the Add Image sub-tool.
     */
    public static final int ADD_IMAGE_MODE = 12;
  
    /**
     * Constant defining mode for the Add Freehand sub-tool.
     */
    public static final int ADD_FREEHAND_MODE = 13;
  
    /**
     * Constant defining mode for the Delete Selected Elements sub-tool.
     */
    public static final int DELETE_ELEMENT_MODE = 14;
  
    /**
     * Constant defining mode for the Modify Selected Element sub-tool.
     */
    public static final int MODIFY_ELEMENT_MODE = 15;
  
    /**
     * Constant defining mode for the Undo sub-tool.
     */
    public static final int UNDO_MODE = 16;
  
    /**
     * Constant defining mode for the Redo sub-tool.
     */
    public static final int REDO_MODE = 17;
    
  
    private static String lookAndFeelClassName = UIManager
        .getSystemLookAndFeelClassName();
    
  
    private Vector actionListeners;
    private MapNotesGroupLayer mapNotesGroup;
    private AcetateLayer acetateLayer;
    // this indicates if the folder is read/write or just read only
    private boolean mapNotesEditable = false;
    private URL serverURL;
    // default name of the folder
    // which holds mapnotes
    private String folderName =  Resource.getBundleText("MapNotesTool_MapNote");
    private History history = null;
    // this indicates if there is a change
    // in mapnotes that have not been
    // saved to the server yet
    private boolean modified = false;
    private long imageSubmitLimit = 100;
  
    /**
     * The constructor for the MapNotes tool.
     */
    public MapNotesTool()
    {
      addComponentListener(
        new ComponentAdapter()
        {
          public void componentShown(final ComponentEvent evt)
          {
            // The show event comes after the tool bar has chosen the mode for the tool it selected,
            // so only a tool shown without a mode starts in layer selection.
            if (getMode() == 0) setMode(SELECT_MAPNOTES_MODE);
          }
        });
  
      // Sub-tools reach this container through the mapNotesTool field, as ModifyMapNotesTool does
      // for delete and undo recording.
      mapNotesTool = this;
      try 
      {
        // The look and feel is process-wide in Swing, so it also applies to other Swing components
        // created after this one. If it fails, only a message is printed and the current look and
        // feel stays.
        UIManager.setLookAndFeel(lookAndFeelClassName);
      }
      catch (UnsupportedLookAndFeelException e) 
      {
		System.err.println( 
			"Warning: UnsupportedLookAndFeel: "
			+ lookAndFeelClassName
		);
      }
      catch (Exception e) 
      {
		System.err.println( 
			"Error loading " 
			+ lookAndFeelClassName 
			+ ": "
			+ e
		);
      }
    }
  
    /**
     * Gets the tool tip text for the given mouse event.
     * 
     * @return The tool tip text.
     */
    public String getToolTipText( MouseEvent e )
    {
      // Tool tips come from whichever mapnotes layer in the group matches the pointer, using the
      // map's current pixel-to-world transform.
      return getMapNotesLayerGroup().getToolTipText(
        _map.getPixelToWorldTransform(), e);
    }
  
    /**
     * Initializes the MapNotes tool.
     */
    protected void init()
    {
    	System.out.println( Resource.getBundleText("MapNotesTool__MapNotesTool__init") );
	
		// The acetate layer draws the whole group, so the group must exist before the layer is
		// added to the map.
		mapNotesGroup = new MapNotesGroupLayer();
		acetateLayer = new AcetateLayer(mapNotesGroup);
		_map.add(acetateLayer);
	
		setMode(SELECT_MAPNOTES_MODE);
    }
    
  
    /**
     * Displays the details of the currently selected layer.
     * 
     * @return true if layer details were displayed; false if no layer is selected
     */
    public boolean showDetailsDialog()
    {
      boolean layerSelected = false;
      MapNotesLayer lyr = getSelectedLayer2();
      if (lyr != null)
      {
        MapNotesLayerDetailsDialog layerDialog = new MapNotesLayerDetailsDialog(
          this, lyr);
        layerDialog.setVisible(true);
        layerSelected = true;
      }
      return layerSelected;
    }
  
    /**
     *Sets a number to take the behavior corresponding to a sub-tool.
     * 
     * @param mode The constant representing the sub-tool behavior to use.
     */
    public void setMode(int mode)
    {
      // Undo and redo act at once and keep the current sub-tool; every other mode goes to the
      // container to switch sub-tools.
      switch (mode)
      {
          case UNDO_MODE :
            {
              undo();
            }
            break;
          case REDO_MODE :
            {
              redo();
            }
            break;
          default :
            {
              super.setMode(mode);
            }
      }
    }
  
    void setToolImage(final Image iconImage, final File imageFile)
    {
		// Only the Add Image sub-tool takes an image; in any other mode the call has no effect.
		if( currentTool instanceof AddImageTool ) {
		  ((AddImageTool)currentTool).setImage(iconImage, imageFile);
		}
    }
    
  
    /**
     * Restores a history snapshot as a live layer. A null snapshot (nothing to undo or redo)
     * leaves everything as it is.
     */
    private void attachLayer(final MapNotesLayer newLyr)
    {
      if (newLyr == null)
      {
        return;
      }
  
      // The snapshot is cloned so later edits go to the clone and the history entry stays as
      // recorded.
      MapNotesLayer lyr = (MapNotesLayer)newLyr.clone();
      
  
      String lyrName = lyr.getName();
      String selectedName = getSelectedLayer2() == null ? null : getSelectedLayer2().getName(); 
      // The restored layer is selected only when its name equals the currently selected layer's
      // name.
      lyr.setSelected( selectedName != null && selectedName.equals( lyrName ) ) ;
      MapNotesLayer shown = getMapNotesLayerGroup().getLayer(lyrName);
      getMapNotesLayerGroup().addLayer(lyr);
      // A restored layer that is not the selected one is shown as the layer it replaces was, and
      // the drawing sub-tool stays on the selected layer.
      if (!lyr.isSelected())
      {
        lyr.setMinimized(shown == null || shown.isMinimized());
        lyr.recalculateExtent();
        return;
      }
  
      // An active drawing sub-tool is rebound to the restored layer so further shapes go into it.
      // Freehand falls through to the same extent update below.
      if (currentTool instanceof MapNotesDrawTool)
      {
        ((MapNotesDrawTool)currentTool).setMapNotesLayer(lyr);
        lyr.recalculateExtent();
        return;
      }
      if (currentTool instanceof AddTextTool)
      {
        ((AddTextTool)currentTool).setMapNotesLayer(lyr);
        lyr.recalculateExtent();
        return;
      }
      if (currentTool instanceof AddImageTool)
      {
        ((AddImageTool)currentTool).setMapNotesLayer(lyr);
        lyr.recalculateExtent();
        return;
      }
      if (currentTool instanceof FreehandTool)
      {
        ((FreehandTool)currentTool).setMapNotesLayer(lyr);
      }
      lyr.recalculateExtent();
    }
  
    void undo()
    {
      if (this.history == null)
      {
        return;
      }
      attachLayer((MapNotesLayer)this.history.getPrevious());
      refresh();
    }
  
    void redo()
    {
      if (this.history == null)
      {
        return;
      }
      attachLayer((MapNotesLayer)this.history.getNext());
      refresh();
    }
  
    /**
     * Each entry is a clone, so later edits to lyr do not change the recorded state. Any recorded
     * change marks the session unsubmitted.
     */
    void recordHistory(final MapNotesLayer lyr)
    {
      if (this.history == null)
      {
        this.history = new History();
      }
      this.history.add((MapNotesLayer)lyr.clone());
      setModified(true);
    }
    
  
    public void refresh()
    {
      acetateLayer.repaint();
    }
  
    protected int getMouseEventMask()
    {
      return 20;
    }
    
  
    void clearLayers()
    {
      mapNotesGroup.removeAllLayers();
    }
  
    /**
     * @exclude 
     * package private method
     */
    void detachLayer()
    {
      _map.remove(acetateLayer);
      _map.repaint();
      // History is dropped with the acetate layer; the next recordHistory starts a new one.
      history = null;
    }
  
    /**
     * Adds a mapnotes layer to the group shown on the acetate layer,
     * selects it and records it for undo.
     * @param lyrName A layer name.
     */
    public void addMapNotesLayer(final String lyrName)
    {
      MapNotesLayer lyr = new MapNotesLayer(lyrName);
      lyr.setVisible(true);
      setModified(true);
	  System.out.println(Resource.formatMessage2("MapNotesTool_serverURL____0__folderName____1_", serverURL, folderName));
	  
      lyr.setFolder(serverURL, folderName);
      // The layer must be in the group before selectMapNotesLayer, because selection is looked up
      // by name in the group.
      this.mapNotesGroup.addLayer(lyr);
  
      selectMapNotesLayer(lyrName);
  
      // for undo function
      recordHistory(lyr);
    }
  
    /**
     * Sets a layer in the MapNotes group as the current layer.
     * @param lyrName the name of the layer
     */
    public void selectMapNotesLayer( String lyrName )
    {
        mapNotesGroup.selectLayer(lyrName);
        setMode(SELECT_MAPNOTES_MODE);
    }
  
    MapNotesGroupLayer getMapNotesLayerGroup()
    {
      return this.mapNotesGroup;
    }
  
    /**
     * Retrieves the layer list containing MapNotes layers.
     * @return Group layer
     */
    public GroupLayer getMapNotesGroupLayer()
    {
      return getMapNotesLayerGroup();
    }
  
    MapNotesLayer getSelectedLayer2()
    {
      return this.mapNotesGroup.getSelectedLayer();
    }
  
    /**
     * Creates a sub-tool instance. See the constants in this class for
     * supported types of sub-tools.
     * 
     * @param mode The constant to specify the type of sub-tool to return.
     * @return The sub-tool instance.
     */
    public MapNotesSubTool constructSubTool( final int mode )
    {
    	// A sub-tool of the same type as the current one is reused, so its state is kept across
    	// mode changes.
    	final MapNotesSubTool subTool;
    	
    	switch (mode)
    	{
    		case SELECT_MAPNOTES_MODE:
    			// ****************************
    			// Select MapNotes Layer Tool
    			// ****************************
				if( currentTool instanceof SelectMapNotesTool )
				{
				  subTool = (MapNotesSubTool)currentTool;
				}
				else
				{
				  subTool = new SelectMapNotesTool();
				}
    			break;
    		
    		case MODIFY_MAPNOTES_MODE:
			{
				// ****************************
				// Modify MapNotes Mode
				// ****************************
				final ModifyMapNotesTool modifyMapNotesTool;
			
				if ( currentTool instanceof ModifyMapNotesTool )
				{
				  modifyMapNotesTool = (ModifyMapNotesTool)currentTool;
				}
				else
				{
				  modifyMapNotesTool = new ModifyMapNotesTool();
				}
			
				// The Modify container is rebound to the selected layer on every call, because the
				// selection may have changed since it was created; this can be null.
				modifyMapNotesTool.setMapNotesLayer( getSelectedLayer2() );
				subTool = modifyMapNotesTool;
				break;
			}
    		
			// All element modes (add shapes, text, image, freehand, delete, modify element) get
			// the Modify MapNotes container bound to the selected layer.
			default:
				// every other mode is handled by the Modify MapNotes tool
				subTool = constructSubTool( MODIFY_MAPNOTES_MODE );
    	}
    	return subTool;
    }
  
    /**
     * Sets the maximum total image size that exceeds the limit requiring uploading.
     * 
     * @param kbyteLimit The limit in kilobytes.
     * @throws IllegalArgumentException If the limit is less the 1.
     */
    void setImageSubmitLimit(final int kbyteLimit)
    {
      // Zero and negative limits are rejected, so the limit is always at least 1; it starts at
      // 100.
      if (kbyteLimit < 1)
      {
        throw new IllegalArgumentException();
      }
      this.imageSubmitLimit = kbyteLimit;
    }
  
    /**
     * Retrieves the maximum total MapNotes image size that exceeds the limit
     * requiring uploading.
     * 
     * @return The limit in kilobytes.
     */
    public long getMapNotesImageSubmitLimit()
    {
      return this.imageSubmitLimit;
    }
  
    /**
     *  Submits all MapNotes layers to the server.
     * 
     * @param forceSubmit force have to be submitted on server
     * 
     * @return false if no layer is selected; true otherwise
     */
    public boolean submitSession(final boolean forceSubmit)
    {
      if (mapNotesGroup.getSelectedLayer() == null)
      {
        return false;
      }
  
      // Only the selected layer's total image size is checked, yet every layer in the group is
      // submitted. With a limit of 100 and a total of 120, nothing is submitted and the dialog
      // shows 100 and 120.
      if (mapNotesGroup.getSelectedLayer().getTotalImageSize() <= getMapNotesImageSubmitLimit())
      {
        showWaitingCursor();
        try
        {
          for (int a = 0; a < mapNotesGroup.getSize(); a++)
          {
            MapNotesLayer lyr = (MapNotesLayer)mapNotesGroup.layerAt(a);
            lyr.submit(forceSubmit);
            // The layer is marked as stored on the server, so removeSelectedLayers will also
            // delete it there.
            lyr.isOnServerSide = true;
          }
          setModified(false);
        }
        catch (Exception e)
        {
          // A submit failure is logged, not rethrown; the loop ends at the failing layer.
          MessageCentre.get().log( this, e );
        }
        hideWaitingCursor();
        return true;
      }
  
      final Long sessionLimit = new Long(getMapNotesImageSubmitLimit());
      final Long totImgSize = new Long(mapNotesGroup.getSelectedLayer().getTotalImageSize());
      MessageBox.showMessageDialog(
        (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, _map),
        Resource.formatMessage2("MapNotesTool_MapNotes_total_submit_size_exceeded__n_nMaximum_size___0_Kb_nCurrent_size___2_Kb",sessionLimit,totImgSize),
        Resource.getBundleText("MapNotesTool_MapNotes_Submit_Failed"),
        2);
      // true is also returned when the size check fails; false means only that no layer was
      // selected.
      return true;
    }
    
  
    void reloadMapNotes()
    {
      // load the mapnotes that are in the active folder again;
      // the layer list is not cleared here
      loadMapNotes(this.serverURL, this.folderName);
    }
  
    // remove selected MapNotes layer,
    // this removes all data from server
    /**
     *  Remove the selected layers in the MapNotes Layers on the map.
     */
    public void removeSelectedLayers()
    {
      final MapNotesGroupLayer lyrList = getMapNotesLayerGroup();
  
      // return if nothing is selected
      if (lyrList.getSelectedLayer() == null)
        return;
  
      // if the layer exists in server side,
      // delete the folder item from server
      if (lyrList.getSelectedLayer().isOnServerSide)
      {
  
        showWaitingCursor();
        try
        {
          BaseEsrimap map = new BaseEsrimap(this.serverURL);
          BaseFolderProxy proxy = new BaseFolderProxy(map, this.folderName);
          Folder folder = proxy.getFolder();
          // under the name its notes are kept by, which a rename in the layer box leaves as it was
          folder.getFolderItems().removeFolderItem(lyrList.getSelectedLayer().serverName);
        }
        catch (Exception e)
        {
          MessageCentre.get().log( this, e );
        }
        hideWaitingCursor();
      }
  
      lyrList.removeSelectedLayer();
  
      refresh();
    }
    
  
    /**
     * Sets the URL of the server that holds the MapNotes folder.
     * @param url the server URL
     */
    public void setServerURL(final URL url) 
    {
      this.serverURL = url;
    }
    
  
    /**
     * @return the URL of the server that holds the MapNotes folder
     */
    public URL getServerURL()
    {
      return this.serverURL;
    }
  
    /**
     * Sets the name of the folder which holds the mapnotes.
     * @param folderName the folder name
     */
    public void setFolder(final String folderName)
    {
      this.folderName = folderName;
    }
  
    // indicate if there is a change in mapnotes
    // that have not been saved yet
    void setModified(final boolean modified)
    {
      this.modified = modified;
    }
  
    /**
     * @return true if there are changes that have not been submitted yet
     */
    public boolean isModified()
    {
      return this.modified;
    }

    /**
     * Loads every item of the folder as a mapnotes layer. Any failure is logged, and layers added
     * before it stay in the group.
     */
    void loadMapNotes( final URL url, final String folderName )
    {
		System.out.println(
  			Resource.getBundleText("MapNotesTool_loadMapNotes_is_called_")
  		); 
		
		showWaitingCursor();
		try
		{
			final BaseEsrimap map = new BaseEsrimap(url);
			final BaseFolderProxy proxy = new BaseFolderProxy(map, folderName);
			final Folder folder = proxy.getFolder();
			final FolderItem[] items = folder.getFolderItems().getFolderItemArray();
		
			// Permission value 0 is treated as read-only; any other value as read/write.
			if (folder.getPermissions() == 0)
			{
				this.setMapNotesEditable(false);
				final String msg = Resource.getBundleText("MapNotesTool_MapNotes_Folder_is_read_only_");
				MessageCentre.get().log( this, msg, 0 );
			}
			else
			{
				this.setMapNotesEditable(true);
				final String msg = Resource.getBundleText( "MapNotesTool_MapNotes_Folder_is_read_write_" );
				MessageCentre.get().log( this, msg, 0 );
			}
		
			// An empty folder sets only editability: no layer is added and no history is recorded.
			for( int i = 0, isize = items.length; i < isize; i++ )
			{
				final MapNotesLayer mapNotesLayer = new MapNotesLayer(items[i].getName());
				mapNotesLayer.setVisible(true);
				mapNotesLayer.isOnServerSide = true;
				mapNotesLayer.serverName = items[i].getName();
				mapNotesLayer.setDetails(items[i].getDescription());
				mapNotesLayer.setFolder(this.serverURL, this.folderName);
				getMapNotesLayerGroup().addLayer(mapNotesLayer);
				// Elements are read from this enumeration by ElementBuilder.build, so each call
				// must take at least one element or the while loop never ends.
				final Enumeration enumedElements = items[i].getDataElements();
				
				while( enumedElements.hasMoreElements() )
				{
					final Element elt = ElementXml.readElement(this._map, enumedElements);
		
					// Null results are skipped, and a failure to add one element is printed
					// without dropping the rest of the layer.
					if ( elt != null )
					{
						try
						{
							mapNotesLayer.addElement(elt);
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
				}
		
				// add first created mapnotes to the history
				if( i == 0 )
				{
					recordHistory(mapNotesLayer);
					// the notes are as the server keeps them, so nothing is left to submit
					setModified(false);
				}
		
				// do not minimize the first mapnotes layer
				// and select this mapnotes layer
				// every mapnotes layers created after the first one
				// will not be selected and will be minimized
				if( i == 0 )
				{
					mapNotesLayer.setMinimized(false);
					mapNotesLayer.setSelected(true);
				}
				else
				{
					mapNotesLayer.setMinimized(true);
				}
		
				System.out.println(
					Resource.formatMessage1(
					 	"MapNotesTool_added_mapnoteslayer__0_",
						items[i].getName()
					)
				);
			} // end for loop for items
		
		}
		catch( Exception e )
		{
			MessageCentre.get().log( this, e );
		}
		hideWaitingCursor();
		refresh();
	}
  
    private final void showWaitingCursor()
    {
      Util.showWaitingCursor(_map, true);
    }
  
    private final void hideWaitingCursor()
    {
      Util.showWaitingCursor(_map, false);
    }
    /**
     * Handles the mouse clicked event.
     * @param evt The mouse click event.
     */
    public void mouseClicked( final MouseEvent evt )
    {
    	super.mouseClicked( evt );
    	currentTool.mouseClicked( evt );
    }
    /**
     * Handles the mouse pressed event.
     * @param evt The mouse press event.
     */
    public void mousePressed( final MouseEvent evt )
    {
        // The sub-tool sees the press before the container handles it; for the other mouse events
        // the container goes first.
        currentTool.mousePressed( evt );
        super.mousePressed( evt );
    }
    /**
     * Handles the mouse released event.
     * @param evt The mouse release event.
     */
    public void mouseReleased( final MouseEvent evt )
    {    
        super.mouseReleased( evt );
        currentTool.mouseReleased( evt );
    }
    /**
     * Handles the mouse dragged event.
     * @param evt The mouse drag event.
     */
    public void mouseDragged( final MouseEvent evt )
    {
        super.mouseDragged( evt );
        currentTool.mouseDragged( evt );
    }
    /**
     * Handles the mouse moved event.
     * @param evt The mouse move event.
     */
    public void mouseMoved( final MouseEvent evt )
    {
    	super.mouseMoved( evt );
    	currentTool.mouseMoved( evt );
    }
  
    /**
     * The list is created on first use. The same listener added twice is notified twice.
     */
    void addActionListener(final ActionListener actionListener)
    {
      if (this.actionListeners == null)
      {
        this.actionListeners = new Vector(3);
      }
      this.actionListeners.addElement(actionListener);
    }
  
    /**
     * @param isEditable The new mapNotesEditable property value.
     */
    void setMapNotesEditable(final boolean isEditable)
    {
      this.mapNotesEditable = isEditable;
    }
  
    /**
     * 
     * @return The the mapNotesEditable property value.
     */
    public boolean isMapNotesEditable()
    {
      return this.mapNotesEditable;
    }
    
  
    /**
     * Listeners run in the order they were added, on the calling thread, with id 0 and command
     * "select".
     */
    void fireSelectEvent()
    {
      final ActionEvent evt = new ActionEvent(this, 0, "select");
      if (this.actionListeners != null)
      {
        for (int a = 0; a < this.actionListeners.size(); a++)
        {
          ((ActionListener)this.actionListeners.elementAt(a)).actionPerformed(evt);
        }
      }
    }  
} // end class MapNotesTool
