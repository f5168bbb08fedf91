package com.esri.mo2.ui.toc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.dpy.Layer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DataFrameNode extends DefaultMutableTreeNode implements DataFrame {

  // Instance fields
  private DataFrameLabel label;
  private boolean selected;
  private boolean active;
  private int iconTextGap = 5;
  /**
   * Records the last expand or collapse request, or a setExpandedStatus call. It starts true and
   * is never read back from the tree.
   */
  protected boolean m_isExpanded = true;
  
  private TreeToc tocTree;
  private DataID dataID;
  private Envelope mapExtent;
  
  /**
   * Layer to LegendNode lookup kept apart from the tree children. put, remove and clear never add
   * or remove child nodes, and getLayers reads the children, not this map.
   */
  private HashMap layerNodes = new HashMap();

  /**
   * Constructor
   */
  public DataFrameNode(TreeToc toc, String dfName) {

    // The name lives only as label text: setUserObject below replaces the string given here. That
    // is why getDataFrameName, toString and setDataFrameName all work on the label.
    super(dfName);

    label = new DataFrameLabel(this);
    label.setText(dfName);
    label.setIconTextGap(iconTextGap);
    label.setFont(TreeTocDragDropImpls.DEFAULT_DATAFRAME_FONT);
    label.setForeground(Color.black);
    Dimension ps = label.getPreferredSize();
    
    // Set the user object to the label
    setUserObject(label);

    tocTree = toc;
  }
  
  public void setMapExtent(Envelope mapExtent) {
  	this.mapExtent = mapExtent;
  }
  
  public Envelope getMapExtent() {
  	return this.mapExtent;
  }
  
  public void setIcon(ImageIcon icon) {
  	this.label.setIcon(icon);
  }

	
	public void put(Layer layer, LegendNode legendNode) {
		layerNodes.put(layer, legendNode);
	}
	
	public void remove(Layer layer) {
		layerNodes.remove(layer);
	}
	
	public LegendNode get(Layer layer) {
		return (LegendNode)layerNodes.get(layer);
	}
	
	public void clear() {
		layerNodes.clear();	
	}

  /**
   * Sets the data frame name.
   * 
   * @param name The new data frame name.
   */
  public void setDataFrameName(String name) {

    label.setText(name);
  }

 /**
  * Holds the Data ID of the data frame.
  *
  */
  public void setDataID(DataID did) {

    dataID = did;

  }

  /**
   * gets the Data ID of the data frame.
   
   */
  public DataID getDataID() {

    return dataID;

  }

  // Implementation of DataFrame interface methods

  public List getLayers() {

    ArrayList alist = new ArrayList();

    for (Enumeration nodes = this.children(); nodes.hasMoreElements(); ) {

      Object obj = nodes.nextElement();

      if (obj instanceof LegendNode) {
        alist.add( ( (LegendNode) obj).getLayer());
      }
    }

    return alist;
  }
  
  public String getDataFrameName() {
  	return label.getText();
  }

  /**
   * Expands the data frame node.
   */

  public void expandDataFrameNode() {

    // With no children the path is left alone and m_isExpanded keeps its old value; collapse does
    // the same.
    if (getChildCount() <= 0) {
      return;
    }
    
    tocTree.expandPath(new TreePath(this.getPath()));
    m_isExpanded = true;
  }

  /**
   * Collapses the data frame.
   */

  public void collapseDataFrameNode() {

    if (getChildCount() <= 0) {
      return;
    }
    tocTree.collapsePath(new TreePath(this.getPath()));
    m_isExpanded = false;
  }

  public boolean getExpandedStatus(){
    return m_isExpanded;
  }
  public void setExpandedStatus(boolean b){
   m_isExpanded = b;
  }
 
  /**
   * Tests whether the data frame is selected.
   * 
   * @return true if selected; false otherwise.
   */
  public boolean isSelected() {

    return selected;
  }

  /**
   * Selects the data frame.
   * 
   * @param b true if the data frame is selected; false otherwise.
   */
  public void setSelected(boolean b) {

    selected = b;
  }
  
  /**
   * Tests whether the data frame is active.
   * 
   * @return true if the data frame is active; false otherwise.
   */
  public boolean isActive() {

    return active;
  }
  
  /**
   * Sets the data frame active.
   * 
   * @param active true if the data frame is active; false otherwise.
   */
  public void setActive(boolean active) {

    this.active = active;
  }

  public void setBackground(Color c) {

    label.setBackground(c);
  }

  public void setForeground(Color c) {

    label.setForeground(c);
  }

  public void setFont(Font f) {

    label.setFont(f);
  }

  public String toString() {

    return label.getText();
  }

  class LegendNodeMoveListener extends TreeTocAdapter {

    public void legendNodeMoved(TreeTocEvent treeTocEvent) {

      LegendNode node = (LegendNode)treeTocEvent.getNode();

    }
  }

  //-----------------------------------------------------------------------------------
  // Label that paints the selection highlight of the data frame
  static class DataFrameLabel extends JLabel {

    private final DataFrameNode owner;

    DataFrameLabel(DataFrameNode node) {

      super();

      owner = node;

    }

    public void setBackground(Color c){
    	super.setBackground(c);
    }

    public void paint(Graphics g) {

      super.paint(g);

      String text = this.getText();
      if (text != null && text.length() > 0) {

        // Reads the enclosing node's selected field directly, so setSelected takes effect on the
        // next paint.
        if (owner.selected) {

          setForeground(Color.white);
          g.setColor(TreeToc.SELECT_COLOR);

          Dimension dm = this.getPreferredSize();

          Dimension dy = this.getSize();

          // The highlight covers the preferred size rather than the current size, starting at a
          // fixed x offset.
          g.fillRect(34, 0, dm.width, dm.height);
          
          if (LegendNode.legendFlag != 0){
            setForeground(Color.black);
            g.setColor(UIManager.getColor("Tree.textBackground"));
          }

        }
        else {

          setForeground(Color.black);

          g.setColor(UIManager.getColor("Tree.textBackground"));
        }
      }

      // Painted a second time so the label text lands on top of the highlight rectangle, using the
      // foreground set above.
      super.paint(g);

    }
  }

}
