package com.esri.mo2.xml.aims.al;

/**
 * Text Element in a layout acetate.
 */

public class TextElement extends AcetateElement {

  /**
   * The text is stored as given and stays null until setText is called.
   */
  private String text;
  
  /**
	 * Default Constructor.
	 */ 
  public TextElement() { }
  
  public void setText(String t) { text = t; }
  
  public String getText() { return text; }
    
}
