package com.esri.mo2.ui.cmn;

import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.map.img.BaseFeatureClassProxy;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * This class contains convenience methods used by the rest of the GUI
 * components that come with the Map Objects Java Edition application.
 *
 * Class Util
 */
public class Util {

    /**
     * The screen size is read once when the class loads and is shared by both popup placement
     * routines.
     */
    public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * The last file visited
     */
    public static File lastFileVisited = null;

    /**
     * One listener instance serves every button, and it keeps no state of its own: each event
     * supplies its button as the source.
     */
    private static RolloverListener rolloverListener = new RolloverListener();

    /**
     * A single shared instance is used; each event carries its own popup as the source.
     */
    private static PopupRepositioner popupRepositioner = new PopupRepositioner();

    /**
     * Determines if the event is a pop-up menu event: either a pop-up
     * trigger or a single right-mouse click.
     *
     * @param a_event the <CODE>MouseEvent</CODE> of a mouse click
     */
    public static boolean isPopupEvent(MouseEvent a_event) {
        // isPopupTrigger is reported on different mouse events on different platforms, so a single
        // right click is accepted as well.
        return a_event.isPopupTrigger() ||
               (SwingUtilities.isRightMouseButton(a_event) && a_event.getClickCount() == 1);
    }

    /**
     * Determines if the event is an event that launches a dialog box.
     *
     * @param a_event the <CODE>MouseEvent</CODE> of a mouse click
     */
    public static boolean isOpenDialogEvent(MouseEvent a_event) {
        return SwingUtilities.isLeftMouseButton(a_event) && a_event.getClickCount() == 2;
    }

    /**
     * Utility method used to display or clear the wait cursor on all
     * components of the window containing the supplied UI component.
     *
     * @param a_invokingComponent the <CODE>Component</CODE> that initiated the
     *        wait cursor request
     * @param a_blnWait true to display the wait cursor. False to return to the
     *        default cursor
     */
    public static void showWaitingCursor(Component a_invokingComponent, boolean a_blnWait) {
        if (a_invokingComponent == null) {
            throw new IllegalArgumentException();
        }
        // The class object for java.awt.Window is looked up once and cached in windowClass. A
        // component that is not inside a window yields null, and no cursor is changed.
        Container topContainer =
            SwingUtilities.getAncestorOfClass(windowClass == null ? (windowClass = loadClass("java.awt.Window")) : windowClass, a_invokingComponent);

        if (topContainer != null) {
            applyWaitingCursor(topContainer, a_blnWait);
        }
    }

    /**
     * This walks the whole component tree. A Map is told to wait through setWaiting instead of
     * getting a cursor, and its children are not visited.
     */
    private static final void applyWaitingCursor(Container a_container, boolean a_blnWait) {
        for (int i = 0, n = a_container.getComponentCount(); i < n; i++) {
            Component comp = a_container.getComponent(i);
            if (comp instanceof Map) {
                ((Map)comp).setWaiting(a_blnWait);
            } else {
                comp.setCursor(a_blnWait ? new Cursor(Cursor.WAIT_CURSOR) : new Cursor(Cursor.DEFAULT_CURSOR));
                if (comp instanceof Container) {
                    applyWaitingCursor((Container)comp, a_blnWait);
                }
            }
        }
    }

    /**
     * Displays the <CODE>JFileChooser<CODE> dialog to select a file.
     *
     * @param a_ancestor the ancentor component of the file chooser dialog
     * @param a_strExtension the file extentsion for the files to display
     * @param a_strDescription the description of the file to display in the
     *        dialog
     * @return the <CODE>File</CODE> object to open
     */
    public static File getOpenFile(Component a_ancestor, final String a_strExtension, final String a_strDescription) {
        File file = null;

        // With no file visited yet, null makes the chooser open its default directory.
        final JFileChooser fc = new JFileChooser(lastFileVisited);

        if (lastFileVisited != null) {
            fc.ensureFileIsVisible(lastFileVisited);
        }

        //create a file filter
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
                public boolean accept(File a_file) {
                    if (a_file.isDirectory()) {
                        return true;
                    }

                    String name = a_file.getName().toUpperCase();

                    // Directories are always accepted so the user can navigate. Files must end in
                    // "." plus the extension, compared in upper case so that ".SHP" and ".shp"
                    // both match.
                    if (name.endsWith("." + a_strExtension.toUpperCase())) {
                        return true;
                    }

                    return false;
                }

                public String getDescription() {
                    return a_strDescription;
                }
            });

        int i = fc.showOpenDialog(a_ancestor);

        if (i == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
        }

        if (file != null) {
            // This is recorded before any extension is appended, so it holds the name exactly as
            // picked in the dialog.
            lastFileVisited = file;

            String path = file.getPath();

            // Same rule as for saving: with extension "shp", a chosen "roads" is returned as
            // "roads.shp", while lastFileVisited keeps "roads".
            if (!(path.toUpperCase()).endsWith("." + a_strExtension.toUpperCase())) {
                file = new File(path + "." + a_strExtension.toLowerCase());
            }
        }

        return file;
    }

    /**
     * Displays the <CODE>JFileChooser<CODE> dialog to save a file.
     *
     * @param a_parent the parent component of the file chooser dialog
     * @param a_strExtension the file extentsion for the files to display
     * @param a_strDescription the description of the file to display in the
     *        dialog
     * @return the <CODE>File</CODE> object to save
     */
    public static File getSaveFile(Component a_parent, final String a_strExtension, final String a_strDescription) {
        return getSaveFile(a_parent, a_strExtension, a_strDescription, null);
    }

    /**
     *
     * @param a_parent the parent <CODE>Component</CODE> for the save dialog
     * @param a_strExtension the file extension for the save file
     * @param a_strDescription the description of the file
     * @param a_file a <CODE>File</CODE> object. The file name (minus the
     *        extension) that will serve as the basis for the default value
     *        for the file save dialog
     */
    public static File getSaveFile(Component a_parent, final String a_strExtension, final String a_strDescription, File a_file) {
        File file = null;

        String replaceWithFileExtension;
        boolean hasSuggestedName = a_file != null;

        do {
            final JFileChooser fc;

            if (hasSuggestedName) {
                // The chooser opens in the suggested file's folder with its name preselected. On
                // each repeat of the loop it starts again from the suggestion, not from the
                // previous pick.
                fc = new JFileChooser(a_file.getParentFile());
                fc.setSelectedFile(a_file);
            } else {
                fc = new JFileChooser(lastFileVisited);
            }

            if (lastFileVisited != null) {
                fc.ensureFileIsVisible(lastFileVisited);
            }

            fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
                    public boolean accept(File a_file) {
                        if (a_file.isDirectory()) {
                            return true;
                        }

                        String name = a_file.getName().toUpperCase();

                        if (name.endsWith("." + a_strExtension.toUpperCase())) {
                            return true;
                        }

                        return false;
                    }

                    public String getDescription() {
                        return a_strDescription;
                    }
                });
            int i = fc.showSaveDialog(a_parent);

            if (i == JFileChooser.APPROVE_OPTION) {
                file = fc.getSelectedFile();

                String path = file.getPath();
                replaceWithFileExtension = path.toUpperCase();

                // The extension is checked ignoring case and appended in lower case when missing.
                // With extension "shp", "roads" becomes "roads.shp", while "roads.SHP" is kept as
                // is.
                if (!replaceWithFileExtension.endsWith("." + a_strExtension.toUpperCase())) {
                    file = new File(path + "." + a_strExtension.toLowerCase());
                }

                if (file.exists()) {
                    String s0 = Resource.getBundleText("Util_File_already_exists__Do_you_want_to_overwrite_it_");
                    String s1 = Resource.getBundleText("Util_Save_File");
                    i = JOptionPane.showConfirmDialog(a_parent, s0, s1,
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.WARNING_MESSAGE);

                    if (i == JOptionPane.YES_OPTION) {
                        break;
                    }
                }
            } else {
                //cancelled
                return null;
            }
        } while ((file == null) || file.exists());

        if (file != null) {
            lastFileVisited = file;
        }

        return file;
    }

    /**
     * Sets the button properties for the tool bar buttons.
     *
     * @param a_button the <CODE>JButton</CODE> to set up
     * @param a_strTip the tool tip text to display
     */
    public static void setButtonTexts(final JButton a_button, String a_strTip) {
        // 24 by 24 pixels is the default toolbar button size.
        setButtonTexts(a_button, a_strTip, 24, 24);
    }

    /**
     * Sets the button properties for the tool bar buttons.
     *
     * @param a_button the <CODE>JButton</CODE> to set up
     * @param a_strTip the tool tip text to display
     * @param a_width the width of the button
     * @param a_height the height of the button
     */
    public static JButton setButtonTexts(final JButton a_button, String a_strTip, int a_width, int a_height) {
        a_button.setBorderPainted(false);
        enableRollover(a_button);
        a_button.setAlignmentX(0.5f);
        a_button.setAlignmentY(0.5f);

        // The button's label becomes its action command and the text is cleared, so only the icon
        // shows, with the tip as tooltip.
        final String actionCommand = a_button.getText();
        a_button.setActionCommand(actionCommand);
        a_button.setText("");
        a_button.setToolTipText(a_strTip);
        // Setting preferred, minimum and maximum to the same size keeps the layout from stretching
        // or shrinking the button.
        a_button.setPreferredSize(new Dimension(a_width, a_height));
        a_button.setMinimumSize(new Dimension(a_width, a_height));
        a_button.setMaximumSize(new Dimension(a_width, a_height));

        return a_button;
    }
    
    /**
     * Adds a toolbar button.
     *
     * @param a_toolBar the <CODE>JToolBar</CODE> to add the button to
     * @param a_action the <CODE>Action</CODE> that the button will execute
     * @param a_strTip the text to appear in tooltip
     */
    public static JButton addToolBarButton(JToolBar a_toolBar, javax.swing.Action a_action, String a_strTip) {
        return addToolBarButton(a_toolBar, a_action, a_strTip, null);
    }

    /**
     * Adds a toolbar button.
     *
     * @param a_toolBar the <CODE>JToolBar</CODE> to add the button to
     * @param a_action the <CODE>Action</CODE> that the button will execute
     * @param a_strTip the text to appear in tooltip
     */
    public static JButton addToolBarButton(JToolBar a_toolBar, javax.swing.Action a_action, String a_strTip, ButtonGroup a_bg) {
        JButton button = null;

        // A null action adds nothing and returns null.
        if (a_action != null) {
            button = a_toolBar.add(a_action);
            if (a_bg != null) a_bg.add(button);

            // The Action's Name must be a non-null String. When it ends with the bundle text for
            // "Util____", exactly three characters are cut off, so that text is taken to be three
            // characters long.
            String actionCmd = ((String)a_action.getValue("Name")).trim();

            if (actionCmd.endsWith(Resource.getBundleText("Util____"))) {
                actionCmd = actionCmd.substring(0, actionCmd.length() - 3);
            }

            Util.setButtonTexts(button, actionCmd);
            // This must run after setButtonTexts, because that call copies the button's own text
            // into the action command; this line then replaces it with the trimmed name.
            button.setActionCommand(actionCmd);
        }

        return button;
    }

    /**
     * Constructs a borderless, non-floatable <CODE>JToolBar</CODE>.
     *
     * @param a_parentContainer the container for the toolbar
     */
    public static JToolBar constructToolBarWithHandle(final Component a_parentContainer) {
        JToolBar handleBar = new JToolBar();

        handleBar.setBorderPainted(false);

        handleBar.setFloatable(false);

        return handleBar;
    }

    /**
     * Adds a property change listener to reposition the <CODE>JPopupMenu</CODE>
     * next to its invoker. This prevents the popup from appearing below the
     * bottom of the screen or to the right of the screen.
     *
     * @param a_popup the <CODE>JPopupMenu</CODE> that should be
     *        properly positioned
     */
    public static void enforceOnScreenDisplay(JPopupMenu a_popup) {
        // Add a listener to pick up any ancestor change on the menu
        a_popup.addPropertyChangeListener(popupRepositioner);
    }

    /**
     * An alternative to enforceOnScreenDisplay: shows the popup at the
     * mouse position, shifted so that it stays within the screen.
     */
    public static void displayPopupMenuWithinScreen(JPopupMenu a_popup,
                                                    MouseEvent a_me) {
        Point p = a_me.getComponent().getLocationOnScreen();
        int popAbsX = p.x + a_me.getX();
        int popAbsY = p.y + a_me.getY();
        // Positions are measured against a single screen whose origin is 0,0. Only the right and
        // bottom edges are corrected. Example: screen 1024 wide, click at absolute x 900, popup
        // 200 wide gives xSpace -76, so the popup is shown 76 pixels left of the click.
        int xSpace = Util.screenSize.width - popAbsX - a_popup.getWidth();
        int ySpace = Util.screenSize.height - popAbsY - a_popup.getHeight();
        int popx, popy;
        popx = xSpace < 0 ? a_me.getX() + xSpace : a_me.getX();
        popy = ySpace < 0 ? a_me.getY() + ySpace : a_me.getY();
        a_popup.show(a_me.getComponent(), popx, popy);
    }

    /**
     * Adds a separator to a <CODE>JToolBar</CODE>.
     *
     * @param a_toolBar the <CODE>JToolBar</CODE> to add the separator to
     */
    public static JComponent addToolBarSeparator(JToolBar a_toolBar) {
        JLabel label = null;

        try {
            // Any failure here is swallowed. If the icon cannot be built, null is returned and
            // nothing is added to the toolbar.
            label = new JLabel(new ImageIcon(Resource.getIcon("mn/separator.gif")));
            label.setAlignmentX(0.5f);
            label.setAlignmentY(0.5f);
            a_toolBar.add(label);
        } catch (Exception e) {
        }

        return label;
    }

    public static void enableRollover(AbstractButton a_button) {
        a_button.addMouseListener(rolloverListener);
    }

    /**
     * Determines the names of all the <code>Fields</code> in a
     * <code>FeatureClass</code> that are not
     * shape (geometry) fields and returns them as an array of
     * <code>String</code>s.
     *
     * @param a_fc the <code>FeatureClass</code> to check field names in
     */
    public static String[] getNonShapeFieldNames(FeatureClass a_fc) {
        String[] fieldNames = null;

        Fields fields = a_fc.getFields();

        LinkedList ll = new LinkedList();

        // Field order is preserved. If every field is a shape field, the result is an empty array
        // rather than null.
        for (int i = 0, n = fields.size(); i < n; i++) {
            Field f = fields.getField(i);

            if (false == f.isShape()) {
                ll.add(f.getName());
            }
        }

        fieldNames = new String[ll.size()];
        ll.toArray(fieldNames);

        return fieldNames;
    }

    /**
     * If the <CODE>Layer</CODE> is an instance of
     * <CODE>ImageLayer</CODE>
     */
    public static boolean isImageLayer(Layer layer) {
        return layer instanceof ImageLayer;
    }

    public static boolean isImageServerSubLayer(Layer layer) {
        // A layer without a parent gives false, since instanceof on null is false.
        return layer.getParent() instanceof ImageServerLayer;
    }

    public static boolean isImageServerLayer(Layer layer) {
        return layer instanceof ImageServerLayer;
    }

    /**
     * If the <CODE>Layer</CODE> is an instance of
     * <CODE>FeatureLayer</CODE>
     */
    public static boolean isFeatureLayer(Layer layer) {
        return ( layer instanceof FeatureLayer);
    }

    /**
     * Always returns false.
     */
    public static boolean isMOIMSLayer(Layer layer) {
        return false;
    }

    /**
     * Always returns false.
     */
    public static boolean isMOIMSGroupLayer(Layer layer) {
        return false;
    }

    /**
     * Always returns false.
     */
    public static boolean isAVIMSLayer(Layer layer) {
        return false;
    }

    /**
     * Always returns false.
     */
    public static boolean isAVIMSGroupLayer(Layer layer) {
        return false;
    }

    /**
     * Gets the <CODE>SelectionSet</CODE> object from the <CODE>Cursor</CODE>
     * object.
     *
     * @param a_set the <CODE>Layer</CODE> or <CODE>FeatureClass</CODE> of the cursor
     * @param a_cursor the cursor from which the <CODE>SelectionSet</CODE> is to be retrieved
     */
    public static SelectionSet getSelectionSetFromCursor(Selectable a_set, com.esri.mo2.data.feat.Cursor a_cursor) {
        // Proxy feature classes get a DataSelectionSet; every other Selectable gets a
        // BaseSelectionSet.
        if (a_set instanceof BaseFeatureClassProxy) {
            return new DataSelectionSet(a_set, a_cursor);
        } else {
            return new BaseSelectionSet(a_set, a_cursor);
        }
    }

    public static void setLocale(String a_strLocale) {
        // Spaces and underscores both separate parts. "en_US" becomes language "en", country "US".
        // With zero or more than three parts, the default locale is left as it was.
        StringTokenizer st = new StringTokenizer(a_strLocale, " _", false);
        int count = st.countTokens();
        try {
            if (count == 1)
                Locale.setDefault(new Locale(st.nextToken(), ""));
            if (count == 2)
                Locale.setDefault(new Locale(st.nextToken(), st.nextToken()));
            if (count == 3)
                Locale.setDefault(new Locale(st.nextToken(), st.nextToken(), st.nextToken()));
        } catch (Exception e) {
        }
    }

    /**
     * A quick check whether a layer or any of its sub-layers has the
     * given extension.
     *
     * @param a_layer layer containing the extension
     * @param a_strExtensionClass the name of the extension to check
     * @return true if the <CODE>Layer</CODE> or at least one of its
     *           sub-layers contains the extension
     */
    public static boolean checkOneExtensionForLayer(Layer a_layer, String a_strExtensionClass) {
        // For a group, only its sub-layers are searched, recursively; the group's own extensions
        // are not checked. An empty group gives false.
        if (a_layer instanceof GroupLayer) {
            GroupLayer grouplayer = (GroupLayer)a_layer;
            for (int i = 0; i < grouplayer.size(); i++) {
                //check if any child layer has the extension
                if (checkOneExtensionForLayer(grouplayer.layerAt(i), a_strExtensionClass))
                    return true;
            }
            return false;
        }

        if (a_layer.hasExtension(a_strExtensionClass)) {
            // A StoredQuery extension counts only when it holds at least one query. A Geocode
            // extension counts only when capability 3 is ok to use.
            if (a_strExtensionClass.equals("StoredQuery")) {
                StoredQueryExtension sqe = (StoredQueryExtension)a_layer.getExtension("StoredQuery");
                return sqe.size()>0;        // an empty StoredQueryExtension does not count
            }
            if (a_strExtensionClass.equals("Geocode")) {
                return checkLayerForCapability(a_layer, 3);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines if the <CODE>Layer</CODE> has the desired capability.
     *
     * @param a_layer layer containing the capability
     * @param a_nCapability the type of capability we are looking for
     * @return true if the capability of the <CODE>Layer</CODE> is ok to use
     */
    public static boolean checkLayerForCapability(Layer a_layer, int a_nCapability) {
        if (a_layer.getCapabilities().getCapability(a_nCapability).isOkToUse())
            return true;
        else
            return false;
    }

    // cached class looked up by name
    static Class windowClass;
    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers need no
     * throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Keeps the popMenu in the view.
     */
    private static class PopupRepositioner implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent pce) {
            // Only the "ancestor" change is handled, and its new value is the component now
            // hosting the menu. Null means the menu was removed, so nothing is moved.
            if (!pce.getPropertyName().equals("ancestor"))
                return;

            Component ancestor = (Component)pce.getNewValue();
            if (ancestor == null)
                return;

            final Dimension ancestorSize = ancestor.getSize();

            final JPopupMenu popMenu = (JPopupMenu)pce.getSource();
            final Component popupInvoker = popMenu.getInvoker();
            final Point popupInvokerLoc = popupInvoker.getLocationOnScreen();
            final Dimension popupInvokerSize = popupInvoker.getSize();
            int defX = popupInvokerLoc.x + popupInvokerSize.width;
            int defY = popupInvokerLoc.y;
            // The popup first goes to the right of the invoker, top-aligned with it, and is pulled
            // left or up by the amount it overflows. Example: screen 1280 wide, invoker right edge
            // at 1200, popup 150 wide gives xSpace -70 and x 1130.
            int xSpace = Util.screenSize.width - defX - ancestorSize.width;
            int ySpace = Util.screenSize.height - defY - ancestorSize.height;
            int newX, newY;
            newX = xSpace < 0 ? defX + xSpace : defX;
            newY = ySpace < 0 ? defY + ySpace : defY;
            popMenu.setLocation(newX, newY);
        }
    }

    private static class RolloverListener extends MouseAdapter {
        public void mouseEntered(final MouseEvent a_me) {
            final AbstractButton button = (AbstractButton)a_me.getSource();
            // The border appears on hover only for enabled buttons. On exit it stays painted while
            // the button is selected, so toggled buttons keep their outline.
            if (button.isEnabled())
                button.setBorderPainted(true);
        }

        public void mouseExited(final MouseEvent a_me) {
            final AbstractButton button = (AbstractButton)a_me.getSource();
            if (!button.isSelected())
                button.setBorderPainted(false);
        }
    }
}
