package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.ren.Util;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An implementation of Toc using TreeNodes.
 */

public class TreeToc extends TreeTocDragDropImpls 
{
    private boolean debugEnabled = false;

    private TreeTocCellRenderer cellRenderer;

    private TreeTocCellEditor cellEditor;   

    private LayerChangeListener    layerListener;

    private TreeTocPopup popupMenu;

    /** DisplayManager to receive notifications for events such as draw begin/end,
     *  so that the Toc automatically updates the visible layers and the legends.
     */
    private DisplayManager2 displayListener;

    private int legendOutOfScaleBehaviour = OUT_OF_SCALE_LEGEND_HIDE;

    private boolean popupEnabled = true;

    private Vector dataFrameListeners = new Vector();

    /** Hide out of scale legend nodes. */
    public static final int OUT_OF_SCALE_LEGEND_HIDE = 0;
    /** Disable out of scale legend nodes. Resume on in-scale condition  */
    public static final int OUT_OF_SCALE_LEGEND_DISABLE = 1;
    /** Do nothing */
    public static final int OUT_OF_SCALE_LEGEND_DO_NOTHING = 2;

    /** Indicates if Layer SubTitle is drawn */
    private boolean showLayerSubTitle = false;

    static final String COLLAPSED_ICON_PATH = "toc/collapsed.gif";

    static final String EXPANDED_ICON_PATH  = "toc/expanded.gif";

    private RefreshVisitor refreshVisitor;

    /**
     * Runs once when the class loads, before any TreeToc installs its UI. The null leaf, open and
     * closed icons leave rows without folder icons, and the expand and collapse handles use the
     * toc images.
     */
    static 
    {
        UIManager.put("Tree.leafIcon", null);
        UIManager.put("Tree.openIcon", null);
        UIManager.put("Tree.closedIcon", null);        
        UIManager.put("Tree.expandedIcon", new ImageIcon(Resource.getIcon(EXPANDED_ICON_PATH)));
        UIManager.put("Tree.collapsedIcon", new ImageIcon(Resource.getIcon(COLLAPSED_ICON_PATH)));
    }
    
   
    /** Creates a Toc holding a single default data frame. */
    public TreeToc() 
    {
   
		// create the TocTreeNode, for holding all the layers of the
		// map, setup the rootNode as the rootNode of the tree.
		m_treeModel = new TreeTocModel(m_rootNode);
		// The default data frame starts active but not selected, and is drawn in the highlight
		// font.
		m_dataFrame = new DataFrameNode(this, "Layers");
		m_rootNode.add( m_dataFrame );
		m_dataFrame.setSelected(false);
		m_dataFrame.setActive(true);
		m_dataFrame.setFont( DEFAULT__HIGHLIGHT_DATAFRAME_FONT );
		// This goes through the override below, so the root stays hidden whatever is passed.
		setRootVisible(false);
		
		cellRenderer = new TreeTocCellRenderer();
		setCellRenderer(cellRenderer);
		// The renderer is set before the model, so the first layout already uses the toc renderer.
		setModel(m_treeModel);
		
		// The mouse listener does its own hit testing for checkboxes, swatches and data frame
		// handles, and fires the toc events.
		addMouseListener(new TocMouseListener( this ));
		
		setEditable(true);

		cellEditor = new TreeTocCellEditor(this);
		setCellEditor(cellEditor);
		// When an edit ends, the handler swaps in a rebuilt legend node carrying the new text.
		cellEditor.addCellEditorListener(new CellEditorHandler());
	
		// setup the listeners for display and tree expansion events

		displayListener = new DisplayManager2();

		addTreeExpansionListener( new TreeExpansionHandler() );


    }//end of constructor


    /**
     * called whenever the look&feel changes, updates the ui.
     */
    public void updateUI()
    {
        // A look and feel change reinstalls the UI defaults, so the toc icons are put back first.
        // This must come before super.updateUI() or the new UI picks up the default handles.
        UIManager.put("Tree.expandedIcon", new ImageIcon(Resource.getIcon(EXPANDED_ICON_PATH)));
        UIManager.put("Tree.collapsedIcon", new ImageIcon(Resource.getIcon(COLLAPSED_ICON_PATH)));
        super.updateUI();
    }//end of updateUI()


    /**
     * add the listener into the data frame listeners.
     * @param listener the data frame listener
     */
    public synchronized void addDataFrameListener(DataFrameListener listener)
    {
        // A listener added twice is kept once, so it gets each event once.
        if ( ! dataFrameListeners.contains(listener) )
            dataFrameListeners.add(listener);
    }//end of addDataFrameListener()
    
    /** Calculates the default height for each row based on the font size.
	*  Overrides the JTree method.
	* @see JTree#setRowHeight
	*/
	public void setRowHeight(int arg0) 
	{
		// The argument is ignored. A row height of -1 makes JTree ask the renderer for each row's
		// height, so rows with bigger fonts or swatches still fit.
		super.setRowHeight(-1);
	}

	
    
    /** Forces the hidding of the toc root. */
    public void setRootVisible(boolean visible)
    {
        // The root is always hidden, so data frames show as the top-level rows.
        super.setRootVisible(false);
    }//end of setRootVisible()


    /**
     * remove the listener from the data frame listeners
     * @param listener
     */
    public synchronized void removeDataFrameListener(DataFrameListener listener)
    {
        // Removing a listener that was never added does nothing.
        if ( dataFrameListeners.contains(listener) )
            dataFrameListeners.remove(listener);
    }//end of removeDataFrameListener()

    /** Broadcast DataFrameEvents to the DataFrameListeners*/
    protected void fireDataFrameEvent( DataFrameEvent evt)
    {
		// Id 1 means inserted, 0 removed and 2 activated; addDataFrame and setActiveDataFrame fire
		// ids 1 and 2. Any other id reaches no listener.
		int id = evt.getId();
		DataFrameListener listener = null;
	
		if ( id == DataFrameEvent.INSERT )
		{
			// These loops do not hold the lock that add and remove take, and they read the size on
			// each pass.
			for( int i = 0; i < dataFrameListeners.size(); i++ )
	        {
	            listener = (DataFrameListener)dataFrameListeners.get(i);
	            listener.inserted(evt);
	        }
	    }
	    else if ( id == DataFrameEvent.REMOVE )
	    {
	    	for( int i = 0; i < dataFrameListeners.size(); i++ )
	        {
	            listener = (DataFrameListener)dataFrameListeners.get(i);
	            listener.removed(evt);
	        }
	    }
	    else if ( id == DataFrameEvent.ACTIVATE )
	    {
	    	for( int i = 0; i < dataFrameListeners.size(); i++ )
	        {
	            listener = (DataFrameListener)dataFrameListeners.get(i);
	            listener.activated(evt);
	        }
	    }
    }//end of fireDataFrameEvent()


    /**
     * Sets the font object to be used; a plain font is applied in bold.
     */
    public void setFont(Font font)
    {
        // A null font is ignored and leaves the current font in place.
        if(font == null)
            return;
        if(!font.isBold())
        {
            // A plain font is shown bold at the same name and size. When branchFlag is nonzero,
            // the font as given replaces it.
            super.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
            if ( LegendNode.branchFlag != 0 )
                super.setFont(font);
        }
        else
            super.setFont(font);
        // UIManager always receives the font as passed, not the bold copy.
        UIManager.put("Tree.font", font);
    }//end of setFont()

    /** sets Font used by SymbolNodes */
    public void setSymbolLeafNodeFont(Font font)
    {
        UIManager.put("Tree.leafNodeFont", font);
    }//end of setSymbolLeafNodeFont()
    
    public void paintComponent(Graphics g)
    {
    	int flag = LegendNode.branchFlag;
    	
        // The highlights are painted after the tree so they lie on top of the rows.
        super.paintComponent(g);
        
    	// Every node under the root is visited, so selected nodes in all data frames get a
    	// highlight, not just the active one.
    	for ( Enumeration e = this.m_rootNode.breadthFirstEnumeration(); e.hasMoreElements(); ) 
    	{
			TreeNode node = ( TreeNode ) e.nextElement();
			
			//paint the highlight for every selected legendNode	
			if ( node instanceof LegendNode )
			{
				LegendNode ln = ( LegendNode ) node;
				
				if ( !ln.isSelected() ) continue;
				
				// A legend node inside a group is indented one more level, so its right band
				// starts 36 pixels past the label instead of 18.
				if (node.getParent() instanceof GroupLegendNode) 
				{
					//the select highlight for layers inside group layers	
					paintHighlight(ln, g, -15, 36 );
					// When branchFlag is zero each node gets one highlight. Otherwise the checks
					// fall through, and a grouped node is painted again with the 18-pixel shift.
					if ( flag == 0 ) continue;
				}
				
				paintHighlight(ln, g, -15, 18);
				if ( flag == 0 ) continue;
			} 
			
			if ( node instanceof DataFrameNode )
			{
				DataFrameNode dfNode = ( DataFrameNode ) node;
				
				if ( !dfNode.isSelected() ) continue;

				// An expandable data frame has its handle drawn left of the label, so the left
				// band stops 2 pixels past the path bounds instead of 13.
				if ( dfNode.getChildCount() > 0 )
				{	
					paintHighlight(dfNode, g, 2, 0);
					if ( flag == 0 ) continue;
				}
				paintHighlight(dfNode, g, 13, 0);
			}
		}
    }//end of paintComponent()
    
    /**
     * Fills two bands in SELECT_COLOR, one on each side of the label. For example, with path x 40
     * and xLeftShifting -15 the left band covers x 0 to 25, and with a label 80 wide and
     * xRightShifting 18 the right band starts at x 98 and runs the full component width. Only
     * LegendNode and DataFrameNode are passed in.
     */
    private void paintHighlight(DefaultMutableTreeNode node, Graphics g, int xLeftShifting, int xRightShifting)
    {
    	Rectangle parentPathRect = getPathBounds(new TreePath(node.getPath()));
    	
		Object obj = node.getUserObject();
		
		// Nothing is drawn unless the user object is a Component, because the right band starts at
		// that component's preferred width.
		if ( obj instanceof Component )
		{
			Component lnLabel = (Component) obj;
			JLabel legLabel = null;
			
			if ( node instanceof LegendNode )
			{
				LegendNode lg = (LegendNode)node;
				legLabel = lg.getLabelComponent();
			}
			else if ( node instanceof DataFrameNode )
			{
				DataFrameNode dfNode = (DataFrameNode)node;
				legLabel= (JLabel) dfNode.getUserObject();
			}
			
			Dimension labelSize = legLabel.getPreferredSize();
			legLabel.getSize();
			g.getFontMetrics( this.getFont()).stringWidth( legLabel.getText() );
			
			g.setColor( SELECT_COLOR );
	  	
			// getPathBounds gives null for a node inside a collapsed branch, so hidden nodes are
			// not highlighted.
			if ( parentPathRect != null )
			{
	  			int y = parentPathRect.y;
	  			int width = parentPathRect.x + xLeftShifting;
	  			
	  			g.fillRect(0, y, width, labelSize.height);
	  			width = ( lnLabel.getPreferredSize() ).width + xRightShifting;
				g.fillRect(width, y, getWidth(), labelSize.height);
			}
		}
    }//end of paintHighlight()
    


    public void setForeground( Color color ) 
    {
	    super.setForeground( color );
	    // UIManager is updated as well, so renderers that read these keys use the same colors.
	    UIManager.put( "Tree.textForeground", color );
	}
	
	public void setBackground( Color color ) 
	{
	    super.setBackground( color );
	    // UIManager is updated as well, so renderers that read these keys use the same colors.
	    UIManager.put( "Tree.textBackground", color );
	}


    /** set the map for the TOC to work
     * @param map   the map to be associated with
     */
    public void setMap( Map map )
    {
        // A null map is stored but no listeners are added and no nodes are built.
        if ( this.m_map != null )
        {
            if ( layerListener != null )
                this.m_map.removeLayerListener( layerListener );
            this.m_map.removeDisplayListener( displayListener );
        }
        this.m_map= map;
		if ( m_map != null )
		{
			// One layer listener is kept and reused across calls.
			if ( layerListener == null )
				layerListener = new LayerChangeListener();
				
			m_map.addLayerListener( layerListener );
			m_map.addDisplayListener( displayListener );
	
			int size = m_map.getLayerCount();
	
			if ( size > 0 )
			{
				// addLayerNode inserts at index 0, so walking from layer 0 upward leaves the
				// highest map index as the top row.
				for( int i = 0; i < size; i++ )
				{
					addLayerNode(m_map.getLayer(i));
				}
			}
		}
    }//end of setMap()

 public Map getMap()
   {
     return m_map;
   }//getMap()

    /**
     * Refreshes each direct child of the active data frame, then relays out the toc and rebuilds
     * it for the current scale. Every child must be a LegendNode.
     */
    public void refresh()
    {
        Enumeration legendNodes= null;
		legendNodes = m_dataFrame.children();
		
        while (legendNodes.hasMoreElements())
        {
            LegendNode node = (LegendNode)legendNodes.nextElement();
            refresh(node);
        }//while
        // always layout the toc component to refresh the appearence of the 
        // jscrollpane
        invalidateToc();
	    
	    // refresh the scale dependence for the second time, 
		// because there maybe some nodes that need refresh.		
		updateScaleDependentNodes();
    }//refresh()

    public void refresh(LegendNode legendNode) 
    {
        // When branchFlag is zero, a group or feature node is reloaded once and the method
        // returns. Otherwise it falls through and is reloaded again at the end. An image node has
        // no refresh of its own and is only reloaded.
        int flag = LegendNode.branchFlag;
        if (legendNode instanceof GroupLegendNode) 
        {
            ((GroupLegendNode)legendNode).refresh();
            if ( flag == 0 ) {
                m_treeModel.reload(legendNode);
                return;
            }
        }
        if (legendNode instanceof FeatureLegendNode) 
        {
            ((FeatureLegendNode)legendNode).refresh();
            if (flag == 0) {
                m_treeModel.reload(legendNode);
                return;
            }
        }
        if (legendNode instanceof ImageLegendNode) 
        {
        }
        m_treeModel.reload(legendNode);
    }//refresh()


    public void setShowLayerSubTitle(boolean show)
    {
        showLayerSubTitle = show;
    }//end of setShowLayerSubTitle

    public boolean isShowLayerSubTitle()
    {
        return showLayerSubTitle;
    }//end of isShowLayerSubTitle

    /**
     * @param layer Layer
     * @return LegendNode
     */
    public LegendNode createLegendNode(Layer layer)
    {
        // Returns null for a layer that is not a group, feature or image layer, so callers must
        // check the result.
        LegendNode node = null;
        if (layer instanceof GroupLayer)
        {
            node = new GroupLegendNode(this, (GroupLayer) layer);
        }
        else
        {
            if ( layer instanceof FeatureLayer )
                node = new FeatureLegendNode(this, (FeatureLayer)layer);
            else if ( layer instanceof ImageLayer )
                node = new ImageLegendNode(this, (ImageLayer)layer);
        }

		return node;
    }//createLegendNode()



    public void removeLegendNode(LegendNode node)
    {
        int flag = LegendNode.branchFlag;
        //remove the legendNode from the parent's children
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if (node != null) 
        {
            parent.remove( node );
            m_treeModel.reload();
            if ( flag == 0 ) return;
        }

        parent.remove(node);
        this.invalidate();
        repaint();
    }//removeLegendNode()




    /**
     * helper method for finding the legendNode from the treeToc.  If the layer
     * is not a direct child of the active data frame, the search continues in
     * the legend node of the group layer found in the map.
     * @param layer Layer
     * @return LegendNode found or null.
     */
    public LegendNode findLegendNode(Layer layer) 
    {
        // Top-level layers are found in the active data frame's layer-to-node table. Otherwise
        // only group layers at the top of the map are searched, one level deep, and this needs a
        // map to be set.
        LegendNode node = m_dataFrame.get(layer);
        if ( node != null  )
            return node;
        else
        {
            GroupLayer glayer = null;
            //this will return the closest groupLayer contains the layer.
            for( int i = 0; i < m_map.getLayerCount(); i++ )
            {
                if ( m_map.getLayer(i) instanceof GroupLayer )
                {
                    glayer = (GroupLayer)m_map.getLayer(i);  
                    if ( glayer.indexOf(layer) >= 0 )   
                        break;
                }
            }

            if ( glayer != null )
            {
                LegendNode ln = m_dataFrame.get( glayer );
                if ( ln instanceof GroupLegendNode )
                    return ( (GroupLegendNode)ln ).findLegendNode( layer );
            }
        }
        //nothing found
        return null;
    }//findLegendNode()


    /**
     * sets out of scale legend nodes display  behaviour. Valid values are constants
     * defined in this class
     * @param outOfScaleBehaviour int
     */
    public void setLegendOutOfScaleBehaviour(int outOfScaleBehaviour)
    {
        // Only 0 through 2 are accepted, i.e. the three OUT_OF_SCALE_LEGEND constants.
        if(outOfScaleBehaviour < 0 || outOfScaleBehaviour > OUT_OF_SCALE_LEGEND_DO_NOTHING)
            throw new IllegalArgumentException();
        this.legendOutOfScaleBehaviour = outOfScaleBehaviour;
    }//setLegendOutOfScaleBehavior()

    /**
     * gets out of scale legend nodes display behaviour. @see OUT_OF_SCALE_LEGEND constants
     */
    public int getLegendOutOfScaleBehaviour()
    {
        return  legendOutOfScaleBehaviour;
    }//end of getLegendOutOfScaleBehaviour()


    /**
     * Retrieve a list of legendNode objects that are currently selected.  Empty
     * list if no node selected.
     * @return List
     */
    public List getSelectedLegendNodes() 
    {
        // The capacity is only a starting size; the list grows as needed.
        List selectedNodeList = new ArrayList( m_rootNode.getChildCount() );
		Object obj;
		LegendNode ln;

		// Only the active data frame is searched. Breadth-first order lists top-level nodes before
		// nested ones.
		for ( Enumeration e = m_dataFrame.breadthFirstEnumeration(); e.hasMoreElements(); ) 
        {
        	obj = e.nextElement();
        	
        	if ( obj instanceof LegendNode )
            {
            	ln = ( LegendNode ) obj;
            	
                if ( ln.isSelected())
                    selectedNodeList.add( ln );
            }
		}

        return selectedNodeList;
    }//end of getSelectedLegendNodes()
    
    
   /**
     * Retrieve all legendNode objects in TOC regardless whether they are selected.  
     * @return List
     */
    public List getAllLegendNodes() 
    {
        // The capacity is only a starting size; the list grows as needed.
        ArrayList allNodeList = new ArrayList( m_rootNode.getChildCount() );
		Object obj;

		// Only the active data frame is searched. Breadth-first order lists top-level nodes before
		// nested ones.
		for ( Enumeration e = m_dataFrame.breadthFirstEnumeration(); e.hasMoreElements(); ) 
        {
        	obj = e.nextElement();
        	
        	if ( obj instanceof LegendNode )
            {
                allNodeList.add( (LegendNode) obj );
            }
		}

        return allNodeList;
    }//end of getAllLegendNodes()
    


    /**
     * Retrieve a list of dataFrameNode objects.
     * @return
     */
    public List getAllDataFrameNodes() 
    {
        Enumeration dataFrames = m_rootNode.children();
        List list = new ArrayList();
        
        while (dataFrames.hasMoreElements()) 
		{
			list.add( dataFrames.nextElement() );
		}
		return list;

    }//end of getAllDataFrameNodes()
    

    /** enables or disables the toc popup menu. */
    public void enableTocPopupMenu(boolean enable)
    {
        popupEnabled = enable;
    }//end of enableTocPopupMenu()

    /** sets the popup menu shown for data frame and legend nodes. */
    public void setTocPopupMenu(TreeTocPopup popup)
    {
        // A null popup is rejected. A non-null popup still shows only while enableTocPopupMenu is
        // true.
        if ( popup == null )
            throw new IllegalArgumentException("pop is null or not an instanc of TocPopup");
        popupMenu = popup;
    }//end of setTocPopupMenu()

    /** returns the layers of the selected legend nodes. */
    public Layer[] getSelectedLayers()
    {
        // The array follows the order of getSelectedLegendNodes: top-level nodes first, then
        // nested ones.
        List selectedNodeList = getSelectedLegendNodes();
        Layer[] layers = new Layer[selectedNodeList.size()];

        for ( int i = 0; i < selectedNodeList.size(); i++ )
        {
            layers[i] = ( (LegendNode) selectedNodeList.get(i) ).getLayer();
        }
        return layers;
    }//end of getSelectedLayers()
    
    ///////////////////////////// DATA FRAME-RELATED METHOD //////////////////////////////
    public final DataFrame addDataFrame()
    {
		int total_dataframes = m_rootNode.getChildCount();
		
		// The suffix is the count before adding, so the second frame gets suffix 1.
		String newDataFrame = Resource.getBundleText( "New_Data_Frame" ) + total_dataframes;
		
		DataFrameNode newNode = new DataFrameNode(this, newDataFrame );
		
		m_rootNode.add( newNode );
		// The new frame is activated before the reload and the inserted event. Listeners therefore
		// see it already active, with the map holding its (so far empty) layer set.
		setActiveDataFrame( newNode );
        
        m_treeModel.reload();
		fireDataFrameEvent( new DataFrameEvent(this, DataFrameEvent.INSERT, newNode) );
		
		return newNode;
    }//end of addDataFrame() 

    public void removeDataFrame()
    {
		DataFrameNode node; 
		
		for ( Enumeration e = new Vector( getAllDataFrameNodes() ).elements(); e.hasMoreElements(); )
		{
			node = (DataFrameNode)e.nextElement();
			// Every selected data frame is removed, including the active one.
			if ( node.isSelected() )
			{
				m_rootNode.remove( node );
				handleDataFrameRemoved(node);
			}
		}
    }//end of removeDataFrame()
    
    public void removeDataFrame( int position )
    {
        // The last data frame is never removed by index. The position must be a valid child index.
        if ( m_rootNode.getChildCount() > 1 )
        {
            DataFrameNode node = (DataFrameNode)(m_rootNode.getChildAt(position));
            m_rootNode.remove( position );
            handleDataFrameRemoved(node);
        }
    }//end of removeDataFrame()

    public void removeDataFrame(DataFrame p_DataFrame)
    {
		if ( p_DataFrame == null )
			return;

		DataFrameNode node; 
		
		for ( Enumeration e = m_rootNode.children(); e.hasMoreElements(); )
		{
			node = (DataFrameNode)e.nextElement();
			// Frames are matched with p_DataFrame.equals.
			if ( p_DataFrame.equals( node ) )
			{
				m_rootNode.remove( node );
				handleDataFrameRemoved(node);
			}
		}
    }//end of removeDataFrame()

    
    private void handleDataFrameRemoved(DataFrameNode node)
    {
		// if the removed data frame node is active, then the first data frame
		// becomes active. 
		if ( node.isActive() && m_rootNode.getChildCount() > 0)
		{
		    setActiveDataFrame((DataFrameNode)m_rootNode.getChildAt(0) );
		}	
		m_treeModel.reload();
    }//end of handleDataFrameRemoved()
    
    
    public int dataFrameNodeCount()
    {
        return m_rootNode.getChildCount();
    }//end of dataFrameNodeCount()
    
    public DataFrame getActiveDataFrame()
    {
		return m_dataFrame;
    }//end of getActive DataFrame()
    
    /** Sets the active data frame in TOC.  The layers of the previously active
     *  data frame are removed from the map and the layers of the given data
     *  frame are added to it.
     *   
     *  @param dataFrame The Data frame to be  active
     *  */
    public void setActiveDataFrame(DataFrame dataFrame)
    {
        // The map is shared by all data frames. Switching detaches the old frame's layers from the
        // map and attaches the new frame's layers.
        int flag = LegendNode.branchFlag;
        
        if ( dataFrame == null )
			return;
        
		if ( debugEnabled )
			System.out.println("Toc.setActiveDataFrameNode()..." + dataFrame.toString() );
		
		//deactivate the old data frame
		m_dataFrame.setActive( false );
		//suspend the two listeners
		layerListener.dispose( true );
		// The display listener is not resumed here. adjustCounter lifts the suppression when the
		// last draw started by the switch ends.
		displayListener.dispose( true );

        //need to clear layers from m_map because it is a global map for all data frames		
        LegendNode tocNode = null;

        if( m_map.getLayerset().size() > 0 )
        {
            //first rebuild the nodes of the old dataframe from the map layers
            m_dataFrame.removeAllChildren();
            
            // The old frame's children are rebuilt from the map, highest index first. The first
            // child is then the top map layer, and any node hidden as out of scale comes back.
            for( int i = m_map.getLayerCount() - 1; i >= 0; i-- )
            {
                tocNode = m_dataFrame.get( m_map.getLayer(i) );
                m_dataFrame.add( tocNode );
            }
            
            m_map.getLayerset().clear();
            m_map.redraw();
        }
		
        //second set the new dataframe as the active data frame and its layers are added into map
		DataFrameNode dfNode = (DataFrameNode)dataFrame;
		dataFrame.setActive( true );
		m_dataFrame = dfNode;

		if ( dfNode.getChildCount() > 0 )
		{
            List list = dfNode.getLayers();
			// Adding in reverse list order rebuilds the map with the same stacking it had when
			// this frame was last active.
			for( int i = list.size() - 1; i >= 0; i-- )
            {
                Layer layer = (Layer)list.get(i);
                m_map.addLayer(layer);
				layer.setNeedsRedraw(2);
			}
			// The extent this frame last saw is restored, or the full extent if none was stored.
			// When branchFlag is nonzero the full extent is used anyway.
			if ( dfNode.getMapExtent() != null )
			{
                m_map.setExtent( dfNode.getMapExtent() );
				if ( flag != 0 )
                    m_map.setExtent(m_map.getFullExtent());
			}
			else
                m_map.setExtent(m_map.getFullExtent());
			
            m_map.redraw();
		}
		m_treeModel.reload();

		invalidateToc();
		
		//notify the data frame activated event
		if ( debugEnabled )
			System.out.println("the number of layers in the hashMap...");
			
		// The activated event fires while the layer listener is still suspended. Map changes made
		// by a listener at this point get no legend nodes.
		fireDataFrameEvent( new DataFrameEvent(this, DataFrameEvent.ACTIVATE, dfNode) );
        
        //resume listening to layer changes
		layerListener.dispose(false);
    }//setActiveDataFrame()
    
    public Object[] getSelectedDataFrameNodes()
    {
		DataFrameNode node; 
		ArrayList selectedNodes = new ArrayList();
		
		for ( Enumeration e = m_rootNode.children(); e.hasMoreElements(); )
		{
			Object obj = e.nextElement();
			if ( obj instanceof DataFrameNode )
			{
				node = (DataFrameNode)obj;
				if ( node.isSelected() )
				{
					selectedNodes.add(node);
				}
			}
		}

		return selectedNodes.toArray();
    }//getSelectedDataFrameNodes() 
    
    
    ////////////////////////// Scale-dependent visibility //////////////////////////////////

    private final boolean isLayerVisible(Layer layer)
    {
		boolean visibleFlag = true;

		// With no map set, a layer always counts as visible.
		if ( m_map != null )
		    visibleFlag = !layer.isOutOfScaleRange( m_map.getScale() );
		if ( debugEnabled )
			System.out.println("TreeToc.calcVisibility()..." + "[layer]=" + layer.getName() + " [visible]=" + visibleFlag );
	    return visibleFlag;
    }//layerVisibleOnCurrentScale()


    /** Creates the legend node for a top level layer and inserts it into the active data frame. */
    private synchronized void addLayerNode(Layer layer)
    {
        GroupLayer gLayer = layer.getParent();

        // & binds tighter than |, so this takes any group layer, or a feature or image layer whose
        // parent is the Layerset, i.e. a top-level one. Nested layers get no node of their own;
        // their group's node covers them.
        if ( layer instanceof GroupLayer | layer instanceof FeatureLayer & gLayer instanceof Layerset | layer instanceof ImageLayer & gLayer instanceof Layerset )
        {
            LegendNode legendNode = createLegendNode( layer );
            m_dataFrame.insert( legendNode, 0 );
            // Event id 3 is fired right after the node is inserted, before its checked state is
            // set.
            fireTocEvent(new TreeTocEvent(TreeTocEvent.LEGENDNODEADDED, legendNode));

            if ( debugEnabled )
                System.out.println("Toc$LayerManager.add()...finishes the creation of legend node...\n");

            if ( legendNode != null )
            {
                legendNode.setChecked( layer.isVisible() );
                // The table keeps the node even when it is later hidden as out of scale, so the
                // rebuild can bring it back.
                m_dataFrame.put( layer, legendNode );
                legendNode.setExpandedStatus( true );
                // Rebuilds the active frame's children in map order, so the node's position and
                // visibility follow the map and the out-of-scale rule.
                updateScaleDependentNodes();
            }
        }
    }//addLayerNode()


    /**
     * Callback methods implementation for Toc to listen whenever a layer is
     * added and removed to synchronize with the LegendNode.
     */
    private class LayerChangeListener extends LayerAdapter
    {
        /**
         * While true, add and remove events are ignored. Move events are always handled.
         */
        private boolean suspended = false;
        
        public LayerChangeListener( )
        {
            super();
        }//constructor


        public synchronized void add(final LayerEvent e)
        {
          if( suspended )
             return;
            // As in DisplayManager2.extent, an event from another thread (a catalog drop adds on
            // one of its own) is handed to the Swing event thread, which alone changes the tree.
            if ( !SwingUtilities.isEventDispatchThread() )
            {
                SwingUtilities.invokeLater(new Runnable() { public void run() { add(e); } });
                return;
            }
            Layer layer = e.getLayer();
			addLayerNode( layer );
        }//add()


        public synchronized void move(final LayerEvent e)
        {
            if ( !SwingUtilities.isEventDispatchThread() )
            {
                SwingUtilities.invokeLater(new Runnable() { public void run() { move(e); } });
                return;
            }
            updateScaleDependentNodes();
        }//move()

        public synchronized void remove(LayerEvent e)
        {
            remove(e, e.getLayer().getParent());
        }

        /** The parent is read as the event comes, since the layer loses it right after. */
        private synchronized void remove(final LayerEvent e, final GroupLayer gLayer)
        {
            if( suspended )
                return;
            if ( !SwingUtilities.isEventDispatchThread() )
            {
                SwingUtilities.invokeLater(new Runnable() { public void run() { remove(e, gLayer); } });
                return;
            }
            
			if ( debugEnabled )
				System.out.println("Toc$LayerManager.removed()... " + e );
            
            Layer layer = e.getLayer();
			if ( debugEnabled )
				System.out.println("class  of glayer ="+ gLayer.getClass().getName());
            
			// Same rule as addLayerNode: only nodes for top-level layers are removed directly.
			if ( layer instanceof GroupLayer | layer instanceof FeatureLayer & gLayer instanceof Layerset | layer instanceof ImageLayer & gLayer instanceof Layerset )
            {
				LegendNode legendNode = findLegendNode(layer);

				if ( legendNode != null )
				{
					// Event id 4 is fired before the node leaves the tree, so listeners can still
					// read its parent and position.
					fireTocEvent(new TreeTocEvent(TreeTocEvent.LEGENDNODEREMOVED, legendNode));

					if ( m_dataFrame.isNodeChild(legendNode) )
                        m_dataFrame.remove(legendNode);

					// The layer's table entry is dropped too, so later rebuilds do not bring the
					// node back.
					m_dataFrame.remove( legendNode.getLayer() );
					m_treeModel.reload();
				}

                if( debugEnabled )
                    System.out.println("remove() legendNode size="+ "");
            }
			// if a layer inside a group layer has been removed, 
			// then the legend node of the parent group layer is refreshed.
			else if ( gLayer instanceof GroupLayer )
            {
				// A layer removed from inside a group has no node of its own, so the group's node
				// is refreshed to drop its entry.
				GroupLegendNode parentNode = (GroupLegendNode) findLegendNode(( Layer ) gLayer);

				if ( parentNode != null )
					parentNode.refresh();

				m_treeModel.reload();
			}

            // The map is redrawn after every removal that passes the suspended check, even when no
            // node matched.
            m_map.redraw();

			if ( debugEnabled )
				System.out.println("Toc$LayerManager.removed()...end ");
        }//layerRemoved()
        
        public void dispose(boolean dispose)
        {
            this.suspended = dispose;
        }
    }//end of inner class 

    /** Layer listener that ignores removals. */
    private class LayerRemoveIgnorer extends LayerAdapter
    {
        public void remove(LayerEvent e)
        {
        }
    }//end of inner class

    private class DisplayManager2 extends DisplayAdapter
    {
        /**
         * Counts draws in progress: start adds one, and cancel or finish takes one away.
         */
        int counter = 0;
        private boolean suppressed = false;

        public void start(DisplayEvent e)
        {
            adjustCounter(1);
        }//start()

        public void cancel(DisplayEvent e)
        {
            adjustCounter(-1);
        }//cancel()

        public void finish(DisplayEvent e)
        {
            adjustCounter(-1);
        }//finish()
        
        /** Updates the scale dependent legend nodes and stores the new extent in the active data frame. */
        public synchronized void extent(final DisplayEvent p0)
        {
            // The map's display thread hands the event to the Swing event thread, which alone
            // changes the tree model.
            if ( !SwingUtilities.isEventDispatchThread() )
            {
                SwingUtilities.invokeLater(new Runnable() { public void run() { extent(p0); } });
                return;
            }
            // Extent changes are ignored while suppressed, which stops the rebuild below from
            // being triggered again by the draws that follow it.
            if( debugEnabled )
            {
                System.out.println("Toc$TOCDisplayAdapter.extent().....toggle="+suppressed);
            }

            if( suppressed )
                return;

            refreshVisibleLayers();
            // The extent is kept on the active frame so that setActiveDataFrame can restore it
            // when the frame is shown again.
            m_dataFrame.setMapExtent(p0.getExtent());
        }
        
        private synchronized void refreshVisibleLayers()
        {
              if(getLegendOutOfScaleBehaviour() != TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING )
            {                      
              if( needsRefresh() )
              {
                  // Suppression stays on until adjustCounter sees the last draw end.
                  dispose(true);
                  updateScaleDependentNodes();
              }
          }

        }//refreshVisibleLayers()

        private synchronized void adjustCounter(final int x)
	{
		// As in extent, the count and the rebuild run on the Swing event thread, in the order the
		// draws reported.
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater(new Runnable() { public void run() { adjustCounter(x); } });
			return;
		}
		if( counter == 0 && x > 0 )
		{	
		}

		counter += x;

		// the last running draw has ended
		if( x < 0 && counter == 0 )
		{	
                    refreshVisibleLayers();
                    invalidateToc();
                    dispose(false);
                    
                    if ( debugEnabled )
                        System.out.println("Toc$DisplayManager.setCounter()...toggle="+suppressed);
		}
	}

        
        public void dispose(boolean dispose)
        {
            this.suppressed = dispose;
        }
    }//end of inner class    
    

    private class CellEditorHandler implements CellEditorListener
	{
		/**
		 * called when editingCancelled() is invoked on the underlying editor
		 * after editing is aborted by the user.
		 *
		 * @param e    a ChangeEvent containing info on the editor
		 */
		public void editingCanceled(ChangeEvent e) 
		{

		}


		/**
		 * called when editingStopped() is invoked on the cell editor when the user
		 * hits return.
		 *
		 * @param e    a ChangeEvent containing info on the editor
		 */
		public void editingStopped(ChangeEvent e) 
		{
			// A rename builds a fresh legend node at the same index rather than changing the old
			// one in place.
			TreeTocCellEditor editor = (TreeTocCellEditor)e.getSource();
			Object editingNode = editor.getEditingNode();
            if ( editingNode instanceof LegendNode )
            {
                LegendNode oldNode= (LegendNode)editingNode;
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)oldNode.getParent();

                //get the inserted position			
                int insertedPosition = parentNode.getIndex(oldNode);
                oldNode.setNodeText( (String)editor.getCellEditorValue() );

                LegendNode newNode = createLegendNode(oldNode.getLayer());
                newNode.setNodeText((String)editor.getCellEditorValue());

                parentNode.remove(oldNode);
                parentNode.insert(newNode, insertedPosition);
                
                // Only top-level nodes are listed in the data frame's layer table, so the entry is
                // replaced only when the parent is a data frame.
                if ( parentNode instanceof DataFrameNode )
                {
                    DataFrameNode dfNode = (DataFrameNode)parentNode;
                    dfNode.remove(oldNode.getLayer());
                    dfNode.put(oldNode.getLayer(), newNode);
                }

                // The selected and checked flags are read from the old node and set on the new one
                // after the reload, so the reload does not reset them; the expanded flag goes over
                // as well, so a later reload of the frame keeps the legend open.
                boolean selected = oldNode.isSelected();
                boolean checked = oldNode.isChecked();
                newNode.setExpandedStatus(oldNode.getExpandedStatus());

                m_treeModel.reload(newNode);
                                
                newNode.setSelected( selected );
                newNode.setChecked(checked);

                invalidateToc();

                // Event id 6 reports the new node, not the one that was edited.
                fireTocEvent(new TreeTocEvent(TreeTocEvent.LEGENDNODECHANGED, newNode));

                if ( debugEnabled )
                System.out.println("stop editing...");
            }
		}
	}


	/**
	 * Rebuilds the active frame's children from the map's top-level layers. Each node is inserted
	 * at index 0, so map layer 0 ends up at the bottom and the last layer at the top. Layers
	 * without a node are skipped.
	 */
	private void updateScaleDependentNodes()
	{
		if ( debugEnabled )
		{
			System.out.println("Toc.checkLegendNodeScaleDependent()...");
			System.out.println("[dataFrame name]=" + m_dataFrame.getDataFrameName() );
		}

		int behavior = getLegendOutOfScaleBehaviour();


		// With DO_NOTHING the children are kept. Re-inserting a node that already has a parent
		// moves it, so the order is still brought in line with the map.
		if ( behavior != TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING) {
			//the tree structure is rebuilt below, so remove all the children
			if ( m_dataFrame.getChildCount() > 0 )
            {
				m_dataFrame.removeAllChildren();
            }
		}//if

		int size = m_map.getLayerCount();
		Layer layer;
		LegendNode legendNode;
        if ( debugEnabled )
            System.out.println("m_layerNodeHashMap= layers in the map="+ m_map.getLayerCount() + "");
		for ( int j = 0; j < size; j++ )
		{
            layer = m_map.getLayerset().layerAt(j);
            legendNode = m_dataFrame.get(layer);

            if ( legendNode == null && debugEnabled )
                System.out.println("legend node is null...");
            
            if ( legendNode != null )
            {
				legendNode.refresh();
				switch( behavior )
				{
				case TreeToc.OUT_OF_SCALE_LEGEND_HIDE:
                {
                    boolean inside = isLayerVisible(layer);
                    if( debugEnabled )
                    {
                        System.out.println("OUT_OF_SCALE_LEGEND_HIDE: layer="+ layer.getName() + " is visible="+ inside);
                    }
                    // An out-of-scale node is left out of the tree but stays in the layer table,
                    // so it reappears once the scale brings it back in range.
                    if ( inside )
                    {
                        m_dataFrame.insert(legendNode, 0);
                        if ( debugEnabled ) System.out.println("inserted node [" + layer.getName() + "]");
                    }
                    break;
                }
                case TreeToc.OUT_OF_SCALE_LEGEND_DISABLE:
                {
                    boolean inside = isLayerVisible(layer);

                    // With DISABLE every node stays in the tree and only its enabled state follows
                    // the scale.
                    m_dataFrame.insert(legendNode, 0);
                    if(inside) 
                        legendNode.setNodeEnabled(true);
                    else
                        legendNode.setNodeEnabled(false);
                    break;

                }
				case TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING:
                {
                    m_dataFrame.insert(legendNode, 0);
                    break;
                }
                
				}//switch
            }//if
		}//for

        m_treeModel.reload();

		invalidateToc();
	
		if (debugEnabled)
		{
			System.out.println("TOC.checkLegendNodeScaleDependent()...end");
    }

    }//end of updateScaleDependentNodes()

    /**
     * Checks whether a scale rebuild is needed. It is needed when a feature node asks for a
     * refresh, or when a feature layer is out of scale or its node is disabled. An out-of-scale
     * layer therefore asks for a rebuild on every check.
     */
    private  class RefreshVisitor implements LayerVisitor
    {
        boolean needRefresh = false;
        
        public boolean visiting(Layer layer)
        {
            if ( layer instanceof FeatureLayer )
            {
                LegendNode node = findLegendNode(layer);
                if ( node != null && node instanceof FeatureLegendNode )
                {
                    // A node left out of the tree while out of scale is put back once its layer is in scale again.
                    needRefresh |= ((FeatureLegendNode)node).isScaleChanged() | node.getParent() == null;

                    if(!(isLayerVisible( layer ) & node.isNodeEnabled() ) )
                    {
                        needRefresh = true;
                    }
                }
            }
            // Returning true keeps the traversal going, so every layer is checked.
            return true;
        }//visiting()
        
        public boolean isNeedRefresh()
        {
            return this.needRefresh;
        }//isNeedRefresh()
        
        public void initLayerVisitor()
        {
            this.needRefresh = false;
        }//initLayerVisitor()
    }//end of inner class RefreshVisitor

    private boolean needsRefresh()
    {
        if(refreshVisitor == null)
            refreshVisitor = new RefreshVisitor();

        // The shared visitor is reset before each traversal so an earlier result does not carry
        // over.
        refreshVisitor.initLayerVisitor();
        m_map.getLayerset().traverse(refreshVisitor,true);
        boolean needRefresh = refreshVisitor.isNeedRefresh();
        if( debugEnabled )
        {
            System.out.println("TreeToc#needRefresh()..[TreeToc need refreshing?]= "+ needRefresh);
        }
        return needRefresh;
    }


        ///////////////////////////////////////////////  end of UPDATE Scale Dependent-related methods.

    /** Keeps the expanded status of the legend nodes in sync with the tree. */
    private class TreeExpansionHandler implements TreeExpansionListener
{
    private boolean suspended = false;

        public void treeExpanded(TreeExpansionEvent p0)
        {
            if( suspended )
                return;
            Object obj = p0.getPath().getLastPathComponent();
            if ( obj instanceof LegendNode )
            {
                ( (LegendNode) obj) .setExpandedStatus( true );
                return;
            }
        }//treeExpanded()

        public void treeCollapsed(TreeExpansionEvent p0)
        {
            if( suspended )
                return;
            Object obj = p0.getPath().getLastPathComponent();
            if ( obj instanceof LegendNode )
                ( (LegendNode) obj) .setExpandedStatus( false );
        }//treeCollapsed()


}//end of TreeExpansionHandler


    private static class TocMouseListener extends MouseAdapter
{
        private boolean ignoreClick;

    private boolean nodeClicked;

    private boolean swatchClicked;

        private boolean checkBoxClicked;

        /**
         * The checkbox is a 14-pixel square at the top left of the row.
         */
        private final int checkBoxSize = 14;

        private final TreeToc tree;

        private TocMouseListener( TreeToc toc )
{
        	super();
        	tree = toc;
        	ignoreClick = false;

        nodeClicked = false;
        swatchClicked = false;
            checkBoxClicked = false;

        }//constructor()

    public void mouseClicked(MouseEvent e)
{

        	if ( tree.debugEnabled)
            	System.out.println("***** Toc.mouseClicked()....");

        	// The flags are reset on each click. A handler below sets swatchClicked or
        	// checkBoxClicked, or clears nodeClicked, and these decide which events fire.
        	nodeClicked = true;
		swatchClicked = false;
            checkBoxClicked = false;

            // The closest path is used, so a click below the last row acts on the last row.
            TreePath treePath = tree.getClosestPathForLocation(e.getX(), e.getY());
 			int nodeRow = tree.getClosestRowForLocation(e.getX(), e.getY());

 			if ( nodeRow == -1 || treePath == null )
 				return;

			// use the Path to get the node
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();

			if ( tree.debugEnabled)
			{
				System.out.println("closest tree node to the clicked point..." + node + " row = " + nodeRow );
			}

			// handle click out side of text field
			if ( e.getClickCount() == 2 )
            {
				// On a double click, nodeClicked stays true only when the click falls right of the
				// row's bounds.
				clearNodeClickOutsideRow( node, nodeRow, e );
			}

			//makes sure the data framenode is selected first
			handleDataFrameClick( treePath, node, nodeRow, e );
			//if its LegendNode, check if it is within the checkbox or the label
			handleLegendNodeClick( treePath, node, e );
			//just do a single click action since it is used for rendering the symbol swatch
			handleSymbolSwatchClick( node, e, nodeRow );
				
			if ( node != null && nodeClicked)
			{
				// Event id 1 is fired for every node click that was not cleared above.
				TreeTocEvent ev = new TreeTocEvent(TreeTocEvent.CLICK, node);
				ev.setEvent( e );
				tree.fireTocEvent(ev);
				
			}

			// Id 2 is a swatch click and id 0 a checkbox click; a swatch click takes precedence.
			if ( node != null && swatchClicked)
			{
				if ( tree.debugEnabled )
	      				System.out.println("Swatch event is fired!");
				
				TreeTocEvent ev = new TreeTocEvent( TreeTocEvent.SWATCH, node);
				ev.setEvent( e );
				tree.fireTocEvent( ev );
			}
			else if ( node != null && checkBoxClicked )
			{
				TreeTocEvent ev = new TreeTocEvent( TreeTocEvent.CHECK, node);
				ev.setEvent( e );
				tree.fireTocEvent( ev );
			}

            if( tree.debugEnabled )
            {
                System.out.println("***** end of mouseClicked....\n");
            }
    }//mouseClicked()

        /**
         * The popup trigger is checked on both press and release, because platforms report it on
         * one or the other.
         */
        public void mousePressed(MouseEvent e) { showPopupIfTriggered(e); }//mousePressed()

        public void mouseReleased(MouseEvent e) {	showPopupIfTriggered(e); }//mouseReleased()


        //unselect the node when the click is outside the area right of the row
        private void clearNodeClickOutsideRow(DefaultMutableTreeNode node, int nodeRow, MouseEvent e)
{
            if (node instanceof LegendNode)
	{
                Rectangle rowRect;
                rowRect = tree.getRowBounds( nodeRow );

                // The strip starts at the row's right edge and is as wide as the tree minus the
                // row width. For example, a row at x 20 and 100 wide in a 300-pixel tree gives a
                // strip from x 120 that is 200 wide.
                int xRow = rowRect.getLocation().x + rowRect.width;
                int yRow = rowRect.y;
                int widthRow = tree.getWidth() - rowRect.width;
                int heightRow = rowRect.height;
                Rectangle outOfRowBounds = new Rectangle(xRow, yRow, widthRow, heightRow);
				if ( ! outOfRowBounds.contains(e.getX(), e.getY()) )
				{
					nodeClicked = false;
                        }
                    }
	}//clearNodeClickOutsideRow()
        
        //handle the swatch clickings
 private void handleSymbolSwatchClick( DefaultMutableTreeNode node, MouseEvent e, int nodeRow)
{
             if ( SwingUtilities.isLeftMouseButton( e ) & e.getClickCount() == 1 && (node instanceof SymbolLeafNode) )
	{
 				if ( tree.debugEnabled )
 					System.out.println("Toc.singleClickOnSymbolNode()...");
     
                 Rectangle rowRect = tree.getRowBounds( nodeRow );                   
                 
                 // The swatch is a square with sides as long as the row is high, at the row's left
                 // edge; an 18-pixel row gives 18 by 18.
                 Rectangle swatchRect = new Rectangle( rowRect.getLocation(), new Dimension( rowRect.height, rowRect.height ) );
				SymbolLeafNode symLeafNode = ( SymbolLeafNode ) node;
				if ( swatchRect.contains( e.getX(), e.getY()) )  swatchClicked = true; 
 			}
	}//handleSymbolSwatchClick()

	//handle the datanode clickings
 private void handleDataFrameClick( TreePath treePath, DefaultMutableTreeNode node, int nodeRow, MouseEvent e )
{
            if ( SwingUtilities.isLeftMouseButton( e )
            	 & e.getClickCount() == 1
                 && (node instanceof DataFrameNode) )
            {
 				if ( tree.debugEnabled )
 					System.out.println("Toc$NodeListener.singleClickOnDataFrameNode()...");

                DataFrameNode dfclickedNode = (DataFrameNode)node;
                Rectangle pathRect = tree.getPathBounds(treePath);
                // The expand handle is taken as a 15-pixel square at the left of the path bounds.
                int plusSize = 15;
                Rectangle rowRect = tree.getRowBounds( nodeRow );                   
                Rectangle plusRect = new Rectangle( pathRect.x, rowRect.y,
                                                    plusSize, plusSize );
				if ( tree.debugEnabled )
				{
					System.out.println("pathRect = " + pathRect + " rowRect=" + rowRect );
					System.out.println("Toc.singleClickOnDataFrame()..." + "plusRect=" + plusRect + " point=" + e.getX() + ":" +  e.getY() );
				}

				if ( plusRect.contains(e.getX(), e.getY() ) )
                {                   
					if ( tree.debugEnabled )  System.out.println("clicked is inside on the DataFrame plussign..");

					boolean ifExpanded = dfclickedNode.getExpandedStatus();

					if ( tree.debugEnabled )  System.out.println("DataFrame isExpanded =" + ifExpanded);

					if ( ifExpanded )
					{
						dfclickedNode.setExpandedStatus( false );

                        // When branchFlag is nonzero, collapsing is undone at once and the frame
                        // stays expanded.
                        if ( LegendNode.branchFlag != 0 )
                            dfclickedNode.setExpandedStatus( true );

                    }
					else
					{
						// this will expand it with correct number of children
 						dfclickedNode.setExpandedStatus( true );
                    }
                }//if ( plusRect.contains(e.getX(), e.getY() ) )
                // The selection area starts one row height right of the path bounds, so a click on
                // the handle does not change the selection.
                if ( new Rectangle( pathRect.x + pathRect.height, rowRect.y,
                                    tree.getWidth(), pathRect.height ).contains( e.getX(), e.getY() ) )
                    {
                        //shift adds the data frame to the selection
                        if ( e.isShiftDown() )
                        {
                            ( dfclickedNode ).setSelected( true );
                        }//if
                        else if ( e.isControlDown() )
                        {
                            ( dfclickedNode ).setSelected( false );
                            // With Control held, the frame is only deselected when branchFlag is
                            // zero. Otherwise it becomes the only selection.
                            if ( LegendNode.branchFlag !=0 )
                            {
                               clearSelection2();
                               ( dfclickedNode ).setSelected( true );
                            }
                        }//if else
                        else
                        {
                           clearSelection2();
                           ( dfclickedNode ).setSelected( true );
                        }
                    }

            	// The tree is reloaded after every single left click on a data frame, whether or
            	// not anything changed.
            	tree.m_treeModel.reload();
 	            tree.invalidateToc();
            }//if
 }//handleDataFrameClick()



 private void handleLegendNodeClick( TreePath treePath, DefaultMutableTreeNode node, MouseEvent e )
{
 	LegendNode handledNode = null;
 			
            // Right clicks go through as well, so the node under the pointer is selected before
            // the popup opens.
            if ( (SwingUtilities.isLeftMouseButton( e ) || SwingUtilities.isRightMouseButton( e ) )
            	 & e.getClickCount() == 1
                 && (node instanceof LegendNode) )
                //checks whether the checkbox, which controls the visibility of the layer, or
                //the label area of the node, which controls the selection, is clicked
            {
 				if ( tree.debugEnabled )
 					System.out.println("Toc$NodeListener.singleClickOnLegendNode()...");
 				
                handledNode = (LegendNode)node;
				
				tree.getPathBounds( treePath );
				int nodeRow = tree.getRowForPath( treePath );
				Rectangle rowRect = tree.getRowBounds( nodeRow );

 				Rectangle checkBoxRect =
                                         new Rectangle( rowRect.getLocation(),
                                                        new Dimension( checkBoxSize, checkBoxSize ) );

                // The label area starts one row height right of the row's origin, past the
                // checkbox.
                Rectangle nodeRect = new Rectangle( new Point( rowRect.getLocation().x + rowRect.height,
                                                               rowRect.getLocation().y ),
                                                    new Dimension( rowRect.width -  rowRect.height, rowRect.height ) );
                Rectangle dateRect = new Rectangle( new Point( rowRect.getLocation().x + rowRect.height + nodeRect.width,
                                                               rowRect.getLocation().y ),
                                                    new Dimension( tree.getWidth() - rowRect.getLocation().x, rowRect.height ) );

				//check if checkbox is clicked
                if ( checkBoxRect.contains( e.getPoint() ) )
                {
        			if ( tree.debugEnabled )
            				System.out.println("clicked point inside in the checkBox");

                    //check it and set visiblity
                    handledNode.setChecked( ! handledNode.isChecked() );

                    // The visibility change is drawn on the map at once, and the checkbox is
                    // repainted at once instead of waiting for the next paint.
                    tree.m_map.redraw();

                    tree.invalidateToc();

                    tree.paintImmediately( checkBoxRect );
                    checkBoxClicked = true;
                }
                if ( nodeRect.contains(e.getPoint()) ||
                      dateRect.contains(e.getPoint()))
                {
                    // Windows uses Control for adding to the selection; other systems use Meta.
                    // When branchFlag is nonzero, Windows runs the Meta rules after the Control
                    // ones.
                    if ( Util.isWindows() )
                    {
                        handleLegendSelection( e, handledNode, rowRect );
                        if ( LegendNode.branchFlag != 0 )
                            handleLegendSelectionWithMeta( e, handledNode, rowRect );
                    }
                    else //other systems use the META-key modifier for multiple selection
                    {
                        handleLegendSelectionWithMeta( e, handledNode, rowRect );
                    }

                    tree.invalidateToc();
                }// if ( nodeRect.contains(e.getPoint() )
                tree.m_treeModel.reload();
            }//if


        }//handleLegendNodeClick()


 private void handleLegendSelection( MouseEvent e, LegendNode handledNode, Rectangle rowRect )
{
    int flag = LegendNode.branchFlag;
 		// Rules in order: Control with left click toggles the node, Shift with left click selects
 		// a row range, and a right click on an unselected node selects only it. A right click on a
 		// selected node keeps the selection for the popup. A plain left click selects only this
 		// node. When branchFlag is zero the first rule that matches ends the method.
 		if (e.isControlDown() & SwingUtilities.isLeftMouseButton( e ))
	{ 
			( handledNode ).setSelected( ! handledNode.isSelected() );                       	
 			if ( flag ==0 ) return;		             	
 		}//if
 		if ( e.isShiftDown() & SwingUtilities.isLeftMouseButton( e ))
 		{
                                   selectRowRange( handledNode );
 			if ( flag ==0 ) return;
        }//if
 		if ( SwingUtilities.isRightMouseButton(e))
        	{
        		if (  handledNode.isSelected() ) 
        		{
        			return;
        		} else
			{
	 				clearSelection2();
					( handledNode ).setSelected( true );
                  				tree.paintImmediately( rowRect );

				if ( flag ==0 ) return;
		                	}
		}
		if ( SwingUtilities.isLeftMouseButton( e ))
		{
 				DefaultMutableTreeNode parentNode = ( DefaultMutableTreeNode ) handledNode.getParent();
				clearSelection2();
                ( handledNode ).setSelected( true );
                    tree.paintImmediately( rowRect );
                }//if
        }


    private void handleLegendSelectionWithMeta( MouseEvent e, LegendNode handledNode, Rectangle rowRect )
{
           int flag = LegendNode.branchFlag;
            if (e.isMetaDown() & SwingUtilities.isLeftMouseButton( e ))
                {
                (handledNode).setSelected( ! handledNode.isSelected() );
                if ( flag ==0 ) return;
            }//if
            if ( e.isShiftDown() & SwingUtilities.isLeftMouseButton( e ))
		{
                    selectRowRange( handledNode );
                    if ( flag ==0 ) return;
                }//if
                // Here Control with left click acts like a right click, since Meta takes Control's
                // role in the selection.
                if ( SwingUtilities.isRightMouseButton(e) || (e.isControlDown() & SwingUtilities.isLeftMouseButton( e ) ) )
                {
                    if (  handledNode.isSelected() )
                    {
                        return;
                    } else
                        {
                            clearSelection2();
                            handledNode.setSelected( true );
                            tree.paintImmediately( rowRect );
                            if ( flag ==0 ) return;
                        }
                }
                if ( SwingUtilities.isLeftMouseButton( e ))
                {
                    DefaultMutableTreeNode parentNode = ( DefaultMutableTreeNode ) handledNode.getParent();
                    clearSelection2();
                    handledNode.setSelected( true );

                    tree.paintImmediately( rowRect );
                }//if
    
 }//handleLegendSelectionWithMeta()

    /**
     * Clears the selection in every data frame, in Swing's selection model and on the active
     * frame, so one node can then be selected alone.
     */
    private void clearSelection2()
{

        for ( Enumeration e = ( (DefaultMutableTreeNode)((TreeTocModel) tree.getModel()).getRoot()).breadthFirstEnumeration();
		  e.hasMoreElements(); )
        {
            DefaultMutableTreeNode objNode = ( DefaultMutableTreeNode ) e.nextElement();
            if ( objNode instanceof LegendNode )
            {
                LegendNode node = (LegendNode)objNode;
                node.setSelected( false );
                if ( LegendNode.branchFlag == 0 ) continue;
            }
            if ( objNode instanceof DataFrameNode )
            {
                DataFrameNode node = (DataFrameNode)objNode;
                node.setSelected( false );
            }
      }
        tree.getSelectionModel().clearSelection();
        tree.m_dataFrame.setSelected(false);
}//end of clearSelection2()

	private void selectRowRange(LegendNode ln)
{
		//setup some initial values for the boundaries
		int begin = Integer.MAX_VALUE;
		int end = -99;
    	// The range covers the clicked row and every selected row. For example, with row 3
    	// selected and row 7 clicked, rows 3 through 7 are selected.
    	int offset = tree.getRowForPath( new TreePath( ln.getPath()));
    	
 		//initialize the begin/end with sensible values
    	begin = Math.min(offset, begin);
		end = Math.max(offset, end);
		
        Enumeration allNodes = tree.m_rootNode.breadthFirstEnumeration();
    	List selectedNodeList = tree.getSelectedLegendNodes();

    	if ( selectedNodeList != null && selectedNodeList.size() >= 1 )
    	{
    		for( int i = 0; i < selectedNodeList.size(); i++ )
    		{
    			ln = ( ( LegendNode )selectedNodeList.get( i ) );
    			int rowNum = tree.getRowForPath( new TreePath( ln.getPath() ) );
    			if ( rowNum < 0 ) continue;
                begin = Math.min( rowNum, begin );
    			end = Math.max( rowNum, end );
    		}

    		if ( tree.debugEnabled )
                System.out.println("Selection range: minR=" + begin + " maxR=" + end );

    		// Legend nodes in every data frame are checked, but only those with a row inside the
    		// range are selected.
    		while ( allNodes.hasMoreElements() )  
			{
    			Object node = allNodes.nextElement();
    			if ( node instanceof LegendNode ) 
				{
    				LegendNode ln2 = ( LegendNode )node;
    				int rowNum2 = tree.getRowForPath( new TreePath( ln2.getPath()));

    				boolean inBetween = ( rowNum2 <= end ) & ( rowNum2 >= begin );
    				if ( inBetween )
    				{
                        ( (LegendNode)node ) .setSelected( true );
                    }
                }//rowNum2 				
    		}
    	} else
    	{
            // When nothing is selected yet, Shift with a click selects just the clicked node.
            ln.setSelected( true );
    	}

    }//end of selectRowRange

    private void showPopupIfTriggered(MouseEvent e)
{
        // check popup trigger event,
		if ( tree.popupMenu != null && tree.popupEnabled == true && e.isPopupTrigger() )
		{
			// get path to the node under the mouse
			TreePath tp = tree.getClosestPathForLocation(e.getX(), e.getY());
			if ( tp == null )  return;

			// get the node under the mouse
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)tp.getLastPathComponent();

			// the popup is displayed for data frame and legend nodes
			if ( selectedNode instanceof DataFrameNode | selectedNode instanceof LegendNode )
			{
				// The clicked node is set before showing, so the menu acts on the node under the
				// pointer, which may differ from the selection.
				// A right click on an unselected legend selects only it (see handleLegendSelection)
				// before the menu takes the selection; where the trigger comes on the press, the
				// menu covers the pointer and the tree gets no click.
				if ( selectedNode instanceof LegendNode && ! ((LegendNode)selectedNode).isSelected() )
				{
					clearSelection2();
					((LegendNode)selectedNode).setSelected( true );
				}
				tree.popupMenu.setClickedNode( selectedNode );
				tree.popupMenu.show( tree, e.getX(), e.getY()); 
				if ( tree.debugEnabled )
					System.out.println("Toc$PopupMenu is shown...");
			}//if
		}//if
	}//showPopupIfTriggered()
} //End of inner class - TocMouseListener


} //end of class TreeToc
