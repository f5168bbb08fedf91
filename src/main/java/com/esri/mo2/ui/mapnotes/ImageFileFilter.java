/*
 * Accepts directories and GIF or JPEG files for a file chooser, matching the name's extension
 * without regard to case, and rejects every other name.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.util.Resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ImageFileFilter extends FileFilter {

    private final MapNotesImageDialog owner;

    ImageFileFilter(MapNotesImageDialog owner) {
        this.owner = owner;
    }

    public boolean accept(File f) {

        // Directories must pass so the user can open folders in the chooser.
        if (f.isDirectory()) {
            return true;
        }
        if (f.getName().toUpperCase().endsWith(".GIF")) {
            return true;
        }
        if (f.getName().toUpperCase().endsWith(".JPG") || f.getName().toUpperCase().endsWith(".JPEG")) {
            return true;
        }
        // PNG, TIFF and BMP names are refused explicitly, which gives the same result as the final
        // default for any other extension.
        if (f.getName().toUpperCase().endsWith(".PNG")) {
            return false;
        }
        if (f.getName().toUpperCase().endsWith(".TIF") || f.getName().toUpperCase().endsWith(".TIFF")) {
            return false;
        }
        if (f.getName().toUpperCase().endsWith(".BMP")) {
            return false;
        }
        return false;
    }

    /**
     * The description text shown in the chooser comes from the resource bundle.
     */
    public String getDescription() {
        return Resource.getBundleText("MapNotesImageDialog_Image_Files____gif___jpg___jpeg_");
    }
}
