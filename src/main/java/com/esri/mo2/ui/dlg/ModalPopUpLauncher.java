package com.esri.mo2.ui.dlg;

//------------------------------------------------------------------------------

public class ModalPopUpLauncher {
//------------------------------------------------------------------------------

private static ModalPopUpDispatcher dispatcher;

//------------------------------------------------------------------------------

private ModalPopUpLauncher() {
}
//------------------------------------------------------------------------------

public static void show(ModalPopUp popup) {
    getDispatcher().dispatch(popup);
 }
//------------------------------------------------------------------------------
   

private static ModalPopUpDispatcher getDispatcher() {
     // The first call creates the dispatcher and starts it on its own thread. Later calls reuse
     // that single instance.
     if (dispatcher == null) {
  dispatcher = new ModalPopUpDispatcher();
  new Thread(dispatcher).start();
        }
        return dispatcher;
    }
//------------------------------------------------------------------------------
    
}
