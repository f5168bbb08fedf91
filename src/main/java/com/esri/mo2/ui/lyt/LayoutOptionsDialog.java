/*
 * Shows and edits the layout options of a PageLayout: stretching of contents, guide, ruler and
 * grid visibility, ruler unit and smallest division, grid spacing, the order and activity of its
 * graphic snaps, and the snap tolerance. The constructor places every control at fixed pixel
 * positions and then copies the current state of the PageLayout and its graphic snap environment
 * into them. OK and Apply write the controls back through applyToPageLayout, and Cancel closes
 * without writing; the two guide check boxes, however, change guide visibility as soon as they are
 * clicked. The snap list is a column of SnapOptionPanel rows backed by three parallel arrays:
 * moving a row swaps the contents of two rows, and applying rebuilds the environment's snap list
 * in row order. The field currentUnit links the unit combo box to the division, spacing and
 * tolerance texts, which carry that unit's word and are parsed back against it.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class LayoutOptionsDialog extends JDialog{
    
    /**
     * Resource words for each unit. They end every division, spacing and tolerance text, and
     * parseSnapValue looks for them to cut the number off.
     */
    private final static String inchesLabel =  PageLayout.getResourceText("Element_Unit_String_Inches");
    private final static String centimetersLabel =  PageLayout.getResourceText("Element_Unit_String_Centimeters");
    private final static String pointsLabel = PageLayout.getResourceText("Element_Unit_String_Points");
    
    private final static Border etchedBorder = BorderFactory.createEtchedBorder();
    /**
     * Entries of the unit combo box, which are the Page unit constants themselves. unitToLabel and
     * displayNameToUnit rely on this order: index 0 is centimeters, 1 is inches and 2 is points.
     */
    private final static String[] unitLabels = { Page.CENTIMETERS, Page.INCHES, Page.POINTS};
    /**
     * Preset division and spacing texts in inches. Each is a whole number or a fraction, then a
     * space and the inches word, so parseSnapValue turns the quarter entry into 0.25. These also
     * fill the three value combo boxes when they are first built.
     */
    private final static String[] inchChoices = { "1/32 " + inchesLabel, "1/16 " + inchesLabel, "1/10 " + inchesLabel, "1/8 " + inchesLabel,
    "1/5 " + inchesLabel, "1/4 " + inchesLabel, "1/2 " + inchesLabel, "1 " + inchesLabel, "2 " + inchesLabel, "3 " + inchesLabel,
    "4 " + inchesLabel, "5 " + inchesLabel };
    
    /**
     * Same form as inchChoices for centimeters. updateUnitChoices puts these into the combo boxes
     * when centimeters is chosen.
     */
    private final static String[] centimeterChoices = {"1/10 " + centimetersLabel, "1/2 " + centimetersLabel, "1/5 " + centimetersLabel, "1 " + centimetersLabel,
    "2 " + centimetersLabel, "3 " + centimetersLabel, "4 " + centimetersLabel, "5 " + centimetersLabel,};
    
    /**
     * Same form for points. These entries are all whole numbers, so parseSnapValue reads them
     * without the fraction branch.
     */
    private final static String[] pointChoices ={"1 " + pointsLabel, "3 " + pointsLabel, "5 " + pointsLabel, "6 " + pointsLabel,
    "9 " + pointsLabel, "10 " + pointsLabel, "18 " + pointsLabel, "36 " + pointsLabel, "72 " + pointsLabel};
    /**
     * Unit whose presets the three value combo boxes currently hold. It starts as inches because
     * those boxes are built with inchChoices, and updateUnitChoices skips refilling when the unit
     * equals this value, so the two must agree. parseSnapValue and the tolerance text also use
     * this unit's word.
     */
    private String currentUnit = Page.INCHES;
    
    private PageLayout pageLayout;  //connects to PageLayout Object
    
    /**
     * loadFromPageLayout fills these controls and applyToPageLayout reads them back. The guide,
     * rulers and grid boxes also act the moment they are clicked.
     */
    private JCheckBox
    stretchCheckBox,
    hGuidesCheckBox,
    vGuidesCheckBox,
    rulersCheckBox,
    gridCheckBox;
    private JComboBox unitComboBox,
    smallestDivisionComboBox,
    horizontalSpacingComboBox,
    verticalSpacingComboBox;
    /**
     * The move buttons stay disabled until a snap row is selected. highlightPanel then enables
     * each one only where the move stays inside the four slots.
     */
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JTextField snapToleranceField;
    /**
     * Parallel arrays with one slot per snap row, filled by the SnapOptionPanel constructor in the
     * order the rows are built. The panel in a slot never moves: reordering swaps the check box
     * name, tick and label text between slots, and the check box name is the key that
     * applyToPageLayout and setCheckBoxSelected match.
     */
    private JPanel[] panels = new JPanel[4];
    private JCheckBox[] checkBoxes = new JCheckBox[4];
    private JLabel[] labels = new JLabel[4];
    /**
     * Slot of the highlighted row. highlightPanel sets it, and moveSnapUp and moveSnapDown move it
     * along with the entry.
     */
    private int selectedIndex;
    /**
     * Unit combo entry for the page's unit, set by loadFromPageLayout.
     */
    private String selectedUnitLabel;
    
    /**
     * Row names used both as label text and as check box name. applyToPageLayout and
     * setCheckBoxSelected compare check box names against these.
     */
    private static final String GRID_NAME = "Grid";
    private static final String GUIDES_NAME = "Guides";
    private static final String MARGINS_NAME = "Margins";
    private static final String RULERS_NAME = "Rulers";
    
    //constructor
    public LayoutOptionsDialog(PageLayout pageLayout) {
        // The field is set first because building the snap list reads this PageLayout's snap
        // environment. Loading runs last because it writes into the controls that initComponents
        // creates.
        this.pageLayout = pageLayout;
        initComponents();
        setTitle(PageLayout.getResourceText("LayoutOptionsDialog_Title"));
        loadFromPageLayout();
    }
    
    /**
     * Ticks or clears the Grid row of the snap list, which decides whether the grid snap is
     * active; it does not touch the grid visibility check box. The change reaches the layout only
     * on OK or Apply.
     */
    void setGridVisible(boolean visible) {
        setCheckBoxSelected(GRID_NAME, visible);
    }
    
    /**
     * Same for the Guides row, which stands for both the horizontal and the vertical guide snap.
     */
    void setGuidesVisible(boolean visible) {
        setCheckBoxSelected(GUIDES_NAME, visible);
    }
    
    /**
     * Same for the Rulers row of the snap list, not the rulers visibility check box.
     */
    void setRulersVisible(boolean visible) {
        setCheckBoxSelected(RULERS_NAME, visible);
    }
    
    /**
     * Same for the Margins row of the snap list.
     */
    void setMarginsVisible(boolean visible) {
        setCheckBoxSelected(MARGINS_NAME, visible);
    }
    
    /**
     * Initializes the components of this Dialog.
     */
    private void initComponents(){
        // The buttons go in a centered row at the bottom and the option panels fill the center.
        getContentPane().setLayout(new BorderLayout());
        
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        
        JButton okButton = new JButton(PageLayout.getResourceText("LayoutOptionsDialog_OK"));
        JButton applyButton = new JButton(PageLayout.getResourceText("LayoutOptionsDialog_Apply"));
        JButton cancelButton = new JButton(PageLayout.getResourceText("LayoutOptionsDialog_Cancel"));
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        
        // OK writes the controls back and then closes the dialog.
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                applyToPageLayout();
                dispose();
            }
        });
        
        // Apply writes back and keeps the dialog open, so it can be pressed repeatedly.
        applyButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                applyToPageLayout();
            }
        });
        
        // Cancel closes without calling applyToPageLayout. Changes already made by the guide check
        // boxes' own listeners stay in effect.
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                dispose();
            }
        });
        
        // The panel builders assign the control fields that the constructor's later
        // loadFromPageLayout call depends on.
        getContentPane().add(createMainPanel(), BorderLayout.CENTER);
        
    }//end initComponents()
    
    private JPanel createMainPanel(){
        JPanel mainPanel = new JPanel();
        // With no layout manager, every child is placed by setBounds and stacked downward from
        // startY. Each create method returns its panel and its height, and the next panel starts
        // that height plus verticalDistance lower. With the fixed sizes used here, the appearance
        // panel sits at y 40 and is 105 high, rulers at 155 (85 high), grid at 250 (85 high) and
        // snap at 345 (155 high).
        mainPanel.setLayout(null);
        mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        
        int startX = 10;
        int startY = 10;
        int elementWidth = 400;
        int elementHeight = 25;
        int verticalDistance = 10;
        
        // add a label
        JLabel topLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Message"));
        topLabel.setBounds(startX, startY, elementWidth, elementHeight);
        mainPanel.add(topLabel);
        
        
        // add appearance pane
        startY += elementHeight + 5; // goes below topLabel
        // Unpacks the two-element result: first the panel, then its height boxed as an Integer.
        Object[] appearances = createAppearancePanel();
        JPanel appearancePanel = (JPanel)(appearances[0]);
        int appearancePanelHeight = ((Integer)(appearances[1])).intValue();
        
        appearancePanel.setBounds(startX, startY, elementWidth, appearancePanelHeight);
        setTitledBorder(appearancePanel, PageLayout.getResourceText("LayoutOptionsDialog_AppearancePane_Label"));
        mainPanel.add(appearancePanel);
        
        
        startY += appearancePanelHeight + verticalDistance; // Ditto
        Object[] rulers = createRulersPanel();
        JPanel rulersPanel = (JPanel)(rulers[0]);
        int rulersPanelHeight = ((Integer)(rulers[1])).intValue();
        
        rulersPanel.setBounds(startX, startY, elementWidth, rulersPanelHeight);
        setTitledBorder(rulersPanel, PageLayout.getResourceText("LayoutOptionsDialog_RulersPane_Label"));
        mainPanel.add(rulersPanel);
        
        startY += rulersPanelHeight + verticalDistance;  // Ditto
        Object[] grids = createGridPanel();
        JPanel gridPanel = (JPanel)(grids[0]);
        int gridPanelHeight = ((Integer)(grids[1])).intValue();
        
        gridPanel.setBounds(startX, startY, elementWidth, gridPanelHeight);
        setTitledBorder(gridPanel, PageLayout.getResourceText("LayoutOptionsDialog_GridPane_Label"));
        mainPanel.add(gridPanel);
        
        startY += gridPanelHeight + verticalDistance;  //Ditto
        Object[] snaps = createSnapPanel();
        JPanel snapPanel = (JPanel)(snaps[0]);
        int snapPanelHeight = ((Integer)(snaps[1])).intValue();
        
        snapPanel.setBounds(startX, startY, elementWidth, snapPanelHeight);
        setTitledBorder(snapPanel, PageLayout.getResourceText("LayoutOptionsDialog_SnapPane_Label"));
        mainPanel.add(snapPanel);
        
        return mainPanel;
    }//end createMainPanel()
    
    private Object[] createAppearancePanel(){
        
        // Three check boxes are stacked 25 pixels apart from y 20. The returned height is the
        // bottom of the last one plus 10, that is 20 + 3 * 25 + 10 = 105.
        JPanel appearancePanel = new JPanel();
        appearancePanel.setLayout(null);
        
        int startX = 10;
        int startY = 20;
        int elementHeight = 25;
        int elementWidth = 300;
        
        //stretchContentsToFrame check box
        stretchCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_StretchCheckBox_Label"));
        // The stretch box has no listener; its state reaches the layout only through
        // applyToPageLayout.
        stretchCheckBox.setBounds(startX, startY, elementWidth, elementHeight);
        appearancePanel.add(stretchCheckBox);
        
        //show horizontal guides check box
        startY += elementHeight;
        hGuidesCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowHGuidesCheckBox_Label"));
        hGuidesCheckBox.setBounds(startX, startY, elementWidth, elementHeight);
        appearancePanel.add(hGuidesCheckBox);
        // Guide visibility changes on the snap environment at once, without waiting for OK or
        // Apply.
        hGuidesCheckBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                pageLayout.getGraphicSnapenvironment().horizontalGuideSnap.setVisible(hGuidesCheckBox.isSelected());
            }
        });
        
        //show vertical guides check box
        startY += elementHeight;
        vGuidesCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowVGuidesCheckBox_Label"));
        vGuidesCheckBox.setBounds(startX,startY,elementWidth, elementHeight);
        appearancePanel.add(vGuidesCheckBox);
        vGuidesCheckBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                pageLayout.getGraphicSnapenvironment().verticalGuideSnap.setVisible(vGuidesCheckBox.isSelected());
            }
        });
        
        startY += elementHeight;
        
        return new Object[]{appearancePanel, new Integer(startY + 10)};
    } //end createAppearancePanel
    
    private Object[] createRulersPanel(){
        JPanel rulersPanel = new JPanel();
        // The rulers check box sits on the first row, with the unit label and combo to its right.
        // The smallest division label and combo form a second row 30 pixels lower, giving a height
        // of 20 + 30 + 25 + 10 = 85.
        rulersPanel.setLayout(null);
        
        int startX = 10;
        int startY = 20;
        int elementHeight = 25;
        int elementWidth = 100;
        
        rulersCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowRulersCheckBox_Label"));
        rulersCheckBox.setBounds(startX, startY, elementWidth, elementHeight);
        rulersPanel.add(rulersCheckBox);
        // Showing rulers only enables or disables the unit and division combos; the ruler itself
        // changes on apply.
        rulersCheckBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                unitComboBox.setEnabled(rulersCheckBox.isSelected());
                smallestDivisionComboBox.setEnabled(rulersCheckBox.isSelected());
            }
        });
        
        
        //Unit Label
        startX += elementWidth + 100;
        elementWidth = 40;
        JLabel unitLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Units_Label"));
        unitLabel.setBounds(startX, startY, elementWidth, elementHeight);
        rulersPanel.add(unitLabel);
        
        // unit combo box
        startX += elementWidth;
        elementWidth = 100;
        // Index 1 is inches, matching the inch presets the division and spacing boxes start with
        // and the initial currentUnit. The box is editable and stays disabled until rulers are
        // shown.
        unitComboBox = new JComboBox(unitLabels);
        unitComboBox.setBounds(startX, startY, elementWidth, elementHeight);
        unitComboBox.setEditable(true);
        unitComboBox.setSelectedIndex(1);
        unitComboBox.setEnabled(false);
        rulersPanel.add(unitComboBox);
        // Any selection change, including setSelectedItem from loadFromPageLayout, refills the
        // value lists through updateUnitChoices. Text typed into this editable box that matches no
        // unit entry makes displayNameToUnit throw, and the lists stay as they were.
        unitComboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                updateUnitChoices((String)unitComboBox.getSelectedItem());
            }
        });
        
        
        // division
        startX = 140;
        startY += elementHeight + 5;
        elementWidth = 110;
        JLabel divisionLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Label_Smallest_Div"));
        divisionLabel.setBounds(startX, startY, elementWidth, elementHeight);
        rulersPanel.add(divisionLabel);
        
        // division combo box
        startX += elementWidth;
        elementWidth = 100;
        
        // Starts with the inch presets. Being editable, it also accepts typed values such as a
        // decimal followed by the unit word, which parseSnapValue can read.
        smallestDivisionComboBox = new JComboBox(inchChoices); //by inches
        smallestDivisionComboBox.setBounds(startX, startY, elementWidth, elementHeight);
        smallestDivisionComboBox.setEditable(true);
        smallestDivisionComboBox.setEnabled(false);
        rulersPanel.add(smallestDivisionComboBox);
        
        
        startY += elementHeight;
        
        return new Object[]{rulersPanel, new Integer(startY + 10)};
    }//end createRulersPanel
    
    private Object[] createGridPanel(){
        JPanel gridPanel = new JPanel();
        gridPanel.setLayout(null);
        
        int startX = 10;
        int startY = 20;
        int elementHeight = 25;
        int elementWidth = 100;
        
        //gridCheckBox
        gridCheckBox = new JCheckBox(PageLayout.getResourceText("LayoutOptionsDialog_ShowGridCheckBox_Label"));
        gridCheckBox.setBounds(startX, startY, elementWidth, elementHeight);
        gridPanel.add(gridCheckBox);
        // Showing the grid only enables or disables the two spacing combos.
        gridCheckBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                horizontalSpacingComboBox.setEnabled(gridCheckBox.isSelected());
                verticalSpacingComboBox.setEnabled(gridCheckBox.isSelected());
            }
        });
        
        
        //horizontal spacing label
        startX += elementWidth + 20;
        elementWidth = 120;
        JLabel spacingLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Label_Horizontal_Spacing"));
        spacingLabel.setBounds(startX, startY, elementWidth, elementHeight);
        gridPanel.add(spacingLabel);
        
        // horizontal spacing combo box
        startX += elementWidth;
        elementWidth = 100;
        // Both spacing boxes start with the inch presets and are refilled together with the
        // division box when the unit changes.
        horizontalSpacingComboBox = new JComboBox(inchChoices);
        horizontalSpacingComboBox.setBounds(startX, startY, elementWidth, elementHeight);
        horizontalSpacingComboBox.setEditable(true);
        horizontalSpacingComboBox.setEnabled(false);
        gridPanel.add(horizontalSpacingComboBox);
        
        // vertical spacing label
        startX = 143;
        startY += elementHeight + 5;
        elementWidth = 110;
        JLabel verticalLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Label_Vertical_Spacing"));
        verticalLabel.setBounds(startX, startY, elementWidth, elementHeight);
        gridPanel.add(verticalLabel);
        
        // vertical spacing combo box
        startX = 250;
        elementWidth = 100;
        verticalSpacingComboBox = new JComboBox(inchChoices);
        verticalSpacingComboBox.setBounds(startX, startY, elementWidth, elementHeight);
        verticalSpacingComboBox.setEditable(true);
        verticalSpacingComboBox.setEnabled(false);
        gridPanel.add(verticalSpacingComboBox);
        
        startY += elementHeight;
        
        return new Object[]{gridPanel, new Integer(startY + 10)};
        
    }//end createGridPanel
    
    private Object[] createSnapPanel(){
        JPanel snapPanel = new JPanel();
        snapPanel.setLayout(null);
        
        ImageIcon moveUpIcon = new ImageIcon(Resource.getIcon("lyt/Up16.gif"));
        ImageIcon moveDownIcon = new ImageIcon(Resource.getIcon("lyt/Down16.gif"));
        
        
        int startX = 10;
        int startY = 20;
        int elementHeight = 25;
        int elementWidth = 290;
        
        //create snap option list
        Object[] snapObjects = createSnapOptionList();
        // The list panel's height depends on how many rows it holds. With four rows it is 2 + 4 *
        // 20 + 10 = 92, ending at y 112, just above the tolerance row at 120.
        JPanel snapListPanel = (JPanel) snapObjects[0];
        int snapListPanelHeight = ((Integer)snapObjects[1]).intValue();
        snapListPanel.setBounds(startX, startY, elementWidth, snapListPanelHeight);
        snapPanel.add(snapListPanel);
        
        // create moveup/down buttons
        startX += elementWidth + 15;
        // The buttons sit to the right of the list, Up at y 35 and Down 30 pixels lower.
        startY = 35;
        elementWidth = 45;
        moveUpButton = new JButton(moveUpIcon);
        moveUpButton.setBounds(startX, startY, elementWidth, elementHeight);
        moveUpButton.setEnabled(false);
        snapPanel.add(moveUpButton);
        moveUpButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                moveSnapUp();
            }
        });
        
        
        startY += elementHeight + 5;
        moveDownButton = new JButton(moveDownIcon);
        moveDownButton.setBounds(startX, startY, elementWidth, elementHeight);
        moveDownButton.setEnabled(false);
        snapPanel.add(moveDownButton);
        moveDownButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                moveSnapDown();
            }
        });
        
        // create snap tolerance label
        startX = 140;
        // The tolerance row has a fixed y of 120, so the returned height is 120 + 25 + 10 = 155
        // whatever the list holds.
        startY = 120;
        elementWidth = 110;
        JLabel snapToleranceLabel = new JLabel(PageLayout.getResourceText("LayoutOptionsDialog_Snap_Tolerance"));
        snapToleranceLabel.setBounds(startX, startY, elementWidth, elementHeight);
        snapPanel.add(snapToleranceLabel);
        
        // create snap tolerance textfield
        startX += elementWidth;
        elementWidth = 100;
        // Holds the tolerance as a number followed by the current unit's word, as written by
        // loadFromPageLayout. applyToPageLayout strips that word before parsing.
        snapToleranceField = new JTextField(10);
        snapToleranceField.setBounds(startX, startY, elementWidth, elementHeight);
        snapPanel.add(snapToleranceField);
        
        startY += elementHeight;
        
        return new Object[]{snapPanel, new Integer(startY + 10)};
        
        
    }// end createSnapPanel()
    
    private Object[] createSnapOptionList(){
        JPanel snapOptionListPanel = new JPanel();
        snapOptionListPanel.setLayout(null);
        // Rows are stacked 20 pixels apart from y 2 inside a white, lowered box.
        snapOptionListPanel.setBackground(Color.white);
        snapOptionListPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        
        int startX = 2;
        int startY = 2;
        int elementWidth = 289;
        int elementHeight = 20;
        // Both guide snaps share a single row; this records whether that row has been made.
        boolean guidesAdded = false;
        // Next free slot in the parallel arrays. It advances only when a row is added, so snaps
        // with other names leave no gap.
        int counter = 0;
        
        // Rows follow the environment's current snap order, which applyToPageLayout sets from the
        // row order, so a reordering shows again the next time a dialog is built. For example, an
        // order of GridSnap, HorizontalGuideSnap, VerticalGuideSnap, MarginSnap, RulerSnap gives
        // the rows Grid, Guides, Margins, Rulers.
        LinkedList graphicSnaps = pageLayout.getGraphicSnapenvironment().getAllGraphicSnaps();
        
        for (int i = 0; i < graphicSnaps.size(); i++){
            String labelText = null;
            GraphicSnap temp = (GraphicSnap)graphicSnaps.get(i) ;
            
            if (temp.getName().equals("GridSnap")){
                labelText = GRID_NAME;
            }
            if (temp.getName().equals("RulerSnap")){
                labelText = RULERS_NAME;
            }
            if (temp.getName().equals("MarginSnap")){
                labelText = MARGINS_NAME;
            }
            
            // Only the first guide snap met creates the Guides row; the second finds guidesAdded
            // set and is skipped.
            if (guidesAdded == false && (temp.getName().equals("HorizontalGuideSnap") || temp.getName().equals("VerticalGuideSnap"))){
                // add guidesnap once
                labelText = GUIDES_NAME;
                guidesAdded = true;
            }
            if (labelText != null){
                // The row's constructor stores its check box, its label and itself at slot
                // counter.
                SnapOptionPanel sop = new SnapOptionPanel(LayoutOptionsDialog.this, labelText, labelText, counter++);
                sop.setBounds(startX, startY, elementWidth , elementHeight);
                sop.setBackground(Color.white);
                snapOptionListPanel.add(sop);
                startY += elementHeight;
            }
        }
        
        // The height is the bottom of the last row plus 10.
        return new Object[]{snapOptionListPanel, new Integer(startY + 10)};
    }// end createSnapOptionList()
    
    private void selectPanel(JPanel panel, String panelName){
        // Runs when a row's label is clicked. The row turns yellow, highlightPanel records it and
        // sets the move buttons, and every other row turns white.
        panel.setBackground(Color.yellow);
        highlightPanel(panel);
        clearOtherPanelHighlights(panel);
    }
    
    private void highlightPanel(JPanel panel){
        // Finds the row's slot. Up is enabled only from slot 1 on and Down only up to slot 2, so
        // moves never leave slots 0 to 3.
        for (int i = 0; i < 4; i++){
            if (panel == panels[i]){
                moveUpButton.setEnabled(i > 0);
                moveDownButton.setEnabled(i < 3);
                selectedIndex = i;
                return;
            }
        }
    }
    
    private void clearOtherPanelHighlights(JPanel panel){
        // Resets every row except the given one to white; all four slots are read.
        for (int i = 0; i < 4; i++){
            if (panel != panels[i]){
                panels[i].setBackground(Color.white);
            }
        }
    }
    
    private void setTitledBorder(JPanel panel, String label){
        panel.setBorder(BorderFactory.createTitledBorder(etchedBorder, label, TitledBorder.LEFT , TitledBorder.TOP));
    }
    
    private void moveSnapUp(){
        String tempVector;
        String tempLabel;
        boolean tempBool;
        
        // Swaps the selected row's contents with the row above. The check box name (the snap kind,
        // held in tempVector), tick state and label text are exchanged while the panels stay in
        // place. For example, with rows Grid, Guides, Margins, Rulers and Margins selected in slot
        // 2, the rows become Grid, Margins, Guides, Rulers and slot 1 is highlighted.
        tempVector = checkBoxes[selectedIndex].getName();
        tempLabel = labels[selectedIndex].getText();
        tempBool = checkBoxes[selectedIndex].isSelected();
        
        // The upper row's values are copied down before selectedIndex is decremented, and the
        // saved values then go into the upper row.
        checkBoxes[selectedIndex].setName(checkBoxes[selectedIndex - 1].getName());
        checkBoxes[selectedIndex].setSelected(checkBoxes[selectedIndex - 1].isSelected());
        labels[selectedIndex].setText(labels[selectedIndex - 1].getText());
        selectedIndex--;
        
        checkBoxes[selectedIndex].setName(tempVector);
        checkBoxes[selectedIndex].setSelected(tempBool);
        labels[selectedIndex].setText(tempLabel);
        // Re-running the highlight steps on the new slot keeps selectedIndex and the move buttons
        // in step with the moved entry.
        panels[selectedIndex].setBackground(Color.yellow);
        highlightPanel(panels[selectedIndex]);
        clearOtherPanelHighlights(panels[selectedIndex]);
        
        
    }//end moveSnapUp()
    
    private void moveSnapDown(){
        String tempVector;
        String tempLabel;
        boolean tempBool;
        
        // Mirror of moveSnapUp using the row below. The Down button is enabled only up to slot 2,
        // so slot selectedIndex + 1 always exists here.
        tempVector = checkBoxes[selectedIndex].getName();
        tempLabel = labels[selectedIndex].getText();
        tempBool = checkBoxes[selectedIndex].isSelected();
        
        checkBoxes[selectedIndex].setName(checkBoxes[selectedIndex + 1].getName());
        checkBoxes[selectedIndex].setSelected(checkBoxes[selectedIndex + 1].isSelected());
        labels[selectedIndex].setText(labels[selectedIndex + 1].getText());
        selectedIndex++;
        
        checkBoxes[selectedIndex].setName(tempVector);
        checkBoxes[selectedIndex].setSelected(tempBool);
        labels[selectedIndex].setText(tempLabel);
        panels[selectedIndex].setBackground(Color.yellow);
        highlightPanel(panels[selectedIndex]);
        clearOtherPanelHighlights(panels[selectedIndex]);
        
    }//end moveSnapDown()
    
    private void loadFromPageLayout(){
        // Without a PageLayout nothing is loaded, and the controls keep the defaults they were
        // built with.
        if (pageLayout != null){
            RulerSnap rulerSnap = pageLayout.getGraphicSnapenvironment().rulerSnap;
            GridSnap gridSnap = pageLayout.getGraphicSnapenvironment().gridSnap;
            HorizontalGuideSnap hGuides = pageLayout.getGraphicSnapenvironment().horizontalGuideSnap;
            VerticalGuideSnap vGuides = pageLayout.getGraphicSnapenvironment().verticalGuideSnap;
            MarginSnap marginSnap = pageLayout.getGraphicSnapenvironment().marginSnap;
            
            
            
            stretchCheckBox.setSelected(pageLayout.isStretchContents());
            // The page's unit decides which preset list is shown. The lists are refilled for it
            // first, then the unit combo is selected; its listener then finds currentUnit already
            // equal and does nothing.
            selectedUnitLabel = unitToLabel(pageLayout.getTemplate().getPage().getUnit());
            updateUnitChoices(pageLayout.getTemplate().getPage().getUnit());
            unitComboBox.setSelectedItem(selectedUnitLabel);
            
            rulersCheckBox.setSelected(rulerSnap.isVisible());
            unitComboBox.setEnabled(rulerSnap.isVisible());
            smallestDivisionComboBox.setEnabled(rulerSnap.isVisible());
            // The value is written as the number, a space and the unit word; for example, 0.25 in
            // inches gives 0.25 followed by the inches word. The editable box shows this text even
            // when it matches no preset, and parseSnapValue can read it back.
            smallestDivisionComboBox.setSelectedItem(rulerSnap.getSmallestDivision() + " " + unitToDisplayName((String)unitComboBox.getSelectedItem()));
            
            gridCheckBox.setSelected(gridSnap.isVisible());
            // The spacing combos are enabled only while the grid is visible, just as ruler
            // visibility gates the unit and division combos above.
            horizontalSpacingComboBox.setEnabled(gridSnap.isVisible());
            verticalSpacingComboBox.setEnabled(gridSnap.isVisible());
            
            horizontalSpacingComboBox.setSelectedItem(gridSnap.getHorizontalSpacing() + " " + unitToDisplayName((String)unitComboBox.getSelectedItem()));
            verticalSpacingComboBox.setSelectedItem(gridSnap.getVerticalSpacing() + " " + unitToDisplayName((String)unitComboBox.getSelectedItem()));
            
            hGuidesCheckBox.setSelected(hGuides.isVisible());
            vGuidesCheckBox.setSelected(vGuides.isVisible());
            
            // Formats with up to seven fraction digits, no grouping and no trailing zeros, so 3.0
            // shows as 3 and 2.5 as 2.5. The word for currentUnit is then appended.
            DecimalFormat simpleNumber = new DecimalFormat("######.#######");
            String snapToleranceValue = simpleNumber.format(pageLayout.getGraphicSnapenvironment().getSnapTolerance());
            snapToleranceField.setText(new String(snapToleranceValue + " " + unitToDisplayName(currentUnit)));
            
            //check the snap list entries of the active snaps
            
            setGuidesVisible(hGuides.isActive() || vGuides.isActive());
            // These tick the snap-list rows whose snaps are active; the Guides row is ticked when
            // either guide snap is active.
            setRulersVisible(rulerSnap.isActive());
            setMarginsVisible(marginSnap.isActive());
            setGridVisible(gridSnap.isActive());
        }
    }//end loadFromPageLayout()
    
    private void setCheckBoxSelected(String name, boolean selected) {
        // Ticks or clears the first row whose check box name equals name; a name with no row
        // changes nothing.
        for (int i = 0; i < checkBoxes.length; i++){
            if (checkBoxes[i].getName().equals(name)){
                checkBoxes[i].setSelected(selected);
                return;
            }
        }
    }
    
    //refills the division and spacing choices when the unit changes
    private void updateUnitChoices(String unitName){
        // Converts the combo entry to a Page unit and throws IllegalArgumentException for anything
        // else. When the unit equals currentUnit, the lists and their selections are left alone.
        String unit = displayNameToUnit(unitName);
        if (!currentUnit.equals(unit)){
            
            // All three value boxes are emptied and refilled with the new unit's presets, so any
            // earlier selection or typed value in them is lost.
            smallestDivisionComboBox.removeAllItems();
            horizontalSpacingComboBox.removeAllItems();
            verticalSpacingComboBox.removeAllItems();
            
            // currentUnit changes here, before Apply, so later parsing by parseSnapValue and by
            // the tolerance step of applyToPageLayout looks for the new unit's word.
            currentUnit = unit;
            
            if (unit.equals(Page.INCHES)){
                for (int i = 0; i < inchChoices.length; i++){
                    smallestDivisionComboBox.addItem(inchChoices[i]);
                    horizontalSpacingComboBox.addItem(inchChoices[i]);
                    verticalSpacingComboBox.addItem(inchChoices[i]);
                }
            }
            if (unit.equals(Page.CENTIMETERS)){
                for (int i = 0; i < centimeterChoices.length; i++){
                    smallestDivisionComboBox.addItem(centimeterChoices[i]);
                    horizontalSpacingComboBox.addItem(centimeterChoices[i]);
                    verticalSpacingComboBox.addItem(centimeterChoices[i]);
                }
            }
            
            if (unit.equals(Page.POINTS)){
                for (int i = 0; i < pointChoices.length; i++){
                    smallestDivisionComboBox.addItem(pointChoices[i]);
                    horizontalSpacingComboBox.addItem(pointChoices[i]);
                    verticalSpacingComboBox.addItem(pointChoices[i]);
                }
            }
        }
    }//end updateUnitChoices()
    
    private void applyToPageLayout(){
        // Writes every control back into the PageLayout and its snap environment, then repaints.
        RulerSnap rulerSnap = pageLayout.getGraphicSnapenvironment().rulerSnap;
        GridSnap gridSnap = pageLayout.getGraphicSnapenvironment().gridSnap;
        HorizontalGuideSnap hGuides = pageLayout.getGraphicSnapenvironment().horizontalGuideSnap;
        VerticalGuideSnap vGuides = pageLayout.getGraphicSnapenvironment().verticalGuideSnap;
        MarginSnap marginSnap = pageLayout.getGraphicSnapenvironment().marginSnap;
        
        pageLayout.setStretchContents(stretchCheckBox.isSelected());
        vGuides.setVisible(vGuidesCheckBox.isSelected());
        hGuides.setVisible(hGuidesCheckBox.isSelected());
        // The tolerance is first set from parseSnapValue, keeping the old value on a parse
        // failure or a value not above 0. The block further down parses the field again and sets it once more.
        double firstPassTolerance = parseSnapValue(snapToleranceField.getText(), pageLayout.getGraphicSnapenvironment().getSnapTolerance());
        if (firstPassTolerance > 0) {
            pageLayout.getGraphicSnapenvironment().setSnapTolerance(firstPassTolerance);
        }
        // Ruler and grid visibility follow their check boxes whether or not their values are
        // parsed below.
        rulerSnap.setVisible(rulersCheckBox.isSelected());
        gridSnap.setVisible(gridCheckBox.isSelected());
        // Unit and smallest division are applied only while rulers are shown; otherwise the page
        // unit and the division keep their values.
        if (rulersCheckBox.isSelected()){
            try {
                pageLayout.getTemplate().getPage().setUnit(displayNameToUnit((String)unitComboBox.getSelectedItem()));
            } catch (IllegalArgumentException e) {
                // Text that is not a unit label leaves the page unit as it was.
            }
            
            // The division text is parsed against currentUnit's word, with the old division as
            // fallback; for example, the quarter-inch preset gives 0.25.
            rulerSnap.setSmallestDivision(parseSnapValue((String)smallestDivisionComboBox.getSelectedItem(), rulerSnap.getSmallestDivision()));
        }
        // The PageLayout's own rulers flag is set separately from the ruler snap's visibility.
        pageLayout.setRulersVisible(rulersCheckBox.isSelected());
        
        // Spacing values are parsed only while the grid is shown, each falling back to its old
        // value.
        if (gridCheckBox.isSelected()){
            gridSnap.setHorizontalSpacing(parseSnapValue((String)horizontalSpacingComboBox.getSelectedItem(), gridSnap.getHorizontalSpacing()));
            gridSnap.setVerticalSpacing(parseSnapValue((String)verticalSpacingComboBox.getSelectedItem(), gridSnap.getVerticalSpacing()));
        }
        
        // The environment's snap list is cleared and rebuilt in row order, so moving rows in the
        // dialog sets the environment's order, and each snap is made active or not from its row's
        // tick. For example, rows Rulers, Grid, Guides, Margins give RulerSnap, GridSnap,
        // HorizontalGuideSnap, VerticalGuideSnap, MarginSnap.
        pageLayout.getGraphicSnapenvironment().clearAllGraphicSnaps();
        for (int i = 0; i < 4; i++){
            boolean selected = checkBoxes[i].isSelected();
            if (checkBoxes[i].getName().equals(GRID_NAME)){
                gridSnap.setActive(selected);
                pageLayout.getGraphicSnapenvironment().addGraphicSnap(gridSnap);
            }
            if (checkBoxes[i].getName().equals(GUIDES_NAME)){
                hGuides.setActive(selected);
                vGuides.setActive(selected);
                
                pageLayout.getGraphicSnapenvironment().addGraphicSnap(hGuides);
                pageLayout.getGraphicSnapenvironment().addGraphicSnap(vGuides);
            }
            if (checkBoxes[i].getName().equals(MARGINS_NAME)){
                marginSnap.setActive(selected);
                pageLayout.getGraphicSnapenvironment().addGraphicSnap(marginSnap);
            }
            if (checkBoxes[i].getName().equals(RULERS_NAME)){
                rulerSnap.setActive(selected);
                pageLayout.getGraphicSnapenvironment().addGraphicSnap(rulerSnap);
            }
            
        }
        double snapTolerance = pageLayout.getGraphicSnapenvironment().getSnapTolerance();
        try {
            String unitExtension = unitToDisplayName(currentUnit);
            String snapToleranceText = snapToleranceField.getText();
            double tempSnapTolerance;
            int unitExtensionIndex = snapToleranceText.indexOf(unitExtension);
            
            // The unit word is cut off only when some text comes before it; for example, a field
            // holding 2.5 and the inches word, with inches current, leaves 2.5. If the word is
            // missing, the whole text goes to Double.valueOf.
            if (unitExtensionIndex > 0) {
                snapToleranceText = snapToleranceText.substring(0, unitExtensionIndex).trim();
            }
            
            tempSnapTolerance = Double.valueOf(snapToleranceText).doubleValue();
            // A parse failure or a value not above 0 leaves snapTolerance at the value read before
            // this block.
            if (tempSnapTolerance > 0) {
                snapTolerance = tempSnapTolerance;
            }
            
        }
        catch (Exception e){	}
        
        pageLayout.getGraphicSnapenvironment().setSnapTolerance(snapTolerance);
        
        pageLayout.repaint();
    }//end applyToPageLayout()
    
    private double parseSnapValue(String snapValue, double failsafe){
        // Takes everything before the current unit's word. If the word is absent, substring(0, -1)
        // throws and failsafe is returned. A fraction needs both parts above 0: 1/4 gives 0.25,
        // while 0/4 keeps failsafe. A plain number is returned as parsed; for example, 72 followed
        // by the points word gives 72.
        int index = snapValue.indexOf(unitToDisplayName(currentUnit));
        double result;
        
        result = failsafe;
        try{
            snapValue = snapValue.substring(0, index).trim();
            index = snapValue.indexOf("/");
            
            if(index == -1){
                result = Double.valueOf(snapValue).doubleValue();
            } else {
                double a,b;
                a = Double.valueOf(snapValue.substring(0, index)).doubleValue();
                b = Double.valueOf(snapValue.substring(index+1,snapValue.length())).doubleValue();
                
                if(a > 0 && b > 0){
                    result = a / b;
                }
            }
        }catch (Exception e){
            
        }
        
        return result;
    }
    
    private String unitToLabel(String unit){
        // Maps a Page unit constant to its unit combo entry by index into unitLabels; any other
        // string throws IllegalArgumentException.
        if (unit.equals(Page.POINTS)){
            return unitLabels[2];
        }else if (unit.equals(Page.CENTIMETERS)){
            return unitLabels[0];
        }else if (unit.equals(Page.INCHES)){
            return unitLabels[1];
        }
        
        throw new IllegalArgumentException("Unknow unit");
        
    }
    
    private String unitToDisplayName(String unit){
        // Maps a Page unit constant to the resource word appended to value texts; any other string
        // throws.
        if(unit.equals(Page.POINTS)){
            return pointsLabel;
        }else if (unit.equals(Page.CENTIMETERS)){
            return centimetersLabel;
        }else if (unit.equals(Page.INCHES)){
            return inchesLabel;
        }
        throw new IllegalArgumentException("Unknown unit");
    }
    
    private String displayNameToUnit(String displayName){
        // Inverse of unitToLabel, mapping a unit combo entry back to a Page unit constant. Typed
        // text that matches no entry throws IllegalArgumentException.
        if (displayName.equals(unitLabels[2])){
            return Page.POINTS;
        } else if (displayName.equals(unitLabels[0])){
            return Page.CENTIMETERS;
        } else if (displayName.equals(unitLabels[1])){
            return Page.INCHES;
        }
        
        throw new IllegalArgumentException("Unknow unit");
    }
    
    /**
     * One snap-list row: a small check box whose tick says whether that snap is active, and a
     * label with the row's title. As a static nested class it receives the dialog as lod and
     * registers itself in the dialog's parallel arrays.
     */
    static class SnapOptionPanel extends JPanel{
        JCheckBox checkBox;
        
        public SnapOptionPanel(final LayoutOptionsDialog lod, String name, String title, int index){
            setLayout(null);
            setBackground(Color.white);
            
            checkBox = new JCheckBox();
            checkBox.setBounds(5, 5, 13, 13);
            checkBox.setBackground(Color.white);
            // The name is the snap kind key matched by applyToPageLayout and setCheckBoxSelected;
            // moves rename this box rather than moving it.
            checkBox.setName(name);
            this.add(checkBox);
            
            JLabel label = new JLabel(title);
            label.setBounds(20, 0, 265, 20);
            label.setBackground(Color.white);
            label.setForeground(Color.black);
            add(label);
            
            // Only the label selects the row; clicking the check box toggles the tick without
            // highlighting. The clicked component is the label, so its parent is this row panel.
            label.addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent evt){
                    lod.selectPanel((JPanel)(evt.getComponent().getParent()), evt.getComponent().getName());
                }
            });
            
            // Registers at slot index, which createSnapOptionList hands out in row order starting
            // from 0.
            lod.checkBoxes[index] = checkBox;
            lod.labels[index] = label;
            lod.panels[index] = this;
        }
    }
    
}
