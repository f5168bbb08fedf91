/*
 * A dialog that holds the label effect options as check boxes, with three colour buttons whose
 * backgrounds are the chosen colours. The setters and getters read and write these controls
 * directly, so the caller loads values before showing the dialog and reads them after it is
 * hidden. OK only hides the dialog.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.ui.bean.ColorDialogAlpha;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The label effects dialog: allow duplicate labels, anti-aliasing, and a block-out background,
 * glow and shadow, each with its colour.
 */
public class LabelEffects extends JDialog
{
  private JCheckBox allowDups = new JCheckBox(Resource.getBundleText("AllowDuplicates"));
  private JCheckBox antiAlias = new JCheckBox(Resource.getBundleText("AntiAlias"));
  private JCheckBox bg = new JCheckBox(Resource.getBundleText("BlockOut"));
  private JCheckBox glow = new JCheckBox(Resource.getBundleText("Glow"));
  private JCheckBox shadow = new JCheckBox(Resource.getBundleText("Shadow"));
  /**
   * Each colour is held only as its button's background, which getBGColor, getGlowColor and
   * getShadowColor return.
   */
  private JButton bgColor = colorButton(), glowColor = colorButton(), shadowColor = colorButton();

  public LabelEffects(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    // The grid has two columns. Each effect sits beside its colour button, and the two effects
    // without a colour get an empty panel so that the rows stay aligned.
    JPanel effects = new JPanel(new GridLayout(0, 2, 5, 5));
    effects.add(allowDups);
    effects.add(new JPanel());
    effects.add(antiAlias);
    effects.add(new JPanel());
    effects.add(bg);
    effects.add(bgColor);
    effects.add(glow);
    effects.add(glowColor);
    effects.add(shadow);
    effects.add(shadowColor);
    JButton ok = new JButton(Resource.getBundleText("OK"));
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // OK hides the dialog rather than disposing of it, so the values stay readable through the
        // getters.
        setVisible(false);
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    getContentPane().add(effects, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  private JButton colorButton()
  {
    // The blank text gives the button its size, and its background shows the colour.
    final JButton button = new JButton("   ");
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ColorDialogAlpha dialog = new ColorDialogAlpha();
        dialog.setColor(button.getBackground());
        dialog.setLocationRelativeTo(button);
        // The modal dialog blocks here until it is closed, so the colour is read only after the
        // user is done.
        dialog.setModal(true);
        dialog.show();
        // When the dialog returns no colour, the button keeps its previous one.
        if (dialog.getColor() != null)
          button.setBackground(dialog.getColor());
      }
    });
    return button;
  }

  public void setAllowDups(boolean b) { allowDups.setSelected(b); }
  public boolean getAllowDups() { return allowDups.isSelected(); }
  public void setAntiAlias(boolean b) { antiAlias.setSelected(b); }
  public boolean getAntiAlias() { return antiAlias.isSelected(); }
  public void setBG(boolean b) { bg.setSelected(b); }
  public boolean getBG() { return bg.isSelected(); }
  public void setBGColor(Color c) { bgColor.setBackground(c); }
  public Color getBGColor() { return bgColor.getBackground(); }
  public void setGlow(boolean b) { glow.setSelected(b); }
  public boolean getGlow() { return glow.isSelected(); }
  public void setGlowColor(Color c) { glowColor.setBackground(c); }
  public Color getGlowColor() { return glowColor.getBackground(); }
  public void setShadow(boolean b) { shadow.setSelected(b); }
  public boolean getShadow() { return shadow.isSelected(); }
  public void setShadowColor(Color c) { shadowColor.setBackground(c); }
  public Color getShadowColor() { return shadowColor.getBackground(); }
}
