package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.ui.cmn.CheckBoxMenuItemWithAction;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/** 
 * A scale bar component. Can behave as a bean at design time. 
 */
public class ScaleBar extends JComponent {

	final static public String 	MAP_UNITS_DECIMAL_DEGREES_ACTION	   			= "MapUnitsDecimalDegrees";
	final static public String 	MAP_UNITS_FEET_ACTION				   		 	= "MapUnitsFeet";
	final static public String 	MAP_UNITS_METERS_ACTION				   		 	= "MapUnitsMeters";
	final static public String 	SCALE_UNITS_MILES_ACTION						   	= "ScaleUnitsMiles";
	final static public String 	SCALE_UNITS_FEET_ACTION							  	= "ScaleUnitsFeet";
 	final static public String 	SCALE_UNITS_METERS_ACTION					   		= "ScaleUnitsMeters";
	final static public String 	SCALE_UNITS_KILOMETERS_ACTION						= "ScaleUnitsKilometers";
	final static public String 	SCREEN_UNITS_CENTIMETERS_ACTION						= "ScreenUnitsCentimeters";
 	final static public String 	SCREEN_UNITS_INCHES_ACTION					  		= "ScreenUnitsInches";
	
		
	/**
	 * Loaded once when the class is initialised and drawn only at design time; paintComponent
	 * skips it when it is null.
	 */
	private static Image 				designIcon 			= new ScaleBarBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32);
	private BorderLayout 				layout;
  	private Box 						contentBox;
  	Box 								scaleBox;

  	BackgroundLabel 					xLabel 				= new BackgroundLabel(this, Resource.getBundleText("CScaleBar_X___"));
  	BackgroundLabel 					yLabel 				= new BackgroundLabel(this, Resource.getBundleText("CScaleBar_Y___"));
  	private BackgroundLabel 			scaleLabel 			= new BackgroundLabel(this);
	ScaleGraphic 						scalePainter;
	// Screen units: 1 = centimeters, 2 = inches.
	// Scale units: 3 = feet, 4 = miles, 5 = meters, 6 = kilometers.
  	private int 						screenUnit 			= Units.INCHES;
  	private int 						scaleUnit 			= Units.FEET;
  	JPopupMenu 							popupMenu 			= null;
  	private boolean 					popupEnabled 		= false;
  	Map 								map;
  	private ActionRegistry 				actions;
	private double 						cartScale			= 1.0;
	private DisplayListener 			displayListener;
	private MouseMotionAdapter 			mapMotionListener;
	  	
  	
  	
	/** Constructor */
	public ScaleBar() {
		super();
		// The scale graphic does its own buffering through an offscreen image, so Swing double
		// buffering is turned off here as well.
		setDoubleBuffered(false);
		
		layout = new BorderLayout();
		setLayout(layout);
		setBorder(BorderFactory.createRaisedBevelBorder());
	
		scaleBox = new Box(BoxLayout.Y_AXIS);
		scaleBox.setSize(new Dimension(100, 20));
		
		xLabel.setPreferredSize(new Dimension(100, 20));
		xLabel.setMaximumSize(new Dimension(100, 20));		  

		yLabel.setPreferredSize(new Dimension(100, 20));
		yLabel.setMaximumSize(new Dimension(100, 20));

		scaleBox.add(xLabel);
		scaleBox.add(yLabel);
		
		//Set Default Scale Units
		if (Resource.getBundleText("DefaultScaleUnits").equals(Resource.getBundleText("CScaleBar_Miles"))) {
			// The bundle's DefaultScaleUnits text is compared with the localized unit labels. If
			// it matches none of them, scaleUnit keeps its field default of 3 (feet).
			scaleUnit = Units.MILES;	
		} else if (Resource.getBundleText("DefaultScaleUnits").equals(Resource.getBundleText("CScaleBar_Feet"))) {
			scaleUnit = Units.FEET;	
		} else if (Resource.getBundleText("DefaultScaleUnits").equals(Resource.getBundleText("CScaleBar_Meters"))) {
			scaleUnit = Units.METERS;	
		} else if (Resource.getBundleText("DefaultScaleUnits").equals(Resource.getBundleText("CScaleBar_Kilometers"))) {
			scaleUnit = Units.KILOMETERS;	
		}
		
		//Set Default Screen Units
		if (Resource.getBundleText("DefaultScreenUnits").equals(Resource.getBundleText("CScaleBar_Inches"))) {
			// If DefaultScreenUnits matches neither label, screenUnit keeps its field default of 2
			// (inches).
			screenUnit = Units.INCHES;	
		} else if (Resource.getBundleText("DefaultScreenUnits").equals(Resource.getBundleText("CScaleBar_Centimeters"))) {
			screenUnit = Units.CENTIMETERS;	
		}
		
		scaleLabel.setPreferredSize(new Dimension(100, 20));
		scaleLabel.setMaximumSize(new Dimension(100, 20));
		// No map is set yet, so computeCartScale returns 0 and the label reads "1:0" until setMap
		// calls refresh.
		scaleLabel.setText("1:" + formatScaleRatio(computeCartScale()));
		
		// Created before the setters can run, which is why setScreenUnit and setScaleUnit still
		// check scalePainter for null.
		scalePainter = new ScaleGraphic(this);
		
		/* From this point labels and scale bar are placed horizontally */
		contentBox = new Box(BoxLayout.X_AXIS);
		contentBox.add(scaleBox);
		contentBox.add(Box.createHorizontalGlue());
		contentBox.add(scaleLabel);
		contentBox.add(Box.createHorizontalGlue());
		contentBox.add(scalePainter);
		add(contentBox, BorderLayout.CENTER);
	}

	
	/**
	 * Adds Popup Menu for Scale Bar and sets the popupEnabled Variable.
	 * Utility method for regular and late binding of map. 
	 * 
 	 */	
	public void setPopupMenu(){
		// The click handler builds menus from the action registry, which only setMap creates.
		// Without a map the handler is deferred: popupEnabled tells setMap to install it later.
		if (map != null) {
			addClickHandler();
			popupEnabled = false;
		} else {
		//Enable popup menu, but since there is no map add click handler later
		popupEnabled = true;

		}
	}
	
	
	
	/**
	 *Private Method to add Event clicking on ScaleBar
	 *which displays Popup Menu
	 * 
 	 */		
	private void addClickHandler(){
	scalePainter.addMouseListener( new MouseAdapter(){

				public void mousePressed(MouseEvent evt){
					//Update JMenu to reflect current MapUnits, ScaleUnits and screenUnits
					if(popupMenu != null){
						// The menu is rebuilt on every press so that its check marks show the
						// current map, scale and screen units.
						popupMenu = null;
					}
					popupMenu = new JPopupMenu();
					JMenu mapUnits = constructMapUnitsMenu(true);
					popupMenu.add(mapUnits);
					JMenu scaleUnits = constructScaleUnitsMenu(true);
					popupMenu.add(scaleUnits);
					JMenu screenUnits = constructScreenUnitsMenu(true);
					popupMenu.add(screenUnits);
					popupMenu.show( scalePainter, evt.getX(),evt.getY());
					
				}
			
			});
	}
  

	

	/**
	*	Overide and formate the label displayed as the X value
	* 	of a clicked point. By default this returns null.
	*
 	*/
	protected String formatXLabel(double x) {
		// Subclasses override this. Whatever it returns is put into the CScaleBar_X__0 message on
		// every mouse move over the map.
		return null;
	}
			
			
			
	/**
	*	Overide and formate the label displayed as the Y value
	* 	of a clicked point. By default this returns null.
	*
 	*/
	protected String formatYLabel(double y) {
		// Subclasses override this. Whatever it returns is put into the CScaleBar_Y__0 message on
		// every mouse move over the map.
		return null;
	}			
		
			
			
					
	/**
	* Sets the map component to be associated with this widget
	*/
	public void setMap(Map map) {
		if (this.map != null) {
			this.map.removeMouseMotionListener(mapMotionListener);
			this.map.removeDisplayListener(displayListener);
		}
		this.map = map;

		// getAction and the construct*Menu methods read this registry, so they need setMap to have
		// run first. Each call starts a new, empty registry.
		actions = new ActionRegistry(this.map,this);
		
		mapMotionListener = new MouseMotionAdapter(){
				public void mouseMoved(MouseEvent evt){
					// The listener is only added to a Map, so the event source is always that map.
					Map map = (Map) evt.getSource();
					com.esri.mo2.cs.geom.Point mapPoint = map.transformPixelToWorld(evt.getX(), evt.getY());
					xLabel.setText(Resource.formatMessage("CScaleBar_X__0", new Object[]{formatXLabel(mapPoint.getX())}));
					yLabel.setText(Resource.formatMessage("CScaleBar_Y__0", new Object[]{formatYLabel(mapPoint.getY())}));
				}
		};
		this.map.addMouseMotionListener(mapMotionListener);
		// The scale label and graphic are updated whenever the map finishes a display pass.
		displayListener = new DisplayAdapter(){
				public void finish(DisplayEvent evnt){
					refresh();
				}
		};
		this.map.addDisplayListener(displayListener); 
		// Shows the new map's scale at once instead of the "1:0" set in the constructor.
		refresh();
		// Installs the handler that setPopupMenu deferred because no map was set at the time.
		if (popupEnabled){
			addClickHandler();
			popupEnabled = false;
		}
	}
	
	
	
	
	/**
	* Gets the map component associated with this widget
 	*/
	public Map getMap() {
		return map;
	}

	
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The whole area is filled with the background colour before the design-time icon is
		// drawn.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	
		if (Beans.isDesignTime() && designIcon != null ){
			g.drawImage(designIcon, 10, 10, null);
		}
	}


	public void refresh() {
		// computeCartScale also stores cartScale, which the graphic reads through
		// getConvertedScale. It must run before the repaint so the bar text uses the new scale.
		scaleLabel.setText("1:" + formatScaleRatio(computeCartScale()));
		scalePainter.repaint();
	}



	public Dimension getPreferredSize() {		
		// The width follows the map. With no map it falls back to the graphic's current height.
		// The height adds 5 pixels to the graphic's height.
		return new Dimension(map==null?scalePainter.getHeight():map.getWidth(),
                             scalePainter.getHeight()+5);
	}


	/**
	 * Sets the Screen Units.
	 * @param screenUnit Is one of:
	 * <li>1 (centimeters)
	 *<li> 2 (inches)
	 */				
	public void setScreenUnit(int screenUnit) {
		// Values other than 1 or 2 are ignored, but the graphic is still repainted.
		if (screenUnit == Units.CENTIMETERS || screenUnit == Units.INCHES) {
			this.screenUnit = screenUnit;
		}
		if (scalePainter != null) {
			scalePainter.repaint();
		}	
	}


	/** 
	* Gets the Screen Units.
	*/			
  	public int getScreenUnit() {
  		return this.screenUnit;
  	}

		
	/**
	* Sets the Scale Units.
	*
	* @param scaleUnit Is one of:
	* <ul><li> 3 (feet)
	* <li> 4 (miles)
	* <li> 5 (meters)
	* <li> 6 (kilometers)
	* </ul>
 	*/
	public void setScaleUnit(int scaleUnit) {
		// Only codes 3 to 6 are accepted; any other value is ignored and the graphic is still
		// repainted.
		if (scaleUnit == Units.FEET || 
			((scaleUnit == Units.METERS) || 
			scaleUnit == Units.MILES || 
			scaleUnit == Units.KILOMETERS)) {
			this.scaleUnit = scaleUnit;
		}
		if (scalePainter != null) {
			scalePainter.repaint();
		}
			
	}

	
	/** 
	* Gets the Scale Units.
	*/			
  	public int getScaleUnit() {
  		return this.scaleUnit;
  	}

  	/** 
  	* Sets background color to match other Label components.
  	*/
  	public void setBGColor(Color color) {
  		setBackground(color);
  		scalePainter.setBackground(color);
  		scaleLabel.setBackground(color);
  		xLabel.setBackground(color);
  		yLabel.setBackground(color);
	}

	
	/** 
  	* Sets foreground color to match other Label components.
  	*/
	public void setFGColor(Color color) {
  		setForeground(color);
  		scaleLabel.setForeground(color);
  		xLabel.setForeground(color);
  		yLabel.setForeground(color);
  		scalePainter.setForeground(color);
	}

  	
  	/**
   	* Creates the scale unit menu. 
  	* When the boolean parameter is set to true, the menu will contains actions.
   	*/
  	public JMenu constructScaleUnitsMenu(boolean includeActions) {
    	ButtonGroup group = new ButtonGroup();
   		JMenu scaleUnitsMenu = new JMenu(Resource.getBundleText("CMenuBar_Scale_Units"), true);
   		
		// <mnemonic>
    	scaleUnitsMenu.setMnemonic(Resource.getBundleText("CMenuBar_VSScale_Mnem").charAt(0));
    	
    	// Only the item for the current scale unit starts out checked; the ButtonGroup keeps the
    	// choices mutually exclusive.
    	boolean scaleUnits = isScaleUnit(Units.MILES);
   		addActionMenuItem(scaleUnitsMenu, actions.getOrCreate(SCALE_UNITS_MILES_ACTION, includeActions), scaleUnits, group, true, 
						Resource.getBundleText("CMenuBar_VSSMile_Mnem"), Resource.getBundleText("CMenuBar_VSSMile_Acc"));
  		
    	scaleUnits = isScaleUnit(Units.FEET);
   		addActionMenuItem(scaleUnitsMenu, actions.getOrCreate(SCALE_UNITS_FEET_ACTION, includeActions), scaleUnits, group, true,
						Resource.getBundleText("CMenuBar_VSSFeet_Mnem"), Resource.getBundleText("CMenuBar_VSSFeet_Acc"));
  		
    	scaleUnits = isScaleUnit(Units.METERS);
   		addActionMenuItem(scaleUnitsMenu, actions.getOrCreate(SCALE_UNITS_METERS_ACTION, includeActions), scaleUnits, group, true, 
						Resource.getBundleText("CMenuBar_VSSMeters_Mnem"), Resource.getBundleText("CMenuBar_VSSMeters_Acc"));
  
     	scaleUnits = isScaleUnit(Units.KILOMETERS);
   		addActionMenuItem(scaleUnitsMenu, actions.getOrCreate(SCALE_UNITS_KILOMETERS_ACTION, includeActions), scaleUnits, group, true, 
						Resource.getBundleText("CMenuBar_VSSKilometers_Mnem"), Resource.getBundleText("CMenuBar_VSSKilometers_Acc"));
  	
   		return scaleUnitsMenu;
    }

	
	/**
	* Checks boolean status of Scale Units based on int variable.
	*/
	private boolean isScaleUnit(int scaleUnit){
		return this.scaleUnit == scaleUnit?true:false;
	}

	
 	/**
  	* Prepares a JMenu object that the ScaleBar uses as a component
  	* of the Map Units menu. When the boolean parameter is set to true,
  	* the menu will contains actions that controlling map. This method does NOT
  	* add the menu to anything; it returns the prepared menu object
  	* for use by other classes.
  	*
  	*/
  	public JMenu constructMapUnitsMenu(boolean includeActions) {
  		ButtonGroup group = new ButtonGroup();
   		JMenu mapUnits = new JMenu(Resource.getBundleText("CMenuBar_Map_Units"), true);

		// These codes match the ones the default actions pass to setMapUnit: 0 (decimal degrees),
		// 3 (feet) and 5 (meters). Code 7 also checks decimal degrees. Any other code gives an
		// empty menu.
		if (map.getMapUnit() == Units.UNKNOWN || map.getMapUnit() == Units.DECIMAL_DEGREES){
			// With includeActions false, only actions already registered are returned. Null
			// actions are skipped by addActionMenuItem, so items can be missing.
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_DECIMAL_DEGREES_ACTION, includeActions), true, group, true, null, null);
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_FEET_ACTION, includeActions), false, group, true, null, null);
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_METERS_ACTION, includeActions), false, group, true, null, null);
		} else if (map.getMapUnit() == Units.FEET){
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_DECIMAL_DEGREES_ACTION, includeActions), false, group, true, null, null);
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_FEET_ACTION, includeActions), true, group, true, null, null);
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_METERS_ACTION, includeActions), false, group, true, null, null);
		} else if (map.getMapUnit() == Units.METERS){
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_DECIMAL_DEGREES_ACTION, includeActions), false, group, true, null, null);
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_FEET_ACTION, includeActions), false, group, true, null, null);
			addActionMenuItem(mapUnits, actions.getOrCreate(MAP_UNITS_METERS_ACTION, includeActions), true, group, true, null, null);
		}
		return mapUnits;
	}


	/**
	* Creates the screen unit menu. 
	* When the boolean parameter is set to true, the menu will contain 
	* actions that controlling map.
	*/
	public JMenu constructScreenUnitsMenu(boolean includeActions) {
		ButtonGroup group = new ButtonGroup();
		JMenu screenUnits = new JMenu(Resource.getBundleText("CMenuBar_Screen_Units"), true);
		
		// <mnemonic>
		screenUnits.setMnemonic(Resource.getBundleText("CMenuBar_VSScreen_Mnem").charAt(0));
	
		boolean selected = this.screenUnit == Units.CENTIMETERS?true:false;
   		addActionMenuItem(screenUnits, actions.getOrCreate(SCREEN_UNITS_CENTIMETERS_ACTION, includeActions), selected, group, true,
	   			 		Resource.getBundleText("CMenuBar_VSSCenti_Mnem"), Resource.getBundleText("CMenuBar_VSSCenti_Acc"));
				
		selected = this.screenUnit == Units.INCHES?true:false;
   		addActionMenuItem(screenUnits, actions.getOrCreate(SCREEN_UNITS_INCHES_ACTION, includeActions), selected, group, true,
   				 		Resource.getBundleText("CMenuBar_VSSInches_Mnem"), Resource.getBundleText("CMenuBar_VSSInches_Acc"));
	
		return screenUnits;
	}


	/**
	* Returns the action registered for the given id, or null if
	* there is none in the action registry.
	*/
	public  Action  getAction(String actionId){
		return actions.get(actionId);
	}


	/**
	* Returns the action registered for the given id. If the 
	* action-id does not exist in the registry, and the create 
	* flag is on, then the default implementation will be created 
	* if one exists. Otherwise, it returns null.
	* 
	* @param create if true, will create default action for the 
	* 		  specified id.
	*/		
	public Action getAction(String actionId, boolean create) {
		return actions.getOrCreate(actionId, create);
	}


	/**
	* Internal helper method for building menus: sets mnemonic and accelerator.
	*/
	private void applyMnemonicAndAccelerator(JMenuItem menuItem, String mnemonic, String accelerator) {
		// <mnemonic>
		if (mnemonic != null) {
			mnemonic.trim();
			if (mnemonic.length() >= 1) {
				// Only the first character of the mnemonic text is used.
				menuItem.setMnemonic(mnemonic.charAt(0));
			}
		}
		// <accelerator>
		if (accelerator != null) {
			accelerator.trim();
			if (accelerator.length() >= 1) {
				String accelString = new String();
				// An accelerator without a modifier prefix gets "control " added in front, e.g.
				// "S" becomes "control S".
				if (accelerator.startsWith("control") || accelerator.startsWith("alt") || accelerator.startsWith("shift")){		
					accelString = accelerator;
				} else {		
					accelString = "control " + accelerator;
				}
				menuItem.setAccelerator(KeyStroke.getKeyStroke(accelString));
			}
		}
	}


	/**
	* Adds an Action as a JMenuItem. The JMenuItem (if a button group is specified) is put in the buttongroup
	* 
	* @param menu the menu to add the menu item to.
	* @param action the action to add as a menu item.
	* @param isSelected if true, the menu item will be selected.
	* @param buttonGroup the group to add the menu item to.
	* @param isEnabled if true, the menu item will be enabled.
	* @param mnemonic the mnemonic to use.
	* @param accelerator the accelerator to use.
	*/ 
	private boolean  addActionMenuItem(JMenu menu, Action action, boolean isSelected,
				 						ButtonGroup buttonGroup, boolean isEnabled,
				 						String mnemonic, String accelerator) {				 		
		if (action == null)
			return false;		
		// The cast means only com.esri.mo2.ui.cmn.Action instances can be added. Any other Action
		// type throws ClassCastException here.
		JCheckBoxMenuItem menuItem = new CheckBoxMenuItemWithAction((com.esri.mo2.ui.cmn.Action) action, isSelected);
		menuItem.setEnabled(isEnabled);
		menu.add(menuItem);
		applyMnemonicAndAccelerator(menuItem, mnemonic, accelerator);
		if (buttonGroup != null)
			buttonGroup.add(menuItem);
		return true;
	}


	/**
	* Private inner class for maintaining a map between UI actions and their String type identifiers.
	*/				
	final class ActionRegistry {
		
		/**
		 * The default actions use this map, not the outer field. setMap passes the same instance
		 * to both.
		 */
		Map map;
		ScaleBar scaleBar;
		private Hashtable actions;
		
		/**
		* Constructs an ActionRegistry that will use the map to create default action 
		* implementations on demand. 
		*
		* @param map the map component that will be used to construct new actions on demand.
		*/
		ActionRegistry(Map map, ScaleBar sbar) {
			actions = new Hashtable();
			this.map = map;
			this.scaleBar = sbar;
		}


		/**
		* Registers an action in the ActionRegistry. If an action is already registered under
		* the given name a ActionExistsException will be thrown.
		*/
		void register(Action action, String actionId) throws ActionExistsException {
			// Duplicate ids are rejected rather than replaced. Use remove first to swap in a
			// different action.
			if (get(actionId) != null) {
				throw new ActionExistsException(ScaleBar.this);
			} else {
				// put mapping of Action for id
				actions.put(actionId, action);
			}
		}


		/**
		* Removes action from registry
		*
		* @returns the removed action
		*/
		Action  remove(String actionId) {
			return (Action) actions.remove(actionId);
		}


		/**
		* Checks if ActionRegistry contains an action-id
		*/
		boolean  contains(String actionId){
			return actions.containsKey(actionId);
		}


		/**
		* Returns the Action associated with the actionId. If there is no such Action 
		* in the registry the returned value will be null
		*/
		Action get(String actionId) {
			return (Action) actions.get(actionId);
		}


		/**
		* Returns the action registered for the given id. If the action-id does not exist 
		* in the registry, and the create flag is on, then the default implementation of 
		* the action will be created if one exists. Otherwise, it returns null.
		*
		* @param create if true, will create default action for the specified id.
		*/		
		Action getOrCreate(String actionId, boolean create){			
			Action action = (Action) actions.get(actionId);
			// Without create, an id with no registered action gives null.
			if(action == null && create) 			
				action = createDefaultAction(actionId);	
			return action;
		}


		/**
		* Enables or disables the Action's association with the actionId If there is 
		* no such Action in the registry this method does nothing
		*/
		void setEnabled (String actionId, boolean enabled){
			Action action = get(actionId);
			if (action != null)
				action.setEnabled(enabled);
		}


		/**
		* Returns true if the Action associated with the actionId in the registry is enabled.
		*/
		boolean isEnabled (String actionId){
			Action action = get(actionId);
			if (action != null){
				return action.isEnabled();
			} else{ 
				return false;
			}	
		}


		/**
		* If create is true, returns the registered Action for the actionId, creating and
		* registering the default one if needed. Otherwise the Action is removed from the
		* registry and returned.
		*
		* @param create denotes whether the action is to be created rather than removed
		*/
		Action lookup (String actionId, boolean create){
			// The two branches do opposite things: create returns the registered action or makes a
			// new one, while false removes it.
			if (create){
				return createDefaultAction(actionId);
			} else{
				return remove(actionId);
			}
		}


		/**
		* For a specified action-id, creates and registers a default action implementation.
		*
		* @returns null if actionId has no corresponding default action 
		*/	
		private Action createDefaultAction(String actionId){ 
			// An action that is already registered is returned, so each id gets at most one
			// instance. That keeps register from throwing below.
			Action action = get(actionId);

			if (action != null)
				return action;


			// Ids are matched here without regard to case, but they are registered exactly as
			// given. Ids that differ only in case therefore get separate action instances.
			if (actionId.equalsIgnoreCase(MAP_UNITS_DECIMAL_DEGREES_ACTION))
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Decimal_Degrees")) {
		    					public void actionPerformed(ActionEvent evt){
		    						if(map != null) {
		    							// Every default action does nothing while no map is set,
		    							// including the scale and screen unit actions that do not
		    							// use the map.
		    							map.setMapUnit(Units.DECIMAL_DEGREES);
		    							refresh();
		    						}
		    					  }
		    				};
		    
			else if (actionId.equalsIgnoreCase(MAP_UNITS_FEET_ACTION))			 
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Feet")) {
		    					public void actionPerformed(ActionEvent evt) {
		    						if(map != null) {
		    							map.setMapUnit(Units.FEET);
		    							refresh();
		    						}
		    					}
		    				};

			else if (actionId.equalsIgnoreCase(MAP_UNITS_METERS_ACTION))			 
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Meters")) {
		    					public void actionPerformed(ActionEvent evt) {
		    						if(map != null) {
		    							map.setMapUnit(Units.METERS);
		    							refresh();
		    						}
		    					}
		    				};

			else if (actionId.equalsIgnoreCase(SCALE_UNITS_MILES_ACTION))			
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Miles")) {
		    					public void actionPerformed(ActionEvent evt) {
		    						if(map != null) {
		    							scaleBar.setScaleUnit(Units.MILES);	
		    							refresh();
		    						}
		    					}
		    				};

			else if (actionId.equalsIgnoreCase(SCALE_UNITS_FEET_ACTION))					
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Feet")) {
		    					public void actionPerformed(ActionEvent evt) {
		    						if(map != null) {
		    							scaleBar.setScaleUnit(Units.FEET);
		    							refresh();
		    						}
		    					}
		    				};

    		else if (actionId.equalsIgnoreCase(SCALE_UNITS_METERS_ACTION))					
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Meters")) {
		    					public void actionPerformed(ActionEvent evt) {
		    						if(map != null) {
		    							scaleBar.setScaleUnit(Units.METERS);
		    							refresh();
		    						}
		    					}
		    				};

			else if (actionId.equalsIgnoreCase(SCALE_UNITS_KILOMETERS_ACTION))				
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Kilometers")) {
		    					public void actionPerformed(ActionEvent evt) {
		    						if(map != null) {
		    							scaleBar.setScaleUnit(Units.KILOMETERS);
		    							refresh();
		    						}
		    					}
		    				};
		    			
			else if (actionId.equalsIgnoreCase(SCREEN_UNITS_CENTIMETERS_ACTION))
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Centimeters")) {
									public void actionPerformed(ActionEvent evt) {
		    							if(map != null) {
		    								scaleBar.setScreenUnit(Units.CENTIMETERS);
		    								refresh();
		    							}
		    						}
		    					};
		    

			else if (actionId.equalsIgnoreCase(SCREEN_UNITS_INCHES_ACTION))
				action = new com.esri.mo2.ui.cmn.Action(Resource.getBundleText("Actions_Inches")) {
		    					public void actionPerformed(ActionEvent evt) {
		    						if(map != null) {
		    							scaleBar.setScreenUnit(Units.INCHES);	
		    							refresh();
		    						}
		    					}
		    				};

			// Unknown ids leave action null; nothing is registered and null is returned.
			if (action != null) {
				try {
					register(action, actionId);
				} catch (ActionExistsException ex) {
					// A duplicate id is logged rather than thrown, and the new action is still
					// returned.
					MessageCentre.get().log(this, ex);
				}
			}
			return action;
		}
	} // end of inner class ActionRegistry



  
	/**
	* ActionExistsException is thrown by ActionRegistry for registering an Action under an existing id
	*/
	final static private class ActionExistsException extends Exception {
		private final ScaleBar scaleBar;
		
		ActionExistsException(ScaleBar sbar) {
			super(Resource.getBundleText("Specified_action_id_already_exists"));
			this.scaleBar = sbar;
		}
	}



	/**
	* Private JLabel extension with backgorund color. 
	*/		
  	static class BackgroundLabel extends JLabel {

		private final ScaleBar scaleBar;
		
		/**
		* Constructs an empty label.
		*/
		BackgroundLabel(ScaleBar sbar) {
			super();
			this.scaleBar = sbar;
		}
	
		/**
		* Constructs a new JLabel that displays the specified text.
		*/
		BackgroundLabel(ScaleBar sbar, String text) {
			super(text);
			this.scaleBar = sbar;
		}

		/**
		* Paints the component in background color before calling
		* super.paintComponent because JLabel is transparent.
		*/
		public void paintComponent(Graphics g){
			g.setColor(getBackground());
			g.fillRect(0,0, getWidth(), getHeight());
			super.paintComponent(g);		
		}
	} // end class BackGroundLabel



	/**
	* ScaleGraphic is the component which draws the scale bar image and uses its own
	* background color to paint.
	*/		  	
	static class ScaleGraphic extends JComponent {

		private Image			buffer;
		private final ScaleBar 	scaleBar;
		private final int		leftMargin;
		private int 			segmentCount;
		private int 			segmentWidth;
		
		
		ScaleGraphic(ScaleBar sbar){
			scaleBar = sbar;
			leftMargin = 5;
			segmentCount = 2;
			// This field holds a segment count, not a width. In centimeter mode it is the number
			// of whole centimeters in two inches. Example: with unitScale about 0.3937, floor(2 /
			// 0.3937) = 5 segments.
			segmentWidth = (int) Math.floor(segmentCount/unitScale);
			setDoubleBuffered(false);
			setBackground((new JFrame()).getBackground());
			// The width is two one-inch segments plus 5 pixels of margin on each side; at 96 dpi
			// that is 202 pixels.
			setSize(new Dimension(2*screenResolution+10,40));
			setPreferredSize(new Dimension(2*screenResolution+10,40));
			setMaximumSize(new Dimension(2*screenResolution+10,40));
		
		}

		/**
		* Draws the scale text and the scale bar into the offscreen buffer
		* and copies the buffer to the screen.
		*/
		public void paintComponent(Graphics g){
			super.paintComponent(g);

		// The buffer stays null until addNotify runs, and nothing is drawn before then.
		if (buffer != null){
				Graphics2D bufferGraphic = (Graphics2D)buffer.getGraphics();
				bufferGraphic.setColor(getBackground());
				bufferGraphic.fillRect(0, 0, getWidth(), getHeight());
				drawScaleText(bufferGraphic);
				drawScaleBar(bufferGraphic);
				bufferGraphic.dispose();
				g.drawImage(buffer,0,0,this);		
			}
		} 


		public void addNotify(){
			super.addNotify();
			// The buffer is made at the size the component has at this moment. createImage gives
			// null when the component cannot display, and painting then skips drawing.
			buffer = createImage(getWidth(), getHeight());
		}
	

		/**
		 *Draws the scale text
		*
		*/
		private void drawScaleText(Graphics2D bg){
			bg.setColor(getForeground());
			bg.drawString(Resource.formatMessage("CScaleBar_ScaleRepresentation", 
				new Object[]{getScreenUnitName(scaleBar.getScreenUnit()),  scaleBar.formatScaleRatio(getConvertedScale()),  getScaleUnitName(scaleBar.getScaleUnit())}), 5, 12);

		}
		
		
		/**
		* Draws the scale bar graphic depending upon which type of screen unit is
		* is chosen by the user.
		*
		*/
		private void drawScaleBar(Graphics2D bg){
			
			//Inches screen units
			if (scaleBar.getScreenUnit() == 2) {
				drawTicks(bg, leftMargin, segmentCount, screenResolution);
			}	
			
			//Center scale bar for centimeters screen units
			else if (scaleBar.getScreenUnit() == 1) {
				// Centers the centimeter bar inside the two-inch width. Example at 96 dpi: 5 +
				// (192 - 5*38) / 2 = 6 pixels.
				int scalebarOffset = leftMargin + (((segmentCount*screenResolution)-(segmentWidth*scaleBarPixels))/2);
				drawTicks(bg, scalebarOffset, segmentWidth, scaleBarPixels);
			}

		}

		
		/**
		* Draws the ticks for the scale bar graphic starting at a given offset.
		* @param offset adjust starting X coordinate of scalebar
		* @param segments the number of alternating black/red segments to be displayed
		* @param segmentWidth the width of the segment in pixels
		*
		*/
		private void drawTicks(Graphics2D bg, int offset, int segments, int segmentWidth){
			
			// Each pass draws a black and a red segment, with ticks and labels 2i and 2i+1. For 5
			// segments the loop covers segments 0 to 3, the odd branch adds segment 4, and the
			// closing tick is labelled 5.
			for (int i=0; i < (segments/2); i++){
					//Draw black square
					bg.setColor(Color.black);
					//Calulate place in segments
					bg.fillRect(offset+2*i*segmentWidth, 17, segmentWidth, 5);

					//Draw red squares
					bg.setColor(Color.red);			
					bg.fillRect(offset+(2*i+1)*segmentWidth, 17, segmentWidth, 5);	

					//Draw tick mark and number
					bg.setColor(Color.black);
					bg.drawLine(offset+2*i*segmentWidth, 22, offset+2*i*segmentWidth, 25);
					bg.setColor(getForeground());
					// The text starts 2 pixels left of the tick so that single digits sit roughly
					// centered under it.
					bg.drawString(new Integer(2*i).toString(), offset+2*i*segmentWidth-2, 37);
					bg.setColor(Color.black);
					bg.drawLine(offset+(2*i+1)*segmentWidth, 22, offset+(2*i+1)*segmentWidth, 25);
					bg.setColor(getForeground());
					bg.drawString(new Integer(2*i+1).toString(), offset+(2*i+1)*segmentWidth-2, 37);
				
				}

				//Adjust for last values
				if (segments%2==1){
					bg.setColor(Color.black);
					bg.fillRect(offset+(segments-1)*segmentWidth, 17, segmentWidth, 5);
					bg.drawLine(offset+(segments-1)*segmentWidth, 22, offset+(segments-1)*segmentWidth, 25);
					bg.setColor(getForeground());
					bg.drawString(new Integer(segments-1).toString(), offset+(segments-1)*segmentWidth-2, 37);
				}
				
				bg.setColor(Color.black);
				// The end tick closes the last segment and shows the total count, e.g. "2" for the
				// two-inch bar.
				bg.drawLine(offset+segments*segmentWidth, 22, offset+segments*segmentWidth, 25);
				bg.setColor(getForeground());
				bg.drawString(new Integer(segments).toString(), offset+segments*segmentWidth-2, 37);
		}

		
		/**
		* Converts scale to its constituents, screenUnit and scaleUnit
		*/
		private double	getConvertedScale(){
			// Turns the ratio into scale units per screen unit. Example: 1:24000 with inches and
			// feet gives 2000, so one inch on screen stands for 2000 feet.
			double convertedScale =  Units.convert(scaleBar.cartScale, 
								  scaleBar.getScreenUnit(), 
								  scaleBar.getScaleUnit());
			return convertedScale;			 
		}	

	
		/**
		* Converts the screen unit into its bundle text equivalent from its esri value
		*/
		private String getScreenUnitName(int screenUnit){ 
			// Screen unit names are singular ("per inch"). Scale unit codes are handled here too,
			// and unknown codes give the CScaleBar_Unknown text.
			switch(screenUnit){
				case Units.INCHES:
					return  Resource.getBundleText("CScaleBar_Inch");
			
				case Units.CENTIMETERS:
					return Resource.getBundleText("CScaleBar_Centimeter");

				case Units.FEET:
					return Resource.getBundleText("CScaleBar_Foot");

				case Units.MILES:
					return Resource.getBundleText("CScaleBar_Mile");	
		
				case Units.METERS:
					return Resource.getBundleText("CScaleBar_Meter");
			
				case Units.KILOMETERS:
					return Resource.getBundleText("CScaleBar_Kilometer");
				
				default:
					return Resource.getBundleText("CScaleBar_Unknown");
			}
		}	
	

		/**
		* Converts the scale unit description into its bundle text equivalent from its esri value
		*/
		private String getScaleUnitName(int scaleUnit){ 
			// Scale unit names are plural. Screen unit codes are handled as well, and unknown
			// codes give the CScaleBar_Unknown text.
			switch(scaleUnit){
					case Units.INCHES:
							return  Resource.getBundleText("CScaleBar_Inches");
			
					case Units.CENTIMETERS:
							return Resource.getBundleText("CScaleBar_Centimeters");

					case Units.FEET:
							return Resource.getBundleText("CScaleBar_Feet");

					case Units.MILES:
							return Resource.getBundleText("CScaleBar_Miles");	
		
					case Units.METERS:
							return Resource.getBundleText("CScaleBar_Meters");
			
					case Units.KILOMETERS:
							return Resource.getBundleText("CScaleBar_Kilometers");
				
					default:
							return Resource.getBundleText("CScaleBar_Unknown");
			}
		}	
	}	//end class ScaleGraphic	


	
	/**
	 * These are computed once when the class is initialised; a later change in screen resolution
	 * is not picked up.
	 */
	private static final int screenResolution	   	= Units.getScreenResolution();
	/**
	 * This is the factor from unit 1 to unit 2, called the same way getConvertedScale converts
	 * from the screen unit to the scale unit.
	 */
	private static final double unitScale			= Units.convert(1.0, Units.CENTIMETERS, Units.INCHES);
	/**
	 * The pixel length of one centimeter segment, e.g. round(96 * 0.3937) = 38 at 96 dpi.
	 */
	private static final int scaleBarPixels 	 	= (int) Math.round(screenResolution * unitScale);


	/**
	* Computes carto-graphical ratio by finding dots per inch from screen resolution 
	* and calculating carto-scale
	*/
    private double computeCartScale(){
    	// Without a map the result is 0, and cartScale keeps its last value, starting at 1.0.
    	if(map == null){
    		return 0;
    	}else{
			// The fractional part is dropped, e.g. 24000.7 becomes 24000.
			cartScale = Math.floor(map.getCartScale());
    		return cartScale;
    	}     	
    }
    

    /**
    * Truncates decimal portion of unit value if greater than 10
    */
    private String formatScaleRatio(double scaleRatio){	
    	// Values of 10 or less keep their fraction, so small converted scales such as 2.54 still
    	// show decimals.
    	if(scaleRatio > 10){
	       	scaleRatio = Math.floor(scaleRatio);
	    }
	    StringBuffer sbuf = new StringBuffer();
	    // This uses the default locale's pattern, so grouping and decimal marks follow the locale;
	    // e.g. "#,##0.###" gives "24,000". The FieldPosition only reports where the fraction is
	    // and does not change the text.
	    return new DecimalFormat().format(scaleRatio, sbuf, new FieldPosition(NumberFormat.FRACTION_FIELD)).toString();
	} 




} // end class ScaleBar
