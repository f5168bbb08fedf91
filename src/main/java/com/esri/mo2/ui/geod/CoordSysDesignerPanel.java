/*
 * Builds a form for designing a projected coordinate system from the geodetic database. It has a
 * projection chooser, a geographic system chooser, a transformation chooser with its method name,
 * and a parameter entry panel for the chosen projection. The choices cascade through listeners.
 * Picking a projection swaps in either the full geographic list or a sphere-only list and builds a
 * new parameter panel. Picking a geographic system refills the transformation list, and picking a
 * transformation updates the method label. The final projectionBox selection in the constructor
 * fires this chain once, so the form starts filled, and getSystem later combines the selected
 * datum, the entered projection and the shown geographic system's prime meridian.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CoordSysDesignerPanel extends JPanel implements MessageListener, UnitInfo {
    /**
     * Shows projection schema descriptions sorted alphabetically; a selection is matched back to
     * its table row by description text, and with duplicate descriptions the last matching row
     * decides, since the search loop does not stop at a match.
     */
    private JComboBox projectionBox;
    /**
     * Replaced on every projection selection; null until the first one, which the constructor
     * triggers.
     */
    private ProjectionParameterEntryPanel parameterPanel;
    /**
     * Offers the geographic coordinate systems built by the table; shown in grid slot 3 when the
     * chosen projection has an ellipsoidal solution.
     */
    private JComboBox geographicBox;
    /**
     * Holds only the geographic coordinate systems whose ellipsoid is a sphere, shown in grid slot
     * 3 for projections without an ellipsoidal solution.
     */
    private JComboBox datumBox;

    /**
     * Holds ReferencedDatum objects for the chosen geographic system; hidden together with its
     * label when it has fewer than two entries.
     */
    private JComboBox transformationBox;
    private JLabel transformationLabel;
    private JLabel transformationNameLabel;

    /**
     * Four-by-two grid of label and chooser pairs, where index 3 is the slot swapped between
     * geographicBox and datumBox.
     */
    private JPanel selectionPanel;

    private JPanel parameterContainer;

    public CoordSysDesignerPanel() {
        super();
        JPanel coordSysPanel = new JPanel();
        add(coordSysPanel);
        coordSysPanel.setLayout(new BoxLayout(coordSysPanel, BoxLayout.Y_AXIS));

        selectionPanel = new JPanel();
        parameterContainer = new JPanel();

        // Components fill row by row: projection at indices 0-1, datum at 2-3, transformation at
        // 4-5, method at 6-7.
        selectionPanel.setLayout(new GridLayout(4, 2));
        coordSysPanel.add(selectionPanel);
        coordSysPanel.add(parameterContainer);


        Vector projNames = new Vector();

        // These description strings are both what the box shows and what the projection listener
        // compares against to find the row again.
        for (Iterator i = GeodeticDatabase.getDatabase().getProjectionSchemaTable().rowIterator(); i.hasNext();) {
            projNames.addElement(((GeodeticRow) i.next()).getDescription());
        }
        Object[] projNamesArray = projNames.toArray();

        Arrays.sort(projNamesArray);
        projectionBox = new JComboBox(projNamesArray);
        projectionBox.setMaximumRowCount(18);
        JLabel projectionLabel = new JLabel("<html><i>" + Resource.getBundleText("CSDPProjection") + " </i>", SwingConstants.RIGHT);
        projectionLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        JLabel datumLabel = new JLabel("<html><i>" + Resource.getBundleText("CSDPDatum") + " </i>", SwingConstants.RIGHT);
        try {
            geographicBox = (JComboBox) GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().createComponent(this);
            datumBox = new JComboBox();
            Iterator csIt = GeodeticDatabase.getDatabase().getGeographicCoordinateSystemTable().iterator();
            DefaultComboBoxModel sphereModel = new DefaultComboBoxModel();
            while (csIt.hasNext()) {
                GeographicCoordinateSystem g = (GeographicCoordinateSystem) csIt.next();
                // Only spherical systems go into datumBox, for projections that lack an
                // ellipsoidal solution.
                if (g.getEllipsoid().isSphere()) {
                    sphereModel.addElement(g);
                }
            }
            datumBox.setModel(sphereModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        datumLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        geographicBox.setMaximumRowCount(10);
        geographicBox.setLightWeightPopupEnabled(false);


        // Slot 3 must hold a chooser from the start, so that the projection listener's remove(3)
        // takes out a chooser and not a label.
        selectionPanel.add(projectionLabel);
        selectionPanel.add(projectionBox);
        selectionPanel.add(datumLabel);
        selectionPanel.add(geographicBox);


        transformationLabel = new JLabel("<html><i>" + Resource.getBundleText("CSDPTransformation") + " </i>", SwingConstants.RIGHT);
        transformationLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        transformationBox = new JComboBox();
        transformationBox.setMaximumRowCount(10);
        transformationBox.setLightWeightPopupEnabled(false);

        JLabel transNameLabel = new JLabel("<html><i>" + Resource.getBundleText("CSDPTransformationMethod") + " </i>", SwingConstants.RIGHT);
        transNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        selectionPanel.add(transformationLabel);
        selectionPanel.add(transformationBox);

        // Shows a placeholder until the transformation listener writes a method description.
        transformationNameLabel = new JLabel(Resource.getBundleText("CSDPNoneSelected"));
        selectionPanel.add(transNameLabel);
        selectionPanel.add(transformationNameLabel);

        setVisible(true);
        // Listeners are attached before the final setSelectedIndex, which relies on them to build
        // the parameter panel and fill the transformation list.
        projectionBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String selectedItem = (String) (
                            (JComboBox) e.getSource()).getSelectedItem();
                    Iterator pIt = GeodeticDatabase.getDatabase().getProjectionSchemaTable().rowIterator();
                    while (pIt.hasNext()) {
                        GeodeticRow row = (GeodeticRow) pIt.next();
                        if (row.getDescription().equals(selectedItem)) {
                            if (parameterPanel != null) {
                                parameterContainer.remove(parameterPanel);
                            }
                            // The schema and its exemplar projection decide which geographic
                            // chooser fits and which parameters the new entry panel asks for.
                            ProjectionSchema schema = new ProjectionSchema(row);
                            Projection ex = schema.getExemplar();
                            // see if this projection has an ellipsoidal solution

                            // replace the component in the fourth grid slot
                            selectionPanel.remove(3);
                            if (ex.hasEllipsoidalSolution()) {
                                selectionPanel.add(geographicBox, 3);
                                // Selecting index 0 fires the shared geographic listener, so the
                                // transformation list is rebuilt for the newly shown chooser.
                                geographicBox.setSelectedIndex(0);
                            } else {
                                selectionPanel.add(datumBox, 3);
                                datumBox.setSelectedIndex(0);
                            }
                            parameterPanel = new ProjectionParameterEntryPanel(CoordSysDesignerPanel.this, schema, false);
                            parameterContainer.add(parameterPanel);
                            // The grid and the parameter area both changed, so the form is laid
                            // out again.
                            CoordSysDesignerPanel.this.validate();
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
        // Shared by geographicBox and datumBox; collects the datum rows whose names begin with the
        // selected system's name.
        ActionListener geographicListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String geoName = ((GeographicCoordinateSystem) ((JComboBox) e.getSource()).getSelectedItem()).getName();
                // secondAt is -1 when the system name has no '@'; then datum rows containing '@'
                // are skipped, e.g. for a system named N, row N is kept but N@x is not, while a
                // system name with '@' keeps every row with that prefix.
                int secondAt = geoName.indexOf('@');
                GeodeticDatabase gDB = GeodeticDatabase.getDatabase();
                GeodeticTable datumTable = gDB.getReferencedDatumTable();
                Iterator datIt = gDB.rowIterator(datumTable);
                DefaultComboBoxModel model = new DefaultComboBoxModel();
                while (datIt.hasNext()) {
                    GeodeticRow row = (GeodeticRow) datIt.next();
                    if (row.getName().startsWith(geoName)) {
                        int firstAt = row.getName().indexOf('@');
                        if ((secondAt == -1) && (firstAt != -1)) {
                            continue;
                        }
                        try {
                            // A row whose object cannot be created is skipped rather than ending
                            // the scan.
                            model.addElement(datumTable.createObject(row));
                        } catch (Exception ex) {
                            continue;
                        }
                    }
                }
                transformationBox.setModel(model);
                // selecting the datum getSystem will use shows its transformation method
                if (model.getSize() > 0)
                    transformationBox.setSelectedIndex(0);

                // With zero or one entries there is nothing to choose, so the chooser and its
                // label are hidden while the method label stays visible.
                if (transformationBox.getItemCount() < 2) {
                    transformationBox.setVisible(false);
                    transformationLabel.setVisible(false);
                    return;
                }
                transformationBox.setVisible(true);
                transformationLabel.setVisible(true);

            }
        };
        geographicBox.addActionListener(geographicListener);
        datumBox.addActionListener(geographicListener);
        // Shows the selected datum's transformation description; the instanceof check also passes
        // over a null selection from an empty list.
        transformationBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox box = (JComboBox) e.getSource();
                if (box.getSelectedItem() instanceof ReferencedDatum) {
                    ReferencedDatum currentDatum = (ReferencedDatum) box.getSelectedItem();
                    transformationNameLabel.setText(currentDatum.getDatumTransformation().getDescription());
                }
            }
        });
        // Fires the projection listener, which places a geographic chooser and, through its
        // selection, fills the transformation list.
        projectionBox.setSelectedIndex(0);
    }

    /**
     * Relies on parameterPanel having been built by the initial projection selection in the
     * constructor.
     */
    public void dispose() {
        geographicBox.removeAll();
        projectionBox.removeAll();
        datumBox.removeAll();
        transformationBox.removeAll();
        parameterPanel.dispose();
    }

    /**
     * Returns null after showing an error dialog when the entered parameters fail validation;
     * other exceptions are not caught here. The geographic system comes from whichever chooser
     * currently sits in the grid, found by checking datumBox's parent, and supplies only the prime
     * meridian.
     */
    public ReferencedCoordinateSystem getSystem() {
        ReferencedCoordinateSystem rcs = null;
        ReferencedDatum ds = (ReferencedDatum) transformationBox.getSelectedItem();
        try {
            Projection pr = parameterPanel.getProjection();
            JComboBox shownBox = (datumBox.getParent() == selectionPanel) ? datumBox : geographicBox;
            GeographicCoordinateSystem gcs = (GeographicCoordinateSystem) shownBox.getSelectedItem();
            rcs = new ReferencedCoordinateSystemImpl(ds, pr, gcs.getPrimeMeridian());
        } catch (ValidationException ex) {
            MessageBox.showMessageDialog(this, ex.getMessageString(), Resource.getBundleText("CSDPError"), JOptionPane.ERROR_MESSAGE);
        }
        return rcs;
    }

    public Unit getAngularUnit() {
        return null;
    }

    public Unit getLinearUnit() {
        return null;
    }

    public void setAngularUnit(Unit u) {
    }

    public void setLinearUnit(Unit u) {
    }

    public void receiveMessage(Object source, String message, Object value) {
    }

    public void receiveMessage(Object source, String message, Object[] values) {
    }
}
