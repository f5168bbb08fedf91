/*
 * Shows a modal properties dialog for a map element on the page layout. Its general tab holds an
 * editable name, a scrollable description and a read-only map-unit field, and addFramePane and
 * addSizePositionPane add further tabs after it. The constructor builds the general panel before
 * it calls setElement, so the controls exist when updateFields fills them from the element.
 * getElementName and getDescription return whatever text the fields hold at the time of the call.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.util.Units;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

class MapPropertyPane extends ElementPropertyPane {
  private MapLayoutElement mapElement;
  private JPanel           generalPanel;
  private JTextArea        descriptionArea;
  private JTextField       nameField;
  private int              unitPrecision = 7;
  private JTextField       unitField;

  public MapPropertyPane() {
    this(null);
  }

  public MapPropertyPane(final MapLayoutElement mapElement) {
    // The panel must exist before the setElement call below, because updateFields writes into
    // nameField, descriptionArea and unitField; a null element leaves them empty.
    generalPanel = this.createGeneralPanel();
    this.addTab(PageLayout
        .getResourceText("MapPropertyPane_GeneralPane_title"), null,
        generalPanel, PageLayout
            .getResourceText("MapPropertyPane_GeneralPane_Tip"));

    addFramePane();
    addSizePositionPane();

    setModal(true); // by default..
    this.setTitle(PageLayout.getResourceText("MapPropertyPane_Title"));

    this.setElement(mapElement);
    setPreferredSize(new Dimension(540, 460));

  }

  /**
   * Any element is passed to the base class, but only a MapLayoutElement replaces mapElement and
   * refreshes the fields; other types leave both as they were.
   */
  public void setElement(final LayoutElement element) {
    super.setElement(element);
    if (element instanceof MapLayoutElement) {
      mapElement = (MapLayoutElement) element;

      this.updateFields();
    }
  }

  public String getElementName() {
    return nameField.getText();
  }

  public String getDescription() {
    return descriptionArea.getText();
  }

  private JPanel createGeneralPanel() {
    final JPanel pane = new JPanel();
    // With no layout manager every child is placed by absolute pixel bounds, so moving a control
    // means moving its label by hand as well.
    pane.setLayout(null);

    // name and description
    JLabel namelabel = new JLabel(PageLayout
        .getResourceText("MapPropertyPane_Name_Label"));
    namelabel.setBounds(10, 10, 50, 30);
    pane.add(namelabel);
    nameField = new JTextField(10);
    nameField.setBounds(80, 10, 230, 30);
    pane.add(nameField);

    JLabel desclabel = new JLabel(PageLayout
        .getResourceText("MapPropertyPane_Desc_Label"));
    desclabel.setBounds(10, 45, 100, 30);
    pane.add(desclabel);

    descriptionArea = new JTextArea(20, 10);
    // Once the area sits inside the scroll pane, the viewport sizes it, so the scroll pane's
    // bounds below decide where it appears on the panel.
    descriptionArea.setBounds(0, 0, 300, 100);
    final JScrollPane descScrollPane = new JScrollPane(descriptionArea);
    descScrollPane
        .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    descScrollPane.setBounds(10, 80, 300, 100);
    pane.add(descScrollPane);

    // map units
    JLabel unitLabel = new JLabel(PageLayout
        .getResourceText("MapPropertyPane_Unit_Label"));
    unitLabel.setBounds(10, 190, 65, 30);
    pane.add(unitLabel);
    unitField = new JTextField(10);
    unitField.setBounds(80, 190, 230, 30);
    // Read-only because the unit comes from the element's map and is only displayed here.
    unitField.setEditable(false);
    pane.add(unitField);

    // During construction this runs before the constructor's setElement call.
    updateFields();
    return pane;
  }

  /**
   * Converts the map's integer unit code to a resource text: decimal degrees, meters and feet have
   * their own keys, and any other code shows the unknown-unit text. This requires the element's
   * map to be non-null.
   */
  private void updateFields() {
    if (mapElement != null) {
      descriptionArea.setText(mapElement.getDescription());
      nameField.setText(mapElement.getName());
      int mapUnit = mapElement.getMap().getMapUnit();
      if (mapUnit == Units.DECIMAL_DEGREES) {
        unitField.setText(PageLayout
            .getResourceText("MapPropertyPane_Unit_DecimalDegree"));
      } else if (mapUnit == Units.METERS) {
        unitField.setText(PageLayout
            .getResourceText("MapPropertyPane_Unit_Meters"));
      } else if (mapUnit == Units.FEET) {
        unitField.setText(PageLayout
            .getResourceText("MapPropertyPane_Unit_Feet"));
      } else
        unitField.setText(PageLayout
            .getResourceText("MapPropertyPane_Unit_Unknown"));
    }
  }

}
