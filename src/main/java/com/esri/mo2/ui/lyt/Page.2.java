package com.esri.mo2.ui.lyt;

import java.util.Vector;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

/**
 * Page dimensions, printer margins and orientation, all kept in the unit held by pageSize.
 * Listeners are told about size, orientation, margin and visibility changes.
 */
public class Page {

    /**
     * Width and height are in pageSize's current unit, and setUnit converts them.
     */
    private double width;

    private double height;

    public static final String POINTS = PageLayout.getResourceText("Page_Unit_Points"); //$NON-NLS-1$

    public static final String INCHES = PageLayout.getResourceText("Page_Unit_Inches"); //$NON-NLS-1$

    public static final String CENTIMETERS = PageLayout.getResourceText("Page_Unit_Centimeters"); //$NON-NLS-1$

    public static final String MILLIMETERS = PageLayout.getResourceText("Page_Unit_Millimeters"); //$NON-NLS-1$

    private Vector pageListeners;

    private PageSizeName pageSizeName = PageSizeName.CUSTOM;

    private PageSize pageSize;

    private boolean scaleElements;

    private boolean printerMarginVisible;

    private float printerXMargin = 0;

    private float printerYMargin = 0;

    /**
     * Ratio of the new size to the old size from the last size or orientation change. It is reset
     * to 1 by initialize.
     */
    private double xScale;

    private double yScale;

    private OrientationRequested orientation = OrientationRequested.PORTRAIT;

    private MediaPrintableArea printableArea;

    public Page() {
        // Defaults to the NA_LETTER size.
        this(PageSizeName.NA_LETTER);
    }

    public Page(PageSizeName pageSizeName) {
        this.pageSizeName = pageSizeName;
        this.pageSize = pageSizeName.getPageSize();
        // Width and height are read in the size's own unit, so the page starts in that unit.
        width = pageSize.getSize(pageSize.getUnit())[0];
        height = pageSize.getSize(pageSize.getUnit())[1];
        initialize();
    }

    public Page(float width, float height) {
        this(width, height, PageSizeName.CUSTOM);
    }

    private Page(float width, float height, PageSizeName name) {
        // Bare dimensions are taken as points.
        this(width, height, name, PageSize.PTS);
    }

    private Page(float width, float height, PageSizeName pageSizeName, int unit) {

        // Zero or negative sizes and unknown unit codes are rejected before any field is set.
        if (width <= 0 || height <= 0 || !PageSize.isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }
        if (pageSizeName == null) {
            this.pageSizeName = PageSizeName.CUSTOM;
            if (PageLayout.mode != 0) {
                this.pageSizeName = pageSizeName;
            }
        } else {
            this.pageSizeName = pageSizeName;
        }
        this.width = width;
        this.height = height;
        this.pageSize = new PageSize(width, height, unit);
        initialize();
    }

    /**
     * Shared by all constructors. Margins stay 0 and orientation stays PORTRAIT from their field
     * initializers.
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
     * 
     * @see getWidth()
     * @see setSize(double width, double height)
     */
    public double getHeight() {

        return height;
    }

    /**
     * Returns the page width.
     * 
     * @see getHeight()
     * @see setSize(double width, double height)
     */
    public double getWidth() {
        return width;
    }

    public void setSize(double width, double height) {
        if ((width <= 0) || (height <= 0)) {
            throw new IllegalArgumentException("page size must be greater than 0!"); //$NON-NLS-1$
        }

        // Must run before width and height are overwritten, because the scales divide by the old
        // values.
        updateScales(width, height);

        this.width = width;
        this.height = height;

        this.firePageSizeChangedEvent(new PageEvent(this));
    }

    public PageSize getSize() {
        return this.pageSize;
    }

    public OrientationRequested getOrientation() {
        return this.orientation;
    }

    public void setOrientation(OrientationRequested orientation) {
        // Only these two values are accepted. Null is rejected as well.
        if ((orientation != OrientationRequested.LANDSCAPE) && (orientation != OrientationRequested.PORTRAIT)) {
            throw new IllegalArgumentException();
        }
        if (orientation != this.orientation) {

            this.orientation = orientation;

            // The arguments are passed swapped. Turning 612x792 to landscape gives xScale 792/612
            // ≈ 1.294 and yScale 612/792 ≈ 0.773.
            this.updateScales(this.height, this.width);

            // Flip width and height
            double tmpWidth = this.width;
            this.width = this.height;
            this.height = tmpWidth;

            // Flip page margins
            float tmpMargin = this.printerXMargin;
            this.printerXMargin = this.printerYMargin;
            printerYMargin = tmpMargin;

            this.firePageOrientationChangedEvent(new PageEvent(this));
        }
    }

    public String getUnit() {
        return getUnitInString(pageSize.getUnit());
    }

    public void setUnit(String unit) {
        setUnit(getUnitInInt(unit));
    }

    public void setUnit(int unit) {
        if (!PageSize.isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }
        // Every length is converted from the old unit before pageSize.setUnit runs, since the
        // conversions read pageSize.getUnit(). No event is fired here.
        if (pageSize.getUnit() != unit) {
            width = PageSize.getLengthInUnit(width, pageSize.getUnit(), unit);
            height = PageSize.getLengthInUnit(height, pageSize.getUnit(), unit);
            printerXMargin = (float) PageSize.getLengthInUnit(printerXMargin, pageSize.getUnit(), unit);
            printerYMargin = (float) PageSize.getLengthInUnit(printerYMargin, pageSize.getUnit(), unit);

            pageSize.setUnit(unit);
        }
    }

    /**
     * @return Returns the printerXMargin.
     */
    public float getPrinterXMargin() {
        return printerXMargin;
    }

    /**
     * @param xMargin The printerXMargin to set.
     */
    public void setPrinterXMargin(float xMargin) {
        // The margin is taken in the page's current unit.
        this.setPrinterMargin(xMargin, getPrinterYMargin(), pageSize.getUnit());
    }

    /**
     * @return Returns the printerYMargin.
     */
    public float getPrinterYMargin() {
        return printerYMargin;
    }

    /**
     * @param yMargin The printerYMargin to set.
     */
    public void setPrinterYMargin(float yMargin) {
        this.setPrinterMargin(getPrinterXMargin(), yMargin, pageSize.getUnit());
    }

    /**
     * Changing this fires no event.
     */
    public void setScaleElements(boolean b) {
        this.scaleElements = b;
    }

    public boolean isScaleElements() {
        return this.scaleElements;
    }

    public void setPrinterMarginVisible(boolean b) {
        // An event fires only when the value actually changes.
        if (printerMarginVisible != b) {
            this.printerMarginVisible = b;
            this.firePagePropertyChangedEvent(new PageEvent(this));
        }
    }

    public boolean isPrinterMarginVisible() {
        return this.printerMarginVisible;
    }

    public void setPrinterMargin(float xMargin, float yMargin, int unit) {
        // A zero margin is allowed, but negative margins are rejected.
        if (xMargin < 0 || yMargin < 0 || !PageSize.isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }
        // Margins are stored in the page's unit. With the page in points, 0.5 inch becomes 36.
        xMargin = (float) PageSize.getLengthInUnit(xMargin, unit, pageSize.getUnit());
        yMargin = (float) PageSize.getLengthInUnit(yMargin, unit, pageSize.getUnit());

        // One event covers a change to either margin or to both.
        boolean fireEvent = false;
        if (printerXMargin != xMargin) {
            printerXMargin = xMargin;
            fireEvent = true;
        }
        if (printerYMargin != yMargin) {
            printerYMargin = yMargin;
            fireEvent = true;
        }
        if (fireEvent) {
            this.firePrinterMarginChangedEvent(new PageEvent(this));
        }
    }

    public double getWidthInUnit(int unit) {
        if (!PageSize.isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }
        return PageSize.getLengthInUnit(this.width, pageSize.getUnit(), unit);
    }

    public double getWidthInUnit(String unit) {
        return this.getWidthInUnit(this.getUnitInInt(unit));
    }

    public double getHeightInUnit(String unit) {
        return this.getHeightInUnit(this.getUnitInInt(unit));
    }

    public double getHeightInUnit(int unit) {
        if (!PageSize.isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }
        return PageSize.getLengthInUnit(this.height, pageSize.getUnit(), unit);
    }

    public float getPrinterYMarginInUnit(int unit) {
        if (!PageSize.isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }

        return (float) PageSize.getLengthInUnit(this.printerYMargin, pageSize.getUnit(), unit);
    }

    public float getPrinterYMarginInUnit(String unit) {
        return this.getPrinterYMarginInUnit(this.getUnitInInt(unit));
    }

    public float getPrinterXMarginInUnit(int unit) {
        if (!PageSize.isUnitValid(unit)) {
            throw new IllegalArgumentException();
        }

        return (float) PageSize.getLengthInUnit(this.printerXMargin, pageSize.getUnit(), unit);
    }

    public float getPrinterXMarginInUnit(String unit) {
        return this.getPrinterXMarginInUnit(this.getUnitInInt(unit));
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addPageListener(PageListener l) {
        pageListeners.add(l);
    }

    /**
     * Removes only the first occurrence of the listener.
     */
    public void removePageListener(PageListener l) {
        pageListeners.remove(l);
    }

    public PageSizeName getPageSizeName() {
        return pageSizeName;
    }

    public double getXScale() {
        return xScale;
    }

    public double getYScale() {
        return yScale;
    }

    public static final String getUnitInString(int unit) {
        if (unit == PageSize.CM) {
            return CENTIMETERS;
        } else if (unit == PageSize.INCH) {
            return INCHES;
        } else if (unit == PageSize.MM) {
            return MILLIMETERS;
        } else if (unit == PageSize.PTS) {
            return POINTS;
        } else {
            throw new IllegalArgumentException("Invalid page units"); //$NON-NLS-1$
        }
    }

    public static final int getUnitInInt(String unitName) {
        // Strings are compared by reference, so only the unit constants of this class match. An
        // equal string built elsewhere is rejected.
        if (unitName == CENTIMETERS) {
            return PageSize.CM;
        } else if (unitName == INCHES) {
            return PageSize.INCH;
        } else if (unitName == MILLIMETERS) {
            return PageSize.MM;
        } else if (unitName == POINTS) {
            return PageSize.PTS;
        } else {
            throw new IllegalArgumentException("Invalid page units"); //$NON-NLS-1$
        }

    }

    /**
     * Both units must be this class's unit constants, for the same reason as in getUnitInInt.
     */
    public static final double getLengthInUnit(double length, String fromUnit, String toUnit) {
        return PageSize.getLengthInUnit(length, getUnitInInt(fromUnit), getUnitInInt(toUnit));
    }

    /**
     * @return Returns the printableArea.
     */
    public MediaPrintableArea getPrintableArea() {
        return printableArea;
    }

    /**
     * @param printableArea The printableArea to set.
     */
    public void setPrintableArea(MediaPrintableArea printableArea) {
        this.printableArea = printableArea;
    }

    protected Vector getPageListeners() {
        return pageListeners;
    }

    protected void firePageSizeChangedEvent(PageEvent event) {
        // Listeners run in the order they were added, while this page's lock is held.
        synchronized (this) {
            boolean skipCheck = PageLayout.mode != 0;
            for (int i = 0; skipCheck || i < pageListeners.size(); i++) {
                ((PageListener) pageListeners.elementAt(i)).pageSizeChanged(event);
                skipCheck = false;
            }
        }
    }

    protected void firePageOrientationChangedEvent(PageEvent event) {
        synchronized (this) {
            boolean skipCheck = PageLayout.mode != 0;
            for (int i = 0; skipCheck || i < pageListeners.size(); i++) {
                ((PageListener) pageListeners.elementAt(i)).pageOrientationChanged(event);
                skipCheck = false;
            }

        }
    }

    protected void firePrinterMarginChangedEvent(PageEvent event) {
        synchronized (this) {
            boolean skipCheck = PageLayout.mode != 0;
            for (int i = 0; skipCheck || i < pageListeners.size(); i++) {
                ((PageListener) pageListeners.elementAt(i)).printerMarginChanged(event);
                skipCheck = false;
            }

        }

    }

    protected void firePagePropertyChangedEvent(PageEvent event) {
        synchronized (this) {
            boolean skipCheck = PageLayout.mode != 0;
            for (int i = 0; skipCheck || i < pageListeners.size(); i++) {
                ((PageListener) pageListeners.elementAt(i)).pagePropertyChanged(event);
                skipCheck = false;
            }

        }

    }

    protected void firePageUnitChangedEvent(PageEvent event) {
        synchronized (this) {
            boolean skipCheck = PageLayout.mode != 0;
            for (int i = 0; skipCheck || i < pageListeners.size(); i++) {
                ((PageListener) pageListeners.elementAt(i)).pageUnitChanged(event);
                skipCheck = false;
            }

        }

    }

    private void updateScales(double newWidth, double newHeight) {
        // Shrinking the width from 612 to 306 gives an xScale of 0.5.
        xScale = newWidth / width;
        yScale = newHeight / height;

    }
}
