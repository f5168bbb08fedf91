package com.esri.mo2.ui.lyt;

import java.util.Vector;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

/**
 * The Page class is a model of the paper on which a map or chart layout will be
 * printed.
 * 
 */
public class Page {

  private double width;

  private double height;

  /**
   * getUnitInInt compares unit strings by reference. Callers must pass these exact constants; an
   * equal string from anywhere else throws.
   */
  public static final String POINTS = PageLayout.getResourceText("Page_Unit_Points");

  public static final String INCHES = PageLayout.getResourceText("Page_Unit_Inches");

  public static final String CENTIMETERS = PageLayout.getResourceText("Page_Unit_Centimeters");

  public static final String MILLIMETERS = PageLayout.getResourceText("Page_Unit_Millimeters");

  private Vector pageListeners;

  private PageSizeName pageSizeName = PageSizeName.CUSTOM;

  private PageSize pageSize;

  private boolean scaleElements;

  private boolean printerMarginVisible;

  /**
   * Printer margins are held in the page's current unit and are converted whenever that unit
   * changes.
   */
  private float printerXMargin = 0;

  private float printerYMargin = 0;

  /**
   * Ratio of the last new size to the size before it, per axis. Both are 1 until the first resize
   * or orientation change.
   */
  private double xScale;

  private double yScale;

  private OrientationRequested orientation = OrientationRequested.PORTRAIT;

  private MediaPrintableArea printableArea;

  /**
   * Constructs an instance of Page using the North American Letter page size.
   */
  public Page() {
    this(PageSizeName.NA_LETTER);
  }

  /**
   * Constructs an instance of Page using the specified page size.
   * @param sizeName page name
   */
  public Page(PageSizeName sizeName) {
    pageSizeName = sizeName;
    pageSize = sizeName.getPageSize();
    // Width and height are read in the size's own unit, so the page starts out in that unit.
    width = pageSize.getSize(pageSize.getUnit())[0];
    height = pageSize.getSize(pageSize.getUnit())[1];
    initialize();
  }

  /**
   * Constructs an instance of Page from the specified width and height. The page
   * units are assumed to be in points (1/72 of an inch).
   * @param w page width
   * @param h page height
   */
  public Page(float w, float h) {
    this(w, h, PageSizeName.CUSTOM);
  }

  /**
   * Constructs an instance of Page from the specified width, height, and page size. 
   * The page units are assumed to be in points
   * @param w page width
   * @param h page height
   * @param sizeName page size name
   */
  private Page(float w, float h, PageSizeName sizeName) {
    // 98 is the unit code that getUnitInString maps to POINTS.
    this(w, h, sizeName, PageSize.PTS);
  }


  /**
   * Constructs an instance of Page from the specified width, height, page size and
   * units.
   * @param w page size width
   * @param h page size height
   * @param sizeName page size name
   * @param units  page units
   */
  private Page(float w, float h, PageSizeName sizeName, int units) {
    // Non-positive sizes and unknown unit codes are rejected before any field is set.
    if (w <= 0 || h <= 0 || !PageSize.isUnitValid(units)) {
      throw new IllegalArgumentException();
    }

    // A null size name falls back to CUSTOM.
    if (sizeName != null) {
      pageSizeName = sizeName;
    }
    else {
      pageSizeName = PageSizeName.CUSTOM;
    }
    width = w;
    height = h;
    pageSize = new PageSize(w, h, units);
    initialize();
  }

  /**
   * Margins start visible, element scaling starts on, and both scales start at 1.
   */
  private void initialize() {
    printerMarginVisible = true;
    scaleElements = true;
    pageListeners = new Vector(5);
    xScale = 1;
    yScale = 1;
  }

  /**
   * Returns the page height.
   * @return double
   */
  public double getHeight() {
    return height;
  }

  /**
   * Returns the page width.
   * @return double
   */
  public double getWidth() {
    return width;
  }

  /**
   * Sets the page size using the specified width and height, in the current
   * page units.
   * @param w page width
   * @param h page height
   */
  public void setSize(double w, double h) {
    // Zero or negative sizes throw, and the page is left unchanged.
    if (w <= 0 || h <= 0) {
      throw new IllegalArgumentException("page size must be greater than 0!");
    }

    // The scales must be computed before width and height are overwritten, because they divide by
    // the old values. Example: a width change from 612 to 792 gives xScale of about 1.294.
    updateScales(w, h);

    width = w;
    height = h;

    firePageSizeChangedEvent(new PageEvent(this));
  }

  /**
   * Returns the page size.
   * @return PageSize
   */
  public PageSize getSize() {
    return pageSize;
  }

  /**
   * Returns the page orientation.
   * @return OrientationRequested
   */
  public OrientationRequested getOrientation() {
    return orientation;
  }

  /**
   * Sets the page orientation. 
   * @param orientation page orientation
   */
  public void setOrientation(OrientationRequested orientation) {
    // Any other value, including null, throws.
    if (orientation != OrientationRequested.LANDSCAPE && orientation != OrientationRequested.PORTRAIT) {
      throw new IllegalArgumentException();
    }
    // Setting the current orientation again swaps nothing and fires no event.
    if (orientation != this.orientation) {
      this.orientation = orientation;
      // The scales use the swapped size against the unswapped one. For 612 by 792 going to
      // landscape, xScale is 792/612 and yScale is 612/792.
      updateScales(height, width);

      double tempWidth = width;
      width = height;
      height = tempWidth;

      // The margins follow their axes, so the x and y margins trade places with width and height.
      float tempXMargin = printerXMargin;
      printerXMargin = printerYMargin;
      printerYMargin = tempXMargin;

      firePageOrientationChangedEvent(new PageEvent(this));
    }
  }

  /**
   * Returns the page units set for this page; will return a String constant
   * of values defined in this class: CENTIMETERS, INCHES, MILLIMETERS or POINTS.
   * @return page units
   */
  public String getUnit() {
    return getUnitInString(pageSize.getUnit());
  }

  /**
   * Sets the page units set for this page. The unit String should be one of
   * the String constants defined in this class: CENTIMETERS, INCHES, MILLIMETERS or POINTS.
   * @param units page units
   */
  public void setUnit(String units) {
    // The string is matched by reference against this class's constants.
    setUnit(getUnitInInt(units));
  }

  /**
   * Sets the page unit set for this page. The unit should be one of the
   * int unit values accepted by {@linkplain PageSize}.
   * @param units page units
   */
  public void setUnit(int units) {
    if (!PageSize.isUnitValid(units)) {
      throw new IllegalArgumentException();
    }
    // Values are converted while pageSize still reports the old unit, so the unit must be switched
    // last. No event is fired for a unit change.
    if (pageSize.getUnit() != units) {
      width = PageSize.getLengthInUnit(width, pageSize.getUnit(), units);
      height = PageSize.getLengthInUnit(height, pageSize.getUnit(), units);
      printerXMargin = (float) PageSize.getLengthInUnit(printerXMargin, pageSize.getUnit(), units);
      printerYMargin = (float) PageSize.getLengthInUnit(printerYMargin, pageSize.getUnit(), units);
      pageSize.setUnit(units);
    }
  }

  /**
   * Returns the printer x margin.
   * @return printer x margin
   */
  public float getPrinterXMargin() {
    return printerXMargin;
  }

  /**
   * Sets the printer x margin.
   * @param margin printer x margin
   */
  public void setPrinterXMargin(float margin) {
    // The margin is taken as already being in the page unit, and the y margin is kept.
    setPrinterMargin(margin, getPrinterYMargin(), pageSize.getUnit());
  }

  /**
   * Returns the printer y margin.
   * @return printer y margin
   */
  public float getPrinterYMargin() {
    return printerYMargin;
  }

  /**
   * Sets the printer y margin.
   * @param margin printer y margin
   */
  public void setPrinterYMargin(float margin) {
    setPrinterMargin(getPrinterXMargin(), margin, pageSize.getUnit());
  }

  /**
   * Sets whether the elements of the page will be scaled when the page is resized.
   * @param b scale elements
   */
  public void setScaleElements(boolean b) {
    scaleElements = b;
  }

  /**
   * Returns true if the elements of the page will be scaled when the page is 
   * resized.
   * @return scale elements
   */
  public boolean isScaleElements() {
    return scaleElements;
  }

  /**
   * Sets whether printer margins should be shown on screen.
   * @param b isPrinterMarginVisible
   */
  public void setPrinterMarginVisible(boolean b) {
    // A listener event is fired only when the value actually changes.
    if (printerMarginVisible != b) {
      printerMarginVisible = b;
      firePagePropertyChangedEvent(new PageEvent(this));
    }
    printerMarginVisible = b;
  }

  /**
   * Returns true if printer margins are visible on the page.
   * @return printer margins visible
   */
  public boolean isPrinterMarginVisible() {
    return printerMarginVisible;
  }

  /**
   * Sets the printer x and y margins of the page in the specified units.
   * @param xMargin printer x margin
   * @param yMargin printer y margin
   * @param units page units
   */
  public void setPrinterMargin(float xMargin, float yMargin, int units) {
    // Negative margins throw, and zero is allowed. The margins are converted to the page unit
    // before being compared, and one event is fired if either of them changed.
    if (xMargin < 0 || yMargin < 0 || !PageSize.isUnitValid(units)) {
      throw new IllegalArgumentException();
    }
    xMargin = (float) PageSize.getLengthInUnit(xMargin, units, pageSize.getUnit());
    yMargin = (float) PageSize.getLengthInUnit(yMargin, units, pageSize.getUnit());
    boolean changed = false;
    if (printerXMargin != xMargin) {
      printerXMargin = xMargin;
      changed = true;
    }
    if (printerYMargin != yMargin) {
      printerYMargin = yMargin;
      changed = true;
    }
    if (changed) firePrinterMarginChangedEvent(new PageEvent(this));
  }

  /**
   * Returns the page width in the specified units
   * @param units page units
   * @return page width in specified units
   */
  public double getWidthInUnit(int units) {
    if (!PageSize.isUnitValid(units)) {
      throw new IllegalArgumentException();
    }
    // Width is stored in the page unit and converted on every call.
    return PageSize.getLengthInUnit(width, pageSize.getUnit(), units);
  }

  /**
   * Returns the page width for the specified units
   * @param units page units
   * @return page width in specified units
   */
  public double getWidthInUnit(String units) {
    return getWidthInUnit(getUnitInInt(units));
  }

  /**
   * Returns the page height for the specified units
   * @param units page units
   * @return page height in specified units
   */
  public double getHeightInUnit(String units) {
    return getHeightInUnit(getUnitInInt(units));
  }

  /**
   * Returns the page height for the specified units
   * @param units page units
   * @return page height in specified units
   */
  public double getHeightInUnit(int units) {
    if (!PageSize.isUnitValid(units)) {
      throw new IllegalArgumentException();
    }
    return PageSize.getLengthInUnit(height, pageSize.getUnit(), units);
  }

  /**
   * Returns the printer y margin in the specified units.
   * @param units page units
   * @return printer y margin in specified units
   */
  public float getPrinterYMarginInUnit(int units) {
    if (!PageSize.isUnitValid(units)) {
      throw new IllegalArgumentException();
    }
    return (float) PageSize.getLengthInUnit(printerYMargin, pageSize.getUnit(), units);
  }

  /**
   * Returns the printer y margin in the specified units.
   * @param units page units
   * @return printer y margin in specified units
   */
  public float getPrinterYMarginInUnit(String units) {
    return getPrinterYMarginInUnit(getUnitInInt(units));
  }

  /**
  * Returns the printer x margin in the specified units.
  * @param units page units
  * @return printer x margin in specified units
  */
  public float getPrinterXMarginInUnit(int units) {
    if (!PageSize.isUnitValid(units)) {
      throw new IllegalArgumentException();
    }
    return (float) PageSize.getLengthInUnit(printerXMargin, pageSize.getUnit(), units);
  }

  /**
  * Returns the printer x margin in the specified units.
  * @param units page units
  * @return printer x margin in specified units
  */
  public float getPrinterXMarginInUnit(String units) {
    return getPrinterXMarginInUnit(getUnitInInt(units));
  }

  /**
   * Add a PageListener to the Page.
   * @param listener page listener
   */
  public void addPageListener(PageListener listener) {
    pageListeners.add(listener);
  }

  /**
   * Remove a PageListener from the Page.
   * @param listener page listener
   */
  public void removePageListener(PageListener listener) {
    pageListeners.remove(listener);
  }

  /**
   * Page size name: LETTER, CUSTOM, etc.
   * @return page size name
   */
  public PageSizeName getPageSizeName() {
    return pageSizeName;
  }

  /**
   * Returns the scalefactor for the x dimension of the page.
   * @return scale on x
   */
  public double getXScale() {
    return xScale;
  }

  /**
   * Returns the scalefactor for the y dimension of the page.
   * @return scale on y
   */
  public double getYScale() {
    return yScale;
  }

  /**
   * Returns the String constant for the specified units.
   * @param units the int unit value used by the PageSize class
   * @return an String constant in values of this class: CENTIMETERS, INCHES, MILLIMETERS or POINTS.
   */
  public static final String getUnitInString(final int units) {
    // These unit codes must match the ones PageSize accepts: 99 for centimeters, 25400 for inches,
    // 1000 for millimeters, 98 for points.
    if (units == PageSize.CM) {
      return CENTIMETERS;
    }
    else if (units == PageSize.INCH) {
      return INCHES;
    }
    else if (units == PageSize.MM) {
      return MILLIMETERS;
    }
    else if (units == PageSize.PTS) {
      return POINTS;
    }
    else {
      throw new IllegalArgumentException("Invalid page units");
    }
  }

  /**
   * Returns the int unit value used by the PageSize class for the specified units in String constant.
   * @param units the String constant which can be anyone of these in this class: CENTIMETERS, INCHES, MILLIMETERS or POINTS.
   * @return the matching int unit value
   */
  public static final int getUnitInInt(String units) {
    // This uses reference comparison, so only the constants declared above match.
    if (units == CENTIMETERS) {
      return PageSize.CM;
    }
    else if (units == INCHES) {
      return PageSize.INCH;
    }
    else if (units == MILLIMETERS) {
      return PageSize.MM;
    }
    else if (units == POINTS) {
      return PageSize.PTS;
    }
    else {
      throw new IllegalArgumentException("Invalid page units");
    }
  }

  /**
   * Returns the value in new units from old units.
   * @param oldUnits either POINTS, INCHES, CENTIMETERS or MILLIMETERS
   * @param newUnits either POINTS, INCHES, CENTIMETERS or MILLIMETERS
   * @return double
   */
  public static final double getLengthInUnit(double value, String oldUnits, String newUnits) {
    return PageSize.getLengthInUnit(value, getUnitInInt(oldUnits), getUnitInInt(newUnits));
  }

  public MediaPrintableArea getPrintableArea() {
    return printableArea;
  }

  public void setPrintableArea(MediaPrintableArea printableArea) {
    this.printableArea = printableArea;
  }

  protected Vector getPageListeners() {
    return pageListeners;
  }

  /**
   * Each fire method holds the Page lock while it calls the listeners in the order they were
   * added. A listener added twice is called twice.
   */
  protected void firePageSizeChangedEvent(PageEvent evt) {
    synchronized (this) {
      for (int i = 0; i < pageListeners.size(); i++) {
        PageListener l = (PageListener) pageListeners.elementAt(i);
        l.pageSizeChanged(evt);
      }
    }
  }

  protected void firePageOrientationChangedEvent(PageEvent evt) {
    synchronized (this) {
      for (int i = 0; i < pageListeners.size(); i++) {
        PageListener l = (PageListener) pageListeners.elementAt(i);
        l.pageOrientationChanged(evt);
      }
    }
  }

  protected void firePrinterMarginChangedEvent(PageEvent evt) {
    synchronized (this) {
      for (int i = 0; i < pageListeners.size(); i++) {
        PageListener l = (PageListener) pageListeners.elementAt(i);
        l.printerMarginChanged(evt);
      }
    }
  }

  protected void firePagePropertyChangedEvent(PageEvent evt) {
    synchronized (this) {
      for (int i = 0; i < pageListeners.size(); i++) {
        PageListener l = (PageListener) pageListeners.elementAt(i);
        l.pagePropertyChanged(evt);
      }
    }
  }

  protected void firePageUnitChangedEvent(PageEvent evt) {
    synchronized (this) {
      for (int i = 0; i < pageListeners.size(); i++) {
        PageListener l = (PageListener) pageListeners.elementAt(i);
        l.pageUnitChanged(evt);
      }
    }
  }

  /**
   * Must run before width and height are updated, because the current values are the divisors.
   */
  private void updateScales(double newWidth, double newHeight) {
    xScale = newWidth / width;
    yScale = newHeight / height;
  }

}
