/*
 * Lets the user enter or browse for a shapefile path and publishes the path as the "new" client
 * property. The path is published when Enter is pressed in the text field, when the field loses
 * focus, and after a file is approved in the chooser. A "set" client property written from outside
 * puts a path into the field without publishing it. That path also becomes the directory where the
 * next browse opens. The chooser shows only directories and files ending in .shp.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Choose shapefile customizer panel.
 */
class ShapefilePanel extends JPanel implements Cloneable {

    /**
     * Directory the file chooser opens in; it starts at user.dir or user.home and then follows
     * browsing and paths that are set.
     */
    private File currentDirectory;

    JLabel shapefileLabel = new JLabel();

    JTextField pathField = new JTextField();

    JButton browseButton = new JButton();

    GridBagLayout gridLayout = new GridBagLayout();

    JLabel hintLabel = new JLabel();

    /**
     * Constructor
     */
    ShapefilePanel() {
        try {
            initComponents();
        }
        catch(Exception e) {
            // Failures while building the panel are shown in a dialog, so construction still
            // completes.
            showError(e);
        }
    }

    /**
     * Creates an error message dialog
     */
    private final void showError(Exception e) {
        JOptionPane.showMessageDialog(this, e.toString());
    }

    /**
     * clone
     */
    public Object clone() {
        Object clone = null;
        try {
            // Shallow copy: the clone shares the text field, button and labels.
            clone = super.clone();
        }
        catch(Exception e) {
            showError(e);
        }
        return clone;
    }

    /**
     * Initializes the components in this panel
     */
    private void initComponents() throws Exception {
        this.setLayout(gridLayout);

        // labels
        shapefileLabel.setText(Resource.getBundleText("CSEShapefilePathName"));

        // text field
        pathField.setPreferredSize(new Dimension(300, 21));
        // Losing focus publishes the text, so a typed path reaches listeners even without Enter.
        pathField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusLost(FocusEvent fe) {
                onFocusLost(fe);
            }
        });
        pathField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                onPathAction(ae);
            }
        });

        // button
        browseButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                browse(ae);
            }
        });

        // property change listener for the set method
        this.addPropertyChangeListener(new String("set"), new java.beans.PropertyChangeListener() {

            // putClientProperty("set", path) on this panel triggers this listener and fills the
            // field.
            public void propertyChange(PropertyChangeEvent pce) {
                onPropertySet(pce);
            }
        });

        // add
        this.add(pathField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                // gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // fill, insets, ipadx, ipady

        this.add(browseButton, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                // gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor
                GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
        // fill, insets, ipadx, ipady

        this.add(shapefileLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                // gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // fill, insets, ipadx, ipady

        this.add(hintLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                // gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // fill, insets, ipadx, ipady

        // decorate
        browseButton.setIcon(new ImageIcon(Resource.getIcon("/com/esri/mo2/res/ico/bean/32/folder32c.gif")));

        // The preferred size leaves room for the path field, the 32-pixel folder icon and the hint
        // label.
        this.setPreferredSize(new java.awt.Dimension(450, 250));

        // derive starting directory
        String userdir = System.getProperty("user.dir");
        // Falls back to the home directory when user.dir is not set; the resulting directory's
        // existence is not checked.
        if(userdir == null) {
            userdir = System.getProperty("user.home");
        }

        this.currentDirectory = new File(userdir);
    }

    /**
     * browse
     */
    void browse(ActionEvent ae) {
        try {
            // A new chooser is built on each browse, so only currentDirectory carries over between
            // browses.
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new ShapefileFilter());
            chooser.setCurrentDirectory(currentDirectory);

            // Launch open dialog
            if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // write new path to field
                String newpath = chooser.getSelectedFile().getCanonicalPath();

                // update starting directory (if user changes dirs we pick up new one!)
                currentDirectory = chooser.getCurrentDirectory();

                // The field holds the canonical path of the chosen file, with relative parts
                // resolved.
                pathField.setText(newpath);

                // Publishing comes after the field is updated, because publishPath reads the field
                // text.
                this.publishPath();
            }
        }
        catch(Exception e) {
            showError(e);
        }
    }

    void onPathAction(ActionEvent ae) {
        this.publishPath();
    }

    /**
     * Publishes the path as the "new" client property.
     */
    private final void publishPath() {
        // Fires only when the text differs from the previously published value, so repeated focus
        // losses with unchanged text notify nobody.
        this.putClientProperty("new", pathField.getText());
    }

    void onFocusLost(FocusEvent fe) {
        this.publishPath();
    }

    /**
     * Called when the "set" property changes; shows the given path.
     */
    void onPropertySet(PropertyChangeEvent pce) {
        this.setPath((String)pce.getNewValue());
    }

    private final void setPath(String path) {
        // A null path clears the field but keeps currentDirectory unchanged.
        if(path == null) {
            pathField.setText("");
            return;
        }

        try {
            String newpath = path;
            pathField.setText(newpath);
            
            // update our knowledge of its parent directory
            File file = new File(newpath);
            // For a bare file name such as "roads.shp", getParentFile returns null, and the next
            // browse then passes null to setCurrentDirectory. Setting the field here does not
            // publish "new".
            currentDirectory = file.getParentFile();
        }
        catch(Exception e) {
            showError(e);
        }
    }

    /**
     * Accepts directories and .shp files.
     */
    private final static class ShapefileFilter extends javax.swing.filechooser.FileFilter {

        public boolean accept(File f) {
            if(f.isDirectory()) {
                // Directories are accepted so the user can navigate through them in the chooser.
                return true;
            }

            String extension = getExtension(f);
            if(extension != null) {
                // The extension is lowercased, so "ROADS.SHP" is accepted as well.
                return(extension.equals("shp"));
            }
            return false;
        }

        public String getDescription() {
            return "Shapefiles (*.shp)";
        }

        public String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            // Requiring i > 0 rejects names that start with their only dot, and i < length - 1
            // rejects a trailing dot. For example, "roads.shp" has i = 5 and gives "shp", while
            // ".shp" has i = 0 and gives null, so it is rejected.
            int i = s.lastIndexOf('.');
            if(i > 0 && i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
            }
            return ext;
        }
    }

}
