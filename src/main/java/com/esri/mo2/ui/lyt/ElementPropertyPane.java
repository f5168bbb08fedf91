/*
 * Builds a tabbed Swing editor for one layout element. It has a frame tab with border, background
 * and dropshadow groups, and a size and position tab with text fields, an as-offset option and a
 * nine-point anchor grid. Both tabs are built in the constructor and appear as tabs once
 * addFramePane or addSizePositionPane adds them. setElement copies the element's envelope and
 * frame styles into the controls; from then on, listeners on the combos, spinners, color buttons
 * and text fields keep private fields such as the paints, strokes, gaps, elementX and elementWidth
 * in step with the user's edits. Callers read the results through the getters, and getElementSize
 * and getElementPosition first reparse the text fields and convert lengths from the working unit
 * to page points. Much of the branching depends on whether PageLayout.branchCounter is zero: when
 * it is, a matched case stops early; otherwise the code runs on into the steps after it.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.ui.bean.ColorButton;
import com.esri.mo2.ui.bean.ColorChangeEvent;
import com.esri.mo2.ui.bean.ColorChangeListener;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.ui.ren.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

/**
 * Base tab pane for editing the frame (border, background, dropshadow) and the size and
 * position of a layout element. Subclasses set it up.
 */
public abstract class ElementPropertyPane extends JTabbedPane {

  /**
   * Shared etched line used under every titled group border that applyTitledBorder creates.
   */
  private static final Border etchedBorder = BorderFactory.createEtchedBorder();
  /**
   * Display labels for the three page units, fetched once from the resources. getUnitLabel maps
   * the Page constants to them, and the same text is appended to each length field, where
   * applyPositionText and applySizeText search for it to find where the number ends.
   */
  private static final String inchesLabel = PageLayout
      .getResourceText("Element_Unit_String_Inches");
  private static final String centimetersLabel = PageLayout
      .getResourceText("Element_Unit_String_Centimeters");
  private static final String pointsLabel = PageLayout
      .getResourceText("Element_Unit_String_Points");
  /**
   * Serves both as the label beside each rounding spinner and as sizeUnit while the size is shown
   * as a percentage; getUnitLabel passes it through unchanged because it matches none of the Page
   * constants.
   */
  private static final String percentSign = "%";

  /**
   * Alpha 0 makes a color button look empty when its group is switched off. The constructor also
   * starts borderPaint with this color, so borderPaint is not null before any style is picked.
   */
  private static final Color transparentColor = new Color(10, 10, 10, 0); // Disabled Color.
  //Line Stroke
  private static String[] lineStyleNames = Util.getLineStyleNames(true);
  static{
  //Put the style that turns the border off first so it is the default selection
   for (int i=0; i < lineStyleNames.length; i++)
   {
      // Moves the first name whose style is 902 to index 0 by swapping it with the first entry,
      // and the loop stops after one swap. This makes it the border combo's first item and the
      // entry that getLineStyleIndex's fallback index of 0 points at.
      if (Util.lineNameToStyle(lineStyleNames[i])==902)
      {
    	String temp = lineStyleNames[0];
      	lineStyleNames[0] = lineStyleNames[i];
      	lineStyleNames[i]= temp;
      	break;
      }   
   }
   //Leave style 900 out of the list.
   String[] temp = new String[lineStyleNames.length -1];
   // The copy is one entry shorter than the source and skips every name whose style is 900, so it
   // fits only when at least one name maps to 900. The swap runs first and the copy keeps the
   // order, so the 902 name is still first afterwards.
   int j=0;
   for (int i=0; i< lineStyleNames.length; i++){
   if (Util.lineNameToStyle(lineStyleNames[i])!= 900)
      temp[j++] = lineStyleNames[i];
    }
   // The static field is reassigned here, which is why it is not final like the two fill style
   // arrays.
   lineStyleNames = temp;
  }// static
  // Fill styles.
  //Put the style that turns the fill off first so it is the default selection
  private static final String[] fillStyleNames = Util.getFillStyleNames(true);
   static{
   // Same swap as for line styles: the first name of fill style 1 goes to index 0, so it leads the
   // background combo and getFillStyleIndex's default index of 0 lands on it.
   for (int i=0; i< fillStyleNames.length; i++)
   {
      if (Util.fillNameToStyle(fillStyleNames[i])==1)
      {
       String temp = fillStyleNames[0];
      	fillStyleNames[0] = fillStyleNames[i];
      	fillStyleNames[i]=temp;
      	break;
      }
  }// for
 }// static
    
  //Shadow Fill styles.
  //Put the style that turns the dropshadow off first so it is the default selection
  private static final String[] shadowFillStyleNames = Util.getFillStyleNames(true);
  static{
  // The dropshadow combo gets its own array from a second Util.getFillStyleNames call and its own
  // swap. getShadowFillStyleIndex searches this array, not fillStyleNames.
  for (int i=0; i< shadowFillStyleNames.length; i++)
   {
      if (Util.fillNameToStyle(shadowFillStyleNames[i])==1)
      {
      String temp = shadowFillStyleNames[0];
      	shadowFillStyleNames[0] = shadowFillStyleNames[i];
      	shadowFillStyleNames[i]=temp;
      	break;
      }
   }// for
 }// static
 
  private JPanel borderPane;
  private JPanel backgroundPane;
  private JPanel dropshadowPane;
  /**
   * Mirrors showNameOnly on the frame tab. addFramePane(boolean) enables or disables it, and
   * loadElementStyles sets it from the element.
   */
  private JCheckBox fastDrawingCheckBox;

  private JLabel borderColorLabel;
  private JLabel backgroundColorLabel;
  private JLabel backgroundOutlineColorLabel;
  private JLabel backgroundOutlineWidthLabel;

  private JLabel dropshadowFillColorLabel;
  private JLabel dropshadowOutlineColorLabel;
  private JLabel dropshadowOutlineWidthLabel;

  /**
   * Each color button's listener stores the picked color in its field and shows it on the button.
   * The style handlers disable the buttons and show transparentColor on them while their group is
   * off.
   */
  private ColorButton borderColorButton;
  private ColorButton backgroundColorButton;
  private ColorButton backgroundOutlineColorButton;
   private ColorButton dropshadowColorButton;
  private ColorButton dropshadowOutlineColorButton;

  /**
   * Selecting an entry runs onBackgroundStyleChanged, onDropshadowStyleChanged or
   * onBorderStyleChanged. The border combo uses an ActionListener and the other two use
   * ItemListeners, which changes when a repeated selection runs the handler.
   */
  private JComboBox backgroundStyleCombo;
  private JComboBox dropshadowStyleCombo;
  private JComboBox borderStyleCombo;

  /**
   * Fill style codes last chosen in the two fill combos. The color listeners pass them to
   * AoFillStyle.getPaint with the new color, so changing a color keeps the chosen style.
   */
  private int backgroundFillStyle;
  private int dropshadowFillStyle;

  /**
   * backgroundColor and dropshadowColor are the plain colors that backgroundPaint and
   * dropshadowPaint are built from. The style handlers set all four to null while their group is
   * off.
   */
  private Color backgroundColor;
  private Color dropshadowColor;
  private Paint backgroundPaint;
  private Paint dropshadowPaint;

  /**
   * Returned to callers as the border paint. Null means the border is off, as set by
   * onBorderStyleChanged for style 902.
   */
  private Paint borderPaint;
  private Color backgroundOutlineColor;
  private Color dropshadowOutlineColor;
  private Paint backgroundOutlinePaint;
  private Paint dropshadowOutlinePaint;

  /**
   * Outline strokes are null when the outline width is zero or the group is off; otherwise each is
   * a plain BasicStroke of that width.
   */
  private BasicStroke backgroundOutlineStroke;
  private BasicStroke dropshadowOutlineStroke;

  /**
   * borderStroke comes from AoLineStyle for borderLineStyle, using borderWidth only when it is
   * above zero. borderWidth starts at 1 but is set to 0 when the border is turned off.
   */
  private BasicStroke borderStroke;
  private int borderLineStyle;
  private float borderWidth = 1f;
  private float backgroundOutlineWidth;
  private float dropshadowOutlineWidth;

  /**
   * Set by the fast drawing check box and by loadElementStyles, and read back through
   * isShowNameOnly.
   */
  private boolean showNameOnly;

  /**
   * Spinner values are whole numbers. Their listeners cast them into the double gap and offset
   * fields, which are in points, and into the float rounding and width fields.
   */
  private Spinner borderXGapSpinner;
  private Spinner borderYGapSpinner;
  private Spinner borderRoundingSpinner;
  private Spinner borderWidthSpinner;
  private Spinner backgroundXGapSpinner;
  private Spinner backgroundYGapSpinner;
  private Spinner backgroundRoundingSpinner;
  private Spinner backgroundOutlineWidthSpinner;
  private Spinner dropshadowXOffsetSpinner;
  private Spinner dropshadowYOffsetSpinner;
  private Spinner dropshadowRoundingSpinner;
  private Spinner dropshadowOutlineWidthSpinner;

  private JLabel borderXGapLabel;
  private JLabel borderYGapLabel;
  private JLabel borderRoundingLabel;
  private JLabel borderWidthLabel;
  private JLabel backgroundXGapLabel;
  private JLabel backgroundYGapLabel;
  private JLabel backgroundRoundingLabel;
  private JLabel dropshadowXOffsetLabel;
  private JLabel dropshadowYOffsetLabel;
  private JLabel dropshadowRoundingLabel;

  /**
   * Rounding amounts in percent. Each is set to 0 while its group is off and reread from its
   * spinner when the group is turned back on.
   */
  private float borderRounding;
  private float backgroundRounding;
  private float dropshadowRounding;

  /**
   * Gaps and offsets in page points, matching the pts labels beside their spinners. Each is set to
   * 0 while its group is off.
   */
  private double backgroundXGap;
  private double backgroundYGap;

  private double borderXGap;
  private double borderYGap;

  private double dropshadowXOffset;
  private double dropshadowYOffset;

  private JPanel positionPane;
  private JPanel sizePane;

  private JTextField positionXField;
  private JTextField positionYField;
  private JTextField sizeWidthField;
  private JTextField sizeHeightField;

  /**
   * asOffsetCheckBox switches the position fields to a relative distance, and asPercentageCheckBox
   * switches the size fields to percent. preserveAspectCheckBox starts selected and feeds
   * preserveAspectRatio.
   */
  private JCheckBox asOffsetCheckBox;
  private JCheckBox asPercentageCheckBox;
  private JCheckBox preserveAspectCheckBox;

  private JLabel anchorPointLabel;

  /**
   * Holds the nine anchor buttons so selectAnchorButton can walk through them. The pressed look is
   * drawn by hand in that method rather than by the group.
   */
  private ButtonGroup anchorButtonGroup;

  private JButton anchorTopLeft;
  private JButton anchorMiddleLeft;
  private JButton anchorBottomLeft;
  private JButton anchorBottomCenter;
  private JButton anchorBottomRight;
  private JButton anchorMiddleRight;
  private JButton anchorTopRight;
  private JButton anchorTopCenter;
  private JButton anchorCenter;

  private Color anchorColor;

  /**
   * currentUnit is the unit of elementX, elementY, elementWidth, elementHeight and the position
   * labels; this private field is never reassigned after its initializer, so those lengths stay in
   * inches. sizeUnit is the label the size fields carry, and it switches to the percent sign while
   * asPercentageCheckBox is on.
   */
  private String currentUnit = Page.INCHES;
  private String sizeUnit = Page.INCHES;
  /**
   * Element position and size in currentUnit. elementY is counted down from the top of the page,
   * as loadSizeAndPosition sets it. The key handlers rewrite these as the user types, and the
   * getters convert them back to points.
   */
  private double elementX;
  private double elementY;
  /**
   * Offset distance already folded into elementX and elementY since the position fields were last
   * reset to 0. applyPositionText subtracts it before adding a newly typed distance, so retyping
   * replaces the distance instead of adding to it.
   */
  private double appliedOffsetX;
  private double appliedOffsetY;
  private double elementWidth;
  private double elementHeight;

  /**
   * Kept in step with preserveAspectCheckBox by the box's listener, by loadSizeAndPosition and by
   * loadElementStyles. applySizeText reads this field, not the box.
   */
  private boolean preserveAspectRatio;

  /**
   * Number from 1 to 9 taken from the selected anchor button's action command; 1 is top left, as
   * numbered in createPositionPane. updatePositionFields and applyPositionText shift the displayed
   * position by the anchor this number picks.
   */
  private int anchorIndex = 1;

  private String elementName;

  /**
   * Built once in the constructor and reused. addFramePane and addSizePositionPane rebuild them
   * only when they are null.
   */
  private JComponent framePane;
  private JComponent sizePositionPane;

  private LayoutElement element;

  /**
   * Read only through their getters; this class stores them and does not act on them itself.
   */
  private boolean modal;
  private String title;
  private boolean resizable;

  /**
   * Pixel metrics for the null layouts of the frame groups. marginX and marginY place the first
   * row, rowHeight and rowGap put the second row at 20 + 25 + 7 = 52, and the widths advance
   * curXLoc across each row.
   */
  private int marginX = 10;
  private int marginY = 20;
  
  private int rowHeight = 25;
  private int smallGap = 5;
  private int rowGap = 7;
  private int colorButtonWidth = 40;
  private int labelWidth = 40;
  private int comboWidth = 195;
  private int spinnerWidth = 47;
  private int unitLabelWidth = 25;
  private int roundingLabelWidth = 60;
  private int yGapLabelWidth = 20;
  private int xGapLabelWidth = 50;
  private int outlineLabelWidth = 80;

  /**
   * Default border of a plain JButton, kept so selectAnchorButton can restore it on buttons that
   * lose the lowered bevel.
   */
  private Border unselectedAnchorBorder = new JButton().getBorder();

  /**
   * Constructor
   */
  public ElementPropertyPane() {
    // The constructor builds both tabs' contents but adds no tab. Subclasses call addFramePane or
    // addSizePositionPane to show them.
    super();
    setTitle(PageLayout.getResourceText("ElementPropertyPane_Title"));
    //border paint starts out transparent
    borderPaint= transparentColor;
    // Building the frame pane here also creates fastDrawingCheckBox, which addFramePane(boolean)
    // uses without a null check when framePane already exists.
    framePane = createFramePane(true);
    sizePositionPane = createPositionSizePane();
  }// constructor

  /**
   * Adds and shows the frame pane
   */
  public void addFramePane() {
    if (framePane == null) {
      framePane = createFramePane(true);
    }
    // Looks the tab up by its localized title and adds it only if it is absent, so repeated calls
    // do not create a second frame tab.
    if ( indexOfTab(PageLayout.getResourceText("ElementPropertyPane_FramePane_Title"))== -1)
        addTab(PageLayout.getResourceText("ElementPropertyPane_FramePane_Title"), null, framePane,
        PageLayout.getResourceText("ElementPropertyPane_FramePane_Tip"));
  }//addFramePane()

  /**
   * Adds and shows the frame pane, enabling or disabling the fast drawing check box.
   */
  public void addFramePane(boolean enabled) {
    // Either branch leaves the fast drawing box in the requested state. A new pane is built with
    // that state, and with branchCounter nonzero the flag is set a second time.
    if (framePane == null) {
      framePane = createFramePane(enabled);
       if(PageLayout.branchCounter!=0)
        fastDrawingCheckBox.setEnabled(enabled);
    } else
      fastDrawingCheckBox.setEnabled(enabled);

    // The same title check as in addFramePane() keeps a single frame tab.
    if (indexOfTab(PageLayout.getResourceText("ElementPropertyPane_FramePane_Title")) == -1)
        addTab(PageLayout.getResourceText("ElementPropertyPane_FramePane_Title"), null, framePane,
        PageLayout.getResourceText("ElementPropertyPane_FramePane_Tip"));
  }//addFramePane()

  /**
   * Adds and shows the element size position pane.
   */
  public void addSizePositionPane() {
    if (sizePositionPane == null)
    {
      sizePositionPane = createPositionSizePane();
    }
       // The title lookup keeps a single size and position tab no matter how often this is called.
       if (indexOfTab(PageLayout.getResourceText("ElementPropertyPane_SizePositionPane_Title")) ==
        -1)  
        addTab(PageLayout.getResourceText("ElementPropertyPane_SizePositionPane_Title"), null,
        sizePositionPane, PageLayout.getResourceText("ElementPropertyPane_SizePositionPane_Tip"));
  }//addSizePositionPane
  /**
   * Returns the frame pane.
   */
  public JComponent getFramePane() {
    return framePane;
  }//getFramePane()

  /**
   * Returns the size position pane.
   */
  public JComponent getSizePositionPane() {
    return sizePositionPane;
  }//getSizePositionPane()

  /**
   * Sets the LayoutElement of this ElementPropertyPane.
   */
  void setElement(LayoutElement element) {
    // Loading needs both the element and its page layout, because loadSizeAndPosition reads the
    // page height through the layout. A null element only clears the reference and leaves the
    // controls as they were.
    this.element = element;
    if (element != null && element.getPageLayout() != null) {
      // loadSizeAndPosition copies preserveAspectRatio from the check box. loadElementStyles then
      // sets both the box and the field from the element, so the element's setting is the one that
      // remains.
      loadSizeAndPosition();
      loadElementStyles();
    }
  }//setElement()

  /**
   * Returns the LayoutElement.
   */
  LayoutElement getLayoutElement() {
    return element;
  }//getLayoutElement()

  /**
   * Sets the title of containing dialog.
   */
  public void setTitle(String s) {
    title = s;
  }//setTitle()

  /**
   * Returns the title.
   */
  public String getTitle() {
    return title;
  }//getTitle()

  /**
   * Sets whether containing properties dialog will be modal.
   */
  public void setModal(boolean b) {
    modal = b;
  }//setModal()

  /**
   * Returns whether containing properties dialog is modal.
   */
  public boolean getModal() {
    return modal;
  }//getModal()

  /**
   * Sets whether dialog containing this tab is resizable.
   */
  public void setResizable(boolean b) {
    resizable = b;
  }//setResizable()

  /**
   * Returns whether dialog containing this tab is resizable.
   */
  public boolean isResizable() {
    return resizable;
  }//isResizable()

  /**
   * Returns the size of this element
   *
   * @return the size in page points
   */
  public Dimension2D getElementSize() {
    // Parses the size fields first so that typed text not yet read is included. This runs even
    // with no element, but only with an element and page layout are the numbers put into the
    // result; otherwise the dimension is returned as newly constructed.
    applySizeText();
    MutableDimension e = new MutableDimension();
    if (getLayoutElement() != null && getLayoutElement().getPageLayout() != null) {

      // Converts width and height from currentUnit to page points for the caller.
      e.setSize(Page.getLengthInUnit(elementWidth, currentUnit, Page.POINTS), Page
          .getLengthInUnit(elementHeight, currentUnit, Page.POINTS));

      // In percentage mode the returned size becomes the new base, so the fields go back to 100 %
      // instead of showing the percentage just applied.
      if (asPercentageCheckBox.isSelected()) {
        sizeWidthField.setText("100 %");
        sizeHeightField.setText("100 %");
      }
    }// if
    return e;
  }// getElementSize()

  /**
   * Sets the size of this element to the specified dimension
   *
   *@param dim the size in page points
   */
  public void setElementSize(Dimension2D dim) {
    if (dim != null) {
      // Stores the size in currentUnit. The fields show it with the sizeUnit label so that
      // applySizeText finds the same label when it reads them back.
      elementWidth = Page.getLengthInUnit(dim.getWidth(), Page.POINTS, currentUnit);
      elementHeight = Page.getLengthInUnit(dim.getHeight(), Page.POINTS, currentUnit);

      // In percentage mode the fields read 100 %. With branchCounter zero the method ends there;
      // otherwise the steps below overwrite the fields with the number followed by the percent
      // sign label.
      if (asPercentageCheckBox.isSelected()) {
        sizeWidthField.setText("100 %");
        sizeHeightField.setText("100 %");
        if(PageLayout.branchCounter==0)
            return;
      }
      
      sizeWidthField.setText(roundToFourDecimals(elementWidth) + " " + getUnitLabel(sizeUnit));
      sizeHeightField.setText(roundToFourDecimals(elementHeight) + " " + getUnitLabel(sizeUnit));
     }
  }//setElementSize()

  /**
   * Gets the position of this element.
   *
   * @return the position in page points
   */
  public Point2D getElementPosition() {
    // Keeps working in currentUnit and converts both coordinates to page points only for the
    // caller.
    Point2D p = new Point2D.Double();
    // Point2D.Double keeps fractions of a point, so 72.6 stays 72.6.
    p.setLocation(Page.getLengthInUnit(elementX, currentUnit, Page.POINTS), Page
        .getLengthInUnit(elementY, currentUnit, Page.POINTS));
    // In offset mode the distance now counts as applied, so the fields go back to 0 and
    // appliedOffsetX and appliedOffsetY are cleared. The next typed distance starts from the
    // returned position.
    if (asOffsetCheckBox.isSelected()) {
      positionXField.setText("0 " + currentUnit);
      positionYField.setText("0 " + currentUnit);
      appliedOffsetX = 0.0;
      appliedOffsetY = 0.0;
  }
    return p;
  }//getElementPosition()

  /**
   * Sets the position of this element to the specified coordinate.
   *
   * @param p the position in page points
   */
  public void setElementPosition(Point2D p) {
    if (p != null) {
      // Stores the new position in currentUnit and refreshes the fields through
      // updatePositionFields, which applies the anchor and offset rules.
      elementX = Page.getLengthInUnit(p.getX(), Page.POINTS, currentUnit);
      elementY = Page.getLengthInUnit(p.getY(), Page.POINTS, currentUnit);
      updatePositionFields();
    }
  }//setElementPosition()

  /**
   * Sets whether the element's aspect ratio should be preserved when resizing.
   *
   * @param b
   */
  public void setPreserveAspectRatio(boolean b) {
    preserveAspectRatio = b;
  }//setPreserveAspectRatio()

  /**
   * Returns whether the element's aspect ratio will be preserved when resizing.
   *
   */
  public boolean isPreserveAspectRatio() {
    return preserveAspectRatio;
  }//isPreserveAspectRatio()

  /**
   * Sets the border stroke for this element to the specified stroke.
   *
   * @param s
   */
  public void setBorderStroke(BasicStroke s) {
    // Stores the stroke without changing borderStyleCombo or borderWidthSpinner, so the controls
    // can show a different state until they are changed or setElement reloads them. The other
    // setters below work the same way for their values.
    borderStroke = s;
  }//setBorderStroke()

  /**
   * Gets the border stroke.
   * 
   * @return BasicStroke
   */ 
  public BasicStroke getBorderStroke() {
    return borderStroke;
  }//getBorderStroke()

  /**
   * Sets the border color for this element to the specified color.
   *
   * @param p
   */
  public void setBorderPaint(Paint p) {
    borderPaint = p;
  }//setBorderPaint()

  /**
   * Gets the border color.
   * 
   * @return Paint
   */ 
  public Paint getBorderPaint() {
    return borderPaint;
  }//getBorderPaint()

  /**
   * Gets the amount of border rounding in percent.
   * @return float
   */
  public float getBorderRoundingPercentage() {
    return borderRounding;
  }//getBorderRoundingPercentage()

  /**
   * Sets the amount of border rounding in percent.
   * @param rounding
   */
  public void setBorderRoundingPercentage(float rounding) {
    borderRounding = rounding;
  }//setBorderRoundingPercentage()

  /**
   * Gets the amount of background rounding in percent.
   * @return float
   */
  public float getBackgroundRoundingPercentage() {
    return backgroundRounding;
  }//getBackgroundRoundingPercentage()

  /**
   * Sets the amount of background rounding in percent.
   * @param rounding
   */
  public void setBackgroundRoundingPercentage(float rounding) {
    backgroundRounding = rounding;
  }//setBackgroundRoundingPercentage()

  /**
   * Gets the amount of dropshadow rounding in percent.
   * @return float
   */
  public float getDropshadowRoundingPercentage() {
    return dropshadowRounding;
  }//getDropshadowRoundingPercentage()

  /**
   * sets the amount of dropshadow rounding in percent.
   * @param rounding
   */
  public void setDropshadowRoundingPercentage(float rounding) {
    dropshadowRounding = rounding;
  }//setDropshadowRoundingPercentage()

  /**
   * Sets the background paint.
   * @param p
   */
  public void setBackgroundPaint(Paint p) {
    backgroundPaint = p;
  }//setBackgroundPaint()

  /**
   * Gets the background paint.
   * @return Paint
   */
  public Paint getBackgroundPaint() {
    // Null while the background style is off; otherwise built by AoFillStyle.getPaint from the
    // style and color, or taken from the element by loadElementStyles.
    return backgroundPaint;
  }//getBackgroundPaint()

  /**
   * Gets the background outline paint for this element.
   */
  public Paint getBackgroundOutlinePaint() {
    return backgroundOutlinePaint;
  }//getBackgroundOutlinePaint()

  /**
   * Sets the background outline paint.
   * @param p
   */
  public void setBackgroundOutlinePaint(Paint p) {
    backgroundOutlinePaint = p;
  }//setBackgroundOutlinePaint()

  /**
   * Sets the background outline stroke.
   * @param s
   */
  public void setBackgroundOutlineStroke(BasicStroke s) {
    backgroundOutlineStroke = s;
  }//setBackgroundOutlineStroke()

  /**
   * Gets the background outline stroke.
   * @return BasicStroke
   */
  public BasicStroke getBackgroundOutlineStroke() {
    // Null while the background is off or its outline width is 0.
    return backgroundOutlineStroke;
  }//getBackgroundOutlineStroke()

  /**
   * gets the X gap for the background in page points.
   *
   * @return double
   */
  public double getBackgroundXGap() {
    // Returns what the spinner listener or the style handler last wrote, which is 0 while the
    // background is off.
    return backgroundXGap;
  }//getBackgroundXGap()

  /**
   * Sets the X gap for the background in page points.
   *
   * @param gap
   */
  public void setBackgroundXGap(double gap) {
    backgroundXGap = gap;
  }//setBackgroundXGap()

  /**
   * Gets the Y gap for the background in page points.
   *
   * @return double
   */
  public double getBackgroundYGap() {
    return backgroundYGap;
  }//getBackgroundYGap()

  /**
   * Sets the Y gap for the background in page points.
   *
   * @param gap
   */
  public void setBackgroundYGap(double gap) {
    backgroundYGap = gap;
  }//setBackgroundYGap()

  /**
   * Gets the X gap for the border in page points.
   *
   * @return double
   */
  public double getBorderXGap() {
    return borderXGap;
  }//getBorderXGap()

  /**
   * Sets the X gap for the border in page points.
   *
   * @param gap
   */
  public void setBorderXGap(double gap) {
    borderXGap = gap;
  }//setBorderXGap()

  /**
   * Gets the Y gap for the border in page points.
   *
   * @return double
   */
  public double getBorderYGap() {
    return borderYGap;
  }//getBorderYGap()

  /**
   * Sets the Y gap for the border in page points.
   *
   * @param gap
   */
  public void setBorderYGap(double gap) {
    borderYGap = gap;
  }//setBorderYGap()

  /**
   * Sets the dropshadow paint for this element.
   * @param p
   */
  public void setDropshadowPaint(Paint p) {
    dropshadowPaint = p;
  }//setDropshadowPaint()

  /**
   * Gets the dropshadow paint for this element.
   * @return Paint
   */
  public Paint getDropshadowPaint() {
    // Null while the dropshadow style is off; otherwise built from dropshadowFillStyle and
    // dropshadowColor, or taken from the element.
    return dropshadowPaint;
  }//getDropshadowPaint()

  /**
   * Sets the dropshadow outline paint for this element.
   * @param p
   */
  public void setDropshadowOutlinePaint(Paint p) {
    dropshadowOutlinePaint = p;
  }//setDropshadowOutlinePaint()

  /**
   * gets the dropshadow outline paint.
   * @return Paint
   */
  public Paint getDropshadowOutlinePaint() {
    return dropshadowOutlinePaint;
  }//getDropshadowOutlinePaint()

  /**
   * Gets the dropshadow outline stroke.
   * @return BasicStroke stroke
   */
  public BasicStroke getDropshadowOutlineStroke() {
    // Null while the dropshadow is off or its outline width is 0.
    return dropshadowOutlineStroke;
  }//getDropshadowOutlineStroke()

  /**
   * Sets the dropshadow outline stroke.
   * @param s
   */
  public void setDropshadowOutlineStroke(BasicStroke s) {
    dropshadowOutlineStroke = s;
  }//setDropshadowOutlineStroke()

  /**
   * Gets the X offset for the dropshadow in page points.
   * @return double
   */
  public double getDropshadowXOffset() {
    return dropshadowXOffset;
  }//getDropshadowXOffset()

  /**
   * Sets the X offset for the dropshadow in page points.
   * @param offset
   */
  public void setDropshadowXOffset(double offset) {
    dropshadowXOffset = offset;
  }//setDropshadowXOffset()

  /**
   * Gets the Y offset for the dropshadow in page points.
   * @return double
   */
  public double getDropshadowYOffset() {
    return dropshadowYOffset;
  }//getDropshadowYOffset()

  /**
   * Sets the Y offset for the dropshadow in page points.
   * @param offset
   */
  public void setDropshadowYOffset(double offset) {
    dropshadowYOffset = offset;
  }//setDropshadowYOffset()

  /**
   * Sets whether drawing mode should just list the name of the element instead of drawing it
   * from its graphic attributes.
   *
   *@param b
   */
  public void setShowNameOnly(boolean b) {
    showNameOnly = b;
  }//setShowNameOnly()

  /**
   * Returns whether drawing mode will paint the name of the element instead of its style.
   */
  public boolean isShowNameOnly()
  {
    return showNameOnly;
  }//isShowNameOnly()

  /**
   * Sets the name to be displayed with the layout element.
   * @param s
   */
  public void setElementName(String s) {
    elementName = s;
  }//setElementName()

  /**
   * Gets the name of the element.
   * @return String s
   */
  public String getElementName() {
    return elementName;
  }//getElementName()

  /**
   * Changes the properties of this element based on the settings of this panel.
   *
   */
  protected void updateProperties() {
    // Delegates to the element; with no element set, it does nothing.
    if (getLayoutElement() != null)
       getLayoutElement().updateProperties();
  }//updateProperties()

  /**
   * Creates the frame pane
   *
   */
  private JPanel createFramePane(boolean enabled) {
    // Uses absolute positions: the border group at y 10, the background at y 100 and the
    // dropshadow at y 210, each 520 by 90, with the fast drawing box below them at y 310.
    JPanel p = new JPanel();
    p.setLayout(null);
    borderPane = createBorderPane();
    borderPane.setBounds(10, 10, 520, 90);
    applyTitledBorder(borderPane, PageLayout.getResourceText("ElementPropertyPane_BorderPane_Title"));
    p.add(borderPane);
    backgroundPane = createBackgroundPane();
    backgroundPane.setBounds(10, 100, 520, 90);
    applyTitledBorder(backgroundPane, PageLayout.getResourceText("ElementPropertyPane_BackgroundPane_Title"));
    p.add(backgroundPane);

    dropshadowPane = createDropshadowPane();
    dropshadowPane.setBounds(10, 210, 520, 90);
    applyTitledBorder(dropshadowPane, PageLayout.getResourceText("ElementPropertyPane_DropshadowPane_Title"));
    p.add(dropshadowPane);

    fastDrawingCheckBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_FastDrawingText"));
    fastDrawingCheckBox.setBounds(12, 310, 280, 30);
    // Only updates showNameOnly, which callers read through isShowNameOnly.
    fastDrawingCheckBox.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          showNameOnly = fastDrawingCheckBox.isSelected();
        }
      });
    // Built in the given state; addFramePane(boolean) can change it later.
    fastDrawingCheckBox.setEnabled(enabled);
    p.add(fastDrawingCheckBox);
    return p;
  }//createFramePane()

  /**
   * Creates the border pane
   *
   */
  private JPanel createBorderPane() {
    // Lays out two rows by advancing curXLoc: the style combo and color on the first row, then X
    // gap, Y gap, rounding and width on the second. The labels, the color button and the gap and
    // rounding spinners start disabled until onBorderStyleChanged enables them.
    JPanel p = new JPanel();
    p.setLayout(null);

    int curXLoc = marginX;
    int curYLoc = marginY;   
    borderStyleCombo = new JComboBox();
    // Adds the names in lineStyleNames order, so the 902 name moved to the front becomes the first
    // and initially selected item.
    for (int i=0; i< lineStyleNames.length; i++)
    {
      Util.lineNameToStyle(lineStyleNames[i]);
      borderStyleCombo.addItem(lineStyleNames[i]);
    }
   
    borderStyleCombo.setBounds(curXLoc, curYLoc, comboWidth, rowHeight);
    // The listener is attached after the items are added, so the automatic selection of the first
    // item does not run onBorderStyleChanged during construction.
    borderStyleCombo.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          onBorderStyleChanged(evt);
        }
      });
    p.add(borderStyleCombo);

    // Puts the color label at 10 + 195 + 5 + 25 + (60 - 40) = 255, which places the color button
    // at 295.
    curXLoc = curXLoc + comboWidth + smallGap;
    curXLoc = curXLoc + unitLabelWidth;
    curXLoc = curXLoc + (roundingLabelWidth - labelWidth);
    borderColorLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_ColorLabel"));
    borderColorLabel.setBounds(curXLoc, curYLoc, labelWidth, rowHeight);
    borderColorLabel.setEnabled(false);
    p.add(borderColorLabel);

    curXLoc = curXLoc + labelWidth;
    borderColorButton = new ColorButton(Color.black);
    borderColorButton.setBounds(curXLoc, curYLoc, colorButtonWidth, rowHeight);
    borderColorButton.setEnabled(false);
    // Stores the picked color as the border paint and shows it on the button; the stroke is left
    // unchanged.
    borderColorButton.addColorChangeListener(new ColorChangeListener() {

        public void colorChanged(ColorChangeEvent e) {
          borderPaint = e.getColor();
          borderColorButton.setColor((Color)borderPaint);
        }
      });
    p.add(borderColorButton);

    curXLoc = marginX;
    // The second row starts at y = 20 + 25 + 7 = 52.
    curYLoc = curYLoc + rowHeight + rowGap;

    borderXGapLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_XGapLabel"));
    borderXGapLabel.setBounds(curXLoc, curYLoc, xGapLabelWidth, rowHeight);
    curXLoc = curXLoc + xGapLabelWidth + smallGap;
    borderXGapSpinner = new Spinner(-500, 500, 0);
    borderXGapSpinner.setNumberFieldWidth(2);
    borderXGapSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);

    // Each spinner value reaches its field through the SpinnerEvent callback, cast from int;
    // dataChanged is empty on all of these listeners.
    borderXGapSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          borderXGap =  (double )borderXGapSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()        
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel borderXGapPtsLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PtsLabel"));
    borderXGapPtsLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(borderXGapLabel);
    p.add(borderXGapSpinner);
    p.add(borderXGapPtsLabel);
    borderXGapLabel.setEnabled(false);
    borderXGapSpinner.setEnabled(false);

    curXLoc = curXLoc + unitLabelWidth + smallGap;
    borderYGapLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_YGapLabel"));
    borderYGapLabel.setBounds(curXLoc, curYLoc, yGapLabelWidth, rowHeight);
    curXLoc = curXLoc + yGapLabelWidth + smallGap;
    borderYGapSpinner = new Spinner(-500, 500, 0);
    borderYGapSpinner.setNumberFieldWidth(2);
    borderYGapSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    borderYGapSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          borderYGap = (double) borderYGapSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()        
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel borderYGapPtsLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PtsLabel"));
    borderYGapPtsLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(borderYGapLabel);
    p.add(borderYGapSpinner);
    p.add(borderYGapPtsLabel);
    borderYGapLabel.setEnabled(false);
    borderYGapSpinner.setEnabled(false);

    // No smallGap here: the rounding label starts right after the Y gap unit label, at 224 + 25 =
    // 249, and its spinner at 309.
    curXLoc = curXLoc + unitLabelWidth;
    borderRoundingLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_RoundingLabel"));
    borderRoundingLabel.setBounds(curXLoc, curYLoc, roundingLabelWidth, rowHeight);

    curXLoc = curXLoc + roundingLabelWidth;
    borderRoundingSpinner = new Spinner(0, 100, 0);
    borderRoundingSpinner.setNumberFieldWidth(2);   

    borderRoundingSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    borderRoundingSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          borderRounding = (float) borderRoundingSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel borderRoundingPercentLabel = new JLabel(percentSign);
    borderRoundingPercentLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(borderRoundingLabel);
    p.add(borderRoundingSpinner);
    p.add(borderRoundingPercentLabel);
    borderRoundingLabel.setEnabled(false);
    borderRoundingSpinner.setEnabled(false);
    curXLoc = curXLoc + unitLabelWidth;
    // Adds the difference between the outline and plain label widths, 80 - 40, so the width label
    // sits at 361 + 25 + 40 = 426 and its spinner at 466, ending at 513 inside the 520-pixel
    // group.
    curXLoc = curXLoc + (outlineLabelWidth - labelWidth);
    borderWidthLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_WidthLabel"));
    borderWidthLabel.setBounds(curXLoc, curYLoc, labelWidth, rowHeight);
    borderWidthLabel.setEnabled(false);
    p.add(borderWidthLabel);

    curXLoc = curXLoc + labelWidth;
    // Unlike the gap and rounding spinners, this one is not disabled when created.
    borderWidthSpinner = new Spinner(0, 500, 0);
    borderWidthSpinner.setNumberFieldWidth(2);    

    borderWidthSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    // With branchCounter zero, a width above zero gives a stroke of that width and the listener
    // returns, while a width of zero falls through to the style's own stroke. With branchCounter
    // nonzero, the assignment after the if always runs, so the style's own stroke replaces the one
    // just made.
    borderWidthSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          borderWidth = (float) borderWidthSpinner.getIntValue();
          if (borderWidth > 0) {
            borderStroke = AoLineStyle.getStroke(borderLineStyle, borderWidth);
          if(PageLayout.branchCounter==0)
              return;
          }// if
          borderStroke = AoLineStyle.getStroke(borderLineStyle);
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()
      });
    p.add(borderWidthSpinner);    
    return p;
  }//createBorderPane()

  /**
   * Creates the background pane
   *
   */
  private JPanel createBackgroundPane() {
    // Uses the same two-row layout as the border group, with the outline color at the end of the
    // first row and the outline width at the end of the second.
    JPanel p = new JPanel();
    p.setLayout(null);

    int curXLoc = marginX;
    int curYLoc = marginY;   
    backgroundStyleCombo = new JComboBox();
    // Leaves fill style 901 out of the combo. The style 1 name stays first, so it is the initial
    // selection.
    for (int i=0; i< fillStyleNames.length; i++)
    {
      int fillStyle = Util.fillNameToStyle(fillStyleNames[i]);
      if(fillStyle != 901)
        backgroundStyleCombo.addItem(fillStyleNames[i]);
    }
    backgroundStyleCombo.setBounds(curXLoc, curYLoc, comboWidth, rowHeight);
    // An ItemListener is called once for the item being deselected and again for the one selected.
    // The handler reads the combo's current selection each time, so both calls apply the same
    // style. Unlike an ActionListener, it is not called when the item already selected is selected
    // again.
    backgroundStyleCombo.addItemListener(new java.awt.event.ItemListener() {

        public void itemStateChanged(ItemEvent e) {
          onBackgroundStyleChanged(e);
        }
      });
    p.add(backgroundStyleCombo);

    curXLoc = curXLoc + comboWidth + smallGap;
    curXLoc = curXLoc + unitLabelWidth;
    curXLoc = curXLoc + (roundingLabelWidth - labelWidth);
    backgroundColorLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_ColorLabel"));
    backgroundColorLabel.setBounds(curXLoc, curYLoc, labelWidth, rowHeight);
    backgroundColorLabel.setEnabled(false);
    p.add(backgroundColorLabel);

    curXLoc = curXLoc + labelWidth;
    backgroundColorButton = new ColorButton(Color.gray);
    backgroundColorButton.setBounds(curXLoc, curYLoc, colorButtonWidth, rowHeight);
    backgroundColorButton.setEnabled(false);
    // Rebuilds the background paint from the new color and the current fill style, so a patterned
    // style keeps its pattern in the new color.
    backgroundColorButton.addColorChangeListener(new ColorChangeListener() {

        public void colorChanged(ColorChangeEvent e) {
          backgroundColor = e.getColor();
          backgroundPaint = AoFillStyle.getPaint(backgroundFillStyle, backgroundColor);
          backgroundColorButton.setColor(backgroundColor);

        }
      });
    p.add(backgroundColorButton);

    // The outline color label goes at 295 + 40 + 5 + 25 = 365 and its button at 445.
    curXLoc = curXLoc + colorButtonWidth + smallGap + unitLabelWidth;
    // The background style handler is the one that enables and disables this label.
    backgroundOutlineColorLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_OutlineColorLabel"));
    backgroundOutlineColorLabel.setBounds(curXLoc, curYLoc, outlineLabelWidth, rowHeight);
    backgroundOutlineColorLabel.setEnabled(false);
    p.add(backgroundOutlineColorLabel);

    curXLoc = curXLoc + outlineLabelWidth;
    backgroundOutlineColorButton = new ColorButton(Color.gray);
    backgroundOutlineColorButton.setBounds(curXLoc, curYLoc, colorButtonWidth, rowHeight);
    backgroundOutlineColorButton.setEnabled(false);
    // The outline uses the color itself as its paint, with no fill style applied.
    backgroundOutlineColorButton.addColorChangeListener(new ColorChangeListener() {

        public void colorChanged(ColorChangeEvent e) {
          backgroundOutlineColor = e.getColor();
          backgroundOutlinePaint = backgroundOutlineColor;
          backgroundOutlineColorButton.setColor(backgroundOutlineColor);

        }
      });
    p.add(backgroundOutlineColorButton);

    curXLoc = marginX;
    curYLoc = curYLoc + rowHeight + rowGap;

    backgroundXGapLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_XGapLabel"));
    backgroundXGapLabel.setBounds(curXLoc, curYLoc, xGapLabelWidth, rowHeight);
    curXLoc = curXLoc + xGapLabelWidth + smallGap;
    backgroundXGapSpinner = new Spinner(-500, 500, 0);
    backgroundXGapSpinner.setNumberFieldWidth(2);    
    backgroundXGapSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    // Gap spinner values are taken as points; onBackgroundStyleChanged also reads them when the
    // background is turned back on.
    backgroundXGapSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          backgroundXGap = (double)backgroundXGapSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) {}
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel backgroundXGapPtsLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PtsLabel"));
    backgroundXGapPtsLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(backgroundXGapLabel);
    p.add(backgroundXGapSpinner);
    p.add(backgroundXGapPtsLabel);
    backgroundXGapSpinner.setEnabled(false);
    backgroundXGapLabel.setEnabled(false);

    curXLoc = curXLoc + unitLabelWidth + smallGap;
    backgroundYGapLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_YGapLabel"));
    backgroundYGapLabel.setBounds(curXLoc, curYLoc, yGapLabelWidth, rowHeight);
    curXLoc = curXLoc + yGapLabelWidth + smallGap;
    backgroundYGapSpinner = new Spinner(-500, 500, 0);
    backgroundYGapSpinner.setNumberFieldWidth(2);    
    backgroundYGapSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    backgroundYGapSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          backgroundYGap = (double) backgroundYGapSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) {}
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel backgroundYGapPtsLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PtsLabel"));
    backgroundYGapPtsLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(backgroundYGapLabel);
    p.add(backgroundYGapSpinner);
    p.add(backgroundYGapPtsLabel);
    backgroundYGapLabel.setEnabled(false);
    backgroundYGapSpinner.setEnabled(false);

    curXLoc = curXLoc + unitLabelWidth;
    backgroundRoundingLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_RoundingLabel"));
    backgroundRoundingLabel.setBounds(curXLoc, curYLoc, roundingLabelWidth, rowHeight);

    curXLoc = curXLoc + roundingLabelWidth;
    backgroundRoundingSpinner = new Spinner(0, 100, 0);
    backgroundRoundingSpinner.setNumberFieldWidth(2);    
    backgroundRoundingSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    backgroundRoundingSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          backgroundRounding = (float) backgroundRoundingSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel backgroundRoundingPercentLabel = new JLabel(percentSign);
    backgroundRoundingPercentLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(backgroundRoundingLabel);
    p.add(backgroundRoundingSpinner);
    p.add(backgroundRoundingPercentLabel);
    backgroundRoundingLabel.setEnabled(false);
    backgroundRoundingSpinner.setEnabled(false);

    curXLoc = curXLoc + unitLabelWidth;
    backgroundOutlineWidthLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_OutlineWidthLabel"));
    backgroundOutlineWidthLabel.setBounds(curXLoc, curYLoc, outlineLabelWidth, rowHeight);
    backgroundOutlineWidthLabel.setEnabled(false);
    p.add(backgroundOutlineWidthLabel);

    curXLoc = curXLoc + outlineLabelWidth;
    backgroundOutlineWidthSpinner = new Spinner(0, 500, 0);
    backgroundOutlineWidthSpinner.setNumberFieldWidth(2)  ;
    backgroundOutlineWidthSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    backgroundOutlineWidthSpinner.setEnabled(false);
    // With branchCounter zero, a positive width gives a BasicStroke of that width and returns, and
    // zero clears the stroke. With branchCounter nonzero, the null assignment after the if always
    // runs.
    backgroundOutlineWidthSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          backgroundOutlineWidth = (float)backgroundOutlineWidthSpinner.getIntValue();
          if (backgroundOutlineWidth > 0) {
            backgroundOutlineStroke = new BasicStroke(backgroundOutlineWidth);
            if(PageLayout.branchCounter==0)
                 return;
          }//if
          backgroundOutlineStroke = null;
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()
      });

    p.add(backgroundOutlineWidthSpinner);
    return p;
  }//createBackgroundPane()

  /**
   * Creates the dropshadow pane.
   */
  private JPanel createDropshadowPane() {
    // Built like the background group, but its second row holds X and Y offsets in points instead
    // of gaps.
    JPanel p = new JPanel();
    p.setLayout(null);

    int curXLoc = marginX;
    int curYLoc = marginY;    
    dropshadowStyleCombo = new JComboBox();
    // Filters style 901 out of shadowFillStyleNames in the same way, so the style 1 name leads
    // this combo too.
    for (int i=0; i< shadowFillStyleNames.length; i++)
    {
      int fillStyle = Util.fillNameToStyle(shadowFillStyleNames[i]);
      if(fillStyle != 901)
        dropshadowStyleCombo.addItem(shadowFillStyleNames[i]);
    }
         
    dropshadowStyleCombo.setBounds(curXLoc, curYLoc, comboWidth, rowHeight);
    dropshadowStyleCombo.addItemListener(new java.awt.event.ItemListener() {

        public void itemStateChanged(ItemEvent e) {
          onDropshadowStyleChanged(e);
        }
      });
    p.add(dropshadowStyleCombo);

    curXLoc = curXLoc + comboWidth + smallGap;
    curXLoc = curXLoc + unitLabelWidth;
    curXLoc = curXLoc + (roundingLabelWidth - labelWidth);
    dropshadowFillColorLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_ColorLabel"));
    dropshadowFillColorLabel.setBounds(curXLoc, curYLoc, labelWidth, rowHeight);
    dropshadowFillColorLabel.setEnabled(false);
    p.add(dropshadowFillColorLabel);

    curXLoc = curXLoc + labelWidth;
    dropshadowColorButton = new ColorButton(Color.black);
    dropshadowColorButton.setBounds(curXLoc, curYLoc, colorButtonWidth, rowHeight);
    dropshadowColorButton.setEnabled(false);
    // Rebuilds dropshadowPaint with dropshadowFillStyle, so a patterned shadow keeps its pattern
    // in the new color.
    dropshadowColorButton.addColorChangeListener(new ColorChangeListener() {

        public void colorChanged(ColorChangeEvent e) {
          dropshadowColor = e.getColor();
          dropshadowPaint = AoFillStyle.getPaint(dropshadowFillStyle, dropshadowColor);
          dropshadowColorButton.setColor(dropshadowColor);

        }
      });
    p.add(dropshadowColorButton);

    curXLoc = curXLoc + colorButtonWidth + smallGap + unitLabelWidth;
    dropshadowOutlineColorLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_OutlineColorLabel"));
    dropshadowOutlineColorLabel.setBounds(curXLoc, curYLoc, outlineLabelWidth, rowHeight);
    dropshadowOutlineColorLabel.setEnabled(false);
    p.add(dropshadowOutlineColorLabel);

    curXLoc = curXLoc + outlineLabelWidth;
    dropshadowOutlineColorButton = new ColorButton(Color.black);
    dropshadowOutlineColorButton.setBounds(curXLoc, curYLoc, colorButtonWidth, rowHeight);
    dropshadowOutlineColorButton.setEnabled(false);
    dropshadowOutlineColorButton.addColorChangeListener(new ColorChangeListener() {

        public void colorChanged(ColorChangeEvent e) {
          dropshadowOutlineColor = e.getColor();
          // As for the background, the outline paint is the plain color.
          dropshadowOutlinePaint = dropshadowOutlineColor;
          dropshadowOutlineColorButton.setColor(dropshadowOutlineColor);

        }
      });
    p.add(dropshadowOutlineColorButton);

    curXLoc = marginX;
    curYLoc = curYLoc + rowHeight + rowGap;
    dropshadowXOffsetLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_OffsetXLabel"));
    dropshadowXOffsetLabel.setBounds(curXLoc, curYLoc, xGapLabelWidth, rowHeight);
    curXLoc = curXLoc + xGapLabelWidth + smallGap;
    dropshadowXOffsetSpinner = new Spinner(-500, 500, 0);
    dropshadowXOffsetSpinner.setNumberFieldWidth(2);    
    dropshadowXOffsetSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    // Offsets are whole points from the spinner. onDropshadowStyleChanged zeroes them while the
    // shadow is off and rereads them when it is turned back on.
    dropshadowXOffsetSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          dropshadowXOffset = (double)dropshadowXOffsetSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel dropshadowXOffsetPtsLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PtsLabel"));
    dropshadowXOffsetPtsLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(dropshadowXOffsetLabel);
    p.add(dropshadowXOffsetSpinner);
    p.add(dropshadowXOffsetPtsLabel);
    dropshadowXOffsetLabel.setEnabled(false);
    dropshadowXOffsetSpinner.setEnabled(false);

    curXLoc = curXLoc + unitLabelWidth + smallGap;
    dropshadowYOffsetLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_OffsetYLabel"));
    dropshadowYOffsetLabel.setBounds(curXLoc, curYLoc, yGapLabelWidth, rowHeight);
    curXLoc = curXLoc + yGapLabelWidth + smallGap;
    dropshadowYOffsetSpinner = new Spinner(-500, 500, 0);
    dropshadowYOffsetSpinner.setNumberFieldWidth(2);
    dropshadowYOffsetSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    dropshadowYOffsetSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          dropshadowYOffset =   (double) dropshadowYOffsetSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) {}
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel dropshadowYOffsetPtsLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PtsLabel"));
    dropshadowYOffsetPtsLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(dropshadowYOffsetLabel);
    p.add(dropshadowYOffsetSpinner);
    p.add(dropshadowYOffsetPtsLabel);
    dropshadowYOffsetLabel.setEnabled(false);
    dropshadowYOffsetSpinner.setEnabled(false);

    curXLoc = curXLoc + unitLabelWidth;
    dropshadowRoundingLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_RoundingLabel"));
    dropshadowRoundingLabel.setBounds(curXLoc, curYLoc, roundingLabelWidth, rowHeight);

    curXLoc = curXLoc + roundingLabelWidth;
    dropshadowRoundingSpinner = new Spinner(0, 100, 0);
    dropshadowRoundingSpinner.setNumberFieldWidth(2);
    dropshadowRoundingSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);

    dropshadowRoundingSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          dropshadowRounding = (float)dropshadowRoundingSpinner.getIntValue();
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()
      });

    curXLoc = curXLoc + spinnerWidth + smallGap;
    JLabel dropshadowRoundingPercentLabel = new JLabel(percentSign);
    dropshadowRoundingPercentLabel.setBounds(curXLoc, curYLoc, unitLabelWidth, rowHeight);
    p.add(dropshadowRoundingLabel);
    p.add(dropshadowRoundingSpinner);
    p.add(dropshadowRoundingPercentLabel);
    dropshadowRoundingLabel.setEnabled(false);
    dropshadowRoundingSpinner.setEnabled(false);

    curXLoc = curXLoc + unitLabelWidth;
    dropshadowOutlineWidthLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_OutlineWidthLabel"));
    dropshadowOutlineWidthLabel.setBounds(curXLoc, curYLoc, outlineLabelWidth, rowHeight);
    dropshadowOutlineWidthLabel.setEnabled(false);
    p.add(dropshadowOutlineWidthLabel);

    curXLoc = curXLoc + outlineLabelWidth;
    dropshadowOutlineWidthSpinner = new Spinner(0, 500, 0);
    dropshadowOutlineWidthSpinner.setNumberFieldWidth(2);    
    dropshadowOutlineWidthSpinner.setBounds(curXLoc, curYLoc, spinnerWidth, rowHeight);
    dropshadowOutlineWidthSpinner.setEnabled(false);
    // Same stroke rule as the background outline: a positive width gives a BasicStroke and returns
    // when branchCounter is zero; otherwise the stroke ends up null.
    dropshadowOutlineWidthSpinner.addSpinnerListener(new SpinnerListener() {

        public void SpinnerEvent(SpinnerEvent evt) {
          dropshadowOutlineWidth = (float)dropshadowOutlineWidthSpinner.getIntValue();
          if (dropshadowOutlineWidth > 0) {
            dropshadowOutlineStroke = new BasicStroke(dropshadowOutlineWidth);
            if(PageLayout.branchCounter==0)
                 return;
          }//if          
          dropshadowOutlineStroke = null;
        }

        public void dataChanged(SpinnerEvent evt) { }//dataChanged()
      });

    p.add(dropshadowOutlineWidthSpinner);
    return p;
  }//createDropshadowPane()

  /**
   * Handles border style selection changed.
   */
  private void onBorderStyleChanged(ActionEvent e) {
    // Reads PageLayout.branchCounter once; every check in this handler tests this copy.
    int branchCounter = PageLayout.branchCounter;
    // The event source is the border combo, and its selected name is turned back into a style code
    // through Util.
    borderLineStyle = Util.lineNameToStyle((String)((JComboBox)e.getSource()).getSelectedItem());
    // style 902 turns the border off
    if (borderLineStyle == 902) {
      // Turning the border off disables every border control, zeroes the rounding, gaps and width,
      // and drops the stroke and paint, so getBorderStroke and getBorderPaint return null.
      borderRoundingLabel.setEnabled(false);
      borderRoundingSpinner.setEnabled(false);
      borderRounding  = 0;
      borderColorButton.setColor(transparentColor);
      borderColorLabel.setEnabled(false);
      borderColorButton.setEnabled(false);
      borderStroke = null;
      borderPaint = null;
      borderXGapLabel.setEnabled(false);
      borderXGapSpinner.setEnabled(false);
      borderXGap = 0;
      borderYGapLabel.setEnabled(false);
      borderYGapSpinner.setEnabled(false);
      borderYGap = 0;
      borderWidthLabel.setEnabled(false);
      borderWidthSpinner.setEnabled(false);
      borderWidth = 0;
      // With branchCounter zero the handler ends here; otherwise it continues and re-enables the
      // controls below even for the off style.
      if(branchCounter==0)
          return;
    }//if
    borderColorLabel.setEnabled(true);
    borderColorButton.setEnabled(true);
    borderWidthLabel.setEnabled(true);
    borderWidthSpinner.setEnabled(true);
    // After the border has been turned off, borderWidth is 0, so picking a style again gives the
    // style's own stroke until the width spinner changes. With branchCounter nonzero, the
    // width-based stroke is replaced at once by the style's own stroke.
    if (borderWidth > 0) {
      borderStroke = AoLineStyle.getStroke(borderLineStyle, borderWidth);
      if(branchCounter != 0){
          borderStroke = AoLineStyle.getStroke(borderLineStyle);
      }//if
    } else
      borderStroke = AoLineStyle.getStroke(borderLineStyle);
    // Null only after the border was turned off. The constructor's transparentColor is not null,
    // so the first style chosen keeps a transparent paint until a color is picked.
    if (borderPaint == null)
      borderPaint = Color.black;
    borderRoundingLabel.setEnabled(true);
    borderRoundingSpinner.setEnabled(true);
    // Rounding and gaps are read back from the spinners, so values set before the border was
    // turned off return with it.
    borderRounding =  borderRoundingSpinner.getFloatValue();
    borderXGapLabel.setEnabled(true);
    borderXGapSpinner.setEnabled(true);
    borderXGap = borderXGapSpinner.getIntValue();
    borderYGapLabel.setEnabled(true);
    borderYGapSpinner.setEnabled(true);
    borderYGap = borderYGapSpinner.getIntValue();
    // The cast needs borderPaint to be a Color, which holds for colors from the color button and
    // for the black default.
    borderColorButton.setColor((Color)borderPaint);
  }// onBorderStyleChanged()

  /**
   * Handles dropshadow style selection changed.
   */
  private void onDropshadowStyleChanged(ItemEvent e) {
    int fillStyle = Util.fillNameToStyle((String)((JComboBox)e.getSource()).getSelectedItem());
    // The style is stored before branching so that later color picks rebuild the paint with it,
    // including when it is the off style.
    dropshadowFillStyle = fillStyle;
    // fill style 1 turns the dropshadow off
    if (fillStyle == 1) {
      // Off clears the fill and outline paints, colors and stroke, zeroes the offsets and
      // rounding, and disables their controls. The outline width is left at 1, not 0.
      dropshadowFillColorLabel.setEnabled(false);
      dropshadowColorButton.setEnabled(false);
      dropshadowColorButton.setColor(transparentColor);
      dropshadowRoundingLabel.setEnabled(false);
      dropshadowRoundingSpinner.setEnabled(false);
      dropshadowRounding  = 0;
      dropshadowPaint = null;
      dropshadowColor = null;
      dropshadowOutlineWidthLabel.setEnabled(false);
      dropshadowOutlineWidthSpinner.setEnabled(false);
      dropshadowOutlineColorLabel.setEnabled(false);
      dropshadowOutlineColorButton.setEnabled(false);
      dropshadowOutlineColorButton.setColor(transparentColor);
      dropshadowXOffsetLabel.setEnabled(false);
      dropshadowXOffsetSpinner.setEnabled(false);
      dropshadowXOffset = 0;
      dropshadowYOffsetLabel.setEnabled(false);
      dropshadowYOffsetSpinner.setEnabled(false);
      dropshadowYOffset = 0;
      dropshadowOutlinePaint = null;
      dropshadowOutlineWidth = 1;
      dropshadowOutlineColor = null;
      dropshadowOutlineStroke = null;
      // With branchCounter zero the handler stops here; otherwise it continues to the enabling
      // steps below.
      if(PageLayout.branchCounter==0)
          return;
    }// if

    // Colors cleared by the off branch return as a gray fill and a black outline; colors kept from
    // before are reused.
    if (dropshadowColor == null)
      dropshadowColor = Color.gray;
    if (dropshadowOutlineColor == null)
      dropshadowOutlineColor = Color.black;
    dropshadowFillColorLabel.setEnabled(true);
    dropshadowColorButton.setEnabled(true);
    dropshadowColorButton.setColor(dropshadowColor);
    dropshadowOutlineWidthLabel.setEnabled(true);
    dropshadowOutlineWidthSpinner.setEnabled(true);
    dropshadowOutlineColorLabel.setEnabled(true);
    dropshadowOutlineColorButton.setEnabled(true);
    dropshadowOutlineColorButton.setColor(dropshadowOutlineColor);
    dropshadowRoundingLabel.setEnabled(true);
    dropshadowRoundingSpinner.setEnabled(true);
    dropshadowXOffsetLabel.setEnabled(true);
    dropshadowXOffsetSpinner.setEnabled(true);
    dropshadowYOffsetLabel.setEnabled(true);
    dropshadowYOffsetSpinner.setEnabled(true);
    // Offsets, rounding and outline width are read from the spinners, which still hold their
    // values from before the shadow was turned off.
    dropshadowXOffset = dropshadowXOffsetSpinner.getIntValue();
    dropshadowYOffset = dropshadowYOffsetSpinner.getIntValue();
    dropshadowRounding =  dropshadowRoundingSpinner.getFloatValue();
    dropshadowOutlineWidth = dropshadowOutlineWidthSpinner.getFloatValue();
    dropshadowOutlinePaint = dropshadowOutlineColor;
    // Cleared first so that a width of zero leaves no outline stroke.
    dropshadowOutlineStroke = null;
    if (dropshadowOutlineWidth > 0)
      dropshadowOutlineStroke = new BasicStroke(dropshadowOutlineWidth);
    // Builds the shadow paint from the fill style code and the color through AoFillStyle.
    dropshadowPaint = AoFillStyle.getPaint(fillStyle, dropshadowColor);
 }//onDropshadowStyleChanged()

  /**
   * Handles background style selection changed.
   */
  private void onBackgroundStyleChanged(ItemEvent e) {
    // Same flow as onDropshadowStyleChanged, with gaps in place of offsets; the style is stored
    // first for later color picks.
    int fillStyle = Util.fillNameToStyle((String)((JComboBox)e.getSource()).getSelectedItem());
    backgroundFillStyle = fillStyle;
    // fill style 1 turns the background off
    if (fillStyle == 1) {
      backgroundColorLabel.setEnabled(false);
      backgroundColorButton.setEnabled(false);
      backgroundColorButton.setColor(transparentColor);
      backgroundColorButton.validate();
      backgroundPaint = null;
      backgroundColor = null;
      backgroundOutlineColorLabel.setEnabled(false);
      backgroundOutlineColorButton.setEnabled(false);
      backgroundOutlineColorButton.setColor(transparentColor);
      backgroundOutlineColorButton.validate();
      backgroundOutlineWidthLabel.setEnabled(false);
      backgroundOutlineWidthSpinner.setEnabled(false);
      backgroundRoundingLabel.setEnabled(false);
      backgroundRoundingSpinner.setEnabled(false);
      backgroundRounding  = 0;
      backgroundXGapLabel.setEnabled(false);
      backgroundXGapSpinner.setEnabled(false);
      backgroundXGap  = 0;
      backgroundYGapLabel.setEnabled(false);
      backgroundYGapSpinner.setEnabled(false);
      backgroundYGap = 0;
      backgroundOutlinePaint = null;
      // The outline width is set to 1 while off and reread from its spinner when the background is
      // turned back on.
      backgroundOutlineWidth = 1;
      backgroundOutlineColor = null;
      backgroundOutlineStroke = null;

      // With branchCounter zero the handler stops here; otherwise the enabling steps below also
      // run.
      if(PageLayout.branchCounter==0)
          return;
    }//if

    // Gray fill and black outline are the defaults for colors cleared while off.
    if (backgroundColor == null)
      backgroundColor = Color.gray;
    if (backgroundOutlineColor == null)
      backgroundOutlineColor = Color.black;
    backgroundColorLabel.setEnabled(true);
    backgroundColorButton.setEnabled(true);
    backgroundColorButton.setColor(backgroundColor);
    backgroundOutlineWidthLabel.setEnabled(true);
    backgroundOutlineWidthSpinner.setEnabled(true);
    backgroundOutlineColorLabel.setEnabled(true);
    backgroundOutlineColorButton.setEnabled(true);
    backgroundOutlineColorButton.setColor(backgroundOutlineColor);
    backgroundRoundingLabel.setEnabled(true);
    backgroundRoundingSpinner.setEnabled(true);
    backgroundXGapLabel.setEnabled(true);
    backgroundXGapSpinner.setEnabled(true);
    backgroundYGapLabel.setEnabled(true);
    backgroundYGapSpinner.setEnabled(true);
    // Gaps, rounding and outline width return from the spinners' current values.
    backgroundXGap  = backgroundXGapSpinner.getIntValue();
    backgroundYGap = backgroundYGapSpinner.getIntValue();
    backgroundRounding = backgroundRoundingSpinner.getFloatValue();
    backgroundOutlineWidth = backgroundOutlineWidthSpinner.getFloatValue();
    backgroundOutlinePaint = backgroundOutlineColor;
    backgroundOutlineStroke = null;
    if (backgroundOutlineWidth > 0)
      backgroundOutlineStroke =  new BasicStroke(backgroundOutlineWidth);
    // The paint combines the selected fill style with backgroundColor through AoFillStyle.
    backgroundPaint = AoFillStyle.getPaint(fillStyle, backgroundColor);
 }//onBackgroundStyleChanged()

  /**
   * Creates the position/size pane.
   */
  private JPanel createPositionSizePane() {
    // Places the position group at x 5 and the size group beside it at x 210, each 200 by 230,
    // with absolute coordinates.
    JPanel p = new JPanel();
    p.setLayout(null);

    //create position pane
    positionPane = createPositionPane();
    positionPane.setBounds(5, 5, 200, 230);
    applyTitledBorder(positionPane, PageLayout.getResourceText("ElementPropertyPane_Position_Text"));
    //create size pane
    sizePane = createSizePane();
    sizePane.setBounds(210, 5, 200, 230);
    applyTitledBorder(sizePane, PageLayout.getResourceText("ElementPropertyPane_Size_Text"));
    p.add(positionPane);
    p.add(sizePane);
    return p;
  }//createPositionSizePane()

  /**
   * Creates the position pane
   */
  private JPanel createPositionPane() {
    JPanel p = new JPanel();
    p.setLayout(null);
    JLabel positionXLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PositionX_Text"));
    positionXLabel.setBounds(10, 20, 20, 20);
    JLabel positionYLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_PositionY_Text"));
    positionYLabel.setBounds(10, 45, 20, 20);
    // The fields are right-aligned and hold a number followed by a space and the unit label, as
    // written by updatePositionFields and read by applyPositionText.
    positionXField = new JTextField(20);
    positionXField.setBounds(30, 20, 120, 20);
    positionXField.setHorizontalAlignment(JTextField.RIGHT);
    positionYField = new JTextField(20);
    positionYField.setBounds(30, 45, 120, 20);
    positionYField.setHorizontalAlignment(JTextField.RIGHT);
    asOffsetCheckBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_AsOffsetDistance_Text"));
    asOffsetCheckBox.setBounds(10, 70, 150, 20);
    anchorPointLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_AnchorPoint_Text"));
    anchorPointLabel.setBounds(10, 95, 150, 20);
    // Color of active anchor buttons; AsOffsetListener replaces it with gray while offset mode is
    // on and restores it afterwards.
    anchorColor = new Color(0, 205, 235);
    // The anchor buttons form a 3 by 3 grid at x 30, 70, 110 and y 120, 160, 200. The action
    // commands number them counterclockwise from 1 at top left to 8 at top center, with 9 at the
    // center, and these numbers are the anchorIndex cases.
    anchorTopLeft = new JButton();
    anchorTopLeft.setBounds(30, 120, 10, 10);
    anchorTopLeft.setBackground(anchorColor);
    anchorTopLeft.setActionCommand("1");
    anchorTopLeft.addActionListener(new AnchorButtonListener());
    anchorMiddleLeft = new JButton();
    anchorMiddleLeft.setBounds(30, 160, 10, 10);
    anchorMiddleLeft.setBackground(anchorColor);
    anchorMiddleLeft.setActionCommand("2");
    anchorMiddleLeft.addActionListener(new AnchorButtonListener());
    anchorBottomLeft = new JButton();
    anchorBottomLeft.setBounds(30, 200, 10, 10);
    anchorBottomLeft.setBackground(anchorColor);
    anchorBottomLeft.setActionCommand("3");
    anchorBottomLeft.addActionListener(new AnchorButtonListener());
    anchorBottomCenter = new JButton();
    anchorBottomCenter.setBounds(70, 200, 10, 10);
    anchorBottomCenter.setBackground(anchorColor);
    anchorBottomCenter.setActionCommand("4");
    anchorBottomCenter.addActionListener(new AnchorButtonListener());
    anchorBottomRight = new JButton();
    anchorBottomRight.setBounds(110, 200, 10, 10);
    anchorBottomRight.setBackground(anchorColor);
    anchorBottomRight.setActionCommand("5");
    anchorBottomRight.addActionListener(new AnchorButtonListener());
    anchorMiddleRight = new JButton();
    anchorMiddleRight.setBounds(110, 160, 10, 10);
    anchorMiddleRight.setBackground(anchorColor);
    anchorMiddleRight.setActionCommand("6");
    anchorMiddleRight.addActionListener(new AnchorButtonListener());
    anchorTopRight = new JButton();
    anchorTopRight.setBounds(110, 120, 10, 10);
    anchorTopRight.setBackground(anchorColor);
    anchorTopRight.setActionCommand("7");
    anchorTopRight.addActionListener(new AnchorButtonListener());
    anchorTopCenter = new JButton();
    anchorTopCenter.setBounds(70, 120, 10, 10);
    anchorTopCenter.setBackground(anchorColor);
    anchorTopCenter.setActionCommand("8");
    anchorTopCenter.addActionListener(new AnchorButtonListener());
    anchorCenter = new JButton();
    anchorCenter.setBounds(70, 160, 10, 10);
    anchorCenter.setBackground(anchorColor);
    anchorCenter.setActionCommand("9");
    anchorCenter.addActionListener(new AnchorButtonListener());
    // The buttons go into the group so that selectAnchorButton can enumerate them.
    anchorButtonGroup = new ButtonGroup();
    anchorButtonGroup.add(anchorTopLeft);
    anchorButtonGroup.add(anchorTopCenter);
    anchorButtonGroup.add(anchorTopRight);
    anchorButtonGroup.add(anchorMiddleLeft);
    anchorButtonGroup.add(anchorCenter);
    anchorButtonGroup.add(anchorMiddleRight);
    anchorButtonGroup.add(anchorBottomLeft);
    anchorButtonGroup.add(anchorBottomCenter);
    anchorButtonGroup.add(anchorBottomRight);
    // Top left starts selected, matching the initial anchorIndex of 1.
    selectAnchorButton(anchorTopLeft);
    p.add(positionXLabel);
    p.add(positionYLabel);
    p.add(positionXField);
    p.add(positionYField);
    p.add(asOffsetCheckBox);
    p.add(anchorPointLabel);
    p.add(anchorTopLeft);
    p.add(anchorTopCenter);
    p.add(anchorTopRight);
    p.add(anchorMiddleLeft);
    p.add(anchorCenter);
    p.add(anchorMiddleRight);
    p.add(anchorBottomLeft);
    p.add(anchorBottomCenter);
    p.add(anchorBottomRight);

    // disabled buttons draw the frame lines between the anchor points
    JButton leftLine = new JButton();
    // The bars run between button centers: a 10-pixel button at x 30 has its center at 35, so the
    // left bar spans x 35 from y 125 to 205, reaching the center of the bottom row.
    leftLine.setBounds(35, 125, 2, 80);
    leftLine.setBackground(Color.lightGray);
    leftLine.setEnabled(false);
    p.add(leftLine);
    JButton bottomLine = new JButton();
    bottomLine.setBounds(35, 205, 80, 2);
    bottomLine.setBackground(Color.lightGray);
    bottomLine.setEnabled(false);
    p.add(bottomLine);
    JButton rightLine = new JButton();
    rightLine.setBounds(115, 125, 2, 80);
    rightLine.setBackground(Color.lightGray);
    rightLine.setEnabled(false);
    p.add(rightLine);
    JButton topLine = new JButton();
    topLine.setBounds(35, 125, 80, 2);
    topLine.setBackground(Color.lightGray);
    topLine.setEnabled(false);
    p.add(topLine);

    // Offset mode is toggled through AsOffsetListener. A key release in either field reparses both
    // fields, so elementX and elementY follow each keystroke.
    asOffsetCheckBox.addActionListener(new AsOffsetListener());
    positionXField.addKeyListener(new KeyAdapter() {

        public void keyReleased(KeyEvent evt) {
          applyPositionText();
        }
      });
    positionYField.addKeyListener(new KeyAdapter() {

        public void keyReleased(KeyEvent evt) {
          applyPositionText();
        }
      });
    return p;
  }//createPositionPane()

  /**
   * Creates the size pane
   */
  private JPanel createSizePane() {
    JPanel p = new JPanel();
    p.setLayout(null);
    JLabel sizeWidthLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_SizeWidth_Text"));
    sizeWidthLabel.setBounds(10, 20, 45, 20);
    JLabel sizeHeightLabel = new JLabel(PageLayout.getResourceText("ElementPropertyPane_SizeHeight_Text"));
    sizeHeightLabel.setBounds(10, 45, 45, 20);
    sizeWidthField = new JTextField(20);
    sizeWidthField.setBounds(55, 20, 120, 20);
    sizeWidthField.setHorizontalAlignment(JTextField.RIGHT);
    sizeHeightField = new JTextField(20);
    sizeHeightField.setBounds(55, 45, 120, 20);
    sizeHeightField.setHorizontalAlignment(JTextField.RIGHT);
    asPercentageCheckBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_AsPercentage_Text"));
    asPercentageCheckBox.setBounds(10, 70, 120, 20);
    preserveAspectCheckBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_PreserveAspectRatio_Text"));
    preserveAspectCheckBox.setBounds(10, 95, 150, 20);
    // The box starts selected while preserveAspectRatio starts false; loadSizeAndPosition and the
    // box's listener bring them into step.
    preserveAspectCheckBox.setSelected(true);
    p.add(sizeWidthLabel);
    p.add(sizeHeightLabel);
    p.add(sizeWidthField);
    p.add(sizeHeightField);
    p.add(asPercentageCheckBox);
    p.add(preserveAspectCheckBox);
    // When checked, the fields show 100 % and sizeUnit becomes the percent sign, so applySizeText
    // parses percentages; with branchCounter zero it stops there. When unchecked, or with
    // branchCounter nonzero, the fields show elementWidth and elementHeight in currentUnit, and
    // sizeUnit returns to that unit.
    asPercentageCheckBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          if (((JCheckBox) evt.getSource()).isSelected()) {
            sizeWidthField.setText("100 %");
            sizeHeightField.setText("100 %");
            sizeUnit = percentSign;
            if(PageLayout.branchCounter==0)
                return;
          }
          sizeWidthField.setText(roundToFourDecimals(elementWidth) + " " + getUnitLabel(currentUnit));
          sizeHeightField.setText(roundToFourDecimals(elementHeight) + " " + getUnitLabel(currentUnit));
          sizeUnit = currentUnit;
        }
      });
    preserveAspectCheckBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          JCheckBox source = (JCheckBox) evt.getSource();
          preserveAspectRatio = source.isSelected();
        }
      });
    return p;
  }//createSizePane()

  /**
   * Loads the frame settings of the current element into the controls.
   */
  private void loadElementStyles() {
    // Reads PageLayout.branchCounter once for the paint checks below.
    int branchCounter = PageLayout.branchCounter;
    if (getLayoutElement() != null) {
      LayoutElement layoutElement = getLayoutElement();
      // The element's drawing mode and aspect setting go to both the controls and the fields.
      showNameOnly = layoutElement.isShowNameOnly();
      fastDrawingCheckBox.setSelected(showNameOnly);
      preserveAspectCheckBox.setSelected(layoutElement.isPreserveAspectRatio());
      setPreserveAspectRatio(layoutElement.isPreserveAspectRatio());

      // border
      borderPaint = layoutElement.getElementBorder().getPaint();
      // The cast needs the element's border paint to be a Color or null.
      borderColorButton.setColor((Color) borderPaint);
      borderStroke = layoutElement.getElementBorder().getStroke();
      // Only an AoLineStroke carries a style code to select; any other stroke leaves the combo as
      // it was.
      if (borderStroke instanceof AoLineStroke) {
        int lineStyle = ((AoLineStroke) borderStroke).getLineStyle();
        // the width spinner (and borderWidth) take the element's own width first
        borderWidthSpinner.setValue((int) borderStroke.getLineWidth());
        // JComboBox fires an ActionEvent on setSelectedIndex even when the index does not change.
        // onBorderStyleChanged therefore runs here and overwrites borderStroke, gaps and rounding
        // from the controls, the stroke with the element's width.
        borderStyleCombo.setSelectedIndex(getLineStyleIndex(lineStyle));
      }
      // an element without a border shows the style that turns it off, not the last one chosen
      if (borderPaint == null)
        borderStyleCombo.setSelectedIndex(getLineStyleIndex(902));
      // Gaps and rounding are read after the combo has been set, so the element's values replace
      // what onBorderStyleChanged copied from the spinners.
      borderXGap = layoutElement.getElementBorder().getXGap();
      borderYGap = layoutElement.getElementBorder().getYGap();
      borderRounding = layoutElement.getElementBorder().getRoundingPercentage();
      // The gap controls are enabled and filled only for a visible border. Rounding is filled but
      // left for onBorderStyleChanged to enable. The int casts drop fractions, so a gap of 2.7
      // shows as 2.
      if (borderPaint != null && borderStroke != null) {
        borderXGapLabel.setEnabled(true);
        borderYGapLabel.setEnabled(true);
        borderXGapSpinner.setEnabled(true);
        borderYGapSpinner.setEnabled(true);
        borderXGapSpinner.setValue((int) borderXGap);
        borderYGapSpinner.setValue((int) borderYGap);
        borderRoundingSpinner.setValue((int) borderRounding);
      }

      // background
      backgroundPaint = layoutElement.getElementBackground().getPaint();
      // A pattern paint carries its own color and style. The style's name is selected in the combo.
      if (backgroundPaint instanceof AoPatternPaint) {
        // Color and style are taken from the pattern before the combo changes. If the selection
        // changes and runs onBackgroundStyleChanged, it builds the paint with this color and not
        // the gray default.
        backgroundColor = ((AoPatternPaint) backgroundPaint).getColor();
        int style = ((AoPatternPaint) backgroundPaint).getStyle();
        backgroundStyleCombo.setSelectedItem(fillStyleNames[getFillStyleIndex(style)]);
      }
      // With branchCounter zero this branch handles only plain paints, which are cast to Color and
      // shown as fill style 0.
      if (backgroundPaint != null
          && (!(backgroundPaint instanceof AoPatternPaint) || branchCounter != 0)) {
        backgroundColor = (Color) backgroundPaint;
        backgroundStyleCombo.setSelectedIndex(getFillStyleIndex(0));
      }
      // An element without a background shows style 1, the off style.
      if (backgroundPaint == null)
        backgroundStyleCombo.setSelectedIndex(getFillStyleIndex(1));
      backgroundColorButton.setColor(backgroundColor);
      // Loaded after the combo is set, so these values replace what the style handler read from
      // the spinners.
      backgroundXGap = layoutElement.getElementBackground().getXGap();
      backgroundYGap = layoutElement.getElementBackground().getYGap();
      backgroundRounding = layoutElement.getElementBackground().getRoundingPercentage();
      // The gap controls are enabled only when a background color is known; the int casts drop
      // fractions.
      if (backgroundColor != null) {
        backgroundXGapLabel.setEnabled(true);
        backgroundYGapLabel.setEnabled(true);
        backgroundXGapSpinner.setEnabled(true);
        backgroundYGapSpinner.setEnabled(true);
        backgroundXGapSpinner.setValue((int) backgroundXGap);
        backgroundYGapSpinner.setValue((int) backgroundYGap);
        backgroundRoundingSpinner.setValue((int) backgroundRounding);
      }
      // The outline is read the same way as the fill but selects nothing in a combo; only its
      // color button changes.
      backgroundOutlinePaint = layoutElement.getElementBackground().getOutlinePaint();
      if (backgroundOutlinePaint instanceof AoPatternPaint) {
        backgroundOutlineColor = ((AoPatternPaint) backgroundOutlinePaint).getColor();
      }
      if (backgroundOutlinePaint != null
          && (!(backgroundOutlinePaint instanceof AoPatternPaint) || branchCounter != 0)) {
        backgroundOutlineColor = (Color) backgroundOutlinePaint;
      }
      backgroundOutlineColorButton.setColor(backgroundOutlineColor);

      // dropshadow
      dropshadowPaint = layoutElement.getElementDropshadow().getPaint();
      // The dropshadow follows the background steps, using shadowFillStyleNames and
      // getShadowFillStyleIndex.
      if (dropshadowPaint instanceof AoPatternPaint) {
        dropshadowColor = ((AoPatternPaint) dropshadowPaint).getColor();
        int style = ((AoPatternPaint) dropshadowPaint).getStyle();
        dropshadowStyleCombo.setSelectedItem(shadowFillStyleNames[getShadowFillStyleIndex(style)]);
      }
      if (dropshadowPaint != null
          && (!(dropshadowPaint instanceof AoPatternPaint) || branchCounter != 0)) {
        dropshadowColor = (Color) dropshadowPaint;
        dropshadowStyleCombo.setSelectedIndex(getShadowFillStyleIndex(0));
      }
      if (dropshadowPaint == null)
        dropshadowStyleCombo.setSelectedIndex(getShadowFillStyleIndex(1));
      dropshadowColorButton.setColor(dropshadowColor);
      // Offsets are read after the combo is set, so they replace the spinner values that
      // onDropshadowStyleChanged copied.
      dropshadowXOffset = layoutElement.getElementDropshadow().getXOffset();
      dropshadowYOffset = layoutElement.getElementDropshadow().getYOffset();
      dropshadowRounding = layoutElement.getElementDropshadow().getRoundingPercentage();
      if (dropshadowColor != null) {
        dropshadowXOffsetLabel.setEnabled(true);
        dropshadowYOffsetLabel.setEnabled(true);
        dropshadowXOffsetSpinner.setEnabled(true);
        dropshadowYOffsetSpinner.setEnabled(true);
        dropshadowXOffsetSpinner.setValue((int) dropshadowXOffset);
        dropshadowYOffsetSpinner.setValue((int) dropshadowYOffset);
        dropshadowRoundingSpinner.setValue((int) dropshadowRounding);
      }
      dropshadowOutlinePaint = layoutElement.getElementDropshadow().getOutlinePaint();
      if (dropshadowOutlinePaint instanceof AoPatternPaint) {
        dropshadowOutlineColor = ((AoPatternPaint) dropshadowOutlinePaint).getColor();
      }
      if (dropshadowOutlinePaint != null
          && (!(dropshadowOutlinePaint instanceof AoPatternPaint) || branchCounter != 0)) {
        dropshadowOutlineColor = (Color) dropshadowOutlinePaint;
      }
      dropshadowOutlineColorButton.setColor(dropshadowOutlineColor);
    }
  }//loadElementStyles()

  /**
   * Returns the index in the fill style list of the given fill style, or 0.
   */
  private int getFillStyleIndex(int style) {
    // With branchCounter zero the first match is returned; otherwise the loop keeps going and the
    // last match wins. No match gives 0, the style 1 name swapped to the front, so an unknown
    // style shows as no fill.
    int branchCounter = PageLayout.branchCounter;
    int index = 0;
    for (int i = 0; i < fillStyleNames.length; i++) {
      if (Util.fillNameToStyle(fillStyleNames[i]) == style) {
        index = i;
        if (branchCounter == 0)
          return index;
      }
    }
    return index;
  }//getFillStyleIndex()

  /**
   * Returns the index in the dropshadow fill style list of the given fill style, or 0.
   */
  private int getShadowFillStyleIndex(int style) {
    // Same search over shadowFillStyleNames, whose own swap also puts style 1 at index 0.
    int branchCounter = PageLayout.branchCounter;
    int index = 0;
    for (int i = 0; i < shadowFillStyleNames.length; i++) {
      if (Util.fillNameToStyle(shadowFillStyleNames[i]) == style) {
        index = i;
        if (branchCounter == 0)
          return index;
      }
    }
    return index;
  }//getShadowFillStyleIndex()

  /**
   * Returns the index in the line style list of the given line style, or 0.
   */
  private int getLineStyleIndex(int style) {
    // Same search over lineStyleNames. A style that is not found gives 0, the 902 name, so the
    // combo shows the border as off.
    int branchCounter = PageLayout.branchCounter;
    int index = 0;
    for (int i = 0; i < lineStyleNames.length; i++) {
      if (Util.lineNameToStyle(lineStyleNames[i]) == style) {
        index = i;
        if (branchCounter == 0)
          return index;
      }
    }
    return index;
  }//getLineStyleIndex()

  /**
   * Returns the display label of the given page unit.
   */
  private String getUnitLabel(String unit) {
    // Compares by reference, so only the Page constants themselves match. Any other string, such
    // as percentSign, is returned unchanged and serves as its own label.
    if (unit == Page.POINTS)
      return pointsLabel;
    if (unit == Page.CENTIMETERS)
      return centimetersLabel;
    if (unit == Page.INCHES)
      return inchesLabel;
    return unit;
  }//getUnitLabel()

  /**
   * Loads the size and position of the current element into the text fields.
   */
  private void loadSizeAndPosition() {
    Component component = getLayoutElement();
    component.getSize();
    component.getLocation();
    getLayoutElement().getPageLayout().getScale();
    // The page height is in inches, the unit currentUnit always holds, so the subtraction for
    // elementY uses one unit.
    double pageHeight = getLayoutElement().getPageLayout().getTemplate().getPage().getHeightInUnit(Page.INCHES);
    // The envelope is treated as page points; its width and height convert to currentUnit and
    // appear in the size fields with that unit's label.
    Envelope envelope = getLayoutElement().getElement().getEnvelope();
    elementWidth = Page.getLengthInUnit(envelope.width, Page.POINTS, currentUnit);
    elementHeight = Page.getLengthInUnit(envelope.height, Page.POINTS, currentUnit);
    sizeWidthField.setText(roundToFourDecimals(elementWidth) + " " + getUnitLabel(currentUnit));
    sizeHeightField.setText(roundToFourDecimals(elementHeight) + " " + getUnitLabel(currentUnit));
    getLayoutElement().getPageLayout().getLayoutMargin();
    // x is the left edge of the envelope. For y, with an 11-inch page and minY converting to 2
    // inches, elementY is 11 - 2 = 9.
    elementX = Page.getLengthInUnit(envelope.getMinX(), Page.POINTS, currentUnit);
    // the y position is measured down from the top of the page
    elementY = pageHeight - Page.getLengthInUnit(envelope.getMinY(), Page.POINTS, currentUnit);
    // Offset mode shows 0 and clears the applied offsets. With branchCounter zero it then syncs
    // the aspect box and returns; otherwise the steps below write the position over the zeros.
    if (asOffsetCheckBox.isSelected()) {
      positionXField.setText("0 " + getUnitLabel(currentUnit));
      positionYField.setText("0 " + getUnitLabel(currentUnit));
      appliedOffsetX = 0.0;
      appliedOffsetY = 0.0;
      if (PageLayout.branchCounter == 0) {
        preserveAspectCheckBox.setEnabled(!getLayoutElement().isPreserveAspectRatio());
        preserveAspectRatio = preserveAspectCheckBox.isSelected();
        return;
      }
    }
    // These fields show elementX and elementY as they are, without the shift for the selected
    // anchor that updatePositionFields adds.
    positionXField.setText(roundToFourDecimals(elementX) + " " + getUnitLabel(currentUnit));
    positionYField.setText(roundToFourDecimals(elementY) + " " + getUnitLabel(currentUnit));
    // The box is disabled when the element itself preserves its aspect ratio, and
    // preserveAspectRatio takes the box's state.
    preserveAspectCheckBox.setEnabled(!getLayoutElement().isPreserveAspectRatio());
    preserveAspectRatio = preserveAspectCheckBox.isSelected();
  }//loadSizeAndPosition()

  /**
   * Rounds the value to four decimal places.
   */
  private double roundToFourDecimals(double value) {
    // Adds 0.5 and truncates: 1.23456 becomes 12346.1, then 12346, then 1.2346. The int cast
    // truncates toward zero, so -1.23456 gives -1.2345, and scaled values beyond the int range are
    // held at about 214748.3647.
    return (int) (value * 10000.0 + 0.5) / 10000.0;
  }//roundToFourDecimals()

  /**
   * Shows the position of the selected anchor point in the position fields.
   */
  private void updatePositionFields() {
    // Reads the counter once; it decides both whether offset mode skips the anchor shift and
    // whether each case stops at its break.
    int branchCounter = PageLayout.branchCounter;
    double x = elementX;
    double y = elementY;
    boolean asOffset = asOffsetCheckBox.isSelected();
    // Offset mode starts from 0 and clears the applied offsets, because the fields now show a
    // fresh distance.
    if (asOffset) {
      x = 0.0;
      y = 0.0;
      appliedOffsetX = 0.0;
      appliedOffsetY = 0.0;
    }
    if (!asOffset || branchCounter != 0) {
      // With branchCounter zero each case breaks after its own shift: anchor 5 on an element at x
      // 1, y 9 with width 2 and height 1 shows x 3, y 8. With branchCounter nonzero each case
      // falls into the ones after it, and the shifts add up.
      switch (anchorIndex) {
        case 1:
          if (branchCounter == 0)
            break;
        case 2:
          y -= elementHeight / 2.0;
          if (branchCounter == 0)
            break;
        case 3:
          y -= elementHeight;
          if (branchCounter == 0)
            break;
        case 4:
          x += elementWidth / 2.0;
          y -= elementHeight;
          if (branchCounter == 0)
            break;
        case 5:
          x += elementWidth;
          y -= elementHeight;
          if (branchCounter == 0)
            break;
        case 6:
          x += elementWidth;
          y -= elementHeight / 2.0;
          if (branchCounter == 0)
            break;
        case 7:
          x += elementWidth;
          if (branchCounter == 0)
            break;
        case 8:
          x += elementWidth / 2.0;
          if (branchCounter == 0)
            break;
        case 9:
          x += elementWidth / 2.0;
          y -= elementHeight / 2.0;
          break;
        default:
          break;
      }
    }
    // Rounded to four places and followed by the unit label, which applyPositionText looks for
    // when it reads the field back.
    positionXField.setText(roundToFourDecimals(x) + " " + getUnitLabel(currentUnit));
    positionYField.setText(roundToFourDecimals(y) + " " + getUnitLabel(currentUnit));
  }//updatePositionFields()

  /**
   * Reads the position fields back into the element position, undoing the anchor point offset.
   */
  final void applyPositionText() {
    int branchCounter = PageLayout.branchCounter;
    String xText = positionXField.getText();
    String yText = positionYField.getText();
    // The number is the text before the unit label. A field without the label gives an empty
    // string, which Double.valueOf rejects, so that coordinate reads as 0. Double.valueOf trims
    // surrounding spaces, so 2.5 followed by a space and the label reads as 2.5.
    int xUnitIndex = xText.indexOf(getUnitLabel(currentUnit));
    int yUnitIndex = yText.indexOf(getUnitLabel(currentUnit));
    String xNumber = xText.substring(0, xUnitIndex == -1 ? 0 : xUnitIndex);
    String yNumber = yText.substring(0, yUnitIndex == -1 ? 0 : yUnitIndex);
    double x = 0.0;
    double y = 0.0;
    try {
      x = Double.valueOf(xNumber);
    } catch (Exception ex) {}
    try {
      y = Double.valueOf(yNumber);
    } catch (Exception ex) {}
    boolean asOffset = asOffsetCheckBox.isSelected();
    // In offset mode the typed distance replaces the distance applied since the fields last read 0.
    if (asOffset) {
      // With elementX 3 and nothing applied, typing 1 gives x 4 and records 1; typing 1.5 next
      // gives 1.5 + 4 - 1 = 4.5. The result is always the start position plus the latest typed
      // distance, which matters because every key release calls this method.
      double typedX = x;
      double typedY = y;
      x += elementX - appliedOffsetX;
      y += elementY - appliedOffsetY;
      appliedOffsetX = typedX;
      appliedOffsetY = typedY;
    }
    if (!asOffset || branchCounter != 0) {
      // Undoes the shift updatePositionFields adds for the anchor: with anchor 5, width 2 and
      // height 1, fields reading x 3, y 8 give back x 1, y 9. In offset mode with branchCounter
      // zero this step is skipped, so the typed distance moves the element with no anchor
      // correction.
      switch (anchorIndex) {
        case 1:
          if (branchCounter == 0)
            break;
        case 2:
          y += elementHeight / 2.0;
          if (branchCounter == 0)
            break;
        case 3:
          y += elementHeight;
          if (branchCounter == 0)
            break;
        case 4:
          x -= elementWidth / 2.0;
          y += elementHeight;
          if (branchCounter == 0)
            break;
        case 5:
          x -= elementWidth;
          y += elementHeight;
          if (branchCounter == 0)
            break;
        case 6:
          x -= elementWidth;
          y += elementHeight / 2.0;
          if (branchCounter == 0)
            break;
        case 7:
          x -= elementWidth;
          if (branchCounter == 0)
            break;
        case 8:
          x -= elementWidth / 2.0;
          if (branchCounter == 0)
            break;
        case 9:
          x -= elementWidth / 2.0;
          y += elementHeight / 2.0;
          break;
        default:
          break;
      }
    }
    // The parsed position replaces the element position at once, even while typing is incomplete;
    // a partial number parses as far as it is valid, or as 0 when it does not parse.
    elementX = x;
    elementY = y;
  }//applyPositionText()

  /**
   * Reads the size fields back into the element size, keeping the aspect ratio if asked to.
   */
  private void applySizeText() {
    int branchCounter = PageLayout.branchCounter;
    String widthText = sizeWidthField.getText();
    String heightText = sizeHeightField.getText();
    // Reads both fields up to the sizeUnit label. Unreadable text leaves 1.0 rather than 0. In
    // percentage mode the label is the percent sign, so 100 % reads as 100.
    int widthUnitIndex = widthText.indexOf(getUnitLabel(sizeUnit));
    int heightUnitIndex = heightText.indexOf(getUnitLabel(sizeUnit));
    String widthNumber = widthText.substring(0, widthUnitIndex == -1 ? 0 : widthUnitIndex);
    String heightNumber = heightText.substring(0, heightUnitIndex == -1 ? 0 : heightUnitIndex);
    double width = 1.0;
    double height = 1.0;
    try {
      width = Double.valueOf(widthNumber);
    } catch (Exception ex) {}
    try {
      height = Double.valueOf(heightNumber);
    } catch (Exception ex) {}
    // Percentages scale the current size: 50 % of a width of 4 gives 2.
    if (asPercentageCheckBox.isSelected()) {
      width = elementWidth * width / 100.0;
      height = elementHeight * height / 100.0;
    }
    if (preserveAspectRatio) {
      // the dimension that changed more decides the scale
      if (Math.abs(elementWidth - width) > Math.abs(elementHeight - height)) {
        // With width 2 and height 1 and fields reading 4 and 1, the width changed by 2 and the
        // height by 0, so the ratio is 2, the height becomes 2 and its field is rewritten. A
        // current width or height of 0 makes the ratio infinite or NaN.
        double ratio = width / elementWidth;
        elementWidth = width;
        elementHeight *= ratio;
        sizeHeightField.setText(roundToFourDecimals(elementHeight) + " " + getUnitLabel(sizeUnit));
        // With branchCounter zero it returns here; otherwise the height branch and the plain
        // assignment below also run, each overwriting the size.
        if (branchCounter == 0)
          return;
      }
      // The height decides when its change is at least as large as the width's, including when
      // neither changed.
      double ratio = height / elementHeight;
      elementWidth *= ratio;
      elementHeight = height;
      sizeWidthField.setText(roundToFourDecimals(elementWidth) + " " + getUnitLabel(sizeUnit));
      if (branchCounter == 0)
        return;
    }
    // Without aspect preservation, both values are taken as typed.
    elementWidth = width;
    elementHeight = height;
  }//applySizeText()

  /**
   * Gives the panel an etched titled border.
   */
  private void applyTitledBorder(JPanel panel, String text) {
    // In TitledBorder terms, 1 is LEFT justification and 2 is the TOP position, so each title sits
    // at the left of the group's top edge.
    panel.setBorder(BorderFactory.createTitledBorder(etchedBorder, text, 1, 2));
  }//applyTitledBorder()

  /**
   * Marks the given anchor button as selected and the other anchor buttons as not selected.
   */
  private void selectAnchorButton(JButton button) {
    // The selection look is managed by hand: the chosen button is marked selected, and every other
    // group member is unselected, loses its painted border and gets unselectedAnchorBorder back.
    button.setSelected(true);
    // A lowered bevel makes the selected anchor look pressed.
    button.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    button.setBorderPainted(true);
    Enumeration elements = anchorButtonGroup.getElements();
    while (elements.hasMoreElements()) {
      // The cast holds because only JButtons are added to the group.
      JButton other = (JButton) elements.nextElement();
      if (other != button) {
        other.setSelected(false);
        other.setBorderPainted(false);
        other.setBorder(unselectedAnchorBorder);
      }
    }
  }//selectAnchorButton()

  /**
   * Selects the anchor point whose number is the button's action command.
   */
  private class AnchorButtonListener implements ActionListener {

    /**
     * The pressed look updates even for the current anchor. Only a change of number rewrites the
     * fields through updatePositionFields, so typed text stays when the same anchor is clicked
     * again.
     */
    public void actionPerformed(ActionEvent evt) {
      JButton source = (JButton) evt.getSource();
      selectAnchorButton(source);
      // Action commands are the numbers 1 to 9 set in createPositionPane.
      int index = Integer.valueOf(source.getActionCommand());
      if (index == anchorIndex)
        return;
      anchorIndex = index;
      updatePositionFields();
    }
  }//class AnchorButtonListener

  /**
   * Switches the position fields between offset distance and anchor point position.
   */
  private class AsOffsetListener implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
      // Turning offset mode on shows 0 in both fields, clears the applied offsets, and greys and
      // disables the anchor grid; with branchCounter zero it stops there. Turning it off, or
      // having branchCounter nonzero, shows the anchored position again and restores the grid's
      // color and enabled state.
      if (((JCheckBox) evt.getSource()).isSelected()) {
        positionXField.setText("0 " + getUnitLabel(currentUnit));
        positionYField.setText("0 " + getUnitLabel(currentUnit));
        appliedOffsetX = 0.0;
        appliedOffsetY = 0.0;
        anchorPointLabel.setEnabled(false);
        anchorTopLeft.setBackground(Color.gray);
        anchorMiddleLeft.setBackground(Color.gray);
        anchorBottomLeft.setBackground(Color.gray);
        anchorBottomCenter.setBackground(Color.gray);
        anchorBottomRight.setBackground(Color.gray);
        anchorMiddleRight.setBackground(Color.gray);
        anchorTopRight.setBackground(Color.gray);
        anchorTopCenter.setBackground(Color.gray);
        anchorCenter.setBackground(Color.gray);
        anchorTopLeft.setEnabled(false);
        anchorMiddleLeft.setEnabled(false);
        anchorBottomLeft.setEnabled(false);
        anchorBottomCenter.setEnabled(false);
        anchorBottomRight.setEnabled(false);
        anchorMiddleRight.setEnabled(false);
        anchorTopRight.setEnabled(false);
        anchorTopCenter.setEnabled(false);
        anchorCenter.setEnabled(false);
        if (PageLayout.branchCounter == 0)
          return;
      }
      // With the box unchecked, updatePositionFields shows the anchor point of the current
      // position, which already includes any offsets typed while offset mode was on.
      updatePositionFields();
      anchorPointLabel.setEnabled(true);
      anchorTopLeft.setBackground(anchorColor);
      anchorMiddleLeft.setBackground(anchorColor);
      anchorBottomLeft.setBackground(anchorColor);
      anchorBottomCenter.setBackground(anchorColor);
      anchorBottomRight.setBackground(anchorColor);
      anchorMiddleRight.setBackground(anchorColor);
      anchorTopRight.setBackground(anchorColor);
      anchorTopCenter.setBackground(anchorColor);
      anchorCenter.setBackground(anchorColor);
      anchorTopLeft.setEnabled(true);
      anchorMiddleLeft.setEnabled(true);
      anchorBottomLeft.setEnabled(true);
      anchorBottomCenter.setEnabled(true);
      anchorBottomRight.setEnabled(true);
      anchorMiddleRight.setEnabled(true);
      anchorTopRight.setEnabled(true);
      anchorTopCenter.setEnabled(true);
      anchorCenter.setEnabled(true);
    }
  }//class AsOffsetListener

}// class ElementPropertyPane
