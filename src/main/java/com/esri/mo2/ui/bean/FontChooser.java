/*
 * Builds a Swing panel for picking a font: a list of the system's font families, bold and italic
 * check boxes, a size spinner and a color combo box, with a sample label below that is restyled to
 * match. Every widget listener ends in updatePreview, which reads the spinner, the list selection
 * and the color box into the model fields and rebuilds the font; bold and italic are copied into
 * their fields by their own handlers first. The getters report the state from the latest
 * updatePreview call, and setDefaultFont pushes a given font back into the widgets, so
 * initComponents must run before any setDefaultFont call.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//////////////////////////////////////////////////////////////////////////////
// FontChooser
//
//		properties
//
//			preview (sample font).
//
//		methods
//			- setDefaultFont(Font,Color)
//
//		// accessible data
//
//			- getFont
// 		- getFontColor
//			- isBold
//			- isItalic
//			- getFontName
//			- getFontSize
//
//////////////////////////////////////////////////////////////////////////////

public class FontChooser extends JPanel 
{

// Attributes

Locale locale;

// Swing Components

BorderLayout borderLayout = new BorderLayout();	

/**
 * centerBox holds fontBox, which lines up the font list and styleBox side by side between two
 * 8-pixel struts.
 */
Box centerBox ;
Box fontBox ;
Box styleBox ;

JList fontList;
JLabel sampleLabel = new JLabel();

Component leftStrut;
Component rightStrut;
Component spacer;

JPanel stylePanel = new JPanel();
ColorComboBox colorComboBox = new ColorComboBox();
JCheckBox boldCheckBox = new JCheckBox();

JCheckBox extraCheckBox1 = new JCheckBox();
JCheckBox extraCheckBox2 = new JCheckBox();
JCheckBox italicCheckBox = new JCheckBox();

FlowLayout stylePanelLayout = new FlowLayout(FlowLayout.LEFT, 5,2);
TitledBorder optionsBorder;
Border bevelBorder;
TitledBorder sampleBorder;
Component glue;

JScrollPane fontScrollPane;

JSpinner sizeSpinner = new JSpinner();
JLabel sizeLabel = new JLabel();
JPanel sizePanel = new JPanel();
FlowLayout sizePanelLayout = new FlowLayout(FlowLayout.LEFT, 5 ,2);

JLabel colorLabel = new JLabel();
JPanel colorPanel = new JPanel();
FlowLayout colorPanelLayout = new FlowLayout(FlowLayout.LEFT, 5, 2);


// Model Attributes

private String fontName  = "Serif";    
/**
 * Holds the AWT style bits that updateFontStyle builds from bold and italic; PLAIN is 0.
 */
private int fontStyle = Font.PLAIN;
private int fontSize = 10;
private Color fontColor = Color.black;
private boolean bold = false;
private boolean italic = false;
/**
 * Built from the defaults above (Serif, plain, 10) so getFont has a value before the closing
 * updatePreview in initComponents replaces it.
 */
private Font  font = new Font(this.fontName,this.fontStyle,this.fontSize);

// Constructors

public FontChooser(Font initFont)
{
	super();
	
	// Any exception from building the widgets or applying the initial font is logged through
	// MessageCentre rather than thrown to the caller, which may leave a partly built panel.
	try
	{
		initComponents();
		// With a null font the panel stays on the field defaults: Serif if the platform lists it,
		// plain, size 10, black.
		if(initFont!=null)
		{
			this.setDefaultFont(initFont);
		}
	}
	catch (Exception e) { MessageCentre.get().log(this,e); };
}

public FontChooser()
{
	this(null);
}


private void initComponents() throws Exception 
{

	centerBox = Box.createVerticalBox();
	fontBox = Box.createHorizontalBox() ;
	styleBox = Box.createVerticalBox();
	leftStrut = Box.createHorizontalStrut(8);
	rightStrut = Box.createHorizontalStrut(8);
	
	optionsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),Resource.getBundleText("Options"));
	bevelBorder =  BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(134, 134, 134),new Color(93, 93, 93));
	sampleBorder = new TitledBorder(bevelBorder,Resource.getBundleText("SampleOutput"));
	glue = Box.createGlue();
	
	// fontList is still null at this point; the list is created further down and put into the
	// scroll pane's viewport during assembly.
	fontScrollPane = new JScrollPane(fontList);
	
	this.setLayout(borderLayout);

	sampleLabel.setBorder(sampleBorder);
	sampleLabel.setMaximumSize(new Dimension(130, 70));
	sampleLabel.setMinimumSize(new Dimension(100, 50));
	sampleLabel.setPreferredSize(new Dimension(100, 50));
	sampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	sampleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	sampleLabel.setText(Resource.getBundleText("Sample"));
	
	stylePanel.setLayout(stylePanelLayout);

	colorComboBox.setMaximumSize(new Dimension(130, 20));
	colorComboBox.setMinimumSize(new Dimension(120, 20));
	// Black matches the fontColor default, so the first preview agrees with the model fields.
	colorComboBox.setColor(Color.black);
	// Color changes reach updatePreview through three listeners here (mouse click, item change,
	// action); each call recomputes from the current widget state, so repeated refreshes give the
	// same result.
	colorComboBox.addMouseListener(new MouseListener() {
		public void mouseReleased(MouseEvent e) 
		{}
		
		public void mousePressed(MouseEvent e) 
		{}
		
		public void mouseExited(MouseEvent e) 
		{}
		
		public void mouseEntered(MouseEvent e) 
		{}
		
		public void mouseClicked(MouseEvent e) 
		{ updatePreview(null);}
		
	});
	
	
	colorComboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				updatePreview(null);
			}
		});
		
	colorComboBox.setPreferredSize(new Dimension(120, 20));
	colorComboBox.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			onColorAction(e);
		}	
	});

	
	boldCheckBox.setPreferredSize(new Dimension(120, 20));
	boldCheckBox.setMaximumSize(new Dimension(120, 20));
	boldCheckBox.setMinimumSize(new Dimension(120, 20));
	boldCheckBox.setText(Resource.getBundleText("Bold"));
	// Bold is tracked through item events, which fire on any selection change, including
	// setSelected calls from setDefaultFont; onBoldAction, wired below, has an empty body.
	boldCheckBox.addItemListener(new ItemListener()
	{
			public void itemStateChanged(ItemEvent e) 
			{
				onBoldToggled(e);
			}
	});
	
	boldCheckBox.addActionListener(new ActionListener() 
	{
		public void actionPerformed(ActionEvent e) 
		{
			onBoldAction(e);
		}
	});

	italicCheckBox.setPreferredSize(new Dimension(120, 20));
	italicCheckBox.setMaximumSize(new Dimension(120, 20));
	italicCheckBox.setMinimumSize(new Dimension(120, 20));
	italicCheckBox.setText(Resource.getBundleText("Italic"));
	// Action events come only from user clicks, not from setSelected, so setDefaultFont sets
	// this.italic itself.
	italicCheckBox.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e) {
			onItalicAction(e);
		}
	});

	
	
	stylePanel.setBorder(optionsBorder);
	stylePanel.setMaximumSize(new Dimension(150, 180));
	stylePanel.setMinimumSize(new Dimension(100, 100));
	stylePanel.setPreferredSize(new Dimension(150, 160));

	// The default locale decides both the locale name printed below and the localized family names
	// that fill the list.
	locale = Locale.getDefault();
	System.out.println ( Resource.getBundleText("DisplayingFontsForLocaleCountry") + " " + this.locale.getDisplayName());
	// These are family names, so bold and italic come from the style bits rather than from
	// separate list entries.
	String [] id = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(locale);
	
	fontList = new JList(id);
	fontList.addMouseListener(new MouseListener() {
		public void mouseReleased(MouseEvent e) 
		{}
		
		public void mousePressed(MouseEvent e) 
		{}
		
		public void mouseExited(MouseEvent e) 
		{}
		
		public void mouseEntered(MouseEvent e) 
		{}
		
		public void mouseClicked(MouseEvent e) 
		{	
			onFontListMouse(e); 
		}
		
	});

	// Preselects the default Serif entry so updatePreview has a selection to read; if the platform
	// lists no such family, nothing is selected.
	this.selectFontFamily(fontList, this.fontName);

	fontScrollPane.setPreferredSize(new Dimension(170, 170));
	fontScrollPane.setMaximumSize(new Dimension(170, 175));

	sizeLabel.setText(Resource.getBundleText("Size"));
	
	colorLabel.setText(Resource.getBundleText("Color"));

	colorPanel.setLayout(colorPanelLayout);
	fontList.addKeyListener(new KeyListener() {
		public void keyReleased(KeyEvent e) {}
		public void keyPressed(KeyEvent e) 
		{
			onFontListKey(e);
		}
		public void keyTyped(KeyEvent e) {}
	});
	

	sizeSpinner.setPreferredSize(new Dimension(50, 24));
	sizeSpinner.setMaximumSize(new Dimension(100, 30));
	sizeSpinner.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			onSizeChanged(e);
		}
	});

	// Starts at 10 with minimum 1 and step 1; the 10 given as maximum only satisfies the
	// constructor's min <= value <= max check, and clearing the maximum next leaves sizes
	// unbounded above.
	SpinnerNumberModel SpinnerNumberModel1 = new SpinnerNumberModel(10, 1, 10, 1);
	SpinnerNumberModel1.setMaximum(null);
	sizeSpinner.setModel(SpinnerNumberModel1);

	sizePanel.setPreferredSize(new Dimension(120, 26));
	sizePanel.setLayout(sizePanelLayout);
	
	colorPanel.setPreferredSize(new Dimension(130, 50));

	// The list and the style panel sit side by side in the centre, and the sample label runs along
	// the bottom.
	this.add(centerBox, BorderLayout.CENTER);
	centerBox.add(fontBox, null);
	fontBox.add(leftStrut, null);
	fontBox.add(fontScrollPane, null);
	fontScrollPane.getViewport().add(fontList, null);
	fontBox.add(glue, null);
	fontBox.add(styleBox);
	fontBox.add(rightStrut, null);
	styleBox.add(stylePanel, null);
	stylePanel.add(boldCheckBox, null);
	stylePanel.add(italicCheckBox, null);
	stylePanel.add(sizePanel, null);
	sizePanel.add(sizeLabel, null);
	sizePanel.add(this.sizeSpinner, null);
	stylePanel.add(colorPanel, null);
	colorPanel.add(colorLabel, null);
	colorPanel.add(colorComboBox, null);
	this.add(sampleLabel, BorderLayout.SOUTH); 
	fontScrollPane.setColumnHeaderView(new JLabel(Resource.getBundleText("AvailableFonts"), SwingConstants.CENTER));

	// First preview, so the sample label and the model fields match the default widget state
	// before any user input.
	this.updatePreview(null);

}

void onBoldAction(ActionEvent e) 
{
	
}

void onItalicAction(ActionEvent e) 
{
	// updatePreview reads neither italic nor bold itself, so the field must be stored before the
	// refresh.
	this.italic = italicCheckBox.isSelected();
	this.updatePreview(null);
}

/**
 * Scans the list model in order for the first entry whose text equals name ignoring case, so
 * "serif" matches "Serif", and selects that index; with no match, or a null name, the selection is
 * left as it was.
 */
final void selectFontFamily(JList fontList_,String name)
{
	boolean found = false;
	int i =0;
	while (!found)
	{
		if(i>=fontList_.getModel().getSize())
		{
			break;
		}
		if((fontList_.getModel().getElementAt(i).toString()).equalsIgnoreCase(name))
		{
			fontList_.setSelectedIndex(i);
			found = true;
			break;
		}
		i++;

	}
}

// Font Style

	void updateFontStyle()
	{
		// Bold adds 1 and italic adds 2, matching Font.BOLD and Font.ITALIC, so both together give
		// 3, which is Font.BOLD | Font.ITALIC.
		int value = 0;
		if(this.bold) value++;
		if(this.italic) value+=2;
		this.fontStyle = value;
	}	

	void updatePreview(MouseEvent e)
	{
		
		this.updateFontStyle();
		
		// update font size
		Number n = (Number)sizeSpinner.getValue();
		this.fontSize = n.intValue();

		// Update Font Name
		try 
		 {
		 	// With no selection getSelectedValue returns null and toString throws; the catch keeps
		 	// the previous fontName.
		 	fontName = fontList.getSelectedValue().toString();
		 	
		 } 
		 catch(Exception ex) 
		 {
		 }
		// update Font Color		
		this.fontColor = colorComboBox.getColor();
		// update sample label
		this.font = new Font(this.fontName, this.fontStyle, this.fontSize);
		// A Font carries no color, so the color is applied as the label's foreground and returned
		// separately by getFontColor.
		sampleLabel.setForeground(this.fontColor);
		sampleLabel.setFont(this.font);
		sampleLabel.validate();
	}

		/**
		 * Overrides JComponent.getFont, so callers get the chosen font rather than the panel's
		 * own.
		 */
		public Font getFont()
		{
			return this.font;
		}

		public Color getFontColor()
		{
			return this.fontColor;
		}

		/**
		 * Bold and italic follow the latest check-box events, not a preview pass.
		 */
		public boolean isBold()
		{
			return bold;
		}

		public boolean isItalic()
		{
			return italic;
		}

		public String getFontName()
		{
			return fontName;
		}

		public int getFontSize()
		{
			return fontSize;
		}

/////////////////////////////////////////////////////////////////////////////
///initialise with a default font for viewing/editing
/////////////////////////////////////////////////////////////////////////////
		public void setDefaultFont(Font initFont)
		{
			if(initFont!=null)
			{
					// The family lasts only if the list contains it: each later preview rereads
					// the selected entry, so an unlisted family reverts to whatever was selected
					// before.
					this.fontName = initFont.getFamily();
					this.fontSize = initFont.getSize();
					this.selectFontFamily(this.fontList, this.fontName);
					// Italic is stored by hand because setSelected raises no action event; bold,
					// set below, updates this.bold through its item listener when its state
					// changes, and that listener also refreshes the preview.
					this.italicCheckBox.setSelected(initFont.isItalic());
					this.italic = initFont.isItalic();
					// setValue reaches onSizeChanged only when the size differs; the explicit
					// updatePreview below covers the cases where no event fired.
					this.sizeSpinner.setValue(new Integer(fontSize));
					this.boldCheckBox.setSelected(initFont.isBold());
					this.updatePreview(null);
					return;
			}
			// Without a font, the current fields are pushed back into the widgets and no explicit
			// preview follows, so the sample is refreshed only by events these setters fire.
			this.boldCheckBox.setSelected(this.bold);
			this.italicCheckBox.setSelected(this.italic);
			this.sizeSpinner.setValue(new Integer(fontSize));
			this.selectFontFamily(this.fontList, this.fontName);
		}

		public void setDefaultFont(Font font,Color color)
		{
			if(font!=null)
			{
				this.fontName = font.getFamily();
				this.selectFontFamily(this.fontList, this.fontName);
				this.italicCheckBox.setSelected(font.isItalic());
				this.italic = font.isItalic();
				this.fontSize = font.getSize();
				this.sizeSpinner.setValue(new Integer(fontSize));
				// The color is applied only in the non-null branch; with a null font the color
				// argument is ignored.
				this.colorComboBox.setColor(color);
				this.boldCheckBox.setSelected(font.isBold());
				this.updatePreview(null);
				return;
			}
			this.boldCheckBox.setSelected(this.bold);
			this.italicCheckBox.setSelected(this.italic);
			this.sizeSpinner.setValue(new Integer(fontSize));
			this.selectFontFamily(this.fontList, this.fontName);
		}

		public void setDefaultFontColor(Color c)
		{
			this.colorComboBox.setColor(c);
			// Refreshes so getFontColor and the sample follow the new color at once.
			this.updatePreview(null);		
		}


// Controller Methods

	void onFontListKey(KeyEvent e) 
	{	
		this.updatePreview(null);	
	}

	void onFontListMouse(MouseEvent e)
	{
		this.updatePreview(null);	
	}

	void onBoldToggled(ItemEvent e)
	{
		this.bold = this.boldCheckBox.isSelected();

		this.updatePreview(null);				
	}


	void onColorAction(ActionEvent e) 
	{
		this.updatePreview(null);
	}

	void onSizeChanged(ChangeEvent e) 
	{
		this.updatePreview(null);
	}
	
	

}
