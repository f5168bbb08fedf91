/*
 * Modal-capable dialog that asks for an image file through a name field, a browse button and
 * OK/Cancel buttons. Browse opens a chooser that offers only ImageFileFilter. When a valid
 * existing image is approved, the chooser stores it in file and fileName and shows its name in the
 * field. OK keeps that selection and disposes the dialog. Cancel clears the selection, sets
 * cancelled and disposes. Callers may preload a file with setFile, then read cancelled, getFile
 * and getFileName after the dialog closes.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

class MapNotesImageDialog extends JDialog {

    JPanel contentPanel = new JPanel();
    BorderLayout borderLayout = new BorderLayout();
    JPanel inputPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel fileNameLabel = new JLabel();
    FlowLayout flowLayout = new FlowLayout();
    JTextField fileNameField = new JTextField();
    JButton browseButton = new JButton();
    /**
     * These change only through chooseFile, setFile and onCancel, so text typed by hand into
     * fileNameField never reaches them.
     */
    String fileName;
    File file;
    /**
     * True only after Cancel, and onOk resets it to false, so callers test it once the dialog is
     * disposed.
     */
    boolean cancelled = false;

    MapNotesImageDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        try {
            initComponents();
            // Any OS name containing WIN gives a 350x140 dialog, and others get 380x160 to fit
            // their larger browse button.
            if (System.getProperty("os.name").toUpperCase().indexOf("WIN") >= 0) {
                this.setSize(350, 140);
            } else {
                this.setSize(380, 160);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with no owner, an empty title and modeless behaviour.
     */
    MapNotesImageDialog() {
        this(null, "", false);
    }

    void initComponents() throws Exception {
        contentPanel.setLayout(borderLayout);
        cancelButton.setText(Resource.getBundleText("MapNotesImageDialog_Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });
        okButton.setText(Resource.getBundleText("MapNotesImageDialog____OK___"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        fileNameLabel.setText(Resource.getBundleText("MapNotesImageDialog_File_name_"));
        inputPanel.setLayout(flowLayout);
        flowLayout.setAlignment(FlowLayout.LEFT);
        fileNameField.setPreferredSize(new Dimension(300, 21));
        // The browse button gets 20x20 on Windows and 30x30 elsewhere, matching the dialog sizes
        // chosen in the constructor.
        if (System.getProperty("os.name").toUpperCase().indexOf("WIN") >= 0) {
            browseButton.setPreferredSize(new Dimension(20, 20));
        } else {
            browseButton.setPreferredSize(new Dimension(30, 30));
        }
        browseButton.setText(Resource.getBundleText("MapNotesImageDialog____"));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBrowse(e);
            }
        });
        this.getContentPane().add(contentPanel);
        contentPanel.add(inputPanel, BorderLayout.CENTER);
        inputPanel.add(fileNameLabel, null);
        inputPanel.add(fileNameField, null);
        inputPanel.add(browseButton, null);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
    }

    /**
     * Keeps whatever file the chooser or setFile last stored.
     */
    void onOk(ActionEvent e) {
        cancelled = false;
        dispose();
    }

    /**
     * A cancelled or rejected choice returns null, which empties the field while file and fileName
     * keep their previous values.
     */
    void onBrowse(ActionEvent e) {
        String name = chooseFile();
        fileNameField.setText(name);
    }

    void onCancel(ActionEvent e) {
        cancelled = true;
        fileNameField.setText(null);
        file = null;
        fileName = null;
        dispose();
    }

    /**
     * Returns the chosen file's name, or null when the chooser is cancelled or the approved file
     * fails the filter or does not exist.
     */
    String chooseFile() {
        JFileChooser fileChooser;
        int i = 0;
        ImageFileFilter imageFilter = new ImageFileFilter(this);
        // Both branches pass the current file as the starting location, and a null file makes the
        // chooser open in its default directory.
        if (file != null) {
            fileChooser = new JFileChooser(file);
        } else {
            fileChooser = new JFileChooser(file);
        }
        FileFilter[] fileFilters = fileChooser.getChoosableFileFilters();
        // Drop the default filters so only the image filter is offered.
        while (i < fileFilters.length) {
            fileChooser.removeChoosableFileFilter(fileFilters[i]);
            i++;
        }
        fileChooser.addChoosableFileFilter(imageFilter);
        fileChooser.setFileFilter(imageFilter);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            // The filter is checked again because a name typed into the chooser can bypass the
            // list filtering. A missing or non-image file returns null without touching file or
            // fileName.
            if (imageFilter.accept(f) && f.exists()) {
                file = f;
                fileName = file.getName();
                return fileName;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The image must be non-null because its name is read at once. Only file is set, so
     * getFileName still returns the previous chooser result.
     */
    public void setFile(File image) {
        this.file = image;
        this.fileNameField.setText(this.file.getName());
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }
}
