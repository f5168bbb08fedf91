/*
 * Shows the chosen line or polygon style as an icon in a lowered-bevel label, with a "v" button
 * that opens a popup menu of every style of that kind. Choosing a menu item calls setIconIndex,
 * which swaps the label's icon and records the index that getStyleIndex returns. The style given
 * to the constructor decides which of two pairs of parallel icon and name arrays feeds both the
 * label and the menu.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.SoftBevelBorder;

/**
 * StyleChooser shows a line or polygon style icon together with a popup
 * menu from which another style can be chosen.
 *
 */

class StyleChooser extends JComponent {
   /**
    * The constructor expects one of these two values: initUi creates the icon label only for them,
    * while buildMenu falls back to line styles for anything but POLY_STYLE.
    */
   public static final int LINE_STYLE = 1;
   public static final int POLY_STYLE = 2;
   
   private SoftBevelBorder border; 
   private JButton dropButton;
   private JLabel iconLabel;
   JPopupMenu popupMenu;
   /**
    * Position of the shown style in the active icon array; it starts at 0, so the first icon is
    * shown until a menu item is chosen.
    */
   int iconIndex;

   //icon list and respective names for the polygon style menu
   private ImageIcon[] polyIcons = {new ImageIcon(Resource.getIcon("lyt/poly1.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/poly2.gif")), 
                                        new ImageIcon(Resource.getIcon("lyt/poly3.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/poly4.gif")), 
                                        new ImageIcon(Resource.getIcon("lyt/poly5.gif")), 
                                        new ImageIcon(Resource.getIcon("lyt/poly6.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/poly7.gif"))};

   /**
    * Menu captions matched to polyIcons by position, so both arrays must keep the same length and
    * order (seven entries).
    */
   private String[] polyNames = {PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_1"),
                                     PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_2"),
                                     PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_3"),
                                     PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_4"),
                                     PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_5"),
                                     PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_6"),
                                     PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_7")};

   //icon list and respective names for the line style menu
   private ImageIcon[] lineIcons = {new ImageIcon(Resource.getIcon("lyt/line1.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/line2.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/line3.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/line4.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/line5.gif")),
                                        new ImageIcon(Resource.getIcon("lyt/line6.gif"))};

   /**
    * Captions matched to lineIcons by position; both hold six entries.
    */
   private String[] lineNames = {PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_1"),
                                         PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_2"),
                                         PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_3"),
                                         PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_4"),
                                         PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_5"),
                                         PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_6")};

   private int style;

   /** Creates a new instance of StyleChooser */
   public StyleChooser(int style) {
      this.style = style;

      setBackground(Color.white);
      iconIndex = 0;

      initUi();
   }

   /** Builds the icon label, the drop button and the popup menu */
   private void initUi() {
      setLayout(new FlowLayout(FlowLayout.LEFT));

      // The preferred size is read before any child is added; a zero in either direction falls
      // back to 60 by 25, and these sizes set both the label and the button.
      int w = (int) getPreferredSize().getWidth();
      int h = (int) getPreferredSize().getHeight();

      if (w == 0) {
         w = 60;
      }

      if (h == 0) {
         h = 25;
      }

      border = new SoftBevelBorder(SoftBevelBorder.LOWERED);
      if (style == POLY_STYLE) {
         iconLabel = new JLabel(polyIcons[iconIndex], JLabel.LEFT);
      }
      else if (style == LINE_STYLE) {
         iconLabel = new JLabel(lineIcons[iconIndex], JLabel.LEFT);
      }
      iconLabel.setBorder(border);
      iconLabel.setPreferredSize(new Dimension(w, h));
      iconLabel.setBounds(0, 0, w, h);

      dropButton = new JButton("v"); //$NON-NLS-1$
      // The button takes a third of the width and sits at the right third: for w 60 it is 20 wide
      // at x 40.
      dropButton.setPreferredSize(new Dimension(w / 3, h));
      dropButton.setBounds(w - (w / 3), 0, w / 3, h);

      add(iconLabel);
      add(dropButton);

      //popup menu
      buildMenu();
      // The popup opens at the press point within the button, on press rather than on a full
      // click.
      dropButton.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent mev) {
            popupMenu.show(mev.getComponent(), mev.getX(), mev.getY());
         }
      });
   }

   private void buildMenu() {
      popupMenu = new JPopupMenu();
      if (style == POLY_STYLE) {
         for(int i = 0; i < polyIcons.length; i++) {
            StyleMenuItem temp = new StyleMenuItem(this, polyIcons[i], polyNames[i], i);
            popupMenu.add(temp);
         }
      }
      else {
         for(int i = 0; i < lineIcons.length; i++) {
            StyleMenuItem temp = new StyleMenuItem(this, lineIcons[i], lineNames[i], i);
            popupMenu.add(temp);
         }
      }
   }

   /**
    * A menu entry that remembers its position in the style arrays; its listener reads index when
    * fired and passes it to the owning chooser.
    */
   static class StyleMenuItem extends JMenuItem {
      int index;
      final StyleChooser owner;
      public StyleMenuItem(StyleChooser owner, Icon icon, String title, int ind) {
         super(title, icon);
         this.owner = owner;
         index = ind;
         this.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
               owner.setIconIndex(index);
            }      
         });
         
      }
   }
   /** Resizes its JLabel and JButton on a resize trigger  */
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      
      // On every paint the label is stretched over the whole component and the button is laid over
      // its right third, so a 90x30 chooser gets a button 30 wide at x 60.
      Dimension size = getSize();
      if (size != null){
         int w = (int) size.getWidth();
         int h = (int) size.getHeight();
         iconLabel.setBounds(0,0,w,h);
         dropButton.setBounds(w - (w / 3), 0, w / 3, h);
      }
   }

   /** Sets the display icon */
   public void setIconIndex(int ind) {
      // ind must lie within the active array (0-6 for polygons, 0-5 for lines); an out-of-range
      // index throws before iconIndex changes.
      if (style == POLY_STYLE) {
         iconLabel.setIcon(polyIcons[ind]); 
      }
      else if (style == LINE_STYLE) {
         iconLabel.setIcon(lineIcons[ind]);
      }
      iconIndex = ind;
   }

   /** Returns the index of the selected style */
   public int getStyleIndex() {
      // Returns the last index passed to setIconIndex, or 0 if none has been.
      return (iconIndex);
   }
}
