/*
 * Lets legend nodes in a Swing JTree table of contents be reordered by drag and drop, hands other
 * dropped content to a DndManager, and passes toc events on to registered listeners. A drag starts
 * in LegendDragListener, which records dragPath and a half-transparent image of the row.
 * TocLegendDropListener then vets each position, draws a drop line and direction arrows, and on
 * drop moves the node in the tree model and its layer in the map layerset or group layer before
 * firing LEGENDNODEMOVED. The two listeners share dragPath, dragImage, dragOffset, dirtyRect and
 * dropLine. Legend drops read m_map and m_treeModel, which this class never assigns, so a subclass
 * must set them before any drop.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.dnd.ContentDndHandler;
import com.esri.mo2.ui.dnd.DndHandler;
import com.esri.mo2.ui.dnd.DndManager;
import com.esri.mo2.ui.dnd.FileDndHandler;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A TreeToc component that supports drag and drop capacities.
 */
public abstract class TreeTocDragDropImpls extends JTree implements Autoscroll {
  //Autoscrolling support
  /*
   * If the mouse position is this close to a border, the tree will scroll
   */
  private static final int AUTOSCROLL_MARGIN = 12;
  /**
   * When true, the listeners print trace lines to the console; nothing else depends on it.
   */
  private boolean debug = false;

  /**
   * Its layerset, or a group layer inside it, is reordered on each legend drop, and it is redrawn
   * afterwards.
   */
  protected Map m_map;

  //Handle top-down descendancy and map to layerset
  protected DefaultMutableTreeNode m_rootNode;
  protected DataFrameNode m_dataFrame;
  /**
   * All node moves go through this model, which is then reloaded so the tree shows the new order.
   */
  protected TreeTocModel m_treeModel;

  /**
   * Set when a drag gesture starts and cleared in dragDropEnd only after a successful MOVE. Drop
   * checks compare against it so that a node cannot be dropped onto itself.
   */
  private TreePath dragPath;

  /**
   * Half-transparent snapshot of the dragged row, painted by hand only when the platform cannot
   * show drag images itself.
   */
  private BufferedImage dragImage;
  /**
   * Cursor position inside the dragged row, so the hand-painted image keeps the same placement
   * under the pointer.
   */
  private Point dragOffset = new Point();
  /**
   * Holds TreeTocListener instances; addTocListener keeps it free of duplicates.
   */
  private Vector tocListeners;

  /**
   * Row under the cursor at the previous dragOver; moving to a different row resets the horizontal
   * drag sum.
   */
  private TreePath lastDropPath = null;
  /**
   * A 2-pixel strip drawn across the full width just below the row that would receive the drop.
   */
  private Rectangle2D dropLine = new Rectangle2D.Float();

  /**
   * Area painted over during a drag, repainted later to erase the feedback; each dragOver widens
   * it by its union with dropLine.
   */
  private Rectangle2D dirtyRect = new Rectangle2D.Float();

  //Provide visual feedback for drag and drop
  private Color dropLineColor;

  /**
   * Previous dragOver point; the same point again skips all repainting.
   */
  private Point lastDragLocation = new Point();

  /**
   * Running sum of horizontal movement in one direction; a change of direction resets it to zero.
   */
  private int horizontalDrag = 0;

  /**
   * These 15x15 arrows are drawn once the horizontal sum passes +20 or -20 pixels.
   */
  private BufferedImage rightArrowImage = new ArrowImage(15, 15, ArrowImage.ARROW_RIGHT);
  private BufferedImage leftArrowImage = new ArrowImage(15, 15, ArrowImage.ARROW_LEFT);

  /**
   * Set to 1, -1 or 0 from the horizontal drag sum on each feedback update.
   */
  private int scrollDirection = 0;

  //fonts and colors for the tree
  public static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);
  public static final Font DEFAULT_DATAFRAME_FONT = new Font("SansSerif", Font.PLAIN, 12);
  public static final Font DEFAULT__HIGHLIGHT_DATAFRAME_FONT = new Font("SansSerif", Font.BOLD, 12);
  public static final Color SELECT_COLOR = new Color(0, 0, 100);

  final static Dimension DEFAULT_SIZE = new Dimension(137, 50);
  //the default row height, by which the height of TreeToc is calculated on
  // the fly
  protected final int DEFAULT_ROW_HEIGHT = 22;
  /**
   * The listener's constructor registers a drag gesture recognizer on this tree; the field keeps a
   * reference to it.
   */
  private LegendDragListener dragListener;
  /**
   * Building a DropTarget on this component makes it the tree's drop target, with all drop events
   * going to TocLegendDropListener.
   */
  private DropTarget dropTarget;
  private DndManager dndManager;

  /**
   * Default Constructor
   */
  public TreeTocDragDropImpls() {
    tocListeners = new Vector();

    //Create a new root node for the tree
    m_rootNode = new DefaultMutableTreeNode("RootNode");

    //Translucent color used to highlight the drop point.
    dropLineColor =
        new Color(SystemColor.controlShadow.getRed(), SystemColor.controlShadow.getGreen(),
                  SystemColor.controlShadow.getBlue(), 64);

    dragListener = new LegendDragListener();
    dropTarget = new DropTarget(this, new TocLegendDropListener());

    // Drops that are not tree paths go to one of these handlers, selected by getDropHandler from
    // the transferable.
    dndManager = new DndManager(this);
    dndManager.addDropDndHandler(new ContentDndHandler());
    dndManager.addDropDndHandler(new FileDndHandler());
  }

  /**
   * Returns the DndManager for this Toc component
   *
   * @return DndManager
   */
  public DndManager getDndManager() {
    return dndManager;
  }

  /** Scroll the TocView if necessary*/
  public void autoscroll(Point cursorLocation) {
    // getRowForLocation returns -1 when the cursor is below the last row, so no scrolling happens
    // there.
    int row = getRowForLocation(cursorLocation.x, cursorLocation.y);
    if (row < 0)
      return;
    Rectangle parentBounds = getBounds();
    int topRow;
    // Within the top margin the previous row is scrolled into view, otherwise the next one,
    // clamped to the last row. Example: with 10 rows, row 5 near the top gives 4, row 5 elsewhere
    // gives 6, and row 9 stays 9.
    if ((cursorLocation.y + parentBounds.y) <= AUTOSCROLL_MARGIN) {
      //Need to scroll up.
      topRow = row <= 0 ? 0 : row - 1;
    } else {
      if (row < getRowCount() - 1)
        topRow = row + 1;
      else
        topRow = row;
    }
    scrollRowToVisible(topRow);
  }

  /*A mandatory function to implement the Autoscroll interface*/
  public Insets getAutoscrollInsets() {
    Rectangle rect = getBounds();
    // Needs a parent container. Insets are measured against the parent's bounds, so the autoscroll
    // band is the 12 pixels inside the visible edge. Example: tree at y=-100 in a parent at y=0
    // gives a top inset of 0+100+12=112.
    Rectangle parentBounds = getParent().getBounds();
    return new Insets(parentBounds.y - rect.y + AUTOSCROLL_MARGIN,
                      parentBounds.x - rect.x + AUTOSCROLL_MARGIN, rect.height - parentBounds.height -
                                                                   parentBounds.y + rect.y + AUTOSCROLL_MARGIN,
                      rect.width - parentBounds.width - parentBounds.x + rect.x + AUTOSCROLL_MARGIN);
  }

  /**
   * Force the toc to repaint
   */
  public void invalidateToc() {
    invalidate();
    repaint();
  }

  /**
   * @param tocEvent TreeToc event
   */
  public synchronized void addTocListener(TreeTocListener tocEvent) {
    // The contains check stops a listener from being registered twice, so it receives each event
    // once.
    if (!tocListeners.contains(tocEvent))
      tocListeners.add(tocEvent);
  }

  /**
   * @param tocEvent TreeToc event
   */
  public synchronized void removeTocListener(TreeTocListener tocEvent) {
    if (tocListeners.contains(tocEvent))
      tocListeners.remove(tocEvent);
  }

  /**
   * @param tocEvent TreeToc event
   */
  protected void fireTocEvent(TreeTocEvent tocEvent) {
    TreeTocListener tocListener = null;

    // The event id picks the listener method (LEGENDNODECHANGED goes to rename); ids not listed
    // reach no one.
    switch (tocEvent.getId()) {
      case TreeTocEvent.CHECK:
        for (int i = 0; i < tocListeners.size(); i++)
          ((TreeTocListener) tocListeners.get(i)).check(tocEvent);
        break;

      case TreeTocEvent.CLICK:
        for (int i = 0; i < tocListeners.size(); i++)
          ((TreeTocListener) tocListeners.get(i)).click(tocEvent);
        break;
      case TreeTocEvent.SWATCH:
        for (int i = 0; i < tocListeners.size(); i++)
          ((TreeTocListener) tocListeners.get(i)).swatch(tocEvent);
        break;
      case TreeTocEvent.LEGENDNODEADDED:
        for (int i = 0; i < tocListeners.size(); i++)
          ((TreeTocListener) tocListeners.get(i)).add(tocEvent);
        break;
      case TreeTocEvent.LEGENDNODEREMOVED:
        for (int i = 0; i < tocListeners.size(); i++)
          ((TreeTocListener) tocListeners.get(i)).remove(tocEvent);
        break;
      case TreeTocEvent.LEGENDNODEMOVED:
        for (int i = 0; i < tocListeners.size(); i++)
          ((TreeTocListener) tocListeners.get(i)).move(tocEvent);
        break;
      case TreeTocEvent.LEGENDNODECHANGED:
        for (int i = 0; i < tocListeners.size(); i++)
          ((TreeTocListener) tocListeners.get(i)).rename(tocEvent);
        break;
    }
  }

  /**
   * TocLegendDropListener is a concrete class that implements a DropTargetListener.
   * It is set to listen for drop events on this tree.
   */
  private final class TocLegendDropListener implements DropTargetListener {
    public void dragEnter(DropTargetDragEvent dtde) {
      if (debug)
        System.out.println("TocDragDropImpls$LegendDropAdapter.dragEnter()...");
      // Only tree-path drags are checked here; other flavors get no accept or reject call.
      if (dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR)) {
        boolean isDragAcceptable = isAcceptableDrag(dtde);
        if (debug)
          System.out.println("isDragAcceptable=" + isDragAcceptable);
        if (!isDragAcceptable) {
          dtde.rejectDrag();
          if (debug)
            System.out.println("drag is rejected!");
          return;
        } else {
          dtde.acceptDrag(dtde.getDropAction());
        }
      }
    }

    public void drop(DropTargetDropEvent dtde) {
      if (debug)
        System.out.println("TocDragDropImpls$LegendDropAdapter.drop()...");
      try {
        // Read before the branch because the DndManager path needs it to choose a handler.
        Transferable transferable = dtde.getTransferable();
        if (dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR)) {
          if (!isAcceptableDrop(dtde)) {
            dtde.rejectDrop();
            // Repaints the whole toc so drag feedback left on screen is cleared after a refused
            // drop.
            invalidateToc();
            return;
          }
          doLegendNodeDrop2(dtde);
          return;
        } else {
          // Accepted before a handler is looked up; if none matches, the drop is rejected.
          dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
          DndHandler dndHandler = dndManager.getDropHandler(transferable);
          if (dndHandler != null) {
            dndHandler.handleDrop(transferable, dtde);
            dtde.getDropTargetContext().dropComplete(true);
            return;
          } else {
            dtde.rejectDrop();
            return;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        dtde.dropComplete(false);
      }
    }

    public void dragExit(DropTargetEvent dte) {
      if (debug)
        System.out.println("TocDragDropImpls$LegendDropAdapter.dragExit()...");
      // With a hand-painted image, dirtyRect covers both image and drop line; otherwise only the
      // line needs erasing.
      if (!DragSource.isDragImageSupported() && dirtyRect != null) {
        repaint(dirtyRect.getBounds());
      } else {
        repaint(dropLine.getBounds());
      }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
      if (debug)
        System.out
            .println("TocDragDropImpls$LegendDropAdapter.dropActionChanged()...");
      if (!dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR))
        return;
      if (!isAcceptableDrag(dtde)) {
        dtde.rejectDrag();
        return;
      } else {
        dtde.acceptDrag(dtde.getDropAction());
      }
    }

    public void dragOver(DropTargetDragEvent dtde) {
      if (debug) {
        System.out.println("DropTarget.dragOver");
        System.out.println(dtde.getSource().getClass().getName());
      }
      if (dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR)) {
        updateDragFeedback(dtde);
      }
    }

    // check if the location/path is acceptable to drop
    private boolean isAcceptableLocation(Point location) {

      // Three rules apply: not onto the dragged row itself, not onto a SymbolLeafNode, and only
      // onto a sibling with the same parent. For example, a layer inside one group cannot be
      // dropped among another group's layers.
      TreePath newPath = getClosestPathForLocation(location.x, location.y);

      if (newPath.equals(dragPath))
        return false;
      else {
        TreeNode newloc = (TreeNode) newPath.getLastPathComponent();
        //symbol leaf nodes cannot be drop targets
        if (newloc instanceof SymbolLeafNode)
          return false;
        //can only move the layers under the same group
        if (!((TreeNode) dragPath.getLastPathComponent()).getParent().equals(
            newloc.getParent()))
          return false;
        return true;

      }
    }

    private boolean isAcceptableDrop(DropTargetDropEvent dtde) {
      // The drop action must include the copy or move bit.
      if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
        return false;
      if (!dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR))
        return false;
      return isAcceptableLocation(dtde.getLocation());
    }

    private boolean isAcceptableDrag(DropTargetDragEvent dtde) {
      if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
        return false;
      if (!dtde.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR))
        return false;
      return isAcceptableLocation(dtde.getLocation());
    }

    private void updateDragFeedback(DropTargetDragEvent dtde) {
      // Draws straight onto the component outside the paint cycle; the graphics object is disposed
      // on every exit path.
      Graphics2D g = (Graphics2D) TreeTocDragDropImpls.this.getGraphics();
      if (g == null) {
        return;
      }
      Point location = dtde.getLocation();

      if (location.equals(lastDragLocation)) {
        g.dispose();
        return;
      }

      // Horizontal change since the last event. Example: a sum of 15 followed by a move of -3
      // resets to 0 and then becomes -3.
      int ydiff = location.x - lastDragLocation.x;

      if (horizontalDrag > 0 && ydiff < 0 || horizontalDrag < 0 && ydiff > 0) {
        horizontalDrag = 0;
      }

      horizontalDrag += ydiff;

      lastDragLocation = location;

      if (dirtyRect == null) {
        g.dispose();
        return;
      }
      // Without platform drag images, the old image area is erased and dragImage is drawn at the
      // cursor minus dragOffset; otherwise only the old drop line is erased.
      if (!DragSource.isDragImageSupported()) {

        paintImmediately(dirtyRect.getBounds());

        dirtyRect.setRect(location.x - dragOffset.x, location.y - dragOffset.y,
                          dragImage.getWidth(), dragImage.getHeight());
        g.drawImage(dragImage, AffineTransform.getTranslateInstance(dirtyRect.getX(), dirtyRect.getY()), null);
      } else {
        paintImmediately(dropLine.getBounds());
      }

      TreePath newPath = getClosestPathForLocation(location.x, location.y);

      if (newPath != lastDropPath) {
        horizontalDrag = 0;
        lastDropPath = newPath;
      }

      Rectangle parentBounds = getPathBounds(newPath);
      // Example: a target row at y=44 with height 22 puts the line at y=66, 2 pixels high.
      dropLine.setRect(0, parentBounds.y + (int) parentBounds.getHeight(), getWidth(), 2);
      g.setColor(dropLineColor);
      g.fill(dropLine);

      if (horizontalDrag > 20) {
        g.drawImage(rightArrowImage, AffineTransform.getTranslateInstance(location.x - dragOffset.x, location.y - dragOffset.y), null);
        scrollDirection = 1;
      } else if (horizontalDrag < -20) {
        g.drawImage(leftArrowImage, AffineTransform.getTranslateInstance(location.x - dragOffset.x, location.y - dragOffset.y), null);
        scrollDirection = -1;
      } else {
        scrollDirection = 0;
      }
      g.dispose();

      // Keeps one rectangle that covers both image and line, so the next erase clears both.
      dirtyRect = dirtyRect.createUnion(dropLine);
      if (debug)
        System.out.println("Is this drag acceptable?..." + isAcceptableDrag(dtde));
      // Acceptance is decided after painting, so a refused target still shows the drop line.
      if (!isAcceptableDrag(dtde)) {
        dtde.rejectDrag();
        return;
      } else {
        dtde.acceptDrag(dtde.getDropAction());

      }
      if (newPath.equals(dragPath)) {
        dtde.rejectDrag();
        return;
      } else {
        dtde.acceptDrag(dtde.getDropAction());

      }
    }

    /*
     * @param dte DropTargetDropEvent
     */
    private void doLegendNodeDrop2(DropTargetDropEvent dte) {
      if (debug)
        System.out.println("doLegendNodeDrop()....");
      // The drop is accepted with the event's own action before the flavor is checked.
      dte.acceptDrop(dte.getDropAction());
      DataFlavor[] transferFlavors = dte.getTransferable().getTransferDataFlavors();
      // Only a transfer whose first flavor is a JVM-local object reference goes on to the move.
      if (!transferFlavors[0].isMimeTypeEqual("application/x-java-jvm-local-objectref")) {
        return;

      }

      Point location = dte.getLocation();

      // isAcceptableDrop has already excluded symbol leaves and non-siblings, so target and
      // dragged node share the parent taken below.
      LegendNode targetNode = (LegendNode) getClosestPathForLocation(location.x, location.y).
          getLastPathComponent();
      LegendNode draggingNode = (LegendNode) dragPath.getLastPathComponent();
      DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) targetNode.getParent();

      int newChildIndex;
      int buffer;

      // Top-level layers are reordered in the map layerset; layers under a group are reordered in
      // that group's GroupLayer.
      if (groupNode instanceof DataFrameNode) {
        buffer = m_treeModel.getIndexOfChild(groupNode, draggingNode);
        newChildIndex = m_treeModel.getIndexOfChild(groupNode, targetNode);

        // insertNodeInto first removes a child from its current parent, then inserts it. Example:
        // children [A,B,C] with A dropped on C (index 2) become [B,C,A], and C dropped on A (index
        // 0) gives [C,A,B].
        m_treeModel.insertNodeInto(draggingNode, groupNode, newChildIndex);
        m_treeModel.reload();

        //Reorder the layerset to match the tree
        buffer = m_map.getLayerCount() - 1;
        newChildIndex = m_map.getLayerset().indexOf(draggingNode.getLayer());
        int bufferIdx = m_map.getLayerset().indexOf(targetNode.getLayer());
        // Moves the dragged layer from its own index to the target layer's index, so layer order
        // follows the tree.
        m_map.getLayerset().moveLayer(newChildIndex, bufferIdx);

        m_map.redraw();

      }
      //targetPath is in the GroupNode
      else {
        // The parent is a group legend node, so its layer is cast to GroupLayer and reordered
        // there.
        GroupLegendNode group = (GroupLegendNode) groupNode;
        GroupLayer layer = (GroupLayer) group.getLayer();

        buffer = layer.getSize() - 1;
        buffer = m_treeModel.getIndexOfChild(group, draggingNode);

        newChildIndex = m_treeModel.getIndexOfChild(group, targetNode);
        m_treeModel.insertNodeInto(draggingNode, group, newChildIndex);

        m_treeModel.reload();

        buffer = layer.indexOf(draggingNode.getLayer());
        newChildIndex = layer.indexOf(targetNode.getLayer());

        layer.moveLayer(buffer, newChildIndex);
        m_map.redraw();
      }

      // The event source is the parent whose children were reordered, not the moved node.
      TreeTocEvent ttevent = new TreeTocEvent(TreeTocEvent.LEGENDNODEMOVED,
                                              (TreeNode) groupNode);
      fireTocEvent(ttevent);

      // Completion is signalled only after the model, the layers and the listeners have all been
      // updated.
      dte.dropComplete(true);

      if (debug) {
        System.out.println("dropping is compeleted!");

        System.out.println("Map order currently:");
        // Prints the layerset from the highest index down to 0.
        for (int i = m_map.getLayerset().getSize() - 1; i >= 0; i--) {
          System.out.println("layer " + i +
                             " = " +
                             m_map.getLayerset().layerAt(i).getName());
        }
      }
      return;
    }

  }

  /**
   * LegendDragListener is a private inner class that implements the
   * DragSourceListener and DragGestureListener interfaces and is used by the
   * Toc to allow for in place reordering of the Legend Nodes
   */
  private final class LegendDragListener implements DragSourceListener,
      DragGestureListener {

    LegendDragListener() {
      DragSource source = new DragSource();
      // This object acts as both the gesture listener and the drag source listener for drags
      // started on this tree.
      source.createDefaultDragGestureRecognizer(TreeTocDragDropImpls.this,
                                                DnDConstants.ACTION_COPY_OR_MOVE,
                                                this);
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
      if (debug)
        System.out.println("dragGestureRecognized...");
      // No drag starts while a node label is being edited.
      if (isEditing())
        return;
      Point ptDragOrigin = dge.getDragOrigin();
      TreePath path = getClosestPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
      if (path == null)
        return;

      // When the root is shown it is row 0 and cannot be dragged; only LegendNode rows can.
      if (isRootPath(path))
        return;
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
          path.getLastPathComponent();

      if (!(selectedNode instanceof LegendNode)) {
        return;
      }

      LegendNode nodeToDrag = (LegendNode) selectedNode;

      Rectangle raPath = getPathBounds(path);
      // Example: an origin of (40,70) on a row whose bounds start at (20,66) gives an offset of
      // (20,4).
      dragOffset.setLocation(ptDragOrigin.x - raPath.x, ptDragOrigin.y -
                             raPath.y);

      JLabel component = nodeToDrag.getLabelComponent();
      component.setSize((int) raPath.getWidth(), (int) raPath.getHeight());

      // The label is painted into a premultiplied ARGB image with a SRC composite at 0.5 alpha,
      // which makes the snapshot half-transparent.
      dragImage = new BufferedImage((int) raPath.getWidth(), (int) raPath.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
      Graphics2D g = dragImage.createGraphics();
      AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f);
      g.setComposite(composite);
      component.paint(g);
      g.dispose();
      setSelectionPath(path);

      if (debug)
        System.out.println("TocDragDropImpls.begin dragging.. " +
                           path.getLastPathComponent());

      TreePathTransferable transferable = new TreePathTransferable(path);
      // Must be set before startDrag, because the drop listener reads it during the drag.
      dragPath = path;
      dge.startDrag(null, dragImage, new Point(5, 5), transferable, this);
    }

    private boolean isRootPath(TreePath path) {
      // The row index alone cannot identify the root, since row 0 is the root only when it is
      // visible.
      return isRootVisible() && getRowForPath(path) == 0;
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
      // After a copy or a failed drop, dragPath keeps its old value until the next gesture
      // replaces it.
      if (dsde.getDropSuccess() && dsde.getDropAction() == DnDConstants.ACTION_MOVE) {
        dragPath = null;
      }
    }
  }

}
