package com.esri.mo2.ui.ren;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Hands each key released in the maximum scale field to the dialog. */
class MaxFieldKeyListener extends KeyAdapter
{
  private ScaleDependentRenderer adaptee;

  MaxFieldKeyListener(ScaleDependentRenderer adaptee)
  {
    this.adaptee = adaptee;
  }

  public void keyReleased(KeyEvent e)
  {
    adaptee.handleMaxKey(e);
  }
}
