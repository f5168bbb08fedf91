/*
 * Shows a modal properties dialog for an overview map element. Its general tab holds a name, a
 * description and a read-only unit field, and the frame and size/position tabs follow. The
 * constructor records the element before it builds the panel, so the updateFields call at the end
 * of createGeneralPanel fills the controls from that element. getElementName and getDescription
 * return the current field text.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Units;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

class OverviewMapPropertyPane extends ElementPropertyPane {
  private OverviewMapLayoutElement overviewMapElement;
  private JPanel      generalPanel;
  private JTextArea   descriptionArea;
  private JTextField  nameField;
  private JTextField  unitField;

  public OverviewMapPropertyPane() {
    this(null);
  }

  public OverviewMapPropertyPane(final OverviewMapLayoutElement overviewMapElement) {
    // Must come before createGeneralPanel, because updateFields, called at the end of that method,
    // reads overviewMapElement; with a null element the fields stay empty.
    this.setElement(overviewMapElement);
    generalPanel = this.createGeneralPanel();
    this.addTab(PageLayout
        .getResourceText("OverviewMapPropertyPane_GeneralPane_Label"), null,
        generalPanel, PageLayout
            .getResourceText("OverviewMapPropertyPane_GeneralPane_Tip"));

    this.addFramePane();
    this.addSizePositionPane();

    this.setModal(true); // by default..
    this.setTitle(PageLayout.getResourceText("OverviewMapPropertyPane_Title"));
    this.setPreferredSize(new Dimension(540, 460));

  }

  public String getElementName() {
    return nameField.getText();
  }

  public String getDescription() {
    return descriptionArea.getText();
  }

  /**
   * Only records the element and does not refresh the fields. After a later call they still show
   * the element given at construction. Arguments that are not an OverviewMapLayoutElement leave
   * overviewMapElement unchanged.
   */
  public void setElement(final LayoutElement element) {
    super.setElement(element);
    if (element instanceof OverviewMapLayoutElement)
      overviewMapElement = (OverviewMapLayoutElement) element;
  }

  private JPanel createGeneralPanel() {
    final JPanel pane = new JPanel();
    pane.setLayout(null);
    // name and description
    JLabel label = new JLabel(PageLayout
        .getResourceText("OverviewMapPropertyPane_Name_Label"));
    label.setBounds(10, 10, 50, 30);
    pane.add(label);
    nameField = new JTextField(10);
    nameField.setBounds(80, 10, 230, 30);
    pane.add(nameField);

    JLabel label2 = new JLabel(PageLayout
        .getResourceText("OverviewMapPropertyPane_Desc_Label"));
    label2.setBounds(10, 45, 100, 30);
    pane.add(label2);

    descriptionArea = new JTextArea(20, 10);
    // Placed directly on the panel without a scroll pane, so these bounds and the lowered bevel
    // border alone define its box.
    descriptionArea.setBounds(10, 80, 300, 100);
    descriptionArea.setBorder(BorderFactory
        .createBevelBorder(BevelBorder.LOWERED));
    pane.add(descriptionArea);

    JLabel label3 = new JLabel(PageLayout
        .getResourceText("OverviewMapPropertyPane_Unit_Label"));
    label3.setBounds(10, 190, 65, 30);
    pane.add(label3);
    unitField = new JTextField(10);
    unitField.setBounds(80, 190, 230, 30);
    // Read-only because the unit comes from the overview's map and is only displayed here.
    unitField.setEditable(false);
    pane.add(unitField);

    // Fills the fields from the element recorded by the constructor just before this method ran.
    this.updateFields();

    return pane;
  }

  /**
   * The name comes from getElementName, and the unit comes from the overview's map, cast to Map to
   * reach getMapUnit. This needs a non-null overview and map of that class. Codes other than
   * decimal degrees, meters or feet show the OverviewMapPropertyPane_Unit_Unknow text.
   */
  private void updateFields() {
    if (overviewMapElement != null) {
      descriptionArea.setText(overviewMapElement.getDescription());
      nameField.setText(overviewMapElement.getElementName());
      int mapUnit = ((Map)overviewMapElement.getOverviewMap().getMap()).getMapUnit();
      if (mapUnit == Units.DECIMAL_DEGREES) {
        unitField.setText(PageLayout
            .getResourceText("OverviewMapPropertyPane_Unit_DecimalDegree"));
      } else if (mapUnit == Units.METERS) {
        unitField.setText(PageLayout
            .getResourceText("OverviewMapPropertyPane_Unit_Meters"));
      } else if (mapUnit == Units.FEET) {
        unitField.setText(PageLayout
            .getResourceText("OverviewMapPropertyPane_Unit_Feet"));
      } else
        unitField.setText(PageLayout
            .getResourceText("OverviewMapPropertyPane_Unit_Unknow"));
    }
  }

}
