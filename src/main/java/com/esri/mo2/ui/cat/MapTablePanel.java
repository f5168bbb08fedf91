/*
 * Shows a layer's map or an attribute table in one area, with a combo box at the bottom choosing
 * between them. buildUi stacks a MapPanel and a BorderLayout panel as two CardLayout cards.
 * setLayer hands the layer to the map card, and setTable swaps a new AttributeTable into the table
 * card. The combo box listener shows the card whose name matches the selected item.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.tbl.AttributeTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MapTablePanel extends JComponent
{
	private JPanel cardPanel;
	private JPanel tableCardPanel;
	private MapPanel mapPanel;

	/**
	 * Each name is both a card key and a combo box item, so the listener can pass the selected
	 * item straight to CardLayout.show.
	 */
	private static String mapCardName = "Geography";
	private static String tableCardName = "Table";
	

	public MapTablePanel()
	{
		try {
			buildUi();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setLayer(Layer l)
	{
		mapPanel.setLayer(l);
	}

	public void setTable(Table t)
	{
		// Emptying the card first keeps one table at most, because CENTER holds one component and
		// the old one would otherwise stay as a child.
		tableCardPanel.removeAll();
		tableCardPanel.add(new AttributeTable(t), BorderLayout.CENTER);
	}

	private void buildUi() throws Exception
	{
		mapPanel = new MapPanel();
		cardPanel = new JPanel();
		tableCardPanel = new JPanel(new BorderLayout());

		cardPanel.setLayout(new CardLayout());

		// CardLayout shows the first card added, so the map is visible until the combo box picks
		// the table.
		cardPanel.add(mapPanel, mapCardName);
		cardPanel.add(tableCardPanel, tableCardName);

		setLayout(new BorderLayout());

		add(cardPanel, BorderLayout.CENTER);

		String[] comboContents = { mapCardName, tableCardName };

		final JComboBox comboBox = new JComboBox(comboContents);

		JPanel tmp = new JPanel();
		tmp.add(comboBox);

		add(tmp, BorderLayout.SOUTH);

		comboBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					String vwSelection =
						(String)((JComboBox)evt.getSource()).getSelectedItem();
					CardLayout cl = (CardLayout)cardPanel.getLayout();

					// Any item other than the map name, which in practice is the table name, shows
					// the table card.
					if (vwSelection.equals(mapCardName)) {
						cl.show(cardPanel, mapCardName);
					}
					else {
						cl.show(cardPanel, tableCardName);
					}
				} // end actionPerformed
			}); // end ActionListener

	}
}
