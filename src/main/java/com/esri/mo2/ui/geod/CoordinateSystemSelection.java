/*
 * Builds a Swing panel of four stacked combo boxes (category, zone, datum transformation and unit)
 * filled from the GeodeticDatabase, and keeps a ReferencedCoordinateSystem in step with what the
 * user picks. Choosing a category records its set table, loads its zone descriptions, rebuilds the
 * datum list if needed, then selects the first zone. A zone choice builds a new system from the
 * matching row, refills the unit list when the unit kind changes, and moves the datum and unit
 * combos to that system's values. Datum and unit choices then change the current system in place.
 * The shared updating flag makes the zone, datum and unit listeners ignore the events fired while
 * another handler is swapping models or setting selections.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.CoordinateSystemSetTable;
import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * CoordinateSystemSelection is a panel that allows the application user to select an instance of
 * a <code>ReferencedCoordinateSystem</code> from the coordinate system sets of the
 * <code>GeodeticDatabase</code>. The user picks a category, a zone, a datum transformation
 * and a unit; the <code>ReferencedCoordinateSystem</code> is created from the selected zone.
 * <p>
 * The code snippet below shows the steps needed to 
 * instantiate a coordinate system using the CoordinateSystemSelection class:
 * <pre>
 * <code>
 * CoordinateSystemSelection css;
 * ...
 * //code is within a class implementing the MessageListener interface
 * css = new CoordinateSystemSelection(this);
 * ...
 * //gets the selected coordinate system as a result of a call to receiveMessage in the class implementing the
 * //MessageListener interface. 
 * ReferencedCoordinateSystem rcs = css.getSystem();
 * </code>
 * </pre>
 */
public class CoordinateSystemSelection extends JPanel {

    /**
     * Items in every combo are description strings; the listeners find the matching database row
     * or unit by string equality with these descriptions. The category combo's items are fixed at
     * construction, while the zone, datum and unit combos get fresh models from the listeners.
     */
    private JComboBox categoryCombo, zoneCombo, unitCombo, datumCombo;
    /**
     * Null until the zone listener first builds a system from a row; the datum and unit listeners
     * then change this same object in place rather than replacing it.
     */
    private ReferencedCoordinateSystem system;
    /**
     * Coordinate system set last matched by the category listener; the zone listener searches its
     * rows for the selected zone description, so a category must be handled before any zone.
     */
    private GeodeticTable table;
    /**
     * Unit of the last built system, kept only so the next zone can be compared by kind (linear or
     * angular) to decide whether the unit list must be rebuilt.
     */
    private Unit unit;
    /**
     * Last handled descriptions; zoneName stops a repeated selection of the same zone from
     * rebuilding the system. referenceDatumName is the default datum prefix that filtered the
     * current datum list, or null when the list holds every referenced datum.
     */
    private String datumName, unitName, zoneName, referenceDatumName;
    /**
     * True while the datum combo holds the full referenced datum list, so consecutive categories
     * that accept any datum reuse that list instead of rebuilding it.
     */
    private boolean anyReferenceDatum;
    /**
     * Set by the category listener and by the zone listener while they change models and
     * selections, so the events those changes fire are not treated as user picks.
     */
    private boolean updating;
    private MessageListener listener;

    /**
     * Removes the subcomponents of the combo boxes of this
     * <code>CoordinateSystemSelection</code>.
     */
    public void dispose() {
        // Container.removeAll detaches any child components of each combo box; the item models and
        // the selected system are left as they are.
        categoryCombo.removeAll();
        zoneCombo.removeAll();
        unitCombo.removeAll();
        datumCombo.removeAll();
    }

    /**
     * Returns the selected coordinate system.
     * @return the <code>ReferencedCoordinateSystem</code> maintained by 
     * the component, which contains all of the properties of a coordinate system 
     * defined in its coordinate system database. 
     */
    public ReferencedCoordinateSystem getSystem() {
        // Null before the first zone has been handled; if building the first system fails, it
        // stays null.
        return system;
    }

    /**
     * Creates a <code>CoordinateSystemSelection</code> object specifying a 
     * <code>MessageListener</code>.
     * The MessageListener is informed of user changes to the coordinate system. 
     * @param listener interface of implementer to notify of changes to the coordinate system
     * settings.
     */
    public CoordinateSystemSelection(MessageListener listener) {
        // Every loop in this file starts with a skip flag copied from this value. When it is
        // false, each loop tests hasMoreElements or hasNext before every element and stops at the
        // end; when it is true, the first test is skipped and the early breaks and returns after a
        // match are not taken.
        boolean flowFlag = NumericField.flowFlag;
        this.listener = listener;
        updating = false;
        Container container = this;
        container.setLayout(new FlowLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // category combo box
        Vector vector = new Vector();
        // Gathers the description of each coordinate system set; these strings become the category
        // items and are later matched back to their set tables by the category listener.
        Enumeration enumeration = GeodeticDatabase.getDatabase().coordSetEnumeration();
        boolean skipCheck = flowFlag;
        while (true) {
            if (!skipCheck) {
                if (!enumeration.hasMoreElements())
                    break;
            }
            CoordinateSystemSetTable cst =(CoordinateSystemSetTable)enumeration.nextElement();
            vector.addElement(cst.getDescription());
            cst = null;
            skipCheck = false;
        }
        Object[] descriptions = vector.toArray();

        // The descriptions are Strings, so they sort by natural order and the category list
        // appears alphabetically whatever order the database enumerates the sets in.
        Arrays.sort(descriptions);


        JPanel categoryPanel = new JPanel();
        categoryPanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSCategory") + " </i>", SwingConstants.LEFT));
        categoryPanel.setLayout(new BoxLayout(categoryPanel, BoxLayout.X_AXIS));
        panel.add(categoryPanel);
        // The combo needs at least one set description, because setSelectedIndex(0) below throws
        // IllegalArgumentException on an empty list.
        categoryCombo = new JComboBox(descriptions);
        categoryCombo.setMaximumRowCount(10);
        // Heavyweight popups let the drop-down lists draw above heavyweight components placed near
        // this panel.
        categoryCombo.setLightWeightPopupEnabled(false);
        panel.add(categoryCombo);
        // One shared 4 by 4 maximum size caps each blank spacer label, giving a small vertical gap
        // between the label and combo groups in the vertical box.
        Dimension dimension = new Dimension(4, 4);
        JLabel label1 = new JLabel("  ");
        label1.setMaximumSize(dimension);
        panel.add(label1);

        // zone combo box
        JPanel zonePanel = new JPanel();
        zonePanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSZone") + " </i>", SwingConstants.LEFT));
        zonePanel.setLayout(new BoxLayout(zonePanel, BoxLayout.X_AXIS));
        panel.add(zonePanel);
        zoneCombo = new JComboBox();
        zoneCombo.setMaximumRowCount(10);
        zoneCombo.setLightWeightPopupEnabled(false);
        panel.add(zoneCombo);
        JLabel label2 = new JLabel("  ");
        label2.setMaximumSize(dimension);
        panel.add(label2);

        // reference datum combo box
        JPanel datumPanel = new JPanel();
        datumPanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSDatumTransformation") + " </i>", SwingConstants.LEFT));
        datumPanel.setLayout(new BoxLayout(datumPanel, BoxLayout.X_AXIS));
        panel.add(datumPanel);
        datumCombo = new JComboBox();
        datumCombo.setMaximumRowCount(10);
        datumCombo.setLightWeightPopupEnabled(false);
        panel.add(datumCombo);
        JLabel label3 = new JLabel("  ");
        label3.setMaximumSize(dimension);
        panel.add(label3);

        // unit combo box
        JPanel unitPanel = new JPanel();
        unitPanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSUnit") + " </i>", SwingConstants.LEFT));
        unitPanel.setLayout(new BoxLayout(unitPanel, BoxLayout.X_AXIS));
        panel.add(unitPanel);
        unitCombo = new JComboBox();
        unitCombo.setMaximumRowCount(10);
        unitCombo.setLightWeightPopupEnabled(false);
        panel.add(unitCombo);


        container.add(panel);

        // No listeners are registered yet, so this selection fires no handler; the category
        // listener first runs when the selection is set again at the end of the constructor.
        categoryCombo.setSelectedIndex(0);

        setVisible(true);


        // listener code
        categoryCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean flowFlag = NumericField.flowFlag;
                // Raised before any model is swapped so that the zone listener ignores the events
                // fired while the zone and datum combos are repopulated.
                CoordinateSystemSelection.this.updating = true;
                GeodeticDatabase database = GeodeticDatabase.getDatabase();
                try {
                    String selection = (String) ((JComboBox) e.getSource()).getSelectedItem();
                    Enumeration enumeration = database.coordSetEnumeration();
                    boolean skipCheck = flowFlag;
                    while (true) {
                        if (!skipCheck) {
                            if (!enumeration.hasMoreElements())
                                break;
                        }
                        CoordinateSystemSetTable cst = (CoordinateSystemSetTable) enumeration.nextElement();
                        // Sets are matched by description; with duplicate descriptions the first
                        // matching set is used, because the loop breaks after handling it.
                        if (cst.getDescription().equals(selection)) {
                            table = cst;
                            // zone combo box
                            DefaultComboBoxModel combo = new DefaultComboBoxModel();
                            Iterator iterator = cst.rowIterator();
                            boolean skipRowCheck = flowFlag;
                            while (true) {
                                if (!skipRowCheck) {
                                    if (!iterator.hasNext())
                                        break;
                                }
                                GeodeticRow row = (GeodeticRow) iterator.next();
                                combo.addElement(row.getDescription());
                                skipRowCheck = false;
                            }
                            // reference datum combo box
                            boolean checkDefaultDatum = true;
                            // Two datum-list modes exist. A set that accepts any reference datum
                            // shows every referenced datum row; otherwise only rows whose name
                            // starts with the set's default datum are listed. Example: after a
                            // filtered category, choosing one that accepts any datum loads the
                            // full list; a second such category right after keeps it.
                            if (cst.useAnyReferenceDatum()) {
                                checkDefaultDatum = false;
                                if (!anyReferenceDatum) {
                                    DefaultComboBoxModel dcm = new DefaultComboBoxModel();
                                    iterator = database.rowIterator(database.getReferencedDatumTable());
                                    boolean skipDatumCheck = flowFlag;
                                    while (true) {
                                        if (!skipDatumCheck) {
                                            if (!iterator.hasNext())
                                                break;
                                        }
                                        GeodeticRow row = (GeodeticRow) iterator.next();
                                        dcm.addElement(row.getDescription());
                                        skipDatumCheck = false;
                                    }
                                    datumCombo.setModel(dcm);
                                    referenceDatumName = null;
                                    anyReferenceDatum = true;
                                    // With the full list just loaded, the filtered rebuild below
                                    // is skipped unless flowFlag is set.
                                    checkDefaultDatum = flowFlag;
                                }
                            }
                            if (checkDefaultDatum) {
                                // The filtered list is rebuilt only when the default datum prefix
                                // differs from the one used last, so two categories sharing a
                                // default datum keep the current list and its selection.
                                if (referenceDatumName == null || !referenceDatumName.equals(cst.defaultReferenceDatum())) {
                                    DefaultComboBoxModel dcm = new DefaultComboBoxModel();
                                    iterator = database.rowIterator(database.getReferencedDatumTable());
                                    boolean skipDatumCheck = flowFlag;
                                    while (true) {
                                        if (!skipDatumCheck) {
                                            if (!iterator.hasNext())
                                                break;
                                        }
                                        GeodeticRow row = (GeodeticRow) iterator.next();
                                        // Prefix test on the row name, not the description: a
                                        // default of length n keeps every datum row whose name
                                        // begins with those n characters, while the description is
                                        // what the combo shows.
                                        if (row.getName().startsWith(cst.defaultReferenceDatum())) {
                                            dcm.addElement(row.getDescription());
                                        }
                                        skipDatumCheck = false;
                                    }
                                    datumCombo.setModel(dcm);
                                    referenceDatumName = cst.defaultReferenceDatum();
                                    anyReferenceDatum = false;
                                }
                            }
                            zoneCombo.setModel(combo);
                            // The guard is cleared before the zone is selected so that the zone
                            // listener handles this selection and builds a system for the new
                            // category. JComboBox fires an action event even when the item is
                            // already selected, but the zone listener still skips it if the first
                            // zone's description equals the last zone handled.
                            CoordinateSystemSelection.this.updating = false;
                            zoneCombo.setSelectedIndex(0);
                            if (!flowFlag)
                                break;
                        }
                        skipCheck = false;
                    }
                } catch (Exception ex) {
                }
                return;
            }
        });

        zoneCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean flowFlag = NumericField.flowFlag;
                GeodeticDatabase database = GeodeticDatabase.getDatabase();
                // Runs only for selections the category listener did not make while its guard was
                // raised; the guard is raised again here so the datum and unit updates below do
                // not trigger their own listeners.
                if (!CoordinateSystemSelection.this.updating) {
                    CoordinateSystemSelection.this.updating = true;
                    // iterate through table and find record with the right name
                    String selection = (String) ((JComboBox) e.getSource()).getSelectedItem();
                    // A null item, as from an empty model, and a repeat of the last handled zone
                    // both leave the system, unit and datum untouched.
                    if (selection != null && !selection.equals(zoneName)) {
                        zoneName = selection;
                        Iterator iterator = table.rowIterator();
                        boolean skipCheck = flowFlag;
                        while (true) {
                            if (!skipCheck) {
                                if (!iterator.hasNext())
                                    break;
                            }
                            GeodeticRow row = (GeodeticRow) iterator.next();
                            if (row.getDescription().equals(selection)) {
                                // The previous system is kept so that a failed construction leaves
                                // getSystem returning the old value; that path clears the guard
                                // itself before returning.
                                ReferencedCoordinateSystem sys = system;
                                try {
                                    system = new ReferencedCoordinateSystemImpl(row);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    system = sys;
                                    CoordinateSystemSelection.this.updating = false;
                                    return;
                                }
                                // check the unit type
                                if ((unit == null)
                                        || (unit instanceof LinearUnit && system.getUnit() instanceof AngularUnit)
                                        || unit instanceof AngularUnit && system.getUnit() instanceof LinearUnit) {
                                    // rebuild the unit combo box
                                    DefaultComboBoxModel dcm = new DefaultComboBoxModel();
                                    // The unit list is rebuilt only for the first system or when
                                    // the unit kind flips. Example: moving between two zones whose
                                    // units are both linear keeps the list; moving from a
                                    // linear-unit zone to an angular-unit zone loads the angular
                                    // unit table instead.
                                    boolean addAngular = true;
                                    if (system.getUnit() instanceof LinearUnit) {
                                        Iterator unitIterator = database.iterator(database.getLinearUnitTable());
                                        boolean skipUnitCheck = flowFlag;
                                        while (true) {
                                            if (!skipUnitCheck) {
                                                if (!unitIterator.hasNext())
                                                    break;
                                            }
                                            Unit unit = (Unit) unitIterator.next();
                                            dcm.addElement(unit.getDescription());
                                            skipUnitCheck = false;
                                        }
                                        unitCombo.setModel(dcm);
                                        // Linear units are listed but the combo is disabled, so
                                        // the user can change the unit only while the system's
                                        // unit is angular.
                                        unitCombo.setEnabled(false);
                                        // The angular list is added as well only when flowFlag is
                                        // set; otherwise the linear model stands alone.
                                        addAngular = flowFlag;
                                    }
                                    if (addAngular) {
                                        Iterator unitIterator = database.iterator(database.getAngularUnitTable());
                                        boolean skipUnitCheck = flowFlag;
                                        while (true) {
                                            if (!skipUnitCheck) {
                                                if (!unitIterator.hasNext())
                                                    break;
                                            }
                                            Unit unit = (Unit) unitIterator.next();
                                            dcm.addElement(unit.getDescription());
                                            skipUnitCheck = false;
                                        }
                                        unitCombo.setModel(dcm);
                                        unitCombo.setEnabled(true);
                                    }
                                }
                                // Recorded for the kind comparison made when the next zone is
                                // chosen.
                                unit = system.getUnit();
                                unitName = unit.getDescription();

                                // now sync all the combos
                                unitCombo.setSelectedItem(system.getUnit().getDescription());
                                datumCombo.setSelectedItem(system.getReferencedDatum().getDescription());
                                datumName = system.getReferencedDatum().getDescription();

                                // notify the system changed
                                notifySystemChanged();
                                if (!flowFlag)
                                    break;
                            }
                            skipCheck = false;
                        }
                    }
                    // Reached on every path except the failed construction above, which clears the
                    // guard before its own return.
                    CoordinateSystemSelection.this.updating = false;
                }
                return;
            }
        });

        // Replaces the referenced datum of the current system in place with the datum row whose
        // description was picked, then notifies the listener. If no system exists yet, the call on
        // system throws and the outer catch absorbs it without notifying anyone.
        datumCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean flowFlag = NumericField.flowFlag;
                GeodeticDatabase database = GeodeticDatabase.getDatabase();
                try {
                    if (!CoordinateSystemSelection.this.updating) {
                        String selection = (String) ((JComboBox) e.getSource()).getSelectedItem();
                        if (selection != null || datumName != null && !selection.equals(datumName)) {
                            datumName = selection;
                            // iterate through table and find record with the right name
                            Iterator iterator = database.rowIterator(database.getReferencedDatumTable());
                            boolean skipCheck = flowFlag;
                            while (true) {
                                if (!skipCheck) {
                                    if (!iterator.hasNext())
                                        break;
                                }
                                GeodeticRow row = (GeodeticRow) iterator.next();
                                if (selection.equals(row.getDescription())) {
                                    try {
                                        // When building or applying the datum throws, the listener
                                        // returns without notifying unless flowFlag is set, in
                                        // which case the search continues with the next row.
                                        system.setReferencedDatum(new ReferencedDatum(row));
                                        // notify the system changed
                                        notifySystemChanged();
                                        return;
                                    } catch (Exception ex) {
                                        if (!flowFlag)
                                            return;
                                    }
                                }
                                skipCheck = false;
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                return;
            }
        });

        // Applies the picked unit description to the current system in place. The table searched
        // is chosen by the kind of the system's present unit, not by the list on screen.
        unitCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean flowFlag = NumericField.flowFlag;
                GeodeticDatabase database = GeodeticDatabase.getDatabase();
                try {
                    if (!CoordinateSystemSelection.this.updating) {
                        String selection = (String) ((JComboBox) e.getSource()).getSelectedItem();
                        if (selection != null || unitName != null && !selection.equals(unitName)) {
                            unitName = selection;
                            // iterate through table and find record with the right name
                            Iterator iterator;
                            // Example: for a system with a linear unit, only the linear unit table
                            // is searched, and the method returns after that search without trying
                            // the angular table.
                            if (system.getUnit() instanceof LinearUnit) {
                                iterator = database.iterator(database.getLinearUnitTable());
                                boolean skipCheck = flowFlag;
                                while (true) {
                                    if (!skipCheck) {
                                        if (!iterator.hasNext())
                                            break;
                                    }
                                    Unit unit = (Unit) iterator.next();
                                    if (selection.equals(unit.getDescription())) {
                                        // Each matching unit is applied and reported; with
                                        // flowFlag false the first match ends the handler.
                                        system.setUnit(unit);
                                        // notify the system changed
                                        notifySystemChanged();
                                        if (!flowFlag) {
                                            return;
                                        }
                                    }
                                    skipCheck = false;
                                }
                                return;
                            }
                            iterator = database.iterator(database.getAngularUnitTable());
                            boolean skipCheck = flowFlag;
                            while (true) {
                                if (!skipCheck) {
                                    if (!iterator.hasNext())
                                        break;
                                }
                                Unit unit = (Unit) iterator.next();
                                if (selection.equals(unit.getDescription())) {
                                    system.setUnit(unit);
                                    // notify the system changed
                                    notifySystemChanged();
                                    if (!flowFlag)
                                        return;
                                }
                                skipCheck = false;
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                return;
            }
        });

        String cat = (String) categoryCombo.getSelectedItem();
        // Setting the current item again fires the now-registered category listener, which fills
        // the zone and datum lists and, through the first zone, builds the first system, so the
        // MessageListener is notified before this constructor returns.
        categoryCombo.setSelectedItem(cat);
	// When Action.trace is set, the value read into flowFlag at the start is written back to the
	// static NumericField.flowFlag.
	if (Action.trace) {
    	    NumericField.flowFlag = flowFlag;
	}
    }

    private void notifySystemChanged() {
        // The third argument is the current system, a single object, so the single-object
        // receiveMessage overload is called; the first argument lets the receiver call getSystem
        // on this panel.
        listener.receiveMessage(this, Resource.getBundleText("CSSCoordSysChange"), system);
    }

}
