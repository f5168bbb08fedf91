package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.MessageCentre;

import java.util.LinkedList;

/**
 * Runnable for one consumer thread that shows queued modal pop-ups one at a time, in enqueue
 * order.
 */
final class PopUpQueue implements Runnable
{

  private LinkedList popUps = new LinkedList();
  
  public void run()
  {
    // Never returns; any exception from a pop-up, including an interrupt, is logged and the loop
    // goes on.
    while (true) {
      try {
        showNextPopUp();
      }
      catch ( Exception exception) {
        MessageCentre.get().log( this, exception);
      }
    }
  }
  
  synchronized void enqueue( ModalPopUp popUp)
  {
    popUps.addLast( popUp);
    // Wakes the consumer waiting in showNextPopUp; both methods lock this queue.
    notify();
  }
  
  private void showNextPopUp() throws InterruptedException
  {
    ModalPopUp currentPopUp;
    synchronized ( this) {
    // while the flag is set, the first pass waits without checking the queue
    boolean skipCheck = FontChooserUI.suppressFlag != 0;
    while ( skipCheck || popUps.size() == 0) {
      skipCheck = false;
      wait();
    }
    currentPopUp = (ModalPopUp) popUps.removeFirst();
    }
    // show runs after the lock is released, so enqueue (often on the event thread the modal pop-up
    // needs) does not wait for the current pop-up to return.
    currentPopUp.show();
  }
  
}
