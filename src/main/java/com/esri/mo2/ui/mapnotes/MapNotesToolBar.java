/*
 * Builds a two-row MapNotes toolbar whose buttons fire actions from MapNotesActions and drive a
 * MapNotesTool session attached to the map bean. startSession must run before editing: it resolves
 * the server URL, adds the session to the map, reloads the notes and fills the layer combo box.
 * stopSession can offer to submit changes and then undoes those steps. The editable combo box
 * holds the layer state, and its item events go through handleLayerChange, which selects an
 * existing layer, adopts a name made by createNewLayer, or renames the layer that was selected
 * before. toggleButtons uses the toolButtons array so that only the active tool button is drawn
 * pressed.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.tb.BaseToolBar;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class MapNotesToolBar extends BaseToolBar {

	/* Constants */

	public static final String MAPNOTES_TOOL_SELECT_LAYER_ACTION = "MapNotesSelectLayer";

	/**
	 * The action keys are looked up in actions by createButton and createGroupedButton, and
	 * setEditActionsEnabled enables or disables them by the same keys.
	 */
	public static final String MAPNOTES_TOOL_NEW_ACTION = "MapNotesNewLayer";

	public static final String MAPNOTES_TOOL_MODIFY_ACTION = "MapNotesModifyLayer";

	public static final String MAPNOTES_TOOL_DELETE_LAYER_ACTION = "MapNotesDeleteLayer";

	public static final String MAPNOTES_TOOL_DETAILS_ACTION = "MapNotesDetails";

	public static final String MAPNOTES_TOOL_SUBMIT_ACTION = "MapNotesSubmit";

	public static final String MAPNOTES_TOOL_STOP_ACTION = "MapNotesStop";

	public static final String MAPNOTES_TOOL_SELECT_ELEMENT_ACTION = "MapNotesSelectMapNote";

	public static final String MAPNOTES_TOOL_POINT_ACTION = "MapNotesAddPoint";

	public static final String MAPNOTES_TOOL_LINE_ACTION = "MapNotesAddLine";

	public static final String MAPNOTES_TOOL_POLYGON_ACTION = "MapNotesAddPolygon";

	public static final String MAPNOTES_TOOL_RECTANGLE_ACTION = "MapNotesAddRectangle";

	public static final String MAPNOTES_TOOL_CIRCLE_ACTION = "MapNotesAddCircle";

	public static final String MAPNOTES_TOOL_TEXT_ACTION = "MapNotesAddText";

	public static final String MAPNOTES_TOOL_IMAGE_ACTION = "MapNotesAddImage";

	public static final String MAPNOTES_TOOL_FREEHAND_ACTION = "MapNotesAddFreehand";

	public static final String MAPNOTES_TOOL_DELETE_ELEMENT_ACTION = "MapNotesDeleteMapNote";

	public static final String MAPNOTES_TOOL_MODIFY_ELEMENT_ACTION = "MapNotesModifyMapNote";

	public static final String MAPNOTES_TOOL_UNDO_ACTION = "MapNotesUndo";

	public static final String MAPNOTES_TOOL_REDO_ACTION = "MapNotesRedo";

	/* Instance variables and non-constant static variables */

	// The MapNotes session.
	//
	private MapNotesTool session;

	/**
	 * Upper row, holding the layer-level buttons and the layer combo box.
	 */
	private JToolBar topToolBar;

	/**
	 * Lower row, holding undo, redo and the map note drawing tools.
	 */
	private JToolBar bottomToolBar;

	/**
	 * Puts the select-layer button and the select and drawing tools in one group; the
	 * delete-map-note button is created without a group.
	 */
	private ButtonGroup buttonGroup;

	private JComboBox layerComboBox;

	/**
	 * Used to keep track of previously selected layer that may be renamed
	 */
	private String selectedLayerName = null;

	/**
	 * Name of a newly created layer that is not yet in the layer combo box
	 */
	private String previousLayerName = null;

	/**
	 * Only ever increases, so createNewLayer never offers a default name it has handed out before,
	 * even after that layer is deleted.
	 */
	private int layerCounter = 0;

	/**
	 * Set only after every step of startSession has finished, so a call that returns early or
	 * throws leaves it false and a later call runs the whole start again.
	 */
	private boolean sessionActive = false;

	private Map mapBean;

	/**
	 * Slot layout set in addDefaultActions: 0 to 2 are new, delete-layer and submit; 3 and 4 are
	 * undo and redo; 5 is the separator; 6 to 15 are select-element, the eight drawing tools and
	 * delete-element; 16 is select-layer. The details and stop buttons are not stored here, so
	 * setLayerToolsVisible leaves them shown.
	 */
	private JComponent[] toolButtons;

	/* The number of tool buttons owned by this toolbar */
	private static final int TOOL_COUNT = 17;

	/**
	 * Called when any tool button is clicked. This method turns off the button
	 * borders on the tools toolbar. This allow the border of the current button
	 * to be different (look pressed)
	 */
	private ActionListener toolClickListener = new ActionListener() {
		// Scans from slot 6 onward, past the layer-level buttons and the separator, for the button
		// whose action command matches the event, and draws it as pressed.
		public void actionPerformed(final ActionEvent event) {
			for (int i = 6; i < toolButtons.length; i++) {
				if (toolButtons[i] instanceof JButton) {
					final JButton source = (JButton) toolButtons[i];
					if (source.getActionCommand().equals(
							event.getActionCommand())) {
						toggleButtons(source);
						if (!debugFlag) {
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * This method unpress all the buttons except the passed one
	 * 
	 * @param exceptButton
	 */
	protected void toggleButtons(final JButton exceptButton) {
		int count = 0;
		if (exceptButton != null) {
			exceptButton.setSelected(true);
			exceptButton.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
			exceptButton.setBorderPainted(true);
			count = toolButtons.length;
		} else {
			count = toolButtons.length - 1;
		}
		if (debugFlag) {
			count = toolButtons.length - 1;
		}
		for (int i = 0; i < count; i++) {
			if (((toolButtons[i] instanceof JButton))
					&& (toolButtons[i] != exceptButton)) {
				final JButton button = (JButton) toolButtons[i];
				button.setSelected(false);
				button.setBorderPainted(false);
				button.setBorder(defaultButtonBorder);
			}
		}
	}

	/**
	 * Border taken from a fresh JButton, used by toggleButtons to put unpressed buttons back to
	 * the standard look.
	 */
	private Border defaultButtonBorder = (new JButton()).getBorder();

	/**
	 * Static, so its value is shared by every toolbar instance; when set, it changes the branches
	 * taken in several methods below.
	 */
	public static boolean debugFlag;

	/**
	 * Instantiates an new MapNotesToolBar.
	 */
	public MapNotesToolBar() {
		this(true);
	}

	/**
	 * Passing false skips addDefaultActions, which leaves actions, session, toolButtons and the
	 * combo box unset until it is called.
	 */
	public MapNotesToolBar(final boolean addDefaultActions) {
		super();
		if (addDefaultActions) {
			addDefaultActions();
		}
	}

	public void addDefaultActions() {
		actions = new MapNotesActions(this);
		// Every action starts disabled; startSession turns them on.
		actions.setAllEnabled(false);
		session = new MapNotesTool();
		session.setFolder("MapNotes");
		// Whenever the session fires an event, the combo box follows the session's selected layer.
		// Each null check returns early, so the combo box is left unchanged until a layer group
		// and a named selected layer exist.
		session.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				if (session.getMapNotesLayerGroup() == null) {
					return;
				}
				if (session.getSelectedLayer2() == null) {
					return;
				}
				if (session.getSelectedLayer2().getName() == null) {
					return;
				}
				selectMapNotesLayer(session.getSelectedLayer2().getName());
			}
		});
		buttonGroup = new ButtonGroup();
		toolButtons = new JComponent[TOOL_COUNT];
		// The combo box is added between the new-layer and select-layer buttons, so it sits second
		// in the upper row.
		topToolBar = Util.constructToolBarWithHandle(this);
		/* create the top toolbar */
		toolButtons[0] = createButton(topToolBar, MAPNOTES_TOOL_NEW_ACTION,
				"MapNotesToolBar_New_MapNotes_Layer");
		topToolBar.add(createLayerComboBox());
		toolButtons[16] = createGroupedButton(topToolBar,
				MAPNOTES_TOOL_SELECT_LAYER_ACTION,
				"MapNotesToolBar_Select_MapNotes_Layer", buttonGroup);
		toolButtons[1] = createButton(topToolBar,
				MAPNOTES_TOOL_DELETE_LAYER_ACTION,
				"MapNotesToolBar_Delete_MapNotes_Layer");
		createButton(topToolBar, MAPNOTES_TOOL_DETAILS_ACTION,
				"MapNotesToolBar_Description");
		toolButtons[2] = createButton(topToolBar, MAPNOTES_TOOL_SUBMIT_ACTION,
				"MapNotesToolBar_Submit");
		createButton(topToolBar, MAPNOTES_TOOL_STOP_ACTION,
				"MapNotesToolBar_Stop");
		add(topToolBar);
		bottomToolBar = Util.constructToolBarWithHandle(this);
		toolButtons[3] = createButton(bottomToolBar, MAPNOTES_TOOL_UNDO_ACTION,
				"MapNotesToolBar_Undo");
		toolButtons[4] = createButton(bottomToolBar, MAPNOTES_TOOL_REDO_ACTION,
				"MapNotesToolBar_Redo");
		toolButtons[5] = Util.addToolBarSeparator(bottomToolBar);
		toolButtons[6] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_SELECT_ELEMENT_ACTION,
				"MapNotesToolBar_Select_MapNote", buttonGroup);
		toolButtons[7] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_POINT_ACTION, "MapNotesToolBar_Add_Point",
				buttonGroup);
		toolButtons[8] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_LINE_ACTION, "MapNotesToolBar_Add_Line",
				buttonGroup);
		toolButtons[9] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_POLYGON_ACTION, "MapNotesToolBar_Add_Polygon",
				buttonGroup);
		toolButtons[10] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_RECTANGLE_ACTION, "MapNotesToolBar_Add_Rectangle",
				buttonGroup);
		toolButtons[11] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_CIRCLE_ACTION, "MapNotesToolBar_Add_Circle",
				buttonGroup);
		toolButtons[12] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_TEXT_ACTION, "MapNotesToolBar_Add_Text",
				buttonGroup);
		toolButtons[13] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_IMAGE_ACTION, "MapNotesToolBar_Add_Image",
				buttonGroup);
		toolButtons[14] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_FREEHAND_ACTION, "MapNotesToolBar_Add_Freehand",
				buttonGroup);

		toolButtons[15] = createGroupedButton(bottomToolBar,
				MAPNOTES_TOOL_DELETE_ELEMENT_ACTION,
				"MapNotesToolBar_Delete_MapNote", null);
		if (debugFlag) {
			Action.trace = !Action.trace;
		}
		// Adds the pressed-look listener to slots 6 to 14. Slot 15, delete-element, does not get
		// it.
		for (int i = 6; i < 15; i++) {
			if (toolButtons[i] instanceof JButton) {
				((JButton) toolButtons[i]).addActionListener(toolClickListener);
			}
		}
		// the select-layer button takes part in the toggling as well
		((JButton) toolButtons[16]).addActionListener(toolClickListener);
		add(bottomToolBar);
	}

	/**
	 * Adds the action to the toolbar and sets the button texts from the resource bundle entry for
	 * bundleKey.
	 */
	private final JButton createButton(final JToolBar toolBar,
			final String actionKey, final String bundleKey) {
		final JButton button = toolBar.add(actions.getAction(actionKey));
		Util.setButtonTexts(button, Resource.getBundleText(bundleKey));
		return button;
	}

	private final JButton createGroupedButton(final JToolBar toolBar,
			final String actionKey, final String bundleKey,
			final ButtonGroup group) {
		return Util.addToolBarButton(toolBar, actions.getAction(actionKey),
				Resource.getBundleText(bundleKey), group);
	}

	/**
	 * Also sets the session's editable flag. Every one of the 17 slots is dereferenced, which
	 * depends on addDefaultActions having filled them all, including the separator in slot 5.
	 */
	private final void setLayerToolsVisible(final boolean newState) {
		session.setMapNotesEditable(newState);
		for (int i = 0; i < toolButtons.length; i++) {
			final JComponent button = toolButtons[i];
			button.setVisible(newState);
			button.invalidate();
		}
	}

	public void setURL(final URL url) {
		getSession().setServerURL(url);
	}

	public URL getURL() {
		return getSession().getServerURL();
	}

	/**
	 * Does nothing if a session is already active. It needs a map bean. With no URL set,
	 * interactive mode asks for one and a cancelled dialog returns with the session still
	 * inactive. A malformed entry makes the URL constructor throw MalformedURLException, which is
	 * an IOException.
	 */
	public synchronized void startSession(final boolean interactive)
			throws IOException {
		if (false == sessionActive) {
			if (getMap() == null) {
				throw new NullPointerException();
			}
			if (getURL() == null) {
				if (interactive) {
					final String urlString;
					final String promptStr = Resource
							.getBundleText("Actions_Enter_an_ArcIMS_server_URL__http____hostname__");
					final String titleStr = Resource
							.getBundleText("Actions_MapNotes_Tool");
					urlString = JOptionPane.showInputDialog(getMap(), promptStr,
							titleStr, JOptionPane.QUESTION_MESSAGE);
					if (urlString == null) {
						return;
					}
					setURL(new URL(urlString));
					if (debugFlag) {
						throw new NullPointerException();
					}
				} else {
					throw new NullPointerException();
				}
			}
			// Clears names left over from an earlier session before new ones are loaded.
			if (layerComboBox.getItemCount() > 0) {
				layerComboBox.removeAllItems();
			}
			// Enables everything, then disables the edit actions, which leaves new-layer, stop and
			// modify-map-note usable. The edit actions are turned back on only if the reloaded
			// group holds at least one layer.
			getActions().setAllEnabled(true);
			setEditActionsEnabled(false);
			final MapNotesTool session = getSession();
			final Map bean = getMap();
			// The session is added to the map before init and reloadMapNotes run.
			bean.add(session);
			session.init();
			session.reloadMapNotes();
			setLayerToolsVisible(session.isMapNotesEditable());
			final MapNotesGroupLayer layers = session.getMapNotesLayerGroup();
			if (layers.getSize() > 0) {
				populateLayerComboBox(layers);
				setEditActionsEnabled(true);
			}
			sessionActive = true;
		}
	}

	/**
	 * Does nothing unless a session is active. The submit question is asked only when the session
	 * reports changes and promptSubmit is true; choosing yes runs the submit action before
	 * teardown.
	 */
	public synchronized void stopSession(final boolean promptSubmit)
			throws IOException {
		if (sessionActive) {
			final MapNotesTool session = getSession();
			final boolean isModified = session.isModified();
			if (isModified && promptSubmit) {
				// prompt for submitting the changes
				final String promptTitle = Resource
						.getBundleText("CMap_Do_you_want_to_submit_the_current_MapNotes_session_");
				final int result = JOptionPane.showConfirmDialog(session,
						promptTitle,
						Resource.getBundleText("CMap_MapNotes_Tool"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.YES_OPTION) {
					getActions().actionPerformed(MAPNOTES_TOOL_SUBMIT_ACTION);
				}
			}
			// With null, every tool button except select-layer loses its pressed look, and then
			// the session is detached, its actions are disabled and it is removed from the map.
			toggleButtons(null);
			session.detachLayer();
			getActions().setAllEnabled(false);
			getMap().remove(session);
			layerComboBox.removeAllItems();
			selectedLayerName = null;
			sessionActive = false;
		}
	}

	/**
	 * Adds each layer name in group order and enables the combo box only if there is at least one.
	 * The first layer is then selected both in the combo box and in the group.
	 */
	private void populateLayerComboBox(final MapNotesGroupLayer layerList) {
		for (int i = 0; i < layerList.getSize(); i++) {
			final String layerName = layerList.layerAt(i).getName();
			layerComboBox.addItem(layerName);
		}
		layerComboBox.setEnabled(layerList.getSize() > 0);
		if (layerList.getSize() > 0) {
			final String layerName = layerList.layerAt(0).getName();
			layerComboBox.setSelectedItem(layerName);
			layerList.selectLayer(layerName);
		}
	}

	/**
	 * Tries names in increasing order until one is free. Example: with the counter at 0 and
	 * "MapNotes Layer1" already in use, the first pass is rejected and "MapNotes Layer2" is
	 * returned with the counter at 2. The name is stored as pending so that handleLayerChange adds
	 * it to the combo box when it is selected.
	 */
	String createNewLayer() {
		final MapNotesGroupLayer layerList = getSession().getMapNotesLayerGroup();
		String newLayerName;
		while (true) {
			layerCounter++;
			newLayerName = "MapNotes Layer" + layerCounter;
			if (layerList.getLayer(newLayerName) == null) {
				break;
			}
		}
		setPreviousLayerName(newLayerName);
		toggleButtons(null);
		return newLayerName;
	}

	public void selectMapNotesLayer(final String layerName) {
		layerComboBox.setSelectedItem(layerName);
	}

	/**
	 * The index saved is the selected one before removal, not the index of the removed name. When
	 * items remain, it wraps with modulo. Example: with three items and index 2 selected, removing
	 * one leaves two items, and 2 % 2 = 0 selects the first.
	 */
	public void removeMapNotesLayer(final String layerName) {
		final int itemToRemove = layerComboBox.getSelectedIndex();
		layerComboBox.removeItem(layerName);
		if (layerComboBox.getItemCount() == 0) {
			layerComboBox.setEnabled(false);
			if (debugFlag) {
				layerComboBox.setSelectedIndex(itemToRemove
						% layerComboBox.getItemCount());
			}
		} else {
			layerComboBox.setSelectedIndex(itemToRemove
					% layerComboBox.getItemCount());
		}
		toggleButtons(null);
	}

	String getSelectedLayer() {
		return (String) layerComboBox.getSelectedItem();
	}

	/**
	 * ADD_IMAGE_MODE is the one that first asks for an image file. A failed load is logged, and the mode
	 * is still set without an image.
	 */
	public void selectMapNotesToolFunction(final int toolFunction) {
		Image image = null;
		File file = null;
		if (toolFunction == MapNotesTool.ADD_IMAGE_MODE) {
			file = chooseImageFile();
			if (file != null) {
				try {
					image = Resource.getImage(file);
				} catch (final Exception e) {
					image = null;
				}
			}
			if (image == null) {
				MessageCentre.get().log(
						this,
						Resource
								.getBundleText("CMap_No_file_was_chosen_or_an_error_occured"),
						1);
			}
		}
		/* activate the session's map tool */
		activateTool();
		getSession().setMode(toolFunction);
		if (image != null) {
			getSession().setToolImage(image, file);
		}
	}

	/**
	 * The dialog is modal, so setVisible blocks until the user closes it, and getFile is read only
	 * after that.
	 */
	private File chooseImageFile() {
		final MapNotesImageDialog dialog = new MapNotesImageDialog();
		dialog.setTitle(Resource.getBundleText("CMap_MapNotes_Image"));
		dialog.setModal(true);
		dialog.setVisible(true);
		return dialog.getFile();
	}

	/**
	 * Selects the session as the map's tool only if it is not already selected.
	 */
	void activateTool() {
		if (false == getSession().isSelected()) {
			getMap().setSelectedTool(getSession());
		}
	}

	MapNotesTool getSession() {
		return session;
	}

	/**
	 * Switches the layer, edit and drawing actions as a set. New-layer, stop and modify-map-note
	 * are not in the list, so they keep their current state.
	 */
	void setEditActionsEnabled(final boolean newState) {
		actions.setActionEnabled(MAPNOTES_TOOL_UNDO_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_REDO_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_SELECT_LAYER_ACTION,
				newState);
		actions.setActionEnabled(MAPNOTES_TOOL_MODIFY_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_DELETE_LAYER_ACTION,
				newState);
		actions.setActionEnabled(MAPNOTES_TOOL_SUBMIT_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_DETAILS_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_SELECT_ELEMENT_ACTION,
				newState);
		actions.setActionEnabled(MAPNOTES_TOOL_POINT_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_LINE_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_POLYGON_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_RECTANGLE_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_CIRCLE_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_TEXT_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_IMAGE_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_FREEHAND_ACTION, newState);
		actions.setActionEnabled(MAPNOTES_TOOL_DELETE_ELEMENT_ACTION,
				newState);
	}

	private JComboBox createLayerComboBox() {
		layerComboBox = new JComboBox();
		// A fixed 125 by 24 size keeps the box from stretching inside the toolbar row.
		final Dimension layerComboBoxSize = new Dimension(125, 24);
		layerComboBox.setMaximumSize(layerComboBoxSize);
		layerComboBox.setMinimumSize(layerComboBoxSize);
		layerComboBox.setPreferredSize(layerComboBoxSize);
		layerComboBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		layerComboBox.setAlignmentY(.5f);
		layerComboBox.setEnabled(false);
		// Being editable lets the user type a name, and a typed name arrives as a SELECTED event
		// that handleLayerChange can treat as a rename.
		layerComboBox.setEditable(true);
		layerComboBox.setUI(new BasicComboBoxUI());
		layerComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				final String name = (String) e.getItem();
				// DESELECTED breaks out of the switch to the line that records the name, so by the
				// time the next SELECTED event arrives, selectedLayerName holds the layer that was
				// selected before. SELECTED returns without recording its own name.
				switch (e.getStateChange()) {
				case ItemEvent.DESELECTED:

					break;
				case ItemEvent.SELECTED:
					handleLayerChange(name);
					if (debugFlag) {
						break;
					}
					return;
				default:
					return;
				}
				setSelectedLayerName(name);
			}
		});
		return layerComboBox;
	}

	private final void setSelectedLayerName(final String string) {
		selectedLayerName = string;
	}

	private final String getSelectedLayerName() {
		return selectedLayerName;
	}

	private final void setPreviousLayerName(final String string) {
		previousLayerName = string;
	}

	private final String getPreviousLayerName() {
		return previousLayerName;
	}

	/**
	 * Finds the first entry equal to selectedLayerName ignoring case, or returns -1. A null
	 * selectedLayerName matches nothing.
	 */
	private final int findSelectedIndex() {
		int selectedIndex = -1;
		final int count = layerComboBox.getItemCount();
		for (int i = 0; selectedIndex < 0 && i < count; i++) {
			final String name = (String) layerComboBox.getItemAt(i);
			if (name.equalsIgnoreCase(selectedLayerName)) {
				selectedIndex = i;
			}
		}
		return selectedIndex;
	}

	/**
	 * Three cases are checked in order. First, an existing layer is selected in the session.
	 * Second, the pending name from createNewLayer is added to the combo box and the pending name
	 * is cleared. Third, the name is treated as a rename of the previous selection. Each non-debug
	 * case ends by selecting the name, resetting the buttons and refreshing the session.
	 */
	private final void handleLayerChange(final String name) {
		if (getSession().getMapNotesLayerGroup().getLayer(name) != null) {
			getSession().selectMapNotesLayer(name);
			if (!debugFlag) {
				layerComboBox.setSelectedItem(name);
				toggleButtons(null);
				getSession().refresh();
				return;
			}
		}
		if (getPreviousLayerName() != null
				&& getPreviousLayerName().equals(name)) {
			layerComboBox.addItem(name);
			layerComboBox.setEnabled(true);
			setPreviousLayerName(null);
			if (!debugFlag) {
				layerComboBox.setSelectedItem(name);
				toggleButtons(null);
				getSession().refresh();
				return;
			}
		}
		if (getSelectedLayerName() != null) {
			// the previously selected layer was renamed in the editor
			final String oldName = getSelectedLayerName();
			final int selectedIndex = findSelectedIndex();
			// Renames only if the old entry is still listed and the new name differs by more than
			// letter case. Example: with "MapNotes Layer1" selected, typing "Roads" renames that
			// layer and swaps "Roads" into the same combo box slot. Typing "mapnotes layer1"
			// changes nothing.
			if (selectedIndex >= 0 && false == oldName.equalsIgnoreCase(name)) {
				final MapNotesLayer oldLayer = getSession().getMapNotesLayerGroup()
						.getLayer(oldName);
				if (oldLayer != null) {
					oldLayer.setName(name);
					layerComboBox.removeItemAt(selectedIndex);
					layerComboBox.insertItemAt(name, selectedIndex);
				}
			}
		}
		layerComboBox.setSelectedItem(name);
		toggleButtons(null);
		getSession().refresh();
	}

}
