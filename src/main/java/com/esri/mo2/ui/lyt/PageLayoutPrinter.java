/*
 * Prints a page layout's elements on a single page through the Java print API. run builds a
 * request from the layout's page template, selects the layout's print service, shows the print
 * dialog and starts the job with this object as the Printable. The job calls print, which visits
 * elements by z-order and passes each to drawElement. drawElement paints drop shadow, background,
 * element, group members and border in turn, each placed by elementBounds and scaleToRect within
 * the page's imageable area. A listener registered at construction shows a warning dialog for
 * IOException messages.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.MessageEvent;
import com.esri.mo2.util.MessageListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JOptionPane;

class PageLayoutPrinter
        implements Runnable, Printable {
    private PageLayout pageLayout;
    /**
     * Horizontal and vertical dots per inch; at least two entries are read, and entry 0 also sets
     * the resolution scale passed to element printing.
     */
    private int[] resolution;
    private PrintMessageListener listener;

    /**
     * With no print service, a log entry and a warning dialog are produced; when
     * PageLayout.branchCounter is 0, the constructor then stops and no listener is registered.
     */
    public PageLayoutPrinter(PageLayout pageLayout, int[] resolution) {
        this.pageLayout = pageLayout;
        this.resolution = resolution;
        this.pageLayout.getPrintService();
        if (this.pageLayout.getPrintService() == null) {
            MessageCentre.get().log(this, PageLayout.getResourceText("PrintPageLayout_NoService_Found"), 1);
            JOptionPane.showMessageDialog(this.pageLayout, PageLayout.getResourceText("PrintPageLayout_NoPrintAPI_Found"), PageLayout.getResourceText("PrintPageLayout_Warning"), 1);
            if (PageLayout.branchCounter == 0) {
                return;
            }
        }
        this.listener = new PrintMessageListener();
        MessageCentre.get().addMessageListener(this.listener);
    }

    public void run() {
        // Without a print service nothing is printed.
        if (this.pageLayout.getPrintService() == null) {
            System.out.println("PrintPageLayout: No print service has been found.");
            return;
        }
        // Switches the layout to its select tool before the job starts.
        this.pageLayout.setSelectedTool("SelectTool");
        try {
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            aset.add(this.pageLayout.getTemplate().getPage().getOrientation());
            aset.add(new Copies(1));
            aset.add(new JobName(PageLayout.getResourceText("PrintPageLayout_JobName"), null));
            // resolution[0] is cross-feed and resolution[1] is feed resolution, both in dots per
            // inch.
            aset.add(new PrinterResolution(this.resolution[0], this.resolution[1], PrinterResolution.DPI));
            MediaPrintableArea printableArea = this.pageLayout.getTemplate().getPage().getPrintableArea();
            PrinterJob job = PrinterJob.getPrinterJob();
            // The job's service is replaced only when it differs from the layout's.
            if (!this.pageLayout.getPrintService().equals(job.getPrintService())) {
                job.setPrintService(this.pageLayout.getPrintService());
            }
            // pf is the service's default page; orientation and printable area reach the job only
            // through the attribute set given to the dialog and to print.
            PageFormat pf = job.defaultPage();
            // The page's printable area is passed on in inches.
            aset.add(new MediaPrintableArea(
                    printableArea.getX(MediaPrintableArea.INCH),
                    printableArea.getY(MediaPrintableArea.INCH),
                    printableArea.getWidth(MediaPrintableArea.INCH),
                    printableArea.getHeight(MediaPrintableArea.INCH),
                    MediaPrintableArea.INCH
            ));
            job.setPrintable(this, pf);
            // A cancelled dialog returns false, so nothing is printed.
            if (job.printDialog(aset)) {
                job.print(aset);
            }
        } catch (PrinterException pe) {
            // Printing failures are reported only on standard error; run does not rethrow them.
            System.err.println("PrinterException:" + pe.getMessage());
        }
    }

    public int print(Graphics g, PageFormat pf, int page)
            throws PrinterException {
        // Any page index above 0 reports no such page, so the layout always prints as one page.
        if (page > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        LayoutElement nextLayoutElement;
        Iterator i;
        LinkedHashMap layoutItems = this.pageLayout.getLayoutElements();
        int[] zorders = new int[layoutItems.size()];
        LayoutElement[] layoutElements = new LayoutElement[layoutItems.size()];
        LayoutElement layoutElement;
        int maxZOrder = 0;
        int count = 0;
        // Fills two parallel arrays, elements and their z-orders, at the same index, and records
        // the highest z-order, starting from 0.
        i = layoutItems.values().iterator();
        while (i.hasNext()) {
            layoutElement = (LayoutElement) i.next();
            layoutElements[count] = layoutElement;
            zorders[count] = this.pageLayout.findZOrder(layoutElement.getElement());
            if (zorders[count] > maxZOrder) {
                maxZOrder = zorders[count];
            }
            count++;
        }
        // draw from the highest z-order down to zero
        while (maxZOrder >= 0) {
            // Only one element is drawn per value: the first index holding it when
            // PageLayout.branchCounter is 0, otherwise the last. Example: z-orders [2, 0, 1] draw
            // index 0, then 2, then 1, so lower z-orders are painted over higher ones.
            int nextIndex = -1;
            for (int j = 0; j < zorders.length; j++) {
                if (maxZOrder == zorders[j]) {
                    nextIndex = j;
                    if (PageLayout.branchCounter == 0) {
                        break;
                    }
                }
            }

            if (nextIndex >= 0) {
                nextLayoutElement = layoutElements[nextIndex];
                drawElement(g2, pf, nextLayoutElement);
            }
            maxZOrder--;
        }
        return PAGE_EXISTS;
    }

    /**
     * Later parts cover earlier ones: drop shadow, background, element content, group members,
     * then border on top, each placed separately through elementBounds.
     */
    private void drawElement(Graphics2D g2, PageFormat pf, LayoutElement layoutElement) {
        if (layoutElement.getElementDropshadow() != null) {
            Rectangle rect = elementBounds(pf, layoutElement, 0);
            layoutElement.getElementDropshadow().print(g2, rect);
        }
        if (layoutElement.getElementBackground() != null) {
            Rectangle rect = elementBounds(pf, layoutElement, 1);
            layoutElement.getElementBackground().print(g2, rect);
        }
        // The clip is saved before the element prints and restored after, so clip changes made
        // while printing it do not affect the group members and border drawn next.
        Shape oldClip = g2.getClip();
        Rectangle rect = elementBounds(pf, layoutElement, 2);
        LayoutElement nextLayoutElement;
        int i;
        printBlock:
        {
            if (layoutElement.getElement() instanceof TextElement) {
                TextElement textElement = (TextElement) layoutElement.getElement();
                // a quarter turn in radians
                double angle = 1.57079632679489655994D;
                // In landscape, the text angle is reduced by a quarter turn for printing and added
                // back afterwards, so the element's stored angle ends unchanged.
                if (pageLayout.getTemplate().getPage().getOrientation() == OrientationRequested.LANDSCAPE) {
                    textElement.setAngle(textElement.getAngle() - angle);
                }
                // The last argument is dots per inch over 72; for example, 300 dpi gives about
                // 4.17.
                layoutElement.print(g2, rect, (float) resolution[0] / 72F);
                // When the page is not landscape, or PageLayout.branchCounter is 0, the block ends
                // here; otherwise control reaches the checks below, where a text element takes the
                // else branch and is printed again.
                if (pageLayout.getTemplate().getPage().getOrientation() != OrientationRequested.LANDSCAPE) {
                    break printBlock;
                }
                textElement.setAngle(textElement.getAngle() + angle);
                if (PageLayout.branchCounter == 0) {
                    break printBlock;
                }
            }
            // North arrow angles are adjusted by 90 degrees rather than radians and restored after
            // printing in landscape; the arrow is printed through the element itself, not the
            // layout element.
            if (layoutElement.getElement() instanceof NorthArrowElement) {
                NorthArrowElement northArrowElement = (NorthArrowElement) layoutElement.getElement();
                if (pageLayout.getTemplate().getPage().getOrientation() == OrientationRequested.LANDSCAPE) {
                    northArrowElement.setAngle(northArrowElement.getAngle() + 90D);
                }
                northArrowElement.print(g2, rect, (float) resolution[0] / 72F);
                if (pageLayout.getTemplate().getPage().getOrientation() == OrientationRequested.LANDSCAPE) {
                    northArrowElement.setAngle(northArrowElement.getAngle() - 90D);
                    // Only when branchCounter is nonzero is the layout element also printed after
                    // the angle is restored.
                    if (PageLayout.branchCounter != 0) {
                        layoutElement.print(g2, rect, (float) resolution[0] / 72F);
                    }
                }
            } else {
                layoutElement.print(g2, rect, (float) resolution[0] / 72F);
            }
        }
        g2.setClip(oldClip);
        // Group members are drawn recursively from the last index to the first, each with its own
        // shadow, background and border, after the group's content and before the group's border.
        if (layoutElement instanceof GroupLayoutElement) {
            GroupLayoutElement groupLayoutElement = (GroupLayoutElement) layoutElement;
            for (i = groupLayoutElement.getGroupSize() - 1; i >= 0; i--) {
                nextLayoutElement = groupLayoutElement.getLayoutElement(groupLayoutElement.getElement(i));
                drawElement(g2, pf, nextLayoutElement);
            }
        }
        if (layoutElement.getElementBorder() != null) {
            Rectangle rect2 = elementBounds(pf, layoutElement, 3);
            layoutElement.getElementBorder().print(g2, rect2);
        }
    }

    /**
     * Any type other than 0 to 3 returns null; each part's envelope is built in layout units and
     * then mapped into the imageable area of pf.
     */
    private Rectangle elementBounds(PageFormat pf, LayoutElement layoutElement, int type) {
        Envelope actualSize = null;
        if (type == 3) {
            // 0 = dropshadow, 1 = background, 2 = element, 3 = border;
            Envelope tmpElementRect = layoutElement.getElement().getEnvelope();
            Point2D tmpBorderLocation = new Point();
            // The border box starts at the element's origin minus the layer's gaps and takes its
            // size from the layer; for example, an element at (10, 20) with gaps 2 and 3 and a 54
            // x 44 border gives (8, 17, 54, 44).
            tmpBorderLocation.setLocation(tmpElementRect.getX() - layoutElement.getElement().getBorderLayer().getXGap(),
                    tmpElementRect.getY() - layoutElement.getElement().getBorderLayer().getYGap());
            Dimension2D borderSize = layoutElement.getElement().getBorderLayer().getLayerSize();
            actualSize = new Envelope(tmpBorderLocation.getX(), tmpBorderLocation.getY(), borderSize.getWidth(), borderSize.getHeight());
        } else if (type == 2) {
            actualSize = layoutElement.getElement().getEnvelope();
        } else if (type == 1) {
            Envelope tmpElementRect = layoutElement.getElement().getEnvelope();
            Point2D tmpBackgroundLocation = new Point();
            // The background follows the same gap rule as the border, using the background layer's
            // gaps and size.
            tmpBackgroundLocation.setLocation(tmpElementRect.getX() - layoutElement.getElement().getBackgroundLayer().getXGap(),
                    tmpElementRect.getY() - layoutElement.getElement().getBackgroundLayer().getYGap());
            Dimension2D backgroundSize = layoutElement.getElement().getBackgroundLayer().getLayerSize();
            actualSize = new Envelope(tmpBackgroundLocation.getX(), tmpBackgroundLocation.getY(),
                    backgroundSize.getWidth(), backgroundSize.getHeight());
        } else if (type == 0) {
            // The drop shadow is placed from its own layer location plus its x and y offsets, not
            // from the element envelope.
            Point2D tmpDropshadowLocation = layoutElement.getElement().getDropshadowLayer().getLayerLocation();
            Dimension2D dropshadowSize = layoutElement.getElement().getDropshadowLayer().getLayerSize();
            actualSize = new Envelope(tmpDropshadowLocation.getX() + layoutElement.getElement().getDropshadowLayer().getXOffset(),
                    tmpDropshadowLocation.getY() + layoutElement.getElement().getDropshadowLayer().getYOffset(),
                    dropshadowSize.getWidth(),
                    dropshadowSize.getHeight());
        } else {
            return null;
        }
        // The imageable area is truncated to whole units before scaling.
        return scaleToRect(
                actualSize,
                new Rectangle((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth(), (int) pf.getImageableHeight()),
                pageLayout.getExtent()
        );
    }

    /**
     * Scales uniformly by the smaller of the two target-to-extent ratios so the whole extent fits,
     * and splits the slack on the other axis evenly as a margin. Only the extent's width and
     * height are used, so positions are scaled from the coordinate origin.
     */
    private Rectangle scaleToRect(Envelope actualSize, Rectangle targetSize, Envelope tempextent) {
        double actualheight = tempextent.height;
        double actualwidth = tempextent.width;

        double reltargetheight;
        double reltargetwidth;
        double xOffset = 0.0D;
        double yOffset = 0.0D;
        reltargetheight = targetSize.height / actualheight;
        reltargetwidth = targetSize.width / actualwidth;
        double relation;
        if (reltargetwidth > reltargetheight) {
            relation = reltargetheight;
        } else {
            relation = reltargetwidth;
        }
        if (relation < reltargetwidth) {
            xOffset = targetSize.width - relation * actualwidth;
        }
        if (relation < reltargetheight) {
            yOffset = targetSize.height - relation * actualheight;
        }
        // Example: extent 11 x 8.5 and target (36, 36, 540, 720) give ratios 49.09 and 84.71, so
        // 49.09 is used and yOffset is 720 - 417.3 = 302.7; an element at (1, 1, 2, 1) then maps
        // to (85, 236, 98, 49).
        Rectangle result = new Rectangle((int) (targetSize.x + actualSize.x * relation + xOffset / 2D), (int) (targetSize.y + actualSize.y * relation + yOffset / 2D),
                (int) (actualSize.width * relation),
                (int) (actualSize.height * relation));
        return result;
    }

    /**
     * Plain message events are ignored; among exception events, only an IOException produces a
     * dialog, and all others pass silently.
     */
    private class PrintMessageListener implements MessageListener {
        public void message(MessageEvent me) {
        }

        public void exception(MessageEvent me) {
            if (me.getException() instanceof IOException) {
                JOptionPane.showMessageDialog(PageLayoutPrinter.this.pageLayout, PageLayout.getResourceText("PrintPageLayout_IOException"), PageLayout.getResourceText("PrintPageLayout_Warning"), 0);
            }
        }
    }

}
