/*
 * Defines the callbacks DndManager uses for one kind of drag-and-drop data. On the source side a
 * handler gives the cursor and the transferable, and it is told whether the drop succeeded. On the
 * target side it reports its flavors, tests a transferable and performs the drop on the component
 * given through setComponent.
 */
package com.esri.mo2.ui.dnd;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDropEvent;

public interface DndHandler {
    
    public abstract Cursor getDragCursor();
    
    public abstract Transferable getTransferable(DragGestureEvent event);

    public abstract DataFlavor[] getSupportedDataFlavors();

    public abstract boolean isTransferableSupported(Transferable transferable);
    
    public abstract void handleDrop(Transferable transferable, DropTargetDropEvent event)  throws Exception;

    public abstract void setComponent(Component component);
    
    public abstract void dropFailed(DragSourceDropEvent e);

    public abstract void dropSuccess(DragSourceDropEvent e);
}
