/*
 * Shows an image element's frame, a read-only description and size and position tabs, and edits
 * its show-name-only flag. setElement loads the flag and fills the description from the element's
 * name or a default text; updateProperties applies size and position, writes the flag back, fires
 * a property change event and redraws the element and page layout.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.ImageElement;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class ImageElementPropertyPane extends ElementPropertyPane
{
    private ImageElement imageElement;
    private javax.swing.JPanel descriptionPane;
    private javax.swing.JTextArea descriptionArea;

    public ImageElementPropertyPane() {
        this(null);
    }

    protected void updateProperties() {
        LayoutElement le = getLayoutElement();
        le.updateProperties();
        // Unchecked cast; only image elements may be edited through this pane.
        ImageElement image = (ImageElement) le.getElement();
        image.setShowNameOnly(isShowNameOnly());
        le.firePropertyChangeEvent(new PropertyChangeEvent(this));
        le.invalidate();
        le.repaint();
        le.getPageLayout().refresh();
    }

    public ImageElementPropertyPane(ImageElement image) {
        super();
        addFramePane();
        descriptionPane = createDescriptionPane();
        addTab(PageLayout.getResourceText("ImageElementPropertyPane_Tab_Title"), null, descriptionPane, PageLayout.getResourceText("ImageElementPropertyPane_Tab_TipText"));
        addSizePositionPane();

        setTitle(PageLayout.getResourceText("ImageElementPropertyPane_Title"));
        setPreferredSize(new Dimension(540, 460));
    } // ImageElementPropertyPane

    public void setElement(LayoutElement le) {
        super.setElement(le);
        if (le.getElement() instanceof ImageElement) {

            imageElement = (ImageElement) le.getElement();
            setShowNameOnly(imageElement.isShowNameOnly());

            // A null element name falls back to the default description text.
            if (le.getElementName() != null) {
                setDescription(le.getElementName());
            } else
                setDescription(PageLayout.getResourceText("ImageElementPropertyPane_Image_Description"));
        }
    }

    private JPanel createDescriptionPane() {
        javax.swing.JPanel descPane = new javax.swing.JPanel();
        descPane.setLayout(null);
        javax.swing.JLabel lab = new javax.swing.JLabel(PageLayout.getResourceText("ImageElementPropertyPane_Description_Label"));
        lab.setBounds(10, 20, 100, 30);
        descPane.add(lab);
        // Made read-only and given the pane's background so it reads as a label; under the null
        // layout its 300 by 100 bounds set its size, not the row and column counts.
        descriptionArea = new javax.swing.JTextArea(200, 100);
        descriptionArea.setBounds(10, 55, 300, 100);
        descriptionArea.setBackground(descPane.getBackground());
        descriptionArea.setEditable(false);
        descriptionArea.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        descPane.add(descriptionArea);

        // imageElement is still null when the constructor calls this, so the text is first set by
        // setElement instead.
        if (imageElement != null) {
            descriptionArea.setText(getLayoutElement().getElementName());
        }
        return descPane;
    }

    private void setDescription(String newTitle) {
        descriptionArea.setText(newTitle);
    }
}
