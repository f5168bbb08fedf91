/*
 * Supplies the actions behind the table-of-contents tree's popup menu: renaming, removing,
 * grouping, copying and pasting layers, reordering layers, opening attribute tables, adding data,
 * zooming and activating data frames. Each action is a small static inner class that forwards
 * actionPerformed to a private method of its owning instance, then calls the base Action. The toc
 * must be set before setClickedNode, because setClickedNode reads the toc's selection. It records
 * the clicked node and its layer in shared fields, which the action methods then read, and enables
 * only the actions that suit that node. The move methods keep the tree and the map's layer order
 * in step, with tree order the reverse of layer order.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.ren.LayerProperties;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.tb.LayerToolBar;
import com.esri.mo2.ui.tbl.AttributeTable;
import com.esri.mo2.util.Resource;

import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds one registry of popup actions keyed by the TTP_ constants; setToc and setMap must be
 * called before the actions run, since nearly every action reads m_toc or m_map.
 */
public class TreeTocPopupActions extends Actions{
  /**
   * Layer of the clicked legend node; setClickedNode resets it to null, so it stays null when the
   * clicked node is not a LegendNode.
   */
  protected Layer m_layer;
  /**
   * Selected layers captured by updateActionStates; zoomToLayer reads this snapshot rather than
   * the live selection.
   */
  protected Layer[] m_layers;
  protected DefaultMutableTreeNode m_node;
  /**
   * The clicked node cast to LegendNode, or null; the move actions operate on this node.
   */
  protected LegendNode m_lnode;
  protected LayerProperties m_layerProperties;
  protected Map m_map;
  protected TreeToc m_toc;
  /**
   * Clone made by copyLayer and consumed by pasteLayer, which clears it; while it is non-null,
   * paste is enabled on data frame nodes.
   */
  protected Layer m_pasteLayer;
  /**
   * Static, so every instance shares one chooser once getContentChooser has fetched it.
   */
  private static ContentChooser contentChooser;
  /**
   * Last layer loaded by addDataLayers.
   */
  private Layer loadedLayer;

  public static final String TTP_ADDDATA = "ADD_DATA_ACTION";
  public static final String TTP_PASTELAYER = "PASTELAYER_ACTION";
  public static final String TTP_COPYLAYER = "COPYLAYER_ACTION";
  public static final String TTP_ZOOMTOLAYER = "ZOOMTOLAYER_ACTION";
  public static final String TTP_OPENTABLE = "OPEN_TABLE_ACTION";
  public static final String TTP_LAYERPROPERTY = "LAYER_PROPERTY_ACTION";
  public static final String TTP_REMOVE = "LAYER_REMOVE_ACTION";

  public static final String TTP_LAYERMOVEUP = "LAYER_MOVEUP_ACTION";
  public static final String TTP_LAYERMOVEDOWN = "LAYER_MOVEDOWN_ACTION";
  public static final String TTP_LAYERMOVETOP = "LAYER_MOVETOP_ACTION";
  public static final String TTP_LAYERMOVEBOTTOM = "LAYER_MOVEBOTTOM_ACTION";

  public static final String TTP_RENAME = "LAYER_RENAME_ACTION";
  public static final String TTP_GROUPLAYER = "LAYER_GROUP_ACTION";
  public static final String TTP_ACTIVATEDATAFRAME = "DATAFRAME_ACTIVATE";

  /**
   * Direction codes read by moveLayer2; any other value moves nothing but still fires the moved
   * event.
   */
  public static final int MOVELAYER_UP = 1; //public interface
  public static final int MOVELAYER_DOWN = 2; //public interface
  public static final int MOVELAYER_TOP = 3; //public interface
  public static final int MOVELAYER_BOTTOM = 4; //public interface

  /**
   * Created in the constructor and attached to a layer set only by showLayerProperties, where it
   * renames the node after the properties dialog closes.
   */
  private LayerPropertiesListener layerListener;

  /** The layer set layerListener was added to, so that it is added there once. */
  private com.esri.mo2.map.dpy.Layerset listenedLayerset;

  /**
   * Created on the first setToc call only, so a toc set later gets no click listener of its own.
   */
  private TocClickListener tocListener;

  public static final String PROPERTY_ICONSTRING = "cmn/properties.gif";
  public static final String DELETE_ICONSTRING = "cmn/delete.gif";
  public static final String TOCGROUP_ICONSTRING = "toc/group.gif";
  public static final String COPY_ICONSTRING = "cmn/copy.gif";
  public static final String ATTRIBUTES_ICONSTRING = "tb/attributes.gif";
  public static final String PASTE_ICONSTRING = "cmn/paste.gif";
  public static final String ADDDATA_ICONSTRING = "cmn/add_data.gif";
  public static final String ZOOMTOLAYER_ICONSTRING = "toc/zoomtolayer.gif";

  /**
   * The layer listener is created first, then each action is registered under its TTP_ key. Most
   * actions take a bundle key and resolve it in their own constructor.
   */
  TreeTocPopupActions() {
    //createPopupActions
    initLayerListener();

    Action action;

    addAction(TTP_RENAME, new RenameLayerAction(this, "Actions_Toc_RenameLayer"));

    action = new LayerPropertyAction(this, "Actions_Toc_LayerProperty");
    action.putValue(Action.SMALL_ICON, PROPERTY_ICONSTRING);
    addAction(TTP_LAYERPROPERTY, action);

    action = new RemoveLayerAction(this, "Actions_Toc_RemoveLayer");
    action.putValue(Action.SMALL_ICON, DELETE_ICONSTRING);
    addAction(TTP_REMOVE, action);

    action = new GroupLayerAction(this, "Actions_Toc_GroupLayer");
    action.putValue(Action.SMALL_ICON, TOCGROUP_ICONSTRING);
    addAction(TTP_GROUPLAYER, action);

    action = new CopyLayerAction(this, "Actions_Toc_CopyLayer");
    action.putValue(Action.SMALL_ICON, COPY_ICONSTRING);
    addAction(TTP_COPYLAYER, action);

    // The move actions pass their text straight to the base constructor, so the bundle text is
    // resolved here instead.
    addAction(TTP_LAYERMOVEDOWN, new MoveDownAction(this, Resource.getBundleText("Actions_Toc_MoveLayerDown")));
    addAction(TTP_LAYERMOVEUP, new MoveUpAction(this, Resource.getBundleText("Actions_Toc_MoveLayerUp")));
    addAction(TTP_LAYERMOVETOP, new MoveTopAction(this, Resource.getBundleText("Actions_Toc_MoveLayerTop")));
    addAction(TTP_LAYERMOVEBOTTOM, new MoveBottomAction(this, Resource.getBundleText("Actions_Toc_MoveLayerBottom")));

    action = new OpenTableAction(this, "Actions_Toc_OpenAttributeTable");
    action.putValue(Action.SMALL_ICON, ATTRIBUTES_ICONSTRING);
    addAction(TTP_OPENTABLE, action);

    action = new PasteLayerAction(this, "Actions_Toc_PasteLayer");
    action.putValue(Action.SMALL_ICON, PASTE_ICONSTRING);
    addAction(TTP_PASTELAYER, action);

    action = new AddDataAction(this, "Actions_Toc_AddData");
    action.putValue(Action.SMALL_ICON, ADDDATA_ICONSTRING);
    addAction(TTP_ADDDATA, action);

    action = new ZoomToLayerAction(this, "Actions_Toc_ZoomToLayer");
    action.putValue(Action.SMALL_ICON, ZOOMTOLAYER_ICONSTRING);
    addAction(TTP_ZOOMTOLAYER, action);

    addAction(TTP_ACTIVATEDATAFRAME, new ActivateDataFrameAction(this, "Actions_Toc_ActivateDataFrame"));
  }

  private void initLayerListener() {
    layerListener = new LayerPropertiesListener();
  }

  public Action getTocAction(String key) {
    return getAction(key);
  }

  /**
   * Action states are computed from the node argument before m_lnode and m_layer are refreshed;
   * updateActionStates reads only the node, the toc selection and m_pasteLayer.
   */
  public void setClickedNode(DefaultMutableTreeNode node) {
    m_node = node;
    m_lnode = null;
    m_layer = null;
    updateActionStates(m_node);
    if (m_node instanceof LegendNode) {
      m_lnode = (LegendNode)m_node;
      m_layer = m_lnode.getLayer();
    }
  }

  /**
   * The guard keeps repeated calls from stacking listeners on the toc.
   */
  public void setToc(TreeToc toc) {
    m_toc = toc;
    // ensure that this listener is added exactly once
    if (tocListener == null) {
      tocListener = new TocClickListener();
      m_toc.addTocListener(tocListener);
    }
  }

  public void setMap(Map map) {
    m_map = map;
  }

  /**
   * Disables every action, then enables only what fits the node type, with each branch returning
   * early; any other node type leaves everything disabled. Example: a single feature layer that is
   * the first child of a data frame with rows below it has no previous sibling, so up and top are
   * turned off while down and bottom stay on.
   */
  private void updateActionStates(DefaultMutableTreeNode node) {
    setAllEnabled(false);
    setMoveActionsEnabled(false);

    DefaultMutableTreeNode next = node.getNextSibling();
    DefaultMutableTreeNode previous = node.getPreviousSibling();
    m_layers = m_toc.getSelectedLayers();
    boolean multiSelected = false;
    // One selected layer, or none, counts as a single selection.
    if(m_layers != null && m_layers.length > 1) {
      multiSelected = true;
    }

    if (node instanceof DataFrameNode) {
      DataFrameNode dfn = (DataFrameNode)node;

      setActionEnabled(TTP_ADDDATA, true);

      setActionEnabled(TTP_RENAME, true);
      // Removing a data frame is offered only while its parent holds more than one frame, so the
      // last frame always stays.
      if (node.getParent().getChildCount() > 1) {
        setActionEnabled(TTP_REMOVE, true);
      }
      if (m_pasteLayer != null) {
        setActionEnabled(TTP_PASTELAYER, true);
        setMoveActionsEnabled(false);
      }
      // The active frame returns before activate is enabled, so activation is offered only for
      // inactive frames.
      if (dfn.isActive()) {
        return; // <====== shortcircuit return
      }
      setActionEnabled(TTP_ACTIVATEDATAFRAME, true);
      return; // <====== shortcircuit return
    }

    // A feature layer is nested when its parent is a group node; nested layers can be neither
    // renamed nor grouped again here.
    if (node instanceof FeatureLegendNode) {
      boolean nested = false;
      if (node.getParent() instanceof GroupLegendNode) {
        nested = true;
      }
      if (!nested & !multiSelected) {
        setActionEnabled(TTP_RENAME, true);
      }
      setActionEnabled(TTP_REMOVE, true);

      if (multiSelected) {
        // Grouping is enabled only when every selected layer is a FeatureLayer; one image layer in
        // the selection disables it.
        boolean allFeatures = true;
        Layer[] layersSelected = m_toc.getSelectedLayers();

        for (int i = 0; i < layersSelected.length; i++) {
          if (!(layersSelected[i] instanceof FeatureLayer)) {
            allFeatures = false;
            break;
          }
        }
        if (!nested) {
          setActionEnabled(TTP_GROUPLAYER, allFeatures);
        }
      }

      // All four moves are switched on here whether or not several layers are selected; the
      // sibling checks below then trim them at the ends of the list.
      setActionEnabled(TTP_LAYERMOVEDOWN, true);
      setActionEnabled(TTP_LAYERMOVEUP, true);
      setActionEnabled(TTP_LAYERMOVEBOTTOM, true);
      setActionEnabled(TTP_LAYERMOVETOP, true);

      if (!multiSelected) {
        setMoveActionsEnabled(true);
      }
      // With no next sibling the node is the last row, so it cannot move down or to the bottom.
      if (next == null) {
        setActionEnabled(TTP_LAYERMOVEDOWN, false);
        setActionEnabled(TTP_LAYERMOVEBOTTOM, false);
      }
      if (previous == null) {
        setActionEnabled(TTP_LAYERMOVEUP, false);
        setActionEnabled(TTP_LAYERMOVETOP, false);
      }
      setActionEnabled(TTP_ZOOMTOLAYER, true);
      if (!nested & !multiSelected) {
        setActionEnabled(TTP_OPENTABLE, true);
      }
      if (multiSelected) {
        return;
      }
      // Properties are offered only for a single selection whose parent is a data frame, or a
      // legend node whose layer is not an ImageServerLayer.
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();

      // case: feature layer in Datafrane
      if (parentNode instanceof DataFrameNode) {
        setActionEnabled(TTP_LAYERPROPERTY, true);
        return; // <====== short circuit return
      }

      // case: feature layer in group
      if (parentNode instanceof LegendNode) {
        Layer l = ((LegendNode)node.getParent()).getLayer();
        if (l instanceof ImageServerLayer) {
          return;//layer properties does not support ImageServerLayer
        }
        setActionEnabled(TTP_LAYERPROPERTY, true);
        return; // <====== short circuit return
      }
      return;
    }
    // For a group node, a single selection turns on all four moves, and only up and down are
    // trimmed at the ends; with several layers selected every move stays off.
    if (node instanceof GroupLegendNode) {
      setActionEnabled(TTP_REMOVE, true);
      setActionEnabled(TTP_ZOOMTOLAYER, true);
      setActionEnabled(TTP_RENAME, true);
      if (!multiSelected) {
        setMoveActionsEnabled(true);
      }
      if (next == null) {
        setActionEnabled(TTP_LAYERMOVEDOWN, false);
      }
      if (previous == null) {
        setActionEnabled(TTP_LAYERMOVEUP, false);
      }
      setActionEnabled(TTP_LAYERPROPERTY, true);
      return; // <===== short circuit return
    }

    // Image layers get the same move rules as feature layers, with no attribute table and with
    // properties always offered.
    if (node instanceof ImageLegendNode) {
      setActionEnabled(TTP_REMOVE, true);

      setActionEnabled(TTP_RENAME, true);

      setActionEnabled(TTP_LAYERMOVEDOWN, true);
      setActionEnabled(TTP_LAYERMOVEUP, true);
      setActionEnabled(TTP_LAYERMOVEBOTTOM, true);
      setActionEnabled(TTP_LAYERMOVETOP, true);

      if (!multiSelected) {
        setMoveActionsEnabled(true);
      }
      if (next == null) {
        setActionEnabled(TTP_LAYERMOVEDOWN, false);
        setActionEnabled(TTP_LAYERMOVEBOTTOM, false);
      }
      if (previous == null) {
        setActionEnabled(TTP_LAYERMOVEUP, false);
        setActionEnabled(TTP_LAYERMOVETOP, false);
      }
      setActionEnabled(TTP_ZOOMTOLAYER, true);

      setActionEnabled(TTP_LAYERPROPERTY, true);

      return; // <====== shortcircuit return
    }
  }

  /**
   * Sets all four move actions to one state.
   */
  private void setMoveActionsEnabled(boolean b) {
    setActionEnabled(TTP_LAYERMOVEBOTTOM, b);
    setActionEnabled(TTP_LAYERMOVETOP, b);
    setActionEnabled(TTP_LAYERMOVEUP, b);
    setActionEnabled(TTP_LAYERMOVEDOWN, b);
  }

  /**
   * Throws when no map has been set. Layers other than FeatureLayer, ImageLayer or
   * ImageServerLayer return without a dialog, so group layers never reach it.
   */
  private void showLayerProperties() {
    if (m_map == null) {
      throw new NullPointerException("Map is null");
    }
    DatasetLayer dataset = null;

    if (m_layer instanceof FeatureLayer || m_layer instanceof ImageLayer || m_layer instanceof ImageServerLayer) {
      dataset = (DatasetLayer)m_layer;
    }
    else {
      return;
    }
    // listen for layer changes when the containing dataframe is active
    DataFrameNode dfn = findDataFrameNode((TreeNode)m_node);
    // The name-update listener is attached only when the node's data frame is active, and once
    // to a layer set, so that one OK runs it once.
    if (dfn != null) {
      if (dfn.isActive() && listenedLayerset != m_layer.getLayerset()) {
        listenedLayerset = m_layer.getLayerset();
        listenedLayerset.addLayerListener(layerListener);
      }
    }
    // A new dialog is built on each call; LayerPropertiesListener reads m_layerProperties, so it
    // always sees the latest dialog.
    m_layerProperties = new LayerProperties();
    m_layerProperties.setMap(m_map);
    m_layerProperties.setLayer(dataset);
    m_layerProperties.setIndex(0);
    m_layerProperties.setModal(true);
    m_layerProperties.setVisible(true);

  }

  /**
   * A data frame node is removed from the toc outright. A legend node inside an inactive frame is
   * removed only from the tree, because its layers are not in the map. Otherwise every selected
   * layer is removed from its parent group layer, and the map redraws once at the end.
   */
  private void removeSelectedLayer() {
    // Remove the data frame
    if (m_node instanceof DataFrameNode) {
      m_toc.removeDataFrame( (DataFrame) m_node);
      ( (TreeTocModel) m_toc.getModel()).reload();
      DataFrameEvent evt = new DataFrameEvent(m_toc,
                                              DataFrameEvent.REMOVE,
                                              m_node);
      m_toc.fireDataFrameEvent(evt);
      m_toc.invalidateToc();
      return;
    }

    // Remove the layer from the TOC and the map
    if (m_node instanceof LegendNode) {
      DataFrameNode dataFrameNode = findDataFrameNode( (TreeNode)m_node);
      if (dataFrameNode != null) {
        if (!dataFrameNode.isActive()) {
          // The removed event fires before the node is detached, so listeners still see it in its
          // frame.
          m_toc.fireTocEvent(new TreeTocEvent(TreeTocEvent.LEGENDNODEREMOVED, m_node));
          dataFrameNode.remove(m_node);
          ( (TreeTocModel) m_toc.getModel()).reload();
          m_toc.invalidateToc();
          return;
        }
      }

      // remove the layer from the map
      Layer[] selectedLayers = m_toc.getSelectedLayers();
      Layer layer = null;
      for (int i = 0; i < selectedLayers.length; i++) {
        layer = selectedLayers[i];
        GroupLayer parent = layer.getParent();
        // A layer is removed only when its parent can still find it by name, so selected layers
        // that are already gone are skipped instead of being removed twice.
        boolean existsInGroup = parent.findLayer(layer.getName()) >= 0;
        if (existsInGroup) { // <= might not in all of the selected layers
          parent.removeLayer(layer);
          layer.setNeedsRedraw(2);
        }
      } // endfor
      m_map.redraw();
    }
  }

  /**
   * Walks up the parents and returns the nearest DataFrameNode ancestor, or null when the node is
   * null or no ancestor is a data frame.
   */
  private DataFrameNode findDataFrameNode(TreeNode node) {
    if (node != null) {
      if (node.getParent() instanceof DataFrameNode) {
        return (DataFrameNode) node.getParent();
      }
      else {
        return findDataFrameNode(node.getParent());
      }
    }
    return null;
  }

  /**
   * Performs the move on m_lnode, then announces it with one LEGENDNODEMOVED event, whatever the
   * direction.
   */
  private void moveLayer2(int direction) {
    switch (direction) {
      case MOVELAYER_UP:
        moveNodeUp(m_lnode);
        break;
      case MOVELAYER_DOWN:
        moveNodeDown(m_lnode)
        ;
        break;
      case MOVELAYER_TOP:
        moveNodeToTop(m_lnode);
        break;
      case MOVELAYER_BOTTOM:
        moveNodeToBottom(m_lnode);
        break;
    }
    m_toc.fireTocEvent(new TreeTocEvent(TreeTocEvent.LEGENDNODEMOVED, m_lnode));
  }

  /**
   * Tree order is the reverse of layerset order: moving a node up in the tree moves its layer from
   * i to the index of the layer of the node above it, which is i + 1 unless out-of-scale layers
   * left out of the tree lie between. With a layerset of [A, B, C] the tree shows C, B, A; moving
   * A up gives [B, A, C], shown as C, A, B.
   */
  private void moveNodeUp(LegendNode node) {
    TreeTocModel m = (TreeTocModel)m_toc.getModel();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    // The index is read before the node moves; inserting at index - 1 then swaps the node with the
    // one above it.
    int index = m.getIndexOfChild(parent, node);
    if (parent instanceof DataFrameNode) {
      int i = m_map.getLayerset().indexOf(node.getLayer());
      // A layer not found in the map's layer set gives -1, so only the tree node moves.
      if (i < m_map.getLayerset().size() && i >= 0) {
        m_map.getLayerset().moveLayer(i,
            m_map.getLayerset().indexOf(((LegendNode)node.getPreviousSibling()).getLayer()));
        m_map.redraw();
      }
      else {
        m.insertNodeInto(node, parent, index - 1);
        m.reload();
        return;
      }
    }
    if (parent instanceof GroupLegendNode) {
      GroupLayer gl = (GroupLayer)((GroupLegendNode)parent).getLayer();
      gl.moveLayer(gl.indexOf(node.getLayer()),
                   gl.indexOf(((LegendNode)node.getPreviousSibling()).getLayer()));
      m_map.redraw();
    }
    // DefaultTreeModel.insertNodeInto detaches the node from its parent before inserting it, so
    // moving within the same parent shifts the others without duplicating the node.
    m.insertNodeInto(node, parent, index - 1);
    m.reload();
  }

  /**
   * Moving a node down is done by moving its next sibling up, which swaps the pair in both the
   * tree and the layer order; down is disabled for the last row, which has no next sibling.
   */
  private void moveNodeDown(LegendNode node) {
    DefaultTreeModel m = (DefaultTreeModel)m_toc.getModel();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    int index = m.getIndexOfChild(parent, node);
    if (index < parent.getChildCount()) {
      moveNodeUp((LegendNode)parent.getChildAfter(node));
    }
  }

  /**
   * The top row of the tree maps to the last layer index. With a layer set of [A, B, C], moving A
   * to the top gives [B, C, A], shown as A, C, B.
   */
  private void moveNodeToTop(LegendNode node) {
    if (node == null) {
      return;
    }
    TreeTocModel m = (TreeTocModel)m_toc.getModel();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (parent instanceof DataFrameNode) {
      int i = m_map.getLayerset().indexOf(node.getLayer());
      if (i < m_map.getLayerset().size() && i >= 0) {
        m_map.getLayerset().moveLayer(i, m_map.getLayerCount() - 1);
        m_map.redraw();
      }
      else {
        // A layer missing from the map's layer set is moved only in the tree, to the first row.
        m.insertNodeInto(node, parent, 0);
        m.reload();
        return;
      }
    }
    if (parent instanceof GroupLegendNode) {
      GroupLayer gl = (GroupLayer)((GroupLegendNode)parent).getLayer();
      gl.moveLayer(gl.indexOf(node.getLayer()), gl.size() - 1);
      m_map.redraw();
    }
    m.insertNodeInto(node, parent, 0);
    m.reload();
  }

  /**
   * The bottom row maps to layer index 0. The child count is read first; after the node is
   * detached, position - 1 is the last slot. Example: with 3 children, the node at 0 is detached,
   * leaving 2, and is reinserted at 2, at the end.
   */
  private void moveNodeToBottom(LegendNode node) {
    if (node == null) {
      return;
    }
    TreeTocModel m = (TreeTocModel)m_toc.getModel();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    int position = parent.getChildCount();
    if (parent instanceof GroupLegendNode) {
      GroupLayer gl = (GroupLayer)((GroupLegendNode)parent).getLayer();
      gl.moveLayer(gl.indexOf(node.getLayer()), 0);
      m_map.redraw();
    }
    else {
      if (parent instanceof DataFrameNode) {
        int i = m_map.getLayerset().indexOf(node.getLayer());
        if (i < m_map.getLayerset().size() && i >= 0) {
          m_map.getLayerset().moveLayer(i, 0);
          m_map.redraw();
        }
      }
    }
    m.insertNodeInto(node, parent, position - 1);
    m.reload();
  }

  /**
   * Only a FeatureLayer copy is pasted, into the map's layer set. Clearing the field means one
   * copy pastes once.
   */
  private void pasteLayer() {
    if (m_pasteLayer != null && m_pasteLayer instanceof FeatureLayer) {
      m_map.getLayerset().addLayer(m_pasteLayer);
      m_pasteLayer = null;
    }
  }

  /**
   * The extent is grown by 1.05 so the layers do not touch the map's edge. The map redraws even
   * when there is no extent to zoom to.
   */
  private void zoomToLayer() {
    Envelope env = getLayersExtent();
    if (env != null) {
      env.grow(1.05);
      m_map.setExtent(env);
    }
    m_map.redraw();
  }

  /**
   * Returns null for no snapshot or an empty one. The first extent becomes the accumulator and
   * each later extent is unioned into it. Example: x ranges 0..10 and 5..20 give 0..20; with one
   * layer the result is that layer's extent.
   */
  private Envelope getLayersExtent() {
    Envelope resultEnv = null;

    if (m_layers == null || m_layers.length < 1) {
      return null;
    }
    Layer layer = null;

    for (int i = 0; i < m_layers.length; i++) {
      layer = m_layers[i];
      if (resultEnv == null) {
        resultEnv = layer.getExtent();
      }
      else {
        Rectangle2D.union(resultEnv, layer.getExtent(), resultEnv);
      }
    }
    return resultEnv;
  }

  /**
   * Opens a separate 500 by 380 dialog showing the feature class of the clicked layer, titled with
   * bundle text followed by the layer name.
   */
  private void showAttributeTable() {

    FeatureLayer floverlay = null;
    if (m_layer == null) {
      return;
    }
    if (m_layer instanceof FeatureLayer) {
      floverlay = (FeatureLayer)m_layer;
    }

    JDialog dialog = new JDialog();
    dialog.setTitle(Resource.getBundleText("Actions_Toc_AttributesOf")+m_layer.getName());
    AttributeTable atl = new AttributeTable(floverlay.getFeatureClass());
    dialog.setSize(500, 380);
    dialog.getContentPane().add(atl);
    dialog.setVisible(true);
  }

  private void addData() {
    addDataLayers();
  }

  /**
   * Fetched from LayerToolBar on first use and then cached.
   */
  static ContentChooser getContentChooser() {
    if (contentChooser == null) {
      contentChooser = LayerToolBar.getContentChooser();
    }
    return contentChooser;
  }

  /**
   * Runs only when showDialog returns 0. Each chosen content that can supply a Layer is loaded. An
   * active frame adds it to the map's layer set. An inactive frame gets a new legend node in the
   * first row, registered with put and reported with an event. When the clicked node is not a data
   * frame, the loaded layer is not added anywhere.
   */
  void addDataLayers() {
    if (getContentChooser().showDialog(m_map) == 0) {
      Content[] contents = getContentChooser().getContents();
      for (int i = 0; i < contents.length; i++) {
        Content content = contents[i];
        String type = Layer.class.getName();
        if (content.isContentTypeAvailable(type)) {
          try {
            loadedLayer = (Layer)content.getData(type);
            if(m_node instanceof DataFrameNode) {
              DataFrameNode dfNode = (DataFrameNode)m_node;

              if(dfNode.isActive()) {
                m_map.getLayerset().addLayer(loadedLayer);
                continue;
              }
              LegendNode lNode = m_toc.createLegendNode(loadedLayer);
              dfNode.insert(lNode, 0);
              m_toc.fireTocEvent(new TreeTocEvent(
                  TreeTocEvent.LEGENDNODEADDED, lNode));
              dfNode.put(loadedLayer, lNode);
              lNode.setExpandedStatus(true);
              ((TreeTocModel)m_toc.getModel()).reload();
              m_toc.invalidateToc();
            }
          }
          catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString(),
                Resource.getBundleText("Actions_Toc_AddData"), JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      m_map.redraw(); // update the map display
    }
  }

  /**
   * Starts in-place editing of the clicked node's label, at its full tree path.
   */
  private void startRenameLayer() {
    if (m_node == null) {
      return;
    }
    m_toc.startEditingAtPath(new TreePath(m_node.getPath()));
  }

  /**
   * Only BaseFeatureLayer instances are copied. The clone takes the source's visibility and
   * replaces any copy not yet pasted.
   */
  public void copyLayer() {
    if (m_layer == null) {
      return;
    }
    if (m_layer instanceof BaseFeatureLayer) {
      m_pasteLayer = (FeatureLayer)( (BaseFeatureLayer)m_layer).clone();
      m_pasteLayer.setVisible(m_layer.isVisible());
    }
  }

  /**
   * Builds one group named from bundle text. The selection is walked from last to first, so [X, Y]
   * is added as Y, then X, and each layer is removed from the map's layer set. Ids are cleared and
   * parents are set once all layers are in. The group is visible when any member was visible, and
   * is then added to the map's layer set.
   */
  private void groupSelectedLayers() {
    String s = Resource.getBundleText("New_Group_Layer");
    Layer[] selectedLayers = m_toc.getSelectedLayers();
    BaseGroupLayer bgl = new BaseGroupLayer();
    bgl.setId("");
    Layer l = null;
    boolean isVisible = false;
    for (int i = selectedLayers.length - 1; i >= 0; i--) {
      l = selectedLayers[i];
      if (l.isVisible()) {
        isVisible = true;
      }
      l.setId("");
      bgl.addLayer(l);
      m_map.getLayerset().removeLayer(l);
    }
    for (int i = 0; i < bgl.getSize(); i++) {
      l = bgl.layerAt(i);
      l.setParent(bgl);
    }
    bgl.setName(s);
    bgl.setVisible(isVisible);

    m_map.getLayerset().addLayer(bgl);
    m_map.redraw();
    bgl.getLayerset().addLayerListener(new EmptyLayerListener());
  }

  /**
   * Acts only when exactly one data frame node is selected; otherwise nothing changes.
   */
  private void activateDataFrame() {
    Object[] nodes = m_toc.getSelectedDataFrameNodes();
    if (nodes.length == 1) {
      m_toc.setActiveDataFrame( (DataFrameNode)nodes[0]);
    }
  }

  /**
   * Each action class keeps its owner and has two constructors: one passes menu text and an id
   * through, the other resolves a bundle key to menu text.
   */
  private static class RenameLayerAction extends Action {
    private final TreeTocPopupActions owner;

    public RenameLayerAction(TreeTocPopupActions owner, String menuText,
                             String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public RenameLayerAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.startRenameLayer();
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to showLayerProperties, which opens the dialog for the clicked layer.
   */
  private static class LayerPropertyAction extends Action {
    private final TreeTocPopupActions owner;

    public LayerPropertyAction(TreeTocPopupActions owner, String menuText,
                               String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public LayerPropertyAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.showLayerProperties();
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to removeSelectedLayer, which acts on the clicked node and the toc selection.
   */
  private static class RemoveLayerAction extends Action {
    private final TreeTocPopupActions owner;

    public RemoveLayerAction(TreeTocPopupActions owner, String menuText,
                             String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public RemoveLayerAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.removeSelectedLayer();
      super.actionPerformed(e);
    }
  }

  /**
   * Move actions take already resolved text and forward a direction code to moveLayer2.
   */
  private static class MoveTopAction extends Action {
    private final TreeTocPopupActions owner;

    public MoveTopAction(TreeTocPopupActions owner, String bundleKey) {
      super(bundleKey);
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.moveLayer2(MOVELAYER_TOP);
      super.actionPerformed(e);
    }
  }

  private static class MoveDownAction extends Action {
    private final TreeTocPopupActions owner;

    public MoveDownAction(TreeTocPopupActions owner, String bundleKey) {
      super(bundleKey);
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.moveLayer2(MOVELAYER_DOWN);
      super.actionPerformed(e);
    }
  }

  private static class MoveUpAction extends Action {
    private final TreeTocPopupActions owner;

    public MoveUpAction(TreeTocPopupActions owner, String bundleKey) {
      super(bundleKey);
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.moveLayer2(MOVELAYER_UP);
      super.actionPerformed(e);
    }
  }

  private static class MoveBottomAction extends Action {
    private final TreeTocPopupActions owner;

    public MoveBottomAction(TreeTocPopupActions owner, String bundleKey) {
      super(bundleKey);
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.moveLayer2(MOVELAYER_BOTTOM);
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to showAttributeTable, which needs a clicked layer.
   */
  private static class OpenTableAction extends Action {
    private final TreeTocPopupActions owner;

    public OpenTableAction(TreeTocPopupActions owner, String menuText,
                           String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public OpenTableAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.showAttributeTable();
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to pasteLayer, which uses the layer held from the last copy.
   */
  private static class PasteLayerAction extends Action {
    private final TreeTocPopupActions owner;

    public PasteLayerAction(TreeTocPopupActions owner, String menuText,
                            String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public PasteLayerAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.pasteLayer();
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to copyLayer, which stores a clone for a later paste.
   */
  private static class CopyLayerAction extends Action {
    private final TreeTocPopupActions owner;

    public CopyLayerAction(TreeTocPopupActions owner, String menuText,
                           String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public CopyLayerAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.copyLayer();
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to zoomToLayer, which uses the selection captured when the node was clicked.
   */
  private static class ZoomToLayerAction extends Action {
    private final TreeTocPopupActions owner;

    public ZoomToLayerAction(TreeTocPopupActions owner, String menuText,
                             String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public ZoomToLayerAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.zoomToLayer();
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to addData, which opens the shared content chooser.
   */
  private static class AddDataAction extends Action {
    private final TreeTocPopupActions owner;

    public AddDataAction(TreeTocPopupActions owner, String menuText,
                         String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public AddDataAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.addData();
      super.actionPerformed(e);
    }
  }

  /**
   * Forwards to groupSelectedLayers, which groups the current toc selection.
   */
  private static class GroupLayerAction extends Action {
    private final TreeTocPopupActions owner;

    public GroupLayerAction(TreeTocPopupActions owner, String menuText,
                            String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public GroupLayerAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.groupSelectedLayers();
      super.actionPerformed(e);
    }
  }

  /**
   * Attached to each new group's layer set; its remove callback does nothing, and the other
   * callbacks are inherited from LayerAdapter.
   */
  private class EmptyLayerListener
      extends LayerAdapter {
    public void remove(LayerEvent evt) {}
  }

  /**
   * Re-runs action enabling only for legend node clicks; it does not update m_node or m_layer,
   * which only setClickedNode changes.
   */
  class TocClickListener
      extends TreeTocAdapter {
    public void click(TreeTocEvent evt) {
      TreeNode clicked = evt.getNode();
      if (clicked instanceof LegendNode) {
        LegendNode node = (LegendNode) clicked;
        updateActionStates(node);
      }
    }
  }

  /**
   * On a change in the listened layer set, unless the latest properties dialog was cancelled, the
   * clicked legend node takes the dialog's new layer name and its tree row is refreshed.
   */
  class LayerPropertiesListener
      extends LayerAdapter {
    public void change(LayerEvent evt) {
      if (!m_layerProperties.isCancelled) {
        if (m_lnode != null) {
          m_lnode.setNodeText(m_layerProperties.getNewLayerName());
          m_toc.refresh(m_lnode);
          ( (DefaultTreeModel)m_toc.getModel()).reload(m_lnode);
          m_toc.invalidateToc();
        }
      }
    }
  }

  /**
   * Forwards to activateDataFrame, which needs exactly one selected data frame.
   */
  private static class ActivateDataFrameAction extends Action {
    private final TreeTocPopupActions owner;

    public ActivateDataFrameAction(TreeTocPopupActions owner, String menuText,
                                   String sId) {
      super(menuText, sId);
      this.owner = owner;
    }

    public ActivateDataFrameAction(TreeTocPopupActions owner, String bundleKey) {
      super(Resource.getBundleText(bundleKey));
      this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      owner.activateDataFrame();
      super.actionPerformed(e);
    }
  }
}
