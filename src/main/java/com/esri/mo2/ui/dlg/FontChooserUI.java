package com.esri.mo2.ui.dlg;

import com.esri.mo2.ui.bean.FontChooser;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Dialog wrapping a FontChooser with OK and Cancel. showDialog blocks and returns the chosen font,
 * or null when cancelled.
 */
public class FontChooserUI extends JDialog {
	private FontChooser fontChooser = new FontChooser();
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JButton okButton = new JButton(Resource.getBundleText("OK"));
	private JButton cancelButton = new JButton(Resource.getBundleText("Cancel"));
	private BorderLayout borderLayout = new BorderLayout();
	private Font font;
	private DialogKeyHandler keyHandler;
	private boolean cancelled = false;
	/** Flow flag checked by the dialogs of this package; their usual paths run while it is 0. */
	public static int layoutVariant = 0;
	// Control-flow flag read by this package's loops; 0 keeps their normal path.
	public static int suppressFlag;

	/**
	 * Constructor
	 * @param owner Frame
	 * @param title String
	 * @param modal boolean
	 * @param obj Font
	 */
	public FontChooserUI(Frame owner, String title, boolean modal, Font obj) {
		this(owner, title, modal);
		setDefaultFont(obj);
	}

	/**
	 * Constructor
	 * @param owner Frame
	 * @param title String
	 * @param modal boolean
	 */
	public FontChooserUI(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		// Failures while building are logged through MessageCentre, and the dialog is kept as
		// built.
		try {
			setSize(350, 310);
			setResizable(false);
			setVisible(false);
			initComponents();
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
		}
	}

	/** Creates a modal dialog titled with the localized "FontChooser" text.
	 */
	public FontChooserUI() {
		this(null, Resource.getBundleText("FontChooser"), true);
	}

	void initComponents() throws Exception {
		keyHandler = new DialogKeyHandler();
		// The listener sits on the dialog window and on every child component but the text fields,
		// which keep Enter to commit what is typed (the size), so it sees Enter and Escape wherever
		// else the focus is.
		addKeyListener(keyHandler);
		font = fontChooser.getFont();
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOkClicked(e);
			}
		});
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancelClicked(e);
			}
		});
		buttonPanel.add(this.okButton);
		buttonPanel.add(this.cancelButton);
		getContentPane().setLayout(this.borderLayout);
		getContentPane().add(this.fontChooser, BorderLayout.CENTER);
		getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
		addKeyHandler(getContentPane());
	}

	private void addKeyHandler(Container parent) {
		Component[] children = parent.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (!(children[i] instanceof JTextComponent)) children[i].addKeyListener(keyHandler);
			if (children[i] instanceof Container) addKeyHandler((Container) children[i]);
		}
	}

	void onOkClicked(ActionEvent e) {
		cancelled = false;
		dispose();
	}

	void onCancelClicked(ActionEvent e) {
		cancelled = true;
		dispose();
	}

	/**
	 * Method showDialog
	 * @return Font
	 */
	public Font showDialog() {
		// Forcing modality makes setVisible block until OK or Cancel disposes the dialog. Only OK
		// clears cancelled, so closing it from the window frame counts as Cancel.
		setModal(true);
		cancelled = true;
		setVisible(true);
		if (cancelled) return null;
		else return getFont();
	}

	/**
	 * Method getFont
	 * @return Font
	 */
	public Font getFont() {
		// Overrides Component.getFont to return the chooser's current selection, refreshing the
		// cached field.
		this.font = fontChooser.getFont();
		return font;
	}

	public Color getFontColor() {
		return fontChooser.getFontColor();
	}

	public int getFontSize() {
		return fontChooser.getFontSize();
	}

	/**
	 * Method getFontName
	 * @return String
	 */
	public String getFontName() {
		return fontChooser.getFontName();
	}

	/**
	 * Method setDefaultFont
	 * @param obj Font
	 */
	public void setDefaultFont(Font obj) {
		fontChooser.setDefaultFont(obj);
	}

	/**
	 * Method setDefaultFont
	 * @param defaultFont Font
	 * @param defaultColor Color
	 */
	public void setDefaultFont(Font defaultFont, Color defaultColor) {
		fontChooser.setDefaultFont(defaultFont, defaultColor);
	}

	/**
	 * Method isBold
	 * @return boolean
	 */
	public boolean isBold() {
		return fontChooser.isBold();
	}

	/**
	 * Method isItalic
	 * @return boolean
	 */
	public boolean isItalic() {
		return fontChooser.isItalic();
	}

	/** for shortcut key support */
	private final class DialogKeyHandler implements KeyListener {
		public void keyTyped(KeyEvent ke) {
		}

		public void keyPressed(KeyEvent ke) {
			// Enter acts as OK and Escape as Cancel through doClick, so the button listeners set
			// cancelled and dispose. While layoutVariant is 0, the Escape test is skipped after
			// Enter.
			if ((ke.getKeyCode() == KeyEvent.VK_ENTER)) {
				okButton.doClick();
				if (layoutVariant == 0) return;
			}
			if ((ke.getKeyCode() == KeyEvent.VK_ESCAPE)) {
				cancelButton.doClick();
			}
		}

		public void keyReleased(KeyEvent ke) {
		}
	};

}
