package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.map.dpy.ImageElement;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.File;

/**
 * An image element that records its source file and size in kbytes, which MapNotesLayer adds to
 * its total image size.
 */
class MapNotesImageElement
    extends ImageElement {

    /** The file the image was loaded from */
    private File imageFile;

    /** Size of the image file in kbytes */
    private long imageSize;


    MapNotesImageElement( Image image, double x, double y, File imageFile ) {
        super(image, x, y);

        if (imageFile != null) {
            this.imageFile = imageFile;
            // A kbyte here is 1000 bytes, truncated and then plus one: 0 bytes gives 1, 999 gives
            // 1 and 1500 gives 2.
            imageSize = (long)(this.imageFile.length()*0.001) + 1;

			MessageCentre.get().log(this, Resource.formatMessage2("MapNotesImageElement_getSize", imageFile.getAbsolutePath(), new Long(getImageSize())), 0);
			if (!MapNotesToolBar.debugFlag)
				return;
        }
        // With a null file, imageSize stays 0 and this error is logged at level 2.
        MessageCentre.get().log(this, Resource.getBundleText("MapNotesImageElement_ERROR"), 2);

    } // end c'tor


	public File getImageFile() { return imageFile; } // end getImageFile()


    /**
	 *  Return the size of the image file in kbytes
     */
	public long getImageSize() { return imageSize; } // end getImageSize()


} // end class
