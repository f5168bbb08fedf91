/*
 * Shows a dialog that asks for a server URL, a choice between connecting to all services or to one
 * named service, and an optional username and password for a restricted connection. Each keystroke
 * or selection change reruns updateOkButton, which allows OK only once every enabled field is
 * filled. OK sets confirmed and disposes the dialog, while Cancel and the window's close box clear
 * it and dispose. The caller then reads isConfirmed and getInput and calls connect, which builds
 * an ArcIms4Connection from the fields, gets its Source from SourceCache and connects it if
 * needed.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.src.sys.SourceCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
//
//  Class: ArcIms4ConnectDialog
//
//  Description:
//
//  This file contains the implementation of the ArcIms4ConnectDialog class.
//
///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////

class ArcIms4ConnectDialog extends JDialog {
	///////////////////////////////////////////////////////////////////////////////
	//
	//  COMPONENT Variables
	//
	//////////////////////////////////////////////////////
	private JPanel buttonPanel = new JPanel();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private FlowLayout buttonLayout = new FlowLayout();
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private JPanel optionsPanel = new JPanel();
	private BorderLayout centerLayout = new BorderLayout();
	private GridBagLayout gridLayout = new GridBagLayout();

	//
	// Results Variables
	//
	private boolean confirmed = false;

	///////////////////////////////////////////////////////////////////////////////
	//
	//  DIALOG COMPONENT VARIABLES
	//
	//////////////////////////////////////////////////////
	//
	// Location Panel
	//
	private JPanel urlPanel = new JPanel();
	private BorderLayout urlLayout = new BorderLayout();
	private JLabel urlLabel = new JLabel();
	private JTextField urlField = new JTextField();

	//
	// Options Panel
	//
	private JRadioButton connectAllButton = new JRadioButton();
	private JRadioButton connectOneButton = new JRadioButton();
	private JLabel nameLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private JCheckBox restrictedCheckBox = new JCheckBox();
	private JLabel usernameLabel = new JLabel();
	private JTextField usernameField = new JTextField();
	private JLabel passwordLabel = new JLabel();
	private ButtonGroup connectGroup = new ButtonGroup();
	private JPasswordField passwordField = new JPasswordField();

	///////////////////////////////////////////////////////////////////////////////
	//
	//  ACCESSOR METHODS
	//
	//////////////////////////////////////////////////////
	private String getUrl() {
		return this.urlField.getText();
	}

	/**
	 * Trims the typed name and returns null when nothing remains, so "  bob " gives "bob" and a
	 * field of only spaces gives null.
	 */
	private String getUsername() {
		String username = null;
		String field = this.usernameField.getText();
		field = field.trim();
		if (field.length() > 0) {
			username = field;
		}
		return username;
	}

	/**
	 * Unlike the username, the password is not trimmed: two spaces are kept as two spaces, and
	 * only an empty field gives null.
	 */
	private String getPassword() {
		String password = null;
		char[] passChars = this.passwordField.getPassword();
		if (passChars.length > 0) {
			password = new String(passChars);
		}
		return password;
	}

	/**
	 * The URL typed, or null when none was.
	 */
	String getInput() {
		// Surrounding spaces are removed first, so a field holding only spaces also gives null.
		String url = getUrl().trim();
		return url.length() > 0 ? url : null;
	}

	/**
	 * True only after OK was pressed, since only onOkPressed sets the flag; read it once the
	 * dialog has closed.
	 */
	boolean isConfirmed() {
		return this.confirmed;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  UTILITY METHODS
	//
	//////////////////////////////////////////////////////
	ArcIms4Connection createConnection() throws IOException {
		ArcIms4Connection connection;
		// With the restricted box unchecked, null credentials are passed even if the disabled
		// fields still hold text from an earlier check.
		if (this.restrictedCheckBox.isSelected()) {
			connection = new ArcIms4Connection(getUrl(), getUsername(), getPassword());
		} else {
			connection = new ArcIms4Connection(getUrl(), null, null);
		}
		return connection;
	}

	/**
	 * Returns a connected Source, or null after showing an error dialog with the exception text;
	 * any exception, including an IOException from createConnection, ends up in that dialog.
	 */
	Source connect() {
		Source source = null;

		try {
			// Create the connection object.
			ArcIms4Connection connection = createConnection();

			// connect to the service.
			source = SourceCache.getSource(connection);
			// A Source that already reports itself connected is returned without calling connect
			// again.
			if (false == source.isConnected()) {
				source.connect();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					ResourceBundle.formatMessage("ArcIMS4_Dialog_No_Connect", new Object[] { e.toString() }),
					ResourceBundle.getResourceText("ArcIMS4_Title"), JOptionPane.ERROR_MESSAGE);
			// Cleared so that a Source obtained before connect failed is not handed back.
			source = null;
		}

		return source;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  CONSTRUCTOR
	//
	//////////////////////////////////////////////////////
	ArcIms4ConnectDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// The update calls must follow initComponents so the enabled states match the starting
		// choices: connect-all selected and restricted unchecked leave the name and credential
		// fields disabled, and OK then depends only on the initial URL text. pack sizes the dialog
		// to the finished layout; a failure is printed and the dialog is still created.
		try {
			initComponents();
			updateNameField();
			updateCredentialFields();
			updateOkButton();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	ArcIms4ConnectDialog() {
		// No owner frame, an empty title and a modeless dialog.
		this(null, "", false);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  DIALOG COMPONENT INITIALIZATION METHOD
	//
	//////////////////////////////////////////////////////
	private void initComponents() throws Exception {
		// DISPOSE_ON_CLOSE closes the window, and the windowClosing listener records that close as
		// a cancel.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				onWindowClosing(evt);
			}
		});
		this.getContentPane().setLayout(this.mainLayout);
		this.okButton.setRolloverEnabled(true);
		this.okButton.setText(ResourceBundle.getResourceText("OK"));
		this.okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onOkPressed(evt);
			}
		});
		this.cancelButton.setRolloverEnabled(true);
		this.cancelButton.setText(ResourceBundle.getResourceText("Cancel"));
		this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancelPressed(evt);
			}
		});
		this.buttonPanel.setLayout(this.buttonLayout);
		this.mainLayout.setHgap(10);
		this.mainLayout.setVgap(10);
		this.optionsPanel.setLayout(this.gridLayout);
		this.optionsPanel.setBorder(BorderFactory.createEtchedBorder());
		this.centerPanel.setLayout(this.centerLayout);
		this.centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		this.centerPanel.setDoubleBuffered(false);
		this.urlField.setPreferredSize(new Dimension(140, 21));

		// The URL field starts with text from the resource bundle, so OK can be enabled before any
		// typing.
		this.urlField.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_Initial_URL"));

		// Key listeners rerun updateOkButton after each released key, keeping OK in step with what
		// was typed.
		this.urlField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				onUrlKeyReleased(event);
			}
		});
		this.urlPanel.setLayout(this.urlLayout);
		this.urlLayout.setHgap(5);
		this.urlLayout.setVgap(5);
		this.urlLabel.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_URL"));
		// Connect-all starts selected, so updateNameField leaves the name field disabled at first.
		this.connectAllButton.setSelected(true);
		this.connectAllButton.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_Connect_All"));
		this.connectAllButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onConnectAllChanged(evt);
			}
		});
		this.connectOneButton.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_Connect_One"));
		this.connectOneButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onConnectOneChanged(evt);
			}
		});
		this.nameLabel.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_Name"));
		this.restrictedCheckBox.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_Connect_Restricted"));
		this.restrictedCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRestrictedChanged(evt);
			}
		});
		this.usernameLabel.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_Username"));
		this.passwordLabel.setText(ResourceBundle.getResourceText("ArcIMS4_Dialog_Password"));
		this.passwordField.setPreferredSize(new Dimension(202, 21));
		this.passwordField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				onPasswordKeyReleased(event);
			}
		});
		this.nameField.setMinimumSize(new Dimension(104, 21));
		this.nameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				onNameKeyReleased(event);
			}
		});
		this.usernameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				onUsernameKeyReleased(event);
			}
		});
		this.urlPanel.add(this.urlLabel, BorderLayout.WEST);
		this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
		this.buttonPanel.add(this.okButton, null);
		this.buttonPanel.add(this.cancelButton, null);
		this.getContentPane().add(this.centerPanel, BorderLayout.CENTER);
		this.centerPanel.add(this.optionsPanel, BorderLayout.CENTER);

		//
		// Options Panel
		//
		this.optionsPanel.add(this.connectAllButton,
				new GridBagConstraints(0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
						0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so this check box and the radio
		// button above each fill the rest of their row; labels take one cell in column 0 and their
		// fields start in column 1.
		this.optionsPanel.add(this.restrictedCheckBox,
				new GridBagConstraints(0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
						0));
		// The left inset of 15, against 5 elsewhere, indents the credential labels under the check
		// box.
		this.optionsPanel.add(this.usernameLabel,
				new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
		this.optionsPanel.add(this.usernameField,
				new GridBagConstraints(1, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
						0));
		this.optionsPanel.add(this.passwordLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 5), 0, 0));

		//
		// Center Panel
		//
		this.centerPanel.add(this.urlPanel, BorderLayout.NORTH);
		this.urlPanel.add(this.urlField, BorderLayout.CENTER);
		// Putting both radio buttons in one group makes selecting one clear the other.
		this.connectGroup.add(this.connectAllButton);
		this.connectGroup.add(this.connectOneButton);

		this.optionsPanel.add(this.passwordField,
				new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0,
						0));
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  UTILITY METHODS
	//
	//////////////////////////////////////////////////////
	private final void updateOkButton() {
		// OK needs a non-blank URL, and each enabled field must also be filled; disabled fields
		// are skipped. For example, with restricted checked, username "bob" and an empty password,
		// OK stays disabled. The password is checked by length without trimming, so a single space
		// counts as filled.
		this.okButton.setEnabled((this.urlField.getText().trim().length() > 0)
				&& (false == this.nameField.isEnabled() || this.nameField.getText().trim().length() > 0)
				&& (false == this.usernameField.isEnabled() || this.usernameField.getText().trim().length() > 0)
				&& (false == this.passwordField.isEnabled() || this.passwordField.getPassword().length > 0));
	}

	private final void updateNameField() {
		// Enabled and editable both follow the connect-one choice.
		boolean enabled = this.connectOneButton.isSelected();
		this.nameField.setEnabled(enabled);
		this.nameField.setEditable(enabled);
	}

	private final void updateCredentialFields() {
		// Text in the credential fields is kept while they are disabled; createConnection ignores
		// it then.
		boolean enabled = this.restrictedCheckBox.isSelected();
		this.usernameField.setEnabled(enabled);
		this.usernameField.setEditable(enabled);
		this.passwordField.setEnabled(enabled);
		this.passwordField.setEditable(enabled);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  EVENT METHODS
	//
	//////////////////////////////////////////////////////
	void onOkPressed(ActionEvent event) {
		// Set before dispose so the caller sees the choice as soon as a modal dialog returns.
		this.confirmed = true;
		this.dispose();
	}

	void onCancelPressed(ActionEvent event) {
		this.confirmed = false;
		this.dispose();
	}

	void onWindowClosing(WindowEvent event) {
		this.confirmed = false;
		this.dispose();
	}

	/**
	 * Either radio button's action changes the group's selection, so both handlers redo the name
	 * field and then OK, in that order because updateOkButton reads the name field's enabled
	 * state.
	 */
	void onConnectAllChanged(ActionEvent event) {
		updateNameField();
		updateOkButton();
	}

	void onConnectOneChanged(ActionEvent event) {
		updateNameField();
		updateOkButton();
	}

	/**
	 * Credentials are enabled or disabled first because updateOkButton checks only the fields that
	 * are enabled.
	 */
	void onRestrictedChanged(ActionEvent event) {
		updateCredentialFields();
		updateOkButton();
	}

	void onUrlKeyReleased(KeyEvent event) {
		updateOkButton();
	}

	void onUsernameKeyReleased(KeyEvent event) {
		updateOkButton();
	}

	void onNameKeyReleased(KeyEvent event) {
		updateOkButton();
	}

	void onPasswordKeyReleased(KeyEvent event) {
		updateOkButton();
	}

}
