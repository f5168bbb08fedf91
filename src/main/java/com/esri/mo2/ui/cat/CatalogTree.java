/*
 * Shows the catalog as a Swing tree and keeps it in step with the shared CatalogModel. The
 * constructor wires a renderer, a mouse listener, expansion listeners that show and hide a waiting
 * cursor, and a model listener. Mouse releases go through handleClick, which turns open and popup
 * gestures into ContentAction requests on CatalogModel. Model add, remove and refresh events are
 * moved onto the Swing event thread. There they find the matching node with findNode, change it,
 * and call refreshNode so the tree model rebuilds that subtree.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.CatalogModelAdapter;
import com.esri.mo2.src.cat.CatalogModelEvent;
import com.esri.mo2.src.cat.CatalogModelListener;
import com.esri.mo2.src.cat.ContentAction;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.dnd.ContentDndHandler;
import com.esri.mo2.ui.dnd.DndManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CatalogTree 
extends JTree
{

	/**
	 * Kept so the same renderer instance is reused for every cell; FolderPanel also borrows it
	 * through getCellRenderer.
	 */
	private CatalogNodeRenderer renderer;
	/**
	 * Read by both expansion listeners, so the waiting cursor is only shown and hidden while this
	 * is true.
	 */
	private boolean showWaitingCursor = true;
	private CatalogModelListener modelListener;

	
	public CatalogTree()
	{
		this(new CatalogTreeModel());
	}

	private CatalogTree(TreeModel model)
	{
		super(model);

		try
		{
			// Register the Tree so Tool Tips work and set it's renderer.
			ToolTipManager.sharedInstance().registerComponent(this);
	
			renderer = new CatalogNodeRenderer(this);
			setCellRenderer(renderer);
	
			addMouseListener(new TreeMouseListener(this));
	
			// Add a TreeWillExpandListener to show a hourglass cursor while
			// expanding a node.
			addTreeWillExpandListener(new TreeWillExpandListener()
			{
				public void treeWillExpand(TreeExpansionEvent ev) throws ExpandVetoException
				{
					showWaitingOnExpand(ev);
				}
		
				public void treeWillCollapse(TreeExpansionEvent ev)
				{
				}
			});
	
			// Add a TreeExpansionListener to hide the hourglass cursor after
			// finished expanding a node.
			addTreeExpansionListener(new TreeExpansionListener()
			{
				public void treeExpanded(TreeExpansionEvent ev)
				{
					hideWaitingOnExpand(ev);
				}
		
				public void treeCollapsed(TreeExpansionEvent ev)
				{
				}
			});
			
			// Add a CatalogModelListener to keep this tree in sync with any changes
			// to the CatalogModel's content.
			modelListener = new CatalogTree.CatalogModelHandler();
			// The listener is registered on the process-wide CatalogModel, so it receives events
			// about content shown in this tree.
			CatalogModel.get().addCatalogModelListener(modelListener);
		}
		catch(Throwable t)
		{
			// Any failure during setup propagates unchanged, including checked exceptions, without
			// the constructor having to declare them.
			throw rethrowUnchecked(t);
		}

	}

	private final CatalogTreeModel getTreeModel()
	{
		return (CatalogTreeModel)getModel();
	}

	public void enableDragAndDrop()
	{
		(new DndManager(this)).startAsDragSource(new ContentDndHandler());
	}

	public Content[] getSelectionData()
	{
		// JTree returns null rather than an empty array when nothing is selected, which is why
		// this is checked before use.
		TreePath[] selectionPaths = getSelectionPaths();
		Content[] content = null;
		// Callers always get an array, empty when there is no selection, never null.
		if (selectionPaths == null)
			return new Content[0];
		else
		{
			content = new Content[selectionPaths.length];
			for (int i = 0; i < selectionPaths.length; i++)
			{
				// Each selected path's last component is the selected node, and the result keeps
				// the same order as getSelectionPaths.
				CatalogNode node = (CatalogNode)selectionPaths[i].getLastPathComponent();
				content[i] = node.getContent();
			}
		}
		return content;
	}

	public void selectPath(TreePath path)
	{
		// Expand and scroll to visible.
		expandPath(path.getParentPath());
		scrollPathToVisible(path);
		setSelectionPath(path);
	}

	public void refreshNode(CatalogNode node)
	{
		if (node != null)
		{
			// Children are reloaded before nodeStructureChanged, so the tree rebuilds the node's
			// subtree from the fresh children; a null node is silently ignored.
			node.loadChildren();
			getTreeModel().nodeStructureChanged(node);
		}
	}

	/**
	 * Returns whether a hourglass cursor should be displayed while a node is
	 * being expanded. True by default.
	 */
	public boolean getShowWaitingCursor()
	{
		return showWaitingCursor;
	}

	/**
	 * Sets whether a hourglass cursor should be displayed while a node is
	 * being expanded. True by default.
	 */
	public void setShowWaitingCursor(boolean showWaitingCursor)
	{
		this.showWaitingCursor = showWaitingCursor;
	}

	private void showWaitingOnExpand(TreeExpansionEvent ev) throws ExpandVetoException
	{
		// Runs in treeWillExpand, before the expanded node is loaded and drawn;
		// hideWaitingOnExpand restores the cursor in treeExpanded.
		if (showWaitingCursor)
			Util.showWaitingCursor(this, true);
	}

	private void hideWaitingOnExpand(TreeExpansionEvent ev)
	{
		if (showWaitingCursor)
			Util.showWaitingCursor(this, false);
	}

	final void handleClick(TreePath path, MouseEvent ev)
	{
		CatalogNode node = (CatalogNode)path.getLastPathComponent();
		Content content = node.getContent();
		// Nodes without content ignore clicks entirely.
		if (content == null)
			return;

		if (Util.isOpenDialogEvent(ev))
		{
			// First, check for a folder which hasn't expanded yet.
			if (content instanceof Folder
					&& false == ((Folder)content).hasContent())
			{
				try
				{
					Util.showWaitingCursor(this, true);
					((Folder)content).refresh();
					refreshNode((CatalogNode)node.getParent());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The cursor is restored in finally so a failed refresh never leaves the
					// waiting cursor showing.
					Util.showWaitingCursor(this, false);
				}
				return;
			}
			// else Do the default action, which is to open the content
			else
			{
				// Action type 0 is the default open action, and type 1 below is the popup action.
				// Because this branch returns, a single event never triggers both.
				performContentAction(content, ev, 0);
				return;
			}
		} 
		if (Util.isPopupEvent(ev))
		{
			// Show the popup action for the content.
			performContentAction(content, ev, 1);
		}
	}

	private final void performContentAction(Content content, MouseEvent ev, int actionType)
	{
		CatalogModel catalogModel = CatalogModel.get();
		// The tree does not carry out actions itself; it wraps the mouse event and content and
		// lets CatalogModel dispatch them.
		ContentAction ca = new ContentAction(ev, content, actionType);
		catalogModel.performAction(ca);
	}

	/**
	 * A depth-first search over the nodes already built. The loop stops at the first match, and it
	 * descends only into folders that CatalogModel reports as ancestors of the target, so
	 * unrelated branches are skipped. It returns null when nothing matches.
	 */
	CatalogNode findNode(CatalogNode[] nodes, Content content)
	{
		CatalogNode node = null;
		for (int i = 0; null == node && i < nodes.length; i++)
		{
			CatalogNode thisNode = nodes[i];
			Content thisContent = (Content)thisNode.getUserObject();
			if (thisContent.equals(content))
			{
				node = thisNode;
			}
			else if (thisContent instanceof Folder)
			{
				if (CatalogModel.isAncestorOf((Folder)thisContent, content))
				{
					// The child nodes are copied into an array so the same search can recurse into
					// them.
					CatalogNode[] children = new CatalogNode[thisNode.getChildCount()];				
					for (int j = 0; j < children.length; j++)
					{
						children[j] = (CatalogNode)thisNode.getChildAt(j);
					}
					node = findNode(children, content);
				}
			}
		}
		return node;
	}
	
	/**
	 * Checks only the direct children of parentNode, compares their user objects by equals, and
	 * returns the first match or null.
	 */
	CatalogNode findChildNode(CatalogNode parentNode, Content content)
	{
		CatalogNode node = null;
		int n = parentNode.getChildCount();
		for (int i = 0; null == node && i < n; i++)
		{
			CatalogNode thisNode = (CatalogNode)parentNode.getChildAt(i);
			Content thisContent = (Content)thisNode.getUserObject();
			if (thisContent.equals(content))
			{
				node = thisNode;
			}
		}
		return node;
	}

	// Rethrows any failure unchanged, checked or not.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to T has no effect at runtime, so the original throwable is thrown as it is.
		// The RuntimeException return type lets callers write "throw rethrowUnchecked(t)".
		throw (T)thrown;
	}
			
	// ---------------------------------------
	// Private Nested Classes
	// ---------------------------------------
	private static final class CatalogNodeRenderer 
	extends DefaultTreeCellRenderer
	{
		private final CatalogTree tree;
		private CatalogNodeRenderer(CatalogTree tree)
		{
			this.tree = tree;
		}
	
		public Component getTreeCellRendererComponent(
				JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// The super call sets the label text and the selection colours first; the lines after
			// it then override the icon, tooltip and background.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			CatalogNode node = (CatalogNode)value;
			// The node supplies separate icons for its opened and closed states, chosen by the
			// expanded flag.
			setIcon(expanded ? node.getOpenedIcon() : node.getClosedIcon());
			setToolTipText(node.getToolTip());
			// Unselected cells take the tree's background colour, so they also match when
			// FolderPanel draws them inside a table.
			setBackgroundNonSelectionColor(this.tree.getBackground());
			return this;
		}
	}

	private static final class TreeMouseListener extends MouseAdapter
	{
		private final CatalogTree tree;
		private TreeMouseListener(CatalogTree tree)
		{
			this.tree = tree;
		}
		
		public void mouseReleased(MouseEvent ev)
		{
			int x = ev.getX();
			int y = ev.getY();
			TreePath path = tree.getPathForLocation(x, y);
			if (path == null)
				return;
			
			// Ensure that the user clicked on this folder.
			Rectangle bounds = tree.getPathBounds(path);
			// A release beside a node's label but outside its bounds is ignored, so only clicks on
			// the node itself count.
			if (bounds == null || false == bounds.contains(x, y))
				return;

			if (SwingUtilities.isRightMouseButton(ev))
			{
				// A right click selects the node under the pointer unless it is already selected,
				// so a popup acts on that node without breaking up an existing multi-selection.
				if (false == tree.isPathSelected(path))
					tree.setSelectionPath(path);
			}
			
			// Handle the click.
			tree.handleClick(path, ev);
		}
	}

	private final class CatalogModelHandler extends CatalogModelAdapter
	{
		public void add(final CatalogModelEvent ev)
		{
			// The catalog model's events come on its dispatcher thread; the Swing event thread
			// alone changes the tree.
			if (!SwingUtilities.isEventDispatchThread())
			{
				// The same event object is re-posted to the event thread, where the
				// isEventDispatchThread test passes and the work below runs.
				SwingUtilities.invokeLater(new Runnable() { public void run() { add(ev); } });
				return;
			}
			Content content = ev.getContent();
			Folder folder = ev.getFolder();
			CatalogNode treeNode = ((CatalogNode)CatalogTree.this.getModel().getRoot());
			// The search starts from the root and looks for the node of the folder that received
			// the new content; nothing happens if that folder is not in the tree.
			CatalogNode foundNode = CatalogTree.this.findNode(new CatalogNode[]{treeNode}, folder);
			if (foundNode != null)
			{
				// The new node is appended as the folder's last child, and the folder node is then
				// refreshed.
				CatalogNode newContentNode = CatalogNode.constructFolderNode((Folder)content);
				foundNode.insert(newContentNode, foundNode.getChildCount());
				CatalogTree.this.refreshNode(foundNode);			
			}
		}

		public void remove(final CatalogModelEvent ev)
		{
			if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable() { public void run() { remove(ev); } });
				return;
			}
			Content content = ev.getContent();
			Folder folder = ev.getFolder();
			CatalogNode treeNode = ((CatalogNode)CatalogTree.this.getModel().getRoot());
			CatalogNode foundNode = CatalogTree.this.findNode(new CatalogNode[]{treeNode}, folder);
			if (foundNode != null)
			{
				CatalogNode removeNode = CatalogTree.this.findChildNode(foundNode, content);
				if (removeNode != null)
				{
					// After the removal the parent folder is reloaded, scrolled into view and
					// selected, so the selection never points at the node that was removed.
					removeNode.removeFromParent();
					CatalogTree.this.refreshNode(foundNode);
					TreeNode[] path = foundNode.getPath();
					TreePath treePath = new TreePath(path);
					CatalogTree.this.scrollPathToVisible(treePath);
					CatalogTree.this.setSelectionPath(treePath);
				}
			}
			
		}

		public void refresh(final CatalogModelEvent ev)
		{
			if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(ev); } });
				return;
			}
			try
			{
				Util.showWaitingCursor(CatalogTree.this, true);
				Content content = ev.getContent();
				CatalogNode treeNode = ((CatalogNode)CatalogTree.this.getModel().getRoot());
				// refreshNode ignores null, so content that is not in the tree only flashes the
				// waiting cursor.
				CatalogNode foundNode = CatalogTree.this.findNode(new CatalogNode[]{treeNode}, content);
				CatalogTree.this.refreshNode(foundNode);
			}
			finally
			{
				Util.showWaitingCursor(CatalogTree.this, false);
			}
		}
}
    
}
