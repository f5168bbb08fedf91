package com.esri.mo2.client.sde;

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
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Collects server, instance, database, username and password for an SDE connection. After it
 * closes, callers check isConfirmed and then call getConnection or openSource.
 */
class SdeConnectionDialog extends JDialog
{

	// buttons and button panel
	private JPanel buttonPanel = new JPanel();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();	private FlowLayout buttonLayout = new FlowLayout();

	// center content panel
	private Border lineBorder;
	private TitledBorder titledBorder;
	private Border compoundBorder;
	private BorderLayout contentLayout = new BorderLayout();

	// center subpanels
	private JPanel centerPanel = new JPanel();
	private JPanel connectionPanel = new JPanel();
	private BorderLayout centerLayout = new BorderLayout();

	// connection properties panel
	private JLabel serverLabel = new JLabel();
	private JTextField serverField = new JTextField();
	private GridBagLayout connectionLayout = new GridBagLayout();
	
	private JLabel instanceLabel = new JLabel();
	private JTextField instanceField = new JTextField();

	private JLabel databaseLabel = new JLabel();
	private JTextField databaseField = new JTextField();

	// account panel
	private JPanel accountPanel = new JPanel();
	private GridBagLayout accountLayout = new GridBagLayout();
	
	private Border accountLineBorder;
	private TitledBorder accountBorder;

	private JLabel usernameLabel = new JLabel();
	private JTextField usernameField = new JTextField();

	private JLabel passwordLabel = new JLabel();
	private JPasswordField passwordField = new JPasswordField();

	// test button
	private JButton testButton = new JButton();

	// connection info
	private boolean confirmed = false;
	/**
	 * Set only by validateInstanceNumber. It stays 0, or keeps the last value that parsed, until
	 * the instance text parses again.
	 */
	private int instanceNumber = 0;


	/**
	 * Returns the server host.
	 */
	private String getServer()
	{
		return serverField.getText();
	}


	/**
	 * Returns the SDE instance number.
	 */
	private int getInstanceNumber()
	{
		return instanceNumber;
	}


	/**
	 * Returns the database name.
	 */
	private String getDatabase()
	{
		return databaseField.getText();
	}


	/**
	 * Returns the username.
	 */
	private String getUsername()
	{
		return usernameField.getText();
	}


	/**
	 * Returns the password.
	 */
	private char[] getPassword()
	{
		return passwordField.getPassword();
	}


	/**
	 * Returns true if the dialog was confirmed.
	 */
	boolean isConfirmed()
	{
		return confirmed;
	}


	/**
	 * Returns the connection object for this dialog.
	 */
	final SdeConnection getConnection() throws IOException
	{
		// Reads the text fields at call time, so later edits show up here. The instance number is
		// the exception: it comes from the last successful validateInstanceNumber.
		return new SdeConnection(getServer(), getInstanceNumber(),
								 getDatabase(), getUsername(),
							         new String(getPassword()));
	}


	/**
	 * Returns the connection object for this dialog without the password.
	 */
	String getConnectionDescription() throws IOException
	{
		return getConnection().toStringWithoutPassword();
	}


	/**
	 * Returns a source using the properties in this dialog.
	 */
	Source openSource()
	{
		Source source = null;

		try {
			// Any exception here, including one from getConnection, reaches the catch below.
			source = SourceCache.getSource(getConnection());

			// A source that is already connected is used as is, with no second connect.
			if (false == source.isConnected()) {
				source.connect();
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(this,
                ResourceBundle.formatMessage("SDE_Dialog_No_Connect", new Object[] { e.toString() }),
				ResourceBundle.getResourceText("SDE_Dialog_Title"),
				JOptionPane.ERROR_MESSAGE);

			// The error has already been shown to the user, so callers only need to handle the
			// null.
			source = null;
		}

		return source;
	}


	/**
	 * Constructor
	 */
	SdeConnectionDialog (Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);

		try {
			// Exceptions from building the dialog are printed and swallowed, so the constructor
			// never throws for them.
			initComponents();

			// Only the instance field is prefilled, so OK and Test start disabled.
			updateButtonState();

			pack();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Constructor
	 */
	SdeConnectionDialog ()
	{
		// No owner, an empty title and not modal.
		this(null, "", false);
	}


	///////////////// private implementation methods ////////////////////////


	/**
	 * Initializes the components for this dialog.
	 */
	private void initComponents () throws Exception {

		lineBorder = BorderFactory.createLineBorder(SystemColor.controlText, 1);
		titledBorder = new TitledBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1),
										ResourceBundle.getResourceText("SDE_Dialog_Border_Title"));
		compoundBorder = BorderFactory.createCompoundBorder(
							BorderFactory.createEmptyBorder(10,10,10,10),
							titledBorder);

		accountLineBorder = BorderFactory.createLineBorder(SystemColor.controlText, 1);
		accountBorder = new TitledBorder(accountLineBorder, ResourceBundle.getResourceText("SDE_Dialog_Account"));

		// set up this dialog
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Closing from the title bar also goes through onWindowClosing, which clears confirmed
		// before disposing.
		this.addWindowListener(new DialogWindowListener(this));
		this.getContentPane().setLayout( contentLayout );

		// ok and cancel buttons
		okButton.setRolloverEnabled(true);
		okButton.setText(ResourceBundle.getResourceText("OK"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SdeConnectionDialog.this.onOk(e);
			}
		});
		cancelButton.setRolloverEnabled(true);
		cancelButton.setText(ResourceBundle.getResourceText("Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SdeConnectionDialog.this.onCancel(e);
			}
		});

		buttonPanel.setLayout( buttonLayout );	// uses FlowLayout
		contentLayout.setHgap( 10 );
		contentLayout.setVgap( 10 );

		connectionPanel.setLayout( connectionLayout );	// uses GridBagLayout
		connectionPanel.setBorder( titledBorder );
		centerPanel.setLayout( centerLayout );			// uses BorderLayout

		centerPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		centerPanel.setDoubleBuffered(false);

		serverLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Server"));

		serverField.setPreferredSize(new Dimension(140, 21));
		serverField.addKeyListener(new ServerKeyListener(this));

		instanceLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Instance"));
		
		databaseLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Database"));

		accountPanel.setLayout(accountLayout);
		accountPanel.setBorder(accountBorder);

		usernameLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Username"));

		usernameField.setPreferredSize(new Dimension(100, 21));
		usernameField.addKeyListener(new UsernameKeyListener(this));

		passwordLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Password"));

		passwordField.setPreferredSize(new Dimension(100, 21));
		passwordField.addKeyListener(new PasswordKeyListener(this));

		testButton.setRolloverEnabled(true);
		testButton.setText(ResourceBundle.getResourceText("SDE_Dialog_Test_Connection"));
		testButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SdeConnectionDialog.this.onTestConnection(e);
			}
		});
		
		// setText fires no key event. The updateButtonState call in the constructor accounts for
		// this prefilled value.
		instanceField.addKeyListener(new InitialInstanceKeyListener(this));
		instanceField.setText( ResourceBundle.getResourceText("SDE_Dialog_Initial_Instance") );
		
		// add ok and cancel buttons to the button panel
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// The connection panel is a single grid column, with each label in the row above its field
		// (rows 0 to 7).
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);

		// layout center panel with connection subpanel
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(connectionPanel, BorderLayout.CENTER);

		// layout connection properties panel
		connectionPanel.add( serverLabel,
			     new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
						     GridBagConstraints.NORTHWEST,
						     GridBagConstraints.NONE,
						     new java.awt.Insets(10, 10, 0, 10),
						     0, 0));
		connectionPanel.add( serverField,
				     new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0,
							     GridBagConstraints.NORTHWEST,
							     GridBagConstraints.HORIZONTAL,
							     new java.awt.Insets(0, 10, 0, 10),
							     0, 0));
		connectionPanel.add( instanceLabel,
				     new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
							     GridBagConstraints.NORTHWEST,
							     GridBagConstraints.NONE,
							     new java.awt.Insets(10, 10, 0, 10),
							     0, 0));
		connectionPanel.add( instanceField,
				     new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
							     GridBagConstraints.NORTHWEST,
							     GridBagConstraints.HORIZONTAL,
							     new java.awt.Insets(0, 10, 0, 10),
							     0, 0));
		connectionPanel.add( databaseLabel,
			     new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
						     GridBagConstraints.NORTHWEST,
						     GridBagConstraints.NONE,
						     new java.awt.Insets(10, 10, 0, 10),
						     0, 0));
		connectionPanel.add( databaseField,
				     new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0,
							     GridBagConstraints.NORTHWEST,
							     GridBagConstraints.HORIZONTAL,
							     new java.awt.Insets(0, 10, 10, 10),
							     0, 0));

		// layout account panel
		connectionPanel.add( accountPanel,
			     new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0,
						     GridBagConstraints.NORTHWEST,
						     GridBagConstraints.HORIZONTAL,
						     new java.awt.Insets(10, 10, 10, 10),
						     0, 0));

		// layout user name and password
		accountPanel.add(usernameLabel,
				new GridBagConstraints(
						0,  // x
	                                0,  // y
	                                1,  // gridwidth
	                                1,  // gridheight
	                                0.0,// weightx
	                                0.0,// weighty
	                                GridBagConstraints.WEST, // anchor
				        GridBagConstraints.NONE,      // fill
	                                new Insets(5, 5, 0, 0),// insets
	                                0,  // ipadx
	                                0   // ipady
	                        ) );


        // Labels sit in column 0 with weightx 0 and fields in column 1 with weightx 1.0, so only
        // the fields take extra width.
        accountPanel.add(usernameField,
                        new GridBagConstraints(
                                1,  // x
                                0,  // y
                                1,  // gridwidth
                                1,  // gridheight
                                1.0,// weightx
                                0.0,// weighty
                                GridBagConstraints.WEST, // anchor
                                GridBagConstraints.HORIZONTAL, // fill
                                new Insets(5, 0, 0, 5), // insets
                                0,  // ipadx
                                0   // ipady
                        ));

        accountPanel.add(passwordLabel,
                new GridBagConstraints(
	                        0,  // x
	                        1,  // y
	                        1,  // gridwidth
	                        1,  // gridheight
	                        0.0,// weightx
	                        0.0,// weighty
	                        GridBagConstraints.WEST, // anchor
	                        GridBagConstraints.NONE, // fill
	                        new Insets(5, 5, 5, 0),// insets
	                        0,  // ipadx
	                        0  // ipady
                ) );

        accountPanel.add(passwordField,
                new GridBagConstraints(
	                        1,  // x
	                        1,  // y
	                        1,  // gridwidth
	                        1,  // gridheight
	                        1.0,// weightx
	                        0.0,// weighty
	                        GridBagConstraints.NORTHWEST,// anchor
	                        GridBagConstraints.HORIZONTAL, // fill
	                        new Insets(5, 0, 5, 5), // insets
	                        0,  // ipadx
	                        0   // ipady
                ) );

		// layout button
		connectionPanel.add( testButton,
				     new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0,
							     GridBagConstraints.EAST,
							     GridBagConstraints.NONE,
							     new java.awt.Insets(10, 10, 10, 10),
							     0, 0));
	}


	/**
	 * Enables/disables buttons according to current state.
	 */
	private final void updateButtonState()
	{
		boolean enabled;

		// Server, instance and username must be non-blank and the password non-empty; the database
		// may be empty. The password is not trimmed, so spaces alone count. Whether the instance
		// is numeric is checked only on click.
		enabled = (serverField.getText().trim().length() > 0) &&
			  (instanceField.getText().trim().length() > 0) &&
			  (usernameField.getText().trim().length() > 0) &&
			  (passwordField.getPassword().length > 0);

		okButton.setEnabled(enabled);
		testButton.setEnabled(enabled);
	}


	///////////////// listener entry points ////////////////////////


	/**
	 * Called by ServerKeyListener.
	 */
	void onServerKey(KeyEvent e)
	{
		updateButtonState();
	}

	/**
	 * Called by InitialInstanceKeyListener.
	 */
	void onInstanceKey( KeyEvent e )
	{
		updateButtonState();
	}

	/**
	 * Called by UsernameKeyListener.
	 */
	void onUsernameKey(KeyEvent e)
	{
		updateButtonState();
	}


	/**
	 * Called by PasswordKeyListener.
	 */
	void onPasswordKey(KeyEvent e)
	{
		updateButtonState();
	}


	/**
	 * Called by AWT after user clicks the test button for this dialog.
	 */
	void onTestConnection(ActionEvent e)
	{
		Source source = null;

		// A bad instance shows its own warning and skips the connection attempt.
		if ( validateInstanceNumber() )
			source = openSource();            

		// openSource has already reported any failure, so only success needs a message here.
		if (source != null && source.isConnected())
		{
			String title = ResourceBundle.getResourceText("SDE_Dialog_Title");
			JOptionPane.showMessageDialog(this,
				ResourceBundle.getResourceText("SDE_Dialog_Test_Msg"),
				title, JOptionPane.PLAIN_MESSAGE);
		}
	}


	/**
	 * Called by AWT after user clickes the OK button for this dialog.
	 */
	void onOk(ActionEvent e)
	{
		// Be sure we close the dialog only when we'll be able to
		// parse the value of instance
		confirmed = validateInstanceNumber();
		// On a bad instance the dialog stays open and confirmed stays false.
		if (confirmed)
		{
			dispose();
		}
	}


	/**
	 * Called by AWT after user clickes the cancel button for this dialog.
	 */
	void onCancel(ActionEvent e)
	{
		// Callers treat a false confirmed as cancelled.
		confirmed = false;
		dispose();
	}


	/**
	 * Called by AWT after user clickes the close button for this dialog.
	 */
	void onWindowClosing(WindowEvent e)
	{
		confirmed = false;
		dispose();
	}
	
	/**
	 * Parses the instance field into the instance number, warning the user if it is not a number.
	 */
	private boolean validateInstanceNumber()
	{
		boolean passes = false;
		
		String instance = instanceField.getText();

		try
		{
			// The text is trimmed before parsing, matching the check that enables OK. Values outside int
			// range also fail. On failure instanceNumber keeps its previous value.
			instanceNumber = Integer.parseInt(instance.trim());

			passes = true;
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this,
	            ResourceBundle.formatMessage("SDE_Dialog_Invalid_Instance", new Object[] { instance }),
				ResourceBundle.getResourceText("SDE_Dialog_Title"),
				JOptionPane.WARNING_MESSAGE);						
		}
		
		return passes;
	}

}
