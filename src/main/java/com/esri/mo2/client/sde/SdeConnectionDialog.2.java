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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Dialog that gathers the server, instance, database and account for one SDE connection. After it
 * closes, callers read isConfirmed and then use createConnection or openSource. The dialog holds
 * no connection of its own.
 */
class SdeConnectionDialog extends JDialog
{
  private JPanel buttonPanel = new JPanel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private FlowLayout buttonLayout = new FlowLayout();
  private Border lineBorder;
  private javax.swing.border.TitledBorder titledBorder;
  private Border compoundBorder;
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel contentPanel = new JPanel();
  private JPanel fieldsPanel = new JPanel();
  private BorderLayout contentLayout = new BorderLayout();
  private JLabel serverLabel = new JLabel();
  private JTextField serverField = new JTextField();
  private GridBagLayout fieldsLayout = new GridBagLayout();
  private JLabel instanceLabel = new JLabel();
  private JTextField instanceField = new JTextField();
  private JLabel databaseLabel = new JLabel();
  private JTextField databaseField = new JTextField();
  private JPanel accountPanel = new JPanel();
  private GridBagLayout accountLayout = new GridBagLayout();
  private Border accountLineBorder;
  private javax.swing.border.TitledBorder accountTitledBorder;
  private JLabel usernameLabel = new JLabel();
  private JTextField usernameField = new JTextField();
  private JLabel passwordLabel = new JLabel();
  private JPasswordField passwordField = new JPasswordField();
  private JButton testButton = new JButton();
  private boolean confirmed = false;
  /**
   * Set only by validateInstance. It stays 0 until a parse succeeds, and a failed parse leaves the
   * earlier value in place.
   */
  private int instanceNumber = 0;

  private String getServer()
  {
    return serverField.getText();
  }

  private int getInstanceNumber()
  {
    return instanceNumber;
  }

  private String getDatabase()
  {
    return databaseField.getText();
  }

  private String getUsername()
  {
    return usernameField.getText();
  }

  private char[] getPassword()
  {
    return passwordField.getPassword();
  }

  boolean isConfirmed()
  {
    return confirmed;
  }

  /**
   * Built from the current field contents on every call. The instance comes from instanceNumber,
   * not from the text field, so validateInstance must have succeeded first. Test calls it before
   * openSource, and OK sets confirmed only when it succeeds.
   */
  final SdeConnection createConnection() throws IOException
  {
    return new SdeConnection(
      getServer(), getInstanceNumber(), getDatabase(),
      getUsername(), new String(getPassword()));
  }

  /**
   * Creates a throwaway SdeConnection only to describe it; toStringWithoutPassword keeps the
   * password out of the text.
   */
  String getConnectionDescription() throws IOException
  {
    return createConnection().toStringWithoutPassword();
  }

  Source openSource()
  {
    Source conn = null;
    try
    {
      // The source handed back may already be connected, so connect() is called only when it is
      // not.
      conn = SourceCache.getSource(createConnection());
      if(false == conn.isConnected())
        conn.connect();
    }
    catch(Exception e)
    {
      // Any failure, whether building the connection or in connect(), becomes an error box and a
      // null result, so callers must check for null.
      conn = null;
      javax.swing.JOptionPane.showMessageDialog(this,
        ResourceBundle.formatMessage("SDE_Dialog_No_Connect", new Object[] { e.toString() }), //$NON-NLS-1$
        ResourceBundle.getResourceText("SDE_Dialog_Title"), //$NON-NLS-1$
        javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    return conn;
  }

  SdeConnectionDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      initComponents();
      // Setting the instance text fires no key events, so the buttons have to be set here once.
      // With server, user and password still empty, they start disabled.
      updateButtonState();
      pack();
    }
    catch(Exception ex)
    {
      // Initialisation errors are only printed, so a caller can receive a partly built dialog.
      ex.printStackTrace();
    }
  }

  SdeConnectionDialog()
  {
    // No owner frame, an empty title, and not modal.
    this(null, "", false); //$NON-NLS-1$
  }

  private void initComponents() throws Exception
  {
    lineBorder = BorderFactory.createLineBorder(SystemColor.controlText, 1);
    titledBorder = new javax.swing.border.TitledBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1), ResourceBundle.getResourceText("SDE_Dialog_Border_Title"));
    compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10), titledBorder);
    accountLineBorder = BorderFactory.createLineBorder(SystemColor.controlText, 1);
    accountTitledBorder = new javax.swing.border.TitledBorder(accountLineBorder, ResourceBundle.getResourceText("SDE_Dialog_Account"));
    // Closing from the title bar goes through onWindowClosing, which clears confirmed before
    // dispose, so it counts as a cancel.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e)
      {
        onWindowClosing(e);
      }
    });
    this.getContentPane().setLayout(mainLayout);
    okButton.setRolloverEnabled(true);
    okButton.setText(ResourceBundle.getResourceText("OK"));
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOk(e);
      }
    });
    cancelButton.setRolloverEnabled(true);
    cancelButton.setText(ResourceBundle.getResourceText("Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onCancel(e);
      }
    });
    buttonPanel.setLayout(buttonLayout);
    mainLayout.setHgap(10);
    mainLayout.setVgap(10);
    fieldsPanel.setLayout(fieldsLayout);
    fieldsPanel.setBorder(titledBorder);
    contentPanel.setLayout(contentLayout);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
    contentPanel.setDoubleBuffered(false);
    serverLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Server"));
    serverField.setPreferredSize(new Dimension(140, 21));
    serverField.addKeyListener(new java.awt.event.KeyListener()
    {
      public void keyReleased(KeyEvent e){}
      public void keyTyped(KeyEvent e)
      {
        onServerKey(e);
      }
      public void keyPressed(KeyEvent e){}
    });
    instanceLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Instance"));
    databaseLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Database"));
    accountPanel.setLayout(accountLayout);
    accountPanel.setBorder(accountTitledBorder);
    usernameLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Username"));
    usernameField.setPreferredSize(new Dimension(100, 21));
    usernameField.addKeyListener(new java.awt.event.KeyListener()
    {
      public void keyReleased(KeyEvent e){}
      public void keyTyped(KeyEvent e)
      {
        onUsernameKey(e);
      }
      public void keyPressed(KeyEvent e){}
    });
    passwordLabel.setText(ResourceBundle.getResourceText("SDE_Dialog_Password"));
    passwordField.setPreferredSize(new Dimension(100, 21));
    passwordField.addKeyListener(new java.awt.event.KeyListener()
    {
      public void keyReleased(KeyEvent e){}
      public void keyTyped(KeyEvent e)
      {
        onPasswordKey(e);
      }
      public void keyPressed(KeyEvent e){}
    });
    testButton.setRolloverEnabled(true);
    testButton.setText(ResourceBundle.getResourceText("SDE_Dialog_Test_Connection"));
    testButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onTestConnection(e);
      }
    });
    instanceField.addKeyListener(new java.awt.event.KeyListener()
    {
      public void keyReleased(KeyEvent e){}
      public void keyTyped(KeyEvent e)
      {
        onInstanceKey(e);
      }
      public void keyPressed(KeyEvent e){}
    });
    // This is set after the key listener is attached but does not update the buttons; the
    // constructor does that.
    instanceField.setText(ResourceBundle.getResourceText("SDE_Dialog_Initial_Instance"));
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    this.getContentPane().add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(fieldsPanel, BorderLayout.CENTER);
    fieldsPanel.add(serverLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    fieldsPanel.add(serverField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    fieldsPanel.add(instanceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    fieldsPanel.add(instanceField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    fieldsPanel.add(databaseLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    fieldsPanel.add(databaseField, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    fieldsPanel.add(accountPanel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    accountPanel.add(usernameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    accountPanel.add(usernameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    accountPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    accountPanel.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    fieldsPanel.add(testButton, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
  }

  // OK and Test are only enabled once server, instance, user name and password are filled in
  private void updateButtonState()
  {
    // The database may stay empty. Text fields are trimmed but the password is not, so a password
    // of only spaces still counts. The instance only has to be non-blank here; validateInstance
    // checks that it is a number.
    boolean enabled =
      (serverField.getText().trim().length() > 0) &&
      (instanceField.getText().trim().length() > 0) &&
      (usernameField.getText().trim().length() > 0) &&
      (passwordField.getPassword().length > 0);

    okButton.setEnabled(enabled);
    testButton.setEnabled(enabled);
  }

  void onInstanceKey(KeyEvent e)
  {
    updateButtonState();
  }

  void onServerKey(KeyEvent e)
  {
    updateButtonState();
  }

  void onPasswordKey(KeyEvent e)
  {
    updateButtonState();
  }

  void onUsernameKey(KeyEvent e)
  {
    updateButtonState();
  }

  void onTestConnection(ActionEvent e)
  {
    Source conn = null;
    // validateInstance and openSource show their own warnings, so only success needs a message
    // here. With an invalid instance, no connection is tried.
    if (true == validateInstance())
      conn = openSource();
    if ((conn != null) && conn.isConnected())
    {
      String title = ResourceBundle.getResourceText("SDE_Dialog_Title"); //$NON-NLS-1$
      String msg = ResourceBundle.getResourceText("SDE_Dialog_Test_Msg"); //$NON-NLS-1$

      javax.swing.JOptionPane.showMessageDialog(
        this, msg, title, javax.swing.JOptionPane.PLAIN_MESSAGE);
    }
  }

  void onOk(ActionEvent e)
  {
    // An unparsable instance leaves the dialog open with confirmed false, so the entry can be
    // corrected.
    confirmed = validateInstance();
    if(true == confirmed)
      dispose();
  }

  void onCancel(ActionEvent e)
  {
    confirmed = false;
    dispose();
  }

  void onWindowClosing(WindowEvent e)
  {
    confirmed = false;
    dispose();
  }

  // Parses the instance field into instanceNumber; warns and returns false if it is not a number
  private boolean validateInstance()
  {
    boolean rc = false;

    String instanceString = instanceField.getText();
    try
    {
      // Integer.parseInt does not trim but accepts a leading sign: "42" and "-42" parse, while "
      // 42" and "" end in the warning below.
      instanceNumber = Integer.parseInt(instanceString);
      rc = true;
    }
    catch(Exception e)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
        ResourceBundle.formatMessage("SDE_Dialog_Invalid_Instance", new Object[] { instanceString }), //$NON-NLS-1$
        ResourceBundle.getResourceText("SDE_Dialog_Title"), //$NON-NLS-1$
        javax.swing.JOptionPane.WARNING_MESSAGE);
    }

    return rc;
  }
}
