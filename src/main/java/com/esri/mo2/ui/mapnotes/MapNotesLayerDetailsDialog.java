/*
 * Opens a fixed-size details viewer for a MapNotesLayer, owned by the Frame that contains the
 * given MapNotesTool and positioned relative to it. The text loads read-only from getDetails. Edit
 * is enabled only when the tool reports map notes as editable, and it unlocks the text area.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modeless dialog that shows a layer's details text. OK writes the text back to the MapNotesLayer, and
 * Cancel discards it.
 */
class MapNotesLayerDetailsDialog extends JDialog {

    private JTextArea detailsArea = new JTextArea();
    private JButton editButton = new JButton();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * The tool supplies the owner frame, the placement and the flag that enables Edit.
     */
    private MapNotesTool layer;
    private MapNotesLayer details;
    /**
     * Caches the Class for java.awt.Frame, loaded on the first construction and reused afterwards.
     */
    static Class frameClass;

    MapNotesLayerDetailsDialog(MapNotesTool layer, MapNotesLayer details) {
        // getAncestorOfClass returns null when the tool sits inside no Frame, and the dialog is
        // then created without a specific owner.
        super(
                (Frame) SwingUtilities.getAncestorOfClass(
                frameClass == null ? (frameClass = classForName("java.awt.Frame")) : frameClass, layer),
                Resource.getBundleText("MapNotesLayerDetails_MapNotes_Layer_Description"), false);

        this.details = details;
        this.layer = layer;
        setLocationRelativeTo(layer);
        // Setup failures are logged through MessageCentre instead of thrown, so construction
        // always completes, possibly with an incomplete layout.
        try {
            initComponents();
        } catch(Exception ex) {
            MessageCentre.get().log(this,ex);
        }
    }

    private void initComponents() throws Exception {
        setSize(300, 320);
        setResizable(false);

        detailsArea.setEditable(false);
        // The text is read once here, so later changes to the layer's details are not shown in an
        // open dialog.
        detailsArea.setText(details.getDetails());
        JScrollPane scrollPane = new JScrollPane(detailsArea);

        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        scrollPane.setBounds(new Rectangle(26, 14, 230, 224));
        // A null layout places every component by the absolute bounds set above, which is why the
        // window is fixed at 300x320 and not resizable.
        this.getContentPane().setLayout(null);
        editButton.setText(Resource.getBundleText("MapNotesLayerDetails_Edit"));
        editButton.setBounds(new Rectangle(14, 257, 79, 27));
        editButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                detailsArea.setEditable(true);
            }
        });
        okButton.setText(Resource.getBundleText("MapNotesLayerDetails_OK"));
        okButton.setBounds(new Rectangle(106, 257, 79, 27));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                details.setDetails(detailsArea.getText());
                dispose();
            }
        });

        cancelButton.setText(Resource.getBundleText("MapNotesLayerDetails_Cancel"));
        cancelButton.setBounds(new Rectangle(196, 257, 79, 27));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        this.getContentPane().add(scrollPane, null);
        this.getContentPane().add(editButton, null);
        // Editability is sampled once at build time and does not follow later changes in the tool.
        editButton.setEnabled(layer.isMapNotesEditable());
        this.getContentPane().add(okButton, null);
        this.getContentPane().add(cancelButton, null);
    }


    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * call can sit inside the super(...) argument, where a try block is not allowed.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
