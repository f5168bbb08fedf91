/*
 * Shows a login dialog that asks for a user name and password for a server realm, then lets the
 * caller read back what was typed and whether the user cancelled. The constructor builds the
 * components through buildDialog and packs the window. The caller shows the dialog and, once it
 * closes, calls isCancelled, getUserName and getPassword. The two text fields and the cancel flag
 * are static, so every instance shares them. buildDialog resets the flag but leaves any earlier
 * typed text in the fields.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class RestrictedLogin extends JDialog {


    JPanel mainPanel = new JPanel();

    JPanel rootPanel = new JPanel();

    BorderLayout borderLayout = new BorderLayout();
    
    JLabel messageLabel = new JLabel();

    JLabel realmLabel = new JLabel();

    JLabel userNameLabel = new JLabel();

    /**
     * Static, so one field is reused by every dialog instance and keeps its text between logins.
     */
    static JTextField userNameField = new JTextField();

    JLabel passwordLabel = new JLabel();

    static JTextField passwordField = new JPasswordField();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();    
    
    /**
     * Static and shared across instances. It is set to false at each build, and only the Cancel
     * button or a window close sets it to true.
     */
    static boolean cancelled = false;
     

    /**
     * Any exception from building or packing is printed and swallowed, so the caller still gets a
     * dialog object, possibly only partly built.
     */
    public RestrictedLogin(Frame f, String title, boolean modal, String serverDetails, String realm, int status) {
        super(f, title, modal);
        try {
            buildDialog(serverDetails, realm, status);
            pack();
            
            // toFront is called only when the os.name property contains "win" in any case, for
            // example "Windows 10".
            if ( System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
              this.toFront();
            }
            
        } catch (Exception x) {
            x.printStackTrace();
        }
    }
   

    void buildDialog(String serverDetails, String realm, int status) throws Exception {
      // Legacy layout is chosen only when FontChooserUI.layoutVariant is exactly 0.
      boolean legacy = FontChooserUI.layoutVariant == 0;

        this.setLocation(200, 200);
        cancelled = false;
        
        // Status 1 with the legacy layout shows the "Required" text. Status 1 with a non-legacy
        // layout flips Action.toggleState and shows "Failed". Any other status shows "Failed"
        // without touching the toggle.
        if (status == 1) {
          messageLabel.setText(Resource.formatMessage2("RestrictedLogin", Resource.getBundleText("Required"), serverDetails));
          if (!legacy) {
            com.esri.mo2.ui.cmn.Action.toggleState = !com.esri.mo2.ui.cmn.Action.toggleState ;
            messageLabel.setText(Resource.formatMessage2("RestrictedLogin", Resource.getBundleText("Failed"), serverDetails));
          }
        } else {
          messageLabel.setText(Resource.formatMessage2("RestrictedLogin", Resource.getBundleText("Failed"), serverDetails));
        }

        realmLabel.setText(Resource.formatMessage1("Realm", realm));  
        userNameLabel.setText(Resource.getBundleText("UserName"));
        passwordLabel.setText(Resource.getBundleText("Password"));
   
        // Preferred and maximum sizes are both set to 150x21, because BoxLayout would otherwise
        // stretch the field to fill the column width.
        userNameField.setPreferredSize(new Dimension(150, 21));
        userNameField.setMaximumSize(new Dimension(150, 21));        
        userNameField.setEnabled(true);
     
        passwordField.setPreferredSize(new Dimension(150, 21));
        passwordField.setMaximumSize(new Dimension(150, 21));        
        passwordField.setEnabled(true);
                
        JPanel labels = new JPanel();
        labels.setLayout(new BoxLayout(labels, BoxLayout.Y_AXIS));  
        labels.add(userNameLabel);
        labels.add(Box.createRigidArea(new Dimension(10, 10)));
        labels.add(passwordLabel);
        
        JPanel fields = new JPanel();
        fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
        fields.add(userNameField);
        fields.add(Box.createRigidArea(new Dimension(10, 10)));
        fields.add(passwordField);
         
        JPanel annotatePanelItems = new JPanel();
        annotatePanelItems.setLayout(new BoxLayout(annotatePanelItems, BoxLayout.X_AXIS));
        annotatePanelItems.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        annotatePanelItems.add(labels);
        annotatePanelItems.add(Box.createRigidArea(new Dimension(5, 0)));
        annotatePanelItems.add(fields);
   
        JPanel buttonsPanel = new JPanel();
        
        buttonsPanel.add(okButton);
        buttonsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonsPanel.add(cancelButton);
  
        okButton.setText(Resource.getBundleText("OK"));
        
        // OK only disposes the dialog. The flag keeps the false value set at build time, so
        // isCancelled reports false.
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  dispose();
                }
            }
        );
        
        cancelButton.setText(Resource.getBundleText("Cancel"));
        
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  cancelled = true;

                  dispose();
                }
            }
        );
        
        // The listener sets the flag without disposing. JDialog's default close operation,
        // HIDE_ON_CLOSE, then hides the window.
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                  // Closing the window counts as Cancel, so the fields are not taken as credentials.
                  cancelled = true;
                }
            }
        );
    
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        
        // VERT        
        mainPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        mainPanel.add(realmLabel);
        mainPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        mainPanel.add(messageLabel);
        mainPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        mainPanel.add(annotatePanelItems);
 
        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(mainPanel, BorderLayout.CENTER);
        rootPanel.add(buttonsPanel,  BorderLayout.SOUTH);
        getContentPane().add(rootPanel);

    }   
    /**
     * Determine if this window was canceled.
     * @return the flag indicating if the dialog was canceled
     */
    public boolean isCancelled(){
      // Reads the shared static flag, so it reflects the most recent dialog built or closed in the
      // process, not necessarily this one.
      return cancelled;
    }

    public String getUserName() {
      // The text is read from the shared static field, so it stays available after the dialog is
      // disposed.
      return userNameField.getText();
    }
    
    public String getPassword() {
      // Returns the password field's text as a String through the plain JTextField getter.
      return passwordField.getText();
    } 
    
}
