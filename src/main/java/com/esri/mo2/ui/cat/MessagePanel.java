/*
 * Shows read-only text in a scrolling pane, framed by a lowered bevel with 20 pixels of inner
 * padding. Until setText is called it holds the resource text for "PropertyNothing". The
 * one-argument constructor builds that default and then replaces the text.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class MessagePanel extends JComponent
{
  private JTextPane textPane;
  private JScrollPane scrollPane;
  private BorderLayout layout;
  Border border;

  public MessagePanel()
  {
    textPane = new JTextPane();
    scrollPane = new JScrollPane(textPane);
    layout = new BorderLayout();

    try {
      buildUi();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void buildUi()
    throws Exception
  {
    // The bevel is the outer border and the empty border is the inner one, so the text sits 20
    // pixels inside the bevel on each side.
    border =  BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white,
									new Color(178, 178, 178), new Color(124, 124, 124)), BorderFactory.createEmptyBorder(20, 20, 20, 20));

    setLayout(layout);
    // A preferred size of 300 by 200 lets the panel keep a usable size in layouts that honour it,
    // even when the text is short.
    setPreferredSize(new Dimension(300, 200));

    textPane.setText( ResourceBundle.getResourceText("PropertyNothing") );
    textPane.setBorder(border);
    textPane.setEditable(false);

    add(scrollPane, BorderLayout.CENTER);
  }

  public MessagePanel(String text)
  {
    // this() builds the pane with its default text first, so setText then overwrites it.
    this();
    setText(text);
  }

	public String getText()
	{
		return textPane.getText();
	}

  public void setText(String text)
  {
    textPane.setText(text);
  }


}
