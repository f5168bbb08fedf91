package com.esri.mo2.ui.ren;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Hands each key released in the minimum scale field to the dialog. */
class MinFieldKeyListener extends KeyAdapter
{
  private ScaleDependentRenderer adaptee;

  MinFieldKeyListener(ScaleDependentRenderer adaptee)
  {
    this.adaptee = adaptee;
  }

  public void keyReleased(KeyEvent e)
  {
    adaptee.handleMinKey(e);
  }
}
