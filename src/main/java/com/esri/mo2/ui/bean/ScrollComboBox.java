package com.esri.mo2.ui.bean;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * <code>ScrollComboBox</code> is a version of <code>JComboBox</code> that
 * doesn't push the screen components around when there are too many list items.
 * It displays a scroll bar.
 * <P>
 * Use this component rather than JComboBox when there might be more than ten or
 * so items in the list.
 * 
 * @see javax.swing.JComboBox
 */

public class ScrollComboBox extends JComboBox {

  /**
   * creates an empty combo box with a scroller.
   */
  public ScrollComboBox() {
    super();
    this.setUI(new scrollComboUI(this));
    this.updateUI();
  }

  /**
   * Creates a scrollable combo box from an array of strings.
   * 
   * @param items
   *          An array of strings for the list items.
   */
  public ScrollComboBox(String[] items) {
    this();
    // A null array throws NullPointerException. Items are added in array order.
    for (int i = 0; i < items.length; i++)
      this.addItem(items[i]);
  }

  /**
   * UI of ComboBox with a scroller.
   * 
   */
  public static class scrollComboUI extends BasicComboBoxUI {
    private final ScrollComboBox owner;

    /**
     * constructor for the scroller.
     * 
     * @param owner
     *          Owner of the JComboBox.
     */
    public scrollComboUI(ScrollComboBox owner) {
      super();
      this.owner = owner;
    } // scrollComboUI()

    protected ComboPopup createPopup() {
      // comboBox is the protected field BasicComboBoxUI sets during installUI, which is when the
      // popup is created.
      BasicComboPopup popup = new BasicComboPopup(comboBox) {
        protected JScrollPane createScroller() {
          // Long lists scroll vertically and wide items scroll horizontally, both only when
          // needed.
          return new JScrollPane(this.list,
              ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
      }; // popup
      return popup;
    } // createPopup()
  } // scrollComboUI()
}
