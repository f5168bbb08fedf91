/*
 * Edits a text layout element: setElement copies the element's text, colour and font into the
 * pane, the user edits the text area and picks font and colour through a chooser button, and
 * updateProperties writes them back and then refits the element's envelope to the measured text.
 * Font name, style and size are held separately, and each font setter rebuilds textFont from all
 * three and applies it to the text area. The text itself lives in the text area: getText reads it,
 * so initComponents must run before any setter that touches the area.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.ui.dlg.FontChooserUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextPropertyPane extends ElementPropertyPane
{
	//fonts
	JTextArea textArea = null;
	/**
	 * Holds the last text passed in; getText reads the text area instead, so edits made there are
	 * not reflected in this field.
	 */
	private String text = "";	
	
	Font textFont = null;
	Color textColor;
	private int fontSize = 12;
	private int fontStyle = Font.PLAIN;
	private int fontBaseline = 1;
	private String fontName = "Monospace";
	private boolean trueTypeFont = false;
	
	
	FontChooserUI fontChooser = new FontChooserUI();
	
	public TextPropertyPane()
	{
		this(null, null);
	}

	public void setElement(LayoutElement wrapper) {
		super.setElement(wrapper);
		// Any other element type leaves the pane's earlier text, colour and font in place.
		if (wrapper.getElement() instanceof TextElement)
		{
			TextElement te = (TextElement)wrapper.getElement();
			this.setText(te.getText());
			this.setTextColor(te.getTextColor());
			this.setTextFont(te.getTextFont());
		}
	}	

	protected void updateProperties(){
		// the Size and Position tab's values, as the other panes apply them
		getLayoutElement().updateProperties();
		// Precondition: the element is a TextElement, else this cast throws ClassCastException.
		TextElement te = (TextElement)getLayoutElement().getElement();
		te.setTextFont(getTextFont());	
		// This point size is replaced by the measured line height in resizeToText whenever the
		// pane has been laid out.
		te.setTextSize(getTextFont().getSize());	
		te.setText(getText());
		te.setTextColor(getTextColor());
		resizeToText();
	}	
	
	private void resizeToText(){
		
		// A pane that has not been laid out has zero size; returning here leaves the envelope
		// unchanged and the text size at the font's point size.
		if (getSize().width==0 ||getSize().height==0){
			return;
		}
		
		LayoutElement wrapper = getLayoutElement();		
		TextElement textElement = (TextElement)wrapper.getElement();
		wrapper.getPageLayout().getScale();

		//compute new text size			
		FontMetrics fm = this.getFontMetrics(this.getTextFont()) ;

		// Measured in pixels of the current font. For example, text 120 wide in an envelope 60
		// wide gives a width ratio of 2.0. The symbol draws each non-empty line of the text
		// under the last, so the box is the widest line by the lines' height.
		double newWidth = 0;
		// StringTokenizer skips empty tokens, so blank lines add no height; empty text still
		// counts as one line, of width 0.
		StringTokenizer lines = new StringTokenizer(getText(), "\n");
		int lineCount = Math.max(1, lines.countTokens());
		while (lines.hasMoreTokens())
			newWidth = Math.max(newWidth, fm.stringWidth(lines.nextToken().trim()));
		double newHeight = fm.getMaxAscent() + fm.getMaxDescent();
		
		// Stores the rounded single-line height. For example, ascent 11 and descent 3 give a text
		// size of 14, and two lines then give a box 28 high.
		textElement.setTextSize((int)(newHeight+0.5));
		newHeight *= lineCount;

		double referenceScaleWidth = textElement.getEnvelope().getWidth();
		double referenceScaleHeight = textElement.getEnvelope().getHeight();

		//update the text object, with the new size; its top left corner, where the Size and
		//Position tab put it, stays
		Point2D refPoint = new Point();
		refPoint.setLocation(
			textElement.getEnvelope().getX()+newWidth/2,
			textElement.getEnvelope().getY()+newHeight/2);				
		
		// Each ratio is new size over current envelope size; an empty text gives a width ratio of
		// 0.
		double scaleWidthRatio = newWidth/referenceScaleWidth;
		double scaleHeightRatio = newHeight/referenceScaleHeight;

		// Scales about the new box's centre, so the text grows or shrinks from its top left corner.
		textElement.resizeElement(scaleWidthRatio, scaleHeightRatio, refPoint);
		
		double referenceWrapperWidth = wrapper.getSize().getWidth();
		double referenceWrapperHeight = wrapper.getSize().getHeight();

		double wrapperScaleWidth = newWidth/referenceWrapperWidth;
		double wrapperScaleHeight = newHeight/referenceWrapperHeight;

		Point centerPoint = new Point();
		centerPoint.x = wrapper.getLocation().x+wrapper.getSize().width/2;
		centerPoint.y = wrapper.getLocation().y+wrapper.getSize().height/2;

		// Aspect preservation is off only while validateElement runs and is turned back on
		// afterwards.
		wrapper.setPreserveAspectRatio(false);
		wrapper.validateElement();
		wrapper.setPreserveAspectRatio(true);
		wrapper.repaint();
		wrapper.firePropertyChangeEvent(new PropertyChangeEvent(this));

		//make the element position static wrt page
		if (wrapper.getPageLayout()==null){
			return;
		}
		else{
			textElement.setX(textElement.getEnvelope().getWidth()/2);
			textElement.setY(textElement.getEnvelope().getHeight()/2);
			
		}
		
	}
	
	public TextPropertyPane(String text, Color textColor)
	{
		this.text = text;
		this.textColor = textColor;
		// Must run before any setter that touches textArea, since setText dereferences it without
		// a null check.
		initComponents();
		setTitle(PageLayout.getResourceText("TextPropertyPane_Title"));
		setModal(true);
		setPreferredSize(new java.awt.Dimension(430, 400));
	}
	
	public void setText(String text)
	{
		this.text = text;
		textArea.setText(this.text);
	}
	
	public String getText()
	{
		// Returns what is in the text area, so edits made there since setText are included.
		return textArea.getText();
	}
	
	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}
	
	public Color getTextColor()
	{
		return this.textColor;
	}
	
	public void setFontSize(int fontSize)
	{
		// Sizes of zero or less are ignored, keeping the previous font.
		if (fontSize>0){
			this.fontSize = fontSize;
			textFont = new Font(fontName, fontStyle, this.fontSize);			
			if (textArea!=null)
				textArea.setFont(textFont);			
		}
	}
	
	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontStyle(int fontStyle)
	{
		this.fontStyle = fontStyle;
		textFont = new Font(fontName, this.fontStyle, fontSize);
		if (textArea!=null)
			textArea.setFont(textFont);					
	}
	
	public int getFontStyle()
	{
		return fontStyle;
	}

	public void setFontBaseline(int fontBaseline)
	{
		this.fontBaseline = fontBaseline;
	}
	
	public int getFontBaseline()
	{
	return fontBaseline;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
		textFont = new Font(this.fontName, fontStyle, this.fontSize);
		if (textArea!=null)
			textArea.setFont(textFont);		
	}
	
	public boolean isTrueTypeFont()
	{
		return this.trueTypeFont;
	}
	
	public Font getTextFont()
	{
		return this.textFont;
	}
	
	public void setTextFont(Font textFont)
	{
		// A null font is ignored. Only name, style and size carry over into the new Font.
		if (textFont!=null){
			this.fontSize = textFont.getSize();
			this.fontName = textFont.getName();
			this.fontStyle = textFont.getStyle();
			this.textFont = new Font(this.fontName, this.fontStyle, this.fontSize);
			if (textArea!=null){
				textArea.setFont(this.textFont);
				textArea.repaint();
				}			
		}
	}

	private void initComponents() {
        // Created before the text area so the area starts in this font.
        textFont = new Font("Monospace", Font.PLAIN, 12);
        textArea = new JTextArea(text);
        textArea.setFont(textFont);
        addTab( PageLayout.getResourceText( "TextPropertyPane_TextPane_Label" ), null, createTextPanel(), PageLayout.getResourceText( "TextPropertyPane_TextPane_Tip" ) );
        addSizePositionPane();
	}

	private JPanel createTextPanel() {
		JPanel panel = new JPanel();
		panel.setLayout( null );
		textArea.setBounds( 0, 0, 350, 200 );
		JScrollPane scrollPane = new JScrollPane( textArea );
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBounds( 10, 10, 350, 200 );
        panel.add( scrollPane );
		JButton changePropertiesButton = new JButton( PageLayout.getResourceText( "TextPropertyPane_Change_Properties" ) );
		changePropertiesButton.setBounds( 10, 220, 160, 30 );
		changePropertiesButton.addMouseListener
		(
			new MouseAdapter()
			{
				public void mouseReleased( MouseEvent e )
				{
					// Seeds the chooser with the area's current font and the pane's colour.
					fontChooser.setDefaultFont( textArea.getFont(), getTextColor() );
					Font newFont = fontChooser.showDialog();
					// A null result leaves font and colour unchanged. Each setter below rebuilds
					// textFont from all three parts, so the last call yields the complete new
					// font.
					if ( newFont != null )
					{
						setTextColor( fontChooser.getFontColor() );
						setFontName( newFont.getName() );
						setFontStyle( newFont.getStyle() );
						setFontSize( newFont.getSize() );
					}
				}
			}
		);
		panel.add( changePropertiesButton );
		return panel;
	}

}
