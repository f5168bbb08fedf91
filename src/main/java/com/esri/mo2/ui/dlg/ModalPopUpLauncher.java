/*
 * Passes modal pop-ups to a single shared PopUpQueue run on its own thread; show only enqueues and
 * returns.
 */
package com.esri.mo2.ui.dlg;

//------------------------------------------------------------------------------

public class ModalPopUpLauncher {
//------------------------------------------------------------------------------

private static PopUpQueue dispatcher;

//------------------------------------------------------------------------------

private ModalPopUpLauncher() {
}
//------------------------------------------------------------------------------

public static void show(ModalPopUp popup) {
    getDispatcher().enqueue(popup);
 }
//------------------------------------------------------------------------------
   

private static synchronized PopUpQueue getDispatcher() {
     // Synchronized so that concurrent first calls create just one queue and start just one thread
     // for it.
     if (dispatcher == null) {
  dispatcher = new PopUpQueue();
  new Thread(dispatcher).start();
        }
        return dispatcher;
    }
//------------------------------------------------------------------------------
    
}
