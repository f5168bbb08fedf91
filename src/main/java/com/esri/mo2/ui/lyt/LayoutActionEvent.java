package com.esri.mo2.ui.lyt;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * The <code>LayoutActionEvent</code> class is a wrapper for the
 * <code>java.awt.event.ActionEvent</code> class.
 */
@SuppressWarnings("serial")
public class LayoutActionEvent extends EventObject {

  // the action event
  private ActionEvent actionEvent;
  // the name of the action
  private String layoutActionName;

  public LayoutActionEvent(final ActionEvent actionEvent, final String layoutActionName) {
    // The event source is taken from the wrapped event, so a null actionEvent throws
    // NullPointerException, and a null source makes EventObject throw IllegalArgumentException.
    super(actionEvent.getSource());

    this.actionEvent = actionEvent;
    this.layoutActionName = layoutActionName;
  }

  /**
   * @return  the wrapped action event.
   */
  public ActionEvent getActionEvent() {
    return actionEvent;
  }

  /**
   * @return  the name of the action
   */
  public String getLayoutActionName() {
    return layoutActionName;
  }
}
