/*
 * Drives the SDE dataset editor of an SdeLayerHandler against an in-memory H2 database. The test
 * fills in the editor's fields, and connect lists the database tables as layers. Selecting a table
 * row publishes a dataset string in the "new" client property, and the handler turns that string
 * into a layer. Going the other way, a string put in the "set" property fills the fields again,
 * password included.
 */
package com.esri.mo2.ui.bean;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.mo2.client.io.Codecs;

import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The SDE tab of the dataset editor: connect, list the layers, pick one and make its layer. */
class SdeConnectionPanelTest {

  @Test
  void connectsListsLayersAndMakesTheChosenLayer() throws Exception {
    // The database name carries the server and instance typed into the editor below, which is how
    // connect reaches this database. DB_CLOSE_DELAY=-1 keeps the in-memory database alive while
    // this connection stays open.
    Statement s = DriverManager.getConnection("jdbc:h2:mem:sde_localhost_5152;DB_CLOSE_DELAY=-1", "sa", "")
        .createStatement();
    s.execute("CREATE USER BOB PASSWORD 'secret' ADMIN");
    s.execute("CREATE TABLE ROADS(ID INT PRIMARY KEY, SHAPE GEOMETRY(LINESTRING))");
    s.execute("INSERT INTO ROADS VALUES (1, 'LINESTRING (0 0, 5 5)')");

    SdeLayerHandler handler = new SdeLayerHandler();
    SdeDatasetEditor editor = (SdeDatasetEditor) handler.getCustomDatasetEditor();
    editor.serverField.setText("localhost");
    editor.instanceField.setText("5152");
    editor.usernameField.setText("BOB");
    editor.passwordField.setText("secret");
    editor.connect();
    assertEquals(1, editor.layerTable.getRowCount());
    editor.layerTable.setRowSelectionInterval(0, 0);
    String dataset = (String) editor.getClientProperty("new");
    // The dataset string's fields are, in order: server, instance, an empty field, user, the
    // Base64-encoded password, the schema-qualified table and its geometry kind.
    assertEquals("localhost;5152;;BOB;" + Codecs.base64Encode("secret") + ";PUBLIC.ROADS;line", dataset);

    com.esri.mo2.map.dpy.Layer layer = handler.getLayer(dataset);
    assertEquals("PUBLIC.ROADS", layer.getName());
  }

  /** A dataset shown again in the editor (an SDE layer set from code) connects with its own password. */
  @Test
  void restoredDatasetConnectsAgain() throws Exception {
    DriverManager.getConnection("jdbc:h2:mem:sde_localhost_5153;DB_CLOSE_DELAY=-1", "sa", "").createStatement()
        .execute("CREATE USER ANN PASSWORD 'pw' ADMIN; CREATE TABLE PTS(ID INT PRIMARY KEY, SHAPE GEOMETRY(POINT))");
    SdeDatasetEditor editor = (SdeDatasetEditor) new SdeLayerHandler().getCustomDatasetEditor();
    editor.putClientProperty("set", "localhost;5153;ANN;" + Codecs.base64Encode("pw") + ";PUBLIC.PTS;point");
    assertEquals("pw", new String(editor.passwordField.getPassword()));
    editor.connect();
    assertEquals(1, editor.layerTable.getRowCount());
  }
}
