package com.esri.mo2.ui.tb;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

public abstract class BaseToolBar extends JToolBar
{
	// map instance
	protected Map map;	

	// a vector for storing all assoicat components with toolbar buttons
	private Vector actionComponents = null;

	// array of selected layers for the toolbar
	protected Layer[] selectedLayers =  {null};

	// a button group
	protected ButtonGroup btnGroup;

	// button border painter flag
	private boolean buttonBorderPainted = true;

	// rollover flag
	private boolean rollover = false;

	// mouse listener for rollover highlighting
    private ButtonHoverListener hoverListener = new ButtonHoverListener(this);

	// mouse listener for toggling toolbar buttons
	private ToggleButtonListener toggleListener;

	
    // desired actions for the tool bar
    protected Actions actions;
    
    // bitset for storing indices of desired button actions
    private BitSet buttonActions = null;

    // bitset for storing indices of desired popup actions
    private BitSet popupActions = null;

	// bitset for storing indices of desired joined button group actions
    private BitSet joinButtonGroupActions = null;

    public static boolean skipChecks;
    // Control-flow flags read by the tool bars; false keeps their normal path.
    public static boolean hasResourceProblem, toggle;

    /**
     * No arguement constructor
     */
	public BaseToolBar()
	{
		// The cast picks the Actions overload. The JToolBar constructor calls updateUI before the
		// fields here are set, so actions must be allowed to be null.
		this((Actions) null);
	}

    /**
     * Constructs a default toolbar with desired initiating actions
     * @param actions desired toolbar actions
     */
	public BaseToolBar(Actions actions)
	{
        super();

        // initialize vectors and bitsets
        actionComponents = new Vector();
        buttonActions = new BitSet();
        popupActions = new BitSet();
        joinButtonGroupActions = new BitSet();

        this.actions = actions;
	}

   
	/**
	 * Adds default actions to the toolbar
	 */
	protected abstract void addDefaultActions();

	/**
	 * Rebuilds the toolbar to reflect any changes to its own or its actions set properties
	 */
	public void refresh()
	{
		//removes all buttons from toolbar button group
		if ((btnGroup != null) && (btnGroup.getButtonCount() > 0))
		{
			// Loops until a full pass over the group finds no button of this toolbar to remove.
			for(boolean reloop = true; reloop;)
			{
				reloop = false;
				
				for(Enumeration en = btnGroup.getElements(); en.hasMoreElements();)
				{
					AbstractButton item = (AbstractButton)en.nextElement();
					
					// Removes only buttons inside this toolbar; members from other containers stay
					// in the shared group. The scan restarts after each removal because removing
					// from the group while its enumeration is still in use can skip elements.
					if (SwingUtilities.isDescendingFrom(item,this))
					{
						btnGroup.remove(item);
						reloop = true;
						break;
					}
				}
			}
		}

		// removes all associate components with the toolbar buttons
		actionComponents.removeAllElements();

		// removes all components from the toolbar
		removeAll();

		// if no actions for the toolbar is set then the execution 
		// of this method ends
		if (actions == null)
		{
			// The toolbar is left empty when there are no actions.
			return;
		}

		// Only indices flagged in buttonActions get a button. Popup flags are not read here.
		for (int i = 0; i < actions.size(); i++)
		{           
			// Reference to the current action
			Action action = actions.getAction(i);

			// adds bounded action as a toolbar button
			if (isButtonAction(i))
			{				
				// Each button is added to the toolbar inside createActionButton, and joined
				// buttons go into the button group there too.
				JButton button = createActionButton(action, joinButtonGroupActions.get(i));

				// adds the associated component at its action's index, so lookups by action index
				// find it even when actions before it have no button
				actionComponents.setSize(i);
				actionComponents.add(button);
				
				button.invalidate();				
			}
		}

		validate();
		repaint();
	}

	/**
	 * Toggles the toolbar buttons based on the given pushed button
	 * @param source the pushed button
	 */
	protected void toggleButtons(JButton source)
	{
		// The pushed button keeps a lowered, always-painted border so it stays marked as selected
		// even when rollover hides the other borders.
		source.setSelected(true);
		source.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		source.setBorderPainted(true);

		// gets a reference to all buttons in the button group
		Enumeration enumeration = btnGroup.getElements();
        
		// searches through the components for buttons having pusy off
		// borders and keeps the current pushed button intact           
		while (enumeration.hasMoreElements())
		{
			 // Every member of the group must be a JButton, or this cast throws
			 // ClassCastException.
			 JButton button = (JButton)enumeration.nextElement();
			 
			 if (button != source)
			 {
				 button.setSelected(false);    

				 button.setBorderPainted(this.isButtonBorderPainted());
				 // A fresh JButton provides the current look and feel's default border, which
				 // undoes the lowered bevel set on the pushed button.
				 button.setBorder(new JButton().getBorder());
			 }          
		}        
	}
    
    /**
     * Returns the current map used by the toolbar
     * @return map used by the toolbar
     */
	public Map getMap()
	{
		return map;
	}

    /**
     * Sets the current map used by the toolbar
     * @param newMap new map for the toolbar
     */
	public void setMap(Map newMap)
	{
		// A null map is rejected here.
		if (newMap == null)
		throw new IllegalArgumentException();
		
		map = newMap;
	}

    /**
     * Gets the current selected layers used by the toolbar
     * @return selected layers by the toolbar
     */
	public Layer[] getSelectedLayers()
	{
		return selectedLayers;
	}

    /**
     * Sets the current selected layers to be used by the toolbar
     * @param newLayers selected layers to be used by the toolbar
     */
	public void setSelectedLayers(Layer[] newLayers)
	{
		selectedLayers = newLayers;
	}

    /**
     * Sets the current selected layer to be used by the toolbar
     * @param newLayer selected layer to be used by the toolbar
     */
	public void setSelectedLayer(Layer newLayer)
	{
		selectedLayers =  new Layer[]{newLayer};
	}

	/**
	 * Returns the button group for the toolbar
	 * @return a button group for the toolbar
	 */
	public ButtonGroup getButtonGroup()
	{
		return btnGroup;
	}

   /**
     * Sets the button group for the toolbar
     */
	public void setButtonGroup(ButtonGroup btnGroup)
	{
		// Buttons of this toolbar leave the previous group before it is replaced.
		if (this.btnGroup != null)
		{
			for (Iterator it = Collections.list(this.btnGroup.getElements()).iterator(); it.hasNext();)
			{
				AbstractButton item = (AbstractButton) it.next();
				if (SwingUtilities.isDescendingFrom(item, this))
				{
					this.btnGroup.remove(item);
				}
			}
		}
		this.btnGroup = btnGroup;
		// The toolbar is rebuilt so its buttons move into the new group.
		refresh();
	}

    /**
     * Returns the actions for the toolbar
     * @return actions for the toolbar
     */
	public Actions getActions()
	{
		return actions;
	}
	/**
	 * Sets the collection of actions fir the toolbar
	 * @param actions new actions for the toolbar
	 */
	public void setActions(Actions actions)
	{
		// The toolbar is not rebuilt here; call refresh to show the new actions.
		this.actions = actions;
	}
	
    /**
     * Returns whether or not rollover of button is enabled
     * @return a boolean flag indicating wether rollover is set
     */
	public boolean isRollover()
	{
		return rollover;
	}

    /**
     * Sets the status of the toolbar with respect to rollover
     * @param rollover a boolean flag indicating rollover
     */
	public void setRollover(boolean rollover)
	{       
		this.rollover = rollover;
		this.buttonBorderPainted = !rollover;
		// Rollover and border painting are kept opposite. Enabling rollover hides button borders
		// until the mouse is over a button.
		this.refresh();
	}

	/**
	 * @return Returns the buttonBorderPainted.
	 */
	public boolean isButtonBorderPainted()
	{
		return buttonBorderPainted;
	}

	/**
	 * @param buttonBorderPainted The buttonBorderPainted to set.
	 */
	public void setButtonBorderPainted(boolean buttonBorderPainted)
	{
		this.buttonBorderPainted = buttonBorderPainted;
		// Unlike setRollover, this does not rebuild the toolbar, so existing buttons change only
		// on the next refresh.
		this.rollover = !buttonBorderPainted;
	}

	/**
	 * Returns whether the action located at a given index value 
	 * is a button action
	 * @param index 
	 * @return whether the action located at a given index value 
	 * is a button action
	 */
	public boolean isButtonAction(int index)
	{
		return buttonActions.get(index);
	}

	/**
	 * Specifies whether the action locates at a given index value
	 * is a button action
	 * @param index 
	 * @param flag
	 */
	public void setButtonAction(int index, boolean flag)
	{
		if (flag)
		{
			buttonActions.set(index);

			if (!skipChecks)
			{
				return;
			}
		}

		buttonActions.clear(index);           
	}

	/**
	 * Returns whether the action located at a given index value 
	 * is a popup action
	 * @param index
	 * @return whether the action located at a given index value 
	 * is a popup action
	 */
	public boolean isPopupAction(int index)
	{
		return popupActions.get(index);
	}

	/**
	 * Specifies whether the action locates at a given index value
	 * is a popup action
	 * @param index 
	 * @param flag
	 */
	public void setPopupAction(int index, boolean flag)
	{
		if (flag)
		{
			popupActions.set(index);

			if (!skipChecks)
			{
				return;
			}			
		}
        
		popupActions.clear(index);
    }

	/**
	 * Specifies whether the action with the given index value 
	 * should be grouped into a button group
	 * @param index
	 * @param flag
	 */
	public void setJoinButtonGroup(int index, boolean flag)
	{
		if (flag)
		{
			joinButtonGroupActions.set(index);

			if (!skipChecks)
			{
				return;
			}
		}
        
		joinButtonGroupActions.clear(index);
	}

	/**
	* Specifies whether the action with the given index value 
	* should be grouped into a button group
	* @param index
	* @return whether the action with the given index is grouped 
	* int a button group
	*/
	public boolean isJoinButtonGroup(int index)
	{
		return joinButtonGroupActions.get(index);
	}

	/**
	 * Returns the enabled component associated with the specified action name of the specified actions
	 * @param actionName  name of the action associated with the component
	 * @return a reference to the component associated with the specified actions and the specified action of that actions
	 */
	public Component getActionComponent(String actionName)
	{
		Actions actions = getActions();
		return getActionComponent(actions.getActionIndex(actionName));
	}

	/**
	 * Returns the enabled component associated with the specified ActionID of the specified actions
	 * @param actionID id of the component
	 * @return a reference to the component associated with the specified actions and the specified action of that actions
	 */
	public Component getActionComponent(int actionID)
	{
		// Throws if the index is outside the component list, including an index that comes from an
		// unknown action name.
		return (Component)actionComponents.elementAt(actionID);
	}

	/**
	 * Stores the specified component in the vector at the specified index. The new component 
	 * is associated to the specified action name of the specified actions     
	 * @param comp Component
	 * @param actionsName String name of the actions
	 */
	public void setActionComponent(Component comp, String actionsName)
	{        
		Actions ac = this.getActions();

		this.setActionComponent(comp, ac.getActionIndex(actionsName));
	}
    
	/**
	 * Stores the specified component in the vector at the specified index. The new component 
	 * is associated to the specified action name of the specified actions  
	 * @param comp Component
	 * @param index int index value of the action
	 */
	public void setActionComponent(Component comp, int index)
	{
		// Inserting shifts every later component up one index.
		actionComponents.insertElementAt(comp, index);
	}

	/**
	 * Adds the specified action to this tool bar's list of actions
	 * @param action action to be initiated when the button is pushed
	 * @param actionName  name of the action to be added
	 */
	public void addAction(Action action, String actionName) 
	{
		addAction(action, actionName, true);
	}

	/**
	 * Adds the specified action to this tool bar's list of actions
	 * @param action action to be performed when the button is pushed
	 * @param actionName  name of the action to be added
	 * @param isButtonAction true value indicates button action and false popup action
	 */
	public void addAction(Action action, String actionName, boolean isButtonAction) 
	{
		addAction(action, actionName, isButtonAction, false);      
	}
    
	/**
	 * Adds the specified action to this tool bar's list of actions
	 * @param action action to be initiated when the button is pushed
	 * @param actionName  name of the action to be added
	 * @param isButtonAction true value indicates button action and false popup action
	 * @param isPopupAction true value indicates a button has popup action
	 */
	public void addAction(Action action, String actionName, boolean isButtonAction, boolean isPopupAction)
	{
		addAction(action, actionName, isButtonAction, isPopupAction, false);
	}

	/**
	 * Adds the specified action to this tool bar's list of actions
	 * @param action action to be initiated when the button is pushed
	 * @param actionName  name of the action to be added
	 * @param isButtonAction true value indicates button action and false popup action
	 * @param isPopupAction true value indicates a button has popup action
	 * @param isJoinButtonGroup true value indicates a button belongs to a button group
	 */
	public void addAction(Action action, String actionName, boolean isButtonAction, boolean isPopupAction, boolean isJoinButtonGroup)
	{		
		// Throws a NullPointerException if no Actions object was set.
		actions.addAction(action, actionName);
		// The index is looked up after the add, so the flags land on the position the action
		// actually got.
		setButtonAction(actions.getActionIndex(actionName), isButtonAction);
		setPopupAction(actions.getActionIndex(actionName), isPopupAction);
		setJoinButtonGroup(actions.getActionIndex(actionName), isJoinButtonGroup);
	}

	/**
	 * Removes the specified action from this tool bar's list of actions
	 * @param actionName name of the action to be deleted
	 */
	public void removeAction(String actionName)
	{
		int index = actions.getActionIndex(actionName);
		// An unknown name, or an index outside the list, leaves the actions and flags untouched.
		if ((index < 0) || (index >= actions.size()))
        {
			return;
		}
	
		actions.deleteAction(actionName);
	
		// Moves each flag above the removed index down one place, so flag indices keep matching
		// action indices in the shortened list. For example, after removing index 1, the flags of
		// index 2 move to index 1.
		for (int i = index + 1; i < buttonActions.size(); i++)
		{       
			// shifts button action bits
			if (buttonActions.get(i))
			{
				buttonActions.set(i - 1);

				if (skipChecks)
				{
					buttonActions.clear(i - 1);
				}
			}
			else
			{
				buttonActions.clear(i - 1);
			}
            
			// shifts popup action bits
			if (popupActions.get(i))
			{
				popupActions.set(i - 1);

				if (skipChecks)
				{
					popupActions.clear(i - 1);
				}
			}
			else
			{
				popupActions.clear(i - 1);
			}
            
			// shifts button grouping bits
			if (joinButtonGroupActions.get(i))
			{
				joinButtonGroupActions.set(i - 1);

				if (skipChecks)
				{
					joinButtonGroupActions.clear(i - 1);
				}
			}
			else
			{
				joinButtonGroupActions.clear(i - 1);
			}
		}       
	}

	/**
	 * Refreshes the enabled state of the buttons in a tool bar from their actions.
	 */
	public void refreshButtons()
	{
		Component[] buttons = this.getComponents();

		for (int i = 0; i < buttons.length; i++)  
		{
			// Assumes the toolbar holds only action-backed JButtons, which is what refresh adds.
			JButton btn = (JButton)buttons[i];
			btn.setEnabled(btn.getAction().isEnabled());
		}
	}  

	/**
	 * Constructs a button representing the specified action, adds the action listener for it, adds it to this
	 * toolbar and places it in a button group if it should be joined
	 * 
	 * @param action  the action responsible for rendering the button
	 * @param isJoin  true, if should be placed into a button group, false otherwise
	 * @return  the constructed button
	 */
	private JButton createActionButton(Action action, boolean isJoin)
	{
		JButton button = null;

		if (action != null)
		{
			button = this.add(action);

			String actionName = ((String) action.getValue(Action.NAME)).trim();

			// strips the trailing suffix given by the bundle text
			if (actionName.endsWith(Resource.getBundleText("Util____"))) 
			{
				// Drops the last three characters of the name when it ends with the bundle suffix.
				actionName = actionName.substring(0, actionName.length() - 3);
			}

			configureButton(button, actionName);

			// Overrides the command that applyButtonStyle sets from the button text with the
			// trimmed, stripped action name.
			button.setActionCommand(actionName);

			if (isJoin)
			{
				// The group is created the first time a joined button appears, and every joined
				// button shares one toggle listener.
				if (btnGroup == null)
				{
					btnGroup = new ButtonGroup();
				}
				btnGroup.add(button);
                
				button.addActionListener(getToggleListener());
			}
		}

		return button;
	}

	/**
	 * Sets the look and feel with the default button size.
	 * @param button the button to configure
	 * @param buttonLabel the tooltip text of the button
	 */
	private void configureButton(JButton button, String buttonLabel)
	{
		this.applyButtonStyle(button, buttonLabel, 24, 24);
	}

	/**
	 * Sets the look and feel.
	 * @param button the button to configure
	 * @param buttonLabel the tooltip text of the button
	 * @param width the button width
	 * @param height the button height
	 */
	private void applyButtonStyle(JButton button, String buttonLabel, int width, int height)
	{
		button.setBorderPainted(this.buttonBorderPainted);
    	
		if(this.rollover)
		{
			// Only buttons built while rollover is on get the hover listener. One listener
			// instance is shared by all of them.
			this.installHoverListener(button);
		}

		button.setAlignmentX(JButton.CENTER_ALIGNMENT);
		button.setAlignmentY(JButton.CENTER_ALIGNMENT);
		// The command is taken from the text before the text is cleared on the next line.
		button.setActionCommand(button.getText()); // Set the action command
		button.setText(""); // remove the label from the button by default
		button.setToolTipText(buttonLabel);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Preferred, minimum and maximum sizes are all fixed, so the toolbar layout cannot stretch
		// or shrink the button.
		button.setPreferredSize(new Dimension(width, height));
		button.setMinimumSize(new Dimension(width, height));
		button.setMaximumSize(new Dimension(width, height));
	}

	/**
	 * Installs a Mouse Listener for rollover highlights to a given button if rollovers
	 * are enabled in the toolbar.
	 * @param button
	 */
	private void installHoverListener(AbstractButton button)
	{
		button.addMouseListener(this.hoverListener);
	}

	/**
	 * Gets a toggle listener.
	 * @return ActionListener
	 */
	private final ToggleButtonListener getToggleListener()
	{
		if (this.toggleListener == null)
		{
            this.toggleListener = new ToggleButtonListener();
		}
        
		return this.toggleListener;
	}

	/**
	 * @see javax.swing.JToolBar#updateUI()
	 */
	public void updateUI()
	{
		if(actions != null)
		{
			// Icons are refreshed before the look and feel is reinstalled, so the new UI picks
			// them up.
			actions.updateIcons();
		}
 
		super.updateUI();
	}

	//******************************************************** Inner Classes ***********************************************

	/**
	 * Listener to inform a button img when it is being rolled over
	 */
    private static class ButtonHoverListener extends MouseAdapter
	{
		/**
		 * The toolbar this listener belongs to.
		 */
		private final BaseToolBar toolBar; 

		/**
		 * Creates a new listener for the given toolbar.
		 */
		private ButtonHoverListener(BaseToolBar toolBar)
		{
			this.toolBar = toolBar;
		}

		/**
		 * Invoked when the mouse enters a component
		 */
		public void mouseEntered(MouseEvent e)
		{
			AbstractButton b = (AbstractButton) e.getSource();
			if (b.isEnabled())
			{
				// A disabled button never shows a hover border.
				b.setBorderPainted(true);
			}
		}

		/**
		 * Invoked when the mouse exits a component
		 */
		public void mouseExited(MouseEvent e)
		{
			AbstractButton b = (AbstractButton) e.getSource();
			// A selected (toggled) button keeps its border after the mouse leaves.
			if (!b.isSelected())
			{
				b.setBorderPainted(false);
			}
		}
	}

	/**
	 * Listener to perform toggle when button if pushed
	 */
	private class ToggleButtonListener implements ActionListener
	{
		/**
		 * Invoked when a toggle button is pushed
		 */
		public void actionPerformed(ActionEvent e)
		{
			JButton source = (JButton)e.getSource();        	
			toggleButtons(source);        	
		}
	}

}
