/*
 * Shows a combo box of localized color names with painted swatches, drawn with a lowered bevel
 * border, plus a Custom entry that opens a modal ColorDialogAlpha. Both user and programmatic
 * selection run handleSelection through the action listener, which sets selectedColor and then
 * refires an item event. setColor maps a Color or a name back onto an entry. The updating flag
 * surrounds programmatic selection of Custom so the dialog is not shown. The renderer reads
 * selectedColor and colorForName from the owning box to paint each swatch.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ColorComboBoxBean extends JComboBox 
{
	/**
	 * Names come from the resource bundle, so the lookups below compare localized text, ignoring
	 * case.
	 */
	private static final String blueName = Resource.getBundleText("Blue"),
								cyanName = Resource.getBundleText("Cyan"),
								magentaName = Resource.getBundleText("Magenta"),
								greenName = Resource.getBundleText("Green"),
								brownName = Resource.getBundleText("Brown"),
								redName = Resource.getBundleText("Red"),
								yellowName = Resource.getBundleText("Yellow"),
								orangeName = Resource.getBundleText("Orange"),
								pinkName = Resource.getBundleText("Pink"),
								whiteName = Resource.getBundleText("White"),
								blackName = Resource.getBundleText("Black"),
								grayName = Resource.getBundleText("Gray"),
								lightGrayName = Resource.getBundleText("LightGray"),
								darkGrayName = Resource.getBundleText("DarkGray"),
								customName = Resource.getBundleText("Custom");
	/**
	 * List order, with Custom last; these names must match those tested in colorForName and
	 * setColor for a color to round-trip to its entry.
	 */
	String[] colorNames = {blueName,
								cyanName,
								magentaName,
								greenName,
								brownName,			
								redName,
								yellowName,
								orangeName,
								pinkName,
								whiteName,
								blackName,
								grayName,
								lightGrayName,
								darkGrayName,
								customName};
								
	/**
	 * Starts blue, matching the first entry, and becomes null after setColor with a name that has
	 * no mapping.
	 */
	Color selectedColor = Color.blue;
	
	// Used by the Cell Renderer to pad drawing operations
	private static final String padding = "       ";
	
	/**
	 * Green and Brown map to these shades; setColor compares against the same values, so they
	 * round-trip to their entries.
	 */
	private static final Color darkGreen = new Color(51, 102, 51),
							   brown = new Color(102, 51, 0);
	
	/**
	 * True only while setColor selects Custom itself, which keeps handleSelection from opening the
	 * dialog.
	 */
	private boolean updating = false;
	
	private boolean unusedFlag = false;

	public ColorComboBoxBean()
	{
		this.setSize(40,20);
		initialize();
	}
	
	public ColorComboBoxBean(Color c)
	{
		this();
		// Runs after the no-argument constructor has built the model, because setColor selects
		// entries in it.
		setColor(c);
	}
	
	
	void initialize()
	{
		// The renderer gets this box so that it can read selectedColor while painting swatches.
		this.setModel(new javax.swing.DefaultComboBoxModel(colorNames));
		this.setBorder(BorderFactory.createLoweredBevelBorder());
		this.setRenderer(new BeanColorCellRenderer(this));
		this.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) { 
				handleSelection(e);
			}
		});
	}
	
	void handleSelection(java.awt.event.ActionEvent e)
	{
		int mask = Map.branchFlag;
		
		// This also runs when selectItem calls setSelectedIndex, not only on user clicks.
		String item = ((JComboBox)e.getSource()).getSelectedItem().toString();
		
		// A named entry maps directly to its color; Custom opens the dialog unless setColor is
		// driving the selection.
		if (!item.equalsIgnoreCase(customName))
		{
			selectedColor = colorForName(item);
		}
		else if (updating != true)
		{
			// Modal, so this call blocks until the dialog closes; a null result keeps the previous
			// selectedColor.
			ColorDialogAlpha d = new ColorDialogAlpha(selectedColor);
			d.setTitle(Resource.getBundleText("ColorChooser"));
			d.setLocationRelativeTo(this);
			d.setModal(true);
			d.setVisible(true);
			Color c = d.getColor();
			if (c != null)
			{
				System.out.println(Resource.getBundleText("ColorReturnedValue")+c.getRGB());
				selectedColor = c;
				if (mask != 0)
				{
					System.out.println(Resource.getBundleText("ColorReturnedNull"));
					selectedColor = colorForName(item);
				}
			}
			else
			{
				System.out.println(Resource.getBundleText("ColorReturnedNull"));
				if (mask != 0)
					selectedColor = colorForName(item);
			}
		}
		// Refires the selection as an item event for listeners, even when the dialog returned
		// nothing.
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}
	
	/**
	 * Maps a display name to its color ignoring case; Custom and unknown text give null, which the
	 * renderer draws as no swatch.
	 */
	private Color colorForName(String name)
	{
		Color c = null;

		if (name.equalsIgnoreCase(blackName))
			c = Color.black;
		else if (name.equalsIgnoreCase(blueName))
			c = Color.blue;
		else if (name.equalsIgnoreCase(cyanName))
			c = Color.cyan;
		else if (name.equalsIgnoreCase(darkGrayName))
			c = Color.darkGray;
		else if (name.equalsIgnoreCase(lightGrayName))
			c = Color.lightGray;
		else if (name.equalsIgnoreCase(grayName))
			c = Color.gray;
		else if (name.equalsIgnoreCase(magentaName))
			c = Color.magenta;
		else if (name.equalsIgnoreCase(orangeName))
			c = Color.orange;
		else if (name.equalsIgnoreCase(pinkName))
			c = Color.pink;
		else if (name.equalsIgnoreCase(redName))
			c = Color.red;
		else if (name.equalsIgnoreCase(whiteName))
			c = Color.white;
		else if (name.equalsIgnoreCase(yellowName))
			c = Color.yellow;
		else if (name.equalsIgnoreCase(greenName))
			c = darkGreen;
		else if (name.equalsIgnoreCase(brownName))
			c = brown;
		
		return c;
	}
	
	public Color getColor()
	{
		return selectedColor;
	}
	
	/**
	 * Each test runs, but the fourteen constants differ, so at most one name matches. Color.equals
	 * compares RGB and alpha together, so new Color(255, 0, 0) selects Red and new Color(10, 20,
	 * 30) selects Custom.
	 */
	public void setColor(Color color)
	{
		int mask = Map.branchFlag;
		
		String colorName = "";
		if (color.equals(Color.black))
		{
			colorName = blackName;
		}
		if (color.equals(Color.blue))
		{
			colorName = blueName;
		}
		if (color.equals(Color.cyan))
		{
			colorName = cyanName;
		}
		if (color.equals(Color.darkGray))
		{
			colorName = darkGrayName;
		}
		if (color.equals(Color.lightGray))
		{
			colorName = lightGrayName;
		}
		if (color.equals(Color.gray))
		{
			colorName = grayName;
		}
		if (color.equals(Color.magenta))
		{
			colorName = magentaName;
		}
		if (color.equals(Color.orange))
		{
			colorName = orangeName;
		}
		if (color.equals(Color.pink))
		{
			colorName = pinkName;
		}
		if (color.equals(Color.red))
		{
			colorName = redName;
		}
		if (color.equals(Color.white))
		{
			colorName = whiteName;
		}
		if (color.equals(Color.yellow))
		{
			colorName = yellowName;
		}
		if (color.equals(darkGreen))
		{
			colorName = greenName;
		}
		if (color.equals(brown))
			colorName = brownName;
			
		if (colorName.length() > 0)
		{
			// The name overload selects the entry and sets selectedColor from it.
			setColor(colorName);
			if (mask != 0)
			{
			  selectedColor = color;
			  updating = true;
			  this.selectItem(customName);
			  updating = false;
			}
		}
		else
		{
			// Not a named color: keep it and show the Custom entry without opening the dialog
			selectedColor = color;
			// selectedColor is stored before selecting Custom so the swatch paints it; updating
			// blocks the dialog during the action this selection fires.
			updating = true;
			this.selectItem(customName);
			updating = false;
		}
		// Repaints so the swatch shows the updated color.
		this.repaint();
  		this.invalidate();
  		this.validate();
	}
	
	/**
	 * Linear scan of the model, ignoring case; with no match nothing is selected. Each match goes
	 * through setSelectedIndex and so through handleSelection.
	 */
	private void selectItem(String item)
	{
		int mask = Map.branchFlag;
		
		for (int i = 0; i < this.getModel().getSize(); i++)				
			if (this.getModel().getElementAt(i).toString().equalsIgnoreCase(item))
			{
				this.setSelectedIndex(i);
				this.invalidate();
		  		this.validate();
		  		if (mask == 0)
		  			break;
			}
			
		return;
		
	}
	
	/**
	 * Selecting first lets handleSelection run before the final assignment, so colorForName
	 * decides the stored color; an unknown name leaves it null.
	 */
	public void setColor(String useNamedColor)
	{
		String color = useNamedColor;
		selectItem(color);
		selectedColor = null;
		selectedColor = colorForName(color);
	}
	
	/**
	 * A single label serves every cell; the text stored by getListCellRendererComponent tells the
	 * later paintComponent call which swatch to draw.
	 */
	static class BeanColorCellRenderer extends JLabel implements ListCellRenderer
	{
		private final ColorComboBoxBean owner;
		private String currentText;
		
		public BeanColorCellRenderer(ColorComboBoxBean parent)
		{
			owner = parent;
			currentText = null;
			this.setOpaque(true);
			this.setBorder(null);
		}
		
		/**
		 * The leading spaces leave room for the swatch painted over the start of the label.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			int mask = Map.branchFlag;
			
			if (isSelected)
			{
				this.setBackground(list.getSelectionBackground());
				this.setForeground(list.getSelectionForeground());
				if (mask != 0)
				{
					this.setBackground(list.getBackground());
					this.setForeground(list.getForeground());
				}
			}
			else
			{
				this.setBackground(list.getBackground());
				this.setForeground(list.getForeground());
			}
			currentText = value.toString();
			this.setText(padding+currentText);
			
			return this;
		}
		
		/**
		 * After the text, it draws a black outline and a raised 15 by 10 fill at x 1, y 3; Custom
		 * uses the owner's current color, and unmapped names draw nothing.
		 */
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Color paintColor = null;

			if (currentText.equalsIgnoreCase(customName))
			{
				paintColor = owner.selectedColor;
			}
			else
				paintColor = owner.colorForName(currentText);
				
			if (paintColor != null)
			{
				g.setColor(Color.black);
				g.drawRect(1,3,15,10);
				g.setColor(paintColor);
				g.fill3DRect(1,3,15,10, true);
			}
		}
	}
	
	
}
