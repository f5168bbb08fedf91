package com.esri.mo2.ui.mapnotes;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapFixture;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.aims.MapServer;

/** Map notes through the tool bar: a new notes layer, the rectangle tool chosen on the bar, a drag. */
class MapNotesToolBarTest
{
  @TempDir File dir;
  MapServer server;
  Map map;
  MapNotesToolBar bar;

  /** A map with a notes session on the stand-in server's read-write MapNotes folder. */
  @BeforeEach
  void startSession() throws Exception
  {
    File data = new File(dir, "server.txt");
    Files.write(data.toPath(), "folder MapNotes RW notes\n".getBytes());
    server = new MapServer(data).start(0);
    map = MapFixture.mapWithSquares(dir);
    bar = new MapNotesToolBar();
    bar.setMap(map);
    bar.setURL(new URL(server.getURL()));
    bar.startSession(false);
  }

  @AfterEach
  void stopServer()
  {
    server.stop();
  }

  @Test
  void rectangleChosenOnTheBarIsDrawnAsANote() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_NEW_ACTION);
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_RECTANGLE_ACTION);
    });
    // lets the notes tool's show event, queued when the bar selected it, arrive first
    SwingUtilities.invokeAndWait(() -> {});
    MapFixture.drag(map, 20, 20, 60, 60);
    MapNotesLayer notes = bar.getSession().getSelectedLayer2();
    assertEquals(1, notes.getSelectableDataset().select(new BaseQueryFilter()).size());
  }

  @Test
  void aRenamedLayerIsKeptOnTheServerUnderItsNewNameOnly() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_NEW_ACTION);
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_SUBMIT_ACTION);
      // the name typed over the layer's in the tool bar's layer box
      MapFixture.find(bar, javax.swing.JComboBox.class).get(0).setSelectedItem("Roads");
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_SUBMIT_ACTION);
    });
    MapNotesGroupLayer layers = reopened();
    assertEquals(1, layers.getSize());
    assertEquals("Roads", layers.layerAt(0).getName());
  }

  @Test
  void aLayerRenamedAndDeletedIsGoneFromTheServer() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_NEW_ACTION);
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_SUBMIT_ACTION);
      MapFixture.find(bar, javax.swing.JComboBox.class).get(0).setSelectedItem("Roads");
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_DELETE_LAYER_ACTION);
    });
    assertEquals(0, reopened().getSize());
  }

  @Test
  void aSessionStartedOnStoredNotesHasNothingToSubmit() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_NEW_ACTION);
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_SUBMIT_ACTION);
    });
    bar.stopSession(false);
    bar.startSession(false);
    assertEquals(1, bar.getSession().getMapNotesLayerGroup().getSize());
    // Stop asks whether to submit only a session that holds changes
    assertFalse(bar.getSession().isModified());
  }

  @Test
  void aLayerChosenInTheBoxAfterASelectLayerClickIsShown() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_NEW_ACTION);
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_NEW_ACTION);
      bar.getActions().actionPerformed(MapNotesToolBar.MAPNOTES_TOOL_SELECT_LAYER_ACTION);
    });
    SwingUtilities.invokeAndWait(() -> {});
    MapFixture.click(map, 20, 20); // on no notes: MapNotes Layer2 stays the one chosen
    SwingUtilities.invokeAndWait(() -> MapFixture.find(bar, javax.swing.JComboBox.class).get(0).setSelectedItem("MapNotes Layer1"));
    MapNotesGroupLayer layers = bar.getSession().getMapNotesLayerGroup();
    assertFalse(layers.getLayer("MapNotes Layer1").isMinimized());
    assertTrue(layers.getLayer("MapNotes Layer2").isMinimized());
  }

  /** The notes layers of the server's MapNotes folder, as a new session loads them. */
  private MapNotesGroupLayer reopened() throws Exception
  {
    MapNotesTool reopened = new MapNotesTool();
    map.add(reopened);
    reopened.setServerURL(new URL(server.getURL()));
    reopened.setFolder("MapNotes");
    reopened.init();
    reopened.reloadMapNotes();
    return reopened.getMapNotesLayerGroup();
  }
}
