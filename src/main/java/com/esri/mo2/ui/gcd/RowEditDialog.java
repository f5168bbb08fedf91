package com.esri.mo2.ui.gcd;

import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class to offer row editing and reevaluation of the edited row as a dialog.
 *
 */
class RowEditDialog extends JDialog {
  /**
   * Saves reference to the owning geocoder dialog
   */
  FindAddress owner;

  /**
   * List which stores the field editor components.
   */
  ArrayList fieldEditors;

  /**
   * Constructor
   * @param owner FindAddress which created this dialog.
   * @param row the Address Table row to edit
   */
  public RowEditDialog(FindAddress owner, final BaseRow row) {
    this.owner=owner;
    fieldEditors=new ArrayList();

    JPanel contentPanel = new JPanel(); // the main canvas upon which the row is displayed
    JPanel buttonPanel=new JPanel(); // a row of OK/Apply/Cancel buttons underneath the canvas
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    GridBagLayout gridBagLayout = new GridBagLayout();
    contentPanel.setLayout(gridBagLayout);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    gridBagConstraints.anchor = GridBagConstraints.WEST;

    // Make the listener for auto-reevaluation...
		ActionListener autoReevaluate=new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				applyValues(row); // this will also reevaluate the candidate table
			}
		};

    // Display and save reference to editors for each field of the row...
    String[] standardizedAliases=owner.getStandardizedAliases();
    // The row's last field gets no editor. With 5 fields, 4 editors are made, and
    // standardizedAliases needs at least that many entries.
    for (int i = 0; i < row.getFields().getNumFields() - 1; i++) {
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = i;
      JLabel label = new JLabel(standardizedAliases[i]);
      gridBagLayout.setConstraints(label, gridBagConstraints);
      contentPanel.add(label);
      gridBagConstraints.gridx = 1;
      // Each displayed value must be non-null, because toString is called on it.
      JTextField editor = new JTextField(row.getValue(i).toString(), 15);
      gridBagLayout.setConstraints(editor, gridBagConstraints);
      contentPanel.add(editor);
      // Pressing Enter in any field applies all fields and reevaluates, the same as Apply.
      editor.addActionListener(autoReevaluate);
      editor.setName(String.valueOf(i)); // associate the field number with the text field
      // The list index equals the field index, and applyValues relies on this.
      fieldEditors.add(i,editor);
    }

    // Create buttons along the bottom...
    JButton okButton=new JButton(Resource.getBundleText(FindAddress.bundleName,"GcdOK")); //OK
    JButton cancelButton=new JButton(Resource.getBundleText(FindAddress.bundleName,"GcdCancel")); //Cancel
    JButton applyButton=new JButton(Resource.getBundleText(FindAddress.bundleName,"GcdApply")); //Apply
    buttonPanel.add(okButton);
    okButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					applyValues(row); // this will also reevaluate the candidate table
					setVisible(false); // and close the dialog
				}
    	});
    buttonPanel.add(cancelButton);
    cancelButton.addActionListener(
      new ActionListener()
      {
				public void actionPerformed(ActionEvent actionEvent)
				{
  	    	// Closing does not undo values already applied with Apply or Enter.
  	    	setVisible(false); // and close the dialog
				}
			});
    buttonPanel.add(applyButton);
    applyButton.addActionListener(autoReevaluate);
  }

	/**
	 * Method to apply values from text fields in the dialog to the row.
	 *
	 * @param row the AddressTable row to receive the field values.
	 */
	final void applyValues(BaseRow row)
	{
		// Writes every edited text back into the row as a String, then asks the owner to find
		// candidates again.
		for (int i = 0; i < row.getFields().getNumFields() - 1; i++)
			row.setValue(i, ((JTextField)fieldEditors.get(i)).getText());
		// After editing values, reevaluate the row...
		owner.findCandidates(row);
	}
}
