package com.esri.mo2.ui.tb;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.ui.bean.Print;
import com.esri.mo2.ui.dlg.ImageExportDialog;
import com.esri.mo2.ui.geod.CoordSysTreeFrame;
import com.esri.mo2.ui.geod.CoordSysTreeFrameListener;
import com.esri.mo2.ui.xml.ClientProjectHelper;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * The tool bar bean that opens, saves and closes map projects (ArcXML files) of its Map, exports
 * the map as an image, sets the map's coordinate system and prints it.
 */
public class ProjectToolBar extends BaseToolBar {
  public static final String OPEN_PROJECT = "OpenProject";
  public static final String SAVE_PROJECT = "SaveProject";
  public static final String SAVE_PROJECT_AS = "SaveProjectAs";
  public static final String CLOSE_PROJECT = "CloseProject";
  public static final String SAVE_MAP_IMAGE = "SaveMapImageToFile";
  public static final String PROJECT_MAP = "ProjectMap";
  public static final String PRINT_LAYER = "PrintLayer";

  private final ProjectEventMulticaster multicaster = new ProjectEventMulticaster();
  /** The project file open now, null before one is opened or saved. */
  private String projectPath;
  private JFileChooser chooser;

  public ProjectToolBar() {
    this(true);
  }

  public ProjectToolBar(boolean showDefaults) {
    if (showDefaults) addDefaultActions();
  }

  public void addDefaultActions() {
    actions = new ProjectToolBarActions(this);
    String[] names = {OPEN_PROJECT, SAVE_PROJECT, SAVE_PROJECT_AS, CLOSE_PROJECT, SAVE_MAP_IMAGE, PROJECT_MAP, PRINT_LAYER};
    for (int i = 0; i < names.length; i++) setButtonAction(actions.getActionIndex(names[i]), true);
    refresh();
    refreshButtons();
  }

  public void addProjectListener(ProjectListener l) {
    multicaster.add(l);
  }

  public String getProjectPath() {
    return projectPath;
  }

  private JFileChooser getChooser() {
    if (chooser == null) {
      chooser = new JFileChooser();
      chooser.setFileFilter(new FileFilter() {
        public boolean accept(File f) {
          return f.isDirectory() || f.getName().toLowerCase().endsWith(".axl");
        }

        public String getDescription() {
          return "ArcXML (*.axl)";
        }
      });
    }
    return chooser;
  }

  /** Loads a project chosen by the user into the map. */
  public void openProject() {
    if (map == null || getChooser().showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    openProject(chooser.getSelectedFile().getPath());
  }

  /** Loads the project file into the map, replacing its layers. */
  public void openProject(String path) {
    try {
      ClientProjectHelper.loadMapProject(path, map);
      map.redraw();
      projectPath = path;
      multicaster.fireEvent(new ProjectEvent(this, ProjectEvent.OPEN, path));
    } catch (Exception e) {
      report(e);
    }
  }

  /** Saves the map to the project file it came from, or asks for one. */
  public void saveProject() {
    if (projectPath == null) saveProjectAs();
    else saveProject(projectPath);
  }

  public void saveProjectAs() {
    if (map == null || getChooser().showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
    String path = chooser.getSelectedFile().getPath();
    if (!path.toLowerCase().endsWith(".axl")) path += ".axl";
    saveProject(path);
  }

  /** Saves the map as an ArcXML project in the file. */
  public void saveProject(String path) {
    try {
      ClientProjectHelper.saveMapProject(path, map);
      projectPath = path;
      multicaster.fireEvent(new ProjectEvent(this, ProjectEvent.SAVE, path));
    } catch (Exception e) {
      report(e);
    }
  }

  /** Removes the project's layers from the map. */
  public void closeProject() {
    if (map == null) return;
    map.getLayerset().clear();
    map.redraw();
    projectPath = null;
    multicaster.fireEvent(new ProjectEvent(this, ProjectEvent.CLOSE, null));
  }

  public void saveMapImageToFile() {
    if (map == null) return;
    ImageExportDialog dialog = new ImageExportDialog(map, map.getSize());
    dialog.setVisible(true);
  }

  /** Lets the user choose the coordinate system the map is drawn in. */
  public void projectMap() {
    if (map == null) return;
    final CoordSysTreeFrame frame = new CoordSysTreeFrame();
    frame.setCurrentProjection((ReferencedCoordinateSystem) map.getCoordinateSystem());
    frame.addListener(new CoordSysTreeFrameListener() {
      public void apply(ReferencedCoordinateSystem rcs) {
        map.setCoordinateSystem(rcs);
      }

      public void close() {
        frame.dispose();
      }
    });
    frame.setVisible(true);
  }

  public void printLayer() {
    if (map == null) return;
    new Print(map).doPrint();
  }

  private void report(Exception e) {
    MessageCentre.get().log(this, e);
    // the project loader's error holds only the line the file cannot be read at
    String message = e instanceof com.esri.mo2.xml.prj.UnMarshallingException
        ? Resource.formatMessage("ProjectError", new Object[] {e.getMessage()}) : e.getMessage();
    JOptionPane.showMessageDialog(this, message, getName(), JOptionPane.ERROR_MESSAGE);
  }
}
