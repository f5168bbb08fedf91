/*
 * Accepts only edits that leave the text parseable by the given Format, so a field built on it
 * rejects bad keystrokes. Both insertString and remove build the would-be text first and call the
 * superclass only if the check passes. A refused edit beeps, logs to stderr and leaves the
 * document unchanged.
 */
package com.esri.mo2.ui.geod;

import java.awt.Toolkit;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class FormattedDocument extends PlainDocument {
	
	private Format format;
	
	FormattedDocument(Format format) {
		this.format = format;	
	}	
	public Format getFormat() {
		return format;
	}
	
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		String text = getText(0,getLength());
		String first = text.substring(0,offs);
		String last = text.substring(offs,text.length());
		String total = first + str + last;

		try
		{
			// A lone "-", or a number ending in "E" or "E-", is allowed so a negative number or an
			// exponent (as in 1.0E7) can be typed one character at a time.
			if (!total.equals("-")) {
				ParsePosition pos = new ParsePosition(0);
				// Parsing must consume everything except an optional trailing E or E-; if parsing
				// "12a" stops at index 2, the leftover "a" fails the pattern and the insert is
				// refused.
				if (format.parseObject(total, pos) == null || !total.substring(pos.getIndex()).matches("(E-?)?"))
					throw new ParseException(total, pos.getIndex());
			}
			super.insertString(offs,str,a);
		}
		catch(ParseException e)
		{
			Toolkit.getDefaultToolkit().beep();
			System.err.println("insertString: could not parse: "+total);
		}
	}

	public void remove(int offs, int len) throws BadLocationException
	{		
		String text = getText(0,getLength());
		String first = text.substring(0,offs);
		// The kept tail starts at offs + len, skipping the removed span.
		String last = text.substring(len+offs,text.length());
		String total = first + last;

		try
		{
			// Empty text is allowed so the field can be cleared. parseObject(String) throws only
			// when no leading part parses, which makes this check looser than the one in
			// insertString.
			if (total.length() != 0) format.parseObject(total);
			super.remove(offs,len);
		}
		catch (ParseException e)
		{
			Toolkit.getDefaultToolkit().beep();
			System.err.println("remove: could not parse: "+total);
		}
	}
}
