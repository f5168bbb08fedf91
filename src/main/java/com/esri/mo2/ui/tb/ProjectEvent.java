package com.esri.mo2.ui.tb;

import java.util.EventObject;

/**
 * Tells a ProjectListener that the project tool bar opened, saved or closed a project.
 */
public class ProjectEvent extends EventObject {
  public static final int OPEN = 0;
  public static final int SAVE = 1;
  public static final int CLOSE = 2;

  private final int id;
  private final String path;

  /**
   * @param source the tool bar
   * @param id OPEN, SAVE or CLOSE
   * @param path the project file, null on close
   */
  public ProjectEvent(Object source, int id, String path) {
    super(source);
    this.id = id;
    this.path = path;
  }

  public int getID() {
    return id;
  }

  public String getPath() {
    return path;
  }
}
