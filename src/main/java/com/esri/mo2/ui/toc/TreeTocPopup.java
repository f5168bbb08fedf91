/*
 * Provides the right-click popup menu for the tree table of contents. Each item's action comes
 * from one TreeTocPopupActions object, and the setters pass the clicked node, the table of
 * contents and the map on to that object. The items themselves are added only when
 * addDefaultActions is called, and that includes a move-layer submenu.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeTocPopup extends JPopupMenu {
    protected TreeTocPopupActions m_popupActions;
	private JMenu moveLayerMenu;
    
    public TreeTocPopup() {
	    try {
            // Any exception raised while building the submenu is ignored, so that the popup can
            // still be constructed.
            buildMoveLayerMenu();
	    } catch (Exception e) {}                
		m_popupActions = new TreeTocPopupActions();
    }

    private void buildMoveLayerMenu() throws Exception {
		String moveLayerText = Resource.getBundleText("Toc_MoveLayer");
		moveLayerMenu = new JMenu(moveLayerText);		
	}

    public TreeTocPopupActions getTocPopupActions() {
        return m_popupActions;
    }
    public void setClickedNode(DefaultMutableTreeNode node) {
		m_popupActions.setClickedNode(node);
    }

    public void setToc(TreeToc toc) {
        m_popupActions.setToc(toc);
	}

	public void setMap(Map map) {
		m_popupActions.setMap(map);
	}

    /**
     * Actions are looked up by string key. Each call appends another full set of items, including
     * the same submenu.
     */
    public void addDefaultActions() {
	    this.add(m_popupActions.getAction("ADD_DATA_ACTION"));
	    this.addSeparator();
	    this.add(m_popupActions.getAction("LAYER_RENAME_ACTION"));
	    this.add(m_popupActions.getAction("LAYER_REMOVE_ACTION"));
	    this.addSeparator();
	    this.add(moveLayerMenu);
		// The layer-move items are grouped as top, then up and down, then bottom, with separators
		// between the groups.
		moveLayerMenu.add(m_popupActions.getAction("LAYER_MOVETOP_ACTION"));
		moveLayerMenu.addSeparator();
		moveLayerMenu.add(m_popupActions.getAction("LAYER_MOVEUP_ACTION"));
		moveLayerMenu.add(m_popupActions.getAction("LAYER_MOVEDOWN_ACTION"));
		moveLayerMenu.addSeparator();
		moveLayerMenu.add(m_popupActions.getAction("LAYER_MOVEBOTTOM_ACTION"));
		this.addSeparator();
		this.add(m_popupActions.getAction("OPEN_TABLE_ACTION"));
		this.addSeparator();
		this.add(m_popupActions.getAction("ZOOMTOLAYER_ACTION"));
		this.addSeparator();
		this.add(m_popupActions.getAction("DATAFRAME_ACTIVATE"));
	    this.addSeparator();
	    this.add(m_popupActions.getAction("LAYER_PROPERTY_ACTION"));
    }

    public void updateUI() {
	    // JPopupMenu's constructor calls updateUI before m_popupActions is assigned; the null
	    // check covers that first call.
	    if(m_popupActions != null)
		    m_popupActions.updateIcons();
	    super.updateUI();
    }
}
