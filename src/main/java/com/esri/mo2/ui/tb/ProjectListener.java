package com.esri.mo2.ui.tb;

import java.util.EventListener;

/**
 * Listens to the projects the project tool bar opens, saves and closes.
 */
public interface ProjectListener extends EventListener {
  void open(ProjectEvent e);

  void save(ProjectEvent e);

  void close(ProjectEvent e);
}
