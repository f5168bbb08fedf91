/*
 * Property editor for a renderer value kept as a string, edited only through a lazily built tabbed
 * pane. The pane receives this editor and reports choices through updateValue, which fires a
 * change only when the text differs. Text editing is refused, because setAsText always throws.
 */
package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

public class RendererEditor extends PropertyEditorSupport {
  private RendererTabbedPane editor;

  private String value;

  private final String quote = "\"";

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    if (editor == null)
      editor = new RendererTabbedPane(this);
    return editor;
  }

  /**
   * Turns backslashes into forward slashes so the quoted literal needs no escapes. Returns null
   * when no value is set.
   */
  public String getJavaInitializationString() {
    String javaInitString = null;
    String cur = currentText();
    if (cur != null) {
      StringBuffer buf = new StringBuffer(quote);
      buf.append(cur.replace('\\', '/'));
      buf.append(quote);
      javaInitString = buf.toString();
    }
    return javaInitString;
  }

  private final RendererTabbedPane getEditor() {
    return (RendererTabbedPane) getCustomEditor();
  }

  /**
   * Values that are not strings are ignored. The string is stored before the pane selects it, so a
   * failure there is only printed.
   */
  public void setValue(Object value) {
    try {
      if (value instanceof String) {
        this.value = (String) value;
        getEditor().selectRenderer(this.value);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Object getValue() {
    return getAsText();
  }

  public void setAsText(String text) throws java.lang.IllegalArgumentException {
    throw new IllegalArgumentException(text);
  }

  public String getAsText() {
    return currentText();
  }

  void updateValue(String msg) {
    if (false == msg.equals(value)) {
      value = msg;
      firePropertyChange();
    }
  }

  String currentText() {
    return value;
  }
}
