package com.esri.mo2.ui.tb;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.src.SimpleContentFilter;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class LayerToolBar extends BaseToolBar
{
	static Class cachedLayerClass;
	private LayerChangeListener layerListener; // Listens to layer changes
	private Layer currentLayer; // Temporary layer while adding

	public static final String ADD_LAYER = "AddLayer";
	public static final String REMOVE_LAYER = "RemoveLayer";
   
	public LayerToolBar()
	{
		this(true);
	}

	public LayerToolBar(boolean showDefaults)
	{       
        if(showDefaults)
		{
			this.addDefaultActions();
		}
	}

	/**
	 * Adds the default actions to the toolbar
	 */
	public void addDefaultActions()
	{
		// Specific actions attached to the toolbar
		actions = new LayerToolBarActions(this); 
        
		// Adds default actions to the toolbar
		setButtonAction(actions.getActionIndex(ADD_LAYER), true);
		setButtonAction(actions.getActionIndex(REMOVE_LAYER), true);

		actions.getAction(ADD_LAYER).setEnabled(true);
		actions.getAction(REMOVE_LAYER).setEnabled(false);
		this.refresh();
		this.refreshButtons();
	}

	/**
	 * Puts this toolbar in sync with a MapView.
	 * @param map The MapView for which this toolbar functions.
	 */
	public void setMap(Map map)
	{
		// The listener on the previous map is removed and a new one registered on each call. A null
		// map throws here, before the base class check.
		if (this.map != null && layerListener != null)
		{
			this.map.removeLayerListener(layerListener);
		}
		layerListener = new LayerChangeListener();
		map.addLayerListener(layerListener);        
		super.setMap(map);
	}

	/**
	 * Sets this toolbar's selected layer.
	 * @param layer The layer which is selected.
	 */
	public void setSelectedLayer(Layer layer)
	{
		super.setSelectedLayer(layer);
		if (layer == null)
		{
			actions.getAction(REMOVE_LAYER).setEnabled(false);
		}
		else
		{
			// Simply forward
			setSelectedLayers(new Layer[]{layer});
		}
	}

	/**
	 * Sets this toolbar's selected layers.
	 * @param theLayers The layers which are selected.
	 */
	public void setSelectedLayers(Layer[] theLayers)
	{
		// A null or empty selection disables the remove action.
		if (theLayers == null || theLayers.length == 0)
		{
			actions.getAction(REMOVE_LAYER).setEnabled(false);

			if (!skipChecks)
			{
				super.setSelectedLayers(theLayers);
				return;
			}
		}
		if (theLayers.length > 0)
		{
			actions.getAction(REMOVE_LAYER).setEnabled(true);
		}
        
		super.setSelectedLayers(theLayers);
	}

	/**
	 * Updates the UI if the LAF changes.
	 */
	public void updateUI()
	{
		super.updateUI();
		if (contentChooser != null)
		{
			SwingUtilities.updateComponentTreeUI(contentChooser);
		}
	}

	private static ContentChooser contentChooser;
    
	/**
	 * Gets the content chooser to add content to this toolbar's layer.
	 * 
	 * @return ContentChoose The content chooser to add content from.
	 */
	public static ContentChooser getContentChooser()
	{                   
		if (contentChooser == null)
		{
			contentChooser = new ContentChooser(getSampleDataDirectory());		  
			
			// add filter choices to the content chooser
			SimpleContentFilter.Layers fLayers = new SimpleContentFilter.Layers();
			SimpleContentFilter.FeatureClasses fClasses = new SimpleContentFilter.FeatureClasses();
			SimpleContentFilter.Images images = new SimpleContentFilter.Images();

			contentChooser.addChoosableContentFilter(fLayers);
			contentChooser.addChoosableContentFilter(fClasses);
			contentChooser.addChoosableContentFilter(images);    
		}

		return contentChooser;
	}
    
	/**
	 * Adds a group of content to this toolbar's layer
	 */
	void addContentsFromChooser()
	{
		// Shows the content chooser
		int result = getContentChooser().showDialog(this);

		// Handles user choice
		if(result == JFileChooser.APPROVE_OPTION) // Makes the indicated layers available
		{
			// Gets the content if the user OK's it
			Content[] contents = contentChooser.getContents();
			map.addContents(contents);
		}
	}

	/**
	 * Adds a group of content to this toolbar's layer and zoom to the new layer
	 */
	void addLayersAndZoom()
	{
		// Shows the content chooser
		int result = getContentChooser().showDialog(this);

		// Handles user choice
		if(result == JFileChooser.APPROVE_OPTION) // Makes the indicated layers available
		{
			// Gets the content if the user OK's it
			Content[] contents = contentChooser.getContents();

			// Get reflective class object for the base type of the add method
			Class layerClass =
				cachedLayerClass == null
					? (cachedLayerClass = classForName("com.esri.mo2.map.dpy.Layer"))
					: cachedLayerClass;

			Rectangle2D extent = null; // holds desired zoom extent

			// Loops through the content returned by the content chooser
			for (int i = 0; i < contents.length; i++)
			{
				// Reference to the current content                        
				Content content = contents[i];

				// Ensures that the provided content can be
				// materialized into a layer
				String className = layerClass.getName();

				if (content.isContentTypeAvailable(className))
				{
					try
					{
						// A failure on one content item is printed and the loop goes on with the
						// remaining items.
						currentLayer = (Layer)content.getData(className);

						// Adds the layer obtained from the content into the map
						map.getLayerset().addLayer(currentLayer);
						// Sets the desired extent for zooming
						if (extent == null)
						{
							// The first layer starts the zoom extent, and later layers are unioned
							// into it.
							extent = currentLayer.getExtent();

							if (!skipChecks)
							{
								continue;
							}
						}

						extent = extent.createUnion(currentLayer.getExtent());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			// Zooms to the full extent of the added layer/s' extent
			if (extent != null)
			{
				// The zoom envelope is built from x, y, width and height.
				Envelope extentEnv = new Envelope(extent.getX(),
												  extent.getY(),
												  extent.getWidth(),
												  extent.getHeight());
				map.setExtent(extentEnv);
			}
            
			// Redraws even when no layer was added.
			map.redraw();
		}
	}

	/**
	 * Removes the selected layers from this toolbar's layer.
	 */
	void removeSelectedLayers()
	{
		// An empty selection is a no-op.
		if(selectedLayers.length == 0)
		{
			return;
		}

		// Cease listening because we're going to remove them ourselves
		layerListener.dispose(true);
		// Remove all selected layers
		for (int i = 0; i < selectedLayers.length; i++)
		{
			Layer current = selectedLayers[i];
			// Each selected layer is removed from its own parent layer set.
			current.getParent().removeLayer(current);
		}
		// Disable button
		actions.getAction(REMOVE_LAYER).setEnabled(false);
		// Redraw
		map.redraw();

		// Listen again
		layerListener.dispose(false);
	}

	static String getSampleDataDirectory()
	{
		// Returns the default directory path used for opening/saving files
		boolean useFallback = true;
		String dataDir = null;
	
		// followes the following pattern: <mo20jarFile>/../Samples/Data
		String classPathString = System.getProperty("java.class.path");
		String pathSep = System.getProperty("path.separator");
		StringTokenizer st = new StringTokenizer(classPathString,pathSep);
	
		// search through classpath for mo20jar
		while(st.hasMoreTokens())
		{
			String classPathEntry = st.nextToken();
	
			if(!classPathEntry.endsWith("esri_mo20.jar"))
			{
				continue;
			}

			try
			{
				// path of the directory containing the jar file
				String parent = new File(classPathEntry).getParentFile().getParent();
				
				// path of the data directory
				String data_dir = parent + File.separator + "Samples" + File.separator + "Data";
				File df = new File(data_dir);		
                
				// A data directory that does not exist counts as not found, and the fallback
				// applies.
				if(df.exists())
                {
					dataDir = data_dir;
					useFallback = false;
				}
			}
			catch(Exception e)
			{		
				e.printStackTrace();			
			}
			
			// only the first matching jar is considered
			break;
		}
   	
		if(useFallback)
		{                
			// we can't get to esri_mo20.jar or some error happened so 
			// we will set the data dir to what ever platform thinks the current
			// directory is
			FileSystemView fsv = FileSystemView.getFileSystemView();
			// Fallback when no jar entry matches, the directory is missing or an exception
			// occurred.
			File cdir = fsv.getDefaultDirectory();			
			dataDir = cdir.getAbsolutePath();	
		}	
	
		return dataDir;
	}
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error so this can be called inside expressions
			// and initializers.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	private class LayerChangeListener implements LayerListener
	{
		private boolean disposed = false; // Whether or not to attend to listening anymore

		/**
		 * Suspends or resumes the reaction to layer removals
		 */
		public void dispose(boolean newValue)
		{
			disposed = newValue;
		}
		/**
		 * @see com.esri.mo2.map.dpy.LayerListener#add(LayerEvent)
		 */
		public void add(LayerEvent event)
		{
		}
		/**
		 * @see com.esri.mo2.map.dpy.LayerListener#remove(LayerEvent)
		 */
		public void remove(LayerEvent event)
		{
			if (map.getLayerCount() == 0)
			{
				actions.getAction(REMOVE_LAYER).setEnabled(false);
				refreshButtons();
				if (!skipChecks)
				{
					return;
				}
            
			}
            
			// Disables removal when the removed layer is no longer in its parent, unless reactions
			// are suspended.
			if (event.getLayer().getParent().indexOf(event.getLayer()) < 0 && !disposed)
				actions.getAction(REMOVE_LAYER).setEnabled(false);
		}
		/**
		 * @see com.esri.mo2.map.dpy.LayerListener#move(LayerEvent)
		 */
		public void move(LayerEvent event)
		{
		}
		/**
		 * @see com.esri.mo2.map.dpy.LayerListener#change(LayerEvent)
		 */
		public void change(LayerEvent event)
		{
		}
	}
}
