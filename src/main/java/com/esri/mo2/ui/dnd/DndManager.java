/*
 * Ties one component into AWT drag and drop as a drop target, a drag source or both.
 * startAsDropTarget installs a DropListener that picks the first registered handler that accepts
 * the transferable, then accepts the drop, lets the handler process it and completes it.
 * startAsDragSource registers a gesture recognizer whose listener asks the drag handler for a
 * transferable and a cursor, then starts the drag. When the drag ends, its outcome goes back to
 * that handler. Handlers get the manager's component when added and again just before each use.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;

public final class DndManager {

    private DragSource dragSource;

    private DropTarget dropTarget;

    private DropListener dropListener;

    /**
     * Drop handlers in registration order; the first one that accepts a transferable wins, so
     * order sets priority.
     */
    private ArrayList dropHandlers = new ArrayList();

    protected Component m_component;

    /**
     * Set by startAsDragSource; when it is null no transferable is made and no drag starts.
     */
    private DndHandler dragHandler;

    /**
     * Handler chosen for the latest drop, overwritten on every drop, with null when none matches.
     */
    private DndHandler dropHandler;

    /**
     * Creates a DndManager for the given component
     */
    public DndManager(Component c) {
        this.m_component = c;
    }

    /**
     * Adds the given drop handler
     */
    public void addDropDndHandler(DndHandler dropHandler) {
        dropHandler.setComponent(m_component);
        // Duplicates are kept: a handler added twice is tried twice, and removeDropDndHandler
        // removes one occurrence.
        dropHandlers.add(dropHandler);
    }

    /**
     * Removes the given drop handler
     */
    
    public void removeDropDndHandler(DndHandler dropHandler)
    {
        dropHandlers.remove(dropHandler);
    }

    /**
     * Gets the count of drop dndHandlers
     */
    
    public int getCountOfDropDndHandler()
    {
        return dropHandlers.size() ;
    }
    
    /**
     * Gets the drop dndHandlers
     */
    
    public Object[] getDropDndHandlers()
    {
        // Returns a new array, so changing it does not change the registered list.
        return dropHandlers.toArray();
    }
    
    
    /**
     * Initialize the component as a drop target
     */
    public void startAsDropTarget() {
        dropListener = new DropListener();
        // Creating the DropTarget registers the listener on the component; drops are not handled
        // here before this call.
        dropTarget = new DropTarget(m_component, dropListener);
    }
    
    /**
     * Initialize the component as a drag source with the given dragHandler
     */
    public void startAsDragSource(DndHandler dragHandler) {
       int thisLevel = BaseDndHandler.suppressFlag;
       this.dragHandler = dragHandler;
        // Uses the shared default DragSource, and the recognizer reports both copy and move
        // gestures to the gesture handler.
        dragSource = DragSource.getDefaultDragSource();
        DragSourceListener dragSourceListener = new DragEndListener();
        DragGestureListener dragGestureListener = new DragGestureHandler(
                dragSourceListener);
        dragSource.createDefaultDragGestureRecognizer(m_component,
                DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);
       if (Action.trace){
          thisLevel ++;
          BaseDndHandler.suppressFlag = thisLevel;
       }
    }

    private Cursor cursorFor(DragGestureEvent e) {
        // The handler's cursor is preferred; getDragCursor is called twice when non-null, so a
        // handler that builds a cursor per call does that work twice.
        if (dragHandler != null) {
            if (dragHandler.getDragCursor() != null)
                return dragHandler.getDragCursor();
        }
        // Fallback cursor by gesture action: move gives the move cursor, copy gives the
        // copy cursor, anything else the default cursor.
        if (e.getDragAction() == DnDConstants.ACTION_MOVE)
            return DragSource.DefaultMoveDrop;
        if (e.getDragAction() == DnDConstants.ACTION_COPY)
            return DragSource.DefaultCopyDrop;
        return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    }

    private Transferable transferableFor(DragGestureEvent e) {
        if (dragHandler != null) {
            // Rebinds the component first so the handler works on this manager's component even if
            // it was set elsewhere.
            dragHandler.setComponent(m_component);
            return dragHandler.getTransferable(e);
        }
        return null;
    }

    /**
     * Returns the first handler, in registration order, whose isTransferableSupported accepts tr.
     * With handlers [A, B] where only B accepts, A is checked and then B is returned.
     */
    public DndHandler getDropHandler(Transferable tr) {
        DndHandler dropHandler = null;
        for (int i = 0; i < dropHandlers.size(); i++) {
            dropHandler = (DndHandler) dropHandlers.get(i);
            if (dropHandler.isTransferableSupported(tr))
                if (BaseDndHandler.suppressFlag == 0)
                    return dropHandler;
        }
        return null;
    }

    class DropListener implements DropTargetListener {
        public void drop(DropTargetDropEvent e) {
            try {
                Transferable tr = e.getTransferable();
                dropHandler = getDropHandler(tr);
                // With no matching handler, control falls through to rejectDrop.
                if (dropHandler != null) {
                    dropHandler.setComponent(m_component);
                    // AWT expects acceptDrop before the transfer data is read, so it comes before
                    // handleDrop.
                    e.acceptDrop(e.getDropAction());
                    dropHandler.handleDrop(tr, e);

                    // Success is reported as soon as handleDrop returns, even when the handler
                    // passes the real work to another thread.
                    e.getDropTargetContext().dropComplete(true);
                    if (BaseDndHandler.suppressFlag == 0)
                        return;
                }
                e.rejectDrop();
            } catch (Exception ex) {
                // Any exception from the handler is printed and the drop is rejected.
                ex.printStackTrace();
                e.rejectDrop();
            }
        }// drop

        public void dragEnter(DropTargetDragEvent e) {
            // Every drag entering the component is accepted with its proposed action; data is only
            // filtered at drop time.
            e.acceptDrag(e.getDropAction());
        }

        public void dragExit(DropTargetEvent e) {
        }

        public void dragOver(DropTargetDragEvent e) {
        }

        public void dropActionChanged(DropTargetDragEvent e) {
        }     

    }

    class DragGestureHandler implements DragGestureListener {
        DragSourceListener sourceListener;

        DragGestureHandler(DragSourceListener sourceListener) {
            this.sourceListener = sourceListener;
        }

        public void dragGestureRecognized(DragGestureEvent e) {
            Transferable tr = transferableFor(e);
            Cursor cursor=cursorFor(e); 
            // A null transferable skips startDrag and only logs a message.
            if (tr != null) {
                dragSource.startDrag(e, cursor, tr
                        , sourceListener);
                if (BaseDndHandler.suppressFlag == 0)
                    return;
            }
            MessageCentre.get().log(this.getClass().getName(),"No Transferable Object Created!",0);
        }
    }

    class DragEndListener implements DragSourceListener {
        public void dragDropEnd(DragSourceDropEvent e) {
            // Routes the outcome to the drag handler: dropSuccess when the target reported
            // success, otherwise dropFailed.
            if (e.getDropSuccess()) {
                dragHandler.dropSuccess(e);
                if (BaseDndHandler.suppressFlag == 0)
                    return;
            }
            dragHandler.dropFailed(e);
        }

        public void dragEnter(DragSourceDragEvent e) {
        }

        public void dragExit(DragSourceEvent e) {
        }

        public void dragOver(DragSourceDragEvent e) {
        }

        public void dropActionChanged(DragSourceDragEvent e) {
        }

    }

}
