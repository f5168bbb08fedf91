package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Dialog whose window size is chosen from the platform code that detectPlatform returns, with
 * resizing turned off afterwards.
 */
public class AboutBox extends JDialog {
	private boolean debugEnabled;
	/**
	 * Image last passed to setLogo, shown on the disabled logo button.
	 */
	private ImageIcon logo;
	/**
	 * Notice text placed in the read-only, word-wrapped text area below the info panel.
	 */
	private String copyrightText =
			"This software is based in part on the work of the Independent JPEG Group."
			+ " Portions of this software are Copyright \u00a9 1995-2003 LizardTech, Inc."
			+ " All Rights Reserved. MrSID is protected by U.S. Patent No. 5,710,835."
			+ " Foreign Patents Pending. The U.S. government has reserved rights in"
			+ " the LizardTech technology. For more information see www.lizardtech.com."
			+ " This product includes software developed by Apache Software Foundation"
			+ " (www.apache.org). Portions Copyright \u00a9 1999, International Business Machines"
			+ " Corporation and others. All Rights Reserved."
			+ "\n\nWarning: This computer program is protected by U.S. copyright law and"
			+ " applicable international laws, treaties, and/or conventions. Unauthorized"
			+ " reproduction or distribution of this program, or any portion of it, may"
			+ " result in civil and/or criminal penalties, and will be prosecuted"
			+ " to the maximum extent possible under the law.";

	private JPanel infoPanel = new JPanel();

	private GridBagLayout infoLayout = new GridBagLayout();
	private JLabel companyLabel = new JLabel();
	/**
	 * These placeholder texts are replaced by setProductVersion and setProductBuild while the
	 * constructor runs.
	 */
	private JLabel versionLabel = new JLabel("0.0");
	private JLabel buildLabel = new JLabel("000.0000");
	private JLabel rightsLabel = new JLabel();
	private JButton logoButton = new JButton();
	private JLabel copyrightLabel = new JLabel();

	private JLabel productNameLabel = new JLabel();
	private FlowLayout flowLayout = new FlowLayout();
	private JPanel textPanel = new JPanel();
	private JTextArea textArea = new JTextArea();
	private JScrollPane scrollPane = new JScrollPane();
	private JButton okButton = new JButton();
	private JButton systemInfoButton = new JButton();

	/**
	 * Platform codes returned by detectPlatform and switched on in the constructor; OS_UNKNOWN
	 * (-1) falls to the default size.
	 */
	private final int OS_LINUX	= 0;
	private final int OS_SUN	= 1;
	private final int OS_WINDOWS= 2;
	private final int OS_AIX	= 3;
	private final int OS_UNKNOWN= -1;

	static {
		// Runs once when the class loads, so the system look and feel is set before any instance
		// builds its components; a failure is only printed to stderr.
		String defaultLAF = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(defaultLAF);
		} catch (UnsupportedLookAndFeelException ulnfex){
			System.err.println("Unsupported Look & Feel " + defaultLAF);
		} catch (Exception excp){
			System.err.println("Error Loading " + defaultLAF + ": " + excp);
		}

	}

	/**
	 * Creates the about box and sizes it for the current platform.
	 * @param frame Frame - Parent frame, may be '<code>null</code>'
	 * @param title String - Text appended to the "About" title
	 * @param modal boolean - Modality flag.
	 * @param _logo ImageIcon - Image shown in the about box
	 * @param _productName String - Product name for display in the about box
	 * @param _productVersion String - Version number of the product
	 * @param _buildNumber String - Build number of the product, hidden when empty
	 */
	public AboutBox(Frame frame, String title, boolean modal,ImageIcon _logo,
		String _productName, String _productVersion, String _buildNumber) {
		// The title is the localized "About" text, a space, and then the title argument, so an
		// empty title leaves a trailing space.
		super(frame, Resource.getBundleText("About") + " " + title, modal);
		/**
		 * set look and feel depending on platform
		 */
		String defaultLAF = UIManager.getSystemLookAndFeelClassName();
		// A failure here is only reported on stderr, and the dialog is built with whatever look
		// and feel is current.
		try {
			/**
			 * By default we choose the system look in feel to suit the platform
			 */
			UIManager.setLookAndFeel(defaultLAF);
		} catch (UnsupportedLookAndFeelException ulnfex){
			System.err.println(Resource.getBundleText("WarningUnsupportedLookAndFeel")
				+ " " + defaultLAF);
		} catch (Exception excp){
			System.err.println(Resource.getBundleText("ErrorLoading")
				+ " " + defaultLAF + ": " + excp);
		}

		// Any exception from sizing, layout or the setters is printed and swallowed, so the
		// constructor still returns a dialog, possibly only partly built.
		try {
			/**
			 * By default for each platform, we adust
			 * the dimension of the about box to suit the screen space
			 */
			switch (detectPlatform()) {
				// While layoutVariant is 0, each case breaks after its own setSize. Otherwise
				// control falls through to each later setSize in turn, so Windows ends at 430x350
				// after passing 375 and 400.
				case OS_WINDOWS:
					setSize(430,350);
					if (FontChooserUI.layoutVariant == 0) break;
				case OS_SUN:
					setSize(430,375);
					if (FontChooserUI.layoutVariant == 0) break;
				case OS_AIX:
					setSize(430,400);
					if (FontChooserUI.layoutVariant == 0) break;
				case OS_LINUX:
				case OS_UNKNOWN: // use default
				default:
					setSize(430,350);
			}
			// Size is fixed after the platform choice so the 400-pixel panels keep their planned
			// layout.
			setResizable(false);
			initComponents();
			setProductName(_productName);
			setProductVersion(_productVersion);
			setProductBuild(_buildNumber);
			// These run after initComponents because they fill components that must already be in
			// place.
			setLogo(_logo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Convenience constructors create a non-modal dialog with no parent frame and an empty build
	 * number, so the build label shows no text.
	 */
	public AboutBox(String _productName, String _productVersion,
			ImageIcon icn){
		this (null, "", false, icn, _productName, _productVersion, "");
	}

	public AboutBox(String _productName){
		this (null, "", false, null, _productName, "", "");
	}

	public AboutBox(){
		this (null, "", false, null, "", "", "");
	}

	public void setLogo(ImageIcon logo){
		this.logo = logo;
		logoButton.setIcon(this.logo);
		logoButton.setDisabledIcon(this.logo);
		// Disabling the button stops clicks, and setting the same image as the disabled icon keeps
		// it from being drawn greyed.
		logoButton.setEnabled(false);
	}

	public void setProductName(String name) {
		this.productNameLabel.setText(name);
	}

	public void setProductVersion(String version) {
		// An empty version still shows the "Version " prefix.
		this.versionLabel.setText("Version " + version);
	}

	public void setProductBuild(String buildNo) {
		// An empty build string clears the label. A null one throws NullPointerException, which
		// the constructor's catch absorbs. While layoutVariant is non-zero, the label is cleared
		// even for a non-empty build.
		if (buildNo.length() > 0) {
			this.buildLabel.setText("Build " + buildNo);
			if (FontChooserUI.layoutVariant == 0) return;
		}
		this.buildLabel.setText("");
	}

	private void initComponents() throws Exception {
		getContentPane().setLayout(new BorderLayout());
		if (logo != null) setLogo(logo);
		JPanel centerPanel = new JPanel(flowLayout);
		infoPanel.setLayout(infoLayout);

		// Sizes are in points.
		productNameLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		companyLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		versionLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		rightsLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		copyrightLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		productNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		companyLabel.setHorizontalAlignment(SwingConstants.LEFT);

		companyLabel.setText("Northwind Cartography Corporation");
		copyrightLabel.setText("Copyright \u00a9 1992-2003");
		rightsLabel.setText("All Rights Reserved.");

		logoButton.setBorder(null);
		logoButton.setRequestFocusEnabled(false);
		logoButton.setOpaque(false);
		logoButton.setBorderPainted(false);
		logoButton.setContentAreaFilled(false);
		logoButton.setFocusPainted(false);
		logoButton.setHorizontalAlignment(SwingConstants.LEFT);
		logoButton.setVerticalAlignment(SwingConstants.TOP);

		infoPanel.setOpaque(false);
		// Both panels ask for 400 pixels of width in a 430-pixel window, so the FlowLayout of
		// centerPanel cannot fit them side by side and wraps the text panel below the info panel.
		infoPanel.setPreferredSize(new Dimension(400,120));
		scrollPane.setBorder(BorderFactory.createEtchedBorder());
		scrollPane.setPreferredSize(new Dimension(400,120));
		textPanel.setOpaque(false);

		buildLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		// The logo takes column 0 and spans 7 rows, so the six labels in rows 0 to 5 of column 1
		// stack beside it. The ipadx values widen the individual labels.
		infoPanel.add(logoButton, new GridBagConstraints(0, 0, 1, 7, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		infoPanel.add(productNameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 2, 0, 1), 7, 0));
		infoPanel.add(versionLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 20), 30, 0));
		infoPanel.add(buildLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 113, 1));
		infoPanel.add(copyrightLabel, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 63), 47, 0));
		infoPanel.add(companyLabel, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		infoPanel.add(rightsLabel, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 56, 0));

		textArea.setText(copyrightText);
		textArea.setEditable(false);
		// Word wrapping keeps the long notice within the pane's width, so only vertical scrolling
		// is needed.
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		okButton.setSelected(true);
		okButton.setText(Resource.getBundleText("OK"));
		okButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { closeDialog(e); }});
		systemInfoButton.setText(Resource.getBundleText("SystemInfo"));
		systemInfoButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { showSystemInfo(e); }});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(systemInfoButton);
		centerPanel.add(infoPanel, null);
		centerPanel.add(textPanel, null);
		textPanel.add(scrollPane, null);
		// Adding the text area to the viewport makes it the scroll pane's view.
		scrollPane.getViewport().add(textArea, null);

		/**
		 * Add to the components of the container
		 */
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private void showSystemInfo(ActionEvent e) {
		// The string is built as a localized label, a space and a property value for each entry.
		// Any separation between one value and the next label comes only from the bundle texts.
		String JV = Resource.getBundleText("JavaVersion") + " ";
		JV += System.getProperty("java.version");
		JV += Resource.getBundleText("JavaVMVersion") + " ";
		JV += System.getProperty("java.vm.version");
		JV += Resource.getBundleText("JavaVMVendor") + " ";
		JV += System.getProperty("java.vm.vendor");
		JV += Resource.getBundleText("OSArchitectureName") + " ";
		JV += System.getProperty("os.arch") + " ";
		JV += System.getProperty("os.name");

		// Passing this as the parent centres the message over the about box; a null icon uses the
		// standard information icon.
		JOptionPane.showMessageDialog(this,
			JV,
			Resource.getBundleText("SystemInformation"),
			JOptionPane.INFORMATION_MESSAGE, null);
	}

	/**
	 * Exit point on clicking the 'OK' button
	 */
	private void closeDialog(ActionEvent e) {
		this.dispose();
	}

	private int detectPlatform(){
		// The tests run in this order on the lower-cased name, so the first match wins; for
		// example "SunOS" contains "sun" and returns OS_SUN. A name that matches none of the
		// substrings returns OS_UNKNOWN.
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().indexOf("win") >= 0)
			return OS_WINDOWS;
		if (osName.toLowerCase().indexOf("sun") >= 0)
			return OS_SUN;
		if (osName.toLowerCase().indexOf("linux") >= 0)
			return OS_LINUX;
		if (osName.toLowerCase().indexOf("aix") >= 0)
			return OS_AIX;
		return OS_UNKNOWN;
	}

}
