/*
 * Wraps either one layout Element or an Elements group as a Transferable that can be placed on an
 * AWT Clipboard. The flavor the receiver asks for decides which of the two wrapped values comes
 * back.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.Element;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ElementSelection implements Transferable, ClipboardOwner {

    /**
     * Instance initializers run after the static block, so this array holds both flavors whichever
     * constructor was used.
     */
    private DataFlavor flavors[] = {ElementFlavor, ElementsFlavor};
    private Element element;
    private Elements elements;

    public static DataFlavor ElementFlavor, ElementsFlavor;

    static {
        try {
            ElementFlavor = new DataFlavor(Class.forName("com.esri.mo2.map.core.Element"), "LayoutElement");
            ElementsFlavor = new DataFlavor(Class.forName("com.esri.mo2.ui.lyt.Elements"), "Elements");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ElementSelection(Element elem) {
        element = elem;
    }

    public ElementSelection(Elements elems) {
        elements = elems;
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * Reports support only for the flavor of the value that was set: a single element accepts
     * ElementFlavor, otherwise ElementsFlavor.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (element != null) {
            return flavor.equals(ElementFlavor);
        } else {
            return flavor.equals(ElementsFlavor);
        }
    }

    /**
     * Returns the field for the requested flavor, and the field the constructor did not set is
     * null.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (flavor.equals(ElementFlavor)) {
            return element;
        } else if (flavor.equals(ElementsFlavor)) {
            return elements;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * The selection keeps no state tied to the clipboard, so losing ownership needs no action.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
