/*
 * Presents a combo box of localized color names, each drawn with a color swatch, plus a Custom
 * entry that opens a modal ColorDialogAlpha to pick any color. Selecting an entry runs
 * handleSelection through the action listener, which updates selectedColor and then refires an
 * item event. setColor maps a Color or a name back onto an entry. The updating flag is raised
 * around programmatic selection of Custom so the dialog stays closed. The nested renderer reads
 * selectedColor and colorForName from its owner to paint each swatch.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ColorComboBox extends JComboBox 
{
	/**
	 * Display names come from the resource bundle, so every name comparison below is against
	 * localized text, and most of them ignore case.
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
	 * Order here is the order shown in the list, with Custom last; the None constructor prepends
	 * one more entry, which shifts every index by one.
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
	 * Color currently chosen; it starts blue, matching the first entry of the default list, and
	 * becomes null after selecting None or any name that has no mapping.
	 */
	Color selectedColor = Color.blue;
	
	/**
	 * Index recorded at the last Custom action, used on Sparc/Solaris to tell a repeated action
	 * from a new one; named selections reset it to 0.
	 */
	private int lastIndex;
	
	// Used by the Cell Renderer to pad drawing operations
	private static final String padding = "       ";
	
	/**
	 * Green and Brown map to these shades rather than Color.green, and both colorForName and
	 * setColor compare against these same values, so a round trip through either lands on the same
	 * entry.
	 */
	private static final Color darkGreen = new Color(51, 102, 51),
							   brown = new Color(102, 51, 0);
	
	// Name of the optional None entry placed first in the list
	private static final String noneName = Resource.getBundleText("None");
	
	/**
	 * True only while setColor selects Custom itself, so that handleSelection skips the dialog.
	 */
	private boolean updating = false;
	
	private boolean unusedFlag = false;
	
	/**
	 * Becomes 1 when the dialog opens for a new Custom index on Sparc/Solaris and returns to 0
	 * once the repeated action has been swallowed.
	 */
	private int pendingCount = 0;

	public ColorComboBox()
	{
		this.setSize(40,20);
		initialize();
		// Baseline for the Sparc/Solaris repeated-action check in handleSelection.
		lastIndex = this.getSelectedIndex();
	}
	
  // Adds the None entry when the given name is the None text
  public ColorComboBox(String name) {
  	// This comparison is case-sensitive, unlike the lookups elsewhere; on a match a new array with
  	// None at index 0 replaces colorNames before initialize copies it into the model.
  	if (noneName.equals(name)) { 
  		String[] namesWithNone = new String[colorNames.length + 1];
			namesWithNone[0] = noneName;
			System.arraycopy(colorNames, 0, namesWithNone, 1, colorNames.length);
			colorNames = namesWithNone;
  	}
		this.setSize(40,20);
		initialize();
		// Selecting None leaves selectedColor null because colorForName has no mapping for it, so
		// the renderer draws no swatch; a null name keeps the model's default selection.
		if (name != null) 
			this.setColor(name);
	}
	
	public ColorComboBox(Color c)
	{
		this();
		setColor(c);
		// setColor fires actions through selectItem, so lastIndex is taken again once it returns.
		lastIndex = this.getSelectedIndex();
	}
	
	/**
	 * True only when the VM vendor, the architecture and the OS name all match, each compared
	 * ignoring case.
	 */
	private boolean isSparcSolaris()
	{
		if (!System.getProperty("java.vm.vendor").equalsIgnoreCase("Sun Microsystems Inc.") )
			return false;
		if (!System.getProperty("os.arch").equalsIgnoreCase("Sparc") )
			return false;
		if (!System.getProperty("os.name").equalsIgnoreCase("SunOs") )
			return false;
		return true;
	}
	
	/**
	 * The model is built from colorNames as it stands, so the None constructor must swap the array
	 * before calling this; the renderer gets this box so it can read selectedColor while painting.
	 */
	void initialize()
	{
		this.setModel(new javax.swing.DefaultComboBoxModel(colorNames));
		this.setRenderer(new ColorCellRenderer(this));
		this.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) { 
				handleSelection(e);
			}
		});
	}
	
	void handleSelection(java.awt.event.ActionEvent e)
	{
		int mask = Map.branchFlag;
		
		// Action events come both from the user and from setSelectedIndex in selectItem, so this
		// also runs for programmatic selection.
		String item = ((JComboBox)e.getSource()).getSelectedItem().toString();
		
		// A named entry maps straight to its color; Custom goes to the dialog unless setColor is
		// driving the selection.
		if (!item.equalsIgnoreCase(customName))
		{
			selectedColor = colorForName(item);
			lastIndex = 0;
		}
		else if (updating != true)
		{
			// On Sparc/Solaris the action fires twice; skip the second one
			if (isSparcSolaris())
			{
				// Trace: lastIndex is 0 and the user picks Custom at index 14, so pendingCount
				// goes from 0 to 1 and the dialog opens. The repeated action still sees lastIndex
				// 0 and finds pendingCount 1, so it records 14, resets the count and returns
				// before any item event fires. Picking Custom again while index 14 is still
				// selected skips this block and reopens the dialog.
				if (lastIndex != this.getSelectedIndex())
				{					
					if (pendingCount != 0)
					{
						lastIndex = this.getSelectedIndex();
						pendingCount = 0;
						return;
					}
					pendingCount = 1;
					
					if (mask != 0)
					{
						lastIndex = this.getSelectedIndex();
						pendingCount = 0;
						return;
					}
				}
			}	
			// The dialog starts from the current color and, being modal, blocks here until it
			// closes; a null result leaves selectedColor unchanged.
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
					lastIndex = 0;
				}
			}
			else
			{
				System.out.println(Resource.getBundleText("ColorReturnedNull"));
				if (mask != 0)
				{
					selectedColor = colorForName(item);
					lastIndex = 0;
				}
			}
		}
		// Refires the selection as an item event for listeners, including when Custom was chosen
		// and the dialog returned nothing.
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}
	
	/**
	 * Maps a display name to its color ignoring case; Custom, None and unknown text give null,
	 * which the renderer treats as no swatch.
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
	 * Every test runs, but the fourteen constants are distinct colors, so at most one name is
	 * chosen. Color.equals compares RGB and alpha together, so new Color(0, 0, 255) selects Blue,
	 * while a translucent blue or new Color(10, 20, 30) falls through to Custom.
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
			// Delegates to the name overload, which selects the entry and then sets selectedColor
			// from that name.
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
			// selectedColor is set first so the Custom swatch shows the new color; updating stays
			// true only across the selection, so handleSelection fires its event without opening
			// the dialog.
			updating = true;
			this.selectItem(customName);
			updating = false;
		}
		// Repaints so the swatch reflects the new selectedColor.
		this.repaint();
  		this.invalidate();
  		this.validate();
	}
	
	/**
	 * Linear scan of the model, ignoring case; with no match the selection stays as it was. Each
	 * setSelectedIndex call runs handleSelection.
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
	 * Selection comes first because handleSelection also writes selectedColor, so the assignment
	 * afterwards is what sticks; an unknown name selects nothing and leaves selectedColor null.
	 */
	public void setColor(String useNamedColor)
	{
		String color = useNamedColor;
		selectItem(color);
		selectedColor = null;
		selectedColor = colorForName(color);
	}
	
	/**
	 * One label is reused for every cell: getListCellRendererComponent stores the entry text, and
	 * paintComponent, which Swing calls afterwards, draws the swatch for that stored text.
	 */
	static class ColorCellRenderer extends JLabel implements ListCellRenderer
	{
		private final ColorComboBox owner;
		private String currentText;
		
		public ColorCellRenderer(ColorComboBox parent)
		{
			owner = parent;
			currentText = null;
			this.setOpaque(true);
			this.setBorder(null);
		}
		
		/**
		 * The text is prefixed with spaces so that it starts to the right of the 15-pixel swatch
		 * drawn in paintComponent.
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
		 * The label text paints first, then a black outline and a raised fill at x 1, y 3, 15 by
		 * 10 pixels over the padding. Custom shows the owner's current color, and entries without
		 * a mapping draw nothing.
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
