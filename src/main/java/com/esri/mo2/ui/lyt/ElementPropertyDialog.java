package com.esri.mo2.ui.lyt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The <code>ElementPropertyDialog</code> is a modal dialog box that contains
 * the <code>ElementPropertyPane</code> that lets users edit the properties
 * associated with page layout <code>Element</code>s.
 * The buttons along the bottom of the dialog do the following:
 * <p>
 * <ul>
 * <li><b>OK</b> closes the dialog after applying the user-defined parameters to the element.</li>
 * <li><b>Apply</b> applies the user-defined parameters to the element but leaves the dialog open.</li>
 * <li><b>Cancel</b> closes the dialog without applying any changes.</li>
 * </ul>
 *
 */
@SuppressWarnings("serial")
public class ElementPropertyDialog extends JDialog
{
  private ElementPropertyPane pane;

  /**
   * Empty <code>ElementPropertyDialog</code> constructor
   */
  public ElementPropertyDialog()
  {
    this(null);
  }

  /**
   * Constructor
   * @param epp <code>ElementPropertyPane</code>
   */
  public ElementPropertyDialog(ElementPropertyPane epp)
  {
    // Modal with no owner frame, so `setVisible(true)` blocks until OK or Cancel disposes the
    // dialog.
    super( (Frame)null, true);
    initLayout();
    // `initLayout` runs while `pane` is still null, so the pane is first placed here.
    setElementPropertyPane(epp);
  }

  /**
   * Set the <code>ElementPropertyPane</code>.
   * @param ep an <code>ElementPropertyPane</code> for the dialog. Values
   * can be null.
   */
  public void setElementPropertyPane(ElementPropertyPane ep)
  {
    // Remove the old Propertypane.
    if (pane != null && pane instanceof Component)
    {
      // Only panes that are `Component`s are shown. A non-component pane is still stored and still
      // receives `updateProperties`.
      getContentPane().remove( pane);
    }
    pane = ep;

    // Add the new Propertypane
    if (pane != null && pane instanceof Component)
    {
      getContentPane().add( pane, BorderLayout.CENTER);
      // Re-lays out the content pane so a pane swapped while the dialog is showing appears at
      // once.
      validate();
      repaint();
    }
  }

  /**
   * Gets <code>ElementPropertyPane</code>.
   * @return associated <code>ElementPropertyPane</code> or <code>null</code>
   */
  public ElementPropertyPane getElementPropertyPane()
  {
    return pane;
  }

  private void initLayout()
  {
    getContentPane().setLayout(new BorderLayout());

    JPanel buttonpanel = new JPanel();
    buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    JButton okbutton = new JButton(PageLayout.getResourceText("ElementPropertyDialog_OK"));
    JButton applybutton = new JButton(PageLayout.getResourceText("ElementPropertyDialog_Apply"));
    JButton cancelbutton = new JButton(PageLayout.getResourceText("ElementPropertyDialog_Cancel"));
    // Display order is OK, Cancel, Apply, not the order the buttons are created in.
    buttonpanel.add(okbutton);
    buttonpanel.add(cancelbutton);
    buttonpanel.add(applybutton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(buttonpanel, BorderLayout.SOUTH);
    if (pane != null && pane instanceof Component)
      getContentPane().add( pane, BorderLayout.CENTER);
    okbutton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // With no pane, OK just closes the dialog.
        if (pane != null)
          pane.updateProperties();
        dispose();
      }
    });
    applybutton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Apply updates only when the pane's element belongs to a page layout. `getLayoutElement()`
        // must not return null.
        boolean dopropertyupdate = pane != null && pane.getLayoutElement().getPageLayout() != null;
        if (dopropertyupdate)
          pane.updateProperties();
      }
    });
    cancelbutton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Closes without calling `updateProperties`, so no edits reach the element.
        dispose();
      }
    });
  }
}
