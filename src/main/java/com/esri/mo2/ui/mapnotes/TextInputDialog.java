package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the text of a text note and its color; the font is the dialog's font. Cancel leaves
 * the text empty, so the text tool adds nothing.
 */
class TextInputDialog extends JDialog
{
  private final JTextField textField = new JTextField(20);
  private Color color = Color.black;
  private String text = "";

  TextInputDialog(AddTextTool tool, String title, Frame owner)
  {
    super(owner, title);
    setFont(new Font("SansSerif", Font.PLAIN, 12));
    JButton colorButton = new JButton(Resource.getBundleText("Color"));
    colorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Color c = JColorChooser.showDialog(TextInputDialog.this, getTitle(), color);
        if (c != null) color = c;
      }
    });
    JButton ok = new JButton(Resource.getBundleText("OK"));
    ActionListener onOk = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        text = textField.getText();
        dispose();
      }
    };
    ok.addActionListener(onOk);
    textField.addActionListener(onOk);
    JButton cancel = new JButton(Resource.getBundleText("Cancel"));
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        text = "";
        dispose();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(textField, BorderLayout.CENTER);
    // beside the text, so OK and Cancel fit the width the text tool gives the dialog (200)
    getContentPane().add(colorButton, BorderLayout.EAST);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  String getText() { return text; }

  Color getColor() { return color; }
}
