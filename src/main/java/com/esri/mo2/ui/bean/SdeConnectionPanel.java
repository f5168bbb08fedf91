/*
 * Collects SDE connection fields (server, instance, optional database, user name and password) and
 * uses them to list a server's layers in a table. A mouse click on Connect, or Enter while the
 * button has focus, opens a source, reads its layer info into layerRows and closes the source
 * again. When a row is selected, the connection fields and the layer's name and type are joined
 * with semicolons, published as the "new" client property and kept in a static field.
 * restoreFields reverses this by parsing such a string back into the fields and the selected-layer
 * label.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.io.Codecs;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class SdeConnectionPanel extends JPanel implements Cloneable {
    JPanel connectionPanel = new JPanel();

    Border border;

    JTextField serverField = new JTextField();

    JTextField databaseField = new JTextField();

    JTextField instanceField = new JTextField();

    JPasswordField passwordField = new JPasswordField();

    JLabel passwordLabel = new JLabel();

    JTextField usernameField = new JTextField();

    JLabel usernameLabel = new JLabel();

    JLabel databaseLabel = new JLabel();

    JLabel instanceLabel = new JLabel();

    JLabel serverLabel = new JLabel();

    JButton connectButton = new JButton();

    JLabel selectedLayerLabel = new JLabel();

    /**
     * Non-null only while connect runs, because the finally block disconnects it and clears it.
     */
    SDE source = null;

    String[] columnNames = { Resource.getBundleText("CSEName"), Resource.getBundleText("CSEType") };

    /**
     * Thirteen blank rows fill the table before any connection; populateLayers later replaces this
     * table entirely.
     */
    Object[][] tableData = { { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },

    { "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },

    { "", "" }, { "", "" }, { "", "" } };

    JTable layerTable = new JTable(tableData, columnNames);

    JScrollPane tableScroll = new JScrollPane(layerTable);

    int selectedRow; // selected row number after clicking

    Vector selectedRowValues = new Vector(); // a vector with the two values of the selected row  

    Vector layerRows = new Vector(); // a vector of vector with the two values of all rows 

    String connectionString; // connection details followed by the selected layer

    /**
     * Static, so every instance shares it: getDetailDataString returns the most recent selection
     * made in any panel.
     */
    private static String detailDataString;

    /**
     * Constructor
     */
    public SdeConnectionPanel() {
	try {
	    initComponents();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * showError
     */
    private final void showError(Exception e) {
	JOptionPane.showMessageDialog(this, e.toString());
    }

    /**
     * Initializes the components on this panel. 
     */
    void initComponents() throws Exception {

	border = BorderFactory.createLineBorder(Color.gray, 2);
	// Null layout: every component is placed with the absolute bounds set below.
	this.setLayout(null);

	connectionPanel.setBorder(BorderFactory.createEtchedBorder());
	connectionPanel.setBounds(new Rectangle(13, 24, 158, 279));
	connectionPanel.setLayout(null);
	passwordLabel.setText(Resource.getBundleText("CSEPassword"));
	passwordLabel.setBounds(new Rectangle(15, 182, 119, 17));
	usernameLabel.setText(Resource.getBundleText("CSEUsername"));
	usernameLabel.setBounds(new Rectangle(15, 141, 122, 17));
	databaseLabel.setText(Resource.getBundleText("CSEDatabaseOptional"));
	databaseLabel.setBounds(new Rectangle(16, 98, 142, 17));
	instanceLabel.setText(Resource.getBundleText("CSEInstance"));
	instanceLabel.setBounds(new Rectangle(17, 55, 110, 17));
	serverLabel.setText(Resource.getBundleText("CSEServer"));
	serverLabel.setBounds(new Rectangle(16, 12, 98, 17));
	connectButton.setText(Resource.getBundleText("CSEConnect"));
	connectButton.setBounds(new Rectangle(61, 242, 81, 27));
	connectButton.addKeyListener(new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {
		onKeyPressed(e);
	    }
	});
	// Connection runs on mouse clicks here; the keyboard path goes through onKeyPressed.
	connectButton.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		onConnectClick(e);
	    }
	});
	serverField.setBounds(new Rectangle(17, 31, 124, 21));
	databaseField.setBounds(new Rectangle(16, 116, 124, 21));
	instanceField.setBounds(new Rectangle(16, 72, 124, 24));
	passwordField.setBounds(new Rectangle(16, 201, 124, 21));
	usernameField.setBounds(new Rectangle(16, 159, 124, 21));
	// populateLayers repeats these bounds when it swaps in a new scroll pane.
	tableScroll.setBounds(new Rectangle(177, 24, 314, 237));
	selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer"));
	selectedLayerLabel.setBounds(new Rectangle(179, 278, 313, 21));
	this.add(tableScroll, null);
	this.add(selectedLayerLabel, null);
	this.add(connectionPanel, null);
	connectionPanel.add(instanceField, null);
	connectionPanel.add(databaseField, null);
	connectionPanel.add(usernameField, null);
	connectionPanel.add(passwordField, null);
	connectionPanel.add(serverField, null);
	connectionPanel.add(serverLabel, null);
	connectionPanel.add(instanceLabel, null);
	connectionPanel.add(databaseLabel, null);
	connectionPanel.add(usernameLabel, null);
	connectionPanel.add(passwordLabel, null);
	connectionPanel.add(connectButton, null);

	layerTable.setGridColor(Color.white);
	layerTable.setSelectionBackground(SystemColor.desktop);

    }

    /**
     * clone
     */
    public Object clone() {
	Object clone = null;
	try {
	    // Shallow copy: the clone shares the same fields, table and vectors.
	    clone = super.clone();
	}
	catch (Exception e) {
	    showError(e);
	}
	return clone;
    }

    /**
     * Null until a row has been selected in some instance.
     */
    public String getDetailDataString() {
	return detailDataString;
    }

    void onConnectClick(MouseEvent e) {
	connect();
    }

    void connect() {

	try {
	    // An empty database field selects the four-argument getLayerSource; otherwise the database
	    // name is passed as an extra argument.
	    if (databaseField.getText().equals("")) {
		source = SDE.getLayerSource(serverField.getText(), instanceField.getText(), usernameField
			.getText(), new String(passwordField.getPassword()));
	    }
	    else {
		source = SDE.getLayerSource(serverField.getText(), instanceField.getText(), databaseField
			.getText(), usernameField.getText(), new String(passwordField.getPassword()));
	    }
	    // The finally block disconnects even when populateLayers throws, so the source never stays
	    // open after connect, and the outer catch still reports the failure.
	    try {
		populateLayers();
	    }
	    finally {
		source.disconnect();
		source = null;
	    }
	}
	catch (Exception e) {
	    // Any failure, whether connecting or listing, gets the same generic message; details go
	    // only to the stack trace.
	    JOptionPane.showMessageDialog(null, Resource.getBundleText("CSEConnectionFailed"));
	    e.printStackTrace();
	}

    }

    private void populateLayers() {

	LayerInfo[] layerInfo = source.getLayerInfo();

	// Rows are cleared first, so connecting again replaces the list instead of appending to it.
	layerRows.removeAllElements();
	selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer"));

	// The old scroll pane is removed because a new table and scroll pane are built further down.
	remove(tableScroll);

	//constructing vector of vector with rows and column values
	for (int row = 0; row <= layerInfo.length - 1; row++) {
	    Vector singleRow = new Vector();
	    singleRow.addElement(layerInfo[row].getName());

	    String type = "";
	    // Type codes 0, 1 and 2 become point, line and polygon; any other code leaves an empty
	    // type string.
	    switch (layerInfo[row].getType()) {
	    case 0:
		type = "point";
		break;
	    case 1:
		type = "line";
		break;
	    case 2:
		type = "polygon";
		break;
	    }
	    singleRow.addElement(type);
	    layerRows.addElement(singleRow);
	}

	// The model reads layerRows on each call, so it always reflects the vector's current contents;
	// cells cannot be edited.
	class ExampleTableModel extends AbstractTableModel {

	    public int getColumnCount() {
		return 2;
	    }

	    public String getColumnName(int c) {
		return columnNames[c];
	    }

	    public int getRowCount() {
		return layerRows.size();
	    }

	    public Object getValueAt(int rowIndex, int columnIndex) {

		return ((Vector) layerRows.elementAt(rowIndex)).elementAt(columnIndex);
	    }

	    public boolean isCellEditable(int rowIndex, int vColIndex) {
		return false;
	    }
	}

	TableModel tableModel = new ExampleTableModel();
	// Replacing the field discards the initial placeholder table and its settings, so the grid
	// color is set again below.
	layerTable = new JTable(tableModel);

	layerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	layerTable.setCellSelectionEnabled(true);
	layerTable.setRowSelectionAllowed(true);
	layerTable.setGridColor(Color.white);

	ListSelectionListener lsl;
	layerTable.getSelectionModel().addListSelectionListener(lsl = new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// Events fired while the selection is still changing are skipped, so each settled
		// selection publishes only once.
		if (e.getValueIsAdjusting()) return;

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		selectedRow = lsm.getMinSelectionIndex();
		// selection was cleared
		if (selectedRow < 0) return;

		// Table rows map one-to-one to layerRows because no sorter is installed.
		selectedRowValues = (Vector) layerRows.elementAt(selectedRow);
		String selectedLayerName = (String) selectedRowValues.elementAt(0);
		String selectedLayerType = (String) selectedRowValues.elementAt(1);
		// connectionString is assigned at the end of populateLayers, before any user selection can
		// happen. Example: "srv;inst;;user;<b64>;" plus layer "roads" of type "line" gives
		// "srv;inst;;user;<b64>;roads;line".
		String detailString = connectionString + selectedLayerName + ";" + selectedLayerType;
		selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer") + " " + selectedLayerName + " ("
			+ selectedLayerType + ")");
		publishConnection(detailString);
		detailDataString = detailString;
	    }
	});

	JScrollPane scrollPane = new JScrollPane(layerTable);
	scrollPane.setBounds(new Rectangle(177, 24, 314, 237));
	this.add(scrollPane, null);
	// The field now points at the new pane, so the next populateLayers removes this one.
	tableScroll = scrollPane;
	// Components were swapped after the panel may already be showing, so the pane is validated and
	// repainted.
	scrollPane.validate();
	scrollPane.repaint();

	// Each field is followed by ";"; an empty database field produces ";;".
	connectionString = serverField.getText() + ";";
	connectionString = connectionString + instanceField.getText() + ";";
	connectionString = connectionString + databaseField.getText() + ";";
	connectionString = connectionString + usernameField.getText() + ";";
	// restoreFields reverses this with Codecs.base64Decode.
	connectionString = connectionString + Codecs.base64Encode(new String(passwordField.getPassword())) + ";"; // password is stored base64-encoded

    }

    /**
     * Publishes the connection string as the "new" client property.
     */
    private final void publishConnection(String connectionString) {
	// Fires a "new" property change only when the string differs from the last one published.
	this.putClientProperty("new", connectionString);
    }

    void onPropertySet(PropertyChangeEvent e) {
	restoreFields((String) e.getNewValue());
    }

    /**
     * Parse and show the connection string as input in the property editor when the layer has been selected
     */
    private final void restoreFields(String propertyString) {

	// Null clears every field and resets the label to its bare text.
	if (propertyString == null) {
	    serverField.setText("");
	    instanceField.setText("");
	    databaseField.setText("");
	    usernameField.setText("");
	    passwordField.setText("");
	    selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer"));
	    return;
	}
	try {
	    String srvr = propertyString;
	    String delim = ";";
	    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(srvr, delim);
	    // StringTokenizer skips empty tokens, so "srv;inst;;user;pw;roads;line" yields six tokens
	    // and with a database name yields seven. With fewer than four tokens, the fields are left
	    // unchanged.
	    if (tokenizer.countTokens() >= 4) {
		serverField.setText(tokenizer.nextToken());
		instanceField.setText(tokenizer.nextToken());
		// After server and instance are read, five tokens remain (database, user, password, name,
		// type) when a database was saved and four when it was not.
		if (tokenizer.countTokens() == 5) {
		    databaseField.setText(tokenizer.nextToken());
		}
		else {
		    databaseField.setText("");
		}
		usernameField.setText(tokenizer.nextToken());
		passwordField.setText(Codecs.base64Decode(tokenizer.nextToken()));
		// If too few tokens remain, nextToken throws NoSuchElementException, which the catch below
		// shows in a dialog.
		String layerName = tokenizer.nextToken();
		String layerType = tokenizer.nextToken();
		selectedLayerLabel.setText(Resource.getBundleText("CSESelectedLayer") + " " + layerName + " ("
			+ layerType + ")");
	    }
	}
	catch (Exception e) {
	    showError(e);
	}
    }

    /**
     * Connect to SDE when you press the Enter key
     */
    void onKeyPressed(KeyEvent ke) {
	// Enter pressed while the Connect button has focus connects, just as a mouse click does.
	if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
	    connect();
	}
    }
}
