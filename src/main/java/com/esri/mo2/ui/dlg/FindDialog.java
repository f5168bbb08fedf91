package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Find dialog over a JTextPane. It searches up or down from the caret, optionally case-sensitive
 * and whole-word, and selects the match.
 */
public class FindDialog extends JDialog {

	JTextField searchField;
	private JButton findButton;
	private JButton cancelButton;
	private JCheckBox matchWordBox;
	private JCheckBox matchCaseBox;
	private ButtonGroup directionGroup;
	private JRadioButton searchUpButton;
	private JRadioButton searchDownButton;
	private String searchTerm = "";
	private String searchText = "";
	private JTextPane textPane;
	private int matchIndex = -1;

	// I18N variables
	private String findLabelText = Resource.getBundleText("FD_FIND");
	private String findButtonText = Resource.getBundleText("FD_BTNFIND");
	private String cancelButtonText = Resource.getBundleText("FD_BTNCANCEL");
	private String matchWordText = Resource.getBundleText("FD_MATCHWORD");
	private String matchCaseText = Resource.getBundleText("FD_MATCHCASE");
	private String searchUpText = Resource.getBundleText("FD_SEARCHUP");
	private String searchDownText = Resource.getBundleText("FD_SEARCHDN");
	private String notFoundMessage = Resource.getBundleText("FD_TEXTMSG");
	/** Creates new form FindDialog */
	public FindDialog(JFrame frame) {
		super(frame);
		// Construction errors are swallowed, and the dialog keeps whatever was built.
		try {
			initComponents();
		} catch (Exception ex) {
		}
	}

	public void setTextPane(JTextPane textPane) {
		this.textPane = textPane;
		// Resetting the caret makes the first downward search start at the top of the document.
		this.textPane.setCaretPosition(0);
		// F3 in the pane runs a search with the current field text. Each call adds another
		// listener, so setting a pane twice makes F3 search twice.
		this.textPane.addKeyListener(new KeyAdapter() {
			public void keyReleased (KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_F3) {
					performFind();
				}
			}
		});
	}

	/**
	 * Construct the layout of the components for the dialog
	 */
	private void initComponents(){
		setTitle("Find");
		setResizable(false);
		// Build the first piece - the editor area
		JPanel editPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		editPanel.setLayout(layout);
		ActionListener findAction = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				performFind();
			}
		};

		JLabel findLabel = new JLabel(findLabelText);
		layout.setConstraints(findLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,10,2,0),  0, 0));
		editPanel.add(findLabel);
		searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(120, 30));
		layout.setConstraints(searchField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10,10,2,0), 0, 0));
		editPanel.add(searchField);
		searchField.addKeyListener(new KeyAdapter() {
			public void keyReleased (KeyEvent evt) {
				updateFindButton(evt);
			}
		});
		// Enter in the field searches even while the Find button is disabled.
		searchField.addActionListener(findAction);

		getContentPane().add(editPanel);
		// Now the buttons
		findButton = new JButton(findButtonText);
		layout.setConstraints(findButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,2,10), 0, 0));
		editPanel.add(findButton);
		findButton.setEnabled(false);
		findButton.addActionListener(findAction);
		cancelButton = new JButton(cancelButtonText);
		layout.setConstraints(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,2,10), 0, 0));
		editPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		// Now handle the options
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getBundleText("FD_OPTIONS")));
		// The two-by-two grid fills row by row: match word and search up on top, match case and
		// search down below.
		optionsPanel.setLayout(new GridLayout(2, 2, 8, 2));
		layout.setConstraints(optionsPanel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		editPanel.add(optionsPanel);
		matchWordBox = new JCheckBox(matchWordText);
		matchCaseBox = new JCheckBox(matchCaseText);

		// Radio Buttons
		directionGroup = new ButtonGroup();
		searchUpButton = new JRadioButton(searchUpText);
		searchDownButton = new JRadioButton(searchDownText, true);
		directionGroup.add(searchUpButton);
		directionGroup.add(searchDownButton);
		optionsPanel.add(matchWordBox);
		optionsPanel.add(searchUpButton);
		optionsPanel.add(matchCaseBox);
		optionsPanel.add(searchDownButton);
		this.addWindowListener(new WindowAdapter() {
			// Puts the cursor in the search field whenever the dialog is activated.
			public void windowActivated(WindowEvent e) {
				searchField.requestFocus();
			}
		});
	}
	/**
	 * Called on key release, when the field already holds the key's effect, so Find is enabled
	 * while the field holds text. While layoutVariant is non-zero, the button always ends disabled.
	 */
	final void updateFindButton(KeyEvent evt) {
		int maskVariable = FontChooserUI.layoutVariant;
		int searchLength = searchField.getText().length();
			if (searchLength > 0){ findButton.setEnabled(true); if (maskVariable == 0) return;}
			findButton.setEnabled(false);
			return;
	}
	final void performFind() {
		final char ESQUOTE = '\'';
		int selectionPoint = 0;
		boolean noFind = true;
		int maskVariable = FontChooserUI.layoutVariant;
		// With no pane set there is nothing to search, so this returns without a message.
		if (this.textPane == null) return;
		selectionPoint = this.textPane.getCaretPosition();

		// Fetch the whole text of the document
		String regionText = "";
		try {
			regionText = this.textPane.getDocument().getText(0, this.textPane.getDocument().getLength());
		}
		catch (BadLocationException ble) {}

		// An empty document, or one whose text could not be read, reports not found.
		if (regionText.length() < 1) {
			warning(notFoundMessage);
			return;
		}

		// Determine whether we are searching to north (up) of the current caret position or to the south (down)
		boolean bNorth =  searchUpButton.isSelected();
		int startPosition = 0;
		try {
			Document doc = this.textPane.getDocument();
			if (bNorth) {
				searchText = doc.getText(startPosition, selectionPoint);
				if (maskVariable != 0) searchText = doc.getText(selectionPoint, doc.getLength() - selectionPoint);
			}
			else
				searchText = doc.getText(selectionPoint, doc.getLength() - selectionPoint);
		}
		// Treat errors!
		catch (BadLocationException ble) {
			warning(ble.toString());
			return;
		}
		searchTerm = searchField.getText();
		// Without match case, both sides are lowercased so indexOf compares case-insensitively.
		if (!matchCaseBox.isSelected()){
			searchText = searchText.toLowerCase();
			searchTerm = searchTerm.toLowerCase();
		}

		// Whole word matching rejects a search term that contains a word separator
		if (matchWordBox.isSelected()){
			for (int i = 0; i < LogicalField.WORD_SEPARATORS.length; i++) if (searchTerm.indexOf(LogicalField.WORD_SEPARATORS[i]) >= 0){
				warning(Resource.getBundleText("FD_MESSAGE") + " '" + LogicalField.WORD_SEPARATORS[i] + ESQUOTE);
				return;
			}
		}
		// formerPos is where each pass resumes: the caret, which is the end of searchText, when
		// going up, and 0 when going down.
		int matchPos	= -1;
		int matchStart	= -1;
		int matchEnd	= -1;
		int formerPos	= 0;
		if (bNorth) formerPos = selectionPoint;

		do {
			if (bNorth){
				// Searches backwards from just before formerPos; with the caret at 0, nothing is
				// found.
				matchPos = searchText.lastIndexOf(searchTerm, formerPos - 1);
				if (maskVariable != 0) matchPos = searchText.indexOf(searchTerm, formerPos);
			}
			else matchPos = searchText.indexOf(searchTerm, formerPos); // -1 if not found
			if (matchPos >= 0) noFind = false;
			else {
				warning(notFoundMessage);
				return;
			}

			// matchEnd is the offset just past the match; for example, a 4-character term found
			// at 10 ends at 14.
			matchEnd = matchPos + searchTerm.length();
			matchStart = matchPos;
			// Whole word matching: the match must be bounded by word separators or the text ends
			if (matchWordBox.isSelected()){
				boolean foundFirst = false, foundLast = false;
				// Detect the word separators
				if (matchPos > 0)
					if (!LogicalField.isSeparator(searchText.charAt(matchPos - 1)))
						foundFirst = true;
				if (matchEnd < searchText.length())
					if (!LogicalField.isSeparator(searchText.charAt(matchEnd)))
						foundLast = true;
				// A hit inside a longer word is skipped. The next pass resumes at the hit's start
				// when going up, or just after it when going down, so an empty term moves on too.
				// At the edge of the text there is nothing further, so not found is reported.
				if (foundFirst || foundLast) {	// We have a found object that does not meet our requirement
					noFind = true;
					if (bNorth && matchPos > 0 && maskVariable == 0) formerPos = matchPos;
					else
					if (!bNorth && matchEnd < searchText.length() && maskVariable == 0) formerPos = matchPos + 1;
					else {
						warning(notFoundMessage);
						return;
					}
				}
			}
		} while(noFind);

		// Example: with the caret at 100, a 3-character match at relative offset 5 selects
		// document offsets 105 to 108.
		if (!bNorth) {
			// Offsets searching down are relative to the caret
			matchStart += selectionPoint;
			matchEnd += selectionPoint;
		}
		textPane.setSelectedTextColor(Color.white);
		textPane.setSelectionColor(Color.blue);
		if (bNorth) {
			// The caret is set at the match end, then moved to its start, so the next upward
			// search begins before the match.
			textPane.setCaretPosition(matchEnd);
			textPane.moveCaretPosition(matchStart);
			if (maskVariable == 0) return;
		}
		// Going down, the caret ends after the match, so the next Find or F3 continues past it.
		textPane.select(matchStart, matchEnd);
		textPane.moveCaretPosition(matchEnd);
	}

	// Display warning/error notification dialogs
	protected void warning(String message) {
		// A null parent centres the box on the screen. The title is fixed English text, unlike the
		// localized labels.
		JOptionPane.showMessageDialog(null, message, "Warning", JOptionPane.INFORMATION_MESSAGE);
	}
}
