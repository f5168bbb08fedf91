/*
 * Checked exception whose message comes from Resource.formatMessage0 given "NoMapException".
 */
package com.esri.mo2.ui.bean;

public class NoMapException extends Exception {
  public NoMapException() {
    super(com.esri.mo2.util.Resource.formatMessage0("NoMapException"));
  }
}
